/*
 * Extends the recipe bean with resolved ItemPriceBean objects for the result, the materials and
 * the HQ items. fillItems must be called with a map from Integer item id to ItemPriceBean before
 * the name getters return anything but empty strings. Crystal, key item, rank and skill ids are
 * turned into names through Constants arrays after a range check. getAdapter hands the result item
 * to the properties view through ItemPriceBeanPropertySource.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * 名前情報を加えた合成アイテムのJavaBean
 */
public class SynthNameBean extends SynthBean implements IAdaptable {
    static Logger log = Logger.getLogger(SynthNameBean.class
            .getName());
    /** アイテム */
    private ItemPriceBean item;
    /** 材料アイテム（Inventory） */
    private List materials = new ArrayList();
    /** HQアイテム */
    private List hqItems = new ArrayList();

    public ItemPriceBean getItem() {
        return item;
    }

    public List getMaterials() {
        return materials;
    }

    public List getHqItems() {
        return hqItems;
    }

    /**
     * The result item is replaced only when found, so a missing id keeps any earlier item.
     * Materials and HQ items are appended in slot order, and each loop stops at the first id not
     * in the map: with material ids {101, 102, 0, ...} and a map holding 101 and 102 but not 0,
     * materials gets two entries and getMaterialItemName3 returns an empty string. Entries are
     * appended to the existing lists, so a second call adds them again.
     */
    public void fillItems(Map itemMap) {
        ItemPriceBean item = (ItemPriceBean) itemMap.get(new Integer(
                getItemId()));
        if (item != null) {
            this.item = item;
        }

        int[] itemIds = getMaterialItemIds();
        for (int i = 0; i < 8; i++) {
            ItemPriceBean materialItem = (ItemPriceBean) itemMap.get(new Integer(
                    itemIds[i]));
            if (materialItem == null) {
                break;
            }
            materials.add(materialItem);
        }

        itemIds = getHqItemIds();
        for (int i = 0; i < 3; i++) {
            ItemPriceBean materialItem = (ItemPriceBean) itemMap.get(new Integer(itemIds[i]));
            if (materialItem == null) {
                break;
            }
            hqItems.add(materialItem);
        }
    }
    
    public SynthNameBean() {
        super();
    }

    public SynthNameBean(int recipeId, int itemId, int amount,
            int materialItemId1, int materialItemId2, int materialItemId3,
            int materialItemId4, int materialItemId5, int materialItemId6,
            int materialItemId7, int materialItemId8) {
        super(recipeId, itemId, amount, materialItemId1, materialItemId2,
                materialItemId3, materialItemId4, materialItemId5,
                materialItemId6, materialItemId7, materialItemId8);
    }

    /**
     * Returns an empty string until fillItems has found the result item.
     */
    public String getItemName() {
        if (item == null) {
            return ""; //$NON-NLS-1$
        }
        return item.getItemName();
    }

    public String getItemText() {
        if (item == null) {
            return ""; //$NON-NLS-1$
        }
        return item.getItemText();
    }

    /**
     * An index past the end of materials, as for every slot after the first unresolved id, is
     * caught as IndexOutOfBoundsException and yields an empty string.
     */
    private String getMaterialItemName(int index) {
        ItemPriceBean item;
        try {
            item = (ItemPriceBean) materials.get(index);
        } catch (IndexOutOfBoundsException e) {
            return ""; //$NON-NLS-1$
        }
        if (item == null) {
            return ""; //$NON-NLS-1$
        }
        return item.getItemName();
    }

    private String getHqItemName(int index) {
        ItemPriceBean item;
        try {
            item = (ItemPriceBean) hqItems.get(index);
        } catch (IndexOutOfBoundsException e) {
            return ""; //$NON-NLS-1$
        }
        if (item == null) {
            return ""; //$NON-NLS-1$
        }
        return item.getItemName();
    }

    public String getMaterialItemName1() {
        return getMaterialItemName(0);
    }

    public String getMaterialItemName2() {
        return getMaterialItemName(1);
    }

    public String getMaterialItemName3() {
        return getMaterialItemName(2);
    }

    public String getMaterialItemName4() {
        return getMaterialItemName(3);
    }

    public String getMaterialItemName5() {
        return getMaterialItemName(4);
    }

    public String getMaterialItemName6() {
        return getMaterialItemName(5);
    }

    public String getMaterialItemName7() {
        return getMaterialItemName(6);
    }

    public String getMaterialItemName8() {
        return getMaterialItemName(7);
    }

    public String getHqItemName1() {
        return getHqItemName(0);
    }

    public String getHqItemName2() {
        return getHqItemName(1);
    }
    
    public String getHqItemName3() {
        return getHqItemName(2);
    }
    
    /**
     * Only IPropertySource is supported, and a new source is built on each call; it wraps
     * getItem(), which stays null until fillItems resolves the result item.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == IPropertySource.class) {
            return new ItemPriceBeanPropertySource(getItem());
        } else {
            return null;
        }
    }

    /**
     * Crystal ids 0 to 7 index Constants.CRYSTAL_NAMES; any other id is logged as an error and
     * yields an empty string, for example crystalId 8 logs "crystalId = [8]".
     */
    public String getCrystalName() {
        String ret = "";
        int crystalId = getCrystalId();
        if (7 >= crystalId && crystalId >= 0) {
            ret = Constants.CRYSTAL_NAMES[crystalId];
        } else {
            log.error("crystalId = [" + crystalId + "]");
            ret = "";
        }
        return ret;
    }

    /**
     * Same range pattern without logging: key items 0 to 15, ranks 0 to 9 and skills 0 to 8 index
     * their Constants arrays, and anything else gives an empty string.
     */
    public String getKeyItemName() {
        String ret = "";
        int keyItem = getKeyItem();
        if (15 >= keyItem && keyItem >= 0) {
            ret = Constants.KEY_ITEM_NAMES[keyItem];
        } else {
            ret = "";
        }
        return ret;
    }

    public String getRankName() {
        String ret = "";
        int rankId = getRankId();
        if (9 >= rankId && rankId >= 0) {
            ret = Constants.RANK_NAMES[rankId];
        } else {
            ret = "";
        }
        return ret;
    }

    public String getSkillName() {
        String ret = "";
        int skillId = getSkillId();
        if (8 >= skillId && skillId >= 0) {
            ret = Constants.SKILL_NAMES[skillId];
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * Lists each skill whose cap is above zero as name, cap and a space, in index order shared
     * with Constants.SKILL_NAMES: caps {0, 0, 45, 0, ...} give SKILL_NAMES[2] followed by "45 ",
     * and all-zero caps give an empty string.
     */
    public String getSkillCapString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 9; i++) {
            int cap = getSkillCaps()[i];
            if (cap > 0) {
                sb.append(Constants.SKILL_NAMES[i])
                        .append(cap)
                        .append(" ");
            }
        }
        return sb.toString();
    }

}
