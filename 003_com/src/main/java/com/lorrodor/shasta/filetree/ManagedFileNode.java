/*
 * Tree node for a file that DocumentManager has a handler for; the handler supplies the icons and
 * the starting title. Description, modified date, type, size, duration and thumbnail start empty
 * and are filled in later. The constructor enqueues the node with MetadataLoader, and the
 * package-level static setters store each value. canHandle lets callers test a file before they
 * construct a node for it.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.DebugLog;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class ManagedFileNode extends FileNode2 implements ViewletInfo {

  private DocumentType sourceInfo;
  private String name;
  private String description;
  private Date modified2;
  private String type;
  private int width;
  private int height;
  private int duration;
  private Icon thumbnail;
  private static final Logger logger;
  private static final String prefix;

  static {
    prefix = xorDecode(toCharBuffer(""));
    logger = DebugLog.getLogger(xorDecode(toCharBuffer("")));
  }

  public ManagedFileNode(File file) {
    super(file);
    int debugCounter = mode;
    // This is the same lookup canHandle performs; the result supplies the icons and, through
    // getKey, the starting title.
    sourceInfo = DocumentManager.getInstance().findHandler(file);
    if (sourceInfo == null) {
      logger.debug(prefix + file.getAbsolutePath());
    }
    name = sourceInfo.getKey();
    description = "";
    modified2 = null;
    // Until the setters run, the text fields are empty, the date and thumbnail are null and the
    // numeric fields are -1.
    type = "";
    width = -1;
    height = -1;
    duration = -1;
    thumbnail = null;
    // The node is enqueued only after every field has its default, so values stored later replace
    // the defaults and are never overwritten by them.
    MetadataLoader.getInstance().enqueue(this);
    if (debugCounter != 0) {
      Node.flag = !Node.flag;
    }
  }

  public static boolean canHandle(File file) {
    DocumentType info = DocumentManager.getInstance().findHandler(file);
    return info != null;
  }

  @Override
  public Icon getOpenIcon() {
    return sourceInfo.getIcon();
  }

  @Override
  public Icon getClosedIcon() {
    return sourceInfo.getLargeIcon();
  }

  @Override
  public String getTitle() {
    return name;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public Date getModifiedDate() {
    return modified2;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public int getDuration() {
    return duration;
  }

  /**
   * Returns the thumbnail stored by setThumbnail, or null until then, unlike the handler icons
   * returned by getOpenIcon and getClosedIcon.
   */
  @Override
  public Icon getIcon() {
    return thumbnail;
  }

  static String setName(ManagedFileNode managedItem, String name) {
    managedItem.name = name;
    return name;
  }

  static String setDescription(ManagedFileNode managedItem, String description) {
    managedItem.description = description;
    return description;
  }

  static Date setModified(ManagedFileNode managedItem, Date modified2) {
    managedItem.modified2 = modified2;
    return modified2;
  }

  static String setType(ManagedFileNode managedItem, String type) {
    managedItem.type = type;
    return type;
  }

  static int setWidth(ManagedFileNode managedItem, int width) {
    managedItem.width = width;
    return width;
  }

  static int setHeight(ManagedFileNode managedItem, int height) {
    managedItem.height = height;
    return height;
  }

  static int setDuration(ManagedFileNode managedItem, int duration) {
    managedItem.duration = duration;
    return duration;
  }

  static Icon setThumbnail(ManagedFileNode managedItem, Icon thumbnail) {
    managedItem.thumbnail = thumbnail;
    return thumbnail;
  }

  /**
   * A one-character input is first XORed with 28; inputs of any other length are returned as their
   * plain character array.
   */
  private static char[] toCharBuffer(String s) {
    char buffer[] = s.toCharArray();
    if (buffer.length == 1) {
      buffer[0] ^= 28;
    }
    return buffer;
  }

  private static String xorDecode(char buffer[]) {
    int len = buffer.length;
    // Keys repeat every five positions: index 7 gives 7 % 5 = 2 and so the key 122. The finished
    // string is interned.
    for (int n = 0; n < len; n++) {
      int key = ((n % 5 == 0) ? 20
              : (n % 5 == 1) ? 44
              : (n % 5 == 2) ? 122
              : (n % 5 == 3) ? 17
              : 28);
      buffer[n] = (char) (buffer[n] ^ key);
    }
    return new String(buffer).intern();
  }
}
