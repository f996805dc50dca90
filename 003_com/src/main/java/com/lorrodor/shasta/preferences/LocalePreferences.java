/*
 * Rewrites one locale entry inside a text file in the application's root directory. updateLocale
 * copies the file line by line into a buffer. The line after each line containing strings[7] is
 * rebuilt, with the text between the markers strings[4] and strings[6] passed through
 * localizeLine. The buffer is then written back over the file. Exceptions are logged, and a second
 * warning is logged on every exit where no line was rebuilt, including the early returns.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocalePreferences
{
   private static Logger logger = DebugLog.getLogger(decodeString(xorChars("")));
   private static final String[] strings = {
   /* 0 */ decodeString(xorChars("")),
   /* 1 */ decodeString(xorChars("")),
   /* 2 */ decodeString(xorChars("")),
   /* 3 */ decodeString(xorChars("")),
   /* 4 */ decodeString(xorChars("")),
   /* 5 */ decodeString(xorChars("")),
   /* 6 */ decodeString(xorChars("")),
   /* 7 */ decodeString(xorChars("")),
   /* 8 */ decodeString(xorChars("")),
   /* 9 */ decodeString(xorChars("")),
   /* 10 */ decodeString(xorChars("")),
   };

   private File file = new File(QSystemUtilities.getRootDir(), strings[8]);

   public File getFile()
   {
      return file;
   }

   public void updateLocale(Locale newLocale)
   {
      boolean success = false;
      BufferedReader reader = null;
      BufferedWriter writer = null;
      int loops = XmlPreferences.loopBreak;

      try
      {
         File file = new File(QSystemUtilities.getRootDir(), strings[8]);

         // An absent file ends the call here, and the finally block still logs the no-success
         // warning.
         if (!file.exists())
         {
            return;
         }

         final String NEW_LINE = System.getProperty(strings[9]);

         reader = new BufferedReader(new FileReader(file));

         String temp;
         StringBuffer buffer = new StringBuffer();
         String languageName = strings[7];

         while ((temp = reader.readLine()) != null)
         {
            // A line containing the marker is copied unchanged; the line after it is the one that
            // gets rebuilt.
            if (temp.indexOf(languageName) != -1)
            {
               buffer.append(temp);
               buffer.append(NEW_LINE);

               // If the marker is on the file's last line, newLine is null and the indexOf call
               // throws; the catch logs it and nothing is written.
               String newLine = reader.readLine();

               String languageOpen = strings[4];
               String languageClose = strings[6];
               int index1 = newLine.indexOf(languageOpen);
               int index2 = newLine.indexOf(languageClose);

               // Both markers must be on that line, otherwise the method returns before writing,
               // so the file stays untouched.
               if ((index1 == -1) || (index2 == -1))
               {
                  return;
               }

               // Example: with the open marker at index 4 and the close marker at index 20,
               // characters 0 to 3 are kept and the text between the markers is localized.
               // Anything after the close marker is not carried into restart.
               String start = newLine.substring(0, index1);
               String middle = localizeLine(newLine.substring(index1 + languageOpen.length(), index2), newLocale);
               String restart = start + languageOpen + middle + languageClose;
               buffer.append(restart);
               buffer.append(NEW_LINE);

               success = true;
               
               if (loops != 0)
               {
                  buffer.append(temp);
                  buffer.append(NEW_LINE);
               }
            }
            else
            {
               buffer.append(temp);
               buffer.append(NEW_LINE);
            }
            
            if (loops != 0)
            {
               break;
            }
         }

         writer = new BufferedWriter(new FileWriter(file));
         writer.write(buffer.toString());

         writer.close();

      }
      catch (Exception e)
      {
         logger.warn(strings[5], e);
      }
      finally
      {
         if (!success)
         {
            logger.warn(strings[10]);
         }
         
         StreamUtils.closeQuietly(reader);
         StreamUtils.closeQuietly(writer);
      }
   }

   /**
    * Trims the header, then sets a language token built from strings[1] and the locale's language
    * code. If strings[1] is already present, replaceFirst with the regex strings[2] replaces only
    * the first match; otherwise the token is appended after a space. The country token, built from
    * strings[3] and the country code, is handled the same way with the regex strings[0].
    */
   private String localizeLine(String header, Locale newLocale)
   {
      int loops = XmlPreferences.loopBreak;
      String text = header.trim();

      String newLang = strings[1] + newLocale.getLanguage();

      if (text.indexOf(strings[1]) != -1)
      {
         text = text.replaceFirst(strings[2], newLang);
         
         if (loops != 0)
         {
            text += (" " + newLang);
         }
      }
      else
      {
         text += (" " + newLang);
      }


      // For new Locale("fr", "CA") newCountry is strings[3] followed by "CA". For new Locale("fr")
      // it is empty, so any replacement below deletes the match, and the append adds only a space.
      String country = newLocale.getCountry();
      String newCountry;

      if (country.length() > 0)
      {
         newCountry = strings[3] + newLocale.getCountry();
      }
      else
      {
         newCountry = "";
      }

      if (text.indexOf(strings[3]) != -1)
      {
         text = text.replaceFirst(strings[0], newCountry);
         
         if (loops == 0)
         {
            return text;
         }
      }

      text += (" " + newCountry);

      return text;
   }

   // Prepares an encoded string for decoding; single characters get an extra mask
   private static char[] xorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 14;
      }
      return chars;
   }

   // Decodes the characters with a repeating five-value XOR key
   private static String decodeString(char[] chars)
   {
      for (int i = 0, length = chars.length; i < length; i++)
      {
         chars[i] ^= (i % 5) == 0 ? 112 : ((i % 5) == 1 ? 6 : ((i % 5) == 2 ? 47 : ((i % 5) == 3 ? 36 : 14)));
      }
      return (new String(chars)).intern();
   }

}
