/*
 * Adapts MPEG layer-3 audio to the QSoundConverter framework. It recognises three MPEG layer-3
 * encoding names and converts streams through the Tritonus LAME provider, falling back to
 * AudioSystem. It estimates duration from the first frame header via JLayer's Bitstream and
 * reports VBR from Tritonus file properties. Before writing, doPreWriteProcessing turns any stream
 * not already in MPEG1L3 into 16-bit signed PCM and then into MPEG1L3 by way of
 * doEncodingSpecificConversion.
 */
package com.lorrodor.yodeler;

import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

import org.tritonus.sampled.convert.lame.Mp3LameFormatConversionProvider;
import org.tritonus.share.sampled.file.TAudioFileFormat;

/**
   This represents an MP3 converter.
*/
public final class QSoundMP3Converter
   extends QSoundConverter
{
   public static final String EXTENSION = "mp3";

   /**
    * MPEG-1 layer 3 is the main encoding; the MPEG-2 and MPEG-2.5 names below are accepted by
    * supportsEncoding as well.
    */
   public static AudioFormat.Encoding ENCODING = new AudioFormat.Encoding("MPEG1L3");
   private static AudioFormat.Encoding ALT_ENCODING_1 = new AudioFormat.Encoding("MPEG2L3");
   private static AudioFormat.Encoding ALT_ENCODING_2 = new AudioFormat.Encoding("MPEG2DOT5L3");
   public static AudioFileFormat.Type FILE_FORMAT = null;

   /**
    * FILE_FORMAT is looked up once when the class loads, before any constructor passes it to
    * setFormatType.
    */
   static
   {
      FILE_FORMAT = QSoundUtilities.getFileType(EXTENSION);
   }

   /**
      Constructs a QSoundMP3Converter object.
   */
   public QSoundMP3Converter()
   {
      super(true);
      setFormatType(FILE_FORMAT);
      setEncoding(ENCODING);
   }

   /**
      Returns the name of the converter.
      @return the name
   */
   @Override
   public String getConverterName()
   {
      return "MP3File";
   }

   @Override
   public String getExtension()
   {
      return EXTENSION;
   }

   /**
      Converts the stream to another format.
      @param stream the stream
      @param destFormat the format to convert to
      @return a new, converted stream
   */
   @Override
   public AudioInputStream doEncodingSpecificConversion(AudioInputStream stream,
                                                        AudioFormat      destFormat)
      throws Exception
   {
      AudioInputStream result = null;

      // MP3
      org.tritonus.sampled.convert.lame.Mp3LameFormatConversionProvider converter = new org.tritonus.sampled.convert.lame.Mp3LameFormatConversionProvider();
      if (null == converter)
      {
         throw new UnsupportedOperationException("Conversion from " + stream.getFormat() + " to " + destFormat + " not supported.");
      }

      // Three attempts in order: the LAME provider with the full destination format, then
      // AudioSystem with the full format, then AudioSystem with only the destination encoding,
      // leaving the other format values to the system. An exception from the last attempt reaches
      // the caller.
      try
      {
         result = converter.getAudioInputStream(destFormat, stream);
      }
      catch (Exception e)
      {
         try
         {
            result = AudioSystem.getAudioInputStream(destFormat, stream);
         }
         catch (Exception e2)
         {
            result = AudioSystem.getAudioInputStream(destFormat.getEncoding(), stream);
         }
      }

      return result;
   }

   /**
      Returns true if the encoding is supported.
      @return true or false
   */
   @Override
   public boolean supportsEncoding(AudioFormat.Encoding encodingToTest)
   {
      // Encoding.equals matches on the encoding name, so any Encoding instance named e.g. MPEG2L3
      // is accepted.
      return (ENCODING.equals(encodingToTest) ||
              ALT_ENCODING_1.equals(encodingToTest) ||
              ALT_ENCODING_2.equals(encodingToTest));
   }

   @Override
   public int getSoundLength(QSoundData data)
   {
      int milliseconds = 0;
      
      try
      {
         AudioInputStream ais = data.getAudioInputStream();
         // JLayer parses the first frame header, and total_ms estimates the duration from that
         // frame and a byte count. The byte count comes from available(), the number of bytes
         // readable without blocking.
         Bitstream bitstream = new Bitstream(data.getAudioInputStream()); 
         Header header = bitstream.readFrame(); 
         int mediaLength = ais.available(); 
         if (mediaLength != -1)
            milliseconds = Math.round(header.total_ms(mediaLength)); 
      }
      catch (Exception e)
      {
      }
      
      // Any failure, including no readable frame, leaves the length at 0.
      return milliseconds;
   }

   /**
      Does pre-processing of input stream.
      @param ais the input stream
      @param format the format of the stream
      @return a processed stream
   */
   @Override
   public AudioInputStream doPreWriteProcessing(AudioInputStream ais, 
                                                AudioFormat      format)
      throws Exception
   {
      // Streams already in MPEG1L3 pass through unchanged. Anything else is first decoded to
      // signed PCM at its own sample rate and channel count, using QSoundData's default sample
      // size and byte order, and then encoded to MPEG1L3.
      if (format.getEncoding().equals(Mp3LameFormatConversionProvider.MPEG1L3))
         return ais;

      {
         // Create the audio format we want to convert to
         AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
                                                    format.getSampleRate(), 
                                                    QSoundData.DEFAULT_SAMPLE_SIZE_IN_BITS, 
                                                    format.getChannels(), 
                                                    (format.getChannels() * 2), 
                                                    format.getSampleRate(), 
                                                    QSoundData.DEFAULT_ENDIANNESS);

         // Convert it
         AudioInputStream convertedStream = AudioSystem.getAudioInputStream(targetFormat, ais);

         // Create the conversion format
         AudioFormat conversionFormat = createConversionFormat(targetFormat, 
                                                               targetFormat.getChannels(),
                                                               targetFormat.getSampleSizeInBits(),
                                                               targetFormat.getSampleRate(),
                                                               targetFormat.isBigEndian(),
                                                               Mp3LameFormatConversionProvider.MPEG1L3);
            
         // Now finally convert it
         ais = doEncodingSpecificConversion(convertedStream, conversionFormat);
      }

      return ais;
   }

   @Override
   public boolean isVBRStream(AudioInputStream ais, 
                              AudioFileFormat  aff, 
                              AudioFormat      af)
   {
      // Only Tritonus file formats carry the property map; for any other AudioFileFormat, or a
      // null map, the stream is reported as not VBR.
      if (aff instanceof TAudioFileFormat)
      {
         Map<?, ?> properties = ((TAudioFileFormat)aff).properties();
         if (null != properties)
         {
            // The mp3.vbr value is cast straight to Boolean; a missing key counts as not
            // VBR.
            Boolean val = (Boolean) properties.get("mp3.vbr");
            return (null != val) && val.booleanValue();
         }
      }
        
      return false;
   }
}
