/*
 * Filters synthesis recipe beans by name text, skill kind and skill level, using settings held in
 * fields. makePredicate combines a text, a kind and a level predicate with AND and caches the
 * result; evaluate only runs that cached predicate, so setters have no effect until makePredicate
 * is called again. setDefault resets the text, kind, rank, base, range, repBasic and targetHq
 * settings and rebuilds; the other flags keep their current values. The nested Ge, Le and Contains
 * predicates are the comparisons the range and text parts are built from.
 */
package jp.quadevex.ffplug.rcp.models.table;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AllPredicate;
import org.apache.commons.collections.functors.AnyPredicate;
import org.apache.commons.collections.functors.EqualPredicate;
import org.apache.commons.collections.functors.FalsePredicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.log4j.Logger;

/**
 * 合成レシピ検索キー。
 * */
public class SynthPredicate implements Predicate {

	/**
	 * ロガー。
	 */
	static Logger log = Logger.getLogger(SynthPredicate.class.getName());

	/**
	 * 検索する文字列。nullなら全件検索。
	 */
	private String text;

	/**
	 * スキル種別。0〜8,-1なら全職。
	 */
	private int kind;

	/**
	 * 同じカテゴリーにある派生クラスも含めるか。
	 */
	private boolean subskill;

	/**
	 * スキルランク。
	 */
	private int capRank;
	/**
	 * スキルレベルの基準値。
	 */
	private int capBase;
	/**
	 * スキルレベルの範囲。基準値から数えて+1 * αのとき、α。
	 */
	private int capRange;
	/**
	 * 不明スキルを含むか。
	 */
	private boolean capIncludeUnknown;

	/**
	 * HQを検索対象にするか。
	 */
	private boolean targetHq;

	/**
	 * 合成材料を検索対象にするか。
	 */
	private boolean targetIngredient;

	/**
	 * 本文も検索対象にするか。
	 */
	private boolean targetText;

	/**
	 * 基本品を条件にするか。
	 */
	private boolean repBasic;

	/**
	 * 分解品を条件にするか。
	 */
	private boolean repDiv;

	/**
	 * 耐久品を条件にするか。
	 */
	private boolean repItem;

	/**
	 * テキストの判別を行うPredicateオブジェクト。
	 */
	private Predicate textPredicate;

	/**
	 * スキル種別の判別を行うPredicateオブジェクト。
	 */
	private Predicate kindPredicate;
	/**
	 * スキルレベルの判別を行うPredicateオブジェクト。
	 */
	private Predicate capPredicate;

	private Predicate predicate;

	public SynthPredicate() {
		this.setDefault();
	}

	/**
	 * With these defaults no level filter applies, since capBase is -1. A capRange of 3 means a
	 * base set later with no rank spans four levels, so base 20 covers 20 through 23.
	 */
	public void setDefault() {
		this.text = null;
		this.kind = -1;
		this.capRank = -1;
		this.capBase = -1;
		this.capRange = 3;

		this.repBasic = true;

		this.targetHq = true;

		this.makePredicate();
	}

	public void makePredicate() {
		makeTextPredicate();
		makeKindPredicate();
		makeCapPredicate();

		this.predicate = AllPredicate.getInstance(new Predicate[] { this.textPredicate,
				this.kindPredicate, this.capPredicate });
	}

	private void makeTextPredicate() {

		// A null or empty text matches every recipe. Otherwise the text must appear in at least
		// one of the chosen fields, and itemName is always among them.
		if (this.text == null || this.text.equals("")) {
			this.textPredicate = TruePredicate.getInstance();
		} else {
			ContainsPredicate cp = new ContainsPredicate(this.text);
			List predicates = new ArrayList();
			predicates.add(new BeanPredicate("itemName", cp));

			if (this.targetHq) {
				predicates.add(new BeanPredicate("hqItemName1", cp));
				predicates.add(new BeanPredicate("hqItemName2", cp));
				predicates.add(new BeanPredicate("hqItemName3", cp));
			}
			if (this.targetIngredient) {
				predicates.add(new BeanPredicate("materialItemName1", cp));
				predicates.add(new BeanPredicate("materialItemName2", cp));
				predicates.add(new BeanPredicate("materialItemName3", cp));
				predicates.add(new BeanPredicate("materialItemName4", cp));
				predicates.add(new BeanPredicate("materialItemName5", cp));
				predicates.add(new BeanPredicate("materialItemName6", cp));
				predicates.add(new BeanPredicate("materialItemName7", cp));
				predicates.add(new BeanPredicate("materialItemName8", cp));
			}
			if (this.targetText) {
				predicates.add(new BeanPredicate("itemText", cp));
			}

			// AnyPredicate ORs the fields, so a hit in a single material name is enough.
			this.textPredicate = AnyPredicate.getInstance(predicates);
		}
	}

	private void makeKindPredicate() {

		// A kind outside 0 to 8 means all kinds. With subskill the skillId test is dropped
		// entirely, leaving only the level test to narrow by kind.
		if (this.kind < 0 || this.kind > 8 || this.subskill) {
			this.kindPredicate = TruePredicate.getInstance();
		} else {
			// EqualPredicate compares with equals, so skillId must read back as an Integer to
			// match.
			EqualPredicate eqp = new EqualPredicate(new Integer(this.kind));
			this.kindPredicate = new BeanPredicate("skillId", eqp);
		}
	}

	private void makeCapPredicate() {
		// The level field read is skillCap followed by the kind number, so with a kind outside 0
		// to 8 no level test is built and every recipe passes this part, whatever rank, base or
		// flags are set.
		if (this.kind < 0 || this.kind > 8) {
			this.capPredicate = TruePredicate.getInstance();
		} else {

			// まずはランクだけで絞れるか
			if (this.capRank < 0 || this.capRank > 9) {
				// ランクが未指定のとき。
				if (this.capBase < 0 || this.capRange < 0) {
					// レベルも指定されていないなら全て
					this.capPredicate = TruePredicate.getInstance();
				} else {
					// レベルだけ指定されている。
					this.capPredicate = makeRangePredicate(this.capBase, this.capBase + this.capRange,
							this.kind);
				}
			} else {
				// 有効なランクが指定されている。
				if (this.subskill) {
					// 派生を含む。
					// ランクだけでは絞れないのでレベルで絞る。
					this.capPredicate = makeRangePredicate(this.capRank * 10, this.capRank * 10 + 9,
							this.kind);
				} else {
					// 一致するかどうかだけ。
					EqualPredicate eqp = new EqualPredicate(new Integer(this.capRank));
					// Without subskill, a valid rank is matched exactly on rankId; with subskill,
					// it becomes a level span instead, so rank 3 covers levels 30 to 39. With no
					// valid rank (outside 0 to 9), base 25 and range 3 test levels 25 to 28
					// inclusive, and a negative base or range passes everything.
					this.capPredicate = new BeanPredicate("rankId", eqp);
				}
			}

			// Basic/Divで射影。
			EqualPredicate boolTrue = new EqualPredicate(new Boolean(true));
			EqualPredicate boolFalse = new EqualPredicate(new Boolean(false));
			// repBasic and repDiv filter on the decomp flag. Basic alone requires false and Div
			// alone requires true, while both leave the level test unchanged. Neither makes the
			// level part, and so the whole search, match nothing unless unknown skills are added
			// below.
			if (this.repBasic) {
				if (!this.repDiv) {
					// Basicのみ
					this.capPredicate = AllPredicate.getInstance(new Predicate[] {
							this.capPredicate,
							new BeanPredicate("decomp", boolFalse) });
				} else {
					// BasicとDivでOR。
				}
			} else {
				if (this.repDiv) {
					// Divのみ
					this.capPredicate = AllPredicate.getInstance(new Predicate[] {
							this.capPredicate,
							new BeanPredicate("decomp", boolTrue) });
				} else {
					// どちらでもない。
					this.capPredicate = FalsePredicate.getInstance();
				}
			}

			// 不明スキルかどうか
			if (this.capIncludeUnknown) {
				// This OR is applied last, so a recipe whose level in this kind is -1 passes
				// regardless of rank, level range or the decomp choice.
				this.capPredicate = AnyPredicate.getInstance(new Predicate[] {
						this.capPredicate,
						new BeanPredicate("skillCap" + this.kind,
								new EqualPredicate(new Integer(-1))) });
			}
		}
	}

	private Predicate makeRangePredicate(int capFrom, int capTo, int skillKind) {
		// Both bounds are inclusive and apply to the same skillCap field; a value that is not
		// Comparable, null included, passes both bounds.
		GePredicate gep = new GePredicate(new Integer(capFrom));
		LePredicate lep = new LePredicate(new Integer(capTo));
		String skillCapField = "skillCap" + skillKind;
		BeanPredicate gebp = new BeanPredicate(skillCapField, gep);
		BeanPredicate lebp = new BeanPredicate(skillCapField, lep);
		return AllPredicate.getInstance(new Predicate[] { gebp, lebp });
	}

	public static class GePredicate implements Predicate {
		Comparable index;

		public GePredicate(Comparable index) {
			this.index = index;
		}

		public boolean evaluate(Object input) {
			// An input that is not Comparable, including null, is let through rather than
			// excluded.
			if (input instanceof Comparable) {
				int cmp = ((Comparable) input).compareTo(this.index);
				if (cmp >= 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	public static class LePredicate implements Predicate {
		Comparable index;

		public LePredicate(Comparable index) {
			this.index = index;
		}

		public boolean evaluate(Object input) {
			// Same rule as the lower bound: a non-Comparable or null input counts as within the
			// limit.
			if (input instanceof Comparable) {
				int cmp = ((Comparable) input).compareTo(this.index);
				if (cmp <= 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	public static class ContainsPredicate implements Predicate {
		String index;

		public ContainsPredicate(Comparable index) {
			// The Comparable parameter is cast to String, so only String search text can be
			// passed.
			this.index = (String) index;
		}

		/**
		 * Input is a String; null never matches. The match is a case-sensitive substring test.
		 */
		public boolean evaluate(Object input) {
			String inputStr = (String) input;
			if (inputStr != null && inputStr.indexOf(this.index) != -1) {
				return true;
			} else {
				return false;
			}
		}
	}

	public int getCapBase() {
		return this.capBase;
	}

	public void setCapBase(int capBase) {
		this.capBase = capBase;
	}

	public int getCapRange() {
		return this.capRange;
	}

	public void setCapRange(int capRange) {
		this.capRange = capRange;
	}

	public int getKind() {
		return this.kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public boolean isSubskill() {
		return this.subskill;
	}

	public void setSubskill(boolean subskill) {
		this.subskill = subskill;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isRepBasic() {
		return this.repBasic;
	}

	public void setRepBasic(boolean repBasic) {
		this.repBasic = repBasic;
	}

	public boolean isRepDiv() {
		return this.repDiv;
	}

	public void setRepDiv(boolean repDiv) {
		this.repDiv = repDiv;
	}

	public boolean isRepItem() {
		return this.repItem;
	}

	public void setRepItem(boolean repItem) {
		this.repItem = repItem;
	}

	public boolean isTargetHq() {
		return this.targetHq;
	}

	public void setTargetHq(boolean targetHq) {
		this.targetHq = targetHq;
	}

	public boolean isTargetIngredient() {
		return this.targetIngredient;
	}

	public void setTargetIngredient(boolean targetIngredient) {
		this.targetIngredient = targetIngredient;
	}

	public boolean isTargetText() {
		return this.targetText;
	}

	public void setTargetText(boolean targetText) {
		this.targetText = targetText;
	}

	public boolean isCapIncludeUnknown() {
		return this.capIncludeUnknown;
	}

	public void setCapIncludeUnknown(boolean capIncludeUnknown) {
		this.capIncludeUnknown = capIncludeUnknown;
	}

	/* (非 Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object obj) {
		// Runs the predicate built by the last makePredicate call; settings changed since then are
		// not applied.
		return this.predicate.evaluate(obj);
	}

	public int getCapRank() {
		return this.capRank;
	}

	public void setCapRank(int capRank) {
		this.capRank = capRank;
	}
}
