/*
 * Recalculates all prices as a workbench window action: run reads the synthesis and item maps from
 * session properties of the application's project, hands both to CalcUtils.calcAllPrice, and
 * stores them back. The work runs in a progress dialog on a forked thread, while failures are
 * collected in the errorMessage field and reported on the status line after the dialog returns.
 * init must be called before run, since run uses the window and the status line manager that init
 * stores.
 */
package jp.quadevex.ffplug.rcp.actions;

import java.lang.reflect.InvocationTargetException;

import jp.quadevex.ffplug.rcp.models.data.CalcUtils;
import jp.quadevex.ffplug.rcp.models.data.Constants;

import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.core.resources.IProject;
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
 * 合成/アイテム等の全値段を計算するアクション
 */
public class CalcAction implements IWorkbenchWindowActionDelegate {
   private IWorkbenchWindow window;

   private IStatusLineManager lineManager;

   /**
    * Set by the worker thread or by run when a step fails; run reads it after the dialog closes,
    * shows it, and resets it to null so the next run starts without an error.
    */
   private String errorMessage;

   /**
    * コンストラクタ初期化
    */
   public CalcAction() {
      super();
   }

   /**
    * 解放
    */
   public void dispose() {
      // 何もしない
   }

   /**
    * ウィンドウとステータスラインを設定
    * 
    * @param window セットするウィンドウ
    */
   public void init(final IWorkbenchWindow window) {
      this.window = window;
      // The status line is taken from the given window, and the cast ties this to the workbench's
      // internal window class.
      final WorkbenchWindow workbenchWindow = (WorkbenchWindow) window;
      this.lineManager = workbenchWindow.getActionBars()
            .getStatusLineManager();
   }

   /**
    * {@inheritDoc} アクションの処理をプログレスバーに詳細を付けて実行
    * 
    * @param action the action
    */
   public void run(final IAction action) {
      // Shown before the dialog opens; replaced by the error or the completion message at the end
      // of run.
      this.lineManager.setMessage("計算中...");
      // Captured as a final local so the anonymous runnable below can reach it.
      final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

      final IRunnableWithProgress op = new IRunnableWithProgress() {
         /**
          * {@inheritDoc} 処理本体
          * 
          * @param monitor 進行モニタ
          * @throws InvocationTargetException 呼び出しターゲット例外
          * @throws InterruptedException 割り込み例外
          */
         public void run(final IProgressMonitor monitor)
               throws InvocationTargetException, InterruptedException {
            try {
               calculatePrice(root, monitor);
            } catch (final CoreException e) {
               e.printStackTrace();
               CalcAction.this.errorMessage = "計算処理に失敗しました。";
            } finally {
               monitor.done();
            }
         }

         /**
          * 計算処理本体
          * 
          * @param root ワークスペースのルート
          * @param monitor 進行モニタ
          * @throws CoreException リソース操作の例外
          */
         private void calculatePrice(final IWorkspaceRoot root, final IProgressMonitor monitor)
               throws CoreException {
            // プロジェクトを取得
            final IProject project = root.getProject(Constants.MYPROJECT);
            // A missing project is created and then opened; an existing but closed project is not
            // opened here.
            if (!project.exists()) {
               project.create(monitor);
               project.open(monitor);
            }
            // セッションから読み込み
            final LinkedMap synths = (LinkedMap) project.getSessionProperty(new QualifiedName(null,
                  Constants.SESSION_SYNTH));
            // Both casts assume the session holds LinkedMap values; a property that was never set
            // comes back as null and is passed on as is.
            final LinkedMap items = (LinkedMap) project.getSessionProperty(new QualifiedName(null,
                  Constants.SESSION_ITEM));
            // 全て計算
            CalcUtils.calcAllPrice(synths, items);
            // セッションへの書き込み
            project.setSessionProperty(new QualifiedName(null, Constants.SESSION_SYNTH), synths);
            // Both maps are stored back under the same keys they were read from.
            project.setSessionProperty(new QualifiedName(null, Constants.SESSION_ITEM), items);
         }

      };
      try {
         // fork=true runs op off the UI thread and cancelable=false gives no cancel button, so
         // InterruptedException is only logged; failures other than CoreException reach here
         // wrapped in InvocationTargetException.
         new ProgressMonitorDialog(this.window.getShell()).run(true, false, op);
      } catch (final InvocationTargetException e) {
         e.printStackTrace();
         this.errorMessage = "計算処理に失敗しました。";
      } catch (final InterruptedException e) {
         e.printStackTrace();
      }
      // Checked only after the dialog has returned, since run with fork=true waits for the forked
      // operation to finish before returning.
      if (this.errorMessage != null) {
         this.lineManager.setErrorMessage(this.errorMessage);
         this.errorMessage = null;
      } else {
         this.lineManager.setMessage("計算処理が完了しました。");
      }
   }

   /**
    * 選択が変更されたときの処理(no op)
    * 
    * @param action アクション
    * @param selection セレクション
    */
   public void selectionChanged(final IAction action, final ISelection selection) {
   }

}
