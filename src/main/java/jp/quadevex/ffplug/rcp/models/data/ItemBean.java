/*
 * Serializable holder for an item's catalogue data: its id, Japanese and English names,
 * description, rare and EX flags, stack size, and inserted and updated dates kept as strings.
 * FileIOUtils.readItemData sets these fields through the setters on ItemPriceBean instances, which
 * add the price fields.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.io.Serializable;

/**
 * アイテム情報。
 *
 */
public class ItemBean implements Serializable {
	/** アイテムのID。 */
	private int itemId;
	
	/** アイテム名(日本語)。 */
	private String itemName;

	/** アイテム名(英語)。 */
	private String itemNameEnglish;

	/** アイテムの説明文。 */
	private String itemText;

	/** このアイテムが、レアかどうか。 */
	private boolean rare;

	/** このアイテムが、EXかどうか。 */
	private boolean ex;
	
	/** アイテムのスタック可能数。 */
	private int stackAmount;

	/** 登録日付。 */
	private String insertedDate;

	/** 更新日付。 */
	private String updatedDate;

	
	/**
	 * コンストラクタ。
	 */
	public ItemBean() {
		
	}
	
	/**
	 * Sets only the id and name; the other fields keep their defaults of 0, false and null.
	 */
	public ItemBean(int itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}

	// --- getters and setters ---
	
	public boolean isEx() {
		return ex;
	}

	public void setEx(boolean ex) {
		this.ex = ex;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public boolean isRare() {
		return rare;
	}

	public void setRare(boolean rare) {
		this.rare = rare;
	}

	/**
	 * ItemPriceBean divides stack prices by this value to get a per-unit price.
	 */
	public int getStackAmount() {
		return stackAmount;
	}

	/**
	 * readItemData stores -1 here when the stack cell is not a number.
	 */
	public void setStackAmount(int stackAmount) {
		this.stackAmount = stackAmount;
	}

	/**
	 * Holds the raw text from the data file, unparsed.
	 */
	public String getInsertedDate() {
		return insertedDate;
	}

	public void setInsertedDate(String insertedDate) {
		this.insertedDate = insertedDate;
	}

	public String getItemNameEnglish() {
		return itemNameEnglish;
	}

	public void setItemNameEnglish(String itemNameEnglish) {
		this.itemNameEnglish = itemNameEnglish;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	
}
