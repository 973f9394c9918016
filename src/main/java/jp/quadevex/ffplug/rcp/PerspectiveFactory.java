/*
 * Builds the starting page layout: the editor area is hidden, a top folder holds the synthesis
 * view, and the lower half is split so the item view sits to the left of the property sheet.
 */
package jp.quadevex.ffplug.rcp;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveFactory implements IPerspectiveFactory {
    
    /*
     * (非 Javadoc)
     * 
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        final IFolderLayout top = layout.createFolder("top",IPageLayout.TOP,0.5f,IPageLayout.ID_EDITOR_AREA);
        top.addView("jp.quadevex.ffplug.rcp.views.SynthView");
        final IFolderLayout bottom = layout.createFolder("bottom",IPageLayout.BOTTOM,0.5f,IPageLayout.ID_EDITOR_AREA);
        // Placed relative to the "bottom" folder id, so the bottom folder must be created first;
        // the 0.5 ratio gives each side half of the lower area.
        final IFolderLayout bottomLeft = layout.createFolder("bottomLeft",IPageLayout.LEFT,0.5f,"bottom");
        bottomLeft.addView("jp.quadevex.ffplug.rcp.views.ItemView");
        bottom.addView(IPageLayout.ID_PROP_SHEET);
    }
}
