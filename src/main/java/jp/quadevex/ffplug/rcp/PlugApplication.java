/*
 * Starts the application: creates the SWT display, runs the workbench with PlugWorkbenchAdvisor
 * until it closes, saves the workspace, then returns EXIT_OK.
 */
package jp.quadevex.ffplug.rcp;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * アプリケーションの起動クラス。Workbenchを作成して実行します。
 */
public class PlugApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new PlugWorkbenchAdvisor());
			// ワークスペースを保存して、次回起動時の復元処理を避ける
			ResourcesPlugin.getWorkspace().save(true, null);
			return IApplication.EXIT_OK;
		} finally {
			// Runs even when the workbench or the save throws, so the display is always released.
			display.dispose();
		}
	}

	public void stop() {
	}
}
