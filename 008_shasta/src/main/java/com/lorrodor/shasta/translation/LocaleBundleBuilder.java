/*
 * Brings every localized properties file in one bundle directory into line with the English one.
 * main takes the resources directory from its first argument and passes it to two steps.
 * listLocales scans the bundle directory under that root for matching file names and parses a
 * Locale from each. generateBundles loads the English properties and writes them back; then, for
 * each other listed locale, it adds the English keys the locale lacks, drops keys English does not
 * have and saves the result. The helpers log through a static logger that the static initializer
 * sets up together with the string table every method reads.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LocaleBundleBuilder 
{
    public static void main(String[] args) 
        throws Exception 
    {
        // args[0] must be present; with no arguments this throws ArrayIndexOutOfBoundsException.
        // Both steps get the same bundle path string, so the scan and the rewrite work on one
        // directory.
        File resourcesDir = new File(args[0]);
        LinkedList localeList = listLocales(resourcesDir, strings[9]);
        generateBundles(localeList, resourcesDir, strings[9]);
    }
    
    /**
     * Returns the locales found in rootDir/bundlePath in listFiles order, which File does not fix.
     * If two names parse to equal locales, both are kept.
     */
    protected static LinkedList listLocales(File rootDir, String bundlePath)
        throws Exception 
    {
        LinkedList locales = new LinkedList();
        File bundleDir = new File(rootDir, bundlePath);
        
        if (!bundleDir.exists()) 
        {
            // Creating a missing directory first lets listFiles return an array for a fresh tree.
            // The new directory is empty, so the result is then an empty list.
            bundleDir.mkdirs();
        }
        
        File[] files = bundleDir.listFiles();
        
        for (int i = 0, n = files.length; i < n; i++) 
        {
            File file = files[i];
                
            if (file.isFile()) 
            {
                String fileName = FileUtils.getFileNameWithoutExtension(file);
                String fileExtension = FileUtils.getFileExtension(file);
                    
                if (fileExtension.equals(strings[6])) 
                {
                    if (fileName.startsWith(strings[7])) 
                    {
                        // Everything after the first 11 characters of the name is taken as the
                        // locale code. A name of exactly 11 characters gives an empty code, which
                        // the next check skips.
                        String locale = fileName.substring(11);
                            
                        if (!StringUtils2.isEmptyOrNull(locale)) 
                        {
                            Locale l = QSystemUtilities.parseLocale(locale);
                                
                            // When parseLocale returns null the file is skipped rather than added.
                            if (l != null) 
                            {
                                locales.add(l);
                            }
                        }
                    }
                }
            }
                
            // A set QTranslator.guardFlag ends the scan after the current file and returns what
            // was collected so far.
            if (QTranslator.guardFlag)
                break;
        }
        
        return locales;
    }
    
    /**
     * English is the reference. It is loaded through TranslationFiles.loadLocalized rather than
     * from the scanned list, written into bundleDir, and then each other listed locale is merged
     * against it and overwritten in place.
     */
    protected static void generateBundles
        (LinkedList locales, File rootDir, String bundlePath) 
        throws Exception 
    {
        File bundleDir = new File(rootDir, bundlePath);
        log.info(strings[4]);
        Properties englishTranslation =
            TranslationFiles.loadLocalized
                (bundlePath, Locale.ENGLISH);
        // An empty reference would make removeObsoleteKeys strip every key from every locale, so
        // the run stops here with the bundle path as the message.
        if (englishTranslation.isEmpty())
            throw new IllegalStateException(bundlePath);
        File englishFile =
            new File(bundleDir, TranslationFiles.translationName(Locale.ENGLISH));
        log.info(strings[3] + englishFile);
        TranslationFiles.saveFile(englishTranslation, englishFile);
        Iterator localeIter = locales.iterator();
            
        while (localeIter.hasNext()) 
        {
            Locale locale = (Locale)localeIter.next();
                
            // The English file was already written above, so it is skipped here unless
            // QTranslator.guardFlag is set.
            if (locale.equals(Locale.ENGLISH) && !QTranslator.guardFlag)
                continue;
                
            log.info(strings[2] + locale.getDisplayName());
                
            Properties translation = 
                TranslationFiles.loadLocalized
                    (bundlePath, locale);
            log.info(strings[1] + locale.getDisplayName());
            // Example: English {a=A, b=B} and French {b=Bé, c=C} end as {a=A, b=Bé}. a is copied
            // with its English text, b keeps its translation and c is removed. The two calls touch
            // disjoint key sets, so their order does not change the result.
            copyMissingKeys(englishTranslation, translation);
            log.info(strings[0] + locale.getDisplayName());
            removeObsoleteKeys(englishTranslation, translation);
            File file =
                new File(bundleDir, TranslationFiles.translationName(locale));
            log.info(strings[5] + file);
            TranslationFiles.saveFile(translation, file);
            
            if (QTranslator.guardFlag)
                break;
        }
    }
    
    /**
     * Adds to dest every key of src that dest lacks, using the src value, then logs the count.
     * Existing dest values are never overwritten.
     */
    protected static void copyMissingKeys
        (Properties src, Properties dest) 
    {
        int numberOfKeys = 0;
        Enumeration keys = src.keys();
            
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
                        
            // Returning here skips the count log, whereas the check after the insert breaks out
            // and still logs.
            if (QTranslator.guardFlag)
                    return;
                
            // getProperty with a null default treats a key whose dest value is not a String the
            // same as an absent key, so such an entry is replaced.
            if (dest.getProperty(key, null) == null) 
            {
                String value = src.getProperty(key);
                    
                dest.put(key, value);
                    
                numberOfKeys++;
            }
                            
            if (QTranslator.guardFlag)
                break;
        }
            
        log.info(numberOfKeys + strings[8]);
    }
    
    /**
     * Removes from dest each key for which src gives no String value, then logs how many were
     * found.
     */
    protected static void removeObsoleteKeys
        (Properties src, Properties dest) 
    {
        int numberOfKeys = 0;
        // Keys are gathered in a first pass and removed in a second, so dest is not changed while
        // its own key enumeration is running.
        Vector deleteList = new Vector();
        Enumeration keys = dest.keys();
        
        while (keys.hasMoreElements()) 
        {
            String key = (String)keys.nextElement();
                
            if (src.getProperty(key, null) == null) 
            {
                deleteList.add(key);
                numberOfKeys++;
            }
            
            if (QTranslator.guardFlag)
                break;
        }
        
        for (int i = 0; i < deleteList.size(); i++) 
        {
            String key = (String)deleteList.get(i);
                
            dest.remove(key);
            
            // An early return here leaves the remaining collected keys in dest and skips the log
            // line.
            if (QTranslator.guardFlag)
                return;
        }
        
        log.info(numberOfKeys + strings[10]);
    }
    
    /**
     * Assigned only by the static initializer, which class loading runs before main or any other
     * method.
     */
    private static Logger log;
    /**
     * Eleven entries, indexes 0 to 10, filled once in the static initializer and only read
     * afterwards.
     */
    private static final String[] strings;
    
    // Decodes the obfuscated string table and sets up the logger
    static 
    {
        // The loop is a small state machine. state starts at -1, so the default branch fills slot
        // 0 first. Each state n then fills slot n + 1 and moves to n + 1, until state 9 fills slot
        // 10, publishes the array and gets the logger.
        int flags = -1;
        String[] decoded = new String[11];
        int decodeOffset = 0;
        String encoded = "";
        String decoded2;
        String[] target = decoded;
        int state = flags;

        while (true) 
        {
            // Each pass produces one entry: decodeChars applies its single-character rule, then
            // decodeString applies the positional masks.
            decoded2 = decodeString(decodeChars(encoded));
            switch (state) 
            {   
                case 0:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 2;
                    encoded = "";
                    state = 1;
                    continue;
          
                case 1:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 3;
                    encoded = "";
                    state = 2;
                    continue;
          
                case 2:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 4;
                    encoded = "";
                    state = 3;
                    continue;
          
                case 3:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 5;
                    encoded = "";
                    state = 4;
                    continue;
          
                case 4:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 6;
                    encoded = "";
                    state = 5;
                    continue;
          
                case 5:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 7;
                    encoded = "";
                    state = 6;
                    continue;
          
                case 6:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 8;
                    encoded = "";
                    state = 7;
                    continue;
          
                case 7:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 9;
                    encoded = "";
                    state = 8;
                    continue;
          
                case 8:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 10;
                    encoded = "";
                    state = 9;
                    continue;
          
                case 9:
                    target[decodeOffset] = decoded2;
                    strings = decoded;
                    log = AppLogs.getLogger(decodeString(decodeChars("")));
                    break;
          
                default:
                    target[decodeOffset] = decoded2;
                    target = decoded;
                    decodeOffset = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Returns the characters of x as a new array. Only a one-character input is changed, by XOR
     * with 'i', before decodeString applies its own masks.
     */
    private static char[] decodeChars(String x)
    {
        char[] chars = x.toCharArray();
       
        if (chars.length == 1)
            chars[0] ^= 'i';
       
        return chars;
    }
    
    /**
     * XORs each character in place with a mask chosen by its index mod 5, so the pattern repeats
     * every five characters; for example, index 7 gives 7 % 5 = 2 and mask 7. The result is
     * interned, so equal entries share one String instance.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 4;
                    break;

                case 1:
                    mask = 4;
                    break;

                case 2:
                    mask = 7;
                    break;

                case 3:
                    mask = 71;
                    break;

                default:
                    mask = 105;
                    break;
            }
            chars[i] ^= mask;
        }
       
        return new String(chars).intern();
    }
}
