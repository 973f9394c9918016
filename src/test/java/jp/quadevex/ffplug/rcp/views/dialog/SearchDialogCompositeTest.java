/*
 * Checks that SearchDialogComposite shows a SynthPredicate in its widgets and reads the same
 * values back; each test builds the form on a new shell, which is disposed afterwards.
 */
package jp.quadevex.ffplug.rcp.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import jp.quadevex.ffplug.rcp.models.table.SynthPredicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** Needs a display: the README's test command runs under xvfb-run. */
public class SearchDialogCompositeTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own shell on the default
     * display.
     */
    private final Shell shell = new Shell(Display.getDefault());
    private final SearchDialogComposite form = new SearchDialogComposite(shell, SWT.NONE);

    @After
    public void dispose() {
        shell.dispose();
    }

    @Test
    public void formGivesBackThePredicateItShows() {
        SynthPredicate shown = new SynthPredicate();
        shown.setText("銅");
        shown.setKind(8);
        shown.setSubskill(true);
        shown.setCapRank(9);
        shown.setCapBase(40);
        shown.setCapRange(29);
        shown.setCapIncludeUnknown(true);
        shown.setRepBasic(false);
        shown.setRepDiv(true);
        shown.setTargetHq(false);
        shown.setTargetText(true);
        form.makeViewFromPredicate(shown);
        SynthPredicate read = form.makePredicateFromView();
        assertEquals("銅", read.getText());
        assertEquals(8, read.getKind());
        assertEquals(9, read.getCapRank());
        assertEquals(40, read.getCapBase());
        assertEquals(29, read.getCapRange());
        assertTrue(read.isSubskill() && read.isCapIncludeUnknown() && read.isRepDiv() && read.isTargetText());
        // Ingredient was never set, so it reads back as the default false, along with the values
        // turned off.
        assertTrue(!read.isRepBasic() && !read.isTargetHq() && !read.isTargetIngredient());
    }

    @Test
    public void defaultsReadBackUnsetAndANonNumericBaseIsIgnored() throws Exception {
        form.makeViewFromPredicate(new SynthPredicate());
        Field base = SearchDialogComposite.class.getDeclaredField("textCapBase");
        base.setAccessible(true);
        ((Text) base.get(form)).setText("abc");
        SynthPredicate read = form.makePredicateFromView();
        // Unset values come back as null text, -1 for kind, rank and base, and 3 for the range.
        assertEquals(null, read.getText());
        assertEquals(-1, read.getKind());
        assertEquals(-1, read.getCapRank());
        assertEquals(-1, read.getCapBase());
        assertEquals(3, read.getCapRange());
    }
}
