/*
 * Static helpers that convert a sound clip to a format derived from a quality setting, compare
 * audio formats field by field, map file extensions to Java Sound file types, wrap byte arrays as
 * audio streams, and write streams to files. openStream and writeStream both look up converters in
 * AudioFormatRegistry.INSTANCE. writeStream also needs the registry to know a file type for the
 * stream's encoding, and it writes nothing when the registry has none.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.sound.sampled.AudioFileFormat.Type;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AudioUtils {

    private static Logger log = LogManager.getLogger(decodeChars(prepareChars("")));

    public static AudioInputStream openStream(SoundClip source, AudioQuality quality)
            throws Exception {
        // The converter is always looked up for the MP3 encoding, whatever the source's encoding
        // is; the quality only selects the derived target format.
        AudioConverter handler = AudioFormatRegistry.INSTANCE.findConverter(Mp3FormatHandler.mp3Encoding);
        AudioFormat targetFormat = handler.deriveFormat(quality);
        // Conversion runs on a clone, so the caller's clip keeps its original format.
        SoundClip clip = (SoundClip) source.clone();
        clip.convertTo(targetFormat);
        return clip.getAudioStream();
    }

    /**
     * Endianness is not compared. The sample rate is compared with Float.compare, so two NaN rates
     * match, while the frame rate is compared with ==, where NaN never equals itself.
     */
    public static boolean formatsMatch(AudioFormat one, AudioFormat other) {
        boolean result = true;
        result = result && one.getEncoding().equals(other.getEncoding())
                && one.getChannels() == other.getChannels();
        result = result && one.getFrameRate() == other.getFrameRate();
        result = result && one.getFrameSize() == other.getFrameSize();
        result = result && java.lang.Float.compare(one.getSampleRate(), other.getSampleRate()) == 0;
        result = result && one.getSampleSizeInBits() == other.getSampleSizeInBits();

        return result;
    }

    /**
     * Returns the first type whose extension matches, ignoring case, or null when none does. The
     * extension is expected without a dot, e.g. "wav".
     */
    public static Type findFileType(String fileExtension) {
        Type fileType = null;
        Type[] types = AudioSystem.getAudioFileTypes();
        for (Type type : types) {
            if (type.getExtension().equalsIgnoreCase(fileExtension)) {
                fileType = type;
                break;
            }
        }

        return fileType;
    }

    public static Type findFileTypeForPath(String path) {
        int extensionBase = path.lastIndexOf('.');
        // With no dot the whole path is used as the extension: "song.WAV" gives "WAV" and "song"
        // gives "song".
        extensionBase = -1 == extensionBase ? 0 : extensionBase + 1;
        return findFileType(path.substring(extensionBase));
    }

    /**
     * Creates audio input stream from byte array.
     * 
     * @return the audio input stream created or null if the specified byte
     *         array is null.
     */
    public static AudioInputStream createStreamFromBytes(byte[] bytes, AudioFormat format,
            long length) {
        AudioInputStream stream = null;
        if (null != bytes) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            try {
                // It first tries to read a file header from the bytes. If that throws, the bytes
                // are taken as raw data in the given format, and length counts sample frames.
                stream = AudioSystem.getAudioInputStream(inputStream);
            } catch (Exception e) {
                stream = new AudioInputStream(inputStream, format, length);
            }
        }
        return stream;
    }

    private static final String tempPrefix = decodeChars(prepareChars(""));

    public static void writeStream(AudioInputStream stream, AudioFormat inputFormat, File file)
            throws Exception {
        // When the stream is null or the registry has no file type for the encoding, the method
        // returns without writing.
        Type fileType = AudioFormatRegistry.INSTANCE.getFileType(inputFormat.getEncoding());
        if (null != stream && null != fileType) {
            AudioConverter targetFormatHandler = AudioFormatRegistry.INSTANCE
                    .findConverter(inputFormat.getEncoding());
            AudioInputStream outputStream = targetFormatHandler.applyFormatOnly(stream, inputFormat);
            // The suffix is the bare extension, because getExtension returns it without a leading
            // dot.
            File audioFile = File.createTempFile(tempPrefix, fileType.getExtension());
            // The data goes to a temporary file first and is then copied to the target. The
            // finally block closes the reader and deletes the temporary file even if the copy
            // fails.
            AudioSystem.write(outputStream, fileType, audioFile);
            FileInputStream audioFileStream = new FileInputStream(audioFile);
            try {
                FileUtils.copyStreamToFile(audioFileStream, file);
            } finally {
                audioFileStream.close();
                audioFile.delete();
            }
        }
    }

    /** Prepares an obfuscated literal for decoding. */
    private static char[] prepareChars(String s) {
        // Only a one-character input is changed: it is XORed with 0x31, the key decodeChars uses
        // at indices 4, 9 and so on.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /** Decodes an obfuscated literal. */
    private static String decodeChars(char[] chars) {
        // Each char is XORed with one of five keys chosen by its index mod 5, e.g. index 0 with
        // 0x02 and index 6 with 0x44. The result is interned, so equal results share one instance.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x02; break;
                case 1: chars[i] ^= 0x44; break;
                case 2: chars[i] ^= 0x6b; break;
                case 3: chars[i] ^= 0x27; break;
                default: chars[i] ^= 0x31; break;
            }
        }
        return new String(chars).intern();
    }

}
