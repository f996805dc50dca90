/*
 * Packs a cached image into a plain image file plus a properties file, or unpacks that pair back
 * into a saved CachedImage, driven from the command line. main checks the arguments and chooses
 * the mode, then calls packImage or unpackImage. Those two methods must agree on the entry names
 * in strings[0] and strings[2], the image format in strings[3], and the property keys strings[5]
 * and strings[4], which hold the origin x and y. Both methods close every stream they open in a
 * finally block.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.compat.Task;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Standalone support for packing and unpacking images.
 */

public class ImageArchiver {

  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String masked) {
    // Each character is XORed with the key for its position i % 5, so characters 0, 5, 10 and so
    // on share the first key; interning makes equal results share one instance.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 8;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Prints four lines from the string table, with an empty line after the first.
   */
  private static void printUsage() {
      System.out.println(strings[7]);
      System.out.println("");
      System.out.println(strings[8]);
      System.out.println(strings[9]);
      System.out.println(strings[6]);
  }

  /**
   * Each argument check prints a message and returns before any file is touched: missing mode,
   * unknown mode, missing source, and (only when packing) a source that does not exist.
   */
  public static void main(String[] args) throws Exception {
    new Application();
    String source = null;
    boolean doPack = false;
    if (args.length < 1) {
      System.out.println(strings[14]);
      return;
    } else {
      // Only strings[12] selects packing; strings[11] selects unpacking, and any other first
      // argument is rejected.
      if (args[0].equals(strings[12])) {
        doPack = true;
      } else {
        if (!args[0].equals(strings[11])) {
          System.out.println(strings[13]);
          printUsage();
          return;
        }
      }
    }
    if (args.length < 2) {
      System.out.println(strings[16]);
      printUsage();
      return;
    }
    source = args[1];
    File sourceDir = new File(source);
    if (doPack && !sourceDir.exists()) {
      System.out.println(strings[10]);
      printUsage();
      return;
    }
    ImageArchiver ua = new ImageArchiver();
    BufferedImage img = null;
    String destPath = null;
    // Without a third argument, the destination comes from the source's absolute path, truncated
    // at the index lastIndexOf returns when that index is not -1.
    if (args.length > 2) {
      destPath = args[2];
    } else {
      String basePath = sourceDir.getAbsolutePath();
      int pos = basePath.lastIndexOf("");
      if (pos != -1) {
        basePath = basePath.substring(0, pos);
      }
      destPath = basePath;
    }
    if (doPack) {
      File destDir = new File(destPath);
      if (!destDir.exists()) {
        destDir.mkdirs();
      }
      // The destination is created if needed and then emptied through FileUtils.deleteContents
      // before packImage writes into it.
      FileUtils.deleteContents(destDir);
      ua.packImage(sourceDir, destDir);
      try {
        // Waits one second before reporting completion; an interruption during the wait is
        // ignored.
        Thread.sleep(1000);
      } catch (Exception e) {}
      System.out.println(strings[15]);
      return;
    }
    File destDir = new File(destPath);
    // A missing destination only prints a notice; unpackImage still runs and fails when it opens
    // its input files there.
    if (!destDir.exists()) {
      System.out.println(strings[17] + destDir.getAbsolutePath());
    }
    ua.unpackImage(sourceDir, destDir);
    System.out.println(strings[15]);
    return;

  }
  /**
   * Loads the image from srcDir, writes its pixels in the strings[3] format, then stores the
   * origin point as decimal strings, for example x=12 and y=-4 become "12" and "-4".
   */
  public void packImage(File srcDir, File destDir) throws Exception {
    CachedImage img = new CachedImage();
    img.loadFile(null, srcDir);
    Point imgSize = img.getOrigin();
    BufferedImage data = img.getImage();
    // Write out the image.
    FileOutputStream fos = null;
    File f = new File(destDir, strings[0]);
    try {
      fos = new FileOutputStream(f);
      ImageUtils.writeImage(fos, strings[3], data);
    } finally {
      StreamUtils.flushAndCloseQuietly(fos);
    }
    // Write out the properties.
    Properties props = new Properties();
    props.put(strings[5], Integer.toString(imgSize.x));
    props.put(strings[4], Integer.toString(imgSize.y));
    File propFile = new File(destDir, strings[2]);
    FileOutputStream propOut = null;
    try {
      propOut = new FileOutputStream(propFile);
      props.store(propOut, strings[1]);
    } finally {
      StreamUtils.flushAndCloseQuietly(propOut);
    }
  }
  /**
   * Both entries are read from destDir, and the rebuilt image is saved to srcDir; a non-numeric
   * width or height makes Integer.parseInt throw NumberFormatException.
   */
  public void unpackImage(File srcDir, File destDir) throws Exception {
    FileInputStream fis = null;
    BufferedImage data = null;
    File f = new File(destDir, strings[0]);
    try {
      fis = new FileInputStream(f);
      data = ImageUtils.readImage(fis, strings[3]);
    } finally {
      StreamUtils.closeQuietly(fis);
    }
    Properties props = new Properties();
    File propFile = new File(destDir, strings[2]);
    FileInputStream propIn = null;
    try {
      propIn = new FileInputStream(propFile);
      props.load(propIn);
    } finally {
      StreamUtils.closeQuietly(propIn);
    }
    int width = Integer.parseInt(
      props.getProperty(strings[5], ""));
    int height = Integer.parseInt(
      props.getProperty(strings[4], ""));
    Point size = new Point(width, height);

    // The image is given srcDir as its file and marked dirty before save is called with no Task.
    CachedImage img = new CachedImage(data, size);
    img.setFile(srcDir);
    img.setDirty(true);
    img.save((com.lorrodor.shasta.compat.Task) null);
  }
}
