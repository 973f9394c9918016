/*
 * Checks that BeanViewerSorter compares two beans by the named property and flips the sign when
 * built with true; the viewer argument is passed as null.
 */
package jp.quadevex.ffplug.rcp.models.table;

import static org.junit.Assert.assertTrue;

import jp.quadevex.ffplug.rcp.models.data.ItemPriceBean;

import org.junit.Test;

public class BeanViewerSorterTest {

    @Test
    public void comparesTheKeyPropertyAndReverses() {
        ItemPriceBean a = new ItemPriceBean(1, "b");
        ItemPriceBean b = new ItemPriceBean(2, "a");
        assertTrue(new BeanViewerSorter("itemId").compare(null, a, b) < 0);
        assertTrue(new BeanViewerSorter("itemName").compare(null, a, b) > 0);
        assertTrue(new BeanViewerSorter("itemId", true).compare(null, a, b) > 0);
    }
}
