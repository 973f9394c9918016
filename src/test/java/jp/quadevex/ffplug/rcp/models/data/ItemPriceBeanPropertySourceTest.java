/*
 * Checks that property-sheet edits, given as strings under keys such as "int.ah.w", reach the
 * ItemPriceBean and read back as strings.
 */
package jp.quadevex.ffplug.rcp.models.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemPriceBeanPropertySourceTest {

    @Test
    public void editsReachTheItemAndNonNumbersAreDropped() {
        ItemPriceBean item = new ItemPriceBean(3, "銅鉱");
        ItemPriceBeanPropertySource source = new ItemPriceBeanPropertySource(item);
        source.setPropertyValue("int.ah.w", "120");
        source.setPropertyValue("int.ahs.u", "1400");
        source.setPropertyValue("int.guild.sell", "75");
        assertEquals(120, item.getAhPrice().getPrices()[AHPrice.W]);
        assertEquals("1400", source.getPropertyValue("int.ahs.u"));
        assertEquals(75, item.getGuildSellPrice());

        // A non-number or an empty string is dropped, so the earlier 75 and 120 stay in place.
        source.setPropertyValue("int.guild.sell", "abc");
        source.setPropertyValue("int.ah.w", "");
        assertEquals("75", source.getPropertyValue("int.guild.sell"));
        assertEquals(120, item.getAhPrice().getPrices()[AHPrice.W]);
        assertEquals("銅鉱", source.getPropertyValue("str.basic.name"));
    }
}
