/*
 * Records which application build filled the on-disk cache: vendor name, edition, build string and
 * level, taken from the running BaseApplication or read from a properties file. load and save move
 * these four values to and from a file under keys held in propertyKeys. equals compares all four
 * values, so the cache owner can tell whether a stored manifest still matches the running program.
 * The key and message strings are built once at class load, before any instance exists.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

class CacheManifest {
    /**
     * By index: 3 app name, 2 edition code, 1 signature, 4 build, 5 the header comment that save
     * writes, and 0 and 6 the log prefixes for load and save failures.
     */
    private static final String[] propertyKeys;
    private static final Logger LOG;
    private String appName;
    private Edition edition;
    private String signature;
    private int build;

    static {
        propertyKeys = new String[] {decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),};
        LOG = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Leaves every field null and build zero; it is meant to be filled by load, since save and
     * equals expect non-null fields.
     */
    public CacheManifest() {
    }

    public CacheManifest(BaseApplication application) {
        appName = application.getVendor();
        edition = application.getMode();
        signature = application.getBuild();
        build = application.getLevel();
    }

    /**
     * Returns false after logging the path on any exception, such as a missing file, a missing
     * build key (Integer.parseInt(null) throws NumberFormatException) or a non-numeric build.
     * Fields are assigned one by one, so a failure part-way leaves the earlier ones already
     * replaced.
     */
    public boolean load(File file) {
        boolean result = true;
        Properties properties = new Properties();
        BufferedInputStream inStrm = null;
        try {
            inStrm = new BufferedInputStream(new FileInputStream(file));
            properties.load(inStrm);
            appName = properties.getProperty(propertyKeys[3]);
            edition = Edition
                    .parseCode(properties.getProperty(propertyKeys[2]));
            signature = properties.getProperty(propertyKeys[1]);
            build = Integer.parseInt(properties.getProperty(propertyKeys[4]));
        } catch (Exception exception) {
            result = false;
            LOG.error(propertyKeys[0] + file.getAbsolutePath(), exception);
        } finally {
            QStreamUtilities.closeInputStream(inStrm);
        }
        return result;
    }

    /**
     * The puts run outside the try, and Properties rejects null values, so an unset field throws
     * NullPointerException to the caller instead of giving false. Only failures while opening or
     * writing the stream are caught and logged.
     */
    public boolean save(File file) {
        boolean result = true;
        Properties properties = new Properties();
        properties.put(propertyKeys[3], appName);
        properties.put(propertyKeys[2], edition.getCode());
        properties.put(propertyKeys[1], signature);
        properties.put(propertyKeys[4], Integer.toString(build));
        BufferedOutputStream outStrm = null;
        try {
            outStrm = new BufferedOutputStream(new FileOutputStream(file));
            properties.store(outStrm, propertyKeys[5]);
        } catch (Exception exception) {
            result = false;
            LOG.error(propertyKeys[6] + file.getAbsolutePath(), exception);
        } finally {
            QStreamUtilities.closeOutputStream(outStrm);
        }
        return result;
    }

    public String getAppName() {
        return appName;
    }

    public Edition getEdition() {
        return edition;
    }


    public String getSignature() {
        return signature;
    }


    public int getBuild() {
        return build;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (!(object instanceof CacheManifest)) {
            result = false;
        } else {
            // The same reference keeps result true. Otherwise the four fields are compared in
            // turn, stopping at the first mismatch, and the other manifest's fields must be
            // non-null or the equals calls throw.
            if (object != this) {
                CacheManifest manifest = (CacheManifest) object;
                result = manifest.getAppName().equals(getAppName());
                if (result) {
                    result = manifest.getEdition().equals(getEdition());
                    if (result) {
                        result = manifest.getSignature().equals(getSignature());
                        if (result) {
                            result = manifest.getBuild() == getBuild();
                        }
                    }
                }
            }
        }
        return result;
    }

    // XOR decoding of the string constants
    private static char[] decodeChars(String source) {
        char[] array = source.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 70);
        }
        return array;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5, so the sixth char reuses the
     * first key. It rewrites the passed array in place and returns the interned result.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            char ch = array[i];
            switch (i % 5) {
            case 0:
                ch = (char)(ch ^ 34);
                break;
            case 1:
                ch = (char)(ch ^ 124);
                break;
            case 2:
                ch = (char)(ch ^ 15);
                break;
            case 3:
                ch = (char)(ch ^ 7);
                break;
            default:
                ch = (char)(ch ^ 70);
            }
            array[i] = ch;
        }
        return new String(array).intern();
    }

}
