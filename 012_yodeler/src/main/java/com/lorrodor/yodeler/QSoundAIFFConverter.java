/*
 * Sets up a QSoundConverter for AIFF output: it passes true to the base constructor, then sets the
 * file type found for the "aif" extension and an "AIFF" encoding.
 */
package com.lorrodor.yodeler;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

//
// This is a class that converts files to Aiff files
//
public final
class  QSoundAIFFConverter
    extends QSoundConverter
{
    
    
    //
    // Constants
    //
    public static final String  EXTENSION = "aif";
   
    
    //
    // Variables
    //
    public static  AudioFormat.Encoding  ENCODING = new  AudioFormat.Encoding("AIFF");
    public static  AudioFileFormat.Type  FILE_FORMAT = null;
    
    
    static
    {
        // Looked up once at class load through QSoundUtilities, before any constructor runs.
        FILE_FORMAT = QSoundUtilities.getFileType(EXTENSION);
    }


    public
    QSoundAIFFConverter()
    {
        super(true);

        setFormatType(FILE_FORMAT);
        setEncoding(ENCODING);
    }


    @Override
    public
    String  getConverterName()
    {
        // A fixed label for this converter.
        return("AiffFile");
    }
}
