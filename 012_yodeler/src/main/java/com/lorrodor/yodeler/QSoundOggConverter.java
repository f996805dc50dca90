package com.lorrodor.yodeler;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

/**
 * Defines an audio converter that converts to OGG format
 */
public final class QSoundOggConverter extends QSoundConverter
{
    /** File extension for ogg */
    public final static String EXTENSION = "ogg";
    /** Encoding for OGG format */
    public static AudioFormat.Encoding ENCODING =
        new AudioFormat.Encoding("VORBIS");
    /** File format type for ogg sound */
    public static AudioFileFormat.Type FILE_FORMAT = null;

    /**
     * The file type is looked up once at class load; if no type is registered for "ogg",
     * FILE_FORMAT stays null.
     */
    static
    {
        FILE_FORMAT = QSoundUtilities.getFileType(EXTENSION);
    }
        
    /**
     * Default constructor
     */
    public QSoundOggConverter()
    {
        // The meaning of the boolean flag is defined by QSoundConverter.
        super(true);
        setFormatType(FILE_FORMAT);
        setEncoding(ENCODING);
    }

    /**
     * Get the name of the converter.
     * @return converter name
     */
    public String getConverterName()
    {
        return "OggVorbisFile";
    }

    public String getExtension()
    {
        return EXTENSION;
    }
}
