/*
 * Plain serializable data holder for a recipe record: result item and amount, eight material item
 * ids, three HQ item ids with amounts, skill, rank, crystal and key item ids, nine skill caps, the
 * decomp flag and two date strings. The fixed-size arrays are exposed both whole, through array
 * getters and setters, and slot by slot, through numbered accessors that read and write fixed
 * indices of the same arrays. Both views stay in step only while the arrays keep at least their
 * original lengths, since no accessor validates or copies its input.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.io.Serializable;

public class SynthBean implements Serializable {
    private int recipeId;
    private int itemId;
    private int amount;
    /** HQアイテムID */
    private int[] hqItemIds = new int[3];
    /**
     * Three slots like hqItemIds; no accessor here reads or writes single slots of either HQ
     * array, only whole arrays.
     */
    private int[] hqAmounts = new int[3];

    private int skillId;
    private int rankId;
    private int crystalId;
    private int keyItem;
    /** 材料アイテムID */
    private int[] materialItemIds = new int[8];
    /** スキル制限 */
    private int[] skillCaps = new int[9];

    private boolean decomp;

    /**
     * Both dates are kept as plain strings with no format enforced here.
     */
    private String insertedDate;
    private String updatedDate;

     
    /**
     * Leaves every id and amount at 0, the decomp flag false, both dates null and all array slots
     * 0.
     */
    public SynthBean() {
    }

    /**
     * Fills the material slots in order, materialItemId1 into index 0 through materialItemId8 into
     * index 7; HQ data, skill, rank, crystal, key item, caps and dates keep their defaults.
     */
    public SynthBean(int recipeId, int itemId, int amount, int materialItemId1, int materialItemId2, int materialItemId3, int materialItemId4,
            int materialItemId5, int materialItemId6, int materialItemId7, int materialItemId8) {
        this.recipeId = recipeId;
        this.itemId = itemId;
        this.amount = amount;
        this.materialItemIds[0] = materialItemId1;
        this.materialItemIds[1] = materialItemId2;
        this.materialItemIds[2] = materialItemId3;
        this.materialItemIds[3] = materialItemId4;
        this.materialItemIds[4] = materialItemId5;
        this.materialItemIds[5] = materialItemId6;
        this.materialItemIds[6] = materialItemId7;
        this.materialItemIds[7] = materialItemId8;
    }

    /**
     * Returns the field's array itself, so writes through it change this bean and show up in
     * getMaterialItemId1 to 8.
     */
    public int[] getMaterialItemIds() {
        return materialItemIds;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Material accessors are numbered from one: MaterialItemId1 is index 0 and MaterialItemId8 is
     * index 7.
     */
    public int getMaterialItemId1() {
        return materialItemIds[0];
    }

    public void setMaterialItemId1(int materialItemId1) {
        this.materialItemIds[0] = materialItemId1;
    }

    public int getMaterialItemId2() {
        return materialItemIds[1];
    }

    public void setMaterialItemId2(int materialItemId2) {
        this.materialItemIds[1] = materialItemId2;
    }

    public int getMaterialItemId3() {
        return materialItemIds[2];
    }

    public void setMaterialItemId3(int materialItemId3) {
        this.materialItemIds[2] = materialItemId3;
    }

    public int getMaterialItemId4() {
        return materialItemIds[3];
    }

    public void setMaterialItemId4(int materialItemId4) {
        this.materialItemIds[3] = materialItemId4;
    }

    public int getMaterialItemId5() {
        return materialItemIds[4];
    }

    public void setMaterialItemId5(int materialItemId5) {
        this.materialItemIds[4] = materialItemId5;
    }

    public int getMaterialItemId6() {
        return materialItemIds[5];
    }

    public void setMaterialItemId6(int materialItemId6) {
        this.materialItemIds[5] = materialItemId6;
    }

    public int getMaterialItemId7() {
        return materialItemIds[6];
    }

    public void setMaterialItemId7(int materialItemId7) {
        this.materialItemIds[6] = materialItemId7;
    }

    public int getMaterialItemId8() {
        return materialItemIds[7];
    }

    public void setMaterialItemId8(int materialItemId8) {
        this.materialItemIds[7] = materialItemId8;
    }

    /**
     * Skill cap accessors are numbered from zero, so SkillCap0 is index 0 and SkillCap8 is the
     * last of the nine slots.
     */
    public int getSkillCap0() {
        return skillCaps[0];
    }

    public void setSkillCap0(int skillCap0) {
        this.skillCaps[0] = skillCap0;
    }

    public int getSkillCap1() {
        return skillCaps[1];
    }

    public void setSkillCap1(int skillCap1) {
        this.skillCaps[1] = skillCap1;
    }

    public int getSkillCap2() {
        return skillCaps[2];
    }

    public void setSkillCap2(int skillCap2) {
        this.skillCaps[2] = skillCap2;
    }

    public int getSkillCap3() {
        return skillCaps[3];
    }

    public void setSkillCap3(int skillCap3) {
        this.skillCaps[3] = skillCap3;
    }

    public int getSkillCap4() {
        return skillCaps[4];
    }

    public void setSkillCap4(int skillCap4) {
        this.skillCaps[4] = skillCap4;
    }

    public int getSkillCap5() {
        return skillCaps[5];
    }

    public void setSkillCap5(int skillCap5) {
        this.skillCaps[5] = skillCap5;
    }

    public int getSkillCap6() {
        return skillCaps[6];
    }

    public void setSkillCap6(int skillCap6) {
        this.skillCaps[6] = skillCap6;
    }

    public int getSkillCap7() {
        return skillCaps[7];
    }

    public void setSkillCap7(int skillCap7) {
        this.skillCaps[7] = skillCap7;
    }

    public int getSkillCap8() {
        return skillCaps[8];
    }

    public void setSkillCap8(int skillCap8) {
        this.skillCaps[8] = skillCap8;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getKeyItem() {
        return keyItem;
    }

    public void setKeyItem(int keyItemId) {
        this.keyItem = keyItemId;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rank) {
        this.rankId = rank;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public int getCrystalId() {
        return crystalId;
    }

    public void setCrystalId(int crystal) {
        this.crystalId = crystal;
    }

    /**
     * Returns the field's array itself; SynthNameBean.getSkillCapString reads its first nine
     * slots.
     */
    public int[] getSkillCaps() {
        return skillCaps;
    }
    /**
     * The new array needs at least nine slots, because getSkillCap8 and setSkillCap8 index slot 8
     * directly and would otherwise throw ArrayIndexOutOfBoundsException.
     */
    public void setSkillCaps(int[] skillCaps) {
        this.skillCaps = skillCaps;
    }

    public int[] getHqAmounts() {
        return hqAmounts;
    }

    public void setHqAmounts(int[] hqAmounts) {
        this.hqAmounts = hqAmounts;
    }

    public int[] getHqItemIds() {
        return hqItemIds;
    }

    /**
     * SynthNameBean.fillItems reads slots 0 to 2 of this array, so a replacement needs at least
     * three slots.
     */
    public void setHqItemIds(int[] hqItemIds) {
        this.hqItemIds = hqItemIds;
    }

    public String getInsertedDate() {
        return insertedDate;
    }

    public void setInsertedDate(String insertedDate) {
        this.insertedDate = insertedDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * The numbered material accessors and SynthNameBean.fillItems read slots 0 to 7, so a
     * replacement needs at least eight slots.
     */
    public void setMaterialItemIds(int[] materialItemIds) {
        this.materialItemIds = materialItemIds;
    }

    public boolean isDecomp() {
        return decomp;
    }

    public void setDecomp(boolean decomp) {
        this.decomp = decomp;
    }
}
