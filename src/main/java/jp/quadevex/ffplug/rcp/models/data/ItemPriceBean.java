/*
 * Adds prices to an item: an AHPrice of auction figures plus shop and guild buy and sell prices,
 * from which calc derives per-unit maxPrice and minPrice. FileIOUtils fills in the raw prices,
 * CalcUtils.calcAllPrice calls calc on each bean, and getAdapter exposes the bean to the Eclipse
 * property sheet through ItemPriceBeanPropertySource.
 */
package jp.quadevex.ffplug.rcp.models.data;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

public class ItemPriceBean extends ItemBean implements IAdaptable {
	
	private AHPrice ahPrice = new AHPrice();
	private int shopSellPrice;
	private int shopBuyPrice;
	private int guildSellPrice;
	private int guildBuyPrice;
	/**
	 * Derived by calc, and kept until the next calc that finds prices or until a setter overwrites
	 * them.
	 */
	private int maxPrice;
	private int minPrice;
	
	public void calc() {
		// When every price is zero, both derived values keep whatever they held before.
		if (hasAnyValue()) {
			calcMaxPrice();
			calcMinPrice();
		}
	}
	public void calcMaxPrice() {
		int max = 0;
		int maxSingle = ahPrice.getMaxSinglePrice();
		int maxStack = ahPrice.getMaxStackPrice();
		// Stack price divided by stack size and truncated, so a stack at 1200 with 12 per stack
		// gives 100.
		int maxStackSingle = (int)((double)maxStack / (double)this.getStackAmount());
		// Starting at 0 keeps the result from going negative.
		if (max < maxSingle) max = maxSingle;
		if (max < maxStackSingle) max = maxStackSingle;
		// The maximum draws on the sell-side shop and guild prices, while calcMinPrice uses the
		// buy side.
		if (max < shopSellPrice) max = shopSellPrice;
		if (max < guildSellPrice) max = guildSellPrice;
		maxPrice = max;
	}
	public void calcMinPrice() {
		int min = Integer.MAX_VALUE;
		int minSingle = ahPrice.getMinSinglePrice();
		int minStack = ahPrice.getMinStackPrice();
		int minStackSingle = (int)((double)minStack / (double)this.getStackAmount());
		// Only positive candidates count, and AHPrice's Integer.MAX_VALUE result fails the < min
		// test. For example, a single price of 150, a stack of 12 at 1200 (100 each) and a shop
		// buy price of 0 give 100.
		if (minSingle > 0 && minSingle < min) min = minSingle;
		if (minStackSingle > 0 && minStackSingle < min) min = minStackSingle;
		if (shopBuyPrice > 0 && shopBuyPrice < min) min = shopBuyPrice;
		if (guildBuyPrice > 0 && guildBuyPrice < min) min = guildBuyPrice;
		// With no positive candidate, minPrice stays unchanged.
		if (min == Integer.MAX_VALUE) return;
		minPrice = min;
	}
	
	/**
	 * Returns true when any AH slot or any of the four shop and guild prices is nonzero.
	 */
	public boolean hasAnyValue() {
		if (ahPrice.hasAnyValue()) return true;
		if (shopSellPrice != 0) return true;
		if (shopBuyPrice != 0) return true;
		if (guildSellPrice != 0) return true;
		if (guildBuyPrice != 0) return true;
		return false;
	}
	
	/**
	 * コンストラクタ。
	 */
	public ItemPriceBean() {
		super();
	}
	
	public ItemPriceBean(int itemId, String itemName) {
		super(itemId, itemName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object getAdapter(Class adapter) {
        // Only IPropertySource is offered; other adapter types get null.
        if (adapter == IPropertySource.class) {
            // Wraps this bean in a new property source on each request.
            return new ItemPriceBeanPropertySource(this);
        }

        return null;
	}

	/**
	 * Returns the live AHPrice, which FileIOUtils writes into in place.
	 */
	public AHPrice getAhPrice() {
		return ahPrice;
	}

	public void setAhPrice(AHPrice ahPrice) {
		this.ahPrice = ahPrice;
	}

	public int getGuildBuyPrice() {
		return guildBuyPrice;
	}

	public void setGuildBuyPrice(int guildBuyPrice) {
		this.guildBuyPrice = guildBuyPrice;
	}

	public int getGuildSellPrice() {
		return guildSellPrice;
	}

	public void setGuildSellPrice(int guildSellPrice) {
		this.guildSellPrice = guildSellPrice;
	}

	public int getShopBuyPrice() {
		return shopBuyPrice;
	}

	public void setShopBuyPrice(int shopBuyPrice) {
		this.shopBuyPrice = shopBuyPrice;
	}

	public int getShopSellPrice() {
		return shopSellPrice;
	}

	public void setShopSellPrice(int shopSellPrice) {
		this.shopSellPrice = shopSellPrice;
	}
	public int getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}
	public int getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

}
