package com.lorrodor.yodeler;

import javax.sound.sampled.AudioFormat;

/**
 * Defines a raw signed PCM audio converter.
 */
public final class QSoundRawConverter extends QSoundWaveConverter
{
    /** File extension for raw */
    public final static String EXTENSION = "raw";

    /**
     * Default constructor for a PCM raw converter.
     */
    public QSoundRawConverter()
    {
        // Raw data shares the wave converter's signed PCM handling and differs only in the
        // extension reported.
        super(AudioFormat.Encoding.PCM_SIGNED);
    }

    /**
     * Get the file extension for the converter.
     * @return file extension for the converter
     */
    public String getExtension()
    {
        // Overriding the extension gives raw output a ".raw" name while the encoding stays signed
        // PCM.
        return EXTENSION;
    }
}
