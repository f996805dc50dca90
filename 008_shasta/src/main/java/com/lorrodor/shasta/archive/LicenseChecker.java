/*
 * Describes archive files for a document list: each file gets the product name as label and a
 * fixed hint, then its archive version is read, and only major version 2 is marked checked and has
 * its activation data read. The activation manager turns validity and message into a display
 * message; a null result hides the document, otherwise the message becomes its tooltip. The static
 * initializer must fill strings, productName and logger before describe or getFormatName can use
 * them.
 */
package com.lorrodor.shasta.archive;


import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Class <code>LicenseChecker</code> is the checker of activation documents for their validity
 * against the license manager in use.
 */
public class LicenseChecker extends ArchiveConverter2 {

   /**
    * Label applied to every described file, looked up once from the resource manager during static
    * initialization.
    */
   private static final String productName;

   private static Logger logger;
   /**
    * Four entries filled in index order: 3 is the format name, 1 the hint, 0 and 2 the debug log
    * messages.
    */
   private static final String[] strings;

   static {
      String[] tempStrings = new String[4];
      String tempString = "";
      int step = -1;
      // step starts at -1, so default fills index 0, then cases 0, 1 and 2 fill indices 1, 2 and
      // 3. Case 2 also publishes the table and sets productName and logger; its break leaves the
      // switch and the break after it ends the loop.
      while (true) {
         String newString = LicenseChecker.fromChars(
            LicenseChecker.toChars(tempString));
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
               strings = tempStrings;
               productName = QResourceManager.getInstance().getString(
                  LicenseChecker.fromChars(LicenseChecker.toChars("")));
               logger = LogHelper.getLogger(LicenseChecker.fromChars(LicenseChecker.toChars("")));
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


   @Override
   public String getFormatName() {
      return strings[3];
   }


   @Override
   public DocumentInfo describe(File queryFile) {
      // Every return before the version check passes leaves the info unchecked with only label and
      // hint.
      DocumentInfo documentInfo = new DocumentInfo(queryFile, this);
      documentInfo.setChecked(false);
      documentInfo.setLabel(productName);
      documentInfo.setHint(strings[1]);
      Version version = null;
      try {
         version = readArchiveType(queryFile);
      }
      catch (Exception ex) {
         logger.debug(strings[2]
            , ex);
         return documentInfo;
      }
      // A null version or any major other than 2 stops here, unchecked.
      if (version == null || version.getMajor() != 2) { 
         return documentInfo;
      }
      // From here the info stays checked even if reading activation data fails or yields null.
      documentInfo.setChecked(true); 
      ActivationStatus activationData = null;
      try {
         activationData = readArchiveInfo(queryFile);
      }
      catch (Exception ex) {
         logger.debug(strings[0]
            , ex);
         return documentInfo;
      }
      if (activationData == null) {
         return documentInfo;
      }
      // a null message means the activation data was accepted
      String message = ActivationManager.getInstance().getActivationMessage(activationData.isValid(),
         activationData.getMessage());
      boolean hidden = message == null;
      documentInfo.setHidden(hidden);
      if (!hidden) {
         documentInfo.setTooltip(message);
      }
      return documentInfo;
   }


   /**
    * Only a one-character string is changed, by XOR with 5; for example 'A' (65) becomes 'D' (68).
    * Longer strings come back as their plain char array.
    */
   private static char[] toChars(final String str) {
      char[] charAr = str.toCharArray();
      if (charAr.length == 1) {
         charAr[0] = (char) (((int) charAr[0]) ^ 5);
      }
      return charAr;
   }


   /**
    * XORs each char in place, so the caller's array is modified, with a key cycling every five
    * positions through 49, 54, 2, 16, 5; index 7 uses 7 % 5 = 2, key 2. The result is interned.
    */
   private static String fromChars(final char[] ca) {
      int i = 0;
      char[] sa = ca;
      int less = sa.length;
      char[] destCharAr = sa; 
      while (less > i) {
         destCharAr[i] =
            (char) (((int) destCharAr[i]) ^ (
                  (i % 5 == 0) ? 49 :
                  (i % 5 == 1) ? 54 :
                  (i % 5 == 2) ? 2 :
                  (i % 5 == 3) ? 16 : 5));
         i++;
      }
      return new String(destCharAr).intern();
   }
}
