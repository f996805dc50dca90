/*
 * Converts a zip-based archive into another archive format. The source holds a manifest, an
 * encrypted main XML document, an encrypted name-mapping entry and further encrypted nested zips.
 * convert opens the source once and runs each step on that open zipFile: it reads and re-versions
 * the manifest, loads the name map, parses the document and rewrites its JDOM tree in place,
 * writes both documents and the mapped entries into a work directory, then packs that directory
 * with ZipCompressor. The steps share instance state (zipFile, decoder, entryNames, counter,
 * workDir), so loadEntryNames must run before convertDocument and copyEntries, and
 * renumberElements must run before convertElementTree. Element and attribute names are looked up
 * in the strs table, which is built once at class load.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.archive.ArchiveEntry;
import com.lorrodor.shasta.archive.ZipCompressor;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.FileConverter;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StreamCloser;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Converts an archive into an external archive format.
 */
public class ArchiveConverter implements FileConverter {

  //~ Static fields/constants ------------------------------------------------

  protected static final boolean DEBUG = false;

  /**
   * The logger name goes through the same decoding as the strs table; calling the static helpers
   * here during class initialization works even though they are declared further down.
   */
  private static Logger log = LogManager.getLogger(decodeChars(decodeStrings("")));

  //~ Instance fields --------------------------------------------------------

  private int counter = 0; // Element id generator.
  /**
   * Progress monitor passed to convert; may be null, in which case checkProgress reports nothing
   * and never stops the run.
   */
  private Task progress; // progress monitor
  private File sourceFile; // archive file
  private File targetFile;
  /**
   * Per-target working directory under the application data dir; it collects the converted
   * documents and copied entries before they are zipped into the target.
   */
  private File workDir; // temp directory
  private boolean converted;
  /**
   * Maps each original entry name from the names entry to an ArchiveEntry holding its archive
   * name, original name and new index-based name; filled by loadEntryNames and read by
   * convertDocument, remapImageRefs, convertElementTree's helpers and copyEntries.
   */
  private HashMap entryNames; // Hash of original to mapped names.
  /**
   * Source archive opened by convert and shared by every read step until convert's finally block
   * closes it.
   */
  private ZipFile zipFile = null; // Handle to zip file
  /**
   * Built in convert from the bytes of strs[140]; wraps the streams of the names entry, the main
   * document and each copied entry.
   */
  private CipherStreams decoder; // input stream decoder
  
  //~ Strings ------------------ 

  private static String strs[] = { decodeChars(decodeStrings("")), // 0
      decodeChars(decodeStrings("")), // 1
      decodeChars(decodeStrings("")), // 2
      decodeChars(decodeStrings("")), // 3
      decodeChars(decodeStrings("")), // 4
      decodeChars(decodeStrings("")), // 5
      decodeChars(decodeStrings("")), // 6
      decodeChars(decodeStrings("")), // 7
      decodeChars(decodeStrings("")), // 8
      decodeChars(decodeStrings("")), // 9
      decodeChars(decodeStrings("")), // 10
      decodeChars(decodeStrings("")), // 11
      decodeChars(decodeStrings("")), // 12
      decodeChars(decodeStrings("")), // 13
      decodeChars(decodeStrings("")), // 14
      decodeChars(decodeStrings("")), // 15
      decodeChars(decodeStrings("")), // 16
      decodeChars(decodeStrings("")), // 17
      decodeChars(decodeStrings("")), // 18
      decodeChars(decodeStrings("")), // 19
      decodeChars(decodeStrings("")), // 20
      decodeChars(decodeStrings("")), // 21
      decodeChars(decodeStrings("")), // 22
      decodeChars(decodeStrings("")), // 23
      decodeChars(decodeStrings("")), // 24
      decodeChars(decodeStrings("")), // 25
      decodeChars(decodeStrings("")), // 26
      decodeChars(decodeStrings("")), // 27
      decodeChars(decodeStrings("")), // 28
      decodeChars(decodeStrings("")), // 29
      decodeChars(decodeStrings("")), // 30
      decodeChars(decodeStrings("")), // 31
      decodeChars(decodeStrings("")), // 32
      decodeChars(decodeStrings("")), // 33
      decodeChars(decodeStrings("")), // 34
      decodeChars(decodeStrings("")), // 35
      decodeChars(decodeStrings("")), // 36
      decodeChars(decodeStrings("")), // 37
      decodeChars(decodeStrings("")), // 38
      decodeChars(decodeStrings("")), // 39
      decodeChars(decodeStrings("")), // 40
      decodeChars(decodeStrings("")), // 41
      decodeChars(decodeStrings("")), // 42
      decodeChars(decodeStrings("")), // 43
      decodeChars(decodeStrings("")), // 44
      decodeChars(decodeStrings("")), // 45
      decodeChars(decodeStrings("")), // 46
      decodeChars(decodeStrings("")), // 47
      decodeChars(decodeStrings("")), // 48
      decodeChars(decodeStrings("")), // 49
      decodeChars(decodeStrings("")), // 50
      decodeChars(decodeStrings("")), // 51
      decodeChars(decodeStrings("")), // 52
      decodeChars(decodeStrings("")), // 53
      decodeChars(decodeStrings("")), // 54
      decodeChars(decodeStrings("")), // 55
      decodeChars(decodeStrings("")), // 56
      decodeChars(decodeStrings("")), // 57
      decodeChars(decodeStrings("")), // 58
      decodeChars(decodeStrings("")), // 59
      decodeChars(decodeStrings("")), // 60
      decodeChars(decodeStrings("")), // 61
      decodeChars(decodeStrings("")), // 62
      decodeChars(decodeStrings("")), // 63
      decodeChars(decodeStrings("")), // 64
      decodeChars(decodeStrings("")), // 65
      decodeChars(decodeStrings("")), // 66
      decodeChars(decodeStrings("")), // 67
      decodeChars(decodeStrings("")), // 68
      decodeChars(decodeStrings("")), // 69
      decodeChars(decodeStrings("")), // 70
      decodeChars(decodeStrings("")), // 71
      decodeChars(decodeStrings("")), // 72
      decodeChars(decodeStrings("")), // 73
      decodeChars(decodeStrings("")), // 74
      decodeChars(decodeStrings("")), // 75
      decodeChars(decodeStrings("")), // 76
      decodeChars(decodeStrings("")), // 77
      decodeChars(decodeStrings("")), // 78
      decodeChars(decodeStrings("")), // 79
      decodeChars(decodeStrings("")), // 80
      decodeChars(decodeStrings("")), // 81
      decodeChars(decodeStrings("")), // 82
      decodeChars(decodeStrings("")), // 83
      decodeChars(decodeStrings("")), // 84
      decodeChars(decodeStrings("")), // 85
      decodeChars(decodeStrings("")), // 86
      decodeChars(decodeStrings("")), // 87
      decodeChars(decodeStrings("")), // 88
      decodeChars(decodeStrings("")), // 89
      decodeChars(decodeStrings("")), // 90
      decodeChars(decodeStrings("")), // 91
      decodeChars(decodeStrings("")), // 92
      decodeChars(decodeStrings("")), // 93
      decodeChars(decodeStrings("")), // 94
      decodeChars(decodeStrings("")), // 95
      decodeChars(decodeStrings("")), // 96
      decodeChars(decodeStrings("")), // 97
      decodeChars(decodeStrings("")), // 98
      decodeChars(decodeStrings("")), // 99
      decodeChars(decodeStrings("")), // 100
      decodeChars(decodeStrings("")), // 101
      decodeChars(decodeStrings("")), // 102
      decodeChars(decodeStrings("")), // 103
      decodeChars(decodeStrings("")), // 104
      decodeChars(decodeStrings("")), // 105
      decodeChars(decodeStrings("")), // 106
      decodeChars(decodeStrings("")), // 107
      decodeChars(decodeStrings("")), // 108
      decodeChars(decodeStrings("")), // 109
      decodeChars(decodeStrings("")), // 110
      decodeChars(decodeStrings("")), // 111
      decodeChars(decodeStrings("")), // 112
      decodeChars(decodeStrings("")), // 113
      decodeChars(decodeStrings("")), // 114
      decodeChars(decodeStrings("")), // 115
      decodeChars(decodeStrings("")), // 116
      decodeChars(decodeStrings("")), // 117
      decodeChars(decodeStrings("")), // 118
      decodeChars(decodeStrings("")), // 119
      decodeChars(decodeStrings("")), // 120
      decodeChars(decodeStrings("")), // 121
      decodeChars(decodeStrings("")), // 122
      decodeChars(decodeStrings("")), // 123
      decodeChars(decodeStrings("")), // 124
      decodeChars(decodeStrings("")), // 125
      decodeChars(decodeStrings("")), // 126
      decodeChars(decodeStrings("")), // 127
      decodeChars(decodeStrings("")), // 128
      decodeChars(decodeStrings("")), // 129
      decodeChars(decodeStrings("")), // 130
      decodeChars(decodeStrings("")), // 131
      decodeChars(decodeStrings("")), // 132
      decodeChars(decodeStrings("")), // 133
      decodeChars(decodeStrings("")), // 134
      decodeChars(decodeStrings("")), // 135
      decodeChars(decodeStrings("")), // 136
      decodeChars(decodeStrings("")), // 137
      decodeChars(decodeStrings("")), // 138
      decodeChars(decodeStrings("")), // 139
      decodeChars(decodeStrings("")), // 140
      decodeChars(decodeStrings("")), // 141
      decodeChars(decodeStrings("")), // 142
      decodeChars(decodeStrings("")), // 143
      decodeChars(decodeStrings("")), // 144
      decodeChars(decodeStrings("")), // 145
      decodeChars(decodeStrings("")), // 146
      decodeChars(decodeStrings("")), // 147
      decodeChars(decodeStrings("")), // 148
      decodeChars(decodeStrings("")), // 149
      decodeChars(decodeStrings("")), // 150
      decodeChars(decodeStrings("")), // 151
      decodeChars(decodeStrings("")), // 152
      decodeChars(decodeStrings("")), // 153
      decodeChars(decodeStrings("")), // 154
      decodeChars(decodeStrings("")), // 155
      decodeChars(decodeStrings("")), // 156
      decodeChars(decodeStrings("")), // 157
      decodeChars(decodeStrings("")), // 158
      decodeChars(decodeStrings("")), // 159
      decodeChars(decodeStrings("")), // 160
      decodeChars(decodeStrings("")), // 161
      decodeChars(decodeStrings("")), // 162
      decodeChars(decodeStrings("")), // 163
      decodeChars(decodeStrings("")), // 164
      decodeChars(decodeStrings("")), // 165
      decodeChars(decodeStrings("")), // 166
      decodeChars(decodeStrings("")), // 167
      decodeChars(decodeStrings("")), // 168
      decodeChars(decodeStrings("")), // 169
      decodeChars(decodeStrings("")), // 170
      decodeChars(decodeStrings("")), // 171
      decodeChars(decodeStrings("")), // 172
      decodeChars(decodeStrings("")), // 173
      decodeChars(decodeStrings("")), // 174
      decodeChars(decodeStrings("")), // 175
      decodeChars(decodeStrings("")), // 176
      decodeChars(decodeStrings("")), // 177
      decodeChars(decodeStrings("")), // 178
      decodeChars(decodeStrings("")), // 179
      decodeChars(decodeStrings("")), // 180
      decodeChars(decodeStrings("")), // 181
      decodeChars(decodeStrings("")), // 182
      decodeChars(decodeStrings("")), // 183
      decodeChars(decodeStrings("")), // 184
      decodeChars(decodeStrings("")), // 185
      decodeChars(decodeStrings("")), // 186
      decodeChars(decodeStrings("")), // 187
      decodeChars(decodeStrings("")), // 188
      decodeChars(decodeStrings("")) }; // 189
    
    /**
     * Recovers one table entry by XORing each char in place with one of five key chars, chosen by
     * the char's index modulo five, so the key pattern repeats every five chars.
     */
    private static String decodeChars(char[] chars)
    {
     int len = chars.length;
     for (int i=0; i<len; i++) {
       // XOR is its own inverse, so running the same key over a result again would give back the
       // input.
       switch (i%5) {
       case 0: chars[i] ^= 'I'; break;
       case 1: chars[i] ^= 'h'; break;
       case 2: chars[i] ^= '\006'; break;
       case 3: chars[i] ^= 'd'; break;
       default: chars[i] ^= 'M';
       }
     }
     // Interning makes equal entries share one String instance.
     return new String(chars).intern();
    }
    
    /**
     * toCharArray gives a fresh array, which decodeChars then changes in place; a one-char input
     * gets one extra XOR first, and any other length passes through unchanged.
     */
    private static char[] decodeStrings(String str)
    {
      char[] result = str.toCharArray();
      if (result.length== 1)
        result[0] = (char)(result[0]^'M');
      return result;
    }

  //~ Methods ----------------------------------------------------------------
  
  public String getFormatName() {
    // The format name appears in the opening log line of convert and as the prefix of the work
    // directory name.
    return strs[163];
  }

  /**
   * Accepts archives whose manifest header element carries the expected type
   * and version attributes.
   */
  @Override
  public boolean accepts(File file) {
    // Only the manifest is read; the archive is accepted when its header child strs[3] has a type
    // attribute ending in strs[6] and a version attribute equal to strs[2].
    try {
      Element root = readDocument(file).getRootElement();
      if (root == null) {
        return false;
      }
      Element elem = root.getChild(strs[3]);
      if (elem == null) {
        return false;
      }
      // A header missing either attribute makes the checks below throw NullPointerException, which
      // the generic handler logs before returning false.
      String type = elem.getAttributeValue(strs[4]);
      String version = elem.getAttributeValue(strs[0]);
      boolean result = type.endsWith(strs[6]) && version.equals(strs[2]);
      return result;
    } catch(UTFDataFormatException ue) {
      // A UTFDataFormatException while reading the manifest is logged at info level and counts as
      // acceptance.
      log.info(strs[1]);
      return true;
    } catch(Exception e) {
      log.error(strs[5], e);
    }
    return false;
  }

  /**
   * Converts this archive to the external archive format.
   * @param sourceFile
   *          archive to convert.
   * @param targetFile
   *          external archive file to create.
   */
  @Override
  public void convert(File sourceFile, File targetFile, Task progress)
      throws Exception {
    // Element ids come from counter throughout one conversion, so resetting it here makes each run
    // number elements from zero.
    counter = 0;
    try { // finally
      log.info(strs[139] + getFormatName() + strs[136] + sourceFile.getName()
          + strs[102] + targetFile.getName());
      this.progress = progress;
      if (this.progress != null) {
        // Progress uses a 0 to 100 scale: each checkProgress call below passes the next milestone
        // from 10 to 80, and 100 is set once the target zip is written.
        this.progress.setRange(0, 100);
      }
      this.sourceFile = sourceFile;
      this.targetFile = targetFile;  
      // The directory name joins the format name, strs[142] and the target's base name, so
      // converting to the same target name again reuses the same directory.
      workDir = new File(FileUtil.getAppDataDir(),
          getFormatName() + strs[142]
          + FileUtil.getBaseName(this.targetFile));
      if (workDir.exists()) {
        // An existing directory is emptied first so entries left by an earlier run cannot end up
        // in the new target zip.
        FileUtil.clearDirectory(workDir);
        if (ExportUtil.verbose)
          workDir.mkdirs();
      } else {
        workDir.mkdirs();
      }
      log.debug(strs[135] + workDir);
      // The decoder must exist before loadEntryNames, readDocumentEntry and copyEntries, which all
      // read encrypted entries through it.
      decoder = new CipherStreams(strs[140].getBytes());
      // This handle stays open for the whole run; every later read step uses it instead of
      // reopening the source.
      zipFile = new ZipFile(this.sourceFile);
      converted = false;
      // Read document header.
      Document doc3 = readDocumentFromZip(zipFile);
      Element root = doc3.getRootElement();
      if (root != null) {
        Element doctype = root.getChild(strs[3]);
        if (doctype != null) {
          // The header's version attribute is overwritten with strs[137], so the manifest written
          // later carries the new version; the header is expected to have that attribute.
          Attribute vers = doctype.getAttribute(strs[0]);
          vers.setValue(strs[137]);
        }
      }
      // A false result means the monitor reports a pause: conversion stops at that milestone
      // without writing the target, and the finally block still closes the source.
      if (!checkProgress(10))
        return;
      // Names are loaded before conversion because convertDocument and remapImageRefs rewrite
      // entry references through entryNames.
      loadEntryNames();
      if (!checkProgress(20))
        return;
      Document doc1 = readDocumentEntry();
      if (!checkProgress(40))
        return;
      // doc1 is rewritten in place; doc3 is passed along unchanged by this call.
      convertDocument(doc1, doc3);
      if (!checkProgress(50))
        return;
      // write the converted document
      writeDocument(new File(workDir, strs[138]), doc1);
      if (!checkProgress(60))
        return;
      // write the manifest
      writeDocument(new File(workDir, strs[141]), doc3);
      if (!checkProgress(70))
        return;
      // After this step workDir holds everything the target needs, so compression can run over the
      // whole directory.
      copyEntries();
      if (!checkProgress(80))
        return;
      ZipCompressor ext = new ZipCompressor();
      // ZipCompressor packs the contents of workDir into targetFile.
      ext.compress(targetFile, workDir, null);
      if (progress != null) {
        progress.setProgress(100);
      }
    } finally {
      // The source zip is closed whether the run finished, stopped at a pause or threw.
      if (zipFile != null)
        zipFile.close();
      workDir.deleteOnExit();
    }
  }

  /**
   * Reads the manifest from an archive.
   */
  protected Document readDocument(File file) throws IOException {
    // The archive is opened only for this read and closed in finally, so accepts leaves no handle
    // behind.
    ZipFile zipFile = null;
    Document doc = null;
    try {
      zipFile = new ZipFile(file);
      doc = readDocumentFromZip(zipFile);
      zipFile.close();
    } finally {
      if (zipFile != null)
        zipFile.close();
    }
    return doc;
  }

  /**
   * Reads the manifest from an open archive.
   */
  protected Document readDocumentFromZip(ZipFile zipFile) throws IOException {
    ZipEntry entry;
    Document doc = null;
    InputStream in = null;
    try {
      // A ZipEntry built from the name strs[94] is enough for ZipFile.getInputStream, which looks
      // the entry up by name and returns null when the archive lacks it; then this method returns
      // null.
      entry = new ZipEntry(strs[94]);
      in = zipFile.getInputStream(entry);
      if (in != null) {
        doc = XmlUtil.buildDocument(in);
      }
    } finally {
      // The stream is closed on every path, including when parsing throws.
      StreamCloser.closeInputQuietly(in);
    }
    return doc;
  }

  /**
   * Loads the table that maps original entry names to their new names.
   */
  protected void loadEntryNames() throws Exception {
    final boolean DEBUG = ExportUtil.verbose;
    entryNames = new HashMap();
    InputStream in = null;
    try {
      // The names entry is found by name strs[95] and read through the decryptor.
      ZipEntry zipEntry = new ZipEntry(strs[95]);
      in = zipFile.getInputStream(zipEntry);
      if (decoder != null) {}
      in = decoder.openDecryptingStream(in);
      
      if (in == null) {
        // A null decrypting stream aborts the conversion with message strs[160].
        throw new Exception(strs[160]);
      }
      Element root = XmlUtil.readRootElement(in);
      if (root == null) {
        throw new Exception(strs[162]);
      }
      // Only a root whose name matches strs[159], ignoring case, is read; any other root leaves
      // entryNames empty without an error, so nothing is remapped and copyEntries writes no files.
      if (strs[159].equalsIgnoreCase(root.getName())) {
        int count = 0;
        // The children read share the entry's name, strs[95].
        List children = root.getChildren(strs[95]);
        for (Iterator it = children.iterator(); it.hasNext();) {
          Element elem = (Element) it.next();
          // Each child supplies the original name in strs[109] and the archive name in strs[161].
          String name = elem.getAttributeValue(strs[109]);
          String arcName = elem.getAttributeValue(strs[161]);
          String ext = FileUtil.getExtension(name);
          // The new name joins the running position with the original extension: the third child
          // listed gets "2" followed by whatever FileUtil.getExtension returns for its name.
          String index = Integer.toString(count) + "" + ext;

          // A name listed twice keeps only its last mapping, while count still advances for both.
          entryNames.put(name, new ArchiveEntry(arcName, name, index));
          count++;
          if (DEBUG)
            break;
        }
      }
    } finally {
      if (in != null)
        in.close();
    }
  }
  
  /**
   * Reads the nested zip stored in entry strs[93] and returns its images keyed by nested entry
   * name; when that entry is absent the map is empty.
   */
  protected HashMap loadImages() throws Exception {
    final boolean DEBUG = ExportUtil.verbose;
    HashMap result = new HashMap();
    ZipEntry zipEntry;
    InputStream is = null;
    ZipInputStream zis = null;
    boolean isRaw = true;
    try {
      zipEntry = new ZipEntry(strs[93]);
      is = zipFile.getInputStream(zipEntry);
      if (is != null) {
        zis = new ZipInputStream(is);
        ZipEntry entry = zis.getNextEntry();
        while (entry != null) {
          BufferedImage image = null;
          if (DEBUG)
            break;
          // Entries are first read with ImageUtils.readRawImage; the first entry it cannot read
          // flips isRaw, that entry is left out, and every later entry goes through ImageIO, since
          // the flag never flips back.
          if (isRaw) {
            image = ImageUtils.readRawImage(zis);
            if (image == null)
              isRaw = !isRaw;
          } else {
            image = ImageIO.read(zis);
          }
          // Entries that the active reader cannot decode are left out of the map.
          if (image != null)
            result.put(entry.getName(), image);
          // Closing the current entry before asking for the next lets the ZipInputStream skip any
          // bytes the reader left unread.
          zis.closeEntry();
          entry = zis.getNextEntry();
          if (DEBUG)
            break;
        }
      }
    } finally {
      if (zis != null)
        zis.close();
      if (is != null)
        is.close();
    }
    return result;
  }

  protected Document readDocumentEntry() throws Exception {
    ZipEntry zipEntry;
    Document doc1 = null;
    InputStream in = null;
    try {
      // The main document is found by name strs[100], then decrypted before parsing.
      zipEntry = new ZipEntry(strs[100]);
      in = zipFile.getInputStream(zipEntry);
      if (decoder != null) 
        in = decoder.openDecryptingStream(in);
      // The false argument turns off DTD validation.
      SAXBuilder builder = new SAXBuilder(false);
      // Keep the parser from fetching external entities.
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      doc1 = builder.build(in);
      Element root = doc1.getRootElement();
      // A root not named strs[154], ignoring case, aborts with strs[153] followed by the actual
      // root name.
      if (!root.getName().equalsIgnoreCase(strs[154])) {
        throw new Exception(strs[153] + root.getName());
      }
    } finally {
      if (in != null)
        in.close();
    }
    return doc1;
  }

  /**
   * Converts the document read from the archive, in place.
   * @param rdbDocument
   *          document to convert (in place)
   * @param taarDocument
   *          the archive manifest (not used here)
   */
  protected void convertDocument(Document rdbDocument, Document taarDocument)
      throws Exception {
    final boolean DEBUG = ExportUtil.verbose;

    // The new root must replace aRoot before aRoot is added to it, since JDOM refuses to add an
    // element that still has a parent; aRoot then sits as the single child of a strs[59] root.
    Element aRoot = rdbDocument.getRootElement();
    Element rdbRoot = new Element(strs[59]);
    rdbDocument.setRootElement(rdbRoot);
    rdbRoot.addContent(aRoot);

    Attribute a = aRoot.getAttribute(strs[77]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[4]);
    }

    // Root attributes strs[87], strs[63], strs[64], strs[86] and strs[85] each move into this new
    // strs[66] child under new names; a missing attribute skips its step.
    Element viewProps = new Element(strs[66]);
    aRoot.addContent(viewProps);

    a = aRoot.getAttribute(strs[87]);
    if (a != null) {
      // Each attribute is removed from aRoot before another element takes it, because a JDOM
      // attribute belongs to one element at a time.
      aRoot.removeAttribute(a);
      a.setName(strs[70]);
      viewProps.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[63]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[72]);
      viewProps.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[64]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[74]);
      viewProps.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[86]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[82]);
      viewProps.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[85]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[83]);
      viewProps.setAttribute(a);
    }

    // The strs[73] child is added with no content.
    Element userProps = new Element(strs[73]);
    aRoot.addContent(userProps);

    // defaultState collects nine root attributes: six renamed, strs[89] under its own name, and
    // two entry references remapped below.
    Element defaultState = new Element(strs[56]);
    aRoot.addContent(defaultState);

    a = aRoot.getAttribute(strs[78]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[8]);
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[65]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[7]);
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[89]);
    if (a != null) {
      aRoot.removeAttribute(a);
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[69]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[71]);
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[88]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[67]);
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[68]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[90]);
      defaultState.setAttribute(a);
    }

    // The strs[80] flag becomes strs[57] and is normalized: exactly strs[62] becomes strs[91], and
    // any other value becomes strs[35].
    a = aRoot.getAttribute(strs[80]);
    if (a != null) {
      aRoot.removeAttribute(a);
      a.setName(strs[57]);
      if (a.getValue() == null || !a.getValue().equals(strs[62])) {
        a.setValue(strs[35]);
      } else {
        a.setValue(strs[91]);
        if (DEBUG) {
          BaseAction.toggled = !BaseAction.toggled;
          a.setValue(strs[35]);
        }
      }
      defaultState.setAttribute(a);
    }

    a = aRoot.getAttribute(strs[79]);
    if (a != null) {
      // strs[79] and strs[60] hold entry names; each is rewritten to its mapped target name and
      // moved to defaultState, or dropped when entryNames has no mapping for it.
      ArchiveEntry ent = (ArchiveEntry) entryNames.get(a.getValue());
      aRoot.removeAttribute(a);
      if (ent != null) {
        a.setValue(ent.getTargetName());
        defaultState.setAttribute(a);
      }
    }

    a = aRoot.getAttribute(strs[60]);
    if (a != null) {
      ArchiveEntry ent = (ArchiveEntry) entryNames.get(a.getValue());
      aRoot.removeAttribute(a);
      if (ent != null) {
        a.setValue(ent.getTargetName());
        defaultState.setAttribute(a);
      }
    }

    // The strs[84] child is renamed strs[75]; the strs[92] child keeps its name, but its strs[81]
    // attribute becomes strs[55].
    Element termSets = aRoot.getChild(strs[84]);
    if (termSets != null) {
      termSets.setName(strs[75]);
    }

    Element langInfo = aRoot.getChild(strs[92]);
    if (langInfo != null) {
      a = langInfo.getAttribute(strs[81]);
      if (a != null) {
        a.setName(strs[55]);
      }
    }

    // Drop attributes that are not carried over.
    aRoot.removeAttribute(strs[58]);
    aRoot.removeAttribute(strs[76]);

    aRoot.removeAttribute(strs[41]);
    aRoot.removeAttribute(strs[41]);
    aRoot.removeAttribute(strs[0]);
    aRoot.removeAttribute(strs[61]);
    
    // The passes run in this order: references across the whole tree are remapped first, then the
    // root's direct strs[110] children get ids, and only then does the tree pass run, since
    // index-based action links built there look those ids up.
    remapImageRefs( aRoot);

    // Renumber the child items.
    renumberElements(aRoot);

    // Convert the element tree.
    convertElementTree(aRoot);
  }
  
  /**
   * Replaces references to archive entries with their mapped names, for the
   * given element and its descendants.
   * @param node
   */
  protected void remapImageRefs(Element node) {
    // Recursive over all descendants; only the strs[22] attribute in Bundle.namespace is checked,
    // and it is rewritten to the mapped target name when entryNames has one, otherwise left as it
    // is.
    final boolean DEBUG = ExportUtil.verbose;
    Attribute attr = node.getAttribute(strs[22], Bundle.namespace);
    if (attr != null) {
      String pathName = attr.getValue();
      if (pathName != null) {
        ArchiveEntry ent = (ArchiveEntry) entryNames.get(pathName);
        if (ent != null) {
          // The log line names the element, then the old and new references.
          log.info(node.getName() + strs[21] + pathName + strs[20] + ent.getTargetName());
          attr.setValue(ent.getTargetName());
        }
      }
    } 
    List children = node.getChildren();
    if (children != null) {
      for (Iterator it = children.iterator(); it.hasNext();) {
        Element node2 = (Element) it.next();
        remapImageRefs(node2);
        if (DEBUG)
          break;
      }
    }
  }

  /**
   * Gives the matching direct children of the root element ids from the
   * counter.
   * @param rdbRoot
   *          root element of document.
   */
  protected void renumberElements(Element rdbRoot) {
    // Ids go out in document order: with counter at 0 and three strs[110] children they get "0",
    // "1" and "2" in strs[109], and counter ends at 3, so the tree pass continues from 3.
    final boolean DEBUG = ExportUtil.verbose;
    List elems = rdbRoot.getChildren(strs[110]);
    if (elems != null) {
      for (Iterator it = elems.iterator(); it.hasNext();) {
        Element elem = (Element) (it.next());
        elem.setAttribute(strs[109], Integer.toString(counter++));
        if (DEBUG)
          break;
      }
    }
  }

  /**
   * Converts an element node and its descendants in place. Converted elements
   * get a number id that is unique in this document.
   * @param node
   */
  protected void convertElementTree(Element node) {
    final boolean DEBUG = ExportUtil.verbose;
    
    String name = node.getName();
    log.info(strs[186] + name);
    
    // Control elements keep the id from renumberElements, while the five other leaf kinds and the
    // four container kinds each take the next counter value.
    convert: {
      if (name.equals(strs[110])) {
        convertControl(node);
        if (!DEBUG) break convert;
      }
      if (name.equals(strs[151])) {
        convertRenamedObject(counter++, node);
        if (!DEBUG) break convert;
      }
      if (name.equals(strs[185])) {
        convertScaledObject(counter++, node);
        if (!DEBUG) break convert;
      }
      if (name.equals(strs[188])) {
        convertPlainObject(counter++, node);
        if (!DEBUG) break convert;
      }
      if (name.equals(strs[46])) {
        convertLinkedElement(counter++, node);
        if (!DEBUG) break convert;
      }
      if (name.equals(strs[108])) {
        convertButton(counter++, node);
        if (!DEBUG) break convert;
      }
      // Container kinds return without the child walk below, because their converters rebuild
      // their own children.
      if (name.equals(strs[183])) {
        convertCellContainer(counter++, node);
        return;
      }
      if (name.equals(strs[184])) {
        convertItemContainer(counter++, node);
        return;
      }
      if (name.equals(strs[189])) {
        convertAnchoredContainer(counter++, node);
        return;
      }
      if (name.equals(strs[187])) {
        convertLinkedContainer(counter++, node);
        return;
      }
    }

    // Leaf kinds and unmatched elements fall through to here, so their descendants are converted
    // too.
    List childs = node.getChildren();
    if (childs != null) {
      // The loop runs over a LinkedList copy of the live JDOM child list, so changes to node's
      // content during the walk do not affect it.
      for (Iterator it = new LinkedList(childs).iterator(); it.hasNext();) {
        Element child = (Element) it.next();
        convertElementTree(child);
        if (DEBUG) return;
      }
    }
  }
  
  protected void convertCommonAttributes(int index, Element node) {
    // The given index becomes the element's strs[109] id, replacing any existing value.
    node.setAttribute(strs[109], Integer.toString(index));
    String pointstr = node.getAttributeValue(strs[48]);
    if (pointstr != null) {
      // The strs[48] point string becomes two integer position attributes: a string with prefix
      // strs[39] followed by "(3,4)" gives 3 and 4.
      Point point = parsePoint(pointstr);
      node.removeAttribute(strs[48]);
      node.setAttribute("", Integer.toString(point.x));
      node.setAttribute("", Integer.toString(point.y));
    }
    String numstr = node.getAttributeValue(strs[41]);
    if (numstr != null) {
      // strs[41] and strs[178] are reparsed through ExportUtil.parseInt and stored under strs[27]
      // and strs[179].
      int num = ExportUtil.parseInt(numstr);
      node.removeAttribute(strs[41]);
      node.setAttribute(strs[27], Integer.toString(num));
    }
    String numstr2 = node.getAttributeValue(strs[178]);
    if (numstr2 != null) {
      int num2 = ExportUtil.parseInt(numstr2);
      node.removeAttribute(strs[178]);
      node.setAttribute(strs[179], Integer.toString(num2));
    }
  }

  /**
   * Converts a control element in place.
   * @param node
   *          element to convert (in place)
   */
  protected void convertControl(Element node) {
    final boolean DEBUG = ExportUtil.verbose;

    // Only a strs[46] child whose strs[47] equals strs[44] is converted: it is renamed strs[42],
    // and its namespaced link becomes a plain strs[46] attribute.
    Element child = node.getChild(strs[46]);
    if (child != null) {
      String childName = child.getAttributeValue(strs[47]);
      if ((childName != null) && childName.equals(strs[44])) {
        child.setName(strs[42]);
        Attribute linkAttr = child.getAttribute(strs[22], Bundle.namespace);
        if (linkAttr != null) {
          String link = linkAttr.getValue();
          child.removeAttribute(linkAttr);
          child.setAttribute(strs[46], link);
          child.removeAttribute(strs[47]);
        }
        // Pick the value from the form of the point attribute.
        String pointstr = child.getAttributeValue(strs[48]);
        // The strs[38] value follows the point string: missing gives strs[43], prefix strs[39]
        // gives strs[49], prefix strs[45] gives strs[50], and any other form sets nothing.
        align: {
          if (pointstr == null) {
            child.setAttribute(strs[38], strs[43]);
            if (!DEBUG) break align;
          }
          if (pointstr.startsWith(strs[39])) {
            child.setAttribute(strs[38], strs[49]);
            if (!DEBUG) break align;
          }
          if (pointstr.startsWith(strs[45])) {
            child.setAttribute(strs[38], strs[50]);
          }
        }
        // The point string is removed in every case once the strs[38] value is chosen.
        child.removeAttribute(strs[48]);
      }
    }
    // strs[12] is renamed strs[10], and the control's strs[41] and strs[40] attributes are
    // dropped.
    Attribute a = node.getAttribute(strs[12]);
    if (a != null) {
      a.setName(strs[10]);
    }
    node.removeAttribute(strs[41]);
    node.removeAttribute(strs[40]);
  }

  /**
   * Converts the common attributes of an object element, in place.
   * @param node
   *          element to convert (in place)
   */
  protected void convertObject(int index, Element node) {
    // Id, position and numeric attributes are converted first, then the object-specific renames
    // follow.
    convertCommonAttributes(index, node);
    
    Attribute a = node.getAttribute(strs[12]);
    if (a != null) {
      a.setName(strs[10]); 
    }
    a = node.getAttribute(strs[13]);
    if (a != null) {
      a.setName(strs[16]);
    }
    Attribute renamedAttr = node.getAttribute(strs[17]);
    if (renamedAttr != null) {
      renamedAttr.setName(strs[11]);
    }
    // strs[9] is renamed strs[14]; when it is missing but the element had strs[17], now renamed
    // strs[11] above, an empty strs[14] is added instead.
    a = node.getAttribute(strs[9]);
    action: {
      if (a != null) {
        a.setName(strs[14]); 
        if (!ExportUtil.verbose)
          break action;
      }
      if (renamedAttr != null) {
        node.setAttribute(strs[14], "");
      }
    }
    node.removeAttribute(strs[19]);
    node.removeAttribute(strs[15]);
    // The trigger child, if present, becomes an action wrapped in a new strs[18] child; passing
    // the parent lets index-based links search the strs[110] children of the element's
    // grandparent.
    Element gexAction = buildActionElement(node, (Element) node.getParent());
    if (gexAction != null) {
      Element gexActions = new Element(strs[18]);
      node.addContent(gexActions);
      gexActions.addContent(gexAction);
    }
  }
  
  /**
   * Renames the element, then converts it as an object.
   */
  protected void convertRenamedObject(int index, Element node) {
    // The new name strs[180] is set before the shared object conversion runs.
    node.setName(strs[180]);
    convertObject(index, node);
  }

  /**
   * Converts an object and doubles its two size attributes.
   * @param node
   *          element to convert (in place)
   */
  protected void convertScaledObject(int index, Element node) {
    // After the usual object conversion, strs[54] becomes strs[8] and strs[51] becomes strs[7],
    // each value doubled and truncated to an int.
    convertObject(index, node);
    
    Attribute a = node.getAttribute(strs[54]);
    if (a != null) {
      a.setName(strs[8]);
      // For example "12.7" gives 25; an unparsable value is logged and the default 10 gives 20.
      float width = 10;
      try {
        width = Float.parseFloat(a.getValue());
      } catch(NumberFormatException e) {
        log.error(strs[52] + a.getValue());
      }
      a.setValue(Integer.toString((int) (2 * width)));
    }

    a = node.getAttribute(strs[51]);
    if (a != null) {
      a.setName(strs[7]);
      float height = 10;
      try {
        height = Float.parseFloat(a.getValue());
      } catch(NumberFormatException e) {
        log.error(strs[53] + a.getValue());
      }
      a.setValue(Integer.toString((int) (2 * height)));
    }
  }

  protected void convertPlainObject(int index, Element node) {
    convertObject(index, node);
  }

  /**
   * Converts an element that carries a link attribute, in place.
   * @param node
   *          element to convert (in place)
   */
  protected void convertLinkedElement(int index, Element node) {
    // Same common conversion as objects, but only strs[13] is renamed, and the namespaced link
    // attribute becomes a plain strs[46] attribute.
    convertCommonAttributes(index, node);
    
    Attribute a = node.getAttribute(strs[13]);
    if (a != null) {
      a.setName(strs[16]);
    }
    a = node.getAttribute(strs[22], Bundle.namespace);
    if (a != null) {
      node.removeAttribute(a);
      node.setAttribute(strs[46], a.getValue());
    }
    Element gexAction = buildActionElement(node, (Element) node.getParent());
    if (gexAction != null) {
      Element gexActions = new Element(strs[18]);
      node.addContent(gexActions);
      gexActions.addContent(gexAction);
    }
  }

  /**
   * Converts a button element in place, setting its type and adjusting its
   * bounds.
   * @param node
   *          element to convert (in place)
   */
  protected void convertButton(int index, Element node) {
    final boolean DEBUG = ExportUtil.verbose;

    convertCommonAttributes(index, node);
    
    // The rename to strs[167] follows the common conversion, so the id and position are set on the
    // element under either name.
    node.setName(strs[167]);

    Attribute a = node.getAttribute(strs[12]);
    if (a != null) {
      a.setName(strs[10]);
    }

    // Kind, qualifier and subKind pick a type code and an inset set (top, left, bottom, right)
    // that adjusts the bounds.
    String kind = node.getAttributeValue(strs[105]);
    String qualifier = node.getAttributeValue(strs[103]);
    String subKind = node.getAttributeValue(strs[106]);
    // Type code 0 means that no known kind matched.
    int okType = 0;
    // Missing or unknown kind gives 0; strs[176] gives 1; strs[107] with no subKind gives 11; its
    // listed subKinds give 2 to 9; subKind strs[43] gives 10 when the qualifier is missing or
    // strs[174], otherwise 11. Any other strs[107] subKind stays 0.
    select: {
      if (kind == null) {
        okType = 0;
        if (!DEBUG) break select;
      }
      if (kind.equals(strs[176])) {
        okType = 1;
        applyInsets(node, 2, 2, 1, 1);
        if (!DEBUG) break select;
      }
      if (kind.equals(strs[107])) {
        if (subKind == null) {
          okType = 11;
          applyInsets(node, 0, 0, -5, -5);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[171])) {
          okType = 4;
          applyInsets(node, 2, 2, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[169])) {
          okType = 5;
          applyInsets(node, 3, 2, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[166])) {
          okType = 2;
          applyInsets(node, 2, 2, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[170])) {
          okType = 3;
          applyInsets(node, 2, 2, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[172])) {
          // Example: subKind strs[172] gives type 6 with insets (2,1,1,1), so a button at (10,20)
          // sized 100 by 40 moves to (11,22) and becomes 98 by 37.
          okType = 6;
          applyInsets(node, 2, 1, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[177])) {
          okType = 7;
          applyInsets(node, 2, 0, 1, 1);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[175])) {
          okType = 8;
          applyInsets(node, 2, 2, 1, 2);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[173])) {
          okType = 9;
          applyInsets(node, 2, 2, 1, 2);
          if (!DEBUG) break select;
        }
        if (subKind.equals(strs[43])) {
          if ((qualifier == null) || qualifier.equals(strs[174])) {
            okType = 10;
            applyInsets(node, 2, 2, 1, 1);
            if (DEBUG) {
              okType = 11;
              applyInsets(node, 0, 0, -5, -5);
            }
          } else {
            okType = 11;
            applyInsets(node, 0, 0, -5, -5);
          }
        }
      }
    }
    // Unmatched buttons get the largest inset, 5 on top and left and 6 on bottom and right, so
    // width and height each shrink by 11.
    if (okType == 0) {
      applyInsets(node, 5, 5, 6, 6);
    }
    // The code is stored as the name CheckableItem.getTypeName gives for it, under strs[116].
    node.setAttribute(strs[116], CheckableItem.getTypeName(okType)); 
    if (okType == 1) {
      // Only type 1 buttons lose their strs[168] child.
      node.removeChild(strs[168]);
    }
    // The selection attributes and leftover object attributes are dropped so the output carries
    // only the converted form.
    node.removeAttribute(strs[105]);
    node.removeAttribute(strs[103]);
    node.removeAttribute(strs[106]);
    node.removeAttribute(strs[17]);
    node.removeAttribute(strs[9]);
    node.removeAttribute(strs[19]);
    node.removeAttribute(strs[15]);
  }
  
  /**
   * Moves the position right by left and down by top and shrinks the size by left+right and
   * top+bottom; missing or non-integer values count as 0. Negative insets grow the size:
   * (0,0,-5,-5) on 100 by 40 gives 105 by 45 at the same position.
   */
  protected void applyInsets(Element button, int top, int left, int bottom, int right) {
    int x = readIntAttribute(button, "", 0);
    int y = readIntAttribute(button, "", 0);
    int width = readIntAttribute(button, strs[8], 0);
    int height = readIntAttribute(button, strs[7], 0);
    x += left;
    y += top;
    width -= left + right;
    height -= top + bottom;
    button.setAttribute("", Integer.toString(x));
    button.setAttribute("", Integer.toString(y));
    button.setAttribute(strs[8], Integer.toString(width));
    button.setAttribute(strs[7], Integer.toString(height));
  }

  /**
   * Converts a container element in place, moving the controls of its two
   * kinds of child into a new element and linking them by reference.
   * @param node
   *          element to convert (in place)
   */
  protected void convertContainer(int index, Element node) {
    convertCommonAttributes(index, node);
    // The container is expected to carry strs[23] and strs[25]; they are renamed strs[34] and
    // strs[32], and strs[36] is set to strs[35].
    Attribute a = node.getAttribute(strs[23]);
    a.setName(strs[34]);
    node.getAttribute(strs[25]).setName(strs[32]);
    node.setAttribute(strs[36], strs[35]);
    // strs[33] is reparsed and stored as strs[27], the same target name that strs[41] gets in
    // convertCommonAttributes.
    String numstr = node.getAttributeValue(strs[33]);
    if (numstr != null) {
      int num = ExportUtil.parseInt(numstr);
      node.removeAttribute(strs[33]);
      node.setAttribute(strs[27], Integer.toString(num));
    }
    // This strs[31] child gathers the converted controls of both child kinds; the targets point at
    // them by id through createReference.
    Element controls = new Element(strs[31]);
    node.addContent(controls);

    int columns = 1;
    try {
      // A value that is not an int is logged and columns keeps 1.
      columns = a.getIntValue();
    } catch(Exception e) {
      log.error(strs[30] + a.getValue(), e);
    }

    Element parent = (Element) node.getParent();
    // The strs[24] child is replaced by a strs[37] element holding a reference to its moved
    // control and its action.
    Element singleChild = node.getChild(strs[24]);
    if (singleChild != null) {
      Element target = new Element(strs[37]);
      Element control = convertChildControl(singleChild);
      if (control != null) {
        singleChild.removeContent(control);
        controls.addContent(control);
        target.addContent(createReference(control));
      }
      // The action is built before the child is removed, and node's parent is passed so index
      // links resolve against the strs[110] children of node's grandparent.
      Element gexAction = buildActionElement(singleChild, parent);
      if (gexAction != null) {
        target.addContent(gexAction);
      }
      node.removeContent(singleChild);
      node.addContent(target);
    }
    // The strs[29] child is replaced by a strs[26] target plus a separate strs[28] element for its
    // action; both are added even when empty.
    Element groupChild = node.getChild(strs[29]);
    if (groupChild != null) {
      Element target = new Element(strs[26]);
      Element actions = new Element(strs[28]);
      Element control = convertChildControl(groupChild);
      if (control != null) {
        groupChild.removeContent(control);
        controls.addContent(control);
        target.addContent(createReference(control));
      }
      Element gexAction = buildActionElement(groupChild, parent);
      if (gexAction != null) {
        actions.addContent(gexAction);
      }
      node.removeContent(groupChild);
      node.addContent(target);
      node.addContent(actions);
    }
  }

  /**
   * Converts the first matching control child of the given element and
   * returns it, or null when there is none.
   * @param button
   *          element holding the control
   */
  protected Element convertChildControl(Element button) {
    // A strs[108] child is forced to kind strs[107] and subKind strs[43] before convertButton, so
    // the qualifier strs[104] set here decides between type 10 and 11.
    Element b = button.getChild(strs[108]);
    if (b != null) {
      b.setAttribute(strs[105], strs[107]);
      b.setAttribute(strs[103], strs[104]);
      b.setAttribute(strs[106], strs[43]);
      convertButton(counter++, b);
      if (!ExportUtil.verbose)
        return b;
    }
    // Otherwise a strs[46] child is converted as a linked element; null comes back when neither
    // child exists.
    b = button.getChild(strs[46]);
    if (b != null) {
      convertLinkedElement(counter++, b);   
    }
    return b;
  }

  /**
   * Creates an element that refers to the given element by its id.
   * @param button
   *          element to refer to
   */
  protected Element createReference(Element button) {
    // The reference is a strs[158] element whose strs[157] holds the target's strs[109] id, so the
    // target must be converted before this call.
    String btnId = button.getAttributeValue(strs[109]);
    Element abtn = new Element(strs[158]);
    abtn.setAttribute(strs[157], btnId);
    return abtn;
  }

  /**
   * Removes the trigger child of the given element and builds the matching
   * action element. Returns the new element, or null.
   * @param actionClicker
   *          element holding the trigger
   * @param parent
   *          parent of the actionClicker
   */
  protected Element buildActionElement(Element actionClicker, Element parent) {
    final boolean DEBUG = ExportUtil.verbose;
    
    // The strs[120] trigger child is removed from actionClicker whether or not an action results.
    Element atTrigger = actionClicker.getChild(strs[120]);
    if (atTrigger == null) {
      return null;
    }
    actionClicker.removeContent(atTrigger);
    // Cleared when the index in the link counts from one.
    boolean zeroBased = true;
    // An explicit strs[115] on the clicker wins; otherwise the trigger's strs[116] decides:
    // strs[132] gives strs[129], strs[128] gives strs[113], and strs[110] gives strs[134] with a
    // link index counted from one.
    String actionType = actionClicker.getAttributeValue(strs[115]);
    derive: {
      if (actionType == null) {
        String atype = atTrigger.getAttributeValue(strs[116]);
        if (atype != null) {
          if (atype.equals(strs[132])) {
            actionType = strs[129];
            if (!DEBUG) break derive;
          }
          if (atype.equals(strs[128])) {
            actionType = strs[113];
            if (!DEBUG) break derive;
          }
          if (atype.equals(strs[110])) {
            actionType = strs[134];
            zeroBased = false;
          }
        }
      }
    }
    if (actionType != null) {
      String linkId = null;
      Attribute linkAtt = atTrigger.getAttribute(strs[22], Bundle.namespace);
      // strs[130] and strs[133] both give a strs[123] action carrying the link value as strs[127].
      if (actionType.equals(strs[130])
          || actionType.equals(strs[133])) {
        Element action = new Element(strs[123]);
        linkId = linkAtt.getValue();
        action.setAttribute(strs[127], linkId);
        return action;
      } 
      // The link value is a position among the strs[110] children of parent's parent: a derived
      // type with link "3" becomes index 2 and picks the third control, whose id from
      // renumberElements is stored as strs[111].
      if (actionType.equals(strs[134])) {
        try {
          Element action = new Element(strs[124]);
          int index = Integer.parseInt(linkAtt.getValue());
          if (!zeroBased) {
            index--;
          }
          Element frame = (Element) (parent.getParent());
          List children = frame.getChildren(strs[110]);
          // A position past the end returns null; unparsable or negative positions throw, are
          // logged as a warning and also return null.
          if (children == null || index >= children.size()) {
            return null;
          }
          Element control = (Element) (children.get(index));
          linkId = control.getAttributeValue(strs[109]); 
          action.setAttribute(strs[111], linkId);
          return action;
        } catch(Exception e) {
          log.warn(strs[118], e);
          if (!DEBUG)
            return null;
        }
      } 
      // strs[129] gives a strs[126] action with the link as strs[117] and the trigger's strs[125]
      // text as strs[121].
      if (actionType.equals(strs[129])) {
        Element action = new Element(strs[126]);
        linkId = linkAtt.getValue();
        action.setAttribute(strs[117], linkId);
        String text = atTrigger.getAttributeValue(strs[125]);  
        action.setAttribute(strs[121], text);
        return action;
      }
      // strs[113] gives a strs[131] action whose strs[122] holds the link value, cut when
      // strs[114] occurs to start seven characters past its first position; for a match at
      // position 4 the value kept starts at position 11.
      if (actionType.equals(strs[113])) {
        Element action = new Element(strs[131]);
        String value = linkAtt.getValue();
        if (value != null) {
          int index = value.indexOf(strs[114]);
          if (index != -1) {
            value = value.substring(index + 7);
          }
        }
        action.setAttribute(strs[122], value);
        return action;
      }
      // strs[112] gives an empty strs[119] element; any other type falls through to null.
      if (actionType.equals(strs[112])) {
        Element action = new Element(strs[119]);
        return action;
      } 
    }
    return null;
  }

  /**
   * Converts a container whose wrapped child is renamed and whose inner
   * object is converted in place.
   */
 protected void convertCellContainer(int index, Element node) {
   convertContainer(index, node);

   // The strs[143] wrapper is kept but renamed strs[156]; its inner strs[151] object takes the
   // next id and then gets strs[16]=strs[155] and an empty strs[14], replacing what convertObject
   // set.
   Element wrapper = node.getChild(strs[143]);
   if (wrapper != null) {
     wrapper.setName(strs[156]);
     Element inner = wrapper.getChild(strs[151]);
     if (inner != null) {
       convertRenamedObject(counter++, inner);
       inner.setAttribute(strs[16], strs[155]);
       inner.setAttribute(strs[14], "");
     }
   }
 }
 
  /**
   * Converts a container, moving three of its attributes, the attributes of
   * its wrapped inner object and its text into a new child element.
   */
 protected void convertItemContainer(int index, Element node) {
   convertContainer(index, node);
   // The container is expected to carry strs[148], strs[152] and strs[144]; they move into the new
   // strs[149] child, the first and last under new names, and strs[150] is dropped.
   Element itemText = new Element(strs[149]);
   node.addContent(itemText);
   Attribute a = node.getAttribute(strs[148]);
   node.removeAttribute(a);
   a.setName(strs[147]);
   itemText.setAttribute(a);
   a = node.getAttribute(strs[152]);
   node.removeAttribute(a);
   a.setName(strs[152]);
   itemText.setAttribute(a);
   a = node.getAttribute(strs[144]);
   node.removeAttribute(a);
   a.setName(strs[146]);
   itemText.setAttribute(a);
   node.removeAttribute(strs[150]);
   Element wrapper = node.getChild(strs[143]);
   if (wrapper != null) {
     Element inner = wrapper.getChild(strs[151]);
     if (inner != null) {
       // The inner object takes the next id, then its id, position and size move to itemText so
       // the text block takes its place; removing the wrapper discards the rest of it.
       convertRenamedObject(counter++, inner);
       moveAttribute(inner, itemText, strs[109]);
       moveAttribute(inner, itemText, "");
       moveAttribute(inner, itemText, "");
       moveAttribute(inner, itemText, strs[8]);
       moveAttribute(inner, itemText, strs[7]);
     }
     node.removeContent(wrapper);
   }
   String text = node.getAttributeValue(strs[108]);
   // The strs[108] attribute text is stored as CDATA inside a strs[145] child of itemText, so its
   // characters are written in a CDATA section instead of being escaped.
   if (text != null) {
     node.removeAttribute(strs[108]);
     Element textElement = new Element(strs[145]);
     textElement.addContent(new CDATA(text));
    itemText.addContent(textElement);
   }
 }

 /**
  * Converts a container, moving one attribute into a new child element that
  * also takes the position of the wrapped inner element. The wrapper is
  * removed.
  */
 protected void convertAnchoredContainer(int index, Element node) {
   convertContainer(index, node);
   
   Element controlRefs = new Element(strs[164]);
   node.addContent(controlRefs);
   // The container is expected to carry strs[164]; it is renamed strs[165] and moved onto the new
   // child element, which shares the name strs[164].
   node.getAttribute(strs[164]).setName(strs[165]);
   moveAttribute(node, controlRefs, strs[165]);
   Element wrapper = node.getChild(strs[143]);
   if (wrapper != null) {
     Element inner = wrapper.getChild(strs[46]);
     if (inner != null) {
       // The inner strs[46] element is converted only to turn its point string into numeric
       // positions; its id 0 does not survive, since the wrapper is removed and only the position
       // is copied.
       convertCommonAttributes(0, inner);
       controlRefs.setAttribute("", inner.getAttributeValue(""));
       controlRefs.setAttribute("", inner.getAttributeValue(""));
     }
     node.removeContent(wrapper);
   }
 }

 /**
  * Converts an element with a link attribute. When it wraps an inner object,
  * the wrapper is removed and the element takes the inner object's bounds.
  */
 protected void convertLinkedContainer(int index, Element node) {
   convertCommonAttributes(index, node);
   // Nothing beyond the common attributes changes unless the namespaced link attribute is present.
   Attribute a = node.getAttribute(strs[22], Bundle.namespace);
   if (a != null) {
     node.removeAttribute(a);
     node.setAttribute(strs[46], a.getValue());
     Element wrapper = node.getChild(strs[143]);
     if (wrapper != null) {
       Element inner = wrapper.getChild(strs[151]);
       if (inner != null) {
         // The inner object is converted with id 0 to get numeric bounds, then detached and
         // dropped along with its wrapper; node takes over its position and size.
         convertRenamedObject(0, inner);
         wrapper.removeContent(inner);
         node.removeContent(wrapper);
         node.setAttribute("", inner.getAttributeValue(""));
         node.setAttribute("", inner.getAttributeValue(""));
         node.setAttribute(strs[8], inner.getAttributeValue(strs[8]));
         node.setAttribute(strs[7], inner.getAttributeValue(strs[7]));
       }
     }
   }
 }

  //~ Hooks ------------------------------------------------------------------

  protected void writeDocument(File file, Document doc)
      throws Exception {
    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
    // Output uses JDOM's raw format with indent strs[181] and encoding strs[182], normalizes
    // whitespace in text and omits the XML declaration.
    XMLOutputter xo = new XMLOutputter(Format.getRawFormat().setIndent(strs[181]).setEncoding(strs[182]));
    xo.setFormat(xo.getFormat().setTextMode(Format.TextMode.NORMALIZE));
    xo.setFormat(xo.getFormat().setOmitDeclaration(true));
    xo.output(doc, out);
    out.close();
  }
  
  protected void copyEntries() throws Exception {
    final boolean DEBUG = ExportUtil.verbose;
    log.info(strs[99]);
    ZipEntry inEntry;
    // Copied files land in the strs[96] subdirectory of workDir, which ZipCompressor later packs
    // with the rest.
    File entriesDir = new File(workDir, strs[96]);
    entriesDir.mkdirs();
    InputStream in = null;
    try { //finally
      try {
        for (final Enumeration en = zipFile.entries(); en.hasMoreElements();) {
          inEntry = (ZipEntry) en.nextElement();
          String entryName = inEntry.getName();
          if (DEBUG) break;
          // The four entries handled elsewhere (manifest, main document, image set and names) are
          // skipped; every other entry is decrypted and read as a nested zip.
          if (entryName.equals(strs[94])
              || entryName.equals(strs[100])
              || entryName.equals(strs[93])
              || entryName.equals(strs[95])) {
            continue;
          }
          log.info(strs[97] + entryName);
          String outFileName = null;
          ZipInputStream zis = null;
          try {
            in = zipFile.getInputStream(inEntry);
            in = decoder.openDecryptingStream(in);
            zis = new ZipInputStream(in);
            ZipEntry ze = zis.getNextEntry();
            while(ze != null) {
              String fileName = ze.getName();
              outFileName = fileName;
              // Only nested files with a mapping in entryNames are written, under their mapped
              // name; unmapped files are skipped without a log line.
              ArchiveEntry ent = (ArchiveEntry) entryNames.get(fileName);
              if (DEBUG) break;
              if (ent != null) {
                File outFile = new File(entriesDir, ent.getTargetName());
                // A mapped name that resolves outside entriesDir, for example through ".."
                // segments, is logged and not written.
                if (isInsideDir(entriesDir, outFile)) {
                  log.info(strs[98] + fileName + strs[102] + outFile.getName());
                  FileUtil.copyStreamToFile(zis, outFile);
                } else {
                  log.error(strs[101] + fileName);
                }
              }
              ze = zis.getNextEntry();
              if (DEBUG) break;
            }
          } catch(Exception ep) {
            // A failure inside one entry is logged with the last nested name seen, and the loop
            // moves on to the next entry.
            log.error(strs[101] + outFileName, ep);
          } finally {
            // Closing zis also closes the decrypting stream beneath it.
            StreamCloser.closeInputQuietly(zis);
          }
          if (DEBUG) break;
        }
      } catch(Exception e) {
        log.error(e);
      }
    } finally {
      StreamCloser.closeInputQuietly(in);
    }
  }

  protected void finish() throws Exception {
  }

  private static boolean isInsideDir(File dir, File file) throws IOException {
    // Canonical paths resolve ".." and symbolic links; the separator appended to the base keeps a
    // sibling with the same prefix from matching: against "/w/e/", "/w/e/a.png" passes and
    // "/w/e2/a.png" fails.
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }
  
  protected boolean checkProgress(int val) {
    // Returns false only when a monitor exists and reports itself paused; with no monitor every
    // milestone passes.
    if (progress != null) {
      progress.setProgress(val);
      if (progress.isPaused())
        return false;
    }
    return true;
  }

  //~ Utility methods: --------------------------------------------------------

  /**
   * Reads an int attribute, returning a default value if the value is not
   * present or not valid.
   */
  protected int readIntAttribute(Element e, String attrName, int defaultValue) {
    // A missing attribute or text that is not a plain int returns the default: "12" gives 12,
    // "1.5" gives defaultValue.
    int value = defaultValue;
    String valstr = e.getAttributeValue(attrName);
    if (valstr == null) {
      return value;
    }
    try {
      value = Integer.parseInt(valstr);
    } catch(Exception ex) {
    }
    return value;
  }

  /**
   * Parses a point of the form (x,y) after the prefix strs[39].
   * Returns a new point; (0, 0) when the prefix is missing.
   */
  protected Point parsePoint(String pointstr) {
    // Starts from (0,0), which is returned unchanged when the string is null or lacks the strs[39]
    // prefix.
    Point p = new Point(0, 0);
    if (pointstr != null && pointstr.startsWith(strs[39])) {
      // Numbers are cut between "(" and "," and between "," and ")": "(3,4)" after the prefix
      // gives x 3 and y 4; a missing separator or non-numeric part throws a runtime exception to
      // the caller.
      int lft = pointstr.indexOf('(') + 1;
      int sep = pointstr.indexOf(',', lft);
      int x = Integer.parseInt(pointstr.substring(lft, sep));
      int rt = sep + 1;
      int end = pointstr.indexOf(')', rt);
      int y = Integer.parseInt(pointstr.substring(rt, end));
      p.x = x;
      p.y = y;
    }
    return p;
  }

  /**
   * Moves the attribute with the given name off the 'from' element, adding it
   * to the 'to' element.
   */
  protected void moveAttribute(Element from, Element to, String name) {
    // Detaching first is needed because JDOM refuses an attribute that still belongs to another
    // element; a missing attribute leaves both elements unchanged.
    Attribute a = from.getAttribute(name);
    if (a != null) {
      from.removeAttribute(a);
      to.setAttribute(a);
    }
  }
}
