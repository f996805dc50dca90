/*
 * Writes the plain text of every TextViewlet in the active view's item tree to an XML file. When
 * the view reports read-only the user is first asked whether to save: Yes hands off to
 * DocumentManager.saveDocument with a TargetStateListener and leaves this method, No carries on to
 * the export, and Cancel or closing the dialog stops. The export runs in beforeAction, where a
 * save chooser picks the file, an extension is added when missing and overwriting is confirmed.
 * writeXml then builds a flat JDOM document, writes it, reports any failure to ExceptionReporter
 * and shows a message naming the file.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Exports the text of the document's text viewlets to an XML file.
 */
public class ExportXmlAction extends BaseAction {
    /**
     * Shared instance; the constructor is private, so the static initializer is the only place one
     * is made.
     */
    public static ExportXmlAction instance;

    private static final String actionName;
    private static final String overwriteMessage;
    private static final String overwriteTitle;
    private static final String successMessage;
    private static final String dialogTitle;
    private static final String defaultExtension;

    /**
     * Filled in the static initializer and read by index: [0] and [8] are attribute names, [1] and
     * [7] element names, [2] to [4] resource keys, [5] and [6] the indent and encoding, [9] the
     * text between the success message and the path.
     */
    private static final String[] strings;

    // XORs the first character of a single-character constant before it is decoded
    private static char[] toMaskedChars(String paramString)
    {
        char[] chars = paramString.toCharArray();
        // Only a single-character input is masked, with 0x54, before decode; the array is a fresh
        // copy, so decode's in-place change leaves the source string alone.
        if (chars.length == 1) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] paramArrayOfChar)
    {
        // XORs each char in place with a key chosen by its index modulo 5, e.g. index 7 uses slot
        // 2 and so key 95, and returns the interned string.
        for (int m = 0; m < paramArrayOfChar.length; m++)
        {
            int key;
            switch (m % 5) {
            case 0:
                key = 46;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 93;
                break;
            default:
                key = 84;
                break;
            }
            paramArrayOfChar[m] = (char) (paramArrayOfChar[m] ^ key);
        }
        return new String(paramArrayOfChar).intern();
    }

    private ExportXmlAction()
    {
        super(actionName, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      logExecution();
      if (!isApplicable()) {
        return;
      }
      if (getActiveView().isReadOnly())
      {
        // Option type 1 gives Yes, No and Cancel. Yes (0) saves through DocumentManager with a
        // listener bound to this action and returns without exporting here; No (1) goes on to
        // export without saving; Cancel (2) and a closed dialog stop.
        switch (JOptionPane.showConfirmDialog(
          Application.getInstance().getFrame(),
          QResourceManager.getInstance().getString(strings[3]),
          QResourceManager.getInstance().getString(strings[2]),
          1)) {
        case 0:
          DocumentManager.getInstance().saveDocument(new TargetStateListener(this), false);
          return;
        case 1:
          if (NewDocumentAction.flag != 0) return;
          break;
        case 2:
          return;
        default:
          return;
        }
      }
      beforeAction();
    }

    @Override
    public void beforeAction()
    {
      ShastaFileChooser localLocalizedFileChooser = createFileChooser();
      // Any return other than 0 from the save dialog ends the action.
      if (localLocalizedFileChooser.showSaveDialog(Application.getInstance().getFrame()) != 0) {
        return;
      }
      File localFile = localLocalizedFileChooser.getSelectedFile();
      // A name typed without an extension gets defaultExtension appended before the existence
      // check, so the check and the write use the same final path.
      if (StringUtils2.isEmpty(FileUtils.getFileExtension(localFile)))
      {
        String str = localFile.getAbsolutePath() + "" + defaultExtension;
        localFile = new File(str);
      }
      if (localFile.exists())
      {
        // Here overwriteMessage and overwriteTitle are passed to getString as resource keys on
        // each call. Cancel stops, No calls beforeAction again to reopen the chooser, and any
        // other answer goes on to overwrite.
        int k = JOptionPane.showConfirmDialog(
          Application.getInstance().getFrame(),
          QResourceManager.getInstance().getString(overwriteMessage),
          QResourceManager.getInstance().getString(overwriteTitle),
          1);
        if (k == JOptionPane.CANCEL_OPTION) {
          return;
        }
        if (k == JOptionPane.NO_OPTION)
        {
          beforeAction();
          return;
        }
      }
      writeXml(localFile);
    }

    private void writeXml(File paramFile)
    {
        Document2 localDocument2 = getActiveView();
        ItemGroup localMovieContainer = localDocument2.getItems3();

        Document localDocument = new Document();

        // The root element carries the document's name as an attribute; every viewlet element is
        // added straight under it.
        Element localElement = new Element(strings[7]);
        localElement.setAttribute(strings[8], localDocument2.getName());
        localDocument.setRootElement(localElement);

        appendNodes(localMovieContainer, localElement);
        try
        {
            FileOutputStream localFileOutputStream = new FileOutputStream(paramFile);
            // Raw format with the indent and encoding from strings[5] and strings[6]; text mode
            // NORMALIZE then makes the outputter trim text and collapse runs of whitespace in it.
            XMLOutputter localXMLOutputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[5]).setEncoding(strings[6]));

            localXMLOutputter.setFormat(localXMLOutputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));

            localXMLOutputter.output(localDocument, localFileOutputStream);
            localFileOutputStream.close();
        }
        catch (Exception localException)
        {
            ExceptionReporter.getInstance().report(localException);
        }
        Dialogs.showInfo(QResourceManager.getInstance().getString(successMessage) + strings[9] + paramFile.getAbsolutePath());
    }

    /**
     * Pre-order walk: a TextViewlet's element is appended before its descendants are visited, so
     * elements follow tree order and all sit at one level under paramElement. For example, a group
     * holding viewlet 4 and a subgroup with viewlet 9 yields two sibling elements, 4 then 9. A
     * TextViewlet's own children are visited too.
     */
    private void appendNodes(Node paramNode, Element paramElement) {
      int flag = NewDocumentAction.flag;

      if ((paramNode instanceof TextViewlet))
      {
        TextViewlet localTextViewlet = (TextViewlet)paramNode;
        Element localElement = new Element(strings[1]);

        paramElement.addContent(localElement);
        // The node id is stored as a decimal string attribute and the trimmed plain text goes into
        // CDATA, so markup characters in the text need no escaping.
        localElement.setAttribute(strings[0],
          Integer.toString(localTextViewlet.getNodeId()));
        localElement.addContent(new CDATA(localTextViewlet
          .getPlainText().trim()));
      }
      for (int k = 0; k < paramNode.getChildCount(); ) {
        appendNodes(paramNode.getChildAt(k), paramElement);
        k++;
        if (flag != 0) break;
      }
    }

    /**
     * Applicable whenever an active document exists; actionPerformed checks this again before
     * doing anything.
     */
    @Override
    public boolean isApplicable()
    {
      return getActiveDocument() != null;
    }

    /**
     * One extension filter, preselected, plus the all-files filter; the filter and the chooser
     * share one AppFileView, and the title is the resource string held in dialogTitle.
     */
    private ShastaFileChooser createFileChooser()
    {
      ShastaFileChooser localLocalizedFileChooser = new ShastaFileChooser(dialogTitle);
      AppFileView localFileChooserView = new AppFileView();
      ExtensionFileFilter localExtensionFileFilter = new ExtensionFileFilter(localFileChooserView);
      localExtensionFileFilter.addExtension(defaultExtension);
      localExtensionFileFilter.setDescription(QResourceManager.getInstance().getString(strings[4]));

      localLocalizedFileChooser.addChoosableFileFilter(localExtensionFileFilter);
      localLocalizedFileChooser.setFileSelectionMode(2);
      localLocalizedFileChooser.setAcceptAllFileFilterUsed(true);
      localLocalizedFileChooser.setFileView(localFileChooserView);
      localLocalizedFileChooser.setFileFilter(localExtensionFileFilter);

      return localLocalizedFileChooser;
    }

    /**
     * actionName must be set before the instance is built, since the private constructor passes it
     * to the superclass; dialogTitle is resolved through QResourceManager after that, during class
     * initialization.
     */
    static
    {
      overwriteTitle = decode(toMaskedChars(""));
      actionName = decode(toMaskedChars(""));
      defaultExtension = decode(toMaskedChars(""));
      overwriteMessage = decode(toMaskedChars(""));
      successMessage = decode(toMaskedChars(""));

      String[] arrayOfString1 = new String[10];
      arrayOfString1[0] = decode(toMaskedChars(""));
      arrayOfString1[1] = decode(toMaskedChars(""));
      arrayOfString1[2] = decode(toMaskedChars(""));
      arrayOfString1[3] = decode(toMaskedChars(""));
      arrayOfString1[4] = decode(toMaskedChars(""));
      arrayOfString1[5] = decode(toMaskedChars(""));
      arrayOfString1[6] = decode(toMaskedChars(""));
      arrayOfString1[7] = decode(toMaskedChars(""));
      arrayOfString1[8] = decode(toMaskedChars(""));
      arrayOfString1[9] = decode(toMaskedChars(""));
      strings = arrayOfString1;

      instance = new ExportXmlAction();
      dialogTitle = QResourceManager.getInstance().getString(decode(toMaskedChars("")));
    }
}
