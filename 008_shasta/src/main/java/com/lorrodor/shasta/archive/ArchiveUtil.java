package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Static methods in public class <code>ArchiveUtil</code>.
 */

public class ArchiveUtil {

   private static Logger logger;

   private static DecimalFormat decimalFormat;

   private static final String[] strings;

   static {
      String[] tempStrings = new String[20];
      String tempString = "";
      int step = -1;
      while (true) {
         String newString = ArchiveUtil.decryptString(
            ArchiveUtil.stringToChars(tempString));
         switch (step) {
            case 0:
               tempStrings[1] = newString;
               step = 1;
               tempString = "";
               continue;
            case 1:
               tempStrings[2] = newString;
               step = 2;
               tempString = "";
               continue;
            case 2:
               tempStrings[3] = newString;
               step = 3;
               tempString = "";
               continue;
            case 3:
               tempStrings[4] = newString;
               step = 4;
               tempString = "";
               continue;
            case 4:
               tempStrings[5] = newString;
               step = 5;
               tempString = "";
               continue;
            case 5:
               tempStrings[6] = newString;
               step = 6;
               tempString = "";
               continue;
            case 6:
               tempStrings[7] = newString;
               step = 7;
               tempString = "";
               continue;
            case 7:
               tempStrings[8] = newString;
               step = 8;
               tempString = "";
               continue;
            case 8:
               tempStrings[9] = newString;
               step = 9;
               tempString = "";
               continue;
            case 9:
               tempStrings[10] = newString;
               step = 10;
               tempString = "";
               continue;
            case 10:
               tempStrings[11] = newString;
               step = 11;
               tempString = "";
               continue;
            case 11:
               tempStrings[12] = newString;
               step = 12;
               tempString = "";
               continue;
            case 12:
               tempStrings[13] = newString;
               step = 13;
               tempString = "";
               continue;
            case 13:
               tempStrings[14] = newString;
               step = 14;
               tempString = "";
               continue;
            case 14:
               tempStrings[15] = newString;
               step = 15;
               tempString = "";
               continue;
            case 15:
               tempStrings[16] = newString;
               step = 16;
               tempString = "";
               continue;
            case 16:
               tempStrings[17] = newString;
               step = 17;
               tempString = "";
               continue;
            case 17:
               tempStrings[18] = newString;
               step = 18;
               tempString = "";
               continue;
            case 18:
               tempStrings[19] = newString;
               strings = tempStrings;
               logger = LogHelper.getLogger(ArchiveUtil.decryptString(
                  ArchiveUtil.stringToChars("")));
               decimalFormat = new DecimalFormat();
               decimalFormat.setDecimalFormatSymbols(
                  new DecimalFormatSymbols(Locale.US));
               decimalFormat.setMaximumFractionDigits(4);
               break;
            default:
               tempStrings[0] = newString;
               step = 0;
               tempString = "";
               continue;
         }
         break;
      }
   }

   /**
    * Sets an XML attribute with a default value if the name is missing from an hashtable. 
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    */
   public static void setAttributeFromTable(Hashtable hashtable, Element element,
      String name, String attrName) {
      setAttributeOrDefault(hashtable, element, name, attrName,
         "");
   }


   /**
    * Sets an XML attribute with a default value if the name is missing from an hashtable. 
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    * @param defaultValue the default value.
    */
   public static void setAttributeOrDefault(Hashtable hashtable, Element element,
      String name, String attrName, String defaultValue) {
      if (hashtable.containsKey(name)) {
         String req = (String) hashtable.get(name);
         logger.debug(attrName + strings[5]
            + req);
         element.setAttribute(attrName, req);
         if (LoggerFactory.stopFlag == 0)
            return;
      }
      logger.debug(attrName + strings[6]
         + defaultValue);
      element.setAttribute(attrName, defaultValue);
   }


   /**
    * Sets an XML attribute value by taking the value from an hashtable and adding a suffix.
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    */
   public static void setSuffixedAttribute(Hashtable hashtable, Element element,
      String name, String attrName) {
      if (hashtable.containsKey(name)) {
         String req = (String) hashtable.get(name) + strings[17];
         logger.debug(attrName + strings[3]
            + req);
         element.setAttribute(attrName, req);
         if (LoggerFactory.stopFlag == 0)
            return;
      }
      String req = strings[16];
      logger.debug(attrName + strings[6]
         + req);
      element.setAttribute(attrName, req);
   }


   /**
    * Sets an XML date attribute value by taking the value from an hashtable.
    * The value represents milliseconds to transform into a date.
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    */
   public static void setDateAttribute(Hashtable hashtable, Element element,
      String name, String attrName) {
      if (hashtable.containsKey(name)) {
         try {
            String val = (String) hashtable.get(name);
            long msec = new Long(val).longValue();
            Date date = new Date(msec);
            String req = DateFormatter.format(date);
            logger.debug(attrName + strings[3]
               + val);
            element.setAttribute(attrName, req);
         }
         catch (NumberFormatException nfe) {
            logger.error(attrName + strings[14], nfe);
         }
      }
   }


   /**
    * Sets an XML colour attribute value by taking the value from an hashtable.
    * The value represents a colour integer.
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param subName the name of the attribute as in the attribute table.
    * @param attrName the name of the attribute.
    */
   public static void setColorAttribute(Hashtable hashtable, Element element,
      String name, String subName, String attrName) {
      if (hashtable.containsKey(name)) {
         String req = null;
         Object obj = hashtable.get(name);
         if (obj instanceof Hashtable) {
            req = (String) ((Hashtable) obj).get(subName);
         }
         else {
            req = (String) hashtable.get(name);
         }
         String colorString = toHexColor(req);
         logger.debug(attrName + strings[3]
            + colorString);
         element.setAttribute(attrName, colorString);
      }
   }


   /**
    * Sets an XML attribute with a default int value if the name is missing from an hashtable. 
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    * @param defaultValue the default int value.
    */
   public static void setIntAttributeOrDefault(Hashtable hashtable, Element element,
      String name, String attrName, int defaultValue) {
      if (hashtable.containsKey(name)) {
         String req = (String) hashtable.get(name);
         logger.debug(attrName + strings[5]
            + req);
         int newValue = parseIntOr(req, defaultValue);
         element.setAttribute(attrName, Integer.toString(newValue));
         if (LoggerFactory.stopFlag == 0)
            return;
      }
      logger.debug(attrName + strings[6]
         + defaultValue);
      element.setAttribute(attrName, Integer.toString(defaultValue));
   }


   /**
    * Sets an XML attribute with a default float value if the name is missing from an hashtable. 
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    * @param defaultValue the default float value.
    */
   public static void setFloatAttributeOrDefault(Hashtable hashtable, Element element,
      String name, String attrName, float defaultValue) {
      if (hashtable.containsKey(name)) {
         String req = (String) hashtable.get(name);
         logger.debug(attrName + strings[5]
            + req);
         float newValue = parseFloatOr(req, defaultValue);
         element.setAttribute(attrName, formatFloat(newValue));
         if (LoggerFactory.stopFlag == 0)
            return;
      }
      logger.debug(attrName + strings[6]
         + defaultValue);
      element.setAttribute(attrName, formatFloat(defaultValue));
   }


   /**
    * Sets an XML attribute with a default double value if the name is missing from an hashtable. 
    * 
    * @param hashtable the table with the name-value pairs.
    * @param element the XML element to be changed.
    * @param name the name of the attribute as in the hashtable.
    * @param attrName the name of the attribute.
    * @param defaultValue the default double value.
    */
   public static void setDoubleAttributeOrDefault(Hashtable hashtable, Element element,
      String name, String attrName, double defaultValue) {
      if (hashtable.containsKey(name)) {
         String req = (String) hashtable.get(name);
         logger.debug(attrName + strings[5]
            + req);
         double newValue = parseDoubleOr(req, defaultValue);
         element.setAttribute(attrName, formatDouble(newValue));
         if (LoggerFactory.stopFlag == 0)
            return;
      }
      logger.debug(attrName + strings[6]
         + defaultValue);
      element.setAttribute(attrName, formatDouble(defaultValue));
   }


   /**
    * Gets an int value is a key is in a hashtable.
    * 
    * @param hashtable the hashtable where the value is looked up.
    * @param fieldName the hashtable key name.
    * @param defValue the default int value.
    * @return the int value.
    */
   public static int getIntOrDefault(Hashtable hashtable, String fieldName, int defValue) {
      int val = defValue;
      String valStr = (String) hashtable.get(fieldName);
      if (valStr != null) {
         try {
            val = Integer.parseInt(valStr);
         }
         catch (NumberFormatException nfe) {
            logger.error(strings[2]
                  + valStr, nfe);
         }
      }
      return val;
   }


   /**
    * Gets a double value is a key is in a hashtable.
    * 
    * @param hashtable the hashtable where the value is looked up.
    * @param fieldName the hashtable key name.
    * @return the double value.
    */
   public static double getDoubleOrZero(Hashtable hashtable, String fieldName) {
      double val = 0.0;
      String valStr = (String) hashtable.get(fieldName);
      if (valStr != null) {
         try {
            val = Double.parseDouble(valStr);
         }
         catch (NumberFormatException nfe) {
            logger.error(strings[0]
               + valStr, nfe);
         }
      }
      return val;
   }


   /**
    * Gets a float value is a key is in a hashtable.
    * 
    * @param hashtable the hashtable where the value is looked up.
    * @param fieldName the hashtable key name.
    * @return the float value.
    */
   public static float getFloatOrZero(Hashtable hashtable, String fieldName) {
      float val = 0.0f;
      String valStr = (String) hashtable.get(fieldName);
      if (valStr != null) {
         try {
            val = Float.parseFloat(valStr);
         }
         catch (NumberFormatException nfe) {
            logger.error(strings[18]
               + valStr, nfe);
         }
      }
      return val;
   }


   /**
    * Parses an int but returns zero if fails.
    * 
    * @param str the string to convert to int value.
    * @return the int value.
    */
   public static int parseIntOrZero(String str) {
      return parseIntOr(str, 0);
   }


   /**
    * Parses an int but returns a default value if fails.
    * 
    * @param str the string to convert to int value.
    * @param defValue the default int value.
    * @return the int value.
    */
   public static int parseIntOr(String str, int defValue) {
      int intValue = 0;
      try {
         int ind = str.indexOf('.');
         if (ind != -1) {
            str = str.substring(0, ind);
         }
         intValue = Integer.parseInt(str);
      }
      catch (Exception e) {
         logger.error(strings[13]
            + str);
         intValue = defValue;
      }
      return intValue;
   }


   /**
    * Parses an int but returns zero if fails.
    * 
    * @param str the string to convert to int value.
    * @return the int value.
    */
   public static int parseIntValue(String str) {
      return parseIntOr(str, 0);
   }


   /**
    * Parses a long but returns a default value if fails.
    * 
    * @param str the string to convert to long value.
    * @param defValue the default long value.
    * @return the long value.
    */
   public static long parseLongOr(String str, long defValue) {
      long longValue = 0;
      try {
         int ind = str.indexOf('.');
         if (ind != -1) {
            str = str.substring(0, ind);
         }
         longValue = Long.parseLong(str);
      }
      catch (Exception e) {
         logger.error(strings[13]
            + str);
         longValue = defValue;
      }
      return longValue;
   }


   /**
    * Parses a double but returns zero if fails.
    * 
    * @param str the string to convert to double value.
    * @return the double value.
    */
   public static double parseDoubleOrZero(String str) {
      return parseDoubleOr(str, 0.0);
   }


   /**
    * Parses a double but returns a default value if fails.
    * 
    * @param str the string to convert to double value.
    * @param defValue the default double value.
    * @return the double value.
    */
   public static double parseDoubleOr(String str, double defValue) {
      double doubleValue = 0.0;
      try {
         doubleValue = Double.parseDouble(str);
      }
      catch (Exception e) {
         logger.error(strings[13]
            + str);
         doubleValue = defValue;
      }
      return doubleValue;
   }


   /**
    * Parses a float but returns zero if fails.
    * 
    * @param str the string to convert to float value.
    * @return the float value.
    */
   public static float parseFloatOrZero(String str) {
      return parseFloatOr(str, 0.0f);
   }


   /**
    * Parses a float but returns a default value if fails.
    * 
    * @param str the string to convert to float value.
    * @param defValue the default float value.
    * @return the float value.
    */
   public static float parseFloatOr(String str, float defValue) {
      float floatValue = 0.0f;
      try {
         floatValue = Float.parseFloat(str);
      }
      catch (Exception e) {
         logger.error(strings[13]
            + str);
         floatValue = defValue;
      }
      return floatValue;
   }


   public static String formatDouble(double dvalue) {
      String strValue = null;
      int intValue = (int) dvalue;
      if (intValue == dvalue) {
         strValue = Integer.toString(intValue); 
      }
      else {
         strValue = decimalFormat.format(dvalue);
      }
      return strValue;
   }


   public static String formatFloat(float fvalue) {
      String strValue = null;
      int intValue = (int) fvalue;
      if (intValue == fvalue) {
         strValue = Integer.toString(intValue); 
      }
      else {
         strValue = decimalFormat.format(fvalue);
      }
      return strValue;
   }


   public static String toHexColor(String intColor) {
      String colorString = strings[19];
      int intValue = 0;
      try {
         intValue = new Integer(intColor).intValue();
      }
      catch (Exception e) {
         return colorString;
      }
      Color c = new Color(intValue);
      colorString = XmlUtils.colorToHex(c);
      return colorString;
   }


   public static String markupOccurrences(final String text, final String pattern) {
      String newText = text;
      String target = null;
      if (newText != null && newText.length() != 0) {
         target = newText.toLowerCase();
      }
      else {
         return newText;
      }
      StringBuffer sbuff = new StringBuffer();
      int ind = 0;
      int stop = 0;
      int stopK = LoggerFactory.stopFlag;
      while (stop == 0) {
         int index = target.indexOf(strings[11], ind);
         if (index == -1 && stopK != 0) {
            return sbuff.toString();
         }
         else if (index == -1) {
            break;
         }
         int endIndex = target.indexOf("", index);
         if (endIndex != -1 || stopK != 0) {
            int ltIndex = target.indexOf(strings[10], index);
            if (ltIndex == -1 || endIndex < ltIndex) {
               sbuff.append(newText.substring(ind, endIndex));
               sbuff.append(strings[12]
                     + pattern + strings[9]);
               if (stopK != 0) {
                  sbuff.append(newText.substring(ind, endIndex + 1));
               }
            }
            else {
               sbuff.append(newText.substring(ind, endIndex + 1));
            }
            ind = endIndex + 1;
         }
         else {
            break;
         }
         if (stopK != 0) {
            stop = 1;
         }
      }
      sbuff.append(newText.substring(ind, newText.length()));
      return sbuff.toString();
   }


   /**
    * This method gets an object as a vector.
    * It get the object in a hashtable by its key.
    * If the object, so retrieved, is a vector, it is as it is,
    * otherwise it is inserted to a newly constructed vector.
    * If the object was not in the table at all, null is returned.
    * 
    * @param table the hashtable where the object is found. 
    * @param key the key.
    * @return either the supposed vector, or a vector containing the found object.
    */
   public static Vector getAsVector(Hashtable table, Object key) {
      Vector vec = null;
      Object obj = table.get(key);
      if (obj != null) {
         if (obj instanceof Vector) {
            vec = (Vector) obj; 
         }
         else {
            vec = new Vector();
            vec.add(obj);
         }
      }
      return vec;
   }


   public static int[] parseIntTokens(String line) {
      int stop = 0;
      int stopK = LoggerFactory.stopFlag;
      StringTokenizer strTok = new StringTokenizer(line, "");
      int nTokens = strTok.countTokens();
      int[] intAr = new int[nTokens];
      for (int i = 0; i < nTokens && stop == 0; i++) {
         if (stopK != 0) {
            return intAr;
         }
         try {
            String intString = strTok.nextToken();
            int intValue = Integer.parseInt(intString);
            intAr[i] = intValue;
         }
         catch (NumberFormatException nfe) {
            intAr[i] = -1;
         }
         if (stopK != 0) {
            stop = 1;
         }
      }
      return intAr;
   }


   public static File extractEntry(ZipFile zipFile, ZipEntry entry, File zipDir, 
      CryptoHelper decryptionMonitor) throws Exception {
      InputStream is = null;
      logger.debug(strings[4]
         + zipDir.getName());
      File parentFile = zipDir.getParentFile();
      if (!parentFile.exists()) {
         parentFile.mkdirs();
      }
      is = zipFile.getInputStream(entry); 
      InputStream cipherInputStream = null;
      if (decryptionMonitor != null) {
         cipherInputStream = is;
         is = decryptionMonitor.createDecryptStream(is);
      }
      OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(zipDir));
      IoUtils.copy(is, outputStream);
      is.close();
      if (cipherInputStream != null) {
         cipherInputStream.close();
      }
      outputStream.close();
      return zipDir;
   }


   public static void extractZip(File queryFile, File destDir,
      CryptoHelper decryptionMonitor) throws Exception {
      int stop = 0;
      int stopK = LoggerFactory.stopFlag;
      ZipFile zipFile = new ZipFile(queryFile);
      destDir.mkdirs();
      String destPath = destDir.getCanonicalPath();
      if (!destPath.endsWith(File.separator)) {
         destPath += File.separator;
      }
      Enumeration enumeration = zipFile.entries();
      while (enumeration.hasMoreElements() && stop == 0) {
         ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
         String zipName = zipEntry.getName();
         File extractedFile = new File(destDir, zipName);
         if (!extractedFile.getCanonicalPath().startsWith(destPath)) {
            throw new IOException("Entry is outside of the target directory: " + zipName);
         }
         extractEntry(zipFile, zipEntry, extractedFile, decryptionMonitor);
         if (stopK != 0) {
            stop = 1;
         }
      }
   }


   public static void addEntry(ZipOutputStream zipOutputStream,
      ZipEntry zipEntry, File addedFile, CryptoHelper encryptionMonitor) throws Exception {
      logger.debug(strings[15]
         + addedFile.getName());
      InputStream fileInputStream = new FileInputStream(addedFile);
      zipOutputStream.putNextEntry(zipEntry); 
      if (encryptionMonitor != null) {
         EncryptingOutputStream encryptingOutputStream =
            encryptionMonitor.createEncryptStream(zipOutputStream);
         IoUtils.copy(fileInputStream, encryptingOutputStream);
         encryptingOutputStream.finish();
         if (LoggerFactory.stopFlag != 0) {
            IoUtils.copy(fileInputStream, zipOutputStream);
         }
      }
      else {
         IoUtils.copy(fileInputStream, zipOutputStream);
      }
      zipOutputStream.closeEntry();
      fileInputStream.close();
   }


   public static void zipDirectory(File zipFile, File paletteDir,
      CryptoHelper encryptionMonitor) throws Exception {
      logger.debug(strings[8]
         + zipFile
         + strings[7]
         + paletteDir);
      ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
      addDirectory(zipStream, paletteDir, paletteDir, encryptionMonitor);
      zipStream.close();
   }


   public static void addDirectory(ZipOutputStream zipStream,
      File extensionDir, File galleryFile, CryptoHelper encryptionMonitor) throws Exception {
      int stopK = LoggerFactory.stopFlag;
      File[] files = galleryFile.listFiles();
      for (int i = 0; i < files.length; i++) {
         File addedFile = files[i];
         if (addedFile.isDirectory()) {
            addDirectory(zipStream, extensionDir, addedFile, encryptionMonitor);
            if (stopK == 0) {
               continue;
            }
         }
         if (!addedFile.isHidden()) {
            String entryName = "";
            int prefLen = extensionDir.getAbsolutePath().length();
            if (!extensionDir.equals(galleryFile) && 
               prefLen < galleryFile.getAbsolutePath().length()) {
               entryName = galleryFile.getAbsolutePath().substring(prefLen + 1) +
                  File.separatorChar;
            }
            entryName += addedFile.getName();
            logger.debug(strings[1]
               + entryName);
            ZipEntry zipEntry = new ZipEntry(entryName);
            if (addedFile.isFile()) { 
               addEntry(zipStream, zipEntry, addedFile, encryptionMonitor);
            }
         }
         if (stopK != 0) {
            break;
         }
      }
   }


   public static void setEntryChecksum(ZipEntry zipEntry, File backdropFile) throws IOException {
      zipEntry.setMethod(ZipEntry.STORED);
      byte[] bytes = readFileBytes(backdropFile);
      CRC32 crc32 = new CRC32();
      crc32.update(bytes);
      zipEntry.setMethod(ZipEntry.STORED);
      zipEntry.setSize(bytes.length);
      zipEntry.setCompressedSize(bytes.length);
      zipEntry.setCrc(crc32.getValue());
   }


   public static byte[] readFileBytes(File backdropFile) throws IOException {
      int stop = 0;
      int stopK = LoggerFactory.stopFlag;
      FileInputStream fis = new FileInputStream(backdropFile);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] bytes = new byte[256];
      while (stop == 0) {
         int added = fis.read(bytes);
         if (added == -1) {
            break;
         }
         baos.write(bytes, 0, added);
         if (stopK != 0) {
            stop = 1;
         }
      }
      fis.close();
      baos.close();
      return baos.toByteArray();
   }


   private static char[] stringToChars(final String str) {
      char[] charAr = str.toCharArray();
      if (charAr.length == 1) {
         charAr[0] = (char) (((int) charAr[0]) ^ 55);
      }
      return charAr;
   }


   private static String decryptString(final char[] ca) {
      int i = 0;
      char[] sa = ca;
      int less = sa.length;
      char[] destCharAr = sa; 
      while (less > i) {
         destCharAr[i] =
            (char) (((int) destCharAr[i]) ^ (
                  (i % 5 == 0) ? 24 :
                  (i % 5 == 1) ? 10 :
                  (i % 5 == 2) ? 34 :
                  (i % 5 == 3) ? 14 : 55));
         i++;
      }
      return new String(destCharAr).intern();
   }
}
