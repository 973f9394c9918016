/*
 * Shows item beans in a three-column table (ID, name, text) and refills it whenever another
 * workbench part selects a SynthPriceBean. createPartControl builds the viewer, takes both the
 * column headers and the column property keys from one LinkedMap in insertion order, then wires
 * page selection listening, column-click sorting, the context menu, double-click handling and
 * action-bar entries. selectionChanged replaces the input with the synth's item followed by its
 * getHqItems entries, and dispose removes the page listener added in createPartControl. Sort
 * direction is kept separately for each column in its own ColumnSortAdapter.
 */
package jp.quadevex.ffplug.rcp.views;

import java.util.ArrayList;
import java.util.List;

import jp.quadevex.ffplug.rcp.models.data.ItemPriceBean;
import jp.quadevex.ffplug.rcp.models.data.SynthPriceBean;
import jp.quadevex.ffplug.rcp.models.table.BeanListTableProvider;
import jp.quadevex.ffplug.rcp.models.table.BeanViewerSorter;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class TargetItemView extends ViewPart implements ISelectionListener {

    /**
     * Created in createPartControl, and every other method here dereferences it, so they all
     * assume the part control already exists.
     */
    TableViewer viewer;
    /**
     * Keys are header labels and values are bean property names; LinkedMap keeps insertion order,
     * so entry index i matches table column i.
     */
    private LinkedMap itemHeader;
    /**
     * Only the initial sorter; clicking a column header installs a new BeanViewerSorter and leaves
     * this one unused.
     */
    private BeanViewerSorter itemSorter;

    /**
     * The constructor.
     */
    public TargetItemView() {
        super();
    }

    static class NameSorter extends ViewerSorter {
        final TargetItemView view;

        NameSorter(TargetItemView view) {
            this.view = view;
        }
    }

    /**
     * This is a callback that will allow us
     * to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.BORDER);
        // Rows start sorted on the itemId property until a column header is clicked.
        itemSorter = new BeanViewerSorter("itemId");
        viewer.setSorter(itemSorter);
        // Header Map
        itemHeader = new LinkedMap();
        // Insertion order here fixes the column order for both the header loop and the
        // columnProperties array below.
        itemHeader.put("ID   ", "itemId");
        itemHeader.put("Name ", "itemName");
        itemHeader.put("Text", "itemText");
        // Provider
        BeanListTableProvider provider = new BeanListTableProvider(
                itemHeader);
        // Header
        Table tableItem = viewer.getTable();
        // MapIterator.next returns the key, so colName is the header label, not the property name.
        MapIterator i = provider.getHeader().mapIterator();
        while (i.hasNext()) {
            String colName = (String) i.next();
            TableColumn col = new TableColumn(tableItem, SWT.NONE);
            col.setText(colName);
            col.pack();
        }
        // Table Style
        tableItem.setHeaderVisible(true);
        tableItem.setLinesVisible(true);
        tableItem.setBounds(new Rectangle(18, 16, 200, 170));
        // set Provider
        viewer.setContentProvider(provider);
        viewer.setLabelProvider(provider);
        // カラムプロパティ
        String[] columnProperties = new String[itemHeader.size()];
        // Takes the value at each index so property names line up with the columns created in the
        // same order above, e.g. index 1 gives "itemName" for the "Name " column.
        for (int index = 0; index < itemHeader.size(); index++) {
            columnProperties[index] = (String) itemHeader.getValue(index);
        }
        viewer.setColumnProperties(columnProperties);
        // Paired with the removal in dispose; without it the page would keep calling
        // selectionChanged on a disposed view.
        getViewSite().getPage().addSelectionListener(this);
        // Must follow column creation, because initializeListener loops over getColumnCount and
        // would attach nothing to an empty table.
        initializeListener();
        // Publishes this table's selection so other parts can react to it.
        getSite().setSelectionProvider(viewer);
        // No input is set yet, so widths fit only the headers; selectionChanged packs again once
        // rows arrive.
        resizeColumn(tableItem);
        // Must come before the three hook and contribute calls, which read action1, action2 and
        // doubleClickAction.
        makeActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();
    }

    private void initializeListener() {
        Table tableItem = viewer.getTable();
        // ソート
        for (int i = 0; i < tableItem.getColumnCount(); i++) {
            // Each column gets its own adapter, so each toggles its sort direction independently
            // of the others.
            tableItem.getColumn(i).addSelectionListener(
                    new ColumnSortAdapter(viewer, itemHeader, i));
        }
    }

    // カラムサイズ変更
    private void resizeColumn(Table table) {
        TableColumn[] columns = table.getColumns();
        for (int i = 0; i < columns.length; i++) {
            columns[i].pack();
        }
    }

    /** カラムが押されたらソートする */
    class ColumnSortAdapter implements SelectionListener {

        private TableViewer viewer;

        private LinkedMap header;

        private int column;

        private String key;

        private boolean reverse;

        ColumnSortAdapter(TableViewer viewer, LinkedMap header, int column) {
            this.viewer = viewer;
            this.header = header;
            this.column = column;
            // Resolves the bean property for this column once, e.g. column 2 gives "itemText".
            this.key = (String) header.getValue(column);
        }

        /**
         * Sorts with the current flag, then flips it: the first click on Name sorts with reverse
         * false, the second with reverse true. Switching to another column uses that column's own
         * flag, so its first click is again not reversed.
         */
        public void widgetSelected(SelectionEvent e) {
            viewer.setSorter(new BeanViewerSorter(key, reverse));
            // reverse
            if (reverse) {
                reverse = false;
            } else {
                reverse = true;
            }
        }

        public void widgetDefaultSelected(SelectionEvent e) {

        }
    }

    /**
     * Returns three sample beans keyed by Integer item id, inserted in id order 1, 2, 3.
     */
    private LinkedMap createDummyItemMap() {
        ItemPriceBean m1 = new ItemPriceBean(1, "item1");
        ItemPriceBean m2 = new ItemPriceBean(2, "item2");
        ItemPriceBean m3 = new ItemPriceBean(3, "item3");
        m1.setItemText("item1 description.");
        m2.setItemText("item2 description.");
        m3.setItemText("item3 description. long text test.");
        LinkedMap lmap = new LinkedMap();
        lmap.put(new Integer(m1.getItemId()), m1);
        lmap.put(new Integer(m2.getItemId()), m2);
        lmap.put(new Integer(m3.getItemId()), m3);
        return lmap;
    }

    //**************************************************
    // ACTIONS
    //**************************************************
    private Action action1;

    private Action action2;

    private Action doubleClickAction;

    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // The menu is emptied before each showing, so fillContextMenu rebuilds its entries every
        // time it opens.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering with the site lets other plug-ins add entries at the "additions" separator.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    private void hookDoubleClickAction() {
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                // Delegates to the action built in makeActions, which reads the viewer's current
                // selection.
                doubleClickAction.run();
            }
        });
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
        // The separator splits the two actions only in the view's pull-down menu, not in the
        // toolbar or context menu.
        manager.add(action1);
        manager.add(new Separator());
        manager.add(action2);
    }

    private void fillContextMenu(IMenuManager manager) {
        manager.add(action1);
        manager.add(action2);
        // Other plug-ins can contribute there actions here
        manager.add(new Separator("additions"));
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(action1);
        manager.add(action2);
    }

    private void makeActions() {
        action1 = new Action() {
            public void run() {
                showMessage("Action 1 executed");
            }
        };
        action1.setText("Action 1");
        action1.setToolTipText("Action 1 tooltip");
        action1.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));

        action2 = new Action() {
            public void run() {
                showMessage("Action 2 executed");
            }
        };
        action2.setText("Action 2");
        action2.setToolTipText("Action 2 tooltip");
        action2.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
        // Shows the first selected element's toString in an information dialog; other selected
        // rows are ignored.
        doubleClickAction = new Action() {
            public void run() {
                ISelection selection = viewer.getSelection();
                Object obj = ((IStructuredSelection) selection)
                        .getFirstElement();
                showMessage("Double-click detected on " + obj.toString());
            }
        };
    }

    final void showMessage(String message) {
        // Uses the viewer's shell as parent, so the dialog is modal over this view's window.
        MessageDialog.openInformation(viewer.getControl().getShell(),
                "Synth Table", message);
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    /**
     * Removes the page selection listener added in createPartControl.
     */
    public void dispose() {
        // Runs before super.dispose, while the view site and page are still reachable.
        getViewSite().getPage().removeSelectionListener(this);
        super.dispose();
    }

    //**************************************************
    // ISelectionListener
    //**************************************************
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        System.out.println("selection changed. (ITEMS)");
        // Only the first element counts; any other selection kind or element type leaves the table
        // unchanged.
        if (selection instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) selection).getFirstElement();
            if (first instanceof SynthPriceBean) {
                SynthPriceBean synth = (SynthPriceBean) first;
                System.out.println("it's SynthNameBean id = ["
                        + synth.getItemId() + "]");
                // Builds a fresh list each time, e.g. a synth with two HQ items yields three rows,
                // shown in the current sorter's order, not list order.
                List targetItems = new ArrayList();
                targetItems.add(synth.getItem());
                targetItems.addAll(synth.getHqItems());
                viewer.setInput(targetItems);
                // Packs after setInput so column widths fit the new row contents.
                resizeColumn(viewer.getTable());
                viewer.refresh();

            }
        }
    }
}
