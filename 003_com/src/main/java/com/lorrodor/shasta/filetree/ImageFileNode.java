/*
 * Tree node for an image file whose thumbnail and pixel size are stored after construction. The
 * first getThumbnail call that finds no thumbnail enqueues the node with ReportPanel once, and
 * returns the inherited thumbnail in the meantime. The package-level static setters let other code
 * in the package store the thumbnail and size later. The width and height getters call
 * getThumbnail first, so asking for a size also starts the load. The label and logger name are
 * built in the static block by the two XOR helpers at the end of the class.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.util.DebugLog;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ImageFileNode extends FileNode implements SizedViewlet {

  public static final String label;
  private boolean loadRequested;
  private ImageIcon thumbnail;
  private int imageWidth;
  private int imageHeight;
  private static final Logger logger;

  static {
    label = xorDecode(toCharBuffer(""));
    logger = DebugLog.getLogger(xorDecode(toCharBuffer("")));
  }

  public ImageFileNode(File file) {
    super(file);
    loadRequested = false;
    // A size of -1 means nothing has been stored yet; getImageWidth and getImageHeight return it
    // until setImageWidth and setImageHeight run.
    imageWidth = -1;
    imageHeight = -1;
  }

  @Override
  public Icon getOpenIcon() {
    return com.lorrodor.shasta.document.image.SecondaryFileTypes.getIcon();
  }

  @Override
  public Icon getClosedIcon() {
    return com.lorrodor.shasta.document.image.SecondaryFileTypes.getLargeIcon();
  }

  @Override
  public int getImageWidth() {
    getThumbnail();
    return imageWidth;
  }

  @Override
  public int getImageHeight() {
    getThumbnail();
    return imageHeight;
  }

  @Override
  public Icon getThumbnail() {
    if (thumbnail == null) {
      // loadRequested stops repeated calls from enqueuing the same node again, and
      // setLoadRequested(node, false) allows a new request.
      if (!loadRequested) {
        loadRequested = true;
        ReportPanel.getInstance().enqueue(this);
      }
      return super.getThumbnail();
    } else {
      return thumbnail;
    }
  }

  /**
   * Like the other setters here, it returns the value it stored, so it can be used inside an
   * expression.
   */
  static boolean setLoadRequested(ImageFileNode imageViewlet, boolean loadRequested) {
     imageViewlet.loadRequested = loadRequested;
     return loadRequested;
  }

  static ImageIcon setThumbnail(ImageFileNode imageViewlet, ImageIcon thumbnail) {
    imageViewlet.thumbnail = thumbnail;
    return thumbnail;
  }

  static int setImageWidth(ImageFileNode imageViewlet, int imageWidth) {
    imageViewlet.imageWidth = imageWidth;
    return imageWidth;
  }

  static int setImageHeight(ImageFileNode imageViewlet, int imageHeight) {
    imageViewlet.imageHeight = imageHeight;
    return imageHeight;
  }

  static Logger getLogger() {
    return ImageFileNode.logger;
  }

  static ImageIcon getThumbnail(ImageFileNode imageViewlet) {
    return imageViewlet.thumbnail;
  }

  static int getImageWidthOf(ImageFileNode imageViewlet) {
    return imageViewlet.imageWidth;
  }

  static int getImageHeightOf(ImageFileNode imageViewlet) {
    return imageViewlet.imageHeight;
  }

  /**
   * A one-character input has that character XORed with 21 before xorDecode applies its own keys;
   * inputs of any other length are returned as their plain character array.
   */
  private static char[] toCharBuffer(String s) {
    char buffer[] = s.toCharArray();
    if (buffer.length == 1) {
      buffer[0] ^= 21;
    }
    return buffer;
  }

  private static String xorDecode(char buffer[]) {
    int len = buffer.length;
    // Each character is XORed with a key picked by its position modulo 5, so positions 0 and 5
    // both use 38; the finished string is interned.
    for (int n = 0; n < len; n++) {
      int key = ((n % 5 == 0) ? 38
              : (n % 5 == 1) ? 27
              : (n % 5 == 2) ? 37
              : (n % 5 == 3) ? 107
              : 21);
      buffer[n] = (char) (buffer[n] ^ key);
    }
    return new String(buffer).intern();
  }
}
