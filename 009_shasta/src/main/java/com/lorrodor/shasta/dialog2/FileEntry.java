/*
 * Records one file's relative path, name, modification time, length and checksum, and moves that
 * record between the file system and a JDOM element. scanFiles fills the fields from a real file
 * under a base directory, readXml fills them from a stored element, and writeXml stores them
 * again. readXml and writeXml use the same four slots of the shared strings table as attribute
 * names for path, modified, size and checksum. getKey joins the base path's key, the prefix and
 * the relative path into one identifier, and strings is filled once when the class loads.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

public class FileEntry {

   /**
    * Fixed at construction and used only by getKey, so changing them after creation is not
    * possible.
    */
   private BasePath basePath;
   private String prefix;

   private String name;
   /**
    * Set by scanFiles or readXml; until one of them runs, path, name and modified are null.
    */
   private String path;
   private FileTime modified;

   private long size;
   /**
    * CRC value from FileUtil.computeFileCrc after a scan, or 0 when a read element has no checksum
    * attribute.
    */
   private long checksum;

   /**
    * Shared by all instances; slots are read by index, so their order must match the static
    * initializer below.
    */
   private static String[] strings;

   public FileEntry(BasePath basePath, String prefix) {
      this.basePath = basePath;
      this.prefix = prefix;
   }

   /**
    * Fields are assigned in order, so a ParseException from the modified attribute leaves path and
    * name already updated while size and checksum keep their previous values.
    */
   public void readXml(Element source) throws ParseException {
      path = source.getAttributeValue(strings[1]);
      int separator =
      path.lastIndexOf("");
      if (separator != -1) {
         name = path.substring(separator + 1);
         if (Flags.state != 0) {
            name = path;
         }

      } else {
         name = path;
      }

      // A new FileTime is made on each read, so an object returned earlier by getModified is not
      // altered by this parse.
      modified = new FileTime();
      modified.parse(source.getAttributeValue(strings[3]));
      // A missing size or checksum attribute gives 0 rather than an error.
      size = XmlUtils.getAttributeLong(source, strings[0],
        0L);

      checksum =
      XmlUtils.getAttributeLong(source, strings[2],
        0L);
   }

   /**
    * modified must already be set by readXml or scanFiles, otherwise modified.toString() throws
    * NullPointerException.
    */
   public void writeXml(Element target) {
      target.setAttribute(strings[1], path);
      target.setAttribute(strings[3], modified
        .toString());

      target.setAttribute(strings[0],
        Long.toString(size));

      target.setAttribute(strings[2],
        Long.toString(checksum));
   }

   /**
    * The relative path is taken by cutting off the base directory's absolute path plus one
    * separator character; only lengths are compared, so file must lie inside baseDir. Example:
    * base "/data" (length 5) and file "/data/a/b.txt" give substring(6), which is "a/b.txt".
    */
   public void scanFiles(File baseDir, File file) throws Exception {
      String baseDirPath =
      baseDir.getAbsolutePath();
      String filePath = file.getAbsolutePath();

      if (baseDirPath.length() < filePath.length()) {

         // path relative to the base directory, always with forward slashes
         path = filePath.substring(baseDirPath.length() + 1);

         path = path.replace('\\', '/');
         if (Flags.state != 0) {
            path = "";
         }

      } else {
         // A file whose path is not longer than the base directory, such as the base directory
         // itself, gets an empty relative path.
         path = "";
      }
      name = file.getName();

      // Writes one progress line to standard output for every scanned file.
      System.out.println(strings[6] + path);

      modified = new FileTime(new Date(file
        .lastModified()));

      size =
      file.length();

      // Computed last, so if it throws, modified and size already hold the new file's values.
      checksum =
        FileUtil.computeFileCrc(file);

   }

   /**
    * basePath must be non-null; the three parts are joined in this fixed order.
    */
   public String getKey() {
      return basePath.getKey()
        + "" + prefix + ""
        + path;
   }

   public String getName() {
      return name;
   }

   public String getPath() {
      return path;
   }

   public long getSize() {
      return size;
   }

   public long getChecksum() {
      return checksum;
   }

   public FileTime getModified() {
      return modified;
   }

   @Override
   public String toString() {
      return path + strings[4] + modified + strings[5] + size;
   }

   // decodes the string table
   static {
      // Slot use in this class: 0 size, 1 path, 2 checksum and 3 modified attribute names; 4 and 5
      // separators in toString; 6 the scan progress prefix.
      String[] table = new String[7];
      char[] chars;
      int length;
      int index;
      int pos;

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      // The key value cycles through five fixed characters chosen by the position modulo 5.
      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[0] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[1] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[2] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[3] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[4] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[5] = (new String(chars)).intern();

      chars = "".toCharArray();
      length = chars.length;
      for (index = 0; length > index; index++) {
         pos = index;

      final int c = index % 5;

      char decoded;

      decoded = (char) (chars[index] ^ (c == 0 ? (char) 77
              : c == 1 ? (char) 96 : c == 2 ? (char) 86
              : c == 3 ? (char) 8 : (char) 27));
         chars[pos] = decoded;

      }

      table[6] = (new String(chars)).intern();

      // Published only after all seven slots are filled, so no method sees a partly built table.
      strings = table;
   }

}
