/*
 * Exports the active model's page list as an HTML file by way of XML and an XSLT stylesheet. The
 * action is available only when some node under the page list has a NoteShape child. On execution
 * a save chooser picks the target, the default extension is added when none was typed, and
 * overwriting is confirmed. The page list is then written into a JDOM element, serialized to a
 * byte buffer, transformed with a stylesheet loaded from the resources, and copied line by line to
 * the file. Failures in transforming or writing are passed to ExceptionReporter, not thrown.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.model.NoteShape;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

public class ExportHtmlAction extends CommandAction
{
  /**
   * Shared instance, created in the static initializer.
   */
  public static ExportHtmlAction instance;

  private static final String chooserTitle;
  private static final String overwriteMessage;
  private static final String overwriteTitle;
  private static final String defaultExtension;
  private static final String filterDescription;
  private static final String stylesheetPath;

  /**
   * Filled in the static initializer: [0] is the action name, [1] and [3] are a system property
   * value and key, [2] is the XML root element name, [4] is the chooser's settings key.
   */
  private static final String[] strings;

  /**
   * strings is filled before the instance is built because the constructor reads strings[0]; the
   * chooser and dialog labels are looked up through QResourceManager after that, during class
   * initialization.
   */
  static
  {
    stylesheetPath = decode(toMaskedChars(""));

    String[] arrayOfString1 = new String[5];
    arrayOfString1[0] = decode(toMaskedChars(""));
    arrayOfString1[1] = decode(toMaskedChars(""));
    arrayOfString1[2] = decode(toMaskedChars(""));
    arrayOfString1[3] = decode(toMaskedChars(""));
    arrayOfString1[4] = decode(toMaskedChars(""));
    strings = arrayOfString1;

    instance = new ExportHtmlAction();

    chooserTitle = QResourceManager.getInstance().getString(
      decode(toMaskedChars("")));

    overwriteMessage = QResourceManager.getInstance().getString(
      decode(toMaskedChars("")));

    overwriteTitle = QResourceManager.getInstance().getString(
      decode(toMaskedChars("")));

    defaultExtension = QResourceManager.getInstance().getString(
      decode(toMaskedChars("")));

    filterDescription = QResourceManager.getInstance().getString(
      decode(toMaskedChars("")));
  }

  public ExportHtmlAction()
  {
    super(strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logDebug();
    // Availability is checked again at click time, so nothing runs without a context or a
    // NoteShape under the page list.
    if (!isAvailable()) {
      return;
    }
    execute();
  }

  @Override
  public boolean isAvailable()
  {
    if (getContext() == null) {
      return false;
    }
    return containsCaptureNode(getModel().getPageList());
  }

  /**
   * Depth-first search that returns true as soon as the given node or any descendant has a direct
   * NoteShape child, and false once the whole subtree has been checked; e.g. a NoteShape directly
   * under the second page returns true there and later pages are never visited.
   */
  private boolean containsCaptureNode(Node paramNode)
  {
    int flag = NewDocumentAction.flag;
    if (paramNode.findChild(NoteShape.class) != null) {
      return true;
    }
    boolean found;
    for (Node localNode : paramNode.getChildren())
    {
        found = containsCaptureNode(localNode);
        if (flag != 0) {
          return found;
        }
        if (found) {
          return true;
        }
        if (flag != 0) {
          break;
        }
    }
    found = false;
    return found;
  }

  @Override
  public void execute()
  {
    exportHtml();
  }

  private void exportHtml()
  {
    LocalizedFileChooser localLocalizedFileChooser = createChooser();
    // Any return other than 0 from the save dialog, such as a cancel, ends the export.
    if (localLocalizedFileChooser.showSaveDialog(Application.getInstance().getFrame()) != 0) {
      return;
    }
    File localFile = localLocalizedFileChooser.getSelectedFile();
    // A name typed without an extension gets defaultExtension appended before the existence check,
    // so the check and the write both use the final path.
    if (StringUtils2.isEmpty(FileUtils.getFileExtension(localFile)))
    {
      String str = localFile.getAbsolutePath() + "" + defaultExtension;
      localFile = new File(str);
    }
    if (localFile.exists())
    {
      // Option type 1 gives Yes, No and Cancel buttons. Cancel stops, No runs execute() again so
      // the chooser reopens for another name, and any other answer goes on to overwrite the file.
      int i = JOptionPane.showConfirmDialog(
        Application.getInstance().getFrame(),
        overwriteMessage,
        overwriteTitle,
        1);
      if (i == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (i == JOptionPane.NO_OPTION)
      {
        execute();
        return;
      }
    }
    Document2 localDocument2 = getModel();
    MovieContainer localMovieContainer = localDocument2.getPageList();

    // The page list writes itself into this fresh root element; the JDOM document that wraps it is
    // serialized into memory as the transform input.
    Element localElement = new Element(
      strings[2]);
    localMovieContainer.saveToXml(localDocument2, localElement);

    Document localDocument = new Document();
    localDocument.setRootElement(localElement);

    ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
    XmlValueConverter.writeDocument(localDocument, localByteArrayOutputStream1, false, true,
      null);

    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
      localByteArrayOutputStream1.toByteArray());

    // A JVM-wide system property is set just before TransformerFactory.newInstance(), so it is in
    // effect when the factory is created and stays set for the rest of the process.
    System.setProperty(strings[3],
      strings[1]);

    TransformerFactory localTransformerFactory = TransformerFactory.newInstance();

    ByteArrayOutputStream localByteArrayOutputStream2 = null;
    try
    {
      // The stylesheet comes from the resource manager; the output is buffered in memory and the
      // file is opened only after the whole transform succeeds, so a transform error leaves any
      // existing file untouched.
      Transformer localTransformer = localTransformerFactory.newTransformer(
        new StreamSource(QResourceManager.getInstance().getResourceAsStream(
        stylesheetPath)));
      localByteArrayOutputStream2 = new ByteArrayOutputStream();
      localTransformer.transform(new StreamSource(localByteArrayInputStream),
        new StreamResult(localByteArrayOutputStream2));
      writeLines(localByteArrayOutputStream2, localFile.getPath());
    }
    catch (Exception localException)
    {
      // Errors are reported here and not rethrown, so the action simply ends after the report.
      ExceptionReporter.getInstance().report(localException);
    }
  }

  /**
   * Copies the buffer to the file line by line: readLine drops each line terminator and newLine
   * writes the platform separator, so line endings follow the platform. The reader and the
   * FileWriter both use the platform default charset, and an IOException propagates to
   * exportHtml's handler.
   */
  private void writeLines(ByteArrayOutputStream paramByteArrayOutputStream, String paramString) throws IOException {
    int i = NewDocumentAction.flag;

    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramByteArrayOutputStream.toByteArray());

    BufferedReader localBufferedReader = new BufferedReader(
      new InputStreamReader(localByteArrayInputStream));
    BufferedWriter localBufferedWriter = new BufferedWriter(new FileWriter(paramString));
    String str;
    while ((str = localBufferedReader.readLine()) != null)
    {
      localBufferedWriter.write(str);
      localBufferedWriter.newLine();
      if (i != 0) return;
      if (i != 0) break;
    }
    localBufferedWriter.flush();
    localBufferedWriter.close();
  }

  /**
   * Builds the save chooser with one extension filter that is also preselected, the all-files
   * filter, one AppFileView shared by the filter and the chooser, and a settings key from
   * strings[4].
   */
  private LocalizedFileChooser createChooser()
  {
    LocalizedFileChooser localLocalizedFileChooser = new LocalizedFileChooser(chooserTitle);
    AppFileView localFileChooserView = new AppFileView();
    ExtensionFileFilter localExtensionFileFilter = new ExtensionFileFilter(localFileChooserView);
    localExtensionFileFilter.setExtension(defaultExtension);
    localExtensionFileFilter.setDescription(filterDescription);

    localLocalizedFileChooser.addChoosableFileFilter(localExtensionFileFilter);
    localLocalizedFileChooser.setFileSelectionMode(2);
    localLocalizedFileChooser.setAcceptAllFileFilterUsed(true);
    localLocalizedFileChooser.setFileView(localFileChooserView);
    localLocalizedFileChooser.setFileFilter(localExtensionFileFilter);
    localLocalizedFileChooser.setSettingsKey(strings[4]);
    return localLocalizedFileChooser;
  }

  // XORs the first character of a single-character constant before it is decoded
  private static char[] toMaskedChars(String paramString) {
    char[] tmp1 = paramString.toCharArray();
    // Only a one-character input is masked with 0x36 before decode; longer input passes through
    // unchanged. toCharArray gives a new array, so decode's in-place change never touches the
    // source string.
    if (tmp1.length == 1) tmp1[0] = ((char)(tmp1[0] ^ 0x36));
    return tmp1;
  }

  // Decodes an obfuscated string constant
  private static String decode(char[] paramArrayOfChar) {
    // XORs each char in place with a key chosen by its index modulo 5, e.g. index 6 uses slot 1,
    // and returns the interned result.
    for (int m = 0; m < paramArrayOfChar.length; m++)
    {
      int key;
      switch (m % 5) {
      case 0:
        key = 93;
        break;
      case 1:
        key = 98;
        break;
      case 2:
        key = 104;
        break;
      case 3:
        key = 19;
        break;
      default:
        key = 54;
        break;
      }
      paramArrayOfChar[m] = (char) (paramArrayOfChar[m] ^ key);
    }
    return new String(paramArrayOfChar).intern();
  }
}
