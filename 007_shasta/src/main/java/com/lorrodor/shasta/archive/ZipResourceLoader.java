package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Archive converter loader for ZIP based resources.
 */
public final class ZipResourceLoader extends BookExporter {

    /**
     * Log4J Logger.
     */
    private static Logger logger = LogFactory.getLogger(unscramble(scramble("")));

    /**
     * ZIP based archive.
     */
    private ZipFile zipFile = null;

    /**
     * Resource name.
     */
    private static final String resourceTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));

    /**
     * Supported format version.
     */
    protected static final int formatVersion = 3;

    /**
     * Returns extension of the resource being loaded.
     *
     * @return archive extension.
     */
    @Override
    public String getExtension() {
        return strings[0];
    }

    /**
     * Returns type of the file format header.
     */
    @Override
    protected int getHeaderType() {
        return formatVersion;
    }

    /**
     * Returns default converted file name.
     *
     * @param file source File.
     * @return default file name.
     */
    @Override
    protected String getDefaultName(File file) {
        return resourceTitle;
    }

    /**
     * Returns extension of the converted file.
     *
     * @param file File to convert.
     * @return extension of the converted resource.
     */
    @Override
    protected String getTargetExtension(File file) {
        return strings[4];
    }

    /**
     * Opens Archive as data stream.
     *
     * @param archiveFile File to open.
     * @return <code>DataInputStream</code> object.
     * @throws Exception if error occurs.
     */
    @Override
    protected DataInputStream openStream(File archiveFile) throws Exception {
        zipFile = new ZipFile(archiveFile);
        String sha = strings[3];
        ZipEntry entry = FileUtils.findEntry(zipFile, sha);
        return new DataInputStream(zipFile.getInputStream(entry));
    }

    /**
     * Closes opened data stream.
     *
     * @param dataStream a Stream to close.
     */
    @Override
    protected void closeQuietly(DataInputStream dataStream) {
        super.closeQuietly(dataStream);
        if (zipFile != null) try {
            zipFile.close();
        } catch (Exception e) {
            // do nothing
        }
        zipFile = null;
    }

    /**
     * Adjusts X coordinate. This format needs no adjustment.
     *
     * @param x coordinate.
     * @return the same value.
     */
    @Override
    protected double adjustX(double x) {
        return x;
    }

    /**
     * Adjusts Y coordinate. This format needs no adjustment.
     *
     * @param y coordinate.
     * @return the same value.
     */
    @Override
    protected double adjustY(double y) {
        return y;
    }

    /**
     * Registers every archive entry except the data entry and one other reserved entry.
     */
    @Override
    protected void copyResources() {
        final boolean interrupted = ConverterState.interruptFlag;

        String f1 = strings[3];
        String f2 = strings[16];
        for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
            final ZipEntry zipEntry = (ZipEntry) en.nextElement();
            if (!zipEntry.getName().equals(f1) && !zipEntry.getName().equals(f2))
                getFileId(zipEntry.getName().replace('/', '\\'));

            if (interrupted)
                break;
        } // for
    }

    /**
     * Open InputStream for a given entry name. User must close opened streams himself.
     *
     * @param name Entry name to open. Cannot be null.
     * @return InputStream.
     * @throws Exception if error occurs.
     */
    @Override
    protected InputStream openEntry(String name) throws Exception {
        ZipEntry ze = new ZipEntry(name);
        return zipFile.getInputStream(ze);
    }

    /**
     * Converts image data to an XML element.
     *
     * @param imageData image data.
     * @return <code>Element</code> image.
     */
    @Override
    protected Element convertImage(Hashtable<?, ?> imageData) {
        logger.debug(strings[11]);
        Element wrapper = new Element(strings[15]);
        String sha1 = (String) imageData.get(strings[14]);
        if (sha1 != null) {
            final String key = strings[8] + sha1.replace('/', '\\');
            String picId = fileIds.get(key);
            if (picId != null)
                if (picId != null)
                    XmlUtils.setDataAttribute(wrapper, picId);
        }
        Vector<?> v = (Vector<?>) HashtableUtils.getVector(imageData, strings[12]);
        if (v == null)
            return null;
        Element image = convertShape((Hashtable<?, ?>) v.elementAt(0));
        if (image != null) {
            Element e = new Element(strings[13]);
            e.addContent(image);
            wrapper.addContent(e);
        }
        return wrapper;
    }

    /**
     * Converts skipped pages/members.
     *
     * @param data Skipped element data.
     * @return Element representation.
     */
    @Override
    protected Element convertSkipped(Hashtable<?, ?> data) {
        logger.debug(strings[10]);
        Element e = createShapeElement(data);
        e.setName(strings[6]);
        String f1 = strings[7];
        HashtableUtils.setDoubleAttribute(data, e, f1, f1, 0);
        f1 = strings[5];
        HashtableUtils.setDoubleAttribute(data, e, f1, f1, 0);
        String sha1 = (String) data.get(strings[9]);
        if (sha1 != null) {
            sha1 = fileIds.get(strings[8] + sha1);
            if (sha1 != null)
                XmlUtils.setDataAttribute(e, sha1);
        }
        return e;
    }

    /**
     * Converts "removed" pages/members.
     *
     * @param data Removed element data.
     * @return Element representation.
     */
    @Override
    protected Element convertRemoved(Hashtable<?, ?> data) {
        logger.debug(strings[1]);
        Element elem = convertSkipped(data);
        elem.setName(strings[2]);
        return elem;
    }

    /**
     * List of scrambled strings.
     */
    private static final String[] strings = {
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            /* 10 */ unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble(""))};

    private static char[] scramble(String key) {
        final int SCRAMBLE_MAGIC = 0x6;
        char[] chars = key.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= SCRAMBLE_MAGIC;
        }
        return chars;
    }

    private static String unscramble(char[] encryptedData) {
        final int[] passwd = new int[]{'e', '\020', '@', '[', 0x6};
        for (int i = 0, n = encryptedData.length; i < n; ++i) {
            char c = encryptedData[i];
            encryptedData[i] = (char) (c ^ passwd[i % passwd.length]);
        }
        return new String(encryptedData).intern();
    }
}
