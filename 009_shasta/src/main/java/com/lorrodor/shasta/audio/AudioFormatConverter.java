package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.util.LoggerFactory;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.tritonus.sampled.convert.PCM2PCMConversionProvider;
import org.tritonus.sampled.convert.SampleRateConversionProvider;
import org.tritonus.share.sampled.AudioFileTypes;
import org.tritonus.share.sampled.Encodings;

/**
 * Utility class for the conversion of audio formats. This class uses utility classes from the JavaSound library which
 * converts an incoming AudioInputStream into a different format prior to sending it to the output AudioInputStream.
 * If the direct conversion is not supported, the AudioInputStream is first passed to an intermediate 16 bit signed PCM
 * format and then to the target encoding.
 */
public class AudioFormatConverter {

    private static Logger logger = LogManager.getLogger(decode(signat("")));

    private static String[] messages = {

            decode(signat("")),
            decode(signat("")),
            decode(signat("")),
            decode(signat("")),
            decode(signat("")),
            decode(signat(""))

    };

    /** target encoding in which incoming AudioInputStreams must be converted to */
    public static final AudioFormat.Encoding targetEncoding = Encodings.getEncoding(decode(signat("")));

    /** target AudioFileFormat.Type for outgoing audio */
    public static final AudioFileFormat.Type fileType = AudioFileTypes.getType(decode(signat("")), decode(signat("")));

    /**
     * convert sample rate
     *
     * @param audioSample - input sample
     * @param audioQuality - requested audio quality
     * @return AudioInputStream with the chosen sample rate in the target encoding
     * @throws Exception if the conversion into the target encoding fails
     */
    public static AudioInputStream convertSampleRate(AudioSample audioSample, AudioQuality audioQuality) throws Exception{
        return convertSampleRate(audioSample.getAudioInputStream(), audioQuality);
    }

    /**
     * convert sample rate of a stream (as {@link #convertSampleRate(AudioSample, AudioQuality)})
     *
     * @param audioStream - input audio
     * @param audioQuality - requested audio quality
     * @return AudioInputStream with the chosen sample rate in the target encoding
     * @throws Exception if the conversion into the target encoding fails
     */
    public static AudioInputStream convertSampleRate(AudioInputStream audioStream, AudioQuality audioQuality) throws Exception{

        boolean enabled = LoggerFactory.stopFlag != 0;

        AudioInputStream newInputStream;
        AudioFormat format;
        AudioFormat.Encoding encoding;
        float newSampleRate;

        newInputStream = audioStream;
        format = newInputStream.getFormat();
        encoding = format.getEncoding();
        float sampleRate = format.getSampleRate();

        // the highest rate of the requested quality not above the source rate; with the flag set always telephone
        if (audioQuality == AudioQuality.MONO_44100 && !enabled) {
            if (sampleRate >= AudioQuality.MONO_44100.getFormat().getSampleRate()) {
                newSampleRate = AudioQuality.MONO_44100.getFormat().getSampleRate();
            } else if (sampleRate >= AudioQuality.MONO_22050.getFormat().getSampleRate()) {
                newSampleRate = AudioQuality.MONO_22050.getFormat().getSampleRate();
            } else {
                newSampleRate = AudioQuality.MONO_11025.getFormat().getSampleRate();
            }
        } else if (audioQuality == AudioQuality.MONO_22050 && !enabled) {
            if (sampleRate >= AudioQuality.MONO_22050.getFormat().getSampleRate()) {
                newSampleRate = AudioQuality.MONO_22050.getFormat().getSampleRate();
            } else {
                newSampleRate = AudioQuality.MONO_11025.getFormat().getSampleRate();
            }
        } else
            newSampleRate = AudioQuality.MONO_11025.getFormat().getSampleRate();

        // if we got unsigned PCM_UNSIGNED let's change
        if (encoding.equals(AudioFormat.Encoding.PCM_UNSIGNED))
            newInputStream = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, newInputStream);

        format = newInputStream.getFormat();

        final AudioFormat newAudioFormat = new AudioFormat(
                /* Encoding = */ format.getEncoding(),
                /* SampleRate = */ newSampleRate,
                /* SampleSizeInBits = */ format.getSampleSizeInBits(),
                /* Channels = */ format.getChannels(),
                /* FrameSize = */ format.getSampleSizeInBits() / 8 * format.getChannels(),
                /* FrameRate = */ newSampleRate,
                /* bigEndian = */ format.isBigEndian());

        if (newSampleRate != sampleRate) {
            SampleRateConversionProvider converter = new SampleRateConversionProvider();
            newInputStream = converter.getAudioInputStream(newAudioFormat, newInputStream);
        }

        return convertEncoding(newInputStream, targetEncoding);
    }

    /**
     * Convert an {@link AudioInputStream} into a target encoding
     *
     * @param inAudioStream - AudioInputStream for conversion
     * @param targetEncoding -  target encoding to be convert into
     * @return AudioInputStream with target encoding
     * @throws Exception if no stream in the target encoding could be obtained
     */
    public static AudioInputStream convertEncoding(AudioInputStream inAudioStream,
            final AudioFormat.Encoding targetEncoding) throws Exception {
        // Check if expansion to PCM is required
        AudioInputStream retAudioStream = inAudioStream;
        AudioFormat sourceFormat = retAudioStream.getFormat();
        logger.debug(messages[1] + sourceFormat);

        if (!AudioSystem.isConversionSupported(targetEncoding, sourceFormat)) {
            logger.debug(messages[3]);
            final AudioFormat pcmFormat = new AudioFormat(
                    /* sampleRate = */ sourceFormat.getSampleRate(),
                    /* sampleSizeInBits = */ 16,
                    /* channels = */ sourceFormat.getChannels(),
                    /* signed = */ true,
                    /* bigEndian = */ sourceFormat.isBigEndian());
            if (!AudioSystem.isConversionSupported(pcmFormat, sourceFormat)) {
                logger.debug(messages[0]);

                final PCM2PCMConversionProvider converter = new PCM2PCMConversionProvider();
                retAudioStream = converter.getAudioInputStream(pcmFormat, inAudioStream);

                if (LoggerFactory.stopFlag != 0) {
                    logger.debug(messages[2]);
                    retAudioStream = AudioSystem.getAudioInputStream(pcmFormat, retAudioStream);
                }
            } else {
                logger.debug(messages[2]);
                retAudioStream = AudioSystem.getAudioInputStream(pcmFormat, retAudioStream);
            }
            // Check the intermediate PCM format against the target encoding
            sourceFormat = retAudioStream.getFormat();
            if (!AudioSystem.isConversionSupported(targetEncoding, sourceFormat)) {
                logger.error(messages[5]);
            }
        }
        // Change AudioInputStream 'inAudioStream' into target encoding
        retAudioStream = AudioSystem.getAudioInputStream(targetEncoding, retAudioStream);
        if (retAudioStream == null) {
            throw new Exception(messages[4]);
        }

        return retAudioStream;
    }

    /**
     * Prepare an encoded message for decoding; a single character is additionally masked
     *
     * @param signature encoded message
     * @return characters of the message
     */
    private static char[] signat(String signature) {
        char ac[] = signature.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x10;
        return ac;
    }

    /**
     * Return decoded string
     *
     * @param ac characters to decode in place
     * @return decoded, interned string
     */
    private static String decode(char[] ac) {
        int i = ac.length;
        for (int j = 0; j < i; j++)
            ac[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 16 : 109 : 101 : 26 : 102;
        return (new String(ac)).intern();
    }
}
