/*
 * Configures the workbench for the application: it names the perspective the first window opens
 * with, fills the menu bar with a File and a Window menu when the workbench asks for a menu bar,
 * and sets the first window's size before it opens. The two menus are built by private helpers and
 * added in File then Window order, which is the order they appear in the bar.
 */
package jp.quadevex.ffplug.rcp;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * アプリケーションのWorkbenchの機能の実装を提供します。
 */
public class PlugWorkbenchAdvisor extends WorkbenchAdvisor {

	public String getInitialWindowPerspectiveId() {
		return "jp.quadevex.ffplug.rcp.perspective"; //$NON-NLS-1$
	}

	/**
	 * ActionBarsの配置コンテンツを作成します。
	 */
	public void fillActionBars(final IWorkbenchWindow window, final IActionBarConfigurer configurer,
			final int flags) {

		// フラグにメニューバーの作成が含まれているか
		if ((flags & FILL_MENU_BAR) != 0) {
			// MenuManagerインスタンスの取得
			final IMenuManager menubar = configurer.getMenuManager();
			// MenuManagerへMenuManagerを追加
			menubar.add(createFileMenuManager(window));
			menubar.add(createWindowMenuManager(window));
		}
	}

	/**
	 * 「ファイル」メニューとそのアクションを作成して返します。
	 * 
	 * @param window このメニューを使用するウィンドウ
	 * @return 「ファイル」メニュー
	 */
	private MenuManager createFileMenuManager(final IWorkbenchWindow window) {

		// MenuManager "ファイル"の作成
		final MenuManager menu = new MenuManager("ファイル(&F)", "file"); //$NON-NLS-1$
		// メニューマネージャーへグループの追加
		menu.add(new GroupMarker("fileStart"));
		// メニューマネージャーへ追加項目のグループを追加
		menu.add(new GroupMarker("additions"));

		// メニューマネージャーへ終了アクションを追加
		menu.add(ActionFactory.QUIT.create(window));
		// メニューマネージャーへグループの追加
		menu.add(new GroupMarker("fileEnd"));

		// The group markers around Quit give fileStart, additions and fileEnd as anchor names
		// where other contributions can insert items into this menu.
		return menu;
	}

	/**
	 * 「ウィンドウ」メニューとそのアクションを作成して返します。
	 * 
	 * @param window このメニューを使用するウィンドウ
	 * @return 「ウィンドウ」メニュー
	 */
	private MenuManager createWindowMenuManager(IWorkbenchWindow window) {
		MenuManager menu = new MenuManager("ウィンドウ(&W)", "window"); //$NON-NLS-1$

		menu.add(ActionFactory.OPEN_NEW_WINDOW.create(window));

		MenuManager showViewMenu = new MenuManager("ビューの表示(&V)"); //$NON-NLS-1$
		// VIEWS_SHORTLIST fills this submenu with a short list of views the window can show; the
		// list is built by the workbench, not here.
		showViewMenu.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		menu.add(showViewMenu);

		// ウィンドウ・メニュー
		menu.add(ContributionItemFactory.OPEN_WINDOWS.create(window));

		return menu;
	}

	/**
	 * WorkbenchWindowが開く前に行う詳細設定を実施します。
	 */
	public void preWindowOpen(final IWorkbenchWindowConfigurer configurer) {

		super.preWindowOpen(configurer);
		// Width 600 and height 400 pixels, set after the default setup from super so this size is
		// the one used.
		configurer.setInitialSize(new Point(600, 400));
	}
}
