/*
 * Builds the SWT form behind the search dialog and converts between its widgets and a
 * SynthPredicate. The constructor calls initialize, which stacks five groups (text, kind, cap,
 * target, rep) as rows of a one-column GridLayout; the kind and cap groups place their widgets at
 * fixed pixel bounds instead. makeViewFromPredicate copies a predicate into the widgets, and
 * makePredicateFromView builds a new predicate from them. Both use the same combo index offsets,
 * and both need the widgets the constructor creates.
 */
package jp.quadevex.ffplug.rcp.views.dialog;

import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.table.SynthPredicate;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchDialogComposite extends Composite {
    static Logger log = Logger.getLogger(SearchDialogComposite.class);

	private Group groupKind = null;
	private Group groupCap = null;
	private Text textCapBase = null;
	private Combo comboCapRange = null;
	private Combo comboKind = null;
	private Button checkBoxSubskill = null;
	private Group groupText = null;
	private Text text = null;
	private Group groupTarget = null;
	private Group groupRep = null;
	private Button checkBoxHq = null;
	private Button checkBoxIngredient = null;
	private Button checkBoxText = null;
	private Button checkBoxBasic = null;
	private Button checkBoxDiv = null;
	private Button checkBoxItem = null;
	private Button checkBoxUnknown = null;
	private Combo comboRank = null;

	private void createGroupSkill() {
		GridData gridData = new GridData();
		groupKind = new Group(this, SWT.NONE);
		createComboKind();
		checkBoxSubskill = new Button(groupKind, SWT.CHECK);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		groupKind.setLayoutData(gridData);
		groupKind.setText("kind");
		// With no layout manager, the combo and check box keep the absolute bounds set on them, so
		// moving or resizing one means editing these rectangles by hand.
		groupKind.setLayout(null);
		checkBoxSubskill.setBounds(new Rectangle(100, 12, 71, 20));
		checkBoxSubskill.setText("subskill");
		checkBoxSubskill.setToolTipText("sub skill");
	}

	/**
	 * This method initializes group
	 */
	private void createGroupCap() {
		GridData gridData = new GridData();
		groupCap = new Group(this, SWT.NONE);
		checkBoxUnknown = new Button(groupCap, SWT.CHECK);
		textCapBase = new Text(groupCap, SWT.BORDER);
		createComboCapRange();
		createComboRank();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = false;
		groupCap.setLayoutData(gridData);
		groupCap.setText("cap");
		groupCap.setLayout(null);
		textCapBase.setBounds(new Rectangle(5, 46, 60, 20));
		// gridData was already handed to groupCap, but it is the same object, so this later change
		// still applies at the next layout.
		gridData.grabExcessVerticalSpace = false;
		checkBoxUnknown.setBounds(new Rectangle(105, 24, 67, 16));
		checkBoxUnknown.setText("unknown");
		checkBoxUnknown.setToolTipText("unknown skillcap");
	}

	/**
	 * This method initializes combo
	 */
	private void createComboCapRange() {
		comboCapRange = new Combo(groupCap, SWT.READ_ONLY);
		comboCapRange.setBounds(new Rectangle(91, 46, 60, 20));
		// Adds 30 entries, "+0" to "+29", so a selection index equals the range value itself; the
		// default index 3 means "+3".
		for (int i = 0; i < 30; i++) {
			comboCapRange.add("+" + i);
		}
		comboCapRange.select(3);
	}

	/**
	 * This method initializes combo
	 */
	private void createComboKind() {
		comboKind = new Combo(groupKind, SWT.READ_ONLY);
		comboKind.setBounds(new Rectangle(2, 12, 88, 20));
		// Index 0 is the no-kind entry and nine kinds follow, so kind = index - 1: " - " gives -1,
		// "fish" gives 0 and "cook" gives 8.
		comboKind.add(" - ");
		comboKind.add("fish");
		comboKind.add("carp");
		comboKind.add("smit");
		comboKind.add("gold");
		comboKind.add("clot");
		comboKind.add("leat");
		comboKind.add("bone");
		comboKind.add("alch");
		comboKind.add("cook");
		comboKind.select(0);
	}

	/**
	 * This method initializes group
	 */
	private void createGroupText() {
		GridData gridData = new GridData();
		groupText = new Group(this, SWT.NONE);
		text = new Text(groupText, SWT.BORDER);
		groupText.setLayout(new FillLayout());
		groupText.setText("text");
		groupText.setLayoutData(gridData);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
	}

	/**
	 * This method initializes group
	 */
	private void createGroupTarget() {
		GridData gridData = new GridData();
		groupTarget = new Group(this, SWT.NONE);
		checkBoxHq = new Button(groupTarget, SWT.CHECK);
		checkBoxIngredient = new Button(groupTarget, SWT.CHECK);
		checkBoxText = new Button(groupTarget, SWT.CHECK);
		groupTarget.setLayout(new FillLayout());
		groupTarget.setText("target");
		groupTarget.setLayoutData(gridData);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		checkBoxHq.setText("hq");
		checkBoxHq.setToolTipText("HQ");
		checkBoxIngredient.setText("ingred");
		checkBoxIngredient.setToolTipText("ingredient");
		checkBoxText.setText("text");
		checkBoxText.setToolTipText("text description");
	}

	/**
	 * This method initializes group
	 */
	private void createGroupRep() {
		GridData gridData = new GridData();
		groupRep = new Group(this, SWT.NONE);
		checkBoxBasic = new Button(groupRep, SWT.CHECK);
		checkBoxDiv = new Button(groupRep, SWT.CHECK);
		checkBoxItem = new Button(groupRep, SWT.CHECK);
		groupRep.setText("rep");
		groupRep.setToolTipText("target rep");
		groupRep.setLayoutData(gridData);
		groupRep.setLayout(new FillLayout());
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		checkBoxBasic.setText("basic");
		checkBoxBasic.setToolTipText("basic recipe");
		checkBoxDiv.setText("div");
		checkBoxDiv.setToolTipText("division");
		checkBoxItem.setText("item");
		checkBoxItem.setToolTipText("item");
	}

	/**
	 * This method initializes combo
	 */
	private void createComboRank() {
		comboRank = new Combo(groupCap, SWT.READ_ONLY);
		comboRank.setBounds(new Rectangle(5, 22, 85, 16));
		comboRank.add(" - ");
		// Reads exactly the first ten entries of Constants.RANK_NAMES after the " - " entry, so
		// indices 0 to 10 stand for ranks -1 to 9; a shorter array throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < 10; i++) {
			comboRank.add(Constants.RANK_NAMES[i]);
		}
		comboRank.select(0);
	}
     

	/**
	 * Standalone preview: shows the composite in a 300 by 200 shell and runs the SWT event loop
	 * until the shell is closed, then disposes the display.
	 */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(new Point(300, 200));
		new SearchDialogComposite(shell, SWT.NONE);
		shell.open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	 /**
	 * This is the default constructor
	 */
	public SearchDialogComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Creation order fixes the top-to-bottom order of the groups, because the default
		// GridLayout set below has one column.
		createGroupText();
		createGroupSkill();
		createGroupCap();
		createGroupTarget();
		createGroupRep();
		this.setLayout(new GridLayout());
		this.setToolTipText("");
		this.setSize(new Point(202, 252));
	}

	/**
	 * predicate must not be null. A value out of range is skipped, so that widget keeps its
	 * current state; on a fresh composite that is " - ", "+3" and empty text.
	 */
	public void makeViewFromPredicate(SynthPredicate predicate) {
		String textStr = predicate.getText();
		if (textStr != null)
			this.text.setText(predicate.getText());
		int kind = predicate.getKind();
		// combo index 0 is the " - " entry, so indices are shifted by one
		if (kind >= -1)
			this.comboKind.select(kind + 1);
		this.checkBoxSubskill.setSelection(predicate.isSubskill());
		int capRank = predicate.getCapRank();
		// Rank -1 to 9 maps to combo index 0 to 10; for example, rank 2 selects index 3, which
		// shows RANK_NAMES[2].
		if (-1 <= capRank && capRank <= 9)
			this.comboRank.select(capRank + 1);
		int capBase = predicate.getCapBase();
		// Only positive bases are shown. With 0 or below the field keeps its text, and if it is
		// empty the read-back skips setCapBase.
		if (capBase > 0)
			this.textCapBase.setText(String.valueOf(capBase));
		int capRange = predicate.getCapRange();
		// The range is used directly as the index, so 5 selects "+5"; SWT ignores a value above
		// 29.
		if (capRange >= 0)
			this.comboCapRange.select(capRange);
		this.checkBoxUnknown.setSelection(predicate.isCapIncludeUnknown());
		this.checkBoxBasic.setSelection(predicate.isRepBasic());
		this.checkBoxDiv.setSelection(predicate.isRepDiv());
		this.checkBoxItem.setSelection(predicate.isRepItem());
		this.checkBoxHq.setSelection(predicate.isTargetHq());
		this.checkBoxIngredient.setSelection(predicate.isTargetIngredient());
		this.checkBoxText.setSelection(predicate.isTargetText());
	}

    /**
     * Builds a new predicate from the current state of the widgets.
     * 
     * @return the built predicate
     */
	public SynthPredicate makePredicateFromView() {
		// Each call returns a new predicate. Any field whose setter is skipped below keeps
		// whatever the SynthPredicate constructor gives it, and an empty text field never calls
		// setText.
		SynthPredicate predicate = new SynthPredicate();
		String textStr = this.text.getText();
		if (textStr != null && !textStr.equals(""))
			predicate.setText(textStr);
		// Both rank and kind combos are read-only and have an item selected since construction, so
		// their indices start at 0, and subtracting one inverts the offset from
		// makeViewFromPredicate: "carp" at index 2 gives kind 1.
		int comboKindInt = this.comboKind.getSelectionIndex();
		predicate.setKind(comboKindInt - 1);
		boolean subskill = this.checkBoxSubskill.getSelection();
		predicate.setSubskill(subskill);
		int comboRankInt = this.comboRank.getSelectionIndex();
		predicate.setCapRank(comboRankInt - 1);
		String textCapBaseStr = this.textCapBase.getText();
		try {
			// Empty or non-numeric input such as "" or "12a" throws NumberFormatException, which
			// is logged at debug level, and setCapBase is skipped. A negative entry such as "-5"
			// parses and is set as it is.
			int textCapBaseInt = Integer.parseInt(textCapBaseStr);
			predicate.setCapBase(textCapBaseInt);
		} catch (NumberFormatException e) {
		    log.debug(e);
		}
		int comboCapRangeInt = this.comboCapRange.getSelectionIndex();
		predicate.setCapRange(comboCapRangeInt);
		predicate.setCapIncludeUnknown(this.checkBoxUnknown.getSelection());
		predicate.setRepBasic(this.checkBoxBasic.getSelection());
		predicate.setRepDiv(this.checkBoxDiv.getSelection());
		predicate.setRepItem(this.checkBoxItem.getSelection());
		predicate.setTargetHq(this.checkBoxHq.getSelection());
		predicate.setTargetIngredient(this.checkBoxIngredient.getSelection());
		predicate.setTargetText(this.checkBoxText.getSelection());
		// Called only after every setter above, so all fields already hold the widget values.
		predicate.makePredicate();
		return predicate;
	}
}
