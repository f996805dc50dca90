package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.LogConfig;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * This class allows the representation of a node in the tree that represents
 * a specific FileFormat.
 */
public class TypedFileNode extends FileNode2 implements LabelItem {

  private static final String logPrefix = decode(unmask(""));
  private static final Logger log = LogConfig.getLogger(decode(unmask("")));
  private DocumentType fileInfo;
  private String title;
  private String description;
  private Date modifiedDate;
  private String sizeText;
  private int rank;
  private int count;
  private int position;
  private Icon icon;

  /**
   * Creates a node for a file of a known format
   */
  public TypedFileNode(File file) {
    super(file);
    int flag = LoggerFactory.stopFlag;
    fileInfo = DocumentController.getInstance().findFormat(file);
    if (fileInfo == null) {
      // (shouldn't happen since we've checked already)
      log.debug(logPrefix +file.getAbsolutePath());
    }
    title = fileInfo.getKey();
    description = "";
    modifiedDate = null;
    sizeText = "";
    rank = -1;
    count = -1;
    position = -1;
    icon = null;
    FileInfoLoader.getInstance().enqueue(this);
    if (flag != 0) {
      com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
    }
  }

  public static boolean isSupported(File file) {
    return (null !=  DocumentController.getInstance().findFormat(file));
  }

  /**
   * Icon of this file's format
   * @return Icon
   */
  public Icon getSmallIcon()  {
    return fileInfo.getIcon();
  }

  /**
   * Large icon of this file's format
   * @return Icon
   */
  public Icon getLargeIcon() {
    return fileInfo.getLargeIcon();
  }

  // Item properties

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public Date getModifiedDate() {
    return modifiedDate;
  }

  public String getSizeText() {
    return sizeText;
  }

  public int getRank() {
    return rank;
  }

  public int getCount() {
    return count;
  }

  public int getPosition() {
    return position;
  }

  public Icon getIcon() {
    return icon;
  }

  /**
   * Flips the first character of strings shorter than two characters.
   */
  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x12;
    }
    return cs;
  }

  /**
   * Applies a five-value repeating XOR key to the characters.
   */
  private static String decode(char[] cs) {
    for (int ix = 0; ix < cs.length; ix++) {
      int key;
      switch (ix % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 18;
          break;
      }
      cs[ix] = (char) (cs[ix] ^ key);
    }
    return new String(cs).intern();
  }

}
