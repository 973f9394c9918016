/*
 * Checks SynthPredicate's text, skill, cap and decomposition filters against three recipes built
 * over one shared item map. Each matches call runs makePredicate before evaluate and returns the
 * letters of the recipes that pass: d for dagger, s for shield and x for scrap.
 */
package jp.quadevex.ffplug.rcp.models.table;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import jp.quadevex.ffplug.rcp.models.data.ItemPriceBean;
import jp.quadevex.ffplug.rcp.models.data.SynthPriceBean;

import org.junit.Test;

public class SynthPredicateTest {

    private final Map items = new HashMap();
    /** smith (1), rank 0, cap 5; product 青銅の短剣, HQ 青銅の短剣+1, materials 銅鉱 and 錫鉱 */
    private final SynthPriceBean dagger = recipe(1, 0, new int[] { 0, 5, 0, 0, 0, 0, 0, 0, 0 }, false);
    /** wood (0), rank 2, caps wood 24 and smith 12 */
    private final SynthPriceBean shield = recipe(0, 2, new int[] { 24, 12, 0, 0, 0, 0, 0, 0, 0 }, false);
    /** smith decomposition, cap unknown */
    private final SynthPriceBean scrap = recipe(1, 3, new int[] { 0, -1, 0, 0, 0, 0, 0, 0, 0 }, true);

    /**
     * Called by the field initializers after items is set; each call puts the four items again, so
     * items.size() is 4 every time and each recipe gets id 4.
     */
    private SynthPriceBean recipe(int skill, int rank, int[] caps, boolean decomp) {
        item(1, "青銅の短剣", "刃の短い剣。");
        item(2, "青銅の短剣+1", "よく鍛えた剣。");
        item(3, "銅鉱", "鉱石。");
        item(4, "錫鉱", "鉱石。");
        SynthPriceBean synth = new SynthPriceBean(items.size(), 1, 1, 3, 4, 0, 0, 0, 0, 0, 0);
        synth.setHqItemIds(new int[] { 2, 0, 0 });
        synth.setSkillId(skill);
        synth.setRankId(rank);
        synth.setSkillCaps(caps);
        synth.setDecomp(decomp);
        synth.fillItems(items);
        return synth;
    }

    private void item(int id, String name, String text) {
        ItemPriceBean item = new ItemPriceBean(id, name);
        item.setItemText(text);
        items.put(new Integer(id), item);
    }

    private String matches(SynthPredicate p) {
        p.makePredicate();
        return (p.evaluate(dagger) ? "d" : "") + (p.evaluate(shield) ? "s" : "") + (p.evaluate(scrap) ? "x" : "");
    }

    @Test
    public void textSearchesTheChosenTargets() {
        SynthPredicate p = new SynthPredicate();
        p.setText("+1");
        // "+1" is found in the HQ name by default; the later steps show the HQ item's text is not
        // searched once HQ is off, while the product's text still is.
        assertEquals("dsx", matches(p));
        p.setTargetHq(false);
        assertEquals("", matches(p));
        p.setText("錫");
        p.setTargetIngredient(true);
        assertEquals("dsx", matches(p));
        p.setTargetIngredient(false);
        p.setText("鍛えた");
        p.setTargetText(true);
        assertEquals("", matches(p));
        p.setText("刃");
        assertEquals("dsx", matches(p));
    }

    @Test
    public void textSearchPassesOverNullNames() {
        item(5, null, "鉱石。");
        // Swaps dagger's HQ item for one with a null name; the search must pass over it and match
        // nothing.
        dagger.getHqItems().set(0, items.get(new Integer(5)));
        SynthPredicate p = new SynthPredicate();
        p.setText("盾");
        assertEquals("", matches(p));
    }

    @Test
    public void kindAndRankFilterBasicRecipes() {
        SynthPredicate p = new SynthPredicate();
        assertEquals("dsx", matches(p));
        p.setKind(1);
        // Kind 1 keeps dagger and leaves out scrap as a decomposition; subskill adds shield
        // through its smith cap 12, and capRank 1 then keeps shield (rank 2) but not dagger (rank
        // 0).
        assertEquals("d", matches(p));
        p.setSubskill(true);
        assertEquals("ds", matches(p));
        p.setCapRank(1);
        assertEquals("s", matches(p));
        p.setSubskill(false);
        p.setCapRank(0);
        assertEquals("d", matches(p));
    }

    @Test
    public void capBaseAndRangeAreInclusive() {
        SynthPredicate p = new SynthPredicate();
        p.setKind(1);
        p.setSubskill(true);
        p.setCapBase(2);
        p.setCapRange(3);
        // Base 2 with range 3 admits dagger's cap 5, since 2 + 3 = 5 is included; range 2 stops at
        // 4; base 12 with range 0 admits only shield's cap 12.
        assertEquals("d", matches(p));
        p.setCapRange(2);
        assertEquals("", matches(p));
        p.setCapBase(12);
        p.setCapRange(0);
        assertEquals("s", matches(p));
    }

    @Test
    public void unknownCapsAndDecompositionChoices() {
        SynthPredicate p = new SynthPredicate();
        p.setKind(1);
        p.setRepDiv(true);
        // repDiv adds scrap, and with basic recipes off only scrap stays; with both off nothing
        // passes until capIncludeUnknown lets scrap's -1 cap through; at base 30 dagger's cap 5
        // drops out while scrap stays.
        assertEquals("dx", matches(p));
        p.setRepBasic(false);
        assertEquals("x", matches(p));
        p.setRepDiv(false);
        assertEquals("", matches(p));
        p.setCapIncludeUnknown(true);
        assertEquals("x", matches(p));
        p.setRepBasic(true);
        p.setCapBase(30);
        assertEquals("x", matches(p));
    }
}
