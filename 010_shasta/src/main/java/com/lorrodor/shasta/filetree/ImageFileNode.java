package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.util.LogConfig;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * This class allows the display of a File in the FileExplorer view,
 * the node loads the file in the background and displays it as a thumbnail.
 */
public class ImageFileNode extends FileNode2 implements Sized {

  public static final String iconKey = decode(unmask(""));
  private static final Logger log = LogConfig.getLogger(decode(unmask("")));

  private int imageWidth = -1;    // Actual image pixel width
  private int imageHeight = -1;   // Actual image pixel height
  private ImageIcon thumbnail;
  private boolean loaded = false;

  /**
   * Creates a new instance of FileNode
   */
  public ImageFileNode(File file) {
    super(file);
  }

  /**
   * Get the icon that will appear in a tree on the left side before
   *   the description for this item
   * @return Icon
   */
  public Icon getSmallIcon()  {
    return ResourceDocumentType.INSTANCE.getIcon();
  }

  public Icon getLargeIcon() {
    return ResourceDocumentType.INSTANCE.getLargeIcon();
  }

  /**
   * Return the pixel width of the image held by this file
   * @return int containing image width, -1 if not determined
   */
  public int getWidth() {
    getIcon();
    return imageWidth;
  }

  /**
   * Return the pixel height of the image held by this file
   * @return int containing image height, -1 if not determined
   */
  public int getHeight() {
    getIcon();
    return imageHeight;
  }

  /**
   * Return the thumbnail version of the image. Since this icon is loaded
   *   in the background, it may not be available yet, in which case the
   *   inherited thumbnail is returned.
   * @return Icon
   */
  public Icon getIcon() {
    if (null == thumbnail) {
      if (!loaded) {
        loaded = true;
        ThumbnailLoader.getInstance().enqueue(this);
      }
      return super.getIcon();
    }
    return thumbnail;
  }

  /**
   * Flips the first character of strings shorter than two characters.
   */
  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x4f;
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
          key = 39;
          break;
        case 1:
          key = 98;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 79;
          break;
      }
      cs[ix] = (char) (cs[ix] ^ key);
    }
    return new String(cs).intern();
  }

}
