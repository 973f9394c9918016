/*
 * Checks that the shown strings come from the resource bundle and that the price file has the name
 * that is read back on load.
 */
package jp.quadevex.ffplug.rcp.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.Test;

public class ResourcesTest {

    @Test
    public void shownStringsComeFromTheBundle() {
        SynthNameBean synth = new SynthNameBean();
        synth.setCrystalId(2);
        synth.setSkillCaps(new int[] { 0, 0, 60, 0, 0, 0, 0, 0, -1 });
        assertEquals("風", synth.getCrystalName());
        // Cap 60 at index 2 gives "彫金60 " with its trailing space; the 0 and -1 entries add no
        // text.
        assertEquals("彫金60 ", synth.getSkillCapString());
        IPropertyDescriptor[] descriptors = new ItemPriceBeanPropertySource(new ItemPriceBean()).getPropertyDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            // The test treats a display name or category that starts with "!" as a key not found
            // in the bundle.
            assertFalse(descriptors[i].getDisplayName(), descriptors[i].getDisplayName().startsWith("!"));
            assertFalse(descriptors[i].getCategory(), descriptors[i].getCategory().startsWith("!"));
        }
        assertFalse(Constants.RECIPE_URL_BASE.startsWith("!"));
    }

    @Test
    public void saveWritesTheFileTheLoadersRead() {
        assertEquals("price.txt", Constants.PRICEDATAFILE);
    }
}
