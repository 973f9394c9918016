/*
 * Drives the running program from inside the workbench and prints one result line per job for
 * ProgramIT. earlyStartup moves all the work onto the UI thread, finds the page and SynthView,
 * runs the jobs in a fixed order, then closes the workbench so that the program exits. The jobs
 * build on each other: the save and calc checks need nothing loaded, the network update loads the
 * recipe map that the later steps use, and the search leaves the filtered table that the
 * double-click reads.
 */
package jp.quadevex.ffplug.rcp.views;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import jp.quadevex.ffplug.rcp.actions.CalcAction;
import jp.quadevex.ffplug.rcp.actions.NetworkUpdateAction;
import jp.quadevex.ffplug.rcp.actions.SaveAllAction;
import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.data.SynthPriceBean;

import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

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
        // The workbench calls earlyStartup off the UI thread; syncExec blocks it until the jobs
        // finish on the UI thread, where widget access must happen.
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
        IFolder folder = project.getFolder(Constants.MYFOLDER);
        // ファイル > セーブ before any load keeps the price file and reports the failure
        String prices = "ITEM_ID\tITEM_NAME\tAH_S\tAH_B\tAH_W\tAH_J\tAH_U\tAHS_S\tAHS_B\tAHS_W\tAHS_J\tAHS_U"
                + "\tSHOP_SELL\tSHOP_BUY\tGUILD_SELL\tGUILD_BUY\n3\t銅鉱\t50\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\n";
        IFile priceFile = folder.getFile(Constants.PRICEDATAFILE);
        // IFile.create throws if the file already exists, which the fresh temporary workspace
        // avoids.
        priceFile.create(new ByteArrayInputStream(prices.getBytes("UTF-8")), true, null);
        SaveAllAction save = new SaveAllAction();
        // Each action gets the window through init before run is called with a null action
        // argument.
        save.init(page.getWorkbenchWindow());
        save.run(null);
        // Passes only if the file's bytes are unchanged and the status line shows the not-loaded
        // message.
        report("saveBeforeLoad", prices.equals(new String(Files.readAllBytes(priceFile.getLocation().toFile().toPath()), "UTF-8"))
                && "データが読み込まれていません。".equals(statusText()));

        // ファイル > 価格計算 before any load reports the failure
        CalcAction calc = new CalcAction();
        calc.init(page.getWorkbenchWindow());
        calc.run(null);
        report("calcBeforeLoad", "計算処理に失敗しました。".equals(statusText()));

        // ファイル > ネットワーク更新
        NetworkUpdateAction update = new NetworkUpdateAction();
        update.init(page.getWorkbenchWindow());
        update.run(null);
        LinkedMap synths = (LinkedMap) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_SYNTH));
        // Expects three resources in the data folder and a recipe map of 15 under the session
        // property key the program uses.
        report("networkUpdate", folder.members().length == 3 && synths != null && synths.size() == 15);

        // 合成レシピ: reflesh
        synthView.refresh();
        report("recipeTable", synthView.viewer.getTable().getItemCount() == 15);

        // selecting アッシュ材 (recipe 1: three HQ results) fills the item view
        page.activate(synthView);
        SynthPriceBean ash = (SynthPriceBean) synths.get(new Integer(1));
        synthView.viewer.setSelection(new StructuredSelection(ash), true);
        flush();
        TargetItemView itemView = (TargetItemView) page.findView("jp.quadevex.ffplug.rcp.views.ItemView");
        // Four rows: the recipe's product first, the same object as ash.getItem(), then its three
        // HQ results.
        report("itemView", itemView.viewer.getTable().getItemCount() == 4
                && itemView.viewer.getElementAt(0) == ash.getItem());

        // a selection after the item view is closed logs no error
        final int[] errors = new int[1];
        // Counts ERROR statuses logged while the item view is hidden and another recipe is
        // selected; the one-element array lets the anonymous class change the count.
        ILogListener errorCounter = new ILogListener() {
            public void logging(IStatus status, String plugin) {
                if (status.matches(IStatus.ERROR)) errors[0]++;
            }
        };
        Platform.addLogListener(errorCounter);
        page.hideView(itemView);
        synthView.viewer.setSelection(new StructuredSelection(synths.get(new Integer(2))), true);
        flush();
        Platform.removeLogListener(errorCounter);
        report("itemViewClosed", errors[0] == 0);

        // the search view filters the recipe table by text
        SearchView searchView = (SearchView) page.showView("jp.quadevex.ffplug.rcp.views.SearchView");
        // The search form, its text field and the search action are private, so they are reached
        // by reflection.
        Object form = field(searchView, "searchComposite");
        ((Text) field(form, "text")).setText("銅");
        ((Action) field(searchView, "searchAction")).run();
        flush();
        int rows = synthView.viewer.getTable().getItemCount();
        // Exactly five rows must remain, and each product name must contain 銅.
        boolean allMatch = rows == 5;
        for (int i = 0; i < rows; i++) {
            SynthPriceBean row = (SynthPriceBean) synthView.viewer.getElementAt(i);
            allMatch &= row.getItemName().indexOf("銅") != -1;
        }
        report("search", allMatch);

        // double-clicking a row opens the message dialog, which is closed here as it opens
        final String[] message = new String[1];
        final Display display = workbench.getDisplay();
        // A dialog's open blocks in its own event loop, so the close is scheduled beforehand:
        // after 500 ms the timer runs inside that loop, closes any shell titled "Synth Table" and
        // records the title.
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
        // SWT.DefaultSelection is the event a double-click sends to the table, which the viewer
        // turns into its double-click notification.
        synthView.viewer.getTable().notifyListeners(SWT.DefaultSelection, new Event());
        report("doubleClick", message[0] != null);
    }

    /** the status line's text, error or message, as the user sees it */
    private String statusText() {
        // Reaches the status line through the internal WorkbenchWindow class and returns the text
        // of the first CLabel among its children, or null if there is none.
        StatusLineManager line = ((WorkbenchWindow) page.getWorkbenchWindow()).getStatusLineManager();
        Control[] children = ((Composite) line.getControl()).getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof CLabel) {
                return ((CLabel) children[i]).getText();
            }
        }
        return null;
    }

    private void flush() {
        // readAndDispatch returns false once no event is waiting, so the loop ends without
        // sleeping.
        while (workbench.getDisplay().readAndDispatch()) {
            // 保留中のイベントを処理する
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own runtime class, not in its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void report(String job, boolean ok) {
        // Printed to standard output, where ProgramIT looks for these lines.
        System.out.println("JOB " + job + (ok ? " ok" : " FAILED"));
    }
}
