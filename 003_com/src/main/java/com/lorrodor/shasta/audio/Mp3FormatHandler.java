/*
 * Handles MPEG audio in four ways. It converts streams to MPEG layer 3 through the Tritonus LAME
 * provider, with AudioSystem as a fallback. It accepts three MPEG encodings as supported. It
 * estimates duration from a JLayer frame header, and it reads a VBR flag from Tritonus file-format
 * properties. applyFormatOnly first turns its input into 16-bit signed PCM and then calls
 * applyFormat, so on that path the encoder always receives PCM. The encodings, message fragments,
 * format name and file type all come from the static initializer.
 */
package com.lorrodor.shasta.audio;

import com.cyravik.flash.sound.MP3Frame;

import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.tritonus.sampled.convert.lame.Mp3LameFormatConversionProvider;
import org.tritonus.share.sampled.file.TAudioFileFormat;

/**
 * Format handler for <code>MPEG</code> file types
 *
 */
public class Mp3FormatHandler extends AudioConverter {
    
    /**
     * Mp3FormatHandler constructor
     */
    public Mp3FormatHandler() {
        super(true);
        super.setFileType(fileType);
        super.setEncoding(mp3Encoding);
    }
    
    /**
     * Return format name
     * 
     * @return format name
     */
    @Override
    public String getFormatName() {
        return strings[4];
    }
    
    /**
     * Convert inputstream to alternate format (overrides <code>AudioConverter</code>)
     * 
     * @param in
     * @param format
     * @return converted inputstream
     * @throws java.lang.Exception
     */
    @Override
    public AudioInputStream applyFormat(AudioInputStream in, AudioFormat format) throws Exception {
        AudioInputStream result = in;
        Mp3LameFormatConversionProvider provider = new Mp3LameFormatConversionProvider();
        if (null != provider) {
            try {
                // Three attempts in order: the LAME provider, then AudioSystem with the full
                // target format, then AudioSystem with only the target encoding, which lets it
                // choose the other parameters. An exception from the last attempt goes to the
                // caller.
                result = provider.getAudioInputStream(format, in);
            } catch (Exception e1) {
                try {
                    result = AudioSystem.getAudioInputStream(format, in);
                } catch (Exception e2) {
                    result = AudioSystem.getAudioInputStream(format.getEncoding(), in);
                }
            }
        } else {
            throw new UnsupportedOperationException(strings[3] + in.getFormat() + strings[1] + format + strings[2]);
        }
        return result;
    }
    
    /**
     * Check if supported (overrides <code>AudioConverter</code>)
     * 
     * @param encoding
     * @return true if supported
     */
    @Override
    public boolean supportsEncoding(AudioFormat.Encoding encoding) {
        // Any of the three MPEG encodings counts as supported, although the constructor registers
        // only mp3Encoding.
        return (mp3Encoding.equals(encoding) || mp2Encoding.equals(encoding) || mp1Encoding.equals(encoding));
    }
    
    @Override
    public int getDurationMillis(AudioClip clip) {
        // Stays 0 if any step throws or if available() reports NOT_SPECIFIED.
        int result = 0;
        try {
            AudioInputStream stream = clip.createStream();
            // A second stream from the clip feeds the Bitstream, so reading the header leaves the
            // first stream's byte count untouched.
            Bitstream bitstream = new Bitstream(clip.createStream());
            Header header = bitstream.readFrame();
            int mediaLength = stream.available();
            if (mediaLength != AudioSystem.NOT_SPECIFIED) {
                // total_ms scales the first frame's duration by the byte count, so the estimate
                // follows that frame's parameters.
                result = Math.round(header.total_ms(mediaLength));
            }
        } catch (Exception ignored) {
        }
        return result;
    }
    
    private AudioFormat buildMp3Format(AudioInputStream in, AudioFormat format) throws Exception {
        MP3Frame frame = MP3Frame.readFrame(in);
        int channels = frame.isStereo() ? 2 : 1;
        int sampleSize = frame.getBitRate() / frame.getSampleRate();
        float sampleRate = frame.getSampleRate();
        int frameSize = channels * ((sampleSize + 7) / 8);
        boolean bigEndian = format.isBigEndian();
        AudioFormat result = new AudioFormat(format.getEncoding(), sampleRate, sampleSize, channels, frameSize, sampleRate, bigEndian);
        return result;
    }
    
    @Override
    public AudioInputStream applyFormatOnly(AudioInputStream in, AudioFormat format) throws Exception {
        AudioFormat.Encoding encoding = format.getEncoding();
        // A target already in MPEG1L3 gets the input back unconverted.
        if (encoding.equals(Mp3LameFormatConversionProvider.MPEG1L3)) {
            return in;
        }
        // Builds 16-bit signed PCM at the target's rate and channel count; frame size is channels
        // × 2 bytes (stereo gives 4), the frame rate equals the sample rate, and byte order comes
        // from SoundClip.bigEndian.
        AudioFormat incoming = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, format.getChannels(), format.getChannels() * 2, format.getSampleRate(), SoundClip.bigEndian);
        AudioInputStream stream = AudioSystem.getAudioInputStream(incoming, in);
        // The MPEG1L3 target copies the PCM stream's channels, sample size, rate and byte order,
        // then goes through applyFormat's fallback chain.
        AudioFormat outgoing = withFormat(incoming, incoming.getChannels(), incoming.getSampleSizeInBits(), incoming.getSampleRate(), incoming.isBigEndian(), Mp3LameFormatConversionProvider.MPEG1L3);
        return applyFormat(stream, outgoing);
    }
    
    @Override
    public boolean isVBRStream(AudioInputStream ain, AudioFileFormat format, AudioFormat audio_format) {
        // Only Tritonus file formats carry a properties map; any other format, a null map, or a
        // value other than Boolean.TRUE under strings[0] gives false.
        if (format instanceof TAudioFileFormat) {
            Map properties = ((TAudioFileFormat)format).properties();
            if (null != properties) {
                return Boolean.TRUE.equals(properties.get(strings[0]));
            }
        }
        return false;
    }
    
    /**
     * Index 0 is the VBR property key, 1 to 3 are pieces of the unsupported-conversion message, 4
     * is the format name, and 5 to 7 name the three encodings.
     */
    private static final String[] strings = new String[8];
    
    private static Logger log;
    public static final String typeKey;
    public static AudioFileFormat.Type fileType;
    public static AudioFormat.Encoding mp3Encoding;
    private static AudioFormat.Encoding mp2Encoding;
    private static AudioFormat.Encoding mp1Encoding;
    static {
        typeKey = xorString(xorChars(""));
        strings[0] = xorString(xorChars(""));
        strings[1] = xorString(xorChars(""));
        strings[2] = xorString(xorChars(""));
        strings[3] = xorString(xorChars(""));
        strings[4] = xorString(xorChars(""));
        strings[5] = xorString(xorChars(""));
        strings[6] = xorString(xorChars(""));
        strings[7] = xorString(xorChars(""));
        log = LogManager.getLogger(xorString(xorChars("")));//$NON-NLS-1$
        mp3Encoding = new AudioFormat.Encoding(strings[7]);
        mp2Encoding = new AudioFormat.Encoding(strings[6]);
        mp1Encoding = new AudioFormat.Encoding(strings[5]);
        fileType = null;
        fileType = AudioUtils.findFileType(typeKey);
    }
    
    private static char[] xorChars(String value) {
        char[] data = value.toCharArray();
        // A single-character input gets one extra XOR; longer inputs are left for xorString.
        if (data.length == 1) data[0] = (char)(data[0] ^ 57);
        return data;
    }
    
    private static String xorString(char[] data) {
        char[] result = data;
        // The key for each char depends on index % 5; the passed array is rewritten in place and
        // the result interned.
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 118); break;
                case 1: b = (char)(b ^ 79); break;
                case 2: b = (char)(b ^ 82); break;
                case 3: b = (char)(b ^ 68); break;
                default: b = (char)(b ^ 57);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
}
