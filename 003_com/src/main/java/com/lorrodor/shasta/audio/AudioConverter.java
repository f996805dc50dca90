/*
 * Abstract base for converters that take audio of any readable format to one target encoding and
 * file type, both set by a subclass through setEncoding and setFileType. convertStream moves a
 * stream through fixed stages in order: to PCM_SIGNED, then channel count, then bit depth and byte
 * order, then sample rate, then the target encoding. Each stage asks the shared Tritonus providers
 * and AudioSystem for a converting stream. accepts checks a file for a direct route or a route
 * through the registry's PCM_SIGNED converter, and convert writes the converted audio to a file of
 * the target type.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFileFormat.Type;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioFormat.Encoding;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.tritonus.sampled.convert.PCM2PCMConversionProvider;
import org.tritonus.sampled.convert.SampleRateConversionProvider;

/**
 * This base class provides the fundamental audio conversion methods.
 * Conversions can be performed by using either AudioSystem or the Tritonus conversion providers.
 */
public abstract class AudioConverter implements FileHandler {
    /**
     * One logger shared by every converter instance.
     */
    private static Logger log =
            LogManager.getLogger(xorString(xorChars("")));
    /**
     * The two Tritonus providers are static, so all converters use the same pair of instances.
     */
    private static PCM2PCMConversionProvider pcmConverter =
            new PCM2PCMConversionProvider();
    private static SampleRateConversionProvider sampleRateConverter =
            new SampleRateConversionProvider();

    /** Tolerance used when comparing sample rates. */
    private static float epsilon = 1.0E-9f;
    /**
     * Target encoding; null until a subclass calls setEncoding, and withEncoding, supportsEncoding
     * and convert all read it.
     */
    private Encoding encoding;
    /**
     * Target file type; null until setFileType is called, and getExtension dereferences it.
     */
    private Type fileType;
    private boolean enabled;

    protected AudioConverter(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Takes the quality's format and swaps only its encoding for this converter's, through
     * withEncoding.
     */
    public AudioFormat deriveFormat(AudioQuality quality) {
        AudioFormat rv = withEncoding(quality.getFormat());
        log.debug(lookupStrings[2] + rv);

        return rv;
    }

    /**
     * This method simply uses the current type as a basis for creating
     * an new format which is converted only in terms of encoding.
     */
    public AudioFormat withEncoding(AudioFormat format) {
        // Every field but the encoding is copied as is, frame size and frame rate included, so the
        // result keeps the source's shape.
        AudioFormat rv = new AudioFormat(this.encoding,
                format.getSampleRate(),
                format.getSampleSizeInBits(),
                format.getChannels(),
                format.getFrameSize(),
                format.getFrameRate(),
                format.isBigEndian());

        log.debug(lookupStrings[2] + rv);

        return rv;
    }

    /**
     * Builds a format where -1, or a null encoding, keeps the source value; bigEndian has no such
     * default and is always taken from the argument.
     */
    public AudioFormat withFormat(AudioFormat format,
                                  int channels,
                                  int bitDepth,
                                  float sampleRate,
                                  boolean bigEndian,
                                  Encoding encoding) {
        int newChannels = channels == -1 ? format.getChannels() : channels;
        int newBitDepth = bitDepth == -1 ? format.getSampleSizeInBits()
                                         : bitDepth;

        Encoding newEncoding = null == encoding ? format.getEncoding()
                                                : encoding;
        float newRate = sampleRate == -1 ? format.getSampleRate()
                                         : sampleRate;

        // Frame size is recomputed as whole bytes per sample times channels, e.g. 2 channels at 20
        // bits gives 2 * ((20 + 7) / 8) = 6 bytes, and the frame rate is set equal to the sample
        // rate.
        AudioFormat rv = new AudioFormat(newEncoding,
                newRate,
                newBitDepth,
                newChannels,
                newChannels * ((newBitDepth + 7) / 8),
                newRate,
                bigEndian);

        log.debug(lookupStrings[2] + rv);

        return rv;
    }

    /**
     * Converts the stream and reads the result into a byte array.
     * @throws Exception 
     */
    public byte[] readBytes(AudioInputStream in, int channels, int bitDepth,
                            float sampleRate, boolean bigEndian, Encoding encoding) throws Exception {
        log.debug(lookupStrings[13]);
        // Conversion happens first; the converted stream is then read through
        // StreamUtils.readAllBytes.
        AudioInputStream temp = convertStream(in, channels, bitDepth, sampleRate, bigEndian, encoding);
        log.debug(lookupStrings[12]);

        byte[] bytes = StreamUtils.readAllBytes(temp);
        return bytes;
    }

    /**
     * converts an audio input stream to the specified format.
     * @throws Exception 
     */
    public AudioInputStream convertStream(AudioInputStream in, int channels,
                                          int bitDepth, float sampleRate, boolean bigEndian, Encoding encoding)
            throws Exception {
        AudioInputStream rv = in;
        AudioFormat source = rv.getFormat();
        // As in withFormat, -1 for channels, bit depth or rate means keep the incoming stream's
        // value; byte order and encoding have no such default.
        int newChannels = channels == -1 ? source.getChannels() : channels;
        int newBitDepth = bitDepth == -1 ? source.getSampleSizeInBits() : bitDepth;

        float newRate = sampleRate == -1 ? source.getSampleRate() : sampleRate;

        // 0. Always convert to PCM_SIGNED first.
        if (!source.getEncoding().equals(
        		AudioFormat.Encoding.PCM_SIGNED)) {
            // Bringing every input to PCM_SIGNED first gives the later stages one common encoding
            // to start from.
            rv = passThrough(AudioFormat.Encoding.PCM_SIGNED,
            		tryConvertToEncoding(AudioFormat.Encoding.PCM_SIGNED, rv));
        }

        // 1. channel count
        source = rv.getFormat();

        // Each stage rereads the current format and changes one property while copying the rest,
        // so a provider only has to support that single step; e.g. stereo 16-bit 44100 Hz to mono
        // changes channels only, leaving depth and rate to later stages.
        if (source.getChannels() != newChannels) {
            log.debug(lookupStrings[7]);
            rv = passThrough(
            		source.getEncoding(),
            		tryConvertToFormat(withFormat(
                    source, newChannels,
                    source.getSampleSizeInBits(), source.getSampleRate(),
                    source.isBigEndian(),
                    source.getEncoding()),
            		rv));
        }

        // 2. bit depth and byte order
        source = rv.getFormat();

        // Depth and byte order share a stage: 16-bit little-endian to 16-bit big-endian enters it
        // even though the depth already matches.
        if ((source.getSampleSizeInBits() != newBitDepth) ||
                (source.isBigEndian() != bigEndian)) {
            log.debug(lookupStrings[9]);
            rv = passThrough(
            		source.getEncoding(),
            		tryConvertToFormat(withFormat(
                    source, source.getChannels(), newBitDepth,
                    source.getSampleRate(),
                    bigEndian,
                    source.getEncoding()),
            		rv));
        }

        // 3. rate conversion
        source = rv.getFormat();

        // Rates are compared within epsilon, so 44100.0 against 44100 is skipped while 44100
        // against 22050 converts; withFormat also sets the frame rate to the new rate.
        if (Math.abs(source.getSampleRate() - newRate) > epsilon) {
            log.debug(lookupStrings[8]);
            rv = passThrough(
            		source.getEncoding(),
            		tryConvertToFormat(withFormat(
                    source, source.getChannels(), source.getSampleSizeInBits(),
                    newRate, source.isBigEndian(), source.getEncoding()),
            		rv));
        }

        // 4. then encoding, trying the full format, then the encoding alone,
        //    then the converter's own format handling.
        source = rv.getFormat();

        if (source.getEncoding() != encoding) {
            log.debug(lookupStrings[6]);

            AudioFormat newFormat = withFormat(
                                    source, source.getChannels(),
                                    source.getSampleSizeInBits(),
                                    source.getSampleRate(),
                                    source.isBigEndian(),
                                    encoding);

            // There are three attempts in turn: the full target format, then the encoding alone,
            // and if both throw, applyFormat, which in this base class returns the stream
            // unchanged unless a subclass overrides it.
            try {
                rv = tryConvertToFormat(newFormat, rv);
            } catch (Exception ex) {
                try {
                    rv = tryConvertToEncoding(encoding, rv);
                } catch (Exception innerEx) {
                    rv = applyFormat(rv, newFormat);
                }
            }

            rv = passThrough(encoding, rv);
        }

        DebugLog.logCallerTrace(log);
        return rv;
    }

    private AudioInputStream tryConvertToEncoding(Encoding encoding, AudioInputStream in)
            throws Exception {
    	// SoundClip.swapOrder is read once per call; when it is false, the first provider
    	// reporting support supplies the returned stream, tried in the order PCM converter,
    	// sample-rate converter, AudioSystem.
    	boolean swapOrder = SoundClip.swapOrder;
        AudioInputStream rv = in;

        if (pcmConverter.isConversionSupported(encoding, rv.getFormat())) {
            rv = pcmConverter.getAudioInputStream(encoding, rv);

            if (!swapOrder) return rv;
        }

        if (sampleRateConverter.isConversionSupported(encoding,
                rv.getFormat())) {
            rv = sampleRateConverter.getAudioInputStream(encoding, rv);

            if (!swapOrder) return rv;
        }

        if (AudioSystem.isConversionSupported(encoding, rv.getFormat())) {
            rv = AudioSystem.getAudioInputStream(encoding, rv);

            if (!swapOrder) return rv;
        }

        // Reached when no provider reports support; the message names the current format and the
        // requested encoding.
        throw new UnsupportedOperationException(lookupStrings[1] +
                                                rv.getFormat() + lookupStrings[0] +
                                                encoding);
    }

    private AudioInputStream tryConvertToFormat(AudioFormat format, AudioInputStream in)
            throws Exception {
    	// This uses the same provider order and swapOrder handling as tryConvertToEncoding, but
    	// matches on a whole target format instead of an encoding.
    	boolean swapOrder = SoundClip.swapOrder;
        AudioInputStream rv = in;

        if (pcmConverter.isConversionSupported(format, rv.getFormat())) {
            rv = pcmConverter.getAudioInputStream(format, rv);

            if (!swapOrder) return rv;
        }

        if (sampleRateConverter.isConversionSupported(format,
                rv.getFormat())) {
            rv = sampleRateConverter.getAudioInputStream(format, rv);

            if (!swapOrder) return rv;
        }

        if (AudioSystem.isConversionSupported(format, rv.getFormat())) {
            rv = AudioSystem.getAudioInputStream(format, rv);

            if (!swapOrder) return rv;
        }

        // The message names the stream's current format and the requested target format.
        throw new UnsupportedOperationException(lookupStrings[1] +
                                                rv.getFormat() + lookupStrings[0] +
                                                format);
    }

    /**
     * Returns in unchanged, so wrapping a stage's result in this call leaves that result as it is.
     */
    private AudioInputStream passThrough(Encoding encoding, AudioInputStream in)
            throws Exception {
        return in;
    }

    /**
     * The file type this converter writes.
     */
    public AudioFileFormat.Type getFileType() {
        return fileType;
    }

    protected void setFileType(AudioFileFormat.Type type) {
        // Subclasses call this to fix the written file type; the registry lists a converter's
        // extension only once this is set.
        log.debug(lookupStrings[3] + type);
        fileType = type;
    }

    /**
     * The encoding this converter produces.
     */
    public AudioFormat.Encoding getEncoding() {
        return encoding;
    }

    protected void setEncoding(AudioFormat.Encoding encoding) {
        // Besides naming the produced encoding, this value decides which encodings
        // supportsEncoding matches, and so which converter the registry's findConverter returns.
        log.debug(lookupStrings[4] + encoding);
        this.encoding = encoding;
    }

    public String getExtension() {
        // Throws NullPointerException if setFileType has not been called.
        return fileType.getExtension();
    }

    /**
     * Whether any of the available converters supports the conversion.
     */
    private boolean isConvertible(AudioFormat format, AudioFormat sourceFormat) {
        // A conversion counts as possible when any one of AudioSystem or the two Tritonus
        // providers supports it.
        boolean rv = AudioSystem.isConversionSupported(format, sourceFormat) ||
                     pcmConverter.isConversionSupported(format, sourceFormat) ||
                     sampleRateConverter.isConversionSupported(format,
                sourceFormat);

        return rv;
    }

    @Override
    public DocumentInfo describe(File file) {
        DocumentInfo info = new DocumentInfo(file, this);
        // The DocumentInfo is marked checked exactly when accepts returns true for the file.
        info.setChecked(accepts(file));
        return info;
    }

    public boolean accepts(java.io.File file) {
        // The file is opened only to read its format and is then closed; any exception on the way,
        // including an unreadable file, leaves the result false.
        boolean rv = false;

        try {
            log.debug(lookupStrings[10]);

            AudioInputStream sourceStream = AudioSystem.getAudioInputStream(file);
            AudioFormat sourceFormat = sourceStream.getFormat();
            sourceStream.close();
            // The target is the source format with only the encoding replaced.
            AudioFormat newFormat = withEncoding(sourceFormat);

            rv = isConvertible(newFormat, sourceFormat);

            // Otherwise try going through the PCM_SIGNED converter.
            if (!rv) {
                log.debug(lookupStrings[11]);

                // If no registered converter handles PCM_SIGNED this is null, and the resulting
                // NullPointerException is caught below, so accepts returns false.
                AudioConverter converter = AudioFormatRegistry.INSTANCE
                                           .findConverter(AudioFormat.Encoding.PCM_SIGNED);
                {
                    AudioFormat newTempFormat = converter
                                                .withEncoding(sourceFormat);
                    AudioFormat newStdFormat = converter
                                               .withEncoding(newFormat);

                    // All three hops must be possible: source to PCM_SIGNED with the source's
                    // fields, that to PCM_SIGNED with the target's fields, and that to the target.
                    rv = isConvertible(newTempFormat, sourceFormat) &&
                         isConvertible(newStdFormat, newTempFormat) &&
                         isConvertible(newFormat, newStdFormat);
                }
            }
        } catch (Exception ex) {
        }

        return rv;
    }

    @Override
    public void convert(File src, File dest, Task task)
            throws Exception {
        // Only the encoding changes: channels, bit depth, rate and byte order are taken from the
        // source, and the result is written to dest with getFileType.
        AudioInputStream sourceStream = AudioSystem.getAudioInputStream(src);
        AudioFormat sourceFormat = sourceStream.getFormat();

        try {
            AudioSystem.write(convertStream(sourceStream,
                    sourceFormat.getChannels(),
                    sourceFormat.getSampleSizeInBits(),
                    sourceFormat.getSampleRate(),
                    sourceFormat.isBigEndian(),
                    getEncoding()),
                    getFileType(), dest);
        } finally {
            // The source stream is closed whether or not the conversion and write succeed.
            sourceStream.close();
        }
    }

    public String replaceExtension(String uri) {
        // Keeps the text up to and including the last '.', then appends getExtension(); e.g.
        // "a/b.wav" with extension "au" gives "a/b.au", and a name with no '.' yields just the
        // extension, since lastIndexOf returns -1.
        StringBuffer buf = new StringBuffer();

        log.debug(lookupStrings[5]);

        buf.append(uri.substring(
                0, uri.lastIndexOf('.') + 1));
        buf.append(getExtension());

        return buf.toString();
    }

    public AudioInputStream applyFormat(AudioInputStream in,
                                        AudioFormat format) throws Exception {
        // The base class returns in unchanged; convertStream falls back to this when both provider
        // attempts for the final encoding fail.
        return in;
    }

    public boolean supportsEncoding(AudioFormat.Encoding encoding) {
        // Tests equality with this converter's own encoding, so setEncoding must have run first.
        return getEncoding().equals(encoding);
    }

    public int getDurationMillis(AudioClip clip) {
        // -1 stands for a clip that is not ready.
        int rv = -1;

        if (clip.isReady()) {
            // Frames are divided by frames per second, multiplied by 1000 and truncated to int;
            // e.g. 88200 frames at 44100 fps gives 2000 ms.
            rv = (int) (((double) clip.getFrameCount() / clip.getFormat()
                                                             .getFrameRate()) * 1000);
        }

        return rv;
    }

    public AudioInputStream applyFormatOnly(AudioInputStream in,
                                            AudioFormat newFormat) throws Exception {
        // The base class returns in unchanged.
        return in;
    }

    public boolean isVBRStream(AudioInputStream in, AudioFileFormat targetFormat,
                               AudioFormat format) {
        // The base class reports every stream as not VBR.
        return false;
    }

    /** First step of decoding the obfuscated string constants. */
    private static char[] xorChars(String str) {
        char[] data = str.toCharArray();

        // Only a one-character string gets this extra XOR; a string of any other length passes to
        // xorString unchanged.
        if (data.length == 1) {
            data[0] ^= 0x4E;
        }

        return data;
    }

    /** Second step of decoding the obfuscated string constants. */
    private static String xorString(char[] data) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // same character maps differently at different positions.
        for (int loop = 0, length = data.length; loop < length; ++loop) {
            int key;
            switch (loop % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 78;
                    break;
            }
            data[loop] ^= key;
        }

        // The result is interned, so equal results share one String instance.
        return new String(data).intern();
    }
    
	/**
	 * Message fragments used by the log calls and exception texts above, indexed by position; no
	 * static initializer before this field reads it, so declaring it last does not leave it null
	 * when read.
	 */
	private static final String[] lookupStrings = new String[] {
			xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")) };
}
