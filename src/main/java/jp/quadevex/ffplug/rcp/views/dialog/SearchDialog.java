/*
 * Edits a SynthPredicate in a JFace dialog. createDialogArea builds a SearchDialogComposite and
 * fills it from the predicate given to the constructor. Pressing OK replaces that field with a new
 * predicate built from the widgets. Callers read the result through getPredicate once the dialog
 * has closed.
 */
package jp.quadevex.ffplug.rcp.views.dialog;

import jp.quadevex.ffplug.rcp.models.table.SynthPredicate;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SearchDialog extends Dialog {
    static Logger log = Logger.getLogger(SearchDialog.class); 
	private SearchDialogComposite searchComposite;
    private SynthPredicate predicate;
	public SearchDialog(SynthPredicate predicate, Shell parentShell) {
        super(parentShell);
        this.predicate = predicate;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		composite.setLayout(new FillLayout(SWT.VERTICAL));
        searchComposite = new SearchDialogComposite(composite, SWT.NONE);
		searchComposite.makeViewFromPredicate(predicate);
		return composite;
	}
	@Override
	protected Point getInitialSize() {
		// Fixed size of 200 by 330 pixels, used instead of the size the dialog contents would
		// compute for themselves.
		return new Point(200, 330);
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Title of SearchDialog");
	}
	@Override
	protected void buttonPressed(int buttonId) {
		// On any button other than OK the predicate passed in is kept, so
		// getPredicate returns it unchanged.
		if (buttonId == IDialogConstants.OK_ID) {
			// searchComposite is only assigned in createDialogArea, so this relies on the dialog
			// area existing before any button can be pressed. The result is a new object, not the
			// one passed to the constructor.
			predicate = searchComposite.makePredicateFromView();
            if (log.isDebugEnabled())
                log.debug("[OK] pressed.");
		}
		super.buttonPressed(buttonId);
	}
    public SynthPredicate getPredicate() {
        return predicate;
    }
}
