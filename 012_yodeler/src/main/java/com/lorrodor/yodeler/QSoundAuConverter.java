/*
 * Sets up a QSoundConverter for AU output: it passes true to the base constructor, then sets the
 * file type found for the "au" extension and an "AU" encoding.
 */
package com.lorrodor.yodeler;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

//
// This is a class that converts files to SND
//
public final
class  QSoundAuConverter
    extends QSoundConverter
{
    
    
    //
    // Constants
    //
    public static final String  EXTENSION = "au";
   
    
    //
    // Variables
    //
    public static final   AudioFormat.Encoding  ENCODING = new  AudioFormat.Encoding("AU");
    
    public static         AudioFileFormat.Type  FILE_FORMAT = null;
    
    
    static
    {
        // Looked up once at class load through QSoundUtilities, before any constructor runs.
        FILE_FORMAT = QSoundUtilities.getFileType(EXTENSION);
    }


    public
    QSoundAuConverter()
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
        return("AuFile");
    }
}
