package com.lorrodor.yodeler;

import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Sound Abstraction which contains the bytes for a segment of sound encoding those bytes in a common
 * format.
 */
public final class QSoundData implements Cloneable
{
    static final Logger logger_ = LogManager.getLogger(QSoundData.class);

    public static final long UNDEFINED = -1;

    public static final int DEFAULT_SAMPLE_SIZE_IN_BITS = 16;
    public static boolean DEFAULT_ENDIANNESS = false;

    /** Sound data. */
    private byte[] soundBytes_;

    /** Audio format for this sound data. */
    private AudioFormat soundFormat_;

    /** Sound Length. */
    private long frameLength_;

    /**
     * Default constructor.
     */
    public QSoundData()
    {
        soundFormat_ = null;
        soundBytes_ = null;
        frameLength_ = UNDEFINED;
    }

    /**
     * Constructor.
     * 
     * @param data
     *            Sound data.
     * @param format
     *            Sound format.
     */
    public QSoundData(byte[] data, AudioFormat format)
    {
        soundBytes_ = data;
        soundFormat_ = format;
        frameLength_ = calculateFrameLength();
    }

    /**
     * Read a sound file.
     * 
     * @param file
     *            File from which to read a sound stream.
     */
    public void read(File file) throws Exception
    {
        InputStream in = null;
        try
        {
            // Convert file to buffered stream.
            in = new BufferedInputStream(new FileInputStream(file));
            read(in);
        }
        finally
        {
            QStreamUtilities.closeInputStream(in);
        }
    }

    /**
     * Read a sound from a stream.
     * 
     * @param in
     *            Input stream.
     * @throws Exception
     *             On any I/O error.
     */
    public void read(InputStream in) throws Exception
    {
        // File format reader.
        AudioFileFormat aff = AudioSystem.getAudioFileFormat(in);
        // The source format is captured before the stream is stripped and decoded, so soundFormat_
        // records the file's own encoding rather than any decoded one.
        AudioFormat aisFormat = aff.getFormat();
        // Acquire a stream without any ID3 tags.
        InputStream nonID3StrippedStream = new QSoundID3RemovalStream(in);
        // Convert the stream to a byte array.
        java.io.ByteArrayInputStream soundStream =
                QStreamUtilities.convertToByteArrayInputStream(nonID3StrippedStream);
        // The bytes are buffered in memory first so the format can be detected again on a stream
        // that is independent of the caller's stream.
        AudioInputStream ais = AudioSystem.getAudioInputStream(soundStream);
        // Find a decoder.
        QSoundConverter converter =
                QSoundManager.getInstance().findConverter(aisFormat.getEncoding());

        // A stream the converter reports as variable bit rate is decoded to 16-bit little-endian
        // samples. Frame size is channels times bytes per sample, so stereo gives 2 * (16 / 8) = 4
        // bytes.
        if (converter.isVBRStream(ais, aff, aisFormat))
        {
            AudioFormat decodedFormat =
                    new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, aisFormat.getSampleRate(),
                            DEFAULT_SAMPLE_SIZE_IN_BITS, aisFormat.getChannels(), aisFormat
                                    .getChannels()
                                    * (DEFAULT_SAMPLE_SIZE_IN_BITS / 8), aisFormat.getSampleRate(),
                            false);
            ais = AudioSystem.getAudioInputStream(decodedFormat, ais);
        }
        // An object that already holds sound only accepts new data in an equal format. Otherwise
        // the call returns silently and keeps the old bytes.
        boolean loadingIsValid =
                !isValid() || (isValid() && QSoundUtilities
                        .areAudioFormatsEqual(aisFormat, soundFormat_));
        if (loadingIsValid)
        {
            // Convert to Audio Byte Stream.
            soundBytes_ = QStreamUtilities.convertToByteArray(ais, false);
            soundFormat_ = aisFormat;
            // The frame length comes from the stream, not from calculateFrameLength, so it can be
            // UNDEFINED (-1) when the stream reports an unknown length.
            frameLength_ = ais.getFrameLength();
        }
    }

    /**
     * Write this sound to a file.
     * 
     * @param file
     *            File to which to write this sound.
     */
    public void write(File file) throws Exception
    {
        OutputStream out = null;
        try
        {
            // Convert file to buffered stream.
            out = new BufferedOutputStream(new FileOutputStream(file));
            write(out);
        }
        finally
        {
            QStreamUtilities.closeOutputStream(out);
        }
    }

    /**
     * Write this sound to a stream.
     * 
     * @param out
     *            Output stream.
     * @throws Exception
     *             On any I/O error.
     */
    public void write(OutputStream out) throws Exception
    {
        if (isValid())
        {
            // Acquire an input stream.
            AudioInputStream ais = getAudioInputStream();
            // Grab the appropriate file format type for this data.
            AudioFileFormat.Type afft =
                    QSoundManager.getInstance().getFileFormatType(soundFormat_.getEncoding());
            // Nothing is written when either the stream or the file type is missing, so the output
            // stays empty without any error.
            if ((null != ais) && (null != afft))
            {
                // Find a decoder.
                QSoundConverter converter =
                        QSoundManager.getInstance().findConverter(soundFormat_.getEncoding());
                ais = converter.doPreWriteProcessing(ais, soundFormat_);
                // Read the input stream.
                InputStream in = null;
                File tmpFile = null;
                try
                {
                    // Create a temporary file.
                    tmpFile = File.createTempFile("vb5", afft.getExtension());
                    // Write out the file.
                    AudioSystem.write(ais, afft, tmpFile);
                    in = new BufferedInputStream(new FileInputStream(tmpFile));
                    // Copy this input stream to the output stream.
                    QStreamUtilities.copyStream(in, out);
                }
                finally
                {
                    QStreamUtilities.closeInputStream(in);
                    if (null != tmpFile)
                    {
                        tmpFile.delete();
                    }
                }
            }
        }
    }

    /**
     * @see java.lang.Object#equals(Object).
     * @param obj
     *            Sound object to which to compare this sound object.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Null check
        if (null == obj)
        {
            return false;
        }
        // Identity check
        if (super.equals(obj))
        {
            return true;
        }
        // Cast to another data object.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        QSoundData that = (QSoundData) obj;
        // Do the formats match?
        if (!QSoundUtilities.areAudioFormatsEqual(soundFormat_, that.soundFormat_))
        {
            return false;
        }
        // Do the frame lengths match?
        if (frameLength_ != that.frameLength_)
        {
            return false;
        }
        // Do the bytes match?
        if (soundBytes_.length != that.soundBytes_.length)
        {
            return false;
        }
        int thatbyte = 0;
        for (byte thisbyte : soundBytes_)
        {
            if (thisbyte != that.soundBytes_[thatbyte++])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        QSoundData clone = null;
        try
        {
            // Shallow copy all the simple fields.
            clone = (QSoundData) super.clone();
            // Deep copy the nested objects.
            if (null != soundBytes_)
            {
                byte[] cloneSoundBytes = new byte[soundBytes_.length];
                System.arraycopy(soundBytes_, 0, cloneSoundBytes, 0, soundBytes_.length);
                clone.soundBytes_ = cloneSoundBytes;
            }
        }
        catch (CloneNotSupportedException e)
        {
        }
        // This can return null only if super.clone fails, which cannot happen because the class
        // implements Cloneable.
        return clone;
    }

    /**
     * Is this data valid?
     * 
     * @return True if this is sound data is valid, false otherwise.
     */
    public boolean isValid()
    {
        if (null == getRawBytes())
        {
            return false;
        }
        if (null == soundFormat_)
        {
            return false;
        }
        return true;
    }

    /**
     * Convert to a new format.
     * 
     * @param newFormat
     *            New Audio Format.
     * @return This sound object.
     */
    public QSoundData convert(AudioFormat newFormat) throws Exception
    {
        // Acquire a conversion stream.
        QSoundConverter converter =
                QSoundManager.getInstance().findConverter(newFormat.getEncoding());
        if (null != converter)
        {
            // frameLength_ is recomputed after the conversion from the new bytes and format.
            soundBytes_ =
                    converter.convertAudioStreamToByteArray(this.getAudioInputStream(), newFormat
                            .getChannels(), newFormat.getSampleSizeInBits(),
                            newFormat.getFrameRate(), newFormat.isBigEndian(), newFormat
                                    .getEncoding());
            soundFormat_ = newFormat;
            frameLength_ = calculateFrameLength();
        }
        else
        {
            throw new UnsupportedOperationException("Unable to convert from : " + soundFormat_
                    + " to " + newFormat);
        }
        return this;
    }

    /**
     * Acquire a conversion stream for a requested audio format.
     * 
     * @param targetFormat
     *            Audio format requested.
     * @return Audio stream transformed to the desired format.
     * @throws Exception
     *             Unsupported format
     */
    public AudioInputStream getConversionStream(AudioFormat targetFormat) throws Exception
    {
        // Acquire a converter.
        QSoundConverter converter =
                QSoundManager.getInstance().findConverter(targetFormat.getEncoding());
        if (null == converter)
        {
            throw new UnsupportedOperationException("Unable to read sound data of format : "
                    + soundFormat_ + " as : " + targetFormat);
        }
        // Acquire a stream.
        AudioInputStream result =
                converter.convertAudioStream(this.getAudioInputStream(), targetFormat.getChannels(),
                        targetFormat.getSampleSizeInBits(), targetFormat.getFrameRate(),
                        targetFormat.isBigEndian(), targetFormat.getEncoding());
        return result;
    }

    /**
     * Acquire the audio stream.
     * 
     * @return Audio stream.
     * @throws Exception
     *             On any I/O error.
     */
    public AudioInputStream getAudioStream() throws Exception
    {
        // This parses the raw bytes as a complete audio file. Bytes that hold only decoded samples
        // with no header are not recognized by this method.
        ByteArrayInputStream bais = new ByteArrayInputStream(getRawBytes());
        return AudioSystem.getAudioInputStream(bais);
    }

    /**
     * @return Sound encoding.
     */
    public String getEncoding()
    {
        String result = null;
        if (null != soundFormat_)
        {
            result = soundFormat_.getEncoding().toString();
        }
        return result;
    }

    /**
     * @return Sound sample rate.
     */
    public float getSampleRate()
    {
        float result = -1f;
        if (null != soundFormat_)
        {
            result = soundFormat_.getSampleRate();
        }
        return result;
    }

    /**
     * @return Sound bits per sample
     */
    public int getSampleSizeInBits()
    {
        int result = -1;
        if (null != soundFormat_)
        {
            result = soundFormat_.getSampleSizeInBits();
        }
        return result;
    }

    /**
     * @return Sound channels.
     */
    public int getChannels()
    {
        int result = -1;
        if (null != soundFormat_)
        {
            result = soundFormat_.getChannels();
        }
        return result;
    }

    /**
     * @return Sound frame size.
     */
    public int getFrameSize()
    {
        int result = -1;
        if (null != soundFormat_)
        {
            result = soundFormat_.getFrameSize();
        }
        return result;
    }

    /**
     * @return Sound frame rate.
     */
    public float getFrameRate()
    {
        float result = -1f;
        if (null != soundFormat_)
        {
            result = soundFormat_.getFrameRate();
        }
        return result;
    }

    /**
     * @return True if the sound format is big endian, false otherwise.
     */
    public boolean isBigEndian()
    {
        boolean result = false;
        if (null != soundFormat_)
        {
            result = soundFormat_.isBigEndian();
        }
        return result;
    }

    /**
     * @return Sound segment frame length.
     */
    public long getFrameLength()
    {
        return frameLength_;
    }

    /**
     * @return Number of milliseconds in the sound segment.
     */
    public int getSoundLength()
    {
        int result = -1;
        if (isValid())
        {
            try
            {
                AudioFileFormat audioFileFormat =
                        AudioSystem.getAudioFileFormat(getAudioInputStream());
                Map<String, Object> properties = audioFileFormat.properties();
                Long duration = (Long) properties.get("duration");
                // The duration property is in microseconds, so dividing by 1000 gives
                // milliseconds, not seconds. For example, 5,000,000 becomes 5000.
                result = (int) (duration / 1000);
            }
            catch (Exception e)
            {
                // If we failed to acquire the sound length using the audio format
                // implementation, fall back on our converters.
                QSoundConverter converter =
                        QSoundManager.getInstance().findConverter(soundFormat_.getEncoding());
                result = converter.getSoundLength(this);
            }
        }
        return result;
    }

    /**
     * @return Byte array of sound data.
     */
    public byte[] getRawBytes()
    {
        return soundBytes_;
    }

    /**
     * @return Sound format.
     */
    public AudioFormat getSoundFormat()
    {
        return soundFormat_;
    }

    /**
     * @return Extension for this data.
     */
    public String getExtension()
    {
        // This throws NullPointerException when no format is set or when no converter exists for
        // the encoding.
        return QSoundManager.getInstance().findConverter(soundFormat_.getEncoding()).getExtension();
    }

    /**
     * @return Frame length for this sound data.
     */
    private long calculateFrameLength()
    {
        long result = UNDEFINED;
        if ((null != soundBytes_) && (null != soundFormat_))
        {
            // Integer division drops any trailing partial frame. For example, 10 bytes with a
            // frame size of 4 gives 2 frames.
            result = soundBytes_.length / soundFormat_.getFrameSize();
        }
        return result;
    }

    /**
     * Acquire an audio input stream for this sound data.
     * 
     * @return Audio input stream.
     */
    protected AudioInputStream getAudioInputStream()
    {
        AudioInputStream result = null;
        if (isValid())
        {
            result =
                    QSoundUtilities.getAudioInputStreamFromByteArray(soundBytes_, soundFormat_,
                            getFrameLength());
        }
        return result;
    }
}
