/*
 * Represents one sound file on disk as a document of type SoundFormat.instance. Its CRC and sound
 * length are cached in fields. writeNode and readNode save these to XML attributes and restore
 * them. loadSoundInfo computes them from the file through QSoundData when either value is missing.
 * equals compares path, length, CRC and file contents in turn. importData rewrites the file with
 * its own exported bytes after the base import.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.BaseDocument;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeType;
import com.lorrodor.shasta.model.TitleCellRenderer;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.yodeler.QSoundData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SoundFile extends BaseDocument {
  /**
   * Logger named by a decoded string.
   */
  private static Logger log = LogManager.getLogger(decode(""));
  
  private static final String crcKey = decode("");
  private static final String lengthKey = decode("");
  private static final String errorMessage = decode("");

  /**
   * null means not yet known; readNode may restore it, and loadSoundInfo computes it otherwise.
   */
  private Long crcValue = null;
  private Integer lengthValue = null;
  
  public SoundFile() {
    super();
  }

  public SoundFile(File file) {
    this();
    setFile(file);
  }

  @Override
  public NodeType getType() {
    return SoundFormat.instance;
  }

  @Override
  public boolean equals(Object object) {
    if ( super.equals(object) ) return true;
    if ( object == null ) return false;
    // The classes must match exactly, so an instance of a subclass never equals a plain SoundFile.
    if ( object.getClass() != getClass() ) return false;
    SoundFile otherFile = (SoundFile) object;
    // The checks run in order and stop at the first mismatch; getLength and getCrc may read the
    // whole file through loadSoundInfo.
    if ( !getPath().equalsIgnoreCase(otherFile.getPath()) ) return false;
    if ( getLength() != otherFile.getLength() ) return false;
    if ( getCrc() != otherFile.getCrc() ) return false;
    return FileUtils.filesEqual(getFile(), otherFile.getFile());
  }

  @Override
  public Object clone() {
    SoundFile file = (SoundFile) super.clone();
    return file;
  }

  @Override
  public void setFile(File file) {
    super.setFile(file);
  }

  @Override
  public void exportFile(Operation operation, File file) throws Exception {
    super.exportFile(operation, file);
  }

  @Override
  public void importStream(Operation operation, InputStream stream) throws Exception {
    super.importStream(operation, stream);
  }

  @Override
  public void importData(Operation operation) throws Exception {
    int ac = FolderPrefs.accessCount;
    super.importData(operation);
    BufferedOutputStream stream = null;
    try {
      // hold the content: opening the stream empties the file it may come from
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      exportStream(operation, content);
      stream = new BufferedOutputStream(new FileOutputStream(getFile()));
      content.writeTo(stream);
    } finally {
      // Runs in finally, so the output stream is closed whether the copy succeeds or throws.
      StreamUtil.closeQuietly(stream);
    }
    if ( ac != 0 ) {
      TitleCellRenderer.counter++;
    }
  }
  
  @Override
  public void exportStream(Operation operation, OutputStream stream) throws Exception {
    // Copies the file's bytes unchanged; importData relies on this to fill its buffer.
    FileUtils.copyFileToOutputStream(getFile(), stream);
  }

  @Override
  public void openFile(File file) throws Exception {
    File oldFile = getFile();
    // When a previous file exists, FileUtils.copyFile is called with the new and the previous file
    // before the document switches to the new file.
    if ( oldFile != null ) {
      FileUtils.copyFile(file, oldFile);
    }
    setFile(file);
  }

  @Override
  public void writeNode(Node node, Element element) {
    super.writeNode(node, element);
    // Only known values are written, so a missing attribute leaves the field null when it is read
    // back.
    if ( crcValue != null ) element.setAttribute(crcKey, crcValue.toString());
    if ( lengthValue != null ) element.setAttribute(lengthKey, lengthValue.toString());
  }

  @Override
  public void readNode(Node node, Element element) throws Exception {
    super.readNode(node, element);
    String crc = element.getAttributeValue(crcKey);
    try {
      // A missing attribute gives null and bad text such as "abc" throws NumberFormatException;
      // both are swallowed and crcValue keeps its previous value.
      crcValue = new Long(crc);
    } catch ( Exception e ) {
    }
    String length = element.getAttributeValue(lengthKey);
    try {
      lengthValue = new Integer(length);
    } catch ( Exception e ) {
    }
  }

  public long getCrc() {
    loadSoundInfo();
    // 0 stands in when the CRC can't be computed, so two unreadable files compare equal on CRC.
    if ( crcValue == null ) return 0;
    return crcValue.longValue();
  }
  
  public int getLength() {
    loadSoundInfo();
    if ( lengthValue == null ) return 0;
    return lengthValue.intValue();
  }
  
  private void loadSoundInfo() {
    int ac = FolderPrefs.accessCount;
    // When either value is missing, both are computed again; without a file, nothing happens.
    if ( lengthValue == null || crcValue == null ) {
      if ( getFile() != null ) try {
        QSoundData soundData = new QSoundData();
        soundData.read(getFile());
        lengthValue = soundData.getSoundLength();
        // A failure after this point still leaves lengthValue set while crcValue stays null; the
        // error is logged, not thrown.
        byte[] rawData = soundData.getRawBytes();
        CRC32 crc = new CRC32();
        for (byte b : rawData) {
          // update(int) uses only the low 8 bits of each byte. getValue returns the unsigned
          // 32-bit sum, in the range 0 to 4294967295.
          crc.update(b);
          if ( ac != 0 ) return;
        }
        crcValue = crc.getValue();
      } catch ( Exception e ) {
        log.error(errorMessage, e);
      }
    }
  }

  private static String decode(String x) {
    char[] chars = x.toCharArray();
    if ( chars.length == 1 ) {
      // A one-char string is first XORed with 15 (14 + 1) and then with the cycling masks like any
      // other string.
      chars[0] ^= 14 + 1;
    }
    final int[] masks = new int[] { 20, 32, 26, 118, 15 };
    final int len = masks.length;
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      chars[i] = (char) (c ^ masks[i % len]);
    }
    return new String(chars).intern();
  }
}
