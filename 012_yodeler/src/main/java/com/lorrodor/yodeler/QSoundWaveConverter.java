package com.lorrodor.yodeler;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

/**
 * Defines an audio converter that converts to WAVE format, holding signed or unsigned PCM.
 */
public class QSoundWaveConverter extends QSoundConverter
{
    /** File extension for wave */
    public final static String EXTENSION = "wav";
    /** Signed PCM encoding; callers compare encodings with it by reference */
    public final static AudioFormat.Encoding SIGNED_ENCODING =
        AudioFormat.Encoding.PCM_SIGNED;
    /** Unsigned PCM encoding; callers compare encodings with it by reference */
    public final static AudioFormat.Encoding UNSIGNED_ENCODING =
        AudioFormat.Encoding.PCM_UNSIGNED;
    /** File format type for wave sound */
    public static AudioFileFormat.Type FILE_FORMAT = null;

    static
    {
        FILE_FORMAT = QSoundUtilities.getFileType(EXTENSION);
    }

    /**
     * Constructor for a wave converter writing the given PCM encoding.
     * @param encoding SIGNED_ENCODING or UNSIGNED_ENCODING
     */
    public QSoundWaveConverter(AudioFormat.Encoding encoding)
    {
        super(true);
        setFormatType(FILE_FORMAT);
        setEncoding(encoding);
    }

    /**
     * Get the name of the converter.
     * @return converter name
     */
    public String getConverterName()
    {
        return "WaveFile";
    }
}
