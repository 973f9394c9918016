/*
 * Collects shared constants: project, folder and price-file names, the update URL base, session
 * keys and display-name tables for skills, ranks, crystals and key items. Apart from the retry
 * limit, each value comes from Resources.getString with an ffplug.* key, evaluated once when the
 * interface is first initialized.
 */
package jp.quadevex.ffplug.rcp.models.data;

/**
 * Fields of an interface are implicitly public static final, so one copy is shared by every class
 * that uses them.
 */
public interface Constants {
	/**
	 * Names the project, the folder and the price data file through resource keys.
	 */
	public static final String MYPROJECT = Resources.getString("ffplug.myproject");
	public static final String MYFOLDER = Resources.getString("ffplug.myfolder");
	public static final String PRICEDATAFILE = Resources.getString("ffplug.pricedatafile");
	
	public static final String RECIPE_URL_BASE = Resources.getString("ffplug.update.urlbase");
	public static final int NETWORK_UPDATE_RETRY_LIMIT = 10;

	/**
	 * Three session keys, one each for synth, item and viewer state.
	 */
	public static final String SESSION_SYNTH = Resources.getString("ffplug.session.synth");
	public static final String SESSION_ITEM = Resources.getString("ffplug.session.item");
	public static final String SESSION_VIEWER = Resources.getString("ffplug.session.viewer");
	
	/**
	 * Nine entries under keys 0 to 8, the same count as the skill cap array that
	 * FileIOUtils.readRecipeData fills from columns 21 to 29; array position follows key number.
	 */
	public static final String[] SKILL_NAMES = new String[]{
		Resources.getString("ffplug.skill.0"),
		Resources.getString("ffplug.skill.1"),
		Resources.getString("ffplug.skill.2"),
		Resources.getString("ffplug.skill.3"),
		Resources.getString("ffplug.skill.4"),
		Resources.getString("ffplug.skill.5"),
		Resources.getString("ffplug.skill.6"),
		Resources.getString("ffplug.skill.7"),
		Resources.getString("ffplug.skill.8")
	};
	
	/**
	 * Ten rank names under keys 0 to 9, in index order.
	 */
	public static final String[] RANK_NAMES = new String[]{
		Resources.getString("ffplug.rank.0"),
		Resources.getString("ffplug.rank.1"),
		Resources.getString("ffplug.rank.2"),
		Resources.getString("ffplug.rank.3"),
		Resources.getString("ffplug.rank.4"),
		Resources.getString("ffplug.rank.5"),
		Resources.getString("ffplug.rank.6"),
		Resources.getString("ffplug.rank.7"),
		Resources.getString("ffplug.rank.8"),
		Resources.getString("ffplug.rank.9")
	};
	
	/**
	 * Eight crystal names under keys 0 to 7.
	 */
	public static final String[] CRYSTAL_NAMES = new String[]{
		Resources.getString("ffplug.crystal.0"),
		Resources.getString("ffplug.crystal.1"),
		Resources.getString("ffplug.crystal.2"),
		Resources.getString("ffplug.crystal.3"),
		Resources.getString("ffplug.crystal.4"),
		Resources.getString("ffplug.crystal.5"),
		Resources.getString("ffplug.crystal.6"),
		Resources.getString("ffplug.crystal.7")
	};
	
	/**
	 * Sixteen key item names under keys 0 to 15; unlike the arrays above, these entries are kept
	 * in the order of their keys as the array index.
	 */
	public static final String[] KEY_ITEM_NAMES = new String[]{
		Resources.getString("ffplug.keyitem.0"),
		Resources.getString("ffplug.keyitem.1"),
		Resources.getString("ffplug.keyitem.2"),
		Resources.getString("ffplug.keyitem.3"),
		Resources.getString("ffplug.keyitem.4"),
		Resources.getString("ffplug.keyitem.5"),
		Resources.getString("ffplug.keyitem.6"),
		Resources.getString("ffplug.keyitem.7"),
		Resources.getString("ffplug.keyitem.8"),
		Resources.getString("ffplug.keyitem.9"),
		Resources.getString("ffplug.keyitem.10"),
		Resources.getString("ffplug.keyitem.11"),
		Resources.getString("ffplug.keyitem.12"),
		Resources.getString("ffplug.keyitem.13"),
		Resources.getString("ffplug.keyitem.14"),
		Resources.getString("ffplug.keyitem.15")
	};
	
}
