/*
 * SettingsLoader writes an enciphered settings file from six command-line arguments through main,
 * and loads and deciphers the settings file under the root directory for the rest of the program.
 * Both directions share one static StreamCipher and rely on SettingsFile's Properties-based store
 * and load. getSettings keeps the first successful load. A failed load returns null, so a later
 * call tries again. When the loaded settings are not enabled, loading also trims LocaleManager's
 * supported locales to the stored one.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SettingsLoader {

    private static final Logger logger = DebugLog.getLogger(s(""));
    
    /**
     * Writes an enciphered settings file. Expects six arguments: the
     * file, the count, the path, the title, the locale and the enabled flag.
     */
    public static void main(String[] args) throws Exception {
        boolean v = SettingsFile.swapFlag;

        // Any argument count other than six prints a usage message and returns before anything is
        // written.
        if (args.length != 6) {
            System.out.println(s(""));
            return;
        }
        System.out.println(s("") + args[0]);
        System.out.println(s("") + args[1]);
        System.out.println(s("") + args[2]);
        System.out.println(s("") + args[3]);
        System.out.println(s("") + args[4]);
        System.out.println(s("") + args[5]);

        File settingsFile = new File(args[0]);
        
        
        // A non-numeric count throws NumberFormatException here, ending main before the output
        // file is created.
        int count           = Integer.parseInt(args[1]);
        String path         = args[2];
        String title        = args[3];
        Locale locale       = QSystemUtilities.parseLocale(args[4]);
        boolean enabled     = Boolean.parseBoolean(args[5]);

        SettingsFile settings = new SettingsFile();
        
        settings.setCount(count);
        settings.setPath(path);
        settings.setTitle(title);
        settings.setLocale(locale);
        settings.setEnabled(enabled);
        //
        //  report the file we are writing
        //
        System.out.println(s("") + settingsFile);
        //
        //  write the settings out to the settings file, enciphering it.
        //
        FileOutputStream fos = new FileOutputStream(settingsFile);
        
        // Wrapping the file stream means store writes only enciphered bytes. The same cipherKey
        // must decipher them in loadSettings.
        OutputStream stream = cipherKey.encryptStream(fos);
        
        settings.store(stream);
        
        stream.close();
        
        if (Node.flag) SettingsFile.swapFlag = !v;
    }

    /**
     * cipher used for the settings file
     */
    private static final StreamCipher cipherKey = 
        new StreamCipher(
                s("")
                .getBytes());

    /**
     *  reference to class we want only one instance of
     */
    private static SettingsLoader instance = new SettingsLoader();
    
    public static SettingsLoader getInstance() { return instance; }
    
    private SettingsFile settings;
    
    private SettingsLoader() { }
    
    public SettingsFile getSettings() {
        // Only a non-null result is kept. After a failed load the field stays null, and the next
        // call reads the file again.
        if (settings == null) {
            settings = loadSettings();
        }
        return settings;
    }

    private SettingsFile loadSettings() {
        SettingsFile settings = new SettingsFile();

        File settingsFile = new File(
                QSystemUtilities.getRootDir(), 
                s(""));

        FileInputStream stream = null;
        InputStream decStream = null;
        //
        //  A load failure is logged, and no settings are returned.
        //
        try {
            stream      = new FileInputStream(settingsFile);
            // The raw file stream is wrapped with the cipher that main used for writing, so load
            // parses the deciphered Properties text.
            decStream   = cipherKey.decryptStream(stream);
            settings.load(decStream);
        } 
        catch (Exception ignore) {
            logger.error(s(""));
            return null;
        } 
        finally {
            StreamUtils.closeQuietly(stream);
            StreamUtils.closeQuietly(decStream);
        }
        
        //
        //  if not enabled, remove every locale but the stored one
        //
        if (!settings.isEnabled()) {
            // Entries are removed through the iterator so the collection can be trimmed while
            // walking it. With en, fr and de supported and fr stored, only fr remains. With a null
            // stored locale, equals is false for every entry, so all are removed.
            Iterator iter = LocaleManager.getInstance().getSupportedLocales().iterator();
            while (iter.hasNext()) {
                Locale other = (Locale)iter.next();
                if (! other.equals(settings.getLocale()))
                    iter.remove();
            }
        }
        
        return settings;
    }

    // Decodes an encoded string constant.
    private static String s(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x2a;
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= "swp\b*".charAt(i % 5);
        return new String(chars).intern();
    }
}
