package jp.quadevex.ffplug.rcp.actions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

import jp.quadevex.ffplug.rcp.models.data.Constants;
import jp.quadevex.ffplug.rcp.models.data.FileIOUtils;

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
 * Workbench action that writes the item map held in the project session to the price data file in
 * the project folder.
 */
public class SaveAllAction implements IWorkbenchWindowActionDelegate {
  
  static Logger log = Logger.getLogger(SaveAllAction.class);

  private IWorkbenchWindow window;
  private IStatusLineManager lineManager;
  private String errorMessage;
  /**
   * The constructor.
   */
  public SaveAllAction() {
  }

  /**
   * Saves the item price data of the current session.
   */
  public void run(IAction action) {
    lineManager.setMessage("セーブ中...");

    final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

    IRunnableWithProgress op = new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) throws
                    InvocationTargetException, InterruptedException {
            try {
                saveAllFiles(root,monitor);
            } catch (CoreException e) {
                e.printStackTrace();
                errorMessage = "セーブに失敗しました。";
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "セーブに失敗しました。";
            } finally {
                monitor.done();
            }
        }
        
        /**
         * プロジェクト内のフォルダに価格データファイルを作成・更新する。
         */
        private void saveAllFiles(IWorkspaceRoot root,IProgressMonitor monitor) throws CoreException, IOException{
            IProject project = root.getProject(Constants.MYPROJECT);
            
            if (!project.exists()) {
                project.create(monitor);
                project.open(monitor);
            }
            
            // Refreshing before the exists() check keeps the workspace in step with the disk, so
            // an existing folder is not created again.
            project.refreshLocal(IResource.DEPTH_INFINITE,monitor);
            
            IFolder folder = project.getFolder(Constants.MYFOLDER);
            if (!folder.exists()) {
                folder.create(true, true, monitor);
            }
            
            //価格データファイルにセーブ
            IFile file = folder.getFile(Constants.PRICEDATAFILE);
            
            // This is the map that NetworkUpdateAction stored under the same key. It is absent if
            // no load has run in this session, and then the file is left as it is.
            LinkedMap items = (LinkedMap) project.getSessionProperty(new QualifiedName(null, Constants.SESSION_ITEM));
            if (items == null) {
                errorMessage = "データが読み込まれていません。";
                return;
            }
            // ワークスペース上のファイルの実体へ直接書き込む
            File f = file.getLocation().toFile();
            Writer writer = new FileWriter(f);

            FileIOUtils.saveItemPriceBean(items,writer,false);

            // The file was written outside the workspace API. This refresh makes the workspace
            // notice the new contents.
            project.refreshLocal(IResource.DEPTH_INFINITE,monitor);
        }
        
    };

    try {
        // Forked and not cancelable, as in the network update. The status message below is set
        // only after the save returns.
        new ProgressMonitorDialog(window.getShell()).run(true,false,op);
    } catch (InvocationTargetException ite) {
        ite.printStackTrace();
        errorMessage = "セーブに失敗しました。";
    } catch (InterruptedException ie) {
        ie.printStackTrace();
    }

    if (errorMessage != null) {
        lineManager.setErrorMessage(errorMessage);
        errorMessage = null;
    } else {
        lineManager.setMessage("セーブが完了しました。");
    }
  }
  /**
   * Selection in the workbench has been changed. We 
   * can change the state of the 'real' action here
   * if we want, but this can only happen after 
   * the delegate has been created.
   * @see IWorkbenchWindowActionDelegate#selectionChanged
   */
  public void selectionChanged(IAction action, ISelection selection) {
  }

  /**
   * We can use this method to dispose of any system
   * resources we previously allocated.
   * @see IWorkbenchWindowActionDelegate#dispose
   */
  public void dispose() {
  }

  /**
   * Caches the window and looks up the status line manager.
   * @see IWorkbenchWindowActionDelegate#init
   */
  public void init(IWorkbenchWindow window) {
    this.window = window;
    WorkbenchWindow ww = (WorkbenchWindow) this.window;
    lineManager = ww.getActionBars().getStatusLineManager();
  }
}
