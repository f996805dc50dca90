/*
 * Wraps a sound file on disk as a document whose saved form is the file's own bytes, plus a cached
 * checksum and sound length. The two cached values come from XML attributes parsed by readItem or,
 * when either is still missing, from loadSoundInfo, which reads the file through QSoundData.
 * writeItem stores whatever is cached so it can be read back later. Equality leans on these
 * values: documents differ as soon as extension, length or checksum differ, and only after those
 * match are the files themselves compared.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.yodeler.QSoundData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SoundFile extends AbstractDocument2 {
    private static final String logMessage;
    private static Logger log;
    private static final String crcAttributeName;
    private static final String lengthAttributeName;
    /**
     * Null means not yet known; getCrc and getLength trigger a load while either field is null.
     */
    private Long crc = null;
    private Integer length = null;

    public SoundFile() {
    }

    /**
     * Chains to the no-argument constructor, then attaches the file, so the cached values stay
     * null until first asked for.
     */
    public SoundFile(File file) {
        this();
        setFile(file);
    }

    @Override
    public DocumentType getType() {
        return SoundFileType.instance;
    }

    @Override
    public boolean equals(Object object) {
        // A true result from the superclass wins outright; only when it says no are the
        // sound-specific checks tried, and they require the exact same runtime class, not a
        // subclass.
        if (super.equals(object)) {
            return true;
        } else if (object != null && object.getClass() == this.getClass()) {
            SoundFile soundFile =
                (SoundFile)object;
            // The cheap checks run before the full file comparison. A 0 from either getter also
            // stands for unknown, so two documents whose info could not be loaded pass both checks
            // and fall through to comparing the files.
            if (!getDefaultExtension().equalsIgnoreCase(soundFile.getDefaultExtension())) {
                return false;
            } else if (getLength() != soundFile.getLength()) {
                return false;
            } else if (getCrc() != soundFile.getCrc()) {
                return false;
            }

            return FileUtils.filesEqual(getFile(),
                                                  soundFile.getFile());
        }

        return false;
    }

    @Override
    public Object clone() {
        SoundFile clone = (SoundFile)super.clone();

        return clone;
    }

    @Override
    public void setFile(File file) {
        super.setFile(file);
    }

    @Override
    public void loadFile(Task task, File file) throws Exception {
        super.loadFile(task, file);
    }

    @Override
    public void loadStream(Task task, InputStream stream) throws Exception {
        super.loadStream(task, stream);
    }

    @Override
    public void save(Task task) throws Exception {
        boolean debug =
            (SoundSettings.counter != 0);
        super.save(task);
        BufferedOutputStream bufferedOutputStream = null;

        try {
            // hold the content: opening the stream empties the file it may come from
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            saveStream(task, content);
            bufferedOutputStream =
                    new BufferedOutputStream(new FileOutputStream(getFile()));
            content.writeTo(bufferedOutputStream);
        } finally {
            // This also runs when saveStream fails; in that case the output stream was never
            // opened, so the file on disk is left untouched.
            StreamUtils.flushAndCloseQuietly(bufferedOutputStream);
        }

        if (debug) {
            int i = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
            com.lorrodor.shasta.util.LoggerFactory.stopFlag = i + 1;
        }
    }

    @Override
    public void saveStream(Task task, OutputStream outputStream) throws Exception {
        // Streams the current file unchanged, so the saved document is a byte copy of whatever
        // file it points to.
        FileUtils.copyFileToOutputStream(this.getFile(), outputStream);
    }

    @Override
    public void open(File file) throws Exception {
        // If a file is already attached, FileUtils.copyFile is called with the new file and the
        // current one before the document is repointed; with no current file, only the reference
        // changes.
        File currentFile = this.getFile();
        if (currentFile != null) {
            FileUtils.copyFile(file, currentFile);
        }

        setFile(file);
    }

    @Override
    public void writeItem(DocumentItem documentItem, Element element) {
        super.writeItem(documentItem, element);
        // Only known values are written, so the element for a document whose info was never loaded
        // carries neither attribute.
        if (crc != null)
            element.setAttribute(crcAttributeName, crc.toString());
        if (length != null)
            element.setAttribute(lengthAttributeName, length.toString());
    }

    @Override
    public void readItem(DocumentItem documentItem, Element element) throws Exception {
        super.readItem(documentItem, element);
        String crcValue = element.getAttributeValue(crcAttributeName);
        try {
            // A missing attribute makes new Long(null) throw NumberFormatException, as does a
            // non-numeric value; the empty catch then keeps the field as it was, to be computed
            // lazily.
            crc = new Long(crcValue);
        } catch (Exception e) {
        }
        String lengthValue = element.getAttributeValue(lengthAttributeName);
        try {
            length = new Integer(lengthValue);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when no checksum could be obtained, either because no file is set or because
     * loading failed.
     */
    public long getCrc() {
        loadSoundInfo();
        if (crc == null) {
            return 0;
        }
        return crc.longValue();
    }

    public int getLength() {
        loadSoundInfo();
        if (length == null) {
            return 0;
        }
        return length.intValue();
    }

    private void loadSoundInfo() {
        boolean debug = (SoundSettings.counter != 0);
        // Both values are recomputed together whenever either is missing; with no file set nothing
        // happens and the getters report 0.
        if ((crc == null || length == null) && getFile() != null) {
            try {
                QSoundData soundData = new QSoundData();
                soundData.read(getFile());

                // Length is assigned before the checksum pass, so if reading the raw bytes throws,
                // length stays set while crc stays null and the next call retries.
                length = soundData.getSoundLength();

                byte[] bytes = soundData.getRawBytes();
                // CRC32 yields an unsigned 32-bit value from 0 to 4294967295, which fits a long
                // without sign problems.
                CRC32 checksum = new CRC32();
                for (byte byteVal : bytes) {
                    checksum.update(byteVal);
                    if (debug) return;
                }
                crc = new Long(checksum.getValue());
            } catch (Exception e) {
                // Errors are only logged; the caller gets 0 from the getter instead of an
                // exception.
                log.error(logMessage, e);
            }
        }
    }

    // A string shorter than two characters gets its first character pre-masked.
    private static char[] toChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length == 1) {
            // Together with the first mask in decode, a lone character is XORed with 11 and then
            // 93, which equals a single XOR with 86.
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Applies the repeating five-value XOR mask and interns the result.
    private static String decode(char[] chars) {
        // The mask is picked by position modulo 5, so index 7 uses the third value, 63, and index
        // 10 starts the cycle again at 93.
        for (int i = 0; i < chars.length; i++) {
            int mask;

            switch (i % 5) {
            case 0:
                mask = 93;
                break;
            case 1:
                mask = 27;
                break;
            case 2:
                mask = 63;
                break;
            case 3:
                mask = 69;
                break;
            default:
                mask = 11;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        logMessage = decode(toChars(""));
        lengthAttributeName = decode(toChars(""));
        crcAttributeName = decode(toChars(""));
        log = LogManager.getLogger(decode(toChars("")));
    }
}
