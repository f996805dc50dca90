/*
 * A singleton action that exports pages of the active document. beforeAction shows a
 * PageRangeDialog seeded with the document and the current page index, and copies out the chosen
 * pages, text and option values. runExport then asks for a target directory through a filter that
 * matches the format, and offers to create the directory if it is missing. It builds a
 * PageExporter, queues it through ExportStarter on the event thread, and blocks on a modal
 * progress dialog. Any error the task records is reported once that dialog returns.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.dialog4.PageRangeDialog;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportAction2 extends BaseAction
{
    public static ExportAction2 instance;

    public static final int FORMAT_PDF = 0;
    public static final int FORMAT_HTML = 1;
    public static final int FORMAT_TEXT = 2;
    public static final int FORMAT_IMAGE = 3;

    public static final int SCOPE_ALL = 0;
    public static final int SCOPE_CURRENT = 1;
    public static final int SCOPE_RANGE = 2;
    public static final int SCOPE_SELECTED = 3;

    /**
     * The table is built once at class load and read by fixed index. Entry 10 is the action label.
     * Entries 11 and 12 are the resource keys for the create-directory prompt. Entries 0, 3, 5 and
     * 9 are filter description keys, and 1, 2, 4, 6, 7 and 8 are extensions.
     */
    private static final String[] labels = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
    };
    /**
     * Both strings are resolved when the class loads, so the resource manager must already work
     * before the first use of this action.
     */
    private static final String doneMessage =
      QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String chooserTitle =
      QResourceManager.getInstance().getString(decode(toChars("")));

    private ExportAction2()
    {
      super(labels[10]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      logExecution();
      // Returns without showing a dialog when there is no active document or the active root has
      // no children.
      if (!isApplicable())
      {
        return;
      }
      beforeAction();
    }

    @Override
    public void beforeAction()
    {
      ItemContainer document = SelectionResolver.getActiveRoot();

      // open dialog
      PageRangeDialog dialog = new PageRangeDialog(
        Application.getInstance().getFrame()
      );
      dialog.setDocument(document);
      Page selnode = SelectionResolver.getFirstPage();
      // A page index of -1 is passed when nothing is selected, so the dialog has no current page.
      dialog.setCurrentPage(selnode != null ? document.indexOf(selnode) : -1);
      // Cancelling disposes the dialog and stops here. Preferences are saved only when the user
      // confirms.
      if (!dialog.showModal())
      {
        dialog.dispose();
        return;
      }
      dialog.savePreferences();
      List pagesToExport = dialog.getSelectedPages();
      String ext = dialog.getText();
      int options1 = dialog.getSourceIndex();
      int options2 = dialog.getScopeIndex();
      boolean options3 = dialog.isFlag1Selected();
      boolean options4 = dialog.isFlag2Selected();

      // Every value the export needs has already been copied into locals, so the dialog can be
      // released.
      dialog.dispose();
      dialog = null;

      // start processing
      runExport(pagesToExport, ext, options1, options2, options3, options4);
    }

    @Override
    public boolean isApplicable()
    {
        if (getActiveDocument() == null)
            return false;
        ItemContainer document = SelectionResolver.getActiveRoot();
        // A root with zero children makes the action inapplicable.
        return document.getChildCount() > 0;
    }

    /**
     * The second parameter holds the dialog's text value. The chosen directory's path is passed to
     * PageExporter separately, as its first argument.
     */
    private void runExport(
      List pagesToExport,
      String targetDir,
      int options1,
      int options2,
      boolean options3,
      boolean options4)
    {
      // choose directory
      DirectoryChooser chooser = createChooser();
      configureFilters(chooser, options1);
      if (chooser.showSaveDialog(Application.getInstance().getFrame())
        != DirectoryChooser.APPROVE_OPTION)
      {
        return;
      }
      File targetDirectory = chooser.getSelectedFile();
      // A null selection is treated the same as a cancel.
      if (targetDirectory == null)
      {
        return;
      }
      // create directory
      if (!targetDirectory.exists())
      {
        // Any answer other than Yes, including closing the prompt, returns without creating the
        // directory. The prompt message is formatted with the absolute path.
        if (JOptionPane.showConfirmDialog(
          Application.getInstance().getFrame(),
          QResourceManager.getInstance().getFormattedString(
            labels[12],
            targetDirectory.getAbsolutePath()),
          QResourceManager.getInstance().getString(labels[11]),
          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
          return;
        }
        targetDirectory.mkdirs();
        // A nonzero stopFlag ends the export once the directory has been created.
        if ((LoggerFactory.stopFlag != 0))
        {
          return;
        }
      }

      // create and run task
      String fileTitle = targetDirectory.getAbsolutePath();
      PageExporter task = new PageExporter(fileTitle, targetDir, options1, options2,
          pagesToExport, options3, options4);
      // The start is queued with invokeLater rather than run directly, so the progress dialog
      // below is created before the task begins.
      SwingUtilities.invokeLater(new ExportStarter(this, task));
      ProgressDialog dialog = new ProgressDialog(
          Application.getInstance().getFrame(), doneMessage);
      dialog.showModal();
      // A null error means the task finished without a recorded failure.
      if (task.getError() != null)
      {
        ExceptionReporter.getInstance().report(task.getError());
      }
    }

    private DirectoryChooser createChooser()
    {
      DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
      return chooser;
    }

    /**
     * Builds one extension filter for the format index, turns off the accept-all filter, and makes
     * this filter the only choice. For example, FORMAT_HTML adds labels[6] and labels[7] and takes
     * its description from labels[0]. When stopFlag is nonzero, each case falls into the next one,
     * which adds the later extensions and leaves the image description last. An index outside 0 to
     * 3 matches no case and leaves the filter empty.
     */
    private void configureFilters(DirectoryChooser chooser, int options1)
    {
      boolean b = (LoggerFactory.stopFlag != 0);

      ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
      chooser.setAcceptAllFileFilterUsed(false);

      switch (options1)
      {
        case FORMAT_PDF:
          filter.addExtension(labels[4]);
          filter.addExtension(labels[2]);
          filter.setDescription(
            QResourceManager.getInstance().getString(labels[5]));
          if (b)
          {
            // fall through
          }
          else
          {
            break;
          }

        case FORMAT_HTML:
          filter.addExtension(labels[6]);
          filter.addExtension(labels[7]);
          filter.setDescription(
            QResourceManager.getInstance().getString(labels[0]));
          if (b)
          {
            // fall through
          }
          else
          {
            break;
          }

        case FORMAT_TEXT:
          filter.addExtension(labels[8]);
          filter.setDescription(
            QResourceManager.getInstance().getString(labels[3]));
          if (b)
          {
            // fall through
          }
          else
          {
            break;
          }

        case FORMAT_IMAGE:
          filter.addExtension(labels[1]);
          filter.setDescription(
            QResourceManager.getInstance().getString(labels[9]));
          break;
      }

      // Clearing first ensures the new filter is the only one offered.
      chooser.resetChoosableFileFilters();
      chooser.addChoosableFileFilter(filter);
    }

    // Reverses the XOR masking of this class's string literals.
    private static char[] toChars(String s)
    {
      char[] cs = s.toCharArray();
      // Only a one-character input is changed here: its character is XORed with 0x1c before decode
      // applies its own key. Longer inputs pass through unchanged.
      if (cs.length == 1)
      {
        cs[0] ^= 0x1c;
      }
      return cs;
    }

    private static String decode(char[] cs)
    {
      for (int i = 0; i < cs.length; i++)
      {
        int key;
        // The five keys repeat by index, so index 6 uses key 123.
        switch (i % 5)
        {
          case 0:
            key = 111;
            break;
          case 1:
            key = 123;
            break;
          case 2:
            key = 104;
            break;
          case 3:
            key = 45;
            break;
          default:
            key = 28;
            break;
        }
        cs[i] = (char) (cs[i] ^ key);
      }
      return new String(cs).intern();
    }

    static
    {
      instance = new ExportAction2();
    }
}
