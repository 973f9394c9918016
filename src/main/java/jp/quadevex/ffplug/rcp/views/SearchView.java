/*
 * Shows a search form and one search action in the view's menu and toolbar, and applies the form
 * to a table viewer held elsewhere. Recipes, items and that viewer are read from session
 * properties of the workspace project named by Constants.MYPROJECT, once when the part is created
 * and again on each search. A search turns the form into a SynthPredicate, makes it the viewer's
 * filter, feeds the viewer the recipe values, may set a skill-cap sort, then packs the columns and
 * refreshes.
 */
package jp.quadevex.ffplug.rcp.views;

import java.net.URL;

import jp.quadevex.ffplug.rcp.FPlugin;
import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.table.BeanViewerSorter;
import jp.quadevex.ffplug.rcp.models.table.PredicateViewerFilter;
import jp.quadevex.ffplug.rcp.models.table.SynthPredicate;
import jp.quadevex.ffplug.rcp.views.dialog.SearchDialogComposite;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * 検索条件を入力し、セッション上のテーブルビューアに検索結果を表示するビュー。
 */

public class SearchView extends ViewPart {
    /**
     * Static so that the nested static SearchAction can log through it too.
     */
    static Logger log = Logger.getLogger(SearchView.class.getName());

    /** 検索のGUI部分 */
    private SearchDialogComposite searchComposite;

    /** 検索 */
    private Action searchAction;

    /**
     * Recipe map taken from the session; its values() become the viewer input on each search.
     */
    private LinkedMap synths;

    /**
     * Item map taken from the session along with the recipes.
     */
    private LinkedMap items;

    /** ビューア */
    private TableViewer viewer;

    /**
     * レシピ、アイテム、ビューアをセッションから取り出すしかけ。
     * 
     * @throws CoreException
     */
    private void loadSessionData() throws CoreException {
        // getSessionProperty throws CoreException when the project does not exist or is not open,
        // so every caller must handle it.
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(Constants.MYPROJECT);
        synths = (LinkedMap) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_SYNTH));
        items = (LinkedMap) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_ITEM));
        // The viewer is shared with whatever stored it in the session; this view changes only its
        // input, filters, sorter and column widths.
        viewer = (TableViewer) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_VIEWER));
    }

    public SearchView() {
    }

    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout(SWT.VERTICAL));

        // The form must exist before the predicate call below and before any search runs.
        searchComposite = new SearchDialogComposite(parent, SWT.NONE);
        makeActions();
        contributeToActionBars();

        // A failed load is only logged, so the form still appears and the fields keep their
        // previous values.
        try {
            loadSessionData();
        } catch (CoreException e) {
            log.error(e);
        }
        // Fills the form from a new, empty predicate as its starting state.
        searchComposite.makeViewFromPredicate(new SynthPredicate());
    }

    public void setFocus() {
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
        manager.add(searchAction);
    }

    private void fillContextMenu(IMenuManager manager) {
        manager.add(searchAction);
        manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(searchAction);
    }

    private void makeActions() {
        searchAction = new SearchAction(this);
        searchAction.setText("search");
        searchAction.setToolTipText("search tooltip");
        URL urlSearch = FPlugin.getInstance().find(new Path("icons/search.gif"));
        searchAction.setImageDescriptor(ImageDescriptor.createFromURL(urlSearch));
    }

    /**
     * 検索のアクション。ビューアのフィルタを付け直して再表示する。
     */
    private static final class SearchAction extends Action {
        /**
         * Predicate last built from the form; it is replaced on every run.
         */
        private SynthPredicate predicate;

        SearchAction(SearchView view) {
            this.searchView = view;
        }

        final SearchView searchView;

        public void run() {

            // Sessionからもう一度取り直しとくために
            try {
                // Reloading picks up the current session objects in case they were replaced after
                // the view was created.
                searchView.loadSessionData();
            } catch (CoreException e) {
                e.printStackTrace();
            }
            log.debug("search action");

            // With no input, the filter changes below have no old contents to re-filter.
            searchView.viewer.setInput(null);
            for (int i = 0; i < searchView.viewer.getFilters().length; i++) {
                searchView.viewer.removeFilter(searchView.viewer.getFilters()[i]);
            }

            predicate = searchView.searchComposite.makePredicateFromView();
            searchView.viewer.addFilter(new PredicateViewerFilter(predicate));
            // The input is set after the filter, so the recipes are filtered once against the new
            // predicate.
            searchView.viewer.setInput(searchView.synths.values());

            // スキルが選ばれていればそのスキルCapでソートする
            int kind = predicate.getKind();
            // Only kinds 0 to 8 choose a sort; for example, kind 3 sorts by the bean property
            // "skillCap3", while any other kind keeps the previous sorter.
            if (kind >= 0 && kind <= 8) {
                searchView.viewer.setSorter(new BeanViewerSorter("skillCap" + kind));
            }

            // Columns are sized after the new input is set, so their widths fit the filtered rows.
            searchView.resizeColumn(searchView.viewer.getTable());

            searchView.viewer.refresh();
        }
    }

    // カラム幅調整
    private void resizeColumn(Table table) {
        // pack sizes each column to fit its header and cell contents.
        TableColumn[] columns = table.getColumns();
        for (int i = 0; i < columns.length; i++) {
            columns[i].pack();
        }
    }

}
