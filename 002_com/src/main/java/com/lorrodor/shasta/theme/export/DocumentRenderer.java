package com.lorrodor.shasta.theme.export;

import com.davisor.core.InvalidParameterException;
import com.davisor.publishor.Publishor;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerOutputStream;
import com.davisor.transformer.TransformerParameters;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 *  Class that imports engineering documents.
 */
public class DocumentRenderer {
  static private final String[] strings = {
    decodeString(toCharsFixed("")),
    decodeString(toCharsFixed("")),
    decodeString(toCharsFixed("")),
    decodeString(toCharsFixed(""))
  };
  // Variables.
  static private final String titleLabel = QResourceManager.getInstance().getString(decodeString(toCharsFixed("")));
  static private final String subtitleLabel = QResourceManager.getInstance().getString(decodeString(toCharsFixed("")));
  static private final String statusLabel = QResourceManager.getInstance().getString(decodeString(toCharsFixed("")));
  // Logging system.
  static private Logger logger = LoggerFactory.getLogger(decodeString(toCharsFixed("")));
  // Debug mode.
  static public boolean verbose = false;

  /**
   *  Renders an engineering file without a plugin image file.
   */
  public boolean render(File toFile, Dimension paneLoc, int pages, boolean direct) throws InvalidParameterException, TransformerException, IOException, Exception {
    return renderPage(toFile, null, paneLoc, pages, direct);
  }

  /**
   *  Convert the Engineering File to an XML Document, and return it
   * for procession within the application
   */
  public Document toDocument(File toFile) throws IOException, TransformerException, JDOMException {
    return toDocument(toFile, null);
  }

  /**
   * Renders an engineering file to it's page paint files using the passed
   * in plugin. PageSize is the standard size to render the plugin at.
   */
  public boolean renderPage(File engFile, TransformerInputFile pluginImageFile, Dimension paneLoc, int pages, boolean direct) throws InvalidParameterException, TransformerException, IOException, Exception {
    // Debug flag.
    boolean throwing = verbose;
    boolean result = false;

    // Get the Publishor instance from the manager.
    Publishor publishorInstance = Publishor.getInstance();

    // Transformer input and output files.
    File outputDirectory = getOutputDirectory();
    TransformerInputFile inputFile = new TransformerInputFile(engFile);
    TransformerOutputFile outputFile = new TransformerOutputFile(new File(outputDirectory, strings[2]));

    // Transformer parameters.
    TransformerParameters transParameters = new TransformerParameters();
    transParameters.setCanvasSize(paneLoc.width, paneLoc.height);
    transParameters.setOutputDirectory(outputDirectory.getAbsolutePath());
    transParameters.setAntialiasing(true);
    transParameters.setFontPathPreload(false);
    transParameters.setFontPath(QSystemUtilities.getPlatformFontsDirectory().getAbsolutePath());

    // Transform the data.
    // Transform while monitoring the page progress.
    if (direct) {
      PageProgressLogStream pageLog = new PageProgressLogStream();
      ProgressMonitor monitor = new ProgressMonitor(pageLog, pages, engFile.getName());
      publishorInstance.transform(inputFile, transParameters, outputFile, pageLog, pluginImageFile, true);

      // Hand the progress monitor over to the event dispatch thread.
      SwingUtilities.invokeLater(new MonitorLauncher(this, monitor));
      // Show a modal progress dialog indicating progress of the rendering.
      ProgressDialog progress = new ProgressDialog(Application.getInstance().getFrame(), titleLabel);

      result = progress.showModal(); // Result.
    }
    // Transform without progress monitoring.
    else {
      publishorInstance.transform(inputFile, transParameters, outputFile, null, pluginImageFile, false);
      // Count the render in debug mode.
      if (throwing) { Node.globalCounter++; }
      result = true;
    }
    // Return the result.
    return result;
  }

  /**
   * Converts an engineering file to a JDOM document using the passed in
   * plugin image file.
   */
  public Document toDocument(File engFile, TransformerInputFile pluginImageFile) throws IOException, TransformerException, JDOMException {
    // Debug flag.
    boolean throwing = verbose;
    Document result = null;

    // Get the Publishor instance from the manager.
    Publishor publishorInstance = Publishor.getInstance();

    // Transform the data.
    // Output the ProcessElements to JDOM. Create an output stream and get the
    // xml output. Create a SAXBuilder and parse the document for handling in
    // java.
    TransformerInputFile inputFile = new TransformerInputFile(engFile);
    // Create an output stream in order to capture the data and return it to
    // the calling process.
    ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();
    TransformerOutputStream outputStream = new TransformerOutputStream(xmlOut, strings[1]);

    publishorInstance.transform(inputFile, null, outputStream, null, pluginImageFile);

    // Create an InputStream from the byteArrayOutputStream data.
    ByteArrayInputStream xmlIn = new ByteArrayInputStream(xmlOut.toByteArray());

    // Create a SAXBuilder and parse the xml from the stream.
    SAXBuilder builder = new SAXBuilder();
    // Do not resolve external entities.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    result = builder.build(xmlIn);

    // Close the streams.
    xmlOut.flush();
    xmlOut.close();
    xmlIn.close();

    // Toggle the debug flag once renders have been counted.
    if (Node.globalCounter != 0) {
      verbose = !throwing;
    }
    // Return the result.
    return result;
  }

  /**
   * Clears the default document output directory so that any documents being
   * rendered will not append their pages onto the last rendered document.
   */
  public void clearOutputDirectory() {
    // Debug flag.
    boolean throwing = verbose;

    File dir = getOutputDirectory(); // Directory to clear.

    // Output directory exists?
    if (dir.exists()){
      // Remove the files within.
      File[] fileList = dir.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        fileList[i].delete();

        // Stop after the first file in debug mode.
        if (throwing) { return; }
      }
      if (!throwing) { return; }
    }

    // Create the directory.
    dir.mkdir();
  }

  /**
   * Returns the default document output directory.
   *
   * @return File
   */
  public File getOutputDirectory() {
    // Calculate the engineering doc output directory.
    return new File(FileUtils.getTempDirectory(), strings[0]);
  }

  /**
   * Returns the files that were rendered on the last import.
   *
   * @return File[]
   */
  public File[] listRenderedFiles() {
    File outputs = getOutputDirectory();
    File[] files = outputs.listFiles(new ExtensionFileFilter(this, strings[3]));

    // Sort the files by page number.
    Arrays.sort(files, new PageFileComparator(this, null));

    return files;
  }

  /**
   * Returns the status label.
   *
   * @return String
   */
  static String getStatusLabel() {
    return statusLabel;
  }

  /**
   * Returns the subtitle label.
   *
   * @return String
   */
  static String getSubtitleLabel() {
    return subtitleLabel;
  }

  // Decode string.
  static private char[] toCharsFixed(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ '\n'); // Single characters get an extra mask.
    return chars;
  }
  static private String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 36; break;
        case 1: mask = 27; break;
        case 2: mask = 65; break;
        case 3: mask = 7; break;
        default: mask = 10; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
