/*
 * Reads and writes tab-separated data as LinkedMaps of beans. Recipe lines become SynthPriceBeans
 * keyed by recipe id, and item lines become ItemPriceBeans keyed by item id. A price file with a
 * header row is merged into those item beans and written back in the same sixteen-column layout,
 * so items must be loaded before prices are merged. Numeric cells go through parseIntLoose, so
 * blank or non-numeric cells become -1. Each method that takes a reader or writer closes it before
 * returning normally.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;

public class FileIOUtils {

	/**
	 * As soon as one line lacks exactly 33 cells, prints the count and returns null, discarding
	 * any lines already parsed.
	 */
	public static LinkedMap readRecipeData(Reader reader) throws IOException {
		final LinkedMap lmap = new LinkedMap();
		final BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			// The limit -1 keeps trailing empty cells, so a line ending in empty fields still counts
			// 33.
			String[] cells = line.split("\t", -1);
			if (cells.length != 33) {
				System.out.println("cells.length != 33 [" + cells.length + "]");
				in.close();
				return null;
			}
			// Unlike the other cells, the id is parsed strictly, so a non-numeric id throws
			// NumberFormatException out of the method.
			final Integer recipeIdInteger = new Integer(cells[0]);
			final int recipeId = recipeIdInteger.intValue();
			SynthPriceBean synth = new SynthPriceBean();
			
			// recipeId[0], w5item_id[1], w5volume[2],
			// hqitem_id0[3], hqvolume0[4], hqitem_id1[5], hqvolume1[6], hqitem_id2[7], hqvolume2[8],
			// w5type[9], w5rank[10], w5crystal[11], keyitem[12], 
			// mat1[13], mat2[14], mat3[15], mat4[16],
			// mat5[17], mat6[18], mat7[19], mat8[20],
			// wood[21], smith[22], gold[23], cloth[24],
			// leather[25], bone[26], alchemy[27], cook[28], sync[29],
			// decomp[30], inserted[31], updated[32]

			synth.setRecipeId(recipeId);
			synth.setItemId(parseIntLoose(cells[1]));
			synth.setAmount(parseIntLoose(cells[2]));
			final int[] hqItemIds = new int[3];
			final int[] hqAmounts = new int[3];
			hqItemIds[0] = parseIntLoose(cells[3]);
			hqAmounts[0] = parseIntLoose(cells[4]);
			hqItemIds[1] = parseIntLoose(cells[5]);
			hqAmounts[1] = parseIntLoose(cells[6]);
			hqItemIds[2] = parseIntLoose(cells[7]);
			hqAmounts[2] = parseIntLoose(cells[8]);
			synth.setHqItemIds(hqItemIds);
			synth.setHqAmounts(hqAmounts);
			synth.setSkillId(parseIntLoose(cells[9]));
			synth.setRankId(parseIntLoose(cells[10]));
			synth.setCrystalId(parseIntLoose(cells[11]));
			synth.setKeyItem(parseIntLoose(cells[12]));
			synth.setMaterialItemId1(parseIntLoose(cells[13]));
			synth.setMaterialItemId2(parseIntLoose(cells[14]));
			synth.setMaterialItemId3(parseIntLoose(cells[15]));
			synth.setMaterialItemId4(parseIntLoose(cells[16]));
			synth.setMaterialItemId5(parseIntLoose(cells[17]));
			synth.setMaterialItemId6(parseIntLoose(cells[18]));
			synth.setMaterialItemId7(parseIntLoose(cells[19]));
			synth.setMaterialItemId8(parseIntLoose(cells[20]));
			// Columns 21 to 29 hold the nine per-skill caps, wood through sync.
			final int[] skillCaps = new int[9];
			for(int i = 0 ; i < 9 ; i++) {
				skillCaps[i] = parseIntLoose(cells[i + 21]);
			}
			synth.setSkillCaps(skillCaps);
			// Only a cell of exactly 1 gives true.
			synth.setDecomp(parseBooleanLoose(cells[30]));
			synth.setInsertedDate(cells[31]);
			synth.setUpdatedDate(cells[32]);
			
			// A repeated recipe id replaces the earlier bean under that key.
			lmap.put(recipeIdInteger, synth);
		}
		in.close();
		return lmap;
	}
	
	public static LinkedMap readItemData(Reader reader) throws IOException {
		final LinkedMap lmap = new LinkedMap();
		final BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			String[] cells = line.split("\t", -1);
			// Applies the same all-or-nothing rule as readRecipeData, with nine cells per line.
			if (cells.length != 9) {
				System.out.println("cells.length != 9 [" + cells.length + "]");
				in.close();
				return null;
			}
			// The id is parsed strictly here too.
			final Integer itemIdInteger = new Integer(cells[0]);
			final int itemId = itemIdInteger.intValue();
			ItemPriceBean item = new ItemPriceBean();
			
			// itemid[0], itemname[1], itemtext[2], rare[3], ex[4], stack[5], itemnameen[6], inserted date[7], updated date[8]
			
			item.setItemId(itemId);
			item.setItemName(cells[1]);
			item.setItemText(cells[2]);
			item.setRare(parseBooleanLoose(cells[3]));
			item.setEx(parseBooleanLoose(cells[4]));
			item.setStackAmount(parseIntLoose(cells[5]));
			item.setItemNameEnglish(cells[6]);
			item.setInsertedDate(cells[7]);
			item.setUpdatedDate(cells[8]);
		
			lmap.put(itemIdInteger, item);
		}
		in.close();
		return lmap;
	}
	
	public static void addItemPriceBeanFromReader(LinkedMap itemPriceBeans, Reader reader) throws IOException {
		final BufferedReader in = new BufferedReader(reader);
		String line;
		// skip the header line
		line = in.readLine();
		while ((line = in.readLine()) != null) {
			// Without the -1 limit, trailing empty cells are dropped, so a row ending in blanks
			// counts fewer than 16 cells.
			final String[] cells = line.split("\t");
			// A bad row ends the merge at that point; rows before it stay applied.
			if (cells.length != 16) {
				System.out.println("cells.length != 16 [" + cells.length + "]");
				in.close();
				return;
			}
			final Integer itemIdInteger = new Integer(cells[0]);
			// Rows are matched to beans already in the map; no bean is created here.
			ItemPriceBean item = (ItemPriceBean) itemPriceBeans.get(itemIdInteger);
			
			// item_id[0], item_name[1],
			// ah_s[2], ah_b[3], ah_w[4], ah_j[5], ah_u[6],
			// ahs_s[7], ahs_b[8], ahs_w[9], ahs_j[10], ahs_u[11],
			// shop_sell[12], shop_buy[13], guild_sell[14], guild_buy[15]
			
			for (int i = 0; i < 5; ++i) {
				// Cells 2 to 6 and 7 to 11 map onto slots 0 to 4 in the AHPrice S, B, W, J and U
				// order, written straight into the bean's own arrays.
				item.getAhPrice().getPrices()[i] = parseIntLoose(cells[i + 2]);
				item.getAhPrice().getStackPrices()[i] = parseIntLoose(cells[i + 7]);
			}

			item.setShopSellPrice(parseIntLoose(cells[12]));
			item.setShopBuyPrice(parseIntLoose(cells[13]));
			item.setGuildSellPrice(parseIntLoose(cells[14]));
			item.setGuildBuyPrice(parseIntLoose(cells[15]));
		}
		in.close();
	}

	public static void saveItemPriceBean(LinkedMap itemPriceBeans, Writer writer) throws IOException {
		// Saves only items with a nonzero price.
		saveItemPriceBean(itemPriceBeans, writer, false);
	}
	public static void saveItemPriceBean(LinkedMap itemPriceBeans, Writer writer, boolean saveAll) throws IOException {
		final BufferedWriter out = new BufferedWriter(writer);
		// The header and column order match what addItemPriceBeanFromReader expects, so a saved
		// file can be merged back.
		out.write("ITEM_ID\tITEM_NAME\tAH_S\tAH_B\tAH_W\tAH_J\tAH_U\tAHS_S\tAHS_B\tAHS_W\tAHS_J\tAHS_U\tSHOP_SELL\tSHOP_BUY\tGUILD_SELL\tGUILD_BUY");
		out.newLine();
		MapIterator mi = itemPriceBeans.mapIterator();
		while (mi.hasNext()) {
			mi.next();
			final ItemPriceBean item = (ItemPriceBean) mi.getValue();
			if (!saveAll && !hasAnyPrice(item)) continue;
			final StringBuffer line = new StringBuffer();
			
			line.append(item.getItemId() + "\t");
			line.append(item.getItemName() + "\t");
			for (int i = 0; i < 5; ++i) {
				line.append(item.getAhPrice().getPrices()[i] + "\t");
			}
			for (int i = 0; i < 5; ++i) {
				line.append(item.getAhPrice().getStackPrices()[i] + "\t");
			}
			line.append(item.getShopSellPrice() + "\t");
			line.append(item.getShopBuyPrice() + "\t");
			line.append(item.getGuildSellPrice() + "\t");
			// No tab follows the last column.
			line.append(item.getGuildBuyPrice());
			
			out.write(line.toString());
			out.newLine();
		}
		out.flush();
		// Closing the BufferedWriter also closes the wrapped writer.
		out.close();
	}
	
	/**
	 * Checks the same ten AH slots and four shop and guild prices as ItemPriceBean.hasAnyValue;
	 * negative values count as prices.
	 */
	private static boolean hasAnyPrice(ItemPriceBean item) {
		for (int i = 0; i < 5; ++i) {
			if (item.getAhPrice().getPrices()[i] != 0) return true;
			if (item.getAhPrice().getStackPrices()[i] != 0) return true;
		}
		if (item.getShopSellPrice() != 0) return true;
		if (item.getShopBuyPrice() != 0) return true;
		if (item.getGuildSellPrice() != 0) return true;
		if (item.getGuildBuyPrice() != 0) return true;
		return false;
	}
	
	public static void fillSynthNameBeans(LinkedMap synthNameBeans, LinkedMap itemPriceBeans) {
		MapIterator i = synthNameBeans.mapIterator();
		while (i.hasNext()) {
			i.next();
			SynthPriceBean synth = (SynthPriceBean) i.getValue();
			
			// Each synth receives the whole item map.
			synth.fillItems(itemPriceBeans);
		}
	}
	
	/**
	 * Any NumberFormatException, including one from null, empty or space-padded text, maps to -1,
	 * so a failed parse looks the same as a real -1 cell.
	 */
	public static int parseIntLoose(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	public static boolean parseBooleanLoose(String str) {
		// Only 1 is true; 0, other numbers and unparseable text all give false.
		final int booleanInt = parseIntLoose(str);
		boolean ret = false;
		if (booleanInt == 0) {
			ret = false;
		} else if (booleanInt == 1) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
}
