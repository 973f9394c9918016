/*
 * Checks FileIOUtils on small tab-separated texts: the item and recipe readers, joining recipes to
 * items by id, and the price file's reader and writer. Readers return LinkedMaps keyed by Integer
 * id. The round trip writes prices with saveItemPriceBean and reads them back into a freshly read
 * item map.
 */
package jp.quadevex.ffplug.rcp.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.collections.map.LinkedMap;
import org.junit.Test;

public class FileIOUtilsTest {

    /**
     * Three item rows of nine cells each; the fourth and fifth cells are read as the rare and ex
     * flags, as log (1, 0) and ore (0, 1) show in readItemDataReadsEachCell.
     */
    static final String ITEMS = "2\t原木\t木材の原料。\t1\t0\t12\tLog\t2026-12-14\t2026-12-14\n"
            + "3\t銅鉱\t鉱石。\t0\t1\t99\tOre\t2026-12-14\t2026-12-14\n"
            + "4\t銅インゴット\t地金。\t0\t0\t12\tIngot\t2026-12-14\t2026-12-14\n";

    /** recipe 7: item 4 x2, HQ 4 x3, skill 1, rank 2, crystal 0, materials 3, 999, 2; caps smith 5, cook -1. */
    static final String RECIPE = "7\t4\t2\t4\t3\t0\t0\t0\t0\t1\t2\t0\t0\t3\t999\t2\t0\t0\t0\t0\t0"
            + "\t0\t5\t0\t0\t0\t0\t0\t-1\t0\t1\t2026-12-14\t2026-12-14\n";

    /**
     * Column order of the price file: id, name, five AH prices, five AH stack prices, then shop
     * sell, shop buy, guild sell and guild buy, sixteen in all.
     */
    static final String HEADER = "ITEM_ID\tITEM_NAME\tAH_S\tAH_B\tAH_W\tAH_J\tAH_U\tAHS_S\tAHS_B\tAHS_W\tAHS_J\tAHS_U"
            + "\tSHOP_SELL\tSHOP_BUY\tGUILD_SELL\tGUILD_BUY\n";

    @Test
    public void readItemDataReadsEachCell() throws Exception {
        LinkedMap items = FileIOUtils.readItemData(new StringReader(ITEMS));
        assertEquals(3, items.size());
        ItemPriceBean ore = (ItemPriceBean) items.get(new Integer(3));
        assertEquals("銅鉱", ore.getItemName());
        assertEquals(99, ore.getStackAmount());
        assertEquals("Ore", ore.getItemNameEnglish());
        assertTrue(ore.isEx() && !ore.isRare());
        assertTrue(((ItemPriceBean) items.get(new Integer(2))).isRare());
    }

    @Test
    public void readRecipeDataReadsEachCellAndRejectsAWrongCellCount() throws Exception {
        SynthPriceBean synth = (SynthPriceBean) FileIOUtils.readRecipeData(new StringReader(RECIPE)).get(new Integer(7));
        assertEquals(4, synth.getItemId());
        assertEquals(2, synth.getAmount());
        assertEquals(3, synth.getHqAmounts()[0]);
        assertEquals(2, synth.getRankId());
        assertEquals(999, synth.getMaterialItemId2());
        assertEquals(5, synth.getSkillCap1());
        assertEquals(-1, synth.getSkillCap7());
        assertTrue(synth.isDecomp());

        // A single short row, here three cells, makes the whole read return null rather than
        // skipping that row; the item reader does the same for a two-cell row.
        assertNull(FileIOUtils.readRecipeData(new StringReader(RECIPE + "8\t4\t1\n")));
        assertNull(FileIOUtils.readItemData(new StringReader("5\tname\n")));
    }

    @Test
    public void emptyLastCellsAreRead() throws Exception {
        // Only the last date is emptied and its tab is kept, so the row still has 33 cells and the
        // empty trailing cell must be read as "".
        SynthPriceBean synth = (SynthPriceBean) FileIOUtils.readRecipeData(new StringReader(
                RECIPE.replaceAll("\t2026-12-14\n$", "\t\n"))).get(new Integer(7));
        assertEquals("", synth.getUpdatedDate());
        ItemPriceBean log = (ItemPriceBean) FileIOUtils.readItemData(new StringReader(
                "2\t原木\t木材の原料。\t1\t0\t12\tLog\t\t\n")).get(new Integer(2));
        assertEquals("", log.getInsertedDate());
    }

    @Test
    public void fillSynthNameBeansStopsMaterialsAtTheFirstUnknownId() throws Exception {
        LinkedMap items = FileIOUtils.readItemData(new StringReader(ITEMS));
        LinkedMap synths = FileIOUtils.readRecipeData(new StringReader(RECIPE));
        FileIOUtils.fillSynthNameBeans(synths, items);
        SynthPriceBean synth = (SynthPriceBean) synths.get(new Integer(7));
        assertEquals("銅インゴット", synth.getItemName());
        // The material ids are 3, 999, 2 and 999 is not an item, so the list stops after ore and
        // the third material, log, gets no name even though item 2 exists.
        assertEquals(1, synth.getMaterials().size());
        assertEquals("銅鉱", synth.getMaterialItemName1());
        assertEquals("", synth.getMaterialItemName3());
        assertEquals(1, synth.getHqItems().size());
    }

    @Test
    public void addItemPriceBeanFromReaderSkipsTheHeader() throws Exception {
        LinkedMap items = FileIOUtils.readItemData(new StringReader(ITEMS));
        // The header line is skipped; in the data row the fifth AH value 14 goes to U, the first
        // stack value 100 to S, and the last value 8 to guild buy.
        FileIOUtils.addItemPriceBeanFromReader(items, new StringReader(
                HEADER + "3\t銅鉱\t10\t11\t12\t13\t14\t100\t0\t0\t0\t0\t5\t6\t7\t8\n"));
        ItemPriceBean ore = (ItemPriceBean) items.get(new Integer(3));
        assertEquals(14, ore.getAhPrice().getPrices()[AHPrice.U]);
        assertEquals(100, ore.getAhPrice().getStackPrices()[AHPrice.S]);
        assertEquals(8, ore.getGuildBuyPrice());
    }

    @Test
    public void savedPricesReadBackTheSameAndUnpricedItemsAreLeftOut() throws Exception {
        LinkedMap items = FileIOUtils.readItemData(new StringReader(ITEMS));
        ItemPriceBean ingot = (ItemPriceBean) items.get(new Integer(4));
        ingot.getAhPrice().getPrices()[AHPrice.B] = 300;
        ingot.getAhPrice().getStackPrices()[AHPrice.J] = 3000;
        ingot.setShopSellPrice(40);
        ingot.setGuildBuyPrice(90);
        StringWriter out = new StringWriter();
        FileIOUtils.saveItemPriceBean(items, out);
        // Two lines: the header plus the ingot, the only item with a price; the flag true writes
        // all three items, giving four lines.
        assertEquals(2, out.toString().split("\n").length);

        LinkedMap reread = FileIOUtils.readItemData(new StringReader(ITEMS));
        FileIOUtils.addItemPriceBeanFromReader(reread, new StringReader(out.toString()));
        ItemPriceBean back = (ItemPriceBean) reread.get(new Integer(4));
        assertEquals(300, back.getAhPrice().getPrices()[AHPrice.B]);
        assertEquals(3000, back.getAhPrice().getStackPrices()[AHPrice.J]);
        assertEquals(40, back.getShopSellPrice());
        assertEquals(90, back.getGuildBuyPrice());

        StringWriter all = new StringWriter();
        FileIOUtils.saveItemPriceBean(items, all, true);
        assertEquals(4, all.toString().split("\n").length);
    }
}
