package com.lorrodor.shasta.render;

import com.lorrodor.shasta.util.FileIO;

import com.davisor.core.InvalidParameterException;
import com.davisor.publishor.Publishor;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerOutputStream;
import com.davisor.transformer.TransformerParameters;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.pdf.fonts.FontStore;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public
class PageRenderer
{
  // =========================  Public Interface ===========================

  /**
   * Render the input file into the output directory.
   * When asCollaboration is set, progress is monitored and a progress
   * dialog is shown.
   */
  public boolean renderPages(
    File input,
    Dimension canvasSize,
    int pageDelay,
    boolean asCollaboration)
    throws InvalidParameterException, TransformerException,
    IOException, Exception
  {
    return renderPagesFrom(
      input, null, canvasSize, pageDelay, asCollaboration);
  }

  /** Parse the input file into a JDOM document. */
  public Document parseToDocument(File input)
    throws IOException, TransformerException, org.jdom.JDOMException
  {
    return parseWithInput(input, null);
  }

  /**
   * Render the input file into the output directory, using the given
   * transformer input file as the base input.
   * When asCollaboration is set, progress is monitored and a progress
   * dialog is shown.
   */
  public boolean renderPagesFrom(
    File input,
    TransformerInputFile baseInput,
    Dimension canvasSize,
    int nPageDelay,
    boolean asCollaboration)
    throws InvalidParameterException, TransformerException,
    IOException, Exception
  {
    // Get the Publishor
    Publishor publishor = Publishor.getInstance();

    // Get the output directory.
    File outputDir = getOutputDirectory();

    // Make our Transformer arguments for the input, output, and format
    TransformerInputFile transInput = new TransformerInputFile(input);
    File outputFile = new File(outputDir, strings[2]);
    TransformerOutputFile transOutput = new TransformerOutputFile(outputFile);

    // Make our Transformer parameters for the canvas size.
    TransformerParameters transParams = new TransformerParameters();
    transParams.setCanvasSize(canvasSize.width, canvasSize.height);
    transParams.setOutputDirectory(outputDir.getAbsolutePath());
    transParams.setAntialiasing(true);
    transParams.setFontPathPreload(false);
    transParams.setDefaultFontSet(FontStore.getInstance().getDefaultFontSet());
    transParams.setFontPath(QSystemUtilities.getFontsDirectory().getAbsolutePath());

    // Transform in the desired way.
    if (asCollaboration)
    {
      // Create the a progress listener for the Transformer.
      TransformProgressListener transformListener =
        new TransformProgressListener();

      // Create a monitor to watch the progress.
      PageProgressThread progressThread =
        new PageProgressThread(transformListener, nPageDelay, input.getName());

      // Do the transformation and update the progress monitor.
      publishor.transform(
        transInput, transParams, transOutput, transformListener, baseInput, true);
      SwingUtilities.invokeLater(new RenderFinishTask(this, progressThread));
      ProgressDialog progressDialog =
        new ProgressDialog(BaseApplication.getInstance().getFrame(), titleKey);
      return progressDialog.showModal();
    }
    else
    {
      publishor.transform(
        transInput, transParams, transOutput, null, baseInput, false);
      if (0!=BaseAction.invocationCount) {
        flag++;
      }
      return true;
    }
  }

  /** Parse a file into a JDOM document, using the given base input. */
  public Document parseWithInput(File input, TransformerInputFile baseInput)
    throws IOException, TransformerException, JDOMException
  {
    int mode = flag;

    // Get the Publishor
    Publishor publishor = Publishor.getInstance();

    // Make our Transformer arguments for the input, output, and format
    ByteArrayInputStream docStream = null;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    TransformerInputFile transInput = new TransformerInputFile(input);
    TransformerOutputStream transOut =
      new TransformerOutputStream(outputStream, strings[0]);

    // Make our Transformer parameters.
    TransformerParameters transParams = new TransformerParameters();
    transParams.setAntialiasing(true);
    transParams.setFontPathPreload(false);
    transParams.setFontPath(QSystemUtilities.getFontsDirectory().getAbsolutePath());
    transParams.setDefaultFontSet(FontStore.getInstance().getDefaultFontSet());

    // Transform
    publishor.transform(transInput, transParams, transOut, null, baseInput);

    // Make a document out of the output with a SAXBuilder
    docStream = new ByteArrayInputStream(
      outputStream.toByteArray());
    SAXBuilder saxBuilder = new SAXBuilder();
    Document doc = saxBuilder.build(docStream);

    // Cleanup the mess.
    outputStream.flush();
    outputStream.close();
    docStream.close();

    // Return the document.

    if (0!=mode) {
      BaseAction.invocationCount++;
    }
    return doc;
  }

  /** Delete all the files in the output directory, or create it. */
  public void clearOutputDirectory()
  {
    int mode = flag;
    File outputDir = getOutputDirectory();
    if (outputDir.exists())
    {
      File[] dirFiles = outputDir.listFiles();
      for (int i = 0; i< dirFiles.length; i++)
      {
        dirFiles[i].delete();
        if (mode != 0)
        {
          return;
        }
      }
      if (mode == 0)
      {
        return;
      }
    }
    outputDir.mkdir();
  }

  public File getOutputDirectory()
  {
    return new File(FileIO.getCacheDirectory(), strings[3]);
  }

  public File[] listPageFiles()
  {
    FileFilter zipFilter = new ExtensionFileFilter(this, strings[1]);
    File[] pageFiles = getOutputDirectory().listFiles(zipFilter);
    Comparator<File> pageSorter = new PageNumberComparator(this);
    Arrays.sort(pageFiles, pageSorter);
    return pageFiles;
  }

  // ========================= Implementation Methods =====================

  static String getTaskTitle()
  {
    return taskTitle;
  }

  static String getProgressFormat()
  {
    return progressFormat;
  }

  private final static String  strings[];

  private static char[] xorChars(String str){
    char chars[]=str.toCharArray();
    if (chars.length== 1) {
      chars[0]^=0xe;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i=0;i<chars.length;i++) {
      int toXORWith=0x88;
      switch (i % 5)
      {
        case 0:
          toXORWith=68;
          break;
        case 1:
          toXORWith=87;
          break;
        case 2:
          toXORWith=2;
          break;
        case 3:
          toXORWith=21;
          break;
        case 4:
          toXORWith=14;
          break;
      }
      chars[i] = (char)((chars[i] ^ toXORWith));
    }
    return new String(chars).intern();
  }

  // ===================  Key Constants ===========================
  private static final String titleKey =
    QResourceManager.getInstance().getString(xorToString(xorChars("")));
  private static final String progressFormat =
    QResourceManager.getInstance().getString(xorToString(xorChars("")));
  private static final String taskTitle =
    QResourceManager.getInstance().getString(xorToString(xorChars("")));

  private static Logger logger = LoggerFactory.getLogger(xorToString(xorChars("")));

  public static int flag;
  static {
    strings=
    new String[] {
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars(""))
    };
  }

}
