/*
 * Carries the price figures of one synthesis recipe on top of the recipe and material ids it
 * inherits. calc fills materialTotalPrice from the materials' minimum prices, and getItemMaxPrice
 * scales the product's maximum price by the amount. The margin, shop and stack totals are not
 * derived here; they hold only what their setters were last given.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.util.Iterator;

public class SynthPriceBean extends SynthNameBean {

	/**
	 * Excel上での1トライでの<br>
	 * スロット数（SSの有無も含む）と成功率から計算した利益<br>
	 * （ポーションなどを無視）
	 * */
	private int marginPerTrial;
	
	/**
	 * Excel上での1スロットでの<br>
	 * 期待値と成功率から計算した利益
	 * （ポーションなどを無視）
	 * */
	private int marginPerSlot;

	public SynthPriceBean() {
		super();
	}
	
	public SynthPriceBean(
			int recipeId, int itemId, int amount, 
			int materialItemId1, int materialItemId2, int materialItemId3, int materialItemId4,
			int materialItemId5, int materialItemId6, int materialItemId7, int materialItemId8) {
		super(recipeId, itemId, amount, materialItemId1, materialItemId2, materialItemId3, materialItemId4,
				materialItemId5, materialItemId6, materialItemId7, materialItemId8);
	}

	/**
	 * 先入力した内容から内部的な値を計算する。
	 * */
	
	public void calc() {
		// まずはmaterialTotalPriceを計算。
		calcMaterialTotalPrice();
	}
	
	public void calcMaterialTotalPrice() {
		int sum = 0;
		// Each material is cast to ItemPriceBean, so getMaterials must hold only that type; an
		// empty list leaves the sum at 0.
		for(Iterator itr = getMaterials().iterator(); itr.hasNext(); ) {
			ItemPriceBean item = (ItemPriceBean) itr.next();
			// Returning here skips the assignment below, so materialTotalPrice keeps whatever it
			// held before rather than taking a partial sum.
			if(! item.hasAnyValue())
				return;			// ひとつも未入力の値があるなら計算不可
			sum += item.getMinPrice();
		}
		// For two materials with minimum prices 120 and 80, the total becomes 200.
		materialTotalPrice = sum;
	}
	
	/**
	 * @return 生成物のNQ最大金額 * 個数。
	 */
	public int getItemMaxPrice()
	{
		ItemPriceBean item = this.getItem();
		int max = item.getMaxPrice();
		// A maximum price of 500 with an amount of 3 gives 1500.
		max *= this.getAmount();
		return max;
	}

	public int getMarginPerSlot() {
		return marginPerSlot;
	}

	public void setMarginPerSlot(int marginPerSlot) {
		this.marginPerSlot = marginPerSlot;
	}

	public int getMarginPerTrial() {
		return marginPerTrial;
	}

	public void setMarginPerTrial(int marginPerTrial) {
		this.marginPerTrial = marginPerTrial;
	}

	/**
	 * 材料費合計
	 */
	private int materialTotalPrice;

	public int getMaterialTotalPrice() {
		return materialTotalPrice;
	}
	/*
	 * 材料費合計(商店)
	 */
	private int materialTotalShopPrice;

	public int getMaterialTotalShopPrice() {
		return materialTotalShopPrice;
	}
	public void setMaterialTotalShopPrice(int materialTotalShopPrice) {
		this.materialTotalShopPrice = materialTotalShopPrice;
	}
	
	public void setMaterialTotalPrice(int materialTotalPrice) {
		this.materialTotalPrice = materialTotalPrice;
	}
	/*
	 * 材料費合計(マストタブ)
	 */
	private int materialTotalStackPrice;

	public int getMaterialTotalStackPrice() {
		return materialTotalStackPrice;
	}
	public void setMaterialTotalStackPrice(int materialTotalStackPrice) {
		this.materialTotalStackPrice = materialTotalStackPrice;
	}
}
