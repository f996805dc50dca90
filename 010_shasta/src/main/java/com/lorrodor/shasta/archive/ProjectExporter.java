/*
 * Converts a project directory into a zipped archive of XML files, copied media and PNG images.
 * The project's state file holds a version byte, a length, a deflated tag block, and then image
 * chunk data. convert reads that state file through openStream, inflates the tag block and parses
 * it with TagTextCodec into nested Hashtables and Vectors, and wraps the remaining bytes in a
 * ChunkReader. It then walks the settings and pages through the build methods and, in
 * buildFileIndex, copies registered files and writes images into a temporary directory before
 * zipping it. The build methods share per-export state (fileIds, imageIds, exportedImages, nextId,
 * currentElement), which convert resets first and buildFileIndex consumes last. Progress goes to
 * an optional Task, and the export stops early whenever that task reports it is paused.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Works both as a probe, through describe, and as a converter, through convert. The export state
 * lives in instance fields that convert resets and the build methods read and write, so one
 * instance should run only one export at a time.
 */
public class ProjectExporter implements FileHandler, ProjectInfo {

  protected static final boolean DEBUG_ENABLED = false;

  /**
   * Resolved once in the static block through QResourceManager and returned by getProjectName for
   * every probed file.
   */
  private static final String projectTitle;

  /**
   * Assigned only in the static block, from LogConfig, after the message table is built.
   */
  private static Logger log;

  /** Current version of exporter/importer. */
  protected static final int FORMAT_VERSION = 2;

  /** The progress monitor of the running export. */
  protected Task progress;

  // ___________________________________________________________________________
  // Export
  protected File sourceDir;

  /**
   * The archive written at the end of convert. Its parent directory is created when missing, and
   * its base name becomes part of the temporary directory's name.
   */
  protected File targetFile;

  /**
   * Staging directory under the system temp directory. The XML files, copied pieces and PNG images
   * are written here and then zipped into targetFile. Contents left from an earlier run with the
   * same name are deleted first.
   */
  protected File tempDir;

  protected File baseDir;

  protected boolean cancelled;

  /**
   * Maps a path relative to sourceDir to the generated file name (counter plus extension). It is
   * filled by getFileId from copyMediaFiles and buildLabel, and read by buildFileIndex, which
   * copies each entry into the pieces directory.
   */
  protected HashMap fileIds;

  /**
   * Maps an image-source key to its generated PNG name, filled by getImageId. buildFileIndex hands
   * each key to writeImage, which parses it as an integer chunk index, so the keys must be numeric
   * for the image to be written.
   */
  protected HashMap imageIds;

  /**
   * Stays null until exportImages first runs in the current export, and null also makes
   * buildFileIndex list no built-in images. Once set, it maps a resource name to the PNG file name
   * written under the resource directory.
   */
  protected HashMap exportedImages;

  /**
   * One counter shared by getFileId and getImageId, so file and image names never reuse a number
   * within one export. convert sets it back to 1.
   */
  protected int nextId;

  /**
   * Reads images from the bytes that follow the compressed tag block. writeImage decodes each
   * image by its integer index.
   */
  protected ChunkReader imageSource;

  /**
   * The page element that buildPage is filling. buildCommonElement appends component labels to it
   * rather than to the component, so it must be set before any component is built.
   */
  protected Element currentElement;

  /** Message table, decoded when the class is loaded. */
  private static final String[] strings;

  static {
    // Every entry is decoded by toChars and fromChars at class load and then looked up by fixed
    // index throughout the class. Inserting or removing an entry would shift every later message.
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", ""
    };
    // Builds a table the same length as the encoded one, so each index keeps its position.
    String[] table = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      table[i] = fromChars(toChars(encoded[i]));
    }
    strings = table;
    // Runs at class load. An exception from the resource manager or the logger setup therefore
    // fails class initialisation with an ExceptionInInitializerError.
    projectTitle = QResourceManager.getInstance().
            getString(fromChars(toChars("")));
    log = LogConfig.getLogger(fromChars(toChars("")));
  }

  // _______________________________________________________________
  // FileHandler implementation

  /**
   * @return The name, shown in "Open" and "Save As" dialogs.
   */
  @Override
  public String getFormatName() {
    // Also used as the prefix of the temporary directory name and in log messages, so changing it
    // renames the staging directory.
    return strings[21];
  }

  /**
   * @return The version of the format recognized by this exporter.
   */
  protected int getVersion() {
    // describe compares the first byte of the state file against this value. A subclass that
    // overrides it recognises a different format version.
    return FORMAT_VERSION;
  }

  /**
   * Probes the file to determine whether it is a valid document for this
   * factory.
   *
   * @param file The file to be probed. It may be file or a directory.
   * @return The document info that can be inspected by the caller to determine
   *         the nature of this file.
   */
  @Override
  public DocumentInfo describe(File file) {
    // Any failure while opening or reading, such as a missing state file or an empty file, is
    // swallowed. The info then stays as constructed, and only a first byte equal to getVersion()
    // marks it checked.
    DocumentInfo info = new DocumentInfo(file, this);
    DataInputStream data = null;
    try {
      data = openStream(file);
      byte version = data.readByte();
      // The byte is widened to int before comparing, so a first byte of 2 matches FORMAT_VERSION.
      if (version == getVersion()) {
        info.setChecked(true);
        info.setLabel(getProjectName(file));
        info.setHint(getSourceName(file));
        info.setHidden(false);
        info.setLabel(strings[97]);
      }
    } catch (Exception e) {
      // Ignored
    } finally {
      // Runs on every path, so the file handle is released even when readByte throws.
      closeStream(data);
    }
    log.debug(getFormatName() + strings[95] + info.isChecked() +
              strings[96] + file.getPath());
    return info;
  }

  /**
   * @param file The file or directory to examine for this factory.
   * @return The project name reported for sources of this format.
   */
  protected String getProjectName(File file) {
    // Ignores its argument. Subclasses may override it to report a name per file.
    return projectTitle;
  }

  /**
   * @param file The file or directory to examine for this factory.
   * @return The title reported for sources of this format.
   */
  protected String getSourceName(File file) {
    return strings[79];
  }

  /**
   * @return Whether this old format is still supported; always false.
   */
  public boolean isSupported() {
    return false;
  }

  /**
   * @param file The source to be opened.
   * @return The newly created data input stream for the source file.
   * @throws Exception If any problem occurs.
   */
  protected DataInputStream openStream(File file) throws Exception {
    // The state file sits at a fixed two-part path inside the project, so the argument must be the
    // project directory, not the state file itself. Both describe and convert rely on this layout.
    File stateFile = new File(file, strings[118] + File.separator +
                              strings[143]);
    DataInputStream data = new DataInputStream(
            new BufferedInputStream(new FileInputStream(stateFile)));
    return data;
  }

  /**
   * Closes the stream.
   *
   * @param in The data input stream to be closed.
   */
  protected void closeStream(DataInputStream in) {
    StreamUtils.closeQuietly(in);
  }

  // _______________________________________________________________
  // Export specific

  /**
   * Sets the base directory.
   *
   * @param dir The base directory.
   */
  public void setBaseDir(File dir) {
    baseDir = dir;
  }

  /**
   * Exports the project from source that has initially the same version as this
   * exporter into the target format.
   *
   * @param source The source to be exported.
   * @param target The target file or directory that will contain the exported
   *               source.
   * @param task The task that is used to monitor the migration process.
   * @throws Exception In case of any problem.
   */
  @Override
  public void convert(File source, File target, Task task) throws Exception {
    log.info(strings[157] + getFormatName() + strings[151] + source.getName()
             + strings[12] + target.getName());
    // Resets all per-export state before reading. Ids restart at 1 in every archive, and
    // exportedImages is cleared so built-in images are written again into the new temporary
    // directory.
    progress = task;
    if (progress != null) {
      progress.setRange(0, 100);
    }
    sourceDir = source;
    targetFile = target;
    cancelled = false;
    fileIds = new HashMap();
    imageIds = new HashMap();
    exportedImages = null;
    nextId = 1;
    DataInputStream in = null;
    InflaterInputStream inf = null;
    try {
      in = openStream(source);
      // Skip the format version
      in.readByte();
      // DataInputStream reads the length big-endian. It counts the one version byte and these four
      // length bytes, so the compressed block is size - 5 bytes long. For example, a stored size
      // of 1005 leaves 1000 compressed bytes, and a size below 5 makes the array allocation throw.
      int size = in.readInt();
      byte[] data = new byte[size - 5];
      for (int i = 0; i < size - 5; i = i + 1) {
        in.read(data, i, 1);
      }
      // At each checkpoint a paused task ends the export early. The finally block still closes the
      // streams and stops the task, but nothing is zipped.
      if (progress != null) {
        progress.setProgress(10);
        if (progress.isPaused()) {
          return;
        }
      }
      File targetDir = targetFile.getParentFile();
      if (!targetDir.exists()) {
        targetDir.mkdirs();
      }
      // The name combines the format name, a separator from the table and the target's base name,
      // so repeated exports to the same target reuse one staging directory.
      tempDir = new File(FileUtils.getTempDirectory(), getFormatName() +
                         strings[155] + FileUtils.getBaseName(targetFile));
      if (tempDir.exists()) {
        FileUtils.deleteContents(tempDir);
      } else {
        tempDir.mkdirs();
      }
      log.debug(strings[152] + tempDir);
      inf = new InflaterInputStream(new ByteArrayInputStream(data));
      inf = new InflaterInputStream(new ByteArrayInputStream(data));
      // The parser turns the inflated text into nested Hashtables and Vectors. The build methods
      // cast values to Hashtable, Vector or String depending on the key, so a value of an
      // unexpected type there throws ClassCastException.
      TagTextCodec decoder = new TagTextCodec();
      Hashtable tags = decoder.parse(inf);
      if (progress != null) {
        progress.setProgress(20);
        if (progress.isPaused()) {
          return;
        }
      }
      // Everything left in the state stream after the compressed block is image data. It is read
      // into memory here, which works only because the block was consumed first and the stream now
      // sits exactly after it.
      ByteArrayOutputStream buff = new ByteArrayOutputStream();
      StreamUtils.copyStream(in, buff);
      imageSource = new ChunkReader(buff.toByteArray());
      // Registers media paths before the settings walk, so media files receive the lowest ids.
      // buildLabel later calls getFileId for the files it references.
      copyMediaFiles();
      if (progress != null) {
        progress.setProgress(30);
        if (progress.isPaused()) {
          return;
        }
      }
      // Settings
      Element settings = buildSettings((Hashtable)tags.get(strings[150]));
      if (progress != null) {
        progress.setProgress(60);
        if (progress.isPaused()) {
          return;
        }
      }
      // Copy files and build the file index
      Element index = buildFileIndex(tempDir);
      if (progress != null) {
        progress.setProgress(90);
        if (progress.isPaused()) {
          return;
        }
      }
      // Writes the manifest, the settings and the file index into the staging directory. The
      // manifest's root element has the same name as its file.
      writeXml(new File(tempDir, strings[154]), createManifest());
      writeXml(new File(tempDir, strings[156]), settings);
      writeXml(new File(tempDir, strings[16]), index);
      if (progress != null) {
        progress.setProgress(95);
        if (progress.isPaused()) {
          return;
        }
      }
      // Zips the whole staging directory into the target file.
      ZipArchiver aw = new ZipArchiver();
      aw.archive(targetFile, tempDir, null);
      if (progress != null) {
        progress.setProgress(100);
      }
      tempDir.deleteOnExit();
    } finally {
      // Runs after a normal finish, a pause return or an exception, so the task is always stopped
      // and both input streams are released.
      closeStream(in);
      StreamUtils.closeQuietly(inf);
      if (progress != null) {
        progress.stop();
      }
    }
    log.info(strings[153]);
  }

  /**
   * Registers the media files of the source so that they are copied into the
   * archive.
   */
  protected void copyMediaFiles() {
    // Two media folders inside the state folder are scanned without recursion. Each plain file is
    // registered by its path relative to sourceDir, which is how openEntry resolves it later.
    File mediaDir = new File(sourceDir, strings[118] + File.separator +
                             strings[117]);
    if (mediaDir.exists()) {
      File[] list = mediaDir.listFiles();
      for (int i = 0; i < list.length; i++) {
        File media = list[i];
        if (media.isFile()) {
          getFileId(strings[118] + File.separator +
                    strings[117] + File.separator + media.getName());
        }
      }
    }
    mediaDir = new File(sourceDir, strings[118] + File.separator +
                        strings[119]);
    if (mediaDir.exists()) {
      File[] list = mediaDir.listFiles();
      for (int i = 0; i < list.length; i++) {
        File media = list[i];
        if (media.isFile()) {
          getFileId(strings[118] + File.separator +
                    strings[119] + File.separator + media.getName());
        }
      }
    }
  }

  /**
   * Exports the program's built-in images to PNG files, once per export.
   */
  protected void exportImages() {
    // Runs at most once per export. The first buildImage call triggers it, and later calls return
    // here.
    if (exportedImages != null) {
      return;
    }
    exportedImages = new HashMap();
    File resDir = new File(tempDir, strings[18]);
    if (!resDir.exists()) {
      resDir.mkdirs();
    }
    // Tries resources numbered 1 to 7 under a shared name prefix. Resources the manager cannot
    // supply are skipped, and no file is written for them.
    for (int i = 1; i < 8; i = i + 1) {
      String resName = strings[140] + i;
      ImageIcon image = QResourceManager.getInstance().getImage(resName);
      if (image != null) {
        // Draws the icon onto a fresh ARGB buffer, so the PNG encoder gets a BufferedImage with
        // alpha whatever kind of image the icon holds.
        BufferedImage buff = new BufferedImage(image.getIconWidth(),
                                               image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = buff.createGraphics();
        g.drawImage(image.getImage(), 0, 0, null);
        // The file name is a prefix, then the index, then the image extension; for example, index
        // 3 gives prefix + "3" + extension.
        String fileName = strings[141] + i + strings[125];
        File file = new File(resDir, fileName);
        file.getParentFile().mkdirs();
        try {
          BufferedOutputStream out =
                  new BufferedOutputStream(new FileOutputStream(file));
          try {
            ImageEncoder encoder =
                    ImageCodec.createImageEncoder(strings[136], out,
                                                  PNGEncodeParam.getDefaultEncodeParam(buff));
            encoder.encode(buff);
          } finally {
            out.close();
          }
        } catch (IOException e) {
          log.error(strings[137] + file, e);
          continue;
        }
        exportedImages.put(resName, fileName);
      }
    }
  }

  /**
   * Creates the manifest.
   *
   * @return The manifest.
   */
  protected Element createManifest() {
    // Builds a manifest with a single entry carrying two fixed attributes. Its root name matches
    // the file name used for it in convert.
    Element manifest = new Element(strings[154]);
    Element entry = new Element(strings[265]);
    manifest.addContent(entry);
    entry.setAttribute(strings[44], strings[266]);
    entry.setAttribute(strings[226], strings[186]);
    return manifest;
  }

  /**
   * Copies values from the settings table into attributes of a root element through ArchiveXmlUtil
   * helpers, which take a source key and a target attribute name and, in some cases, a default.
   * Child elements are added for layout, a text line, default styles and each page. It returns
   * null only when the task is paused during the page loop.
   */
  protected Element buildSettings(Hashtable settings) {
    log.debug(strings[253]);
    int i;
    // Root
    Element root = new Element(strings[238]);
    root.setAttribute(strings[226], "");
    ArchiveXmlUtil.putAttribute(settings, root, strings[235], strings[239]);
    ArchiveXmlUtil.putIntAttribute(settings, root, strings[76], strings[76], 0);
    ArchiveXmlUtil.putIntAttribute(settings, root, strings[75], strings[75], 0);
    ArchiveXmlUtil.putAttributeWithSuffix(settings, root, strings[245], strings[245]);
    ArchiveXmlUtil.putAttributeWithSuffix(settings, root, strings[248], strings[248]);
    ArchiveXmlUtil.putFloatAttribute(settings, root, strings[259],
                                   strings[259], Defaults.defaultValue);
    // A missing alignment counts as 1, and alignmentName turns the number into text.
    i = ArchiveXmlUtil.getIntOr(settings, strings[227], 1);
    root.setAttribute(strings[246], alignmentName(i));
    String compatibility;
    // Compatibility code 1 or 2 selects a named value, and any other number selects a third. A
    // missing code defaults to 1.
    i = ArchiveXmlUtil.getIntOr(settings, strings[263], 1);
    if (i == 1) {
      compatibility = strings[27];
    } else if (i == 2) {
      compatibility = strings[236];
    } else {
      compatibility = strings[38];
    }
    root.setAttribute(strings[257], compatibility);
    ArchiveXmlUtil.putAttributeOrDefault(settings, root, strings[229],
                                         strings[233], strings[51]);
    ArchiveXmlUtil.putAttribute(settings, root, strings[232], strings[232]);
    ArchiveXmlUtil.putDateAttribute(settings, root, strings[251], strings[240]);
    ArchiveXmlUtil.putDateAttribute(settings, root, strings[247], strings[260]);
    ArchiveXmlUtil.putAttribute(settings, root, strings[228], strings[249]);
    // Layout
    Element layout = new Element(strings[244]);
    root.addContent(layout);
    ArchiveXmlUtil.putAttribute(settings, layout, strings[231], strings[226]);
    ArchiveXmlUtil.putAttribute(settings, layout, strings[243], strings[252]);
    // Text line
    Element textline = new Element(strings[237]);
    root.addContent(textline);
    // The text line element gets text content only when the key is present; otherwise it stays
    // empty.
    if (settings.containsKey(strings[230])) {
      textline.addContent((String)settings.get(strings[230]));
    }
    // Default styles
    Element styles = new Element(strings[261]);
    root.addContent(styles);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[242], strings[264]);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[242], strings[264]);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[256], strings[132]);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[262], strings[258]);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[255], strings[254]);
    ArchiveXmlUtil.putAttribute(settings, styles, strings[250], strings[234]);
    // Pages
    Vector pages = ArchiveXmlUtil.getVector(settings, strings[241]);
    Element result = root;
    if (pages != null) {
      for (int j = 0; j < pages.size(); j++) {
        Hashtable page = (Hashtable)pages.elementAt(j);
        Element p = buildPage(page);
        root.addContent(p);
        if (progress != null) {
          if (progress.isPaused()) {
            return null;
          }
          // 30%..60%
          int percent = (int)(30.0 + 30.0 * ((double)(j + 1) / pages.size()));
          progress.setProgress(percent);
        }
      }
    }
    return result;
  }

  /**
   * Builds one page element from its table: a flag, a duration, a label, a background colour, an
   * image, borders and then the grouped page elements. It sets currentElement first so that
   * component labels found during the walk are attached to this page.
   */
  protected Element buildPage(Hashtable page) {
    log.debug(strings[72]);
    Element pageElem = new Element(strings[50]);
    currentElement = pageElem;
    ArchiveXmlUtil.putAttribute(page, pageElem, strings[44], strings[44]);
    if (page.containsKey(strings[52]) &&
        ((String)page.get(strings[52])).equals(strings[51])) {
      pageElem.setAttribute(strings[59], strings[64]);
    }
    // The stored value is multiplied by 25 and given a suffix; for example, "4" becomes "100" plus
    // the suffix. A value that new Long cannot parse throws NumberFormatException, and a fixed
    // fallback string is written instead.
    if (page.containsKey(strings[58])) {
      try {
        long time0 = new Long((String)page.get(strings[58]));
        long longinteger = (25 * time0);
        String longstring = Long.toString(longinteger) + strings[63];
        pageElem.setAttribute(strings[58], longstring);
      } catch (Exception conversion) {
        String valueRep = strings[67];
        pageElem.setAttribute(strings[58], valueRep);
      }
    }
    // ----------------------------------------------------------------------
    // Label of the page, either from the page itself or from a nested table
    if (page.containsKey(strings[61]) ||
        page.containsKey(strings[68])) {
      Element ae = buildLabel(page);
      if (ae != null) {
        pageElem.addContent(ae);
      }
    } else if (page.containsKey(strings[54])) {
      Element ae = buildLabel((Hashtable)page.get(strings[54]));
      if (ae != null) {
        pageElem.addContent(ae);
      }
    }
    // ----------------------------------------------------------------------
    // Custom background
    if (page.containsKey(strings[47])) {
      Hashtable style = (Hashtable)page.get(strings[47]);
      ArchiveXmlUtil.putColorAttribute(style, pageElem, strings[45], strings[48], strings[57]);
    }
    // ----------------------------------------------------------------------
    // Custom image
    Hashtable image = (Hashtable)page.get(strings[69]);
    if (image != null) {
      Element imageElem = new Element(strings[62]);
      pageElem.addContent(imageElem);
      String id = getImageId((String)image.get(strings[60]));
      XmlUtils.setDataAttribute(imageElem, id);
      imageElem.setAttribute(strings[65], strings[71]);
      if (image.containsKey(strings[43])) {
        Hashtable drawing = (Hashtable)image.get(strings[43]);
        String offsx = (String)drawing.get("");
        String offsy = (String)drawing.get("");
        if (offsx == null) {
          offsx = "";
        }
        if (offsy == null) {
          offsy = "";
        }
        if (!offsx.equals("") || !offsy.equals("")) {
          imageElem.setAttribute(strings[56], strings[74] +
                                 offsx + "" + offsy + "");
        }
      }
    }
    // ----------------------------------------------------------------------
    // Borders
    Vector borders = ArchiveXmlUtil.getVector(page, strings[49]);
    if (borders != null) {
      for (int j = 0; j < borders.size(); j++) {
        Hashtable border = (Hashtable)borders.get(j);
        pageElem.addContent(buildBorder(border));
      }
    }
    // ----------------------------------------------------------------------
    // Page elements, grouped in vectors by their kind
    Hashtable elements = (Hashtable)page.get(strings[46]);
    if (elements != null) {
      Enumeration classes = elements.keys();
      while (classes.hasMoreElements()) {
        String className = (String)classes.nextElement();
        Vector cl = ArchiveXmlUtil.getVector(elements, className);
        if (cl != null) {
          for (int j = 0; j < cl.size(); j++) {
            Object hashtable = cl.get(j);
            Element e = null;
            if (className.equals(strings[70])) {
              e = buildComponent((Hashtable)hashtable);
            } else if (className.equals(strings[55])) {
              e = buildTextElement((Hashtable)hashtable);
            } else if (className.equals(strings[53])) {
              e = buildDialog((Hashtable)hashtable);
            } else if (className.equals(strings[73])) {
              e = buildNamedDialog((Hashtable)hashtable);
            } else if (className.equals(strings[66])) {
              e = buildImage((Hashtable)hashtable);
            }
            if (e != null) {
              pageElem.addContent(e);
            }
          }
        }
      }
    }
    return pageElem;
  }

  /**
   * Builds a label element with a nested text element. The type attribute is written only when the
   * source has a type key, and the five checks are independent ifs, each mapping one source value
   * to an output type.
   */
  protected Element buildLabel(Hashtable note) {
    log.debug(strings[212]);
    Element noteElem = new Element(strings[100]);
    String type = strings[215];
    if (note.containsKey(strings[61])) {
      String value = (String)note.get(strings[61]);
      if (value.equals(strings[222])) {
        type = strings[214];
      }
      if (value.equals(strings[204])) {
        type = strings[213];
      }
      if (value.equals(strings[209])) {
        type = strings[100];
      }
      if (value.equals(strings[210])) {
        type = strings[206];
      }
      if (value.equals(strings[207])) {
        type = strings[220];
      }
      noteElem.setAttribute(strings[5], type);
      log.debug(strings[217] + type);
    }
    ArchiveXmlUtil.putAttribute(note, noteElem, strings[224], strings[224]);
    Element textElem = new Element(strings[208]);
    noteElem.addContent(textElem);
    // The referenced file is registered through getFileId, so buildFileIndex copies it into the
    // pieces directory. The text element's data attribute is set to the generated name, not the
    // source path.
    if (note.containsKey(strings[68])) {
      String id = getFileId((String)note.get(strings[68]));
      XmlUtils.setDataAttribute(textElem, id);
      log.debug(strings[205] + id);
    }
    Hashtable style = null;
    // With a style table, each text attribute is copied or given its default, and the method
    // returns. Without one, only the two types handled below get a fixed attribute set; any other
    // type leaves the text element without attributes.
    if (note.containsKey(strings[225])) {
      style = (Hashtable)note.get(strings[225]);
      ArchiveXmlUtil.putAttributeOrDefault(style, textElem, strings[223],
                                           strings[223], "");
      ArchiveXmlUtil.putAttributeOrDefault(style, textElem, strings[216],
                                           strings[216], "");
      ArchiveXmlUtil.putAttributeOrDefault(style, textElem, strings[211],
                                           strings[219], "");
      ArchiveXmlUtil.putAttributeOrDefault(style, textElem, strings[218],
                                           strings[218], strings[99]);
      ArchiveXmlUtil.putAttributeOrDefault(style, textElem, strings[221],
                                           strings[221], strings[51]);
      return noteElem;
    }
    if (type.equals(strings[206])) {
      textElem.setAttribute(strings[223], "");
      textElem.setAttribute(strings[216], "");
      textElem.setAttribute(strings[219], "");
      textElem.setAttribute(strings[218], strings[99]);
      textElem.setAttribute(strings[221], strings[51]);
      return noteElem;
    }
    if (type.equals(strings[100])) {
      textElem.setAttribute(strings[223], strings[203]);
      textElem.setAttribute(strings[216], "");
      textElem.setAttribute(strings[219], "");
      textElem.setAttribute(strings[218], strings[51]);
      textElem.setAttribute(strings[221], strings[51]);
    }
    return noteElem;
  }

  // Border consists of two elements.
  protected Element buildBorder(Hashtable border) {
    // Always emits both the parent and the child sub-element, even when no image or position is
    // given. Image keys are registered through getImageId, so their images are written by
    // buildFileIndex.
    log.debug(strings[104]);
    Element borderElem = new Element(strings[106]);
    Element parent = new Element(strings[110]);
    borderElem.addContent(parent);
    Element child = new Element(strings[107]);
    borderElem.addContent(child);
    if (border.containsKey(strings[109])) {
      XmlUtils.setDataAttribute(parent, getImageId((String)border.get(strings[109])));
    }
    if (border.containsKey(strings[108])) {
      XmlUtils.setDataAttribute(child, getImageId((String)border.get(strings[108])));
    }
    // Position and style tables for the parent and the child each add integer attributes that
    // default to 0 when a value is missing.
    if (border.containsKey(strings[115])) {
      log.debug(strings[110]);
      Hashtable centered = (Hashtable)border.get(strings[115]);
      ArchiveXmlUtil.putIntAttribute(centered, parent, "", "",
                                     0);
      ArchiveXmlUtil.putIntAttribute(centered, parent, "", "",
                                     0);
    }
    if (border.containsKey(strings[111])) {
      log.debug(strings[110]);
      Hashtable parentStyle = (Hashtable)border.get(strings[111]);
      ArchiveXmlUtil.putIntAttribute(parentStyle, parent, "", strings[116], 0);
      ArchiveXmlUtil.putIntAttribute(parentStyle, parent, "", strings[113], 0);
    }
    if (border.containsKey(strings[103])) {
      log.debug(strings[107]);
      Hashtable centered = (Hashtable)border.get(strings[103]);
      ArchiveXmlUtil.putIntAttribute(centered, child, "", "",
                                     0);
      ArchiveXmlUtil.putIntAttribute(centered, child, "", "",
                                     0);
    }
    if (border.containsKey(strings[114])) {
      log.debug(strings[107]);
      Hashtable childStyle = (Hashtable)border.get(strings[114]);
      ArchiveXmlUtil.putIntAttribute(childStyle, child, "",
                                     strings[116], 0);
      ArchiveXmlUtil.putIntAttribute(childStyle, child, "",
                                     strings[113], 0);
    }
    // Scale defaults to 1.0 when absent. A flag sub-element is added only when the source flag
    // equals one specific value.
    ArchiveXmlUtil.putFloatAttribute(border, borderElem, strings[98],
                                     strings[101], 1.0F);
    ArchiveXmlUtil.putAttributeOrDefault(border, borderElem, strings[112],
                                         strings[105], strings[51]);
    if (border.containsKey(strings[102]) && ((String)border.get(strings[102])).equals(strings[99])) {
      log.debug(strings[100]);
      borderElem.addContent(new Element(strings[100]));
    }
    return borderElem;
  }

  /**
   * A component table is expected to hold one kind key. The first match in this fixed order wins,
   * two different kinds both become rectangles, and two kinds yield null, so buildPage drops them.
   */
  protected Element buildComponent(Hashtable element) {
    Element voidElem = null;
    if (element.containsKey(strings[84])) {
      voidElem = buildStyledElement((Hashtable)element.get(strings[84]));
    } else if (element.containsKey(strings[89])) {
      voidElem = buildPicture((Hashtable)element.get(strings[89]));
    } else if (element.containsKey(strings[88])) {
      voidElem = buildFrame((Hashtable)element.get(strings[88]));
    } else if (element.containsKey(strings[86])) {
      voidElem = buildGroup((Hashtable)element.get(strings[86]));
    } else if (element.containsKey(strings[81])) {
      voidElem = buildRectangle((Hashtable)element.get(strings[81]));
    } else if (element.containsKey(strings[82])) {
      voidElem = buildRectangle((Hashtable)element.get(strings[82]));
    } else if (element.containsKey(strings[87])) {
      voidElem = buildOval((Hashtable)element.get(strings[87]));
    } else if (element.containsKey(strings[83])) {
      voidElem = buildPolygon((Hashtable)element.get(strings[83]));
    } else if (element.containsKey(strings[62])) {
      voidElem = buildEmpty((Hashtable)element.get(strings[62]));
    } else if (element.containsKey(strings[85])) {
      voidElem = buildIgnored((Hashtable)element.get(strings[85]));
    }
    // The shared attribute is copied only when a builder produced an element.
    if (voidElem != null) {
      ArchiveXmlUtil.putAttribute(element, voidElem, strings[56], strings[56]);
    }
    return voidElem;
  }

  // The base part contains elements that are common for any classes.
  protected Element buildBaseElement(Hashtable element) {
    // Builds the element shared by all component kinds: flags, an optional text run, stroke and
    // colour attributes, and bounds. It is created under a generic name, and each caller renames
    // it with setName.
    Element child, compound = new Element(strings[185]);

    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[192],
                                         strings[192], strings[99]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[188],
                                         strings[188], strings[99]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[195], strings[59],
                                         strings[99]);
    if (element.containsKey(strings[193]) && ((String)element.get(strings[193]))
                                                               .equals(strings[99])) {
      compound.setAttribute(strings[193], strings[27]);
    }
    if (element.containsKey(strings[2])) {
      child = buildTextRun((Hashtable)element.get(strings[2]));
      compound.addContent(child);
    }
    // Stroke width comes from the nested linework and thickness tables and stays 0 when either is
    // missing. applyBounds then writes it along with fixed bound attributes.
    if (element.containsKey(strings[189])) {
      Hashtable g = (Hashtable)element.get(strings[189]);
      float width = 0;
      if (g.containsKey(strings[190])) {
        Hashtable style = (Hashtable)g.get(strings[190]);
        ArchiveXmlUtil.putAttributeOrDefault(style, compound, strings[196], strings[135],
                                             strings[186]);
      }
      ArchiveXmlUtil.putColorAttribute(g, compound, strings[187], strings[48], strings[57]);
      ArchiveXmlUtil.putColorAttribute(g, compound, strings[197], strings[48], strings[131]);
      if (g.containsKey(strings[131])) {
        Hashtable linework = (Hashtable)g.get(strings[131]);
        if (linework.containsKey(strings[194])) {
          Hashtable thickness = (Hashtable)linework.get(strings[194]);
          width = ArchiveXmlUtil.getFloat(thickness, strings[76]);
        }
      }
      applyBounds(compound, width);
    }
    if (element.containsKey(strings[45])) {
      ArchiveXmlUtil.putColorAttribute(element, compound, strings[45], strings[48], strings[57]);
    }
    if (element.containsKey(strings[191])) {
      ArchiveXmlUtil.putColorAttribute(element, compound, strings[191], strings[48], strings[131]);
    }
    return compound;
  }

  /**
   * Formats the stroke width through ArchiveXmlUtil and adds fixed bound attributes.
   * buildBaseElement passes the parsed width, and buildTextLine passes 0.
   */
  protected void applyBounds(Element compound, float width) {
    compound.setAttribute(strings[144],
                          ArchiveXmlUtil.formatFloat(width));
    compound.setAttribute(strings[147], strings[31]);
    compound.setAttribute(strings[148], strings[146]);
    compound.setAttribute(strings[145], "");
    compound.setAttribute(strings[149], "");
  }

  /**
   * Builds the common element of a component, with its label, description and
   * size.
   *
   * @param table Hashtable of the component to be parsed.
   * @return The built element.
   */
  protected Element buildCommonElement(Hashtable table) {
    // The base element contains elements common for all classes
    Element compound = buildBaseElement(table);
    // Renames the base element and adds a label, a description and a size.
    compound.setName(strings[78]);
    // The label goes onto currentElement, the page, not onto the component, so this method only
    // works while buildPage is running.
    if (table.containsKey(strings[61]) ||
        table.containsKey(strings[68])) {
      Element ae = buildLabel(table);
      if (ae != null) {
        currentElement.addContent(ae);
      }
    }
    // The description is added as CDATA, so markup characters in it are written without escaping.
    if (table.containsKey(strings[77])) {
      String desc = (String)table.get(strings[77]);
      CDATA data = new CDATA(desc);
      compound.addContent(data);
    }
    // A dimension present but zero becomes 300 for width or 200 for height, and a missing one
    // stays 0. Both then pass through adjustWidth and adjustHeight. For example, width 120 with no
    // height gives 123.0 and 3.0.
    double w = 0, h = 0;
    boolean sizeSpecified = false;
    if (table.containsKey(strings[76])) {
      w = ArchiveXmlUtil.getDouble(table, strings[76]);
      if (w == 0) {
        w = 300;
      }
      sizeSpecified = true;
    }
    if (table.containsKey(strings[75])) {
      h = ArchiveXmlUtil.getDouble(table, strings[75]);
      if (h == 0) {
        h = 200;
      }
      sizeSpecified = true;
    }
    if (sizeSpecified) {
      double ww = adjustWidth(w);
      double hh = adjustHeight(h);
      compound.setAttribute(strings[76], Double.toString(ww));
      compound.setAttribute(strings[75], Double.toString(hh));
    }
    return compound;
  }

  /**
   * Builds a styled text element from hashtable.
   *
   * @param element Hashtable describing a styled element.
   * @return The styled element.
   */
  protected Element buildStyledElement(Hashtable element) {
    log.debug(strings[41]);
    Element compound = buildCommonElement(element);
    // Marks the element with a fixed kind value. The alignment branches below only run when the
    // source has an alignment key.
    compound.setAttribute(strings[26], strings[29]);
    if (element.containsKey(strings[42])) {
      String align = (String)element.get(strings[42]);
      String alignment = strings[38];
      String pos = strings[27];
      if (align.equals("")) {
        pos = strings[31];
      } else if (align.equals("")) {
        pos = strings[27];
      } else if (align.equals("")) {
        alignment = strings[36];
      } else if (align.equals("")) {
        alignment = strings[32];
      } else if (align.equals("")) {
        alignment = strings[28];
      } else if (align.equals("")) {
        alignment = strings[37];
      } else if (align.equals("")) {
        alignment = strings[34];
      } else if (align.equals("")) {
        alignment = strings[40];
      } else if (align.equals("")) {
        alignment = strings[35];
      } else if (align.equals("")) {
        alignment = strings[33];
      }
      // When no branch matches, the alignment and position keep their initial defaults.
      compound.setAttribute(strings[39], alignment);
      compound.setAttribute(strings[30], pos);
    }
    return compound;
  }

  /**
   * Picture and frame components produce the same kind attribute and differ only in the log
   * message.
   */
  protected Element buildPicture(Hashtable element) {
    log.debug(strings[24]);
    Element compound = buildCommonElement(element);
    compound.setAttribute(strings[26], strings[25]);
    return compound;
  }

  protected Element buildFrame(Hashtable element) {
    log.debug(strings[90]);
    Element compound = buildCommonElement(element);
    compound.setAttribute(strings[26], strings[25]);
    return compound;
  }

  protected Element buildGroup(Hashtable element) {
    log.debug(strings[184]);
    Element compound = buildCommonElement(element);
    return compound;
  }

  /**
   * A numeric type from 1 to 4 selects a builder, and any other number returns null, so buildPage
   * adds nothing.
   */
  protected Element buildTextElement(Hashtable element) {
    log.debug(strings[22]);
    String buffer = (String)element.get(strings[23]);
    int type = ArchiveXmlUtil.parseInt(buffer);
    if (type == 1) {
      return buildTextLine(element);
    } else if (type == 2) {
      return buildImage(element);
    } else if (type == 3) {
      return buildDialog(element);
    } else if (type == 4) {
      return buildNamedDialog(element);
    }
    return null;
  }

  /**
   * Builds the first entry of the component vector, overrides its kind and colours with fixed
   * values, and resets its bounds with zero stroke width. It then appends a text run built from
   * the element's text.
   */
  protected Element buildTextLine(Hashtable element) {
    Element compound;
    Vector    ps;
    Element  parse;
    String  text, hyperlink;
    int       id;
    ps = ArchiveXmlUtil.getVector(element, strings[70]);
    if (ps == null) {
      return null;
    }
    compound = buildComponent((Hashtable)ps.elementAt(0));
    if (compound != null) {
      compound.setAttribute(strings[135], strings[129]);
      compound.setAttribute(strings[57],
                            XmlUtils.colorToHex(Color.GRAY));
      compound.setAttribute(strings[131],
                            XmlUtils.colorToHex(Color.BLACK));
      applyBounds(compound, 0);
    }
    text = (String)element.get(strings[133]);
    // Strip a recognised link prefix from the text
    if (text != null) {
      text = text.trim();
      hyperlink = "";
      id = -1;
      // When the lowercased text contains a recognised prefix, the hyperlink type is set and the
      // text is kept from 7 characters past the start of the match. A match at index 2, for
      // example, keeps the text from index 9 on. Only the first matching prefix in this order is
      // handled.
      if ((id = text.toLowerCase().indexOf(strings[134])) != -1) {
        hyperlink = strings[130];
        text = text.substring(id + 7, text.length());
      } else if ((id = text.toLowerCase().indexOf(strings[128])) != -1) {
        hyperlink = strings[132];
        text = text.substring(id + 7, text.length());
      }
      parse = new Element(strings[2]);
      parse.setAttribute(strings[5], hyperlink);
      XmlUtils.setDataAttribute(parse, text);
      parse.setAttribute(strings[4], strings[99]);
      compound.addContent(parse);
    }
    return compound;
  }

  /**
   * @param element Hashtable that represents a dialog.
   * @return The dialog element, or <CODE>null</CODE> if the dialog does not
   *         hold exactly three items.
   */
  protected Element buildDialog(Hashtable element) {
    // Needs exactly three components: the first becomes a header, the second the question and the
    // third the answer. Each of the two sections gets a placeholder text run first.
    log.debug(strings[164]);
    Element compound = new Element(strings[176]);
    ArchiveXmlUtil.putIntAttribute(element, compound, strings[163],
                                   strings[171], 3);
    ArchiveXmlUtil.putIntAttribute(element, compound, strings[172],
                                   strings[166], 0);
    Vector ps = ArchiveXmlUtil.getVector(element, strings[70]);
    if (ps != null && ps.size() == 3) {
      Element parse = buildComponent((Hashtable)ps.elementAt(0));
      if (parse != null) {
        Element child1 = new Element(strings[168]);
        child1.addContent(parse);
        compound.addContent(child1);
      }
      Element question = new Element(strings[169]);
      compound.addContent(question);
      question.setAttribute(strings[167], strings[175]);
      Element child = new Element(strings[2]);
      child.setAttribute(strings[5], strings[50]);
      XmlUtils.setDataAttribute(child, "");
      child.setAttribute(strings[170], strings[165]);
      child.setAttribute(strings[4], strings[99]);
      question.addContent(child);
      parse = buildComponent((Hashtable)ps.elementAt(1));
      if (parse != null) {
        // The nested component's text is cleared and re-added as CDATA after wrapLinks, so link
        // markup inserted there survives without escaping.
        String childText = parse.getText();
        if (childText != null) {
          parse.setText("");
          CDATA cdataQuestion = new CDATA(ArchiveXmlUtil.
                                          wrapLinks(childText, strings[173]));
          parse.addContent(cdataQuestion);
        }
        question.addContent(parse);
      }
      Element answer = new Element(strings[174]);
      compound.addContent(answer);
      answer.setAttribute(strings[167], strings[175]);
      child = new Element(strings[2]);
      child.setAttribute(strings[5], strings[50]);
      XmlUtils.setDataAttribute(child, "");
      child.setAttribute(strings[170], strings[165]);
      child.setAttribute(strings[4], strings[99]);
      answer.addContent(child);
      parse = buildComponent((Hashtable)ps.elementAt(2));
      if (parse != null) {
        String childTextAnswer = parse.getText();
        if (childTextAnswer != null) {
          parse.setText("");
          CDATA cdataAnswer = new CDATA(ArchiveXmlUtil.
                                        wrapLinks(childTextAnswer, strings[173]));
          parse.addContent(cdataAnswer);
        }
        answer.addContent(parse);
      }
      return compound;
    }
    return null;
  }

  /**
   * Reuses buildDialog for the three-part body, renames the element, and adds four attributes with
   * defaults.
   */
  protected Element buildNamedDialog(Hashtable element) {
    log.debug(strings[182]);
    Element compound = buildDialog(element);
    compound.setName(strings[179]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[178],
                                         strings[178], strings[51]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[177],
                                         strings[183], strings[51]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[181],
                                         strings[181], strings[99]);
    ArchiveXmlUtil.putAttributeOrDefault(element, compound, strings[180],
                                         strings[78],
                                         "");
    return compound;
  }

  protected Element buildImage(Hashtable element) {
    Element compound;
    Element parse;
    Vector ps;
    String path;
    String imageId;
    log.debug(strings[202]);
    compound = new Element(strings[199]);
    // Only paths that start with the built-in prefix get content. Any other path yields an empty
    // element, with no data attribute and no children.
    path = (String)element.get(strings[201]);
    // Only built-in images are exported
    if (path.startsWith(strings[200])) {
      exportImages();
      // Backslashes are turned into forward slashes before the lookup. A path with no exported
      // match gets no data attribute but still gets its child component.
      path = path.replace('\\', '/');
      imageId = (String)exportedImages.get(path);
      if (imageId != null) {
        XmlUtils.setDataAttribute(compound, imageId);
      }
      ps = ArchiveXmlUtil.getVector(element, strings[70]);
      if (ps == null) {
        return null;
      }
      parse = buildComponent((Hashtable)ps.elementAt(0));
      if (parse != null) {
        Element child1 = new Element(strings[168]);
        child1.addContent(parse);
        compound.addContent(child1);
      }
    }
    return compound;
  }

  /**
   * Width and height are copied as doubles with default 0.0, without the +3 adjustment that
   * buildCommonElement applies.
   */
  protected Element buildRectangle(Hashtable element) {
    log.debug(strings[80]);
    // The base element contains elements common for all classes
    Element compound = buildBaseElement(element);
    compound.setName(strings[81]);
    ArchiveXmlUtil.putDoubleAttribute(element, compound, strings[76],
                                      strings[76], 0.0);
    ArchiveXmlUtil.putDoubleAttribute(element, compound, strings[75],
                                      strings[75], 0.0);
    return compound;
  }

  protected Element buildOval(Hashtable element) {
    int width, height = 0;
    log.debug(strings[124]);
    // The base element contains elements common for all classes
    Element compound = buildBaseElement(element);
    compound.setName(strings[87]);
    // Radii are half of the stored size
    width = (int)(ArchiveXmlUtil.getDouble(element, strings[76]) / 2.0);
    height = (int)(ArchiveXmlUtil.getDouble(element, strings[75]) / 2.0);
    compound.setAttribute(strings[122], Integer.toString(width));
    compound.setAttribute(strings[123], Integer.toString(height));
    compound.setAttribute(strings[120], "");
    compound.setAttribute(strings[121], "");
    return compound;
  }

  /**
   * Parses the x and y coordinates and writes them as pairs separated by single spaces. It returns
   * null when either list is missing, so buildComponent and buildPage drop the polygon.
   */
  protected Element buildPolygon(Hashtable element) {
    log.debug(strings[91]);
    // The base element contains elements common for all classes
    Element compound = buildBaseElement(element);
    compound.setName(strings[83]);
    int x[] = null;
    int y[] = null;
    if (element.containsKey(strings[94])) {
      x = ArchiveXmlUtil.parseIntTokens((String)element.get(strings[94]));
    }
    if (element.containsKey(strings[92])) {
      y = ArchiveXmlUtil.parseIntTokens((String)element.get(strings[92]));
    }
    if (x != null && y != null) {
      StringBuffer buffer;
      buffer = new StringBuffer();
      // Loops over the x values, so the y list must have at least as many entries.
      for (int i = 0; i < x.length; i++) {
        buffer.append(x[i]).append("").append(y[i]);
        if (i < x.length - 1) {
          buffer.append(" ");
        }
      }
      compound.setAttribute(strings[93], buffer.toString());
    } else {
      return null;
    }
    return compound;
  }

  /**
   * Returns null on purpose, so this component kind is left out of the page.
   */
  protected Element buildEmpty(Hashtable element) {
    log.debug(strings[162]);
    return null;
  }

  protected Element buildIgnored(Hashtable element) {
    log.debug(strings[142]);
    return null;
  }

  /**
   * Copies the run's attributes and sets its data attribute from the text key when that key is
   * present.
   */
  protected Element buildTextRun(Hashtable run) {
    Element compound = null;
    log.debug(strings[6]);
    compound = new Element(strings[2]);
    ArchiveXmlUtil.putAttribute(run, compound, strings[1], strings[5]);
    if (run.containsKey(strings[7])) {
      String element = (String)run.get(strings[7]);
      XmlUtils.setDataAttribute(compound, element);
    }
    ArchiveXmlUtil.putAttribute(run, compound, strings[4], strings[4]);
    ArchiveXmlUtil.putAttribute(run, compound, strings[3], strings[3]);
    ArchiveXmlUtil.putAttribute(run, compound, strings[8], strings[0]);
    return compound;
  }

  // ============================================================= //
  // Writing files
  // ============================================================= //

  protected Element buildFileIndex(File tempDir) {
    // Builds the index in three parts: registered files copied from the source, stored images
    // decoded to PNG, and built-in images already written by exportImages. The first two parts
    // write into the pieces directory; the built-in images stay in the resource directory and are
    // only listed here. A file that fails to copy is logged but still listed.
    int i;
    Element index = new Element(strings[13]);
    String dir = strings[14];
    File piecesDir = new File(tempDir, dir);
    piecesDir.mkdirs();
    int size = fileIds.size();
    i = 0;
    for (Iterator iterator = fileIds.keySet().iterator(); iterator.hasNext(); ) {
      Object fileId = iterator.next();
      String path = (String)fileId;
      String file = (String)fileIds.get(fileId);
      Element child = new Element(strings[16]);
      child.setAttribute(strings[19], file);
      child.setAttribute(strings[17], dir);
      child.setAttribute(strings[20], "");
      index.addContent(child);
      InputStream in = null;
      File target = new File(piecesDir, file);
      try {
        in = openEntry(path);
        File parent = target.getParentFile();
        boolean exists = parent.exists();
        if (!exists && !parent.mkdirs()) {
          log.error(strings[15] + parent);
        }
        FileUtils.copyStreamToFile(in, target);
      } catch (Exception e) {
        log.error(strings[11] + path  + strings[12] + target, e);
      } finally {
        StreamUtils.closeQuietly(in);
      }
      // Progress moves from 60 to 70 across the files; with 4 files it reads 62, 65, 67 and 70.
      if (progress != null) {
        // 60%..70%
        int percent = (int)(60.0 + 10.0 * ((double)(i + 1) / size));
        progress.setProgress(percent);
        i++;
        if (progress.isPaused()) {
          return null;
        }
      }
    }
    if (progress != null) {
      progress.setProgress(70);
      if (progress.isPaused()) {
        return null;
      }
    }
    size = imageIds.size();
    i = 0;
    for (Iterator iterator = imageIds.keySet().iterator(); iterator.hasNext(); ) {
      String imageId = (String)iterator.next();
      String name = (String)imageIds.get(imageId);
      Element child = new Element(strings[16]);
      child.setAttribute(strings[19], name);
      child.setAttribute(strings[17], dir);
      child.setAttribute(strings[20], "");
      index.addContent(child);
      File target = new File(piecesDir, name);
      // Writes to a name produced by getImageId, so an image referenced several times is decoded
      // only once.
      writeImage(imageId, target);
      if (progress != null) {
        // 70%..80%
        int percent = (int)(70.0 + 10.0 * ((double)(i + 1) / size));
        progress.setProgress(percent);
        i++;
        if (progress.isPaused()) {
          return null;
        }
      }
    }
    if (progress != null) {
      progress.setProgress(80);
      if (progress.isPaused()) {
        return null;
      }
    }
    if (exportedImages != null) {
      for (Iterator iterator = exportedImages.keySet().iterator(); iterator.hasNext(); ) {
        String resId = (String)iterator.next();
        String name = (String)exportedImages.get(resId);
        Element child = new Element(strings[16]);
        child.setAttribute(strings[19], name);
        child.setAttribute(strings[17], strings[18]);
        child.setAttribute(strings[20], "");
        index.addContent(child);
      }
      if (progress != null) {
        // 80%..90%
        int percent = (int)(80.0 + 10.0 * ((double)(i + 1) / size));
        progress.setProgress(percent);
        i++;
        if (progress.isPaused()) {
          return null;
        }
      }
    }
    if (progress != null) {
      progress.setProgress(90);
      if (progress.isPaused()) {
        return null;
      }
    }
    return index;
  }

  /**
   * Opens a file of the source directory.
   *
   * @param path The path of the file, relative to the source directory.
   * @return The input stream of that file.
   * @throws Exception If any problem occurs.
   */
  protected InputStream openEntry(String path) throws Exception {
    // Resolves the path against sourceDir and refuses any file whose canonical path falls outside
    // it; for example, "../other/x" throws an IOException with the path as its message.
    File file = new File(sourceDir, path);
    if (!isWithin(sourceDir, file)) {
      throw new IOException(path);
    }
    InputStream in = new FileInputStream(file);
    return in;
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the comparison. The trailing separator
   * keeps a sibling such as /data/proj2 from passing when the base is /data/proj.
   */
  private static boolean isWithin(File base, File file) throws IOException {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }

  /**
   * Estimates the real width required by this component.
   *
   * @param w The specified width.
   * @return The new width.
   */
  protected double adjustWidth(double w) {
    // Adds a fixed 3.0 to every specified width; a width of 0 has already become 300 by then,
    // giving 303.0.
    return w + 3.0;
  }

  /**
   * Estimates the real height required by this component.
   *
   * @param h The specified height.
   * @return The new height.
   */
  protected double adjustHeight(double h) {
    // Adds a fixed 3.0 to every height; a missing height stays 0 and comes out as 3.0.
    return h + 3.0;
  }

  /**
   * Writes the image from its source as a PNG file.
   *
   * @param imageId            The id of the image to be written.
   * @param outputDir          The target file of the image.
   */
  protected void writeImage(String imageId, File outputDir) {
    log.debug(strings[138] + imageId + strings[139] + outputDir);
    try {
      // The argument is the imageIds key, not the generated name, and it is parsed as the chunk
      // index. A non-numeric key throws NumberFormatException, which this catch does not handle.
      int id = Integer.parseInt(imageId);
      BufferedImage buff = imageSource.decodeImage(id);
      BufferedOutputStream out =
              new BufferedOutputStream(new FileOutputStream(outputDir));
      try {
        // Encodes as PNG through the JAI codec with default parameters derived from the decoded
        // image, the same way exportImages does.
        ImageEncoder encoder =
                ImageCodec.createImageEncoder(strings[136], out,
                                              PNGEncodeParam.getDefaultEncodeParam(buff));
        encoder.encode(buff);
      } finally {
        out.close();
      }
    } catch (IOException ex) {
      log.error(strings[137] + outputDir, ex);
    }
  }

  /**
   * Copies the stream to a file.
   *
   * @param outputFile The target file.
   * @param in         The input stream.
   * @throws Exception In case of any problem.
   */
  protected void copyToFile(File outputFile, InputStream in) throws Exception {
    OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
    StreamUtils.copyStream(in, out);
    out.close();
  }

  /**
   * Writes the element as an XML document to the file.
   *
   * @param file     The target file.
   * @param document The root element to be written.
   * @throws Exception In case of any problem.
   */
  protected void writeXml(File file, Element document) throws Exception {
    // Formatting is configured in two steps. The resulting output uses the indent and encoding
    // from the table, normalises whitespace in text and omits the XML declaration.
    Document doc = new Document(document);
    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
    XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[10]).setEncoding(strings[9]));
    outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE).setOmitDeclaration(true));
    outputter.output(doc, out);
    out.close();
  }

  /**
   * Returns the image id of this image source.
   *
   * @param imageSource The key of the image in the source.
   * @return The image id to be used as an image source.
   */
  protected String getImageId(String imageSource) {
    // Check whether the image has an id already
    String imageId = (String)imageIds.get(imageSource);
    // The first request for a source takes the next counter value plus the image extension, so
    // with nextId at 4 the id is "4" plus the extension and the counter moves to 5. Later requests
    // for the same source return that id unchanged.
    if (imageId == null) {
      imageId = Integer.toString(nextId) + strings[125];
      nextId++;
      imageIds.put(imageSource, imageId);
      log.debug(strings[126] + imageId + strings[127] + imageSource);
    }
    return imageId;
  }

  /**
   * Returns the file id of this file.
   *
   * @param path The path of a file in the source.
   * @return The id of this file.
   */
  protected String getFileId(String path) {
    // Keeps the source file's extension from FileUtils.getExtension and draws on the same counter
    // as image ids. A repeated path returns the id it got the first time, so the file is copied
    // once.
    String fileId = (String)fileIds.get(path);
    if (fileId == null) {
      String end = FileUtils.getExtension(path);
      fileId = Integer.toString(nextId) + "" + end;
      nextId++;
      log.debug(strings[198] + fileId + strings[127] + path);
      fileIds.put(path, fileId);
    }
    return fileId;
  }

  /**
   * Converts the numeric alignment to its textual form.
   *
   * @param alignment The numeric alignment.
   * @return The text-representation of the argument.
   */
  protected String alignmentName(int alignment) {
    // Maps 1, 2 and 0 to their own names, and any other value, negative ones included, to a fourth
    // name.
    if (alignment == 1) {
      return strings[159];
    } else if (alignment == 2) {
      return strings[160];
    } else if (alignment == 0) {
      return strings[158];
    } else {
      return strings[161];
    }
  }

  private static char[] toChars(String in) {
    // toCharArray returns a fresh array, so the in-place changes here and in fromChars never touch
    // the literal. A single-character string gets an extra XOR with 0xa before the shared cycle is
    // applied.
    final char[] out = in.toCharArray();
    if (out.length == 1) {
      out[0] ^= 0xa;
    }
    return out;
  }

  // Reverses the XOR encoding of the message table.
  private static String fromChars(final char[] in) {
    // Writes back into the array it is given, which is the fresh copy from toChars.
    final char[] out = in;
    int i = 0;
    for (int length = in.length; i < length; ++i) {
      int key;
      // The key cycles through five values by position, i % 5. Because XOR undoes itself, applying
      // the same cycle again restores the input.
      switch (i % 5) {
        case 0:
          key = 38;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 10;
          break;
      }
      out[i] = (char)(in[i] ^ key);
    }
    // Interning makes equal messages share one String instance.
    return new String(out).intern();
  }
}
