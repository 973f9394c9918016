/*
 * Shows recipe ("synth") records in an Eclipse view as a table that can be sorted and filtered.
 * When the view is created it builds the columns from an ordered map of column label to bean
 * property, sets up actions and menus, then loads the newest dated recipe and item files from a
 * workspace project folder. The two maps are combined and stored as project session properties,
 * and the viewer itself is stored beside them. The table stays empty until refresh reads those
 * properties back into the items and synths fields. Load problems wait in errorMessage until
 * setFocus or a search shows them on the status line.
 */
package jp.quadevex.ffplug.rcp.views;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.quadevex.ffplug.rcp.FPlugin;
import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.data.DateUtils;
import jp.quadevex.ffplug.rcp.models.data.FileIOUtils;
import jp.quadevex.ffplug.rcp.models.table.BeanListTableProvider;
import jp.quadevex.ffplug.rcp.models.table.BeanViewerSorter;
import jp.quadevex.ffplug.rcp.models.table.PredicateViewerFilter;
import jp.quadevex.ffplug.rcp.models.table.SynthPredicate;
import jp.quadevex.ffplug.rcp.views.dialog.SearchDialog;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class SynthView extends ViewPart {
  static Logger log =
      Logger.getLogger(SynthView.class.getName());

  /**
   * These start as empty maps but are replaced by whatever setSessionData reads, which is null
   * when no session property was stored; refresh guards synths against null, items is not checked
   * in this class.
   */
  private LinkedMap items = new LinkedMap();
  private LinkedMap synths = new LinkedMap();
  /**
   * Package-private so the static nested action classes can reach the viewer through their
   * synthView reference.
   */
  TableViewer viewer;

  private BeanViewerSorter sorter;
  /**
   * Insertion order fixes column order, and ColumnSortAdapter looks a column's property up by
   * index with getValue, so the two must stay aligned.
   */
  private LinkedMap header;
  private Action refreshAction;
  private Action searchAction;
  private Action clearFilterAction;
  private Action doubleClickAction;

  /**
   * Pending status-line error; null means nothing to show. Loading sets it, and setFocus or
   * SearchAction shows it once and sets it back to null.
   */
  private String errorMessage;

  /**
   * This is a callback that will allow us
   * to create the viewer and initialize it.
   */
  public void createPartControl(Composite parent) {
    viewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
        | SWT.BORDER | SWT.FULL_SELECTION);
    // Rows are sorted by itemName until a column header is clicked or a search sets a skill-cap
    // sorter.
    sorter = new BeanViewerSorter("itemName");
    viewer.setSorter(sorter);

    // テーブルヘッダの定義.
    header = new LinkedMap();
    // Keys are the column labels and values are bean property names for BeanListTableProvider,
    // e.g. the "item price" column shows itemMaxPrice.
    header.put("item name", "itemName");
    header.put("crystal", "crystalName");
    header.put("amount", "amount");
    header.put("item price", "itemMaxPrice");
    header.put("material price", "materialTotalPrice");
    header.put("skillcap", "skillCapString");
    header.put("HQ1", "hqItemName1");
    header.put("HQ2", "hqItemName2");
    header.put("HQ3", "hqItemName3");
    header.put("key item", "keyItemName");
    header.put("text", "itemText");
    BeanListTableProvider provider = new BeanListTableProvider(header);

    // テーブルの初期化
    Table table = viewer.getTable();
    // The map iterator's next returns the key, i.e. the label, and columns are created in header
    // order, so column index i matches header index i.
    for (MapIterator i = provider.getHeader().mapIterator(); i.hasNext();) {
      String colName = (String) i.next();
      TableColumn col = new TableColumn(table, SWT.NONE);
      col.setText(colName);
      // Packing here fits only the header text since there is no input yet; resizeColumn packs
      // again once rows arrive.
      col.pack();
    }
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setBounds(new Rectangle(15, 5, 482, 156));

    viewer.setContentProvider(provider);
    viewer.setLabelProvider(provider);

    // Must run after the columns exist, because it adds one sort listener per current column;
    // columns added later would get none.
    initializeListener();
    getSite().setSelectionProvider(viewer);
    // Must precede the three hook/contribute calls below, which add the action fields; reordering
    // would add null actions.
    makeActions();
    hookContextMenu();
    hookDoubleClickAction();
    contributeToActionBars();

    // 初期値読み込み
    try {
      // Loading only stores data in session properties and does not set the viewer input. The
      // table stays empty until refresh() runs. On failure the trace is printed, the view still
      // opens, and setFocus shows the error.
      initialLoad();
    } catch (CoreException ce) {
      // Both failure types leave the same message, and no session property is stored, so refresh
      // later finds synths null and leaves the table empty.
      ce.printStackTrace();
      errorMessage = "データファイルの読み込みに失敗しました。";
    } catch (IOException ioe) {
      ioe.printStackTrace();
      errorMessage = "データファイルの読み込みに失敗しました。";
    }
  }

  /**
   * ワークスペースのデータファイルからセッションを作成する.
   * @throws IOException
   * @throws CoreException
   */
  private void initialLoad() throws CoreException, IOException {
    // セッション読み込み
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    // The status line's progress monitor is used for the workspace operations; the cast to the
    // internal WorkbenchWindow class is what reaches getActionBars.
    IWorkbenchWindow iw   = getViewSite().getWorkbenchWindow();
    IWorkbench workbench = iw.getWorkbench();
    WorkbenchWindow workbenchWindow =
        (WorkbenchWindow) workbench.getActiveWorkbenchWindow();
    IActionBars bars = workbenchWindow.getActionBars();
    IStatusLineManager lineManager = bars.getStatusLineManager();
    IProgressMonitor monitor = lineManager.getProgressMonitor();
    makeProjectSession(root, monitor);
    // 検索ビューが絞り込むテーブルとしてセッションに登録する.
    root.getProject(Constants.MYPROJECT).setSessionProperty(
        new QualifiedName(null, Constants.SESSION_VIEWER), viewer);
  }

  /**
   * セッションの読み込み（固定名のファイルから）
   * @param root
   * @param monitor
   * @throws CoreException
   * @throws IOException
   */
  private void createSession(
      IWorkspaceRoot root, IProgressMonitor monitor)
      throws CoreException, IOException {
    // Same steps as makeProjectSession but reads the fixed names recipe.txt and item.txt and no
    // price file.
    IProject project = root.getProject(Constants.MYPROJECT);
    if (!project.exists()) {
      project.create(monitor);
      project.open(monitor);
    }
    // Syncs the workspace tree with the disk, so files written outside Eclipse are seen by the
    // exists checks below.
    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);

    IFolder folder = project.getFolder(Constants.MYFOLDER);
    if (folder.exists()) {
      System.out.println("[MyFolder] exists.");
      IFile recipeFile = folder.getFile("recipe.txt");
      IFile itemFile = folder.getFile("item.txt");
      if (!(recipeFile.exists() && itemFile.exists())) {
        System.out.println("file not found. (recipe.txt or item.txt)");
        errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
      } else {
        Reader reader = new InputStreamReader(recipeFile.getContents());
        Reader itemReader = new InputStreamReader(itemFile.getContents());
        LinkedMap items = FileIOUtils.readItemData(itemReader);
        LinkedMap synths = FileIOUtils.readRecipeData(reader);
        // Items must be read before this call, since the recipes are combined with the item map
        // before either is stored.
        FileIOUtils.fillSynthNameBeans(synths, items);
        project.setSessionProperty(
            new QualifiedName(null, Constants.SESSION_SYNTH), synths);
        project.setSessionProperty(
            new QualifiedName(null, Constants.SESSION_ITEM), items);
      }
    } else {
      // A missing folder is created empty and nothing is stored in the session, so the user is
      // asked to run the network update first.
      folder.create(true, true, monitor);
      System.out.println("file not found. (new folder)");
      errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
    }
  }

  /**
   * セッションの読み込み（最新セッション）
   * @param root
   * @param monitor
   * @throws CoreException
   * @throws IOException
   */
  private void makeProjectSession(
      IWorkspaceRoot root, IProgressMonitor monitor)
      throws CoreException, IOException {
    // ファイル操作とセッション生成.
    IProject project = root.getProject(Constants.MYPROJECT);
    if (!project.exists()) {
      project.create(monitor);
      project.open(monitor);
    }
    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);

    // 特定の命名規則にそったファイルのうち最新のものから読み込む.
    IFolder folder = project.getFolder(Constants.MYFOLDER);
    if (folder.exists()) {
      System.out.println("[MyFolder] exists.");
      // A non-null date from parseDateFilename means the name matched that prefix's pattern;
      // non-matching files are ignored.
      List recipeFileDates = new ArrayList();
      List itemFileDates = new ArrayList();
      IResource[] resources = folder.members();
      for (int i = 0; i < resources.length; i++) {
        if (resources[i] instanceof IFile) {
          IFile file = (IFile) resources[i];
          String fileName = file.getName();
          Date recipeDate = DateUtils.parseDateFilename("recipe", fileName);
          Date itemDate = DateUtils.parseDateFilename("item", fileName);
          if (recipeDate != null) {
            recipeFileDates.add(recipeDate);
          }
          if (itemDate != null) {
            itemFileDates.add(itemDate);
          }
        }
      }
      // Newest dates are chosen independently, so a recipe file and an item file with different
      // dates can be paired; an empty list gives null and stops the load.
      Date recipeLatest = DateUtils.latestDate(recipeFileDates);
      Date itemLatest = DateUtils.latestDate(itemFileDates);
      if (recipeLatest == null) {
        System.out.println("file not found. (recipe.txt)");
        errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
        return;
      }
      if (itemLatest == null) {
        System.out.println("file not found. (item.txt)");
        errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
        return;
      }
      // The file name is rebuilt from the date, so the exists check below catches a date that
      // formatDate does not turn back into the same name.
      IFile recipeFile = folder.getFile(
          "recipe." + DateUtils.formatDate(recipeLatest) + ".txt");
      IFile itemFile = folder.getFile(
          "item." + DateUtils.formatDate(itemLatest) + ".txt");
      if (!(recipeFile.exists() && itemFile.exists())) {
        System.out.println("file not found. (recipe.txt or item.txt)");
        errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
      } else {
        // データ読み込み.
        Reader reader = new InputStreamReader(recipeFile.getContents());
        Reader itemReader = new InputStreamReader(itemFile.getContents());
        LinkedMap items = FileIOUtils.readItemData(itemReader);
        LinkedMap synths = FileIOUtils.readRecipeData(reader);
        FileIOUtils.fillSynthNameBeans(synths, items);
        // 価格ファイル読み込み.
        IFile priceFile = folder.getFile(Constants.PRICEDATAFILE);
        if (priceFile.exists()) {
          Reader priceReader = new InputStreamReader(priceFile.getContents());
          FileIOUtils.addItemPriceBeanFromReader(items, priceReader);
        }
        // データ更新
        project.setSessionProperty(
            new QualifiedName(null, Constants.SESSION_SYNTH), synths);
        project.setSessionProperty(
            new QualifiedName(null, Constants.SESSION_ITEM), items);
      }
    } else {
      folder.create(true, true, monitor);
      System.out.println("file not found. (new folder)");
      errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
    }
  }

  private void initializeListener() {
    Table table = viewer.getTable();
    // Each column gets its own adapter, so each column keeps its own reverse flag.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      table.getColumn(i).addSelectionListener(
          new ColumnSortAdapter(viewer, header, i));
    }
  }

  /**
   * The predicate field lives as long as the action, so the dialog reopens with the previous
   * search criteria.
   */
  private static final class SearchAction extends Action {
    private SynthPredicate predicate;
    final SynthView synthView;

    SearchAction(SynthView synthView) {
      this.synthView = synthView;
    }

    public void run() {
      log.debug("search action");
      // Created lazily on the first search.
      if (predicate == null) {
        predicate = new SynthPredicate();
      }
      IWorkbench workbench = PlatformUI.getWorkbench();
      IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
      Shell shell = window.getShell();
      SearchDialog dlg = new SearchDialog(predicate, shell);
      int ret = dlg.open();
      System.out.println("コード " + ret + " で終了しました");
      if (ret == Window.OK) {
        // すべてのフィルタを削除
        for (int i = 0; i < synthView.viewer.getFilters().length; ++i) {
          synthView.viewer.removeFilter(synthView.viewer.getFilters()[i]);
        }
        // Predicateを更新して、Viewerに登録.
        predicate = dlg.getPredicate();
        synthView.viewer.addFilter(new PredicateViewerFilter(predicate));
        // ソート条件も設定.ただし、kindが0〜8の場合のみ.
        int kind = predicate.getKind();
        // Kinds 0 to 8 pick property skillCap0 to skillCap8, e.g. kind 3 sorts by skillCap3; any
        // other kind keeps the current sorter.
        if (kind >= 0 && kind <= 8) {
          synthView.viewer.setSorter(new BeanViewerSorter("skillCap" + kind));
        }
      }
      // Runs whether the dialog was confirmed or cancelled, reloading session data; then any
      // pending error is shown and cleared.
      synthView.refresh();
      synthView.showStatusbar(synthView.errorMessage, true);
      synthView.errorMessage = null;
    }
  }

  /**
   * A null message clears the status line by setting an empty message; otherwise error selects
   * setErrorMessage instead of setMessage.
   */
  private void showStatusbar(String message, boolean error) {
    IWorkbenchWindow iw   = getViewSite().getWorkbenchWindow();
    IWorkbench workbench = iw.getWorkbench();
    WorkbenchWindow workbenchWindow =
        (WorkbenchWindow) workbench.getActiveWorkbenchWindow();
    IActionBars bars = workbenchWindow.getActionBars();
    IStatusLineManager lineManager = bars.getStatusLineManager();
    if (message != null) {
      if (error) {
        lineManager.setErrorMessage(message);
      } else {
        lineManager.setMessage(message);
      }
    } else {
      lineManager.setMessage("");
    }
  }

  private static final class ClearFilterAction extends Action {
    final SynthView synthView;

    ClearFilterAction(SynthView synthView) {
      this.synthView = synthView;
    }

    public void run() {
      log.debug("clear filter action");
      for (int i = 0; i < synthView.viewer.getFilters().length; ++i) {
        synthView.viewer.removeFilter(synthView.viewer.getFilters()[i]);
      }
    }
  }


  /**
   * テーブル再表示アクション.
   */
  private static class RefreshAction extends Action {
    final SynthView synthView;

    RefreshAction(SynthView synthView) {
      this.synthView = synthView;
    }

    /**
     * Reloads whatever maps are currently in the project's session properties and resets the table
     * input.
     */
    public void run() {
      synthView.refresh();
    }
  }

  /**
   * テーブルカラムをクリックした時のソート機能設定.
   */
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
      // Resolved once from the header map, e.g. column 3 gives "itemMaxPrice".
      key = (String) header.getValue(column);
    }

    public void widgetSelected(SelectionEvent e) {
      // The current flag is passed and then toggled, so clicks on one column pass false, true,
      // false and so on; clicking another column does not reset this one.
      viewer.setSorter(new BeanViewerSorter(key, reverse));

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
   * テーブルのカラム自動リサイズ
   * @param table Tableオブジェクト
   */
  private void resizeColumn(Table table) {
    // Packs every column to fit the current content after new input is set.
    TableColumn columns[] = table.getColumns();
    for (int i = 0; i < columns.length; ++i) {
      columns[i].pack();
    }
  }

  private void hookContextMenu() {
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The menu is emptied before each showing, so fillContextMenu rebuilds it every time.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        SynthView.this.fillContextMenu(manager);
      }
    });
    Menu menu = menuMgr.createContextMenu(viewer.getControl());
    viewer.getControl().setMenu(menu);
    // Registering with the site lets other plug-ins contribute at the "additions" separator.
    getSite().registerContextMenu(menuMgr, viewer);
  }

  private void hookDoubleClickAction() {
    viewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        // doubleClickAction is created in makeActions, which createPartControl calls before this
        // listener can fire.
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
    manager.add(refreshAction);
    manager.add(new Separator());
    manager.add(searchAction);
    manager.add(clearFilterAction);
  }

  private void fillContextMenu(IMenuManager manager) {
    manager.add(refreshAction);
    manager.add(searchAction);
    manager.add(clearFilterAction);
    // Other plug-ins can contribute their actions here
    manager.add(new Separator("additions"));
  }

  private void fillLocalToolBar(IToolBarManager manager) {
    manager.add(refreshAction);
    manager.add(searchAction);
    manager.add(clearFilterAction);
  }

  private void makeActions() {
    refreshAction = new RefreshAction(this);
    refreshAction.setText("reflesh");
    refreshAction.setToolTipText("reflesh table input");
    refreshAction.setImageDescriptor(
        PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
            ISharedImages.IMG_TOOL_BACK));
    // Resolves the icon path relative to the plug-in through FPlugin's find.
    URL urlRefresh = FPlugin.getInstance().find(new Path("icons/synced.gif"));
    refreshAction.setImageDescriptor(
        ImageDescriptor.createFromURL(urlRefresh));

    searchAction = new SearchAction(this);
    searchAction.setText("search");
    searchAction.setToolTipText("search tooltip");
    URL urlSearch = FPlugin.getInstance().find(new Path("icons/search.gif"));
    searchAction.setImageDescriptor(
        ImageDescriptor.createFromURL(urlSearch));

    clearFilterAction = new ClearFilterAction(this);
    clearFilterAction.setText("clear filter");
    clearFilterAction.setToolTipText("remove all filters");
    URL urlClear = FPlugin.getInstance().find(new Path("icons/clear_co.gif"));
    clearFilterAction.setImageDescriptor(
        ImageDescriptor.createFromURL(urlClear));

    doubleClickAction = new Action() {
      public void run() {
        ISelection selection = viewer.getSelection();
        // Takes only the first selected row, whatever the table's sort order.
        Object obj = ((IStructuredSelection) selection).getFirstElement();
        showMessage("Double-click detected on " + obj.toString());
      }
    };
  }

  final void showMessage(String message) {
    MessageDialog.openInformation(
        viewer.getControl().getShell(),
        "Synth Table",
        message);
  }

  /**
   * ビューアにフォーカスを渡し、保留中のエラーをステータスバーに表示する.
   */
  public void setFocus() {
    // Shows a pending error each time the view gains focus, then clears it so it appears once.
    viewer.getControl().setFocus();
    showStatusbar(errorMessage, true);
    errorMessage = null;
  }

  /**
   * 現在のセッションデータをviewerに設定する.
   */
  public void refresh() {
    // セッションからデータを取得する.
    try {
      // A CoreException is only printed; a field whose read did not complete keeps its previous
      // value.
      setSessionData();
    } catch (CoreException e) {
      e.printStackTrace();
    }
    // 読み込んだデータをTableに貼り付ける.
    if (synths != null) {
      // Input is the recipe map's values; the sorter and filters, not map order, decide what is
      // shown and in which order.
      viewer.setInput(synths.values());
      resizeColumn(viewer.getTable());
      viewer.refresh();
    }
  }

  /**
   * セッションプロパティを参照してitems, synthsを設定する.
   */
  private void setSessionData() throws CoreException {
    // Reads the same project and keys that makeProjectSession writes; getSessionProperty gives
    // null for a key never set.
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    IProject project = root.getProject(Constants.MYPROJECT);
    synths = (LinkedMap) project.getSessionProperty(
        new QualifiedName(null, Constants.SESSION_SYNTH));
    items = (LinkedMap) project.getSessionProperty(
        new QualifiedName(null, Constants.SESSION_ITEM));
  }

  /**
   * Set items.
   * @param items items
   */
  public void setItems(LinkedMap items) {
    // Neither setter updates the viewer, and the next refresh overwrites both fields from the
    // session properties.
    this.items = items;
  }

  public LinkedMap getItems() {
    return items;
  }

  /**
   * Set synths.
   * @param synths synths
   */
  public void setSynths(LinkedMap synths) {
    this.synths = synths;
  }

  public LinkedMap getSynths() {
    return synths;
  }
}
