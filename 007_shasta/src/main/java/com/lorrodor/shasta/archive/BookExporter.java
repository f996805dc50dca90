/*
 * Converts a stored book (an index stream of one header byte, a length-prefixed compressed table
 * of contents, and page image data) into a new package. The converted content is written as XML
 * files into a cleared temporary work directory, which PackageWriter then packs into the target
 * file. read() only checks the header byte to build an ItemDescriptor. export() drives the
 * conversion in a fixed order: parse the table, register resource files, convert the page tree,
 * copy or render every registered file, write the XML, then pack. The convert methods share
 * per-export state: the id maps, the nextId counter and currentElement. They report progress from
 * 0 to 100 and stop early when the Task is paused.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.archive2.FileFormat;
import com.lorrodor.shasta.archive2.ItemDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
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
 * Serves both as a FileFormat that recognises a stored book and as an Exporter that rewrites it.
 * Subclasses can change the leading byte, the names, the source paths and the size padding through
 * the protected hooks.
 */
public class BookExporter implements FileFormat, Exporter {

  protected static final boolean DEBUG_ENABLED = false;
  /**
   * Looked up through QResourceManager once, when the class loads, so every descriptor built by
   * read() gets this same title unless getDefaultName is overridden.
   */
  private static final String DEFAULT_NAME = QResourceManager.getInstance().getString(unscramble(scramble("")));
  private static Logger LOG = LoggerFactory.getLogger(unscramble(scramble("")));
  /**
   * read() compares the first byte of the index stream with getHeaderType(), which returns this
   * value. A stream whose first byte is 2 is therefore accepted.
   */
  protected static final int HEADER_VERSION = 2;

  /**
   * The fields from here down are reset at the start of each export() and are then read and
   * written by the convert methods. One instance must not run two exports at the same time.
   */
  protected Task progress;
  protected File sourceDir;
  protected File targetFile;
  protected File workDir;
  protected File outputDir;
  protected boolean aborted;

  /**
   * fileIds maps a path relative to sourceDir to its generated archive name. pageIds maps a page
   * key to its generated name. Both are filled during conversion and consumed by writePackage.
   */
  protected HashMap<String, String> fileIds;
  protected HashMap<String, String> pageIds;
  /**
   * imageIds stays null until writeDefaultImages runs. Null means no default images were written,
   * and writePackage then lists none.
   */
  protected HashMap<String, String> imageIds;
  /**
   * Shared by getPageId and getFileId, so file and page names never reuse a number within one
   * export. It starts at 1.
   */
  protected int nextId;

  /**
   * Holds every byte that follows the table of contents in the index stream; writePageImage
   * decodes page images out of it by index.
   */
  protected ChunkReader pageData;
  /**
   * The item element convertItem is currently building. convertBounds adds style classes here, to
   * the enclosing item, instead of to the shape element it returns.
   */
  protected Element currentElement;

  /**
   * Also used as the prefix of log lines and of the work directory name.
   */
  public String getExtension() {
    return ENCODED_STRINGS[197];
  }

  protected int getHeaderType() {
    return HEADER_VERSION;
  }

  /**
   * Builds a descriptor for dir that is marked loaded only when the index stream opens and its
   * first byte equals getHeaderType(). The title, subtitle, tooltip and writable flag are filled
   * in only in that case.
   */
  public ItemDescriptor read(File dir) {
    ItemDescriptor item = new ItemDescriptor(dir, this);
    DataInputStream in = null;
    try {
      in = openStream(dir);
      // Only one byte is read; the rest of the stream is not checked here.
      boolean hasHeader = in.readByte() == getHeaderType();
      if (hasHeader) {
        item.setLoaded(true);
        item.setTitle(getDefaultName(dir));
        item.setSubtitle(getSubtitle(dir));
        item.setReadOnly(false);
        item.setTooltip(ENCODED_STRINGS[194]);
      }
    } catch (Exception e) {
    } finally {
      closeQuietly(in);
    }
    LOG.debug(getExtension() + ENCODED_STRINGS[192] + item.isLoaded() + ENCODED_STRINGS[193] + dir.getPath());
    return item;
  }

  protected String getDefaultName(File dir) {
    return DEFAULT_NAME;
  }

  protected String getSubtitle(File dir) {
    return ENCODED_STRINGS[205];
  }

  public boolean isLegacy() {
    return false;
  }

  /**
   * read() and export() both open the same file under dir, a fixed subfolder and file name, so
   * they agree on where a book's index lives.
   */
  protected DataInputStream openStream(File dir) throws Exception {
    File f = new File(dir, ENCODED_STRINGS[159] + File.separator + ENCODED_STRINGS[158]);
    return new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
  }

  protected void closeQuietly(DataInputStream in) {
    StreamUtils.closeQuietly(in);
  }

  public void setOutputDir(File dir) {
    outputDir = dir;
  }

  /**
   * Runs the whole conversion of the book under root into packageFile. A pause seen at any
   * milestone returns early without writing the package, and the finally block still closes the
   * streams and stops the Task.
   */
  public void export(File root, File packageFile, Task p) throws Exception {
    // A snapshot taken at entry, so a change of ArchiveConverter2.interruptFlag while this method
    // runs is not seen by its own loop.
    boolean interrupted = ArchiveConverter2.interruptFlag;
    LOG.info(ENCODED_STRINGS[203] + getExtension() + ENCODED_STRINGS[202] + root.getName() + ENCODED_STRINGS[114] + packageFile.getName());
    progress = p;
    // Milestones are 10 after the table is read, 20 after parsing, 30 to 60 inside convertPage, 60
    // to 90 inside writePackage, then 95 and 100.
    if (progress != null) progress.setRange(0, 100);
    sourceDir = root;
    targetFile = packageFile;
    aborted = false;
    fileIds = new HashMap<String, String>();
    pageIds = new HashMap<String, String>();
    imageIds = null;
    nextId = 1;
    DataInputStream in = null;
    InflaterInputStream inflater = null;
    try {
      in = openStream(root);
      in.readByte();
      int fileTableSize = in.readInt();
      // The stored size is larger than the table by 5; for example, a stored size of 105 gives a
      // 100-byte table.
      byte[] fileTable = new byte[fileTableSize - 5];
      // Reads one byte per call. When the snapshot flag is set the loop ends after the first byte,
      // and the rest of the array stays zero.
      for (int i = 0; i < fileTable.length; i++) {
        in.read(fileTable, i, 1);
        if (interrupted) break;
      }

      if (progress != null) {
        progress.setProgress(10);
        // Returning here skips all later steps, including packing, but the finally block below
        // still runs.
        if (progress.isPaused()) return;
      }

      // make sure the target's folder exists, then set up a work directory in the cache
      File dir = targetFile.getParentFile();
      if (!dir.exists()) {
        dir.mkdirs();
      }
      // One directory per target base name under the temp directory, so two exports to targets
      // with the same base name share it.
      workDir = new File(FileUtils.getTempDirectory(), getExtension() + ENCODED_STRINGS[199] + FileUtils.getBaseName(targetFile));
      // if existing directory, clear it out, otherwise create it
      if (workDir.exists()) {
        // Clearing an existing directory keeps files left by an earlier run from being packed with
        // this one.
        FileUtils.deleteContents(workDir);
        if (interrupted) workDir.mkdirs();
      } else {
        workDir.mkdirs();
      }
      LOG.debug(ENCODED_STRINGS[204] + workDir);

      // read table of contents for this book in memory
      inflater = new InflaterInputStream(new ByteArrayInputStream(fileTable));
      inflater = new InflaterInputStream(new ByteArrayInputStream(fileTable));
      // The inflated table becomes nested Hashtables and Vectors; the page tree that convertPage
      // reads sits under key ENCODED_STRINGS[201].
      Hashtable contents = new TableFileParser().parse(inflater);

      if (progress != null) {
        progress.setProgress(20);
        if (progress.isPaused()) return;
      }
      
      // Everything after the table is copied into memory before conversion, so pageData is ready
      // when writePackage later calls writePageImage.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      StreamUtils.copyStream(in, baos);
      pageData = new ChunkReader(baos.toByteArray());

      // register resource files for the package
      copyResources();

      // render the book xml
      if (progress != null) {
        progress.setProgress(30);
        if (progress.isPaused()) {
          return;
        }
      }
      // Conversion fills fileIds, pageIds and possibly imageIds as side effects; writePackage
      // below depends on them being complete.
      Element pageElement = convertPage((Hashtable) contents.get(ENCODED_STRINGS[201]));

      if (progress != null) {
        progress.setProgress(60);
        if (progress.isPaused()) {
          return;
        }
      }
      // Must come after convertPage, because it copies or renders exactly the entries registered
      // during conversion and lists them in the returned element.
      Element objectElement = writePackage(workDir);

      if (progress != null) {
        progress.setProgress(90);
        if (progress.isPaused()) {
          return;
        }
      }
      
      // Three XML files are written into the work directory: the fixed info element, the converted
      // page tree and the list of packed files.
      Element infoElement = createDefaultElement();
      writeXml(new File(workDir, ENCODED_STRINGS[108]), infoElement);
      writeXml(new File(workDir, ENCODED_STRINGS[200]), pageElement);
      writeXml(new File(workDir, ENCODED_STRINGS[118]), objectElement);

      if (progress != null) {
        progress.setProgress(95);
        if (progress.isPaused()) {
          return;
        }
      }

      // Packs the whole work directory, including the copied and rendered files, into targetFile.
      PackageWriter packager = new PackageWriter();
      packager.write(targetFile, workDir, null);

      if (progress != null) progress.setProgress(100);
      workDir.deleteOnExit();

    } finally {
      // Runs on normal completion, on a pause return and on an exception, so the index stream and
      // inflater are always closed and the Task is stopped.
      closeQuietly(in);
      StreamUtils.closeQuietly(inflater);
      if (progress != null) progress.stop();
    }

    LOG.info(ENCODED_STRINGS[198]);
  }

  /**
   * Registers an id for every regular file in two fixed subfolders of the source book.
   * Subdirectories are skipped, and each file is later copied by writePackage under its new name.
   */
  protected void copyResources() {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    File dir = new File(sourceDir, ENCODED_STRINGS[159] + File.separator + ENCODED_STRINGS[219]);
    if (dir.exists()) {
      File[] children = dir.listFiles();
      for (int j = 0; j < children.length; j++) {
        File child = children[j];
        if (child.isFile()) {
          // Only reserves the id; the file is not read until writePackage opens it through
          // openEntry.
          getFileId(ENCODED_STRINGS[159] + File.separator + ENCODED_STRINGS[219] + File.separator + child.getName());
        }
        if (interrupted) break;
      }
    }
    dir = new File(sourceDir, ENCODED_STRINGS[159] + File.separator + ENCODED_STRINGS[220]);
    if (dir.exists()) {
      File[] children = dir.listFiles();
      for (int k = 0; k < children.length; k++) {
        if (children[k].isFile()) {
          getFileId(ENCODED_STRINGS[159] + File.separator + ENCODED_STRINGS[220] + File.separator + children[k].getName());
        }
        if (interrupted) break;
      }
    }
  }

  /**
   * Writes up to seven built-in images into the work directory the first time an image item asks
   * for one, and records each under its resource key in imageIds.
   */
  protected void writeDefaultImages() {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    // A non-null imageIds means this already ran during the current export, so later image items
    // reuse the same files.
    if (imageIds != null) return;
    imageIds = new HashMap<String, String>();
    File imageDir = new File(workDir, ENCODED_STRINGS[119]);
    if (!imageDir.exists()) {
      imageDir.mkdirs();
    }
    // Resource keys are ENCODED_STRINGS[120] followed by 1 to 7. A key with no image in
    // QResourceManager is simply left out of imageIds.
    for (int i = 1; i < 8; i++) {
      String key = ENCODED_STRINGS[120] + i;
      ImageIcon image = QResourceManager.getInstance().getImage(key);
      if (image != null) {
        // Draws the icon into an ARGB buffer so the encoder gets a BufferedImage with transparency
        // kept.
        BufferedImage bimage = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        bimage.createGraphics().drawImage(image.getImage(), 0, 0, null);
        String value = ENCODED_STRINGS[121] + i + ENCODED_STRINGS[98];
        File f = new File(imageDir, value);
        f.getParentFile().mkdirs();
        try {
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
          // Uses the JAI codec with PNG default encode parameters taken from the image itself.
          com.sun.media.jai.codec.ImageEncoder enc = com.sun.media.jai.codec.ImageCodec.createImageEncoder(ENCODED_STRINGS[2], out, com.sun.media.jai.codec.PNGEncodeParam.getDefaultEncodeParam(bimage));
          enc.encode(bimage);
          out.close();
        } catch (IOException e) {
          LOG.error(ENCODED_STRINGS[4] + f, e);
          // Skips the put below, so an image that failed to write is never listed in the package.
          continue;
        }
        // Maps the resource key to the written file name; convertImage looks items up by this key.
        imageIds.put(key, value);
      }
      if (interrupted) break;
    }
  }

  /**
   * Builds the fixed info document: a root with one child carrying two constant attributes. It
   * reads nothing from the book.
   */
  protected Element createDefaultElement() {
    Element root = new Element(ENCODED_STRINGS[108]);
    Element book = new Element(ENCODED_STRINGS[109]);
    root.addContent(book);
    book.setAttribute(ENCODED_STRINGS[107], ENCODED_STRINGS[106]);
    book.setAttribute(ENCODED_STRINGS[48], ENCODED_STRINGS[87]);
    return root;
  }

  /**
   * Turns the top-level page table into the page element with its attributes and its editing,
   * scripting and layer children. It then converts each item in order and spreads progress from 30
   * to 60 over the items. It returns null on pause, and export sees the pause at its next check.
   */
  protected Element convertPage(Hashtable<?, ?> data) {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    LOG.debug(ENCODED_STRINGS[62]);
    Element page = new Element(ENCODED_STRINGS[37]);
    page.setAttribute(ENCODED_STRINGS[48], "");
    ExportUtil.setAttribute(data, page, ENCODED_STRINGS[42], ENCODED_STRINGS[73]);
    ExportUtil.setIntAttribute(data, page, ENCODED_STRINGS[43], ENCODED_STRINGS[43], 0);
    ExportUtil.setIntAttribute(data, page, ENCODED_STRINGS[61], ENCODED_STRINGS[61], 0);
    ExportUtil.setAttributeOrBlank(data, page, ENCODED_STRINGS[35], ENCODED_STRINGS[35]);
    ExportUtil.setAttributeOrBlank(data, page, ENCODED_STRINGS[50], ENCODED_STRINGS[50]);
    ExportUtil.setFloatAttribute(data, page, ENCODED_STRINGS[66], ENCODED_STRINGS[66], Styles.PAGE_DEFAULT);
    // A missing alignment value defaults to 1, which toAlignment maps to ENCODED_STRINGS[224].
    int align = ExportUtil.getIntOrDefault(data, ENCODED_STRINGS[67], 1);
    page.setAttribute(ENCODED_STRINGS[46], toAlignment(align));
    // Vertical alignment uses its own mapping: 1 gives ENCODED_STRINGS[27], 2 gives
    // ENCODED_STRINGS[41], and any other value gives ENCODED_STRINGS[33].
    align = ExportUtil.getIntOrDefault(data, ENCODED_STRINGS[72], 1);
    String valign = ENCODED_STRINGS[27];
    if (align == 1) valign = ENCODED_STRINGS[27];
    else if (align == 2) valign = ENCODED_STRINGS[41];
    else valign = ENCODED_STRINGS[33];
    page.setAttribute(ENCODED_STRINGS[44], valign);
    // The source value is copied when present, otherwise the default ENCODED_STRINGS[12] is
    // written.
    ExportUtil.setAttributeOrDefault(data, page, ENCODED_STRINGS[38], ENCODED_STRINGS[53], ENCODED_STRINGS[12]);
    ExportUtil.setAttributeOrBlank(data, page, ENCODED_STRINGS[34], ENCODED_STRINGS[34]);
    ExportUtil.setDateAttribute(data, page, ENCODED_STRINGS[56], ENCODED_STRINGS[58]);
    ExportUtil.setDateAttribute(data, page, ENCODED_STRINGS[54], ENCODED_STRINGS[49]);
    ExportUtil.setAttribute(data, page, ENCODED_STRINGS[45], ENCODED_STRINGS[55]);

    Element editing = new Element(ENCODED_STRINGS[57]);
    page.addContent(editing);
    ExportUtil.setAttribute(data, editing, ENCODED_STRINGS[52], ENCODED_STRINGS[48]);
    ExportUtil.setAttribute(data, editing, ENCODED_STRINGS[65], ENCODED_STRINGS[47]);

    Element scripting = new Element(ENCODED_STRINGS[71]);
    page.addContent(scripting);
    // The script text is added as the element's text only when present; otherwise the scripting
    // element stays empty.
    if (data.containsKey(ENCODED_STRINGS[60])) {
      scripting.addContent((String) data.get(ENCODED_STRINGS[60]));
    }

    Element layer = new Element(ENCODED_STRINGS[75]);
    page.addContent(layer);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[36], ENCODED_STRINGS[74]);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[36], ENCODED_STRINGS[74]);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[64], ENCODED_STRINGS[51]);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[68], ENCODED_STRINGS[70]);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[39], ENCODED_STRINGS[59]);
    ExportUtil.setAttribute(data, layer, ENCODED_STRINGS[40], ENCODED_STRINGS[63]);

    // ExportUtil.getVector may return null when the key is absent, in which case the page has no
    // item children.
    Vector v = ExportUtil.getVector(data, (Object) ENCODED_STRINGS[69]);
    if (v != null) {
      for (int i = 0; i < v.size(); i++) {
        Element item = convertItem((Hashtable) v.elementAt(i));
        page.addContent(item);
        if (interrupted) break;
        if (progress != null) {
          if (progress.isPaused()) return null;
          // With 4 items, item 0 gives 30 + (int)(30 * 0.25) = 37 and item 3 gives 60, so this
          // phase ends exactly at 60.
          int value = 30 + (int) (30 * ((double) (i + 1) / v.size()));
          progress.setProgress(value);
        }
      }
    }
    if (BaseAction.invocationCount != 0) {
      ArchiveConverter2.interruptFlag = !interrupted;
    }
    return page;
  }

  /**
   * Converts one item table into an element with its delay, style, shadow, link, frames and typed
   * children. The element is also published through currentElement so nested shapes can attach
   * style classes to it.
   */
  protected Element convertItem(Hashtable<?, ?> data) {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    LOG.debug(ENCODED_STRINGS[263]);
    Element element = new Element(ENCODED_STRINGS[173]);
    currentElement = element;
    ExportUtil.setAttribute(data, element, ENCODED_STRINGS[107], ENCODED_STRINGS[107]);
    
    // The attribute is added only when the stored value equals ENCODED_STRINGS[12]; any other
    // value leaves it out.
    if (data.containsKey(ENCODED_STRINGS[251]) && ((String)data.get(ENCODED_STRINGS[251])).equals(ENCODED_STRINGS[12])) {
      element.setAttribute(ENCODED_STRINGS[91], ENCODED_STRINGS[261]);
    }
    
    if (data.containsKey(ENCODED_STRINGS[260])) {
      try {
        // Scales the stored number by 25 and appends a unit suffix, so a stored "4" becomes "100"
        // followed by ENCODED_STRINGS[258].
        long oldValue = new Long((String) data.get(ENCODED_STRINGS[260]));
        long newValue = oldValue * 25;
        String s = Long.toString(newValue) + ENCODED_STRINGS[258];
        element.setAttribute(ENCODED_STRINGS[260], s);
      } catch (Exception e) {
        String s = ENCODED_STRINGS[266];
        element.setAttribute(ENCODED_STRINGS[260], s);
      }
    }
    
    // Style fields either sit directly in the item table (type key or file key present) or in a
    // nested table under ENCODED_STRINGS[255]. Only one of the two is used, and the inline form
    // wins.
    if (data.containsKey(ENCODED_STRINGS[137]) || data.containsKey(ENCODED_STRINGS[150])) {
      Element st = convertStyle(data);
      if (st != null) {
        element.addContent(st);
      }
    } else if (data.containsKey(ENCODED_STRINGS[255])) {
      Hashtable styleData = (Hashtable) data.get(ENCODED_STRINGS[255]);
      Element st = convertStyle(styleData);
      if (st != null) {
        element.addContent(st);
      }
    }
    if (data.containsKey(ENCODED_STRINGS[253])) {
      Hashtable shadow = (Hashtable) data.get(ENCODED_STRINGS[253]);
      // The shadow colour comes from a nested table and is written onto the item element itself.
      ExportUtil.setColorAttribute(shadow, element, ENCODED_STRINGS[83], ENCODED_STRINGS[93], ENCODED_STRINGS[89]);
    }

    // A link becomes a child element whose data attribute is the target's page id. Requesting that
    // id registers the page, so writePackage later renders it.
    Hashtable link = (Hashtable) data.get(ENCODED_STRINGS[254]);
    if (link != null) {
      Element pageLink = new Element(ENCODED_STRINGS[187]);
      element.addContent(pageLink);
      String linkToId = (String) link.get(ENCODED_STRINGS[256]);
      XmlUtils.setDataAttribute(pageLink, getPageId(linkToId));
      pageLink.setAttribute(ENCODED_STRINGS[250], ENCODED_STRINGS[257]);
      if (link.containsKey(ENCODED_STRINGS[265])) {
        Hashtable anchor = (Hashtable) link.get(ENCODED_STRINGS[265]);
        String anchorId = (String) anchor.get("");
        String anchorName = (String) anchor.get("");
        if (anchorId == null) anchorId = "";
        if (anchorName == null) anchorName = "";
        if (!anchorId.equals("") || !anchorName.equals("")) {
          pageLink.setAttribute(ENCODED_STRINGS[189], ENCODED_STRINGS[252] + anchorId + "" + anchorName + "");
        }
      }
    }

    // Each frame table becomes a child in stored order. When the snapshot flag is set, the method
    // returns after the first frame with the remaining content unconverted.
    Vector frames = ExportUtil.getVector(data, (Object) ENCODED_STRINGS[249]);
    if (frames != null) {
      for (int i = 0; i < frames.size(); i++) {
        element.addContent(convertFrame((Hashtable) frames.get(i)));
        if (interrupted) return element;
      }
    }

    // Children are grouped by category name. Hashtable key order is not defined, so the order of
    // categories in the output can vary between runs, while items within one category keep their
    // Vector order.
    if (data.containsKey(ENCODED_STRINGS[259])) {
      Hashtable itemCollection = (Hashtable) data.get(ENCODED_STRINGS[259]);
      Enumeration keys = itemCollection.keys();
      while (keys.hasMoreElements()) {
        String category = (String) keys.nextElement();
        Vector items = ExportUtil.getVector(itemCollection, (Object) category);
        if (items != null) {
          for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            Element result = null;
            // Categories other than the five handled here, and items whose converter returns null,
            // add nothing.
            boolean isshape = category.equals(ENCODED_STRINGS[178]);
            if (interrupted) break;
            if (isshape) {
              result = convertShape((Hashtable) item);
            } else if (category.equals(ENCODED_STRINGS[247])) {
              result = convertByType((Hashtable) item);
            } else if (category.equals(ENCODED_STRINGS[248])) {
              result = convertButton((Hashtable) item);
            } else if (category.equals(ENCODED_STRINGS[262])) {
              result = convertLabel((Hashtable) item);
            } else if (category.equals(ENCODED_STRINGS[264])) {
              result = convertImage((Hashtable) item);
            }
            if (result != null) {
              element.addContent(result);
            }
          }
        }
        if (interrupted) return element;
      }
    }

    return element;
  }

  /**
   * Builds a style class element from a style table, optionally with a type mapped from the stored
   * type and a text-settings child. File references in the table are registered through getFileId.
   */
  protected Element convertStyle(Hashtable<?, ?> styleData) {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    LOG.debug(ENCODED_STRINGS[144]);
    Element classElement = new Element(ENCODED_STRINGS[149]);

    // map the stored type onto the exported one
    String type = ENCODED_STRINGS[131];
    // Each recognised stored type is replaced by its exported name. The type attribute is written
    // only when a stored type exists, and an unrecognised stored type is written as
    // ENCODED_STRINGS[131].
    if (styleData.containsKey(ENCODED_STRINGS[137])) {
      String origType = (String) styleData.get(ENCODED_STRINGS[137]);
      if (origType.equals(ENCODED_STRINGS[143])) type = ENCODED_STRINGS[134];
      if (origType.equals(ENCODED_STRINGS[153])) type = ENCODED_STRINGS[138];
      if (origType.equals(ENCODED_STRINGS[155])) type = ENCODED_STRINGS[149];
      if (origType.equals(ENCODED_STRINGS[141])) type = ENCODED_STRINGS[145];
      if (origType.equals(ENCODED_STRINGS[156])) type = ENCODED_STRINGS[132];
      classElement.setAttribute(ENCODED_STRINGS[135], type);
      LOG.debug(ENCODED_STRINGS[130] + type);
    }

    ExportUtil.setAttribute(styleData, classElement, ENCODED_STRINGS[139], ENCODED_STRINGS[139]);

    Element ts = new Element(ENCODED_STRINGS[146]);
    classElement.addContent(ts);

    if (styleData.containsKey(ENCODED_STRINGS[150])) {
      String fileName = (String) styleData.get(ENCODED_STRINGS[150]);
      // Registering the file here is what makes writePackage copy it into the archive under
      // fileId.
      String fileId = getFileId(fileName);
      XmlUtils.setDataAttribute(ts, fileId);
      LOG.debug(ENCODED_STRINGS[147] + fileId);
    }

    if (styleData.containsKey(ENCODED_STRINGS[148])) {
      Hashtable ti = (Hashtable) styleData.get(ENCODED_STRINGS[148]);
      // Each text setting is copied from the nested table when present, otherwise a fixed default
      // is written, so all five attributes are always set on this path.
      ExportUtil.setAttributeOrDefault(ti, ts, ENCODED_STRINGS[133], ENCODED_STRINGS[133], "");
      ExportUtil.setAttributeOrDefault(ti, ts, ENCODED_STRINGS[142], ENCODED_STRINGS[142], "");
      ExportUtil.setAttributeOrDefault(ti, ts, ENCODED_STRINGS[136], ENCODED_STRINGS[154], "");
      ExportUtil.setAttributeOrDefault(ti, ts, ENCODED_STRINGS[152], ENCODED_STRINGS[152], ENCODED_STRINGS[16]);
      ExportUtil.setAttributeOrDefault(ti, ts, ENCODED_STRINGS[140], ENCODED_STRINGS[140], ENCODED_STRINGS[12]);
      if (!interrupted) return classElement;
    }

    if (type.equals(ENCODED_STRINGS[145])) {
      ts.setAttribute(ENCODED_STRINGS[133], "");
      ts.setAttribute(ENCODED_STRINGS[142], "");
      ts.setAttribute(ENCODED_STRINGS[154], "");
      ts.setAttribute(ENCODED_STRINGS[152], ENCODED_STRINGS[16]);
      ts.setAttribute(ENCODED_STRINGS[140], ENCODED_STRINGS[12]);
      if (!interrupted) return classElement;
    }

    if (type.equals(ENCODED_STRINGS[149])) {
      ts.setAttribute(ENCODED_STRINGS[133], ENCODED_STRINGS[151]);
      ts.setAttribute(ENCODED_STRINGS[142], "");
      ts.setAttribute(ENCODED_STRINGS[154], "");
      ts.setAttribute(ENCODED_STRINGS[152], ENCODED_STRINGS[12]);
      ts.setAttribute(ENCODED_STRINGS[140], ENCODED_STRINGS[12]);
      return classElement;
    }

    return classElement;
  }

  /**
   * Converts a frame table into a frame element with page-in and page-out children. Each child
   * links to a page id, and each takes its position values from the position tables that are
   * present.
   */
  protected Element convertFrame(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[231]);
    Element frame = new Element(ENCODED_STRINGS[243]);
    Element pageIn = new Element(ENCODED_STRINGS[233]);
    frame.addContent(pageIn);
    Element pageOut = new Element(ENCODED_STRINGS[235]);
    frame.addContent(pageOut);

    if (data.containsKey(ENCODED_STRINGS[245])) {
      // getPageId allocates an id on first sight, so every page a frame points to is rendered by
      // writePackage.
      XmlUtils.setDataAttribute(pageIn, getPageId((String) data.get(ENCODED_STRINGS[245])));
    }
    if (data.containsKey(ENCODED_STRINGS[234])) {
      XmlUtils.setDataAttribute(pageOut, getPageId((String) data.get(ENCODED_STRINGS[234])));
    }
    if (data.containsKey(ENCODED_STRINGS[238])) {
      LOG.debug(ENCODED_STRINGS[233]);
      Hashtable pos = (Hashtable) data.get(ENCODED_STRINGS[238]);
      ExportUtil.setIntAttribute(pos, pageIn, "", "", 0);
      ExportUtil.setIntAttribute(pos, pageIn, "", "", 0);
    }
    if (data.containsKey(ENCODED_STRINGS[236])) {
      LOG.debug(ENCODED_STRINGS[233]);
      Hashtable pos = (Hashtable) data.get(ENCODED_STRINGS[236]);
      ExportUtil.setIntAttribute(pos, pageIn, "", ENCODED_STRINGS[232], 0);
      ExportUtil.setIntAttribute(pos, pageIn, "", ENCODED_STRINGS[239], 0);
    }

    if (data.containsKey(ENCODED_STRINGS[237])) {
      LOG.debug(ENCODED_STRINGS[235]);
      Hashtable pos = (Hashtable) data.get(ENCODED_STRINGS[237]);
      ExportUtil.setIntAttribute(pos, pageOut, "", "", 0);
      ExportUtil.setIntAttribute(pos, pageOut, "", "", 0);
    }
    if (data.containsKey(ENCODED_STRINGS[240])) {
      LOG.debug(ENCODED_STRINGS[235]);
      Hashtable pos = (Hashtable) data.get(ENCODED_STRINGS[240]);
      ExportUtil.setIntAttribute(pos, pageOut, "", ENCODED_STRINGS[232], 0);
      ExportUtil.setIntAttribute(pos, pageOut, "", ENCODED_STRINGS[239], 0);
    }

    // The value is written as a float, with 1.0 when it is absent.
    ExportUtil.setFloatAttribute(data, frame, ENCODED_STRINGS[244], ENCODED_STRINGS[242], 1.0F);
    ExportUtil.setAttributeOrDefault(data, frame, ENCODED_STRINGS[230], ENCODED_STRINGS[241], ENCODED_STRINGS[12]);

    // A marker child is added only when the flag equals ENCODED_STRINGS[16].
    if (data.containsKey(ENCODED_STRINGS[246]) && ((String) data.get(ENCODED_STRINGS[246])).equals(ENCODED_STRINGS[16])) {
      LOG.debug(ENCODED_STRINGS[149]);
      frame.addContent(new Element(ENCODED_STRINGS[149]));
    }
    return frame;
  }

  /**
   * Dispatches on which shape key the table holds; the first match in this order wins, and a table
   * with none of the keys gives null.
   */
  protected Element convertShape(Hashtable<?, ?> shape) {
    Element result = null;
    if (shape.containsKey(ENCODED_STRINGS[191])) {
      result = convertTextItem((Hashtable) shape.get(ENCODED_STRINGS[191]));
    } else if (shape.containsKey(ENCODED_STRINGS[188])) {
      result = convertImageItem((Hashtable) shape.get(ENCODED_STRINGS[188]));
    } else if (shape.containsKey(ENCODED_STRINGS[185])) {
      result = convertMediaItem((Hashtable) shape.get(ENCODED_STRINGS[185]));
    } else if (shape.containsKey(ENCODED_STRINGS[190])) {
      result = convertBasic((Hashtable) shape.get(ENCODED_STRINGS[190]));
    } else if (shape.containsKey(ENCODED_STRINGS[123])) {
      result = convertSpace((Hashtable) shape.get(ENCODED_STRINGS[123]));
    } else if (shape.containsKey(ENCODED_STRINGS[184])) {
      result = convertSpace((Hashtable) shape.get(ENCODED_STRINGS[184]));
    } else if (shape.containsKey(ENCODED_STRINGS[126])) {
      result = convertEllipse((Hashtable) shape.get(ENCODED_STRINGS[126]));
    } else if (shape.containsKey(ENCODED_STRINGS[100])) {
      result = convertPolygon((Hashtable) shape.get(ENCODED_STRINGS[100]));
    } else if (shape.containsKey(ENCODED_STRINGS[187])) {
      result = convertSkipped((Hashtable) shape.get(ENCODED_STRINGS[187]));
    } else if (shape.containsKey(ENCODED_STRINGS[186])) {
      result = convertRemoved((Hashtable) shape.get(ENCODED_STRINGS[186]));
    }

    // The attribute is copied from the outer shape table, not the inner one, and only onto a
    // non-null result.
    if (result != null) {
      ExportUtil.setAttribute(shape, result, ENCODED_STRINGS[189], ENCODED_STRINGS[189]);
    }
    return result;
  }

  /**
   * Builds the generic shape element shared by bounded, space, ellipse and polygon shapes:
   * visibility-style flags with defaults, an optional run child, fill and line colours, and
   * default stroke attributes.
   */
  protected Element createShapeElement(Hashtable<?, ?> data) {
    Element shapeElement = new Element(ENCODED_STRINGS[81]);
    ExportUtil.setAttributeOrDefault(data, shapeElement, ENCODED_STRINGS[96], ENCODED_STRINGS[96], ENCODED_STRINGS[16]);
    ExportUtil.setAttributeOrDefault(data, shapeElement, ENCODED_STRINGS[80], ENCODED_STRINGS[80], ENCODED_STRINGS[16]);
    ExportUtil.setAttributeOrDefault(data, shapeElement, ENCODED_STRINGS[92], ENCODED_STRINGS[91], ENCODED_STRINGS[16]);
    if (data.containsKey(ENCODED_STRINGS[79])) {
      // The attribute is set only when the stored value equals ENCODED_STRINGS[16]; otherwise it
      // is omitted, not written as false.
      if (((String) data.get(ENCODED_STRINGS[79])).equals(ENCODED_STRINGS[16])) {
        shapeElement.setAttribute(ENCODED_STRINGS[79], ENCODED_STRINGS[27]);
      }
    }

    if (data.containsKey(ENCODED_STRINGS[90])) {
      // The run child comes from convertRun and keeps its data attribute as the raw file name, not
      // a registered id.
      Element run = convertRun((Hashtable) data.get(ENCODED_STRINGS[90]));
      shapeElement.addContent(run);
    }
    if (data.containsKey(ENCODED_STRINGS[88])) {
      Hashtable style = (Hashtable) data.get(ENCODED_STRINGS[88]);
      if (style.containsKey(ENCODED_STRINGS[95])) {
        Hashtable fd = (Hashtable) style.get(ENCODED_STRINGS[95]);
        ExportUtil.setAttributeOrDefault(fd, shapeElement, ENCODED_STRINGS[85], ENCODED_STRINGS[82], ENCODED_STRINGS[87]);
      }
      ExportUtil.setColorAttribute(style, shapeElement, ENCODED_STRINGS[94], ENCODED_STRINGS[93], ENCODED_STRINGS[89]);
      ExportUtil.setColorAttribute(style, shapeElement, ENCODED_STRINGS[86], ENCODED_STRINGS[93], ENCODED_STRINGS[78]);
      // Stays 0 when the style has no line-style table or no width entry, and setDefaultStyle
      // still writes the stroke attributes with that 0.
      float lineWidth = 0;
      if (style.containsKey(ENCODED_STRINGS[78])) {
        Hashtable ls = (Hashtable) style.get(ENCODED_STRINGS[78]);
        if (ls.containsKey(ENCODED_STRINGS[97])) {
          lineWidth = ExportUtil.getFloat((Hashtable) ls.get(ENCODED_STRINGS[97]), ENCODED_STRINGS[43]);
        }
      }
      setDefaultStyle(shapeElement, lineWidth);
    }
    // Colours set directly on the shape table are applied after the style table, so they overwrite
    // the same attributes written from the style.
    if (data.containsKey(ENCODED_STRINGS[83])) {
      ExportUtil.setColorAttribute(data, shapeElement, ENCODED_STRINGS[83], ENCODED_STRINGS[93], ENCODED_STRINGS[89]);
    }
    if (data.containsKey(ENCODED_STRINGS[84])) {
      ExportUtil.setColorAttribute(data, shapeElement, ENCODED_STRINGS[84], ENCODED_STRINGS[93], ENCODED_STRINGS[78]);
    }
    return shapeElement;
  }

  /**
   * Writes the stroke width through ExportUtil.formatNumber plus four fixed stroke attributes;
   * convertTextBlock calls it again to reset these to width 0.
   */
  protected void setDefaultStyle(Element element, float lineWidth) {
    // add default style values
    element.setAttribute(ENCODED_STRINGS[163], ExportUtil.formatNumber(lineWidth));
    element.setAttribute(ENCODED_STRINGS[165], ENCODED_STRINGS[24]);
    element.setAttribute(ENCODED_STRINGS[164], ENCODED_STRINGS[161]);
    element.setAttribute(ENCODED_STRINGS[166], "");
    element.setAttribute(ENCODED_STRINGS[162], "");
  }

  /**
   * Builds a bounded shape on top of createShapeElement, renames it, adds any style class to
   * currentElement and any stored text as CDATA, and writes padded width and height.
   */
  protected Element convertBounds(Hashtable<?, ?> data) {
    Element element = createShapeElement(data);
    element.setName(ENCODED_STRINGS[11]);
    if (data.containsKey(ENCODED_STRINGS[137]) || data.containsKey(ENCODED_STRINGS[150])) {
      Element styleClass = convertStyle(data);
      if (styleClass != null) {
        currentElement.addContent(styleClass);
      }
    }
    if (data.containsKey(ENCODED_STRINGS[218])) {
      String value = (String) data.get(ENCODED_STRINGS[218]);
      element.addContent(new CDATA(value));
    }
    double width = 0;
    double height = 0;
    boolean hasBounds = false;
    // A zero width becomes 300 and a zero height 200 before padding. Stored width "0" gives
    // "303.0" and "120" gives "123.0".
    if (data.containsKey(ENCODED_STRINGS[43])) {
      width = ExportUtil.getDouble(data, ENCODED_STRINGS[43]);
      if (width == 0) width = 300;
      hasBounds = true;
    }
    if (data.containsKey(ENCODED_STRINGS[61])) {
      height = ExportUtil.getDouble(data, ENCODED_STRINGS[61]);
      if (height == 0) height = 200;
      hasBounds = true;
    }
    // When only one dimension is stored the other stays 0 and is padded to 3.0; with neither
    // stored no size attributes are written.
    if (hasBounds) {
      width = adjustX(width);
      height = adjustY(height);
      element.setAttribute(ENCODED_STRINGS[43], Double.toString(width));
      element.setAttribute(ENCODED_STRINGS[61], Double.toString(height));
    }
    return element;
  }

  /**
   * A bounded shape with a fixed kind attribute. When an alignment entry exists it writes both
   * horizontal and vertical alignment attributes.
   */
  protected Element convertTextItem(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[22]);
    Element text = convertBounds(data);
    text.setAttribute(ENCODED_STRINGS[18], ENCODED_STRINGS[28]);

    if (data.containsKey(ENCODED_STRINGS[26])) {
      String align = (String) data.get(ENCODED_STRINGS[26]);
      // These defaults are written when the stored alignment value matches none of the branches.
      String halign = ENCODED_STRINGS[33];
      String valign = ENCODED_STRINGS[27];
      if (align.equals("")) {
        valign = ENCODED_STRINGS[24];
      } else if (align.equals("")) {
        valign = ENCODED_STRINGS[27];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[17];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[30];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[25];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[20];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[32];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[29];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[19];
      } else if (align.equals("")) {
        halign = ENCODED_STRINGS[31];
      }
      text.setAttribute(ENCODED_STRINGS[21], halign);
      text.setAttribute(ENCODED_STRINGS[23], valign);
    }
    return text;
  }

  protected Element convertImageItem(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[105]);
    Element image = convertBounds(data);
    // Image and media shapes get the same kind value and differ only in their log line.
    image.setAttribute(ENCODED_STRINGS[18], ENCODED_STRINGS[76]);
    return image;
  }

  protected Element convertMediaItem(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[77]);
    Element media = convertBounds(data);
    media.setAttribute(ENCODED_STRINGS[18], ENCODED_STRINGS[76]);
    return media;
  }

  protected Element convertBasic(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[160]);
    Element shape = convertBounds(data);
    return shape;
  }

  /**
   * Chooses a converter from the numeric type stored under ENCODED_STRINGS[195]; values other than
   * 1 to 4 yield null, and convertItem then adds nothing.
   */
  protected Element convertByType(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[196]);
    Element result = null;
    String value = (String) data.get(ENCODED_STRINGS[195]);
    int type = ExportUtil.parseInt(value);
    switch (type) {
      case 1: // text block
        result = convertTextBlock(data);
        break;
      case 2: // image
        result = convertImage(data);
        break;
      case 3: // button
        result = convertButton(data);
        break;
      case 4: // label
        result = convertLabel(data);
        break;
      default: // unknown
        result = null;
        break;
    }
    return result;
  }

  /**
   * Converts the first shape of a text block and forces fixed fill, line and stroke values on it.
   * When a source link is stored it adds a run child whose type depends on which marker the
   * lower-cased link contains.
   */
  protected Element convertTextBlock(Hashtable<?, ?> data) {
    Vector items = ExportUtil.getVector(data, (Object) ENCODED_STRINGS[178]);
    // A block without a shape vector gives null; only element 0 of the vector is used.
    if (items == null) return null;
    Hashtable shape = (Hashtable) items.elementAt(0);
    Element element = convertShape(shape);
    if (element != null) {
      element.setAttribute(ENCODED_STRINGS[82], ENCODED_STRINGS[226]);
      element.setAttribute(ENCODED_STRINGS[89], XmlUtils.colorToHex(Color.GRAY));
      element.setAttribute(ENCODED_STRINGS[78], XmlUtils.colorToHex(Color.BLACK));
      setDefaultStyle(element, 0);
    }
    String value = (String) data.get(ENCODED_STRINGS[229]);
    if (value != null) {
      // The link is trimmed first. When neither marker is found the type stays empty and the whole
      // trimmed link is used as data.
      String sourceLink = value.trim();
      String type = "";
      int pos = -1;
      if ((pos = sourceLink.toLowerCase().indexOf(ENCODED_STRINGS[225])) != -1) {
        type = ENCODED_STRINGS[227];
        sourceLink = sourceLink.substring(pos + 7, sourceLink.length());
      } else if ((pos = sourceLink.toLowerCase().indexOf(ENCODED_STRINGS[228])) != -1) {
        type = ENCODED_STRINGS[51];
        sourceLink = sourceLink.substring(pos + 7, sourceLink.length());
      }
      Element src = new Element(ENCODED_STRINGS[90]);
      src.setAttribute(ENCODED_STRINGS[135], type);
      XmlUtils.setDataAttribute(src, sourceLink);
      src.setAttribute(ENCODED_STRINGS[171], ENCODED_STRINGS[16]);
      element.addContent(src);
    }
    return element;
  }

  /**
   * Builds a button from exactly three shapes: element 0 is the fill, element 1 the normal-state
   * body and element 2 the hover-state body. Each state also gets a fixed source child.
   */
  protected Element convertButton(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[170]);
    java.util.Vector items;
    Element element = new Element(ENCODED_STRINGS[180]);
    ExportUtil.setIntAttribute(data, element, ENCODED_STRINGS[181], ENCODED_STRINGS[169], 3);
    ExportUtil.setIntAttribute(data, element, ENCODED_STRINGS[175], ENCODED_STRINGS[182], 0);
    items = ExportUtil.getVector(data, (Object) ENCODED_STRINGS[178]);
    // Any other shape count returns null and the button is dropped.
    if (items == null || items.size() != 3) return null;

    Hashtable buttonShape = (Hashtable) items.elementAt(0);
    Element buttonShapeElement = convertShape(buttonShape);
    if (buttonShapeElement != null) {
      Element buttonFill = new Element(ENCODED_STRINGS[179]);
      buttonFill.addContent(buttonShapeElement);
      element.addContent(buttonFill);
    }
    Element buttonUp = new Element(ENCODED_STRINGS[172]);
    element.addContent(buttonUp);
    buttonUp.setAttribute(ENCODED_STRINGS[174], ENCODED_STRINGS[167]);
    Element src = new Element(ENCODED_STRINGS[90]);
    src.setAttribute(ENCODED_STRINGS[135], ENCODED_STRINGS[173]);
    XmlUtils.setDataAttribute(src, "");
    src.setAttribute(ENCODED_STRINGS[168], ENCODED_STRINGS[177]);
    src.setAttribute(ENCODED_STRINGS[171], ENCODED_STRINGS[16]);
    buttonUp.addContent(src);
    Element bodyShape = convertShape((Hashtable) items.elementAt(1));
    if (bodyShape != null) {
      // The body text is taken out and re-added as CDATA after ExportUtil.wrapMatches has
      // processed it with ENCODED_STRINGS[176].
      String s = bodyShape.getText();
      if (s != null) {
        bodyShape.setText("");
        bodyShape.addContent(new CDATA(ExportUtil.wrapMatches(s, ENCODED_STRINGS[176])));
      }
      buttonUp.addContent(bodyShape);
    }
    Element buttonOver = new Element(ENCODED_STRINGS[183]);
    element.addContent(buttonOver);
    buttonOver.setAttribute(ENCODED_STRINGS[174], ENCODED_STRINGS[167]);
    Element src2 = new Element(ENCODED_STRINGS[90]);
    src2.setAttribute(ENCODED_STRINGS[135], ENCODED_STRINGS[173]);
    XmlUtils.setDataAttribute(src2, "");
    src2.setAttribute(ENCODED_STRINGS[168], ENCODED_STRINGS[177]);
    src2.setAttribute(ENCODED_STRINGS[171], ENCODED_STRINGS[16]);
    buttonOver.addContent(src2);
    Element bodyShape2 = convertShape((Hashtable) items.elementAt(2));
    if (bodyShape2 != null) {
      String s2 = bodyShape2.getText();
      if (s2 != null) {
        bodyShape2.setText("");
        bodyShape2.addContent(new CDATA(ExportUtil.wrapMatches(s2, ENCODED_STRINGS[176])));
      }
      buttonOver.addContent(bodyShape2);
    }
    return element;
  }

  /**
   * Reuses the button structure, renames the element and adds four label attributes with their
   * defaults.
   */
  protected Element convertLabel(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[8]);
    Element element = convertButton(data);
    element.setName(ENCODED_STRINGS[10]);
    ExportUtil.setAttributeOrDefault(data, element, ENCODED_STRINGS[14], ENCODED_STRINGS[14], ENCODED_STRINGS[12]);
    ExportUtil.setAttributeOrDefault(data, element, ENCODED_STRINGS[15], ENCODED_STRINGS[9], ENCODED_STRINGS[12]);
    ExportUtil.setAttributeOrDefault(data, element, ENCODED_STRINGS[13], ENCODED_STRINGS[13], ENCODED_STRINGS[16]);
    ExportUtil.setAttributeOrDefault(data, element, ENCODED_STRINGS[7], ENCODED_STRINGS[11], "");
    return element;
  }

  /**
   * Builds an image element. Only a source name starting with ENCODED_STRINGS[211] is mapped to a
   * built-in image file; other names give an element with no data and no fill.
   */
  protected Element convertImage(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[209]);
    Element element = new Element(ENCODED_STRINGS[210]);
    String sourceName = (String) data.get(ENCODED_STRINGS[208]);
    if (sourceName.startsWith(ENCODED_STRINGS[211])) {
      writeDefaultImages();
      // Backslashes become slashes so a stored Windows-style key matches the keys recorded in
      // imageIds.
      String key = sourceName.replace('\\', '/');
      String value = (String) imageIds.get(key);
      if (value != null) {
        XmlUtils.setDataAttribute(element, value);
      }
      Vector items = ExportUtil.getVector(data, (Object) ENCODED_STRINGS[178]);
      // An image without a shape vector gives null even though its default images were already
      // written.
      if (items == null) return null;
      Hashtable shape = (Hashtable) items.elementAt(0);
      Element sheap = convertShape(shape);
      if (sheap != null) {
        Element buttonFill = new Element(ENCODED_STRINGS[179]);
        buttonFill.addContent(sheap);
        element.addContent(buttonFill);
      }
    }
    return element;
  }

  /**
   * A generic shape renamed, with width and height copied as doubles and defaulting to 0.0,
   * without the padding that convertBounds adds.
   */
  protected Element convertSpace(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[122]);
    Element element = createShapeElement(data);
    element.setName(ENCODED_STRINGS[123]);
    ExportUtil.setDoubleAttribute(data, element, ENCODED_STRINGS[43], ENCODED_STRINGS[43], 0.0);
    ExportUtil.setDoubleAttribute(data, element, ENCODED_STRINGS[61], ENCODED_STRINGS[61], 0.0);
    return element;
  }

  /**
   * Writes half the stored width and height, truncated to int, so 101 by 40 gives 50 and 20; the
   * two other attributes are written empty.
   */
  protected Element convertEllipse(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[124]);
    Element ellipse = createShapeElement(data);
    ellipse.setName(ENCODED_STRINGS[126]);
    int width = (int) (ExportUtil.getDouble(data, ENCODED_STRINGS[43]) / 2);
    int height = (int) (ExportUtil.getDouble(data, ENCODED_STRINGS[61]) / 2);
    ellipse.setAttribute(ENCODED_STRINGS[125], Integer.toString(width));
    ellipse.setAttribute(ENCODED_STRINGS[129], Integer.toString(height));
    ellipse.setAttribute(ENCODED_STRINGS[128], "");
    ellipse.setAttribute(ENCODED_STRINGS[127], "");
    return ellipse;
  }

  /**
   * Joins the parsed x and y arrays into one point list, pairing xs[i] with ys[i] and separating
   * points with single spaces.
   */
  protected Element convertPolygon(Hashtable<?, ?> data) {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    LOG.debug(ENCODED_STRINGS[104]);
    Element element = createShapeElement(data);
    element.setName(ENCODED_STRINGS[100]);
    int[] xs = null;
    int[] ys = null;
    if (data.containsKey(ENCODED_STRINGS[102])) {
      xs = ExportUtil.parseIntArray((String) data.get(ENCODED_STRINGS[102]));
    }
    if (data.containsKey(ENCODED_STRINGS[101])) {
      ys = ExportUtil.parseIntArray((String) data.get(ENCODED_STRINGS[101]));
    }
    // Both coordinate lists are required; a polygon missing either one is dropped.
    if (xs == null || ys == null) return null;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < xs.length; i++) {
      buffer.append(xs[i]).append("").append(ys[i]);
      if (interrupted) return element;
      if (i < xs.length - 1) {
        buffer.append(" ");
      }
      if (interrupted) break;
    }
    element.setAttribute(ENCODED_STRINGS[103], buffer.toString());
    return element;
  }

  /**
   * Shapes of this kind are logged and produce nothing, so convertShape returns null and no child
   * is added.
   */
  protected Element convertSkipped(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[157]);
    return null;
  }

  /**
   * Same as convertSkipped: logged and dropped.
   */
  protected Element convertRemoved(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[6]);
    return null;
  }

  /**
   * Copies the run's type, file name and three flags into a run element. The file name is used
   * as-is and is not registered for copying.
   */
  protected Element convertRun(Hashtable<?, ?> data) {
    LOG.debug(ENCODED_STRINGS[215]);
    Element element = new Element(ENCODED_STRINGS[90]);
    ExportUtil.setAttribute(data, element, ENCODED_STRINGS[217], ENCODED_STRINGS[135]);
    if (data.containsKey(ENCODED_STRINGS[212])) {
      String fileName = (String) data.get(ENCODED_STRINGS[212]);
      XmlUtils.setDataAttribute(element, fileName);
    }
    ExportUtil.setAttribute(data, element, ENCODED_STRINGS[171], ENCODED_STRINGS[171]);
    ExportUtil.setAttribute(data, element, ENCODED_STRINGS[214], ENCODED_STRINGS[214]);
    ExportUtil.setAttribute(data, element, ENCODED_STRINGS[213], ENCODED_STRINGS[216]);
    return element;
  }

  /**
   * Copies every registered file into the archive folder under its id, renders every registered
   * page as an image and lists the default images. It adds one entry element per item and advances
   * progress through 60 to 70, 70 to 80 and 80 to 90. It returns null on pause.
   */
  protected Element writePackage(File root) {
    boolean interrupted = ArchiveConverter2.interruptFlag;
    Element element = new Element(ENCODED_STRINGS[113]);
    String archiveDirName = ENCODED_STRINGS[115];
    File archiveDir = new File(root, archiveDirName);
    archiveDir.mkdirs();

    // HashMap iteration order is unspecified, so entries can appear in any order.
    int total = fileIds.size();
    int count = 0;
    Iterator it = fileIds.keySet().iterator();
    while (!interrupted && it.hasNext()) {
      String name = (String) it.next();
      String fileId = (String) fileIds.get(name);
      Element dataElement = new Element(ENCODED_STRINGS[118]);
      dataElement.setAttribute(ENCODED_STRINGS[112], fileId);
      dataElement.setAttribute(ENCODED_STRINGS[111], archiveDirName);
      dataElement.setAttribute(ENCODED_STRINGS[110], "");
      element.addContent(dataElement);

      InputStream in = null;
      // The copy lands at archiveDir/fileId, which is the name the entry element records.
      File dest = new File(archiveDir, fileId);
      try {
        in = openEntry(name);
        File destinationDir = dest.getParentFile();
        if (!destinationDir.exists() && !destinationDir.mkdirs()) {
          LOG.error(ENCODED_STRINGS[117] + destinationDir);
        }
        FileUtils.copyStreamToFile(in, dest);
      } catch (Exception e) {
        // A failed copy is only logged; its entry element has already been added, so the list can
        // name a file that was not written.
        LOG.error(ENCODED_STRINGS[116] + name + ENCODED_STRINGS[114] + dest, e);
      } finally {
        StreamUtils.closeQuietly(in);
      }
      if (progress != null) {
        // With 3 files the steps are 63, 66 and 70.
        progress.setProgress(60 + (int) (10 * ((double) (count + 1) / total)));
        count++;
        if (progress.isPaused()) return null;
      }
    }

    if (progress != null) {
      progress.setProgress(70);
      if (progress.isPaused()) return null;
    }

    total = pageIds.size();
    count = 0;
    it = pageIds.keySet().iterator();
    while (!interrupted && it.hasNext()) {
      String name = (String) it.next();
      String pageId = (String) pageIds.get(name);
      Element dataElement = new Element(ENCODED_STRINGS[118]);
      dataElement.setAttribute(ENCODED_STRINGS[112], pageId);
      dataElement.setAttribute(ENCODED_STRINGS[111], archiveDirName);
      dataElement.setAttribute(ENCODED_STRINGS[110], "");
      element.addContent(dataElement);
      // The page key is the name writePageImage parses as an int to pick the image in pageData.
      writePageImage(name, new File(archiveDir, pageId));
      if (progress != null) {
        progress.setProgress(70 + (int) (10 * ((double) (count + 1) / total)));
        count++;
        if (progress.isPaused()) return null;
      }
    }

    if (progress != null) {
      progress.setProgress(80);
      if (progress.isPaused()) return null;
    }

    // Default images were written into their own folder by writeDefaultImages, so this loop only
    // lists them.
    if (imageIds != null) {
      it = imageIds.keySet().iterator();
      while (it.hasNext()) {
        String name = (String) it.next();
        String id = (String) imageIds.get(name);
        Element dataElement = new Element(ENCODED_STRINGS[118]);
        dataElement.setAttribute(ENCODED_STRINGS[112], id);
        dataElement.setAttribute(ENCODED_STRINGS[111], ENCODED_STRINGS[119]);
        dataElement.setAttribute(ENCODED_STRINGS[110], "");
        element.addContent(dataElement);
        if (interrupted) break;
      }
      // one progress step for all default images, continuing the page count
      if (progress != null) {
        progress.setProgress((int) (80.0 + 10.0 * ((double) (count + 1) / total)));
        count++;
        if (progress.isPaused()) return null;
      }
    }
    if (progress != null) {
      progress.setProgress(90);
      if (progress.isPaused()) return null;
    }
    return element;
  }

  /**
   * Resolves a registered relative name against sourceDir; the caller closes the stream.
   */
  protected InputStream openEntry(String name) throws Exception {
    File f = new File(sourceDir, name);
    return new FileInputStream(f);
  }
  
  /**
   * Adds a fixed 3 to every converted width; adjustY does the same for heights. Both are
   * overridable hooks.
   */
  protected double adjustX(double x) {
    return x + 3;
  }
  
  protected double adjustY(double y) {
    return y + 3;
  }

  /**
   * Decodes page image number pageIndex from pageData and writes it to dest with the JAI encoder
   * using PNG default parameters. An IOException is logged and the page is skipped.
   */
  protected void writePageImage(String pageIndex, File dest) {
    LOG.debug(ENCODED_STRINGS[5] + pageIndex + ENCODED_STRINGS[3] + dest);
    try {
      // The page key must be a decimal integer; any other key throws NumberFormatException, which
      // is not caught here.
      int index = Integer.parseInt(pageIndex);
      BufferedImage bimage = pageData.decodeImage(index);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
      ImageEncoder encoder = ImageCodec.createImageEncoder(ENCODED_STRINGS[2], out, PNGEncodeParam.getDefaultEncodeParam(bimage));
      encoder.encode(bimage);
      out.close();
    } catch (IOException e) {
      LOG.error(ENCODED_STRINGS[4] + dest, e);
    }
  }

  /**
   * Copies in to f and closes only the output; the caller owns and closes in.
   */
  protected void copyToFile(File f, InputStream in) throws Exception {
    OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
    StreamUtils.copyStream(in, out);
    out.close();
  }

  /**
   * Serialises element as the root of a new Document into f, with the configured indent and
   * encoding and without an XML declaration.
   */
  protected void writeXml(File f, Element element) throws Exception {
    Document doc = new Document(element);
    OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
    XMLOutputter xout = new XMLOutputter(Format.getRawFormat().setIndent(ENCODED_STRINGS[207]).setEncoding(ENCODED_STRINGS[206]));
    // Each setTextMode call replaces the previous mode, so TRIM_FULL_WHITE is the one in effect
    // when the document is written.
    xout.setFormat(xout.getFormat().setTextMode(Format.TextMode.NORMALIZE));
    xout.setFormat(xout.getFormat().setTextMode(Format.TextMode.TRIM));
    xout.setFormat(xout.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
    xout.setFormat(xout.getFormat().setOmitDeclaration(true));
    xout.output(doc, out);
    out.close();
  }

  /**
   * Returns the stable id for a page key, creating one on first request from the shared nextId
   * plus ENCODED_STRINGS[98]. The same key always gets the same id within one export.
   */
  protected String getPageId(String pageKey) {
    String key = (String) pageIds.get(pageKey);
    if (key == null) {
      // If two files were registered first, the first new page gets 3 followed by
      // ENCODED_STRINGS[98].
      key = Integer.toString(nextId) + ENCODED_STRINGS[98];
      nextId++;
      pageIds.put(pageKey, key);
      LOG.debug(ENCODED_STRINGS[99] + key + ENCODED_STRINGS[0] + pageKey);
    }
    return key;
  }

  /**
   * Returns the stable id for a relative file name, creating one from nextId plus the name's
   * extension as returned by FileUtils.getExtension, and registers the file for copying.
   */
  protected String getFileId(String filename) {
    String key = (String) fileIds.get(filename);
    if (key == null) {
      String ext = FileUtils.getExtension(filename);
      key = Integer.toString(nextId) + ext;
      nextId++;
      LOG.debug(ENCODED_STRINGS[1] + key + ENCODED_STRINGS[0] + filename);
      fileIds.put(filename, key);
    }
    return key;
  }

  /**
   * Horizontal mapping: 1, 2 and 0 each have their own value, and every other number falls through
   * to ENCODED_STRINGS[221].
   */
  protected String toAlignment(int align) {
    if (align == 1) return ENCODED_STRINGS[224];
    else if (align == 2) return ENCODED_STRINGS[223];
    else if (align == 0) return ENCODED_STRINGS[222];
    else return ENCODED_STRINGS[221];
  }

  /**
   * Returns the characters of s; only a one-character input has that character XORed with a
   * constant.
   */
  private static char[] scramble(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1) c[0] ^= '\033';
    return c;
  }

  /**
   * XORs each character in place with a value chosen by its index modulo 5, cycling through five
   * fixed values, and returns the interned result.
   */
  private static String unscramble(char[] s) {
    char[] a = s;
    int l = a.length;
    for (int i = 0; i < l; i++) {
      int k;
      switch (i % 5) {
        case 0: k = 75; break;
        case 1: k = 87; break;
        case 2: k = 12; break;
        case 3: k = 01; break;
        default: k = 27;
      }
      a[i] ^= k;
    }
    // Interning makes equal results share one String instance.
    return new String(a).intern();
  }
  /**
   * Built once when the class loads; every method selects strings from it by index, so changing
   * the order of the entries changes every name and key the exporter reads or writes.
   */
  private static final String ENCODED_STRINGS[] = {
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
      unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))};
}
