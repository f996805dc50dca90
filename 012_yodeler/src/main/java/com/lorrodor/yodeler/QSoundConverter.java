package com.lorrodor.yodeler;

import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.tritonus.sampled.convert.PCM2PCMConversionProvider;
import org.tritonus.sampled.convert.SampleRateConversionProvider;

/**
 * Sound format converter.  This abstract base class provides methods and utilities
 * to help with sound file conversion.  Classes which extend this class shall be
 * responsible for handling any enforcement of particular formats and parameters 
 * required by that format type (e.g. QMP3 requires a specific encoding, etc).
 * This base class is responsible for performing the general conversion between 
 * any two encodings which can be converted between using the PCM2PCMConversionProvider
 * and SampleRateConversionProvider class.
 */
public abstract class QSoundConverter
{
    private static PCM2PCMConversionProvider     pcmAudioConverter = new PCM2PCMConversionProvider();
    private static SampleRateConversionProvider  sampleRateAudioConverter = new SampleRateConversionProvider();

    private static float delta_ = 0.000000001f;

    private AudioFormat.Encoding encoding_;
    private AudioFileFormat.Type formatType_;
    private boolean saveEnabled;

    /**
     * Constructor
     */
    protected QSoundConverter(boolean saveable)
    {
        saveEnabled = saveable;
    }

    public abstract String getConverterName();

    public AudioFormat createAudioFormat(AudioFormat baseFormat)
    {
        AudioFormat format = new AudioFormat(
                encoding_,
                baseFormat.getSampleRate(),
                baseFormat.getSampleSizeInBits(),
                baseFormat.getChannels(),
                baseFormat.getFrameSize(),
                baseFormat.getFrameRate(),
                baseFormat.isBigEndian());
        return format;
    }

    public AudioFormat createConversionFormat(AudioFormat sourceFormat,
            int channels, int sampleSizeBits, float sampleRate, boolean bigEndian,
            AudioFormat.Encoding encoding)
    {
        // -1 for a number and null for the encoding mean that the value is taken from the source
        // format.
        int formatChannels  = (channels == -1) ? sourceFormat.getChannels() : channels;
        int formatBits      = (sampleSizeBits == -1) ? sourceFormat.getSampleSizeInBits() : sampleSizeBits;
        AudioFormat.Encoding formatEncoding = (null == encoding) ? sourceFormat.getEncoding() : encoding;
        float formatRate    = (sampleRate == -1.0f) ? sourceFormat.getSampleRate() : sampleRate;

        AudioFormat format = new AudioFormat(
                formatEncoding,
                formatRate,
                formatBits,
                formatChannels,
                formatChannels * ((formatBits + 7) / 8),
                formatRate,
                bigEndian);
        return format;
    }

    public byte[] convertAudioStreamToByteArray(AudioInputStream stream,
            int destChannels, int destSampleSizeBits, float destFrameRate, boolean destEndianness,
            AudioFormat.Encoding destEncoding)
            throws Exception
    {
        AudioInputStream intermediateStream = convertAudioStream(stream, destChannels,
                destSampleSizeBits, destFrameRate, destEndianness, destEncoding);
        byte[] resultBytes = QStreamUtilities.convertToByteArray(intermediateStream);

        return resultBytes;
    }

    public AudioInputStream convertAudioStream(AudioInputStream stream,
            int destChannels, int destSampleSizeBits, float destSampleRate, boolean destEndianness,
            AudioFormat.Encoding destEncoding)
            throws Exception
    {
        AudioFormat streamFormat = stream.getFormat();

        // Initialize any "don't care" settings to the base stream's settings.
        destChannels = (destChannels == -1) ? streamFormat.getChannels() : destChannels;
        destSampleSizeBits = (destSampleSizeBits == -1) ? streamFormat.getSampleSizeInBits() : destSampleSizeBits;
        destSampleRate = (destSampleRate == -1.0f) ? streamFormat.getSampleRate() : destSampleRate;

        // Encoding | Channels | SampleSizeBits | SampleRate | Endianness
        AudioFormat.Encoding  encoding = streamFormat.getEncoding();
        
        // Map the stream to PCM_SIGNED
        if ( !encoding.equals(AudioFormat.Encoding.PCM_SIGNED) )
        {
            stream = convertStream(AudioFormat.Encoding.PCM_SIGNED, stream);
            stream = rectifyStream(AudioFormat.Encoding.PCM_SIGNED, stream);
        }

        // Convert to the number of channels
        streamFormat = stream.getFormat();
        if (streamFormat.getChannels() != destChannels)
        {
            AudioFormat channelFormat = createConversionFormat(streamFormat,
                    destChannels, streamFormat.getSampleSizeInBits(),
                    streamFormat.getSampleRate(), streamFormat.isBigEndian(),
                    streamFormat.getEncoding());
            stream = convertStream(channelFormat, stream);
            stream = rectifyStream(streamFormat.getEncoding(), stream);
        }

        // Convert to the number of bits and endianness
        streamFormat = stream.getFormat();
        if (streamFormat.getSampleSizeInBits() != destSampleSizeBits ||
            streamFormat.isBigEndian() != destEndianness)
        {
            AudioFormat sizeFormat = createConversionFormat(streamFormat,
                    streamFormat.getChannels(), destSampleSizeBits,
                    streamFormat.getSampleRate(), destEndianness,
                    streamFormat.getEncoding());
            stream = convertStream(sizeFormat, stream);
            stream = rectifyStream(streamFormat.getEncoding(), stream);
        }

        // Convert to the desired sample rate
        streamFormat = stream.getFormat();
        // The sample rates are floats, so they count as equal when they are within delta_ of each
        // other.
        if (Math.abs(streamFormat.getSampleRate() - destSampleRate) > delta_)
        {
            AudioFormat rateFormat = createConversionFormat(streamFormat,
                    streamFormat.getChannels(), streamFormat.getSampleSizeInBits(),
                    destSampleRate, streamFormat.isBigEndian(),
                    streamFormat.getEncoding());
            stream = convertStream(rateFormat, stream);
            stream = rectifyStream(streamFormat.getEncoding(), stream);
        }

        // Convert to the desired encoding
        streamFormat = stream.getFormat();
        // Encodings are compared by reference here, so an equal encoding held in a different
        // object still goes through a conversion.
        if (streamFormat.getEncoding() != destEncoding)
        {
            AudioFormat encodingFormat = createConversionFormat(streamFormat,
                    streamFormat.getChannels(), streamFormat.getSampleSizeInBits(),
                    streamFormat.getSampleRate(), streamFormat.isBigEndian(),
                    destEncoding);
                    
            // Three routes are tried in turn: the full target format, then the encoding alone, and
            // last the subclass hook, which by default returns the stream unchanged and so does
            // not convert it.
            try
            {
                stream = convertStream(encodingFormat, stream);
            } catch (Exception ex1) {
                try
                {
                    stream = convertStream(destEncoding, stream);
                } catch (Exception ex2) {
                    stream = doEncodingSpecificConversion(stream, encodingFormat);
                }
            }

            stream = rectifyStream(destEncoding, stream);
        }

        return stream;
    }

    private AudioInputStream convertStream(AudioFormat.Encoding encoding,
            AudioInputStream stream)
            throws Exception
    {
        // The Tritonus providers are tried before the system-wide AudioSystem lookup.
        if ( pcmAudioConverter.isConversionSupported(encoding, stream.getFormat()) )
        {
            stream = pcmAudioConverter.getAudioInputStream(encoding, stream);
        } else if ( sampleRateAudioConverter.isConversionSupported(encoding, stream.getFormat()) ) {
            stream = sampleRateAudioConverter.getAudioInputStream(encoding, stream);
        } else if ( AudioSystem.isConversionSupported(encoding, stream.getFormat()) ) {
            stream = AudioSystem.getAudioInputStream(encoding, stream);
        } else {
            throw new UnsupportedOperationException("Unable to convert " + stream.getFormat() + " to " + encoding);
        }
        return stream;
    }

    private AudioInputStream convertStream(AudioFormat format,
            AudioInputStream stream)
            throws Exception
    {
        if ( pcmAudioConverter.isConversionSupported(format, stream.getFormat()) )
        {
            stream = pcmAudioConverter.getAudioInputStream(format, stream);
        } else if ( sampleRateAudioConverter.isConversionSupported(format, stream.getFormat()) ) {
            stream = sampleRateAudioConverter.getAudioInputStream(format, stream);
        } else if ( AudioSystem.isConversionSupported(format, stream.getFormat()) ) {
            stream = AudioSystem.getAudioInputStream(format, stream);
        } else {
            throw new UnsupportedOperationException("Unable to convert " + stream.getFormat() + " to " + format);
        }
        return stream;
    }

    /**
     * Hook which ensures that the given audio stream does not have any issues
     * which may plague playback or conversion.  Currently the stream is passed
     * through unchanged.
     * 
     * @param encoding  The desired encoding for the target stream.
     * @param stream    The raw stream.
     * @return  The properly handled stream.
     * 
     * @throws Exception
     */
    private AudioInputStream rectifyStream(AudioFormat.Encoding encoding,
            AudioInputStream stream)
            throws Exception
    {
        return stream;
    }
    
    public AudioFileFormat.Type getFormatType()
    {
        return formatType_;
    }

    protected void setFormatType(AudioFileFormat.Type formatType)
    {
        formatType_ = formatType;
    }

    public AudioFormat.Encoding getEncoding()
    {
        return encoding_;
    }

    protected void setEncoding(AudioFormat.Encoding encoding)
    {
        encoding_ = encoding;
    }
    
    public String getExtension()
    {
        return formatType_.getExtension();
    }

    private boolean checkConversionSupport(AudioFormat to, AudioFormat from)
    {
        return  (
                AudioSystem.isConversionSupported(to, from) ||
                pcmAudioConverter.isConversionSupported(to, from) ||
                sampleRateAudioConverter.isConversionSupported(to, from) );
    }

    /**
     * Method which returns information on whether or not the given sound file is
     * able to be converted into form represented by this converter.  An optimal
     * implementation of this method would trap for the frequently encountered
     * conversions and turn them in direct pass returns.  A convertable file will
     * be marked as allowed.  
     * 
     * In the case that the file check fails for direct conversion (e.g. MP3 to OGG),
     * a step conversion check is performed where use of the PCM conversion facility
     * will be tested (e.g. MP3 to PCM and then PCM to OGG).
     * 
     * @param source    File representing the sound to be converted.
     * @return  QConvertableInfo object containing the results of the test.
     */
    public QConvertableInfo getConvertableInfo(File source)
    {
        boolean result = false;
        try
        {
            AudioInputStream sourceStream = AudioSystem.getAudioInputStream(source);
            AudioFormat sourceFormat = sourceStream.getFormat();
            sourceStream.close();
            AudioFormat destFormat = createAudioFormat(sourceFormat);
    
            result = checkConversionSupport(destFormat, sourceFormat);
    
            // When there is no direct route, the check tries going through signed PCM in three
            // steps; each step has to be supported on its own.
            if ( !result )
            {
                QSoundConverter intermediary = QSoundManager.getInstance().findConverter(AudioFormat.Encoding.PCM_SIGNED);
                AudioFormat firstStepFormat = intermediary.createAudioFormat(sourceFormat);
                AudioFormat secondStepFormat = intermediary.createAudioFormat(destFormat);
                result = checkConversionSupport(firstStepFormat, sourceFormat) &&
                         checkConversionSupport(secondStepFormat, firstStepFormat) &&
                         checkConversionSupport(destFormat, secondStepFormat);
                
            }
        } catch (Exception ex) { }
        
        QConvertableInfo info = new QConvertableInfo(source, this);
        // The info is only marked when the result is true; otherwise it keeps whatever its
        // constructor sets.
        if (result)
        {
            info.setConvertable(result);
            info.setAllowed(true);
        }
        return info;
    }
    
    /**
     * Method which performs the work of converting the given file into the
     * format desired by the implementing class.  The method takes a source
     * file and does the necessary processing to create the destination file
     * in the appropriate format. 
     * 
     * @throws Exception
     */
    public void convert(File source, File destination)
        throws Exception
    {
        AudioInputStream stream = AudioSystem.getAudioInputStream(source);
        AudioInputStream destStream = null;
        try
        {
            // Obtain the base settings of the source stream
            AudioFormat format = stream.getFormat();

            // Channels, size, rate and byte order are kept from the source; only the encoding changes
            // to this converter's encoding.
            destStream = convertAudioStream(stream,
                    format.getChannels(), format.getSampleSizeInBits(),
                    format.getSampleRate(), format.isBigEndian(), 
                    getEncoding());

            AudioSystem.write(destStream, getFormatType(), destination);
        } finally {
            try
            {
                if (destStream != null)
                {
                    destStream.close();
                }
            } finally {
                stream.close();
            }
        }
    }
    
    /**
     * Method which replaces the extension of the file name with
     * the extension for the format this converter class represents.
     */
    public String updateFileName(String originalName)
    {
        StringBuffer updatedName = new StringBuffer();
        // With no dot in the name the index is -1, so the whole name is dropped and only the
        // extension is returned.
        int separatorIndex = originalName.lastIndexOf('.');
        updatedName.append(originalName.substring(0, separatorIndex + 1));
        updatedName.append(getExtension());
        
        return updatedName.toString();
    }
    
    public AudioInputStream doEncodingSpecificConversion(AudioInputStream stream, AudioFormat destFormat)
        throws Exception
    {
        return stream;
    }
    
    public boolean supportsEncoding(AudioFormat.Encoding encodingToTest)
    {
        return getEncoding().equals(encodingToTest);
    }

    /**
     * Method which determines the actual song length for the given sound data
     * represented by the format converter.
     *
     * @param data  The sound data we want to determine the length of.
     * @return  int representing the length of the sound in ms.
     */
    public int getSoundLength(QSoundData data)
    {
        // -1 marks data that is not valid.
        int result = -1;
        if (data.isValid())
        {
            // The length in ms is frames over frames per second times 1000, so 441000 frames at
            // 44100 Hz gives 10000 ms.
            result = (int)((double)data.getFrameLength() / data.getSoundFormat().getFrameRate() * 1000.0);
        }

        return result;
    }
    
    /**
     * Hook for processing the stream before it is written.  The base
     * implementation passes the source stream through unchanged.
     *
     * @param ais  The stream to be written.
     * @return  The stream to write.
     * @throws Exception If we have an error processing the stream.
     */
    public AudioInputStream doPreWriteProcessing(AudioInputStream ais, AudioFormat format)
        throws Exception
    {
        return ais;
    }
    
    /**
     * Method which determines whether or not the given stream represents a VBR 
     * encoded stream (such as VBR mp3).  The base implementation always
     * returns false.
     *
     * @param ais  The stream to test.
     * @return  true if the stream is VBR encoded.
     */
    public boolean isVBRStream(AudioInputStream ais, AudioFileFormat aff, AudioFormat af)
    {
        return false;
    }
}
