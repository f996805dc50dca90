/*
 * Exports the chosen pages of the active view to a single file. A run passes isApplicable, then
 * PageRangeDialog gathers the pages and two options. exportTo picks a file with ShastaFileChooser,
 * appends the resource extension when the name has none, and confirms before overwriting. It then
 * queues a PdfExportTask with invokeLater while a modal ProgressDialog blocks, and reports any
 * stored error afterwards. Titles, messages, extension and filter description are recovered once
 * in the static initializer as resource keys resolved through QResourceManager.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.PageRangeDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportCsvAction extends BaseAction {
   public static ExportCsvAction INSTANCE;
   private static final String progressTitle;
   private static final String chooserTitle;
   private static final String overwriteMessage;
   private static final String overwriteTitle;
   private static final String extension;
   private static final String filterDescription;
   private static final String[] texts;

   static {
      String[] strings = new String[2];
      strings[0] = ExportCsvAction.xorDecode(ExportCsvAction.toXorChars(""));
      strings[1] = ExportCsvAction.xorDecode(ExportCsvAction.toXorChars(""));
      texts = strings;
      // INSTANCE must follow the texts assignment because the constructor reads texts[1]; the
      // resource strings after it are not used by the constructor.
      INSTANCE = new ExportCsvAction();
      QResourceManager qResourceManager = QResourceManager.getInstance();
      progressTitle = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
      qResourceManager = QResourceManager.getInstance();
      chooserTitle = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
      qResourceManager = QResourceManager.getInstance();
      overwriteMessage = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
      qResourceManager = QResourceManager.getInstance();
      overwriteTitle = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
      qResourceManager = QResourceManager.getInstance();
      extension = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
      qResourceManager = QResourceManager.getInstance();
      filterDescription = qResourceManager.getString(ExportCsvAction.xorDecode(ExportCsvAction.toXorChars("")));
   }

   private ExportCsvAction() {
      super(texts[1]);
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      this.logExecution();
      if (!this.isApplicable()) {
         return;
      }

      this.beforeAction();
   }

   @Override
   public void beforeAction() {
      ItemGroup groupContainer = this.getActiveView().getItems3();
      PageRangeDialog pageRangeDialog = new PageRangeDialog(Application.getInstance().getFrame());
      pageRangeDialog.setDocument(groupContainer);
      Page page = this.getCurrentSettings();
      // The dialog starts on the current page's index in the group, or -1 when no current page is
      // set.
      pageRangeDialog.setCurrentPage(page != null ? groupContainer.indexOfChild(page) : -1);
      if (!pageRangeDialog.showModal()) {
         pageRangeDialog.dispose();
      } else {
         // Preferences and choices are taken before dispose; cancelling skips all of this and
         // exports nothing.
         pageRangeDialog.savePreferences();
         List list = pageRangeDialog.getSelectedPages();
         boolean bl = pageRangeDialog.isFirstOptionSelected();
         boolean bl2 = pageRangeDialog.isSecondOptionSelected();
         pageRangeDialog.dispose();
         Object object = null;
         this.exportTo(list, bl, bl2);
      }
   }

   @Override
   public boolean isApplicable() {
      if (this.getActiveDocument() == null) {
         return false;
      } else {
         return this.getActiveView().getItems3().getChildCount() > 0;
      }
   }

   private void exportTo(List list, boolean bl, boolean bl2) {
      ShastaFileChooser shastaFileChooser = this.createChooser();
      // Any chooser result other than 0 stops before a file is touched.
      int n = shastaFileChooser.showSaveDialog(Application.getInstance().getFrame());
      if (n != 0) {
         return;
      }

      File file = shastaFileChooser.getSelectedFile();
      // A name with no extension gets the resource extension appended to its absolute path, so a
      // bare name always ends with that extension. A name with any other extension is left as
      // typed.
      if (StringUtils2.isEmpty(FileUtils.getExtension(file.getName()))) {
         file = new File(file.getAbsolutePath() + "" + extension);
      }

      if (file.exists()) {
         // Option type 1 offers yes, no and cancel. Result 2 (cancel) ends the export, result 1
         // (no) starts over, and any other result, including yes, continues and overwrites the
         // file.
         int n2 = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), overwriteMessage, overwriteTitle, 1);

         if (n2 == 2) {
            return;
         }

         if (n2 == 1) {
            // Starting over reruns the page range dialog and chooser from scratch; this call then
            // returns, so its earlier selection is discarded.
            this.beforeAction();
            return;
         }
      }

      PdfExportTask pdfExportTask = new PdfExportTask(file, list, bl, bl2);
      // The task is queued before the dialog is shown, and the error check below waits until
      // showModal returns.
      SwingUtilities.invokeLater(new DeferredCloseTask(this, pdfExportTask));
      ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(), progressTitle);
      progressDialog.showModal();
      if (pdfExportTask.getError() != null) {
         ExceptionReporter.getInstance().report(pdfExportTask.getError());
      }
   }

   /**
    * The chooser preselects a filter for the resource extension but keeps the accept-all filter.
    * It shares one AppFileView between filter and chooser, and files it under category texts[0].
    */
   private ShastaFileChooser createChooser() {
      ShastaFileChooser chooser = new ShastaFileChooser(chooserTitle);
      AppFileView appFileView = new AppFileView();
      ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(appFileView);
      extensionFileFilter.addExtension(extension);
      extensionFileFilter.setDescription(filterDescription);
      chooser.addChoosableFileFilter(extensionFileFilter);
      // Selection mode 2 matches JFileChooser.FILES_AND_DIRECTORIES, so directories can be
      // selected as well as files.
      chooser.setFileSelectionMode(2);
      chooser.setAcceptAllFileFilterUsed(true);
      chooser.setFileView(appFileView);
      chooser.setFileFilter(extensionFileFilter);
      chooser.setCategory(texts[0]);
      return chooser;
   }

   /**
    * A one-char string is masked with 29 here and with 117 at position 0 in xorDecode, a net mask
    * of 29 ^ 117 = 104; other lengths are returned untouched.
    */
   private static char[] toXorChars(String string) {
      char[] cArray = string.toCharArray();
      if (cArray.length == 1) {
         int n = 0;
         cArray[n] = (char)(cArray[n] ^ 29);
      }

      return cArray;
   }

   /**
    * The argument array is overwritten in place, with position i masked by the value its i % 5
    * case picks. The interned result lets repeated texts share one instance.
    */
   private static String xorDecode(char[] cArray) {
      int n = cArray.length;
      char[] cArray2 = cArray;
      int i = 0;

      while(n > i) {
         int n2 = i;
         char c = cArray2[n2];
         int n3;
         switch(i % 5) {
         case 0:
            n3 = 117;
            break;
         case 1:
            n3 = 120;
            break;
         case 2:
            n3 = 66;
            break;
         case 3:
            n3 = 100;
            break;
         default:
            n3 = 29;
         }

         cArray2[n2] = (char)(c ^ n3);
         ++i;
      }

      String string = new String(cArray2);
      return string.intern();
   }
}
