/*
 * Holds one item's auction prices in two parallel five-slot arrays, one for single units and one
 * for full stacks, indexed by S, B, W, J and U. It reports the highest and the lowest positive
 * figure of each array, and all four queries return 0 when every slot of both arrays is zero.
 */
package jp.quadevex.ffplug.rcp.models.data;

public class AHPrice {

	/**
	 * Slot indices shared by both arrays, in the same order as the AH_S to AH_U and AHS_S to AHS_U
	 * columns that FileIOUtils reads and writes.
	 */
	public final static int S = 0;
	public final static int B = 1;
	public final static int W = 2;
	public final static int J = 3;
	public final static int U = 4;

	private int[] prices = new int[5];
	private int[] stackPrices = new int[5];

	public AHPrice() {
	}

	public int getMaxSinglePrice() {
		if (!this.hasAnyValue()) return 0;
		int max = 0;
		for (int i = 0; i < 5; ++i) {
			if (max < prices[i]) max = prices[i];
		}
		return max;
	}
	public int getMinSinglePrice() {
		if (!this.hasAnyValue()) return 0;
		// If no single price is positive but some stack price is, Integer.MAX_VALUE comes back;
		// ItemPriceBean.calcMinPrice drops that value.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < 5; ++i) {
			if (prices[i] > 0 && prices[i] < min) min = prices[i];
		}
		return min;
	}
	public int getMaxStackPrice() {
		if (!this.hasAnyValue()) return 0;
		int max = 0;
		for (int i = 0; i < 5; ++i) {
			if (max < stackPrices[i]) max = stackPrices[i];
		}
		return max;
	}
	public int getMinStackPrice() {
		if (!this.hasAnyValue()) return 0;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < 5; ++i) {
			if (stackPrices[i] > 0 && stackPrices[i] < min) min = stackPrices[i];
		}
		return min;
	}

	public boolean hasAnyValue() {
		for (int i = 0; i < 5; ++i) {
			if (prices[i] != 0) return true;
			if (stackPrices[i] != 0) return true;
		}
		return false;
	}

	/**
	 * Returns the live array, so FileIOUtils writes parsed prices straight into it.
	 */
	public int[] getPrices() {
		return prices;
	}

	public void setPrices(int[] prices) {
		this.prices = prices;
	}

	public int[] getStackPrices() {
		return stackPrices;
	}

	public void setStackPrices(int[] stackPrices) {
		this.stackPrices = stackPrices;
	}

}
