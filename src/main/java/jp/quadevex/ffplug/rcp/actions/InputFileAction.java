/*
 * Reloads item and recipe data from files in the application's project folder and stores the
 * parsed maps as session properties. run opens a progress dialog whose forked runnable makes sure
 * the project and folder exist, picks the newest dated recipe and item file, parses both, fills
 * synthesis names from the items, and merges prices when a price file is present. Any failure or
 * missing file sets errorMessage, which run shows on the status line after the dialog returns;
 * init must run first to supply the window and the status line.
 */
package jp.quadevex.ffplug.rcp.actions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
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
 * Item,Recipeファイルの読み込みを行う。 ファイルの更新があった場合、各値の更新が必要(計算を行う)。
 * 
 */
public class InputFileAction implements IWorkbenchWindowActionDelegate {
   private IWorkbenchWindow window;

   private IStatusLineManager lineManager;

   /**
    * Written by the worker thread or by run, then read and reset to null after the dialog; a set
    * value makes run show the error instead of the completion message.
    */
   private String errorMessage;

   /**
    * コンストラクタ初期化
    */
   public InputFileAction() {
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
      final WorkbenchWindow workbenchWindow = (WorkbenchWindow) window;
      // The status line is taken from the given window, and the cast ties this to the workbench's
      // internal window class.
      this.lineManager = workbenchWindow.getActionBars()
            .getStatusLineManager();
   }

   /**
    * {@inheritDoc} アクションの処理をプログレスバーに詳細を付けて実行
    * 
    * @param action the action
    */
   public void run(final IAction action) {
      this.lineManager.setMessage("ファイルリロード中...");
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
               makeProjectSession(root, monitor);
            } catch (final CoreException e) {
               e.printStackTrace();
               InputFileAction.this.errorMessage = "ファイルリロードに失敗しました。";
            } catch (final IOException e1) {
               e1.printStackTrace();
               InputFileAction.this.errorMessage = "ファイルリロードに失敗しました。";
            } finally {
               monitor.done();
            }
         }

         /**
          * プロジェクトセッションを作成
          * 
          * @param root ワークスペースのルート
          * @param monitor 進行モニタ
          * @throws CoreException coreexception
          * @throws IOException 入出力例外
          */
         private void makeProjectSession(final IWorkspaceRoot root, final IProgressMonitor monitor)
               throws CoreException, IOException {
            // プロジェクトを取得
            final IProject project = root.getProject(Constants.MYPROJECT);
            if (!project.exists()) {
               project.create(monitor);
               project.open(monitor);
            }

            // Refreshing to infinite depth makes files placed in the folder outside the workspace
            // visible to the exists and members calls below.
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
            // フォルダーを取得
            final IFolder folder = project.getFolder(Constants.MYFOLDER);
            // A missing folder is created so later runs find it, and the reload stops with the
            // message asking for a network update; no session data is changed.
            if (!folder.exists()) {
               folder.create(true, true, monitor);
               System.out.println("file not found. (new folder)");
               InputFileAction.this.errorMessage =
                     "データファイルが存在しません。ネットワーク更新を実行して下さい。";
               return;
            }
            System.out.println("[MyFolder] exists.");
            // // 最新ファイルを捜す
            final List recipeFileDates = new ArrayList();
            final List itemFileDates = new ArrayList();
            final IResource[] resources = folder.members();
            // Each file name is tried against both the recipe and the item prefix; a null date
            // means parseDateFilename rejected the name for that prefix, and non-file members are
            // skipped.
            for (int i = 0; i < resources.length; i++) {
               if (resources[i] instanceof IFile) {
                  final IFile file = (IFile) resources[i];
                  final String fileName = file.getName();
                  final Date recipeDate = DateUtils.parseDateFilename("recipe", fileName);
                  final Date itemDate = DateUtils.parseDateFilename("item", fileName);
                  if (recipeDate != null) {
                     recipeFileDates.add(recipeDate);
                  }
                  if (itemDate != null) {
                     itemFileDates.add(itemDate);
                  }
               }
            }
            // A null result means no usable date was found for that kind, and the reload stops
            // with the update message before any file is read.
            final Date recipeLatest = DateUtils.latestDate(recipeFileDates);
            final Date itemLatest = DateUtils.latestDate(itemFileDates);
            if (recipeLatest == null) {
               System.out.println("file not found. (recipe.txt)");
               InputFileAction.this.errorMessage =
                     "データファイルが存在しません。ネットワーク更新を実行して下さい。";
               return;
            }
            if (itemLatest == null) {
               System.out.println("file not found. (item.txt)");
               InputFileAction.this.errorMessage =
                     "データファイルが存在しません。ネットワーク更新を実行して下さい。";
               return;
            }
            // // データ読み込み
            final IFile recipeFile = folder.getFile("recipe." + DateUtils.formatDate(recipeLatest) + ".txt");
            final IFile itemFile = folder.getFile("item." + DateUtils.formatDate(itemLatest) + ".txt");

            if (recipeFile.exists() && itemFile.exists()) {
               // Without a charset argument, InputStreamReader decodes with the platform default
               // charset.
               final Reader recipeReader = new InputStreamReader(recipeFile.getContents());
               final Reader itemReader = new InputStreamReader(itemFile.getContents());

               // Both maps must be parsed before fillSynthNameBeans, which works on the synthesis
               // map together with the item map.
               final LinkedMap items = FileIOUtils.readItemData(itemReader);
               final LinkedMap synths = FileIOUtils.readRecipeData(recipeReader);

               // 合成データへ名前を埋め込み
               FileIOUtils.fillSynthNameBeans(synths, items);

               // 値段一覧作成
               final IFile priceFile = folder.getFile(Constants.PRICEDATAFILE);
               // The price file is optional: without it the items keep only what the item file
               // gave them and the reload still succeeds.
               if (priceFile.exists()) {
                  final Reader priceReader = new InputStreamReader(priceFile.getContents());
                  FileIOUtils.addItemPriceBeanFromReader(items, priceReader);
               }

               // // セッションへの書き込み
               project.setSessionProperty(new QualifiedName(null,
                     Constants.SESSION_SYNTH), synths);
               // Session properties are written only when both files were read, so a reload that
               // stops or fails earlier leaves the previously stored maps in place.
               project.setSessionProperty(new QualifiedName(null,
                     Constants.SESSION_ITEM), items);

            } else {
               System.out.println("file not found. (recipe.txt or item.txt)");
               InputFileAction.this.errorMessage =
                     "データファイルが存在しません。ネットワーク更新を実行して下さい。";
            }

         }

      };
      try {
         // fork=true runs op on a separate thread and cancelable=false hides the cancel button;
         // IOException and CoreException are handled inside op, so only other failures arrive here
         // wrapped.
         new ProgressMonitorDialog(this.window.getShell()).run(true, false, op);
      } catch (final InvocationTargetException e) {
         e.printStackTrace();
         this.errorMessage = "ファイルリロードに失敗しました。";
      } catch (final InterruptedException e) {
         e.printStackTrace();
      }
      // The early returns inside op and the caught exceptions all end here with errorMessage set,
      // so the completion message shows only when every step succeeded.
      if (this.errorMessage != null) {
         this.lineManager.setErrorMessage(this.errorMessage);
         this.errorMessage = null;
      } else {
         this.lineManager.setMessage("ファイルリロードが完了しました。");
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
