/*
 * Downloads dated recipe and item data files into a workspace folder, then parses the newest local
 * copies into maps held as project session properties. run() hands the work to a progress dialog,
 * which runs it on a separate thread. networkUpdateProject scans the folder for dated file names
 * and calls networkUpdateBeforeDate once per prefix to fetch anything newer. It then reads the
 * newest pair of files, applies stored prices and publishes the maps. The worker reports failures
 * through the errorMessage field, which run() shows on the status line after the dialog returns.
 * init must be called before run, since run uses the window and status line manager it stores.
 */
package jp.quadevex.ffplug.rcp.actions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.data.DateUtils;
import jp.quadevex.ffplug.rcp.models.data.FileIOUtils;

import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Workbench action that refreshes the recipe and item data from the network and loads it for the
 * current session.
 */
public class NetworkUpdateAction implements IWorkbenchWindowActionDelegate {
  
    private IWorkbenchWindow window;
    private IStatusLineManager lineManager;
    /**
     * Set by the worker thread and read by run() only after the dialog has returned; cleared once
     * it has been displayed.
     */
    private String errorMessage;
    private String infoMessage;
  
    public void run(IAction action) {
        // Clears any error left on the status line by an earlier run, so only this run's outcome
        // is shown.
        lineManager.setErrorMessage("");
        lineManager.setMessage("ネットワーク更新中...");

        // Starts from null so that only failures from this run are reported below.
        errorMessage = null;

        final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws
                        InvocationTargetException, InterruptedException {
                // Core and IO failures are printed and reported on the status line.
                try {
                    // Every path ends in monitor.done() through the finally block, whether the
                    // update succeeds or throws.
                    networkUpdateProject(root,monitor);
                } catch (CoreException e) {
                    e.printStackTrace();
                    errorMessage = "ネットワーク更新に失敗しました。";
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = "ネットワーク更新に失敗しました。";
                } finally {
                    monitor.done();
                }
            }
            
            private void dummy(IWorkspaceRoot root,IProgressMonitor monitor) throws CoreException, IOException {
                monitor.beginTask("時間の掛かる処理を行っています…", 100);
                for (int i = 0; i < 100; i++) {
                    monitor.subTask(String.valueOf(i) + "%");
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    monitor.worked(1);
                }
                
                String fileName = "item20050228.txt";
                URL url = new URL(Constants.RECIPE_URL_BASE + fileName);
                URLConnection conn = url.openConnection();
                
                File baseFile = new File(fileName);
                
                monitor.done();
            }

            private void networkUpdateProject(IWorkspaceRoot root,IProgressMonitor monitor) throws CoreException, IOException {
                IProject project = root.getProject(Constants.MYPROJECT);

                if (!project.exists()) {
                    project.create(monitor);
                    project.open(monitor);
                }
                
                // Refreshes the whole tree so that files changed on disk outside the workbench are
                // seen by folder.members() below.
                project.refreshLocal(IResource.DEPTH_INFINITE, monitor);

                IFolder folder = project.getFolder(Constants.MYFOLDER);
                if (folder.exists()) {
                    System.out.println("[MyFolder] exists.");

                    List recipeFileDates = new ArrayList();
                    List itemFileDates = new ArrayList();
                    
                    IResource[] resources = folder.members();
                    for (int i = 0; i < resources.length; i++) {
                        if (resources[i] instanceof IFile) {
                            IFile file = (IFile) resources[i];
                            String fileName = file.getName();
                            
                            // Each file name is tested against both prefixes; a name that does not
                            // match a prefix gives null and is not collected for it.
                            Date recipe = DateUtils.parseDateFilename("recipe",fileName);
                            Date item = DateUtils.parseDateFilename("item",fileName);
                            
                            if (recipe != null){
                                recipeFileDates.add(recipe);
                            }
                            if (item != null) {
                                itemFileDates.add(item);
                            }
                        }
                    }
                    
                    // Null when no matching file was found, as the checks below assume;
                    // networkUpdateBeforeDate then searches from a fixed early date.
                    Date recipeLatest = DateUtils.latestDate(recipeFileDates);
                    Date itemLatest = DateUtils.latestDate(itemFileDates);

                    if (recipeLatest == null) {
                        System.out.println("file not found. (recipe.txt)");
                    }
                    if (itemLatest == null) {
                        System.out.println("file not found. (item.txt)");
                    }
                    
                    Date newLatestRecipeDate = networkUpdateBeforeDate(folder,monitor,Constants.RECIPE_URL_BASE,"recipe",recipeLatest);
                    Date newLatestItemDate = networkUpdateBeforeDate(folder,monitor,Constants.RECIPE_URL_BASE,"item",itemLatest);
                    
                    // A successful download replaces the local date. Null means nothing newer was
                    // fetched, so the newest local file is kept.
                    if (newLatestRecipeDate != null) recipeLatest = newLatestRecipeDate;
                    if (newLatestItemDate != null) itemLatest = newLatestItemDate;
                    
                    // Reached only when the folder held no file for this prefix and every download
                    // attempt failed.
                    if (recipeLatest == null) {
                        errorMessage = "ファイルを取得できませんでした。";
                        return;
                    }
                    if (itemLatest == null) {
                        errorMessage = "ファイルを取得できませんでした。";
                        return;
                    }
                    
                    // Rebuilds the names in the same "prefix.date.txt" form that
                    // networkUpdateBeforeDate uses when saving downloads.
                    IFile recipeFile = folder.getFile("recipe." + DateUtils.formatDate(recipeLatest) + ".txt");
                    IFile itemFile = folder.getFile("item." + DateUtils.formatDate(itemLatest) + ".txt");
                    
                    if (!recipeFile.exists() || !itemFile.exists()) {
                        System.out.println("file not found. (recipe.txt or item.txt)");
                        errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
                        return;
                    }
                    
                    Reader recipeReader = new InputStreamReader(recipeFile.getContents());
                    Reader itemReader = new InputStreamReader(itemFile.getContents());
                    
                    LinkedMap items = FileIOUtils.readItemData(itemReader);
                    LinkedMap synths = FileIOUtils.readRecipeData(recipeReader);

                    // Needs both maps already read, since it fills the recipe entries from the
                    // item map.
                    FileIOUtils.fillSynthNameBeans(synths,items);

                    // Prices are optional: when the price file is absent, the items keep only what
                    // the item file supplied.
                    IFile file = folder.getFile(Constants.PRICEDATAFILE);
                    if (file.exists()) {
                        Reader reader = new InputStreamReader(file.getContents());
                        FileIOUtils.addItemPriceBeanFromReader(items,reader);
                    }
                    
                    // Publishing the maps here makes them available to other actions;
                    // SaveAllAction reads the item map back under the same SESSION_ITEM key.
                    project.setSessionProperty(new QualifiedName(null, Constants.SESSION_SYNTH), synths);
                    project.setSessionProperty(new QualifiedName(null, Constants.SESSION_ITEM), items);
                    
                } else {
                    // On the first run the folder is only created and nothing is downloaded, so
                    // the user must run the update again to fetch data.
                    folder.create(true, true, monitor);
                    System.out.println("file not found. (new folder)");
                    errorMessage = "データファイルが存在しません。ネットワーク更新を実行して下さい。";
                    return;
                }
            }
            
            // Tries candidate dates from the last Monday backwards, moving one step with
            // DateUtils.lastWeekDay after each failure. It returns the first date whose file was
            // downloaded and stored in the folder, or null. It stops early when the candidate is
            // no longer after latest, and it makes at most NETWORK_UPDATE_RETRY_LIMIT attempts.
            private Date networkUpdateBeforeDate(IFolder folder,IProgressMonitor monitor,String urlBase,String prefix,Date latest) {
                Date monday = DateUtils.lastMonday(DateUtils.getNowDate());
                // With no local file, an early fixed date makes every candidate newer, so the
                // retry limit alone bounds the search.
                if (latest == null) latest = DateUtils.parseDate("19900101");
                
                for (int i = 0; i < Constants.NETWORK_UPDATE_RETRY_LIMIT; i++) {
                    // Once the local copy is as recent as the candidate date, there is nothing
                    // newer to fetch.
                    if (!latest.before(monday)) break;
                    
                    System.out.println("monday = [" + monday + "]");
                    
                    String fileName = prefix + "." + DateUtils.formatDate(monday) + ".txt";
                    String urlStr = urlBase + fileName;
                    System.out.println("urlStr = [" + urlStr + "]");
                    
                    try {
                        URL url = new URL(urlStr);
                        URLConnection conn = url.openConnection();
                        BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
                        
                        IFile file = folder.getFile(fileName);
                        // IFile.create fails with a CoreException when the resource already
                        // exists. That case is handled like any other failure below.
                        file.create(inStream,true,monitor);
                        
                        return monday;
                    } catch (IOException ioe) {
                        System.out.println(ioe);
                    } catch (CoreException ce) {
                        ce.printStackTrace();
                    }
                    monday = DateUtils.lastWeekDay(monday);
                }
                
                return null;
            }
        };

        try {
            // Forks the operation to another thread (fork=true) without a cancel button
            // (cancelable=false). The modal dialog returns only when the operation finishes, so
            // errorMessage is final when read below.
            new ProgressMonitorDialog(window.getShell()).run(true,false,op);
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
            errorMessage = "ネットワーク更新に失敗しました。";
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // Order of precedence: an error, then an info message, then the default completion text.
        // Each message is cleared once shown so it cannot leak into the next run.
        if (errorMessage != null) {
            lineManager.setErrorMessage(errorMessage);
            errorMessage = null;
        } else if (infoMessage != null) {
            lineManager.setMessage(infoMessage);
            infoMessage = null;
        } else {
            lineManager.setMessage("ネットワーク更新が完了しました。");
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    /**
     * Runs before run(), which depends on lineManager being set here. The status line is taken
     * from the given window through the WorkbenchWindow class.
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
        WorkbenchWindow ww = (WorkbenchWindow) this.window;
        lineManager = ww.getActionBars().getStatusLineManager();
    }

}
