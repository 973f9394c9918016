/*
 * Checks CalcUtils.calcAllPrice on items and a recipe read through FileIOUtils, with the recipe's
 * materials changed so that both materials have prices.
 */
package jp.quadevex.ffplug.rcp.models.data;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.apache.commons.collections.map.LinkedMap;
import org.junit.Test;

public class CalcUtilsTest {

    @Test
    public void calcAllPriceSetsItemAndMaterialPrices() throws Exception {
        LinkedMap items = FileIOUtils.readItemData(new StringReader(FileIOUtilsTest.ITEMS));
        // Turns the material ids 3, 999, 2 into 3, 2, 0, so recipe 7 uses ore (3) and log (2).
        LinkedMap synths = FileIOUtils.readRecipeData(new StringReader(
                FileIOUtilsTest.RECIPE.replaceFirst("\t999\t2\t", "\t2\t0\t")));
        FileIOUtils.fillSynthNameBeans(synths, items);
        ItemPriceBean log = (ItemPriceBean) items.get(new Integer(2));
        ItemPriceBean ore = (ItemPriceBean) items.get(new Integer(3));
        ItemPriceBean ingot = (ItemPriceBean) items.get(new Integer(4));
        // stack of 12 for 1000 is 83 each; sell prices feed the max, buy prices the min
        log.getAhPrice().getPrices()[AHPrice.S] = 90;
        log.getAhPrice().getStackPrices()[AHPrice.W] = 1000;
        log.setShopBuyPrice(60);
        ore.setGuildSellPrice(40);
        ore.setGuildBuyPrice(30);
        ingot.setShopSellPrice(150);
        ingot.getAhPrice().getPrices()[AHPrice.J] = 200;

        CalcUtils.calcAllPrice(synths, items);

        assertEquals(90, log.getMaxPrice());
        assertEquals(60, log.getMinPrice());
        assertEquals(40, ore.getMaxPrice());
        assertEquals(30, ore.getMinPrice());
        SynthPriceBean synth = (SynthPriceBean) synths.get(new Integer(7));
        // The material total adds each material's min price, ore 30 plus log 60; the product price
        // is the ingot's max, AH J 200 over shop 150, times the amount 2.
        assertEquals(30 + 60, synth.getMaterialTotalPrice());
        assertEquals(200 * 2, synth.getItemMaxPrice());

        // a material with no price leaves the total as it was
        ore.setGuildSellPrice(0);
        ore.setGuildBuyPrice(0);
        log.setShopBuyPrice(10);
        CalcUtils.calcAllPrice(synths, items);
        // 90 is the first run's total; with ore unpriced the second run keeps it instead of
        // summing log's new 10.
        assertEquals(90, synth.getMaterialTotalPrice());
    }
}
