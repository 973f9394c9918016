package jp.quadevex.ffplug.rcp.views;

import java.lang.reflect.Field;

import jp.quadevex.ffplug.rcp.actions.NetworkUpdateAction;
import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.data.SynthPriceBean;

import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Test fragment code (tests only): the workbench starts it once the window is open. It does the
 * jobs through the running program, prints "JOB name ok" or "JOB name FAILED: ..." for ProgramIT,
 * then closes the workbench.
 */
public class JobsProbe implements IStartup {

    private IWorkbench workbench;
    private IWorkbenchPage page;

    public void earlyStartup() {
        workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                page = workbench.getWorkbenchWindows()[0].getActivePage();
                SynthView synthView = (SynthView) page.findView("jp.quadevex.ffplug.rcp.views.SynthView");
                report("started", synthView != null);
                try {
                    runJobs(synthView);
                } catch (Throwable e) {
                    e.printStackTrace();
                    report("probe", false);
                }
                workbench.close();
            }
        });
    }

    private void runJobs(SynthView synthView) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(Constants.MYPROJECT);
        // ファイル > ネットワーク更新
        NetworkUpdateAction update = new NetworkUpdateAction();
        update.init(page.getWorkbenchWindow());
        update.run(null);
        IFolder folder = project.getFolder(Constants.MYFOLDER);
        LinkedMap synths = (LinkedMap) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_SYNTH));
        report("networkUpdate", folder.members().length == 2 && synths != null && synths.size() == 15);

        // 合成レシピ: reflesh
        synthView.refresh();
        report("recipeTable", synthView.viewer.getTable().getItemCount() == 15);

        // selecting アッシュ材 (recipe 1: three HQ results) fills the item view
        page.activate(synthView);
        SynthPriceBean ash = (SynthPriceBean) synths.get(new Integer(1));
        synthView.viewer.setSelection(new StructuredSelection(ash), true);
        flush();
        TargetItemView itemView = (TargetItemView) page.findView("jp.quadevex.ffplug.rcp.views.ItemView");
        report("itemView", itemView.viewer.getTable().getItemCount() == 4
                && itemView.viewer.getElementAt(0) == ash.getItem());

        // the search view filters the recipe table by text
        SearchView searchView = (SearchView) page.showView("jp.quadevex.ffplug.rcp.views.SearchView");
        Object form = field(searchView, "searchComposite");
        ((Text) field(form, "text")).setText("銅");
        ((Action) field(searchView, "searchAction")).run();
        flush();
        int rows = synthView.viewer.getTable().getItemCount();
        boolean allMatch = rows == 5;
        for (int i = 0; i < rows; i++) {
            SynthPriceBean row = (SynthPriceBean) synthView.viewer.getElementAt(i);
            allMatch &= row.getItemName().indexOf("銅") != -1;
        }
        report("search", allMatch);

        // double-clicking a row opens the message dialog, which is closed here as it opens
        final String[] message = new String[1];
        final Display display = workbench.getDisplay();
        display.timerExec(500, new Runnable() {
            public void run() {
                Shell[] shells = display.getShells();
                for (int i = 0; i < shells.length; i++) {
                    if ("Synth Table".equals(shells[i].getText())) {
                        message[0] = shells[i].getText();
                        shells[i].close();
                    }
                }
            }
        });
        synthView.viewer.getTable().setSelection(0);
        synthView.viewer.getTable().notifyListeners(SWT.DefaultSelection, new Event());
        report("doubleClick", message[0] != null);
    }

    private void flush() {
        while (workbench.getDisplay().readAndDispatch()) {
            // 保留中のイベントを処理する
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void report(String job, boolean ok) {
        System.out.println("JOB " + job + (ok ? " ok" : " FAILED"));
    }
}
