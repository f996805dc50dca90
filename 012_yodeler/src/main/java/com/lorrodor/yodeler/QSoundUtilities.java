package com.lorrodor.yodeler;

import com.lorrodor.yodeler.util.QFileUtilities;
import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Contains Static References to some of the more commonly used
 * functions for sound data.
 */
public final class QSoundUtilities
{
    private static Logger logger_ = LogManager.getLogger(QSoundUtilities.class);

    /**
     * This takes a sound source file and takes one of two paths:
     * 
     * The reconvert flag is false and the file is already in MP3 format
     *    In this case we simply open an InputStream from the file and return.
     *    We don't do anything else.
     * 
     * The reconvert flag is true or the file is not already in MP3 format
     *    In this case we convert the file to an mp3 file of the same name
     *    in a temporary folder, then we create an InputStream for that
     *    file.
     * 
     * @param soundFile The source sound file.
     * @param format The output format of the converted sound.
     * @param reconvertMp3Files Flag whether to cause a reconversion even if the file is already MP3 encoded.
     */
    public static InputStream getMp3InputStream(File soundFile, AudioFormat format, boolean reconvertMp3Files) throws Exception
    {
        if (!reconvertMp3Files)
        {
            // The extension match is case-insensitive, so "MP3" is also passed through
            // unconverted.
            if (QFileUtilities.getExtension(soundFile).compareToIgnoreCase("mp3") == 0)
            {
                return new BufferedInputStream(new FileInputStream(soundFile));
            }
        }
        
        // This is just a static folder where we store our converted mp3 files
        File tempDir = new File(System.getProperty("java.io.tmpdir"), "SampleCo" + File.separator + "Yodeler");
        if (!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        
        // Create our file to contain the converted mp3
        File convertedFile = new File(tempDir, soundFile.getName());
        if (convertedFile.exists())
        {
            // Any earlier copy is removed before conversion so the output is always written fresh.
            convertedFile.delete();
        }
                
        // Convert the file
        convertToMp3(soundFile, convertedFile, format);

        return new BufferedInputStream(new FileInputStream(convertedFile));
    }

    /**
     * Converts a sound file to an mp3 file.
     * 
     * @param file Source sound file
     * @param toFile Converted destination file
     * @param format The output format of the sound file
     * @throws Exception
     */
    public static void convertToMp3(File file, File toFile, AudioFormat format) throws Exception
    {
        logger_.debug("Convert to MP3: " + file);
        QSoundData data = new QSoundData();
        data.read(file);
        // The output format comes from the MP3 converter, which derives it from the requested
        // format.
        AudioFormat mp3Format = QSoundManager.getInstance().findConverter(QSoundMP3Converter.ENCODING).createAudioFormat(format);
        data.convert(mp3Format);
        data.write(toFile);                        
    }
    
    /**
     * Compares the two sound formats for differences.  Encoding, channels,
     * frame rate, frame size, sample rate and sample size are compared;
     * endianness is not.
     * 
     * @param left input Format 
     * @param right input format
     * @return boolean for equality
     */
    public static boolean areAudioFormatsEqual(AudioFormat left, AudioFormat right)
    {
        boolean result = left.getEncoding().equals(right.getEncoding());
        result = result && left.getChannels() == right.getChannels(); 
        result = result && left.getFrameRate() == right.getFrameRate(); 
        result = result && left.getFrameSize() == right.getFrameSize(); 
        result = result && Float.compare(left.getSampleRate(), right.getSampleRate()) == 0;
        result = result && left.getSampleSizeInBits() == right.getSampleSizeInBits(); 
        
        return result;
    }
    

    /**
     * This method will return the type of file to which this extension
     * corresponds.
     */
    public static AudioFileFormat.Type getFileType(String extension)
    {
        AudioFileFormat.Type[] fileTypes = AudioSystem.getAudioFileTypes();
        AudioFileFormat.Type returnType = null;
        for (AudioFileFormat.Type t: fileTypes)
        {
            if (t.getExtension().equalsIgnoreCase(extension))
            {
                returnType = t;
                break;
            }
        }
       
        return returnType; 
    }
   
    /**
     * This method will return the type of file to which this file extension
     * corresponds.
     */
    public static AudioFileFormat.Type getFileTypeFromFileName(String fileName)
    {
        int separatorIndex = fileName.lastIndexOf('.');
        // With no dot, the whole name is used as the extension; a trailing dot gives an empty
        // extension.
        separatorIndex = ((-1 == separatorIndex) ? 0 : separatorIndex+1);
        String extension = fileName.substring(separatorIndex);
        AudioFileFormat.Type result = getFileType(extension);
        return result;
    }

    /**
     * Creates an InputStream that stores the contents of the audio data
     * in memory.  The data is not copied, just stored.
     * 
     * @param data the raw data to be installed into an audio stream.
     * @param format the format of the data
     * @param frameLen What is the length of the audio stream.
     * 
     * @return an audio stream over the audio data.
     */
    public static AudioInputStream getAudioInputStreamFromByteArray(byte[] data, AudioFormat format, long frameLen)
    {
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        return new AudioInputStream(bin, format, frameLen);
    }

    /**
     * Converts the AudioInputStream into a file according to the 
     * AudioFileFormat.Type.  This method will first get the 
     * AudioFileFormat.Type based on the encoding of the AudioFormat.
     * 
     * @param ais the raw data to be converted and written out.
     * @param format the format of the data
     * @param dest the file to write the data.
     */
    public static void writeStreamToFile(AudioInputStream ais, AudioFormat format, File dest) throws Exception
    {
        AudioFileFormat.Type fileType = QSoundManager.getInstance().getFileFormatType(format.getEncoding());
        
        if (null != ais)
        {        
            if (null != fileType)
            {
                QSoundConverter converter = QSoundManager.getInstance().findConverter(format.getEncoding());
                ais = converter.doPreWriteProcessing(ais, format);
                
                // create temporary file so we can do the lower level conversions
                // required during writing out to the file.
                File tmpFile = File.createTempFile("vb5", fileType.getExtension());
                // Now get this stream written out to File
                AudioSystem.write(ais, fileType, tmpFile);
                
                // Hmm, now we have to write the file to the destination
                FileInputStream fis = new FileInputStream(tmpFile);
                try
                {
                    QFileUtilities.copyFileFromStream(fis, dest);
                }
                finally
                {
                    QStreamUtilities.closeInputStream(fis);
                    tmpFile.delete();
                }
            }
        }
    }
   
    /**
     * Reads in the audio file and returns an AudioInputStream with an
     * underlying in-memory buffer containing the data from
     * the audio file.
     * 
     * @param file the file to read in.
     * 
     * @return AudioInputStream containing the contents of data from the file.
     */
    public static AudioInputStream getAudioInputStreamFromFile(File file) throws Exception
    {
        AudioInputStream ais = null;

        InputStream in = null;
        try
        {
            // Read the file format from the incoming file first
            in = new BufferedInputStream(new FileInputStream(file));
            // Reads the file header through the buffered stream before that same stream is handed
            // on for ID3 removal.
            AudioFileFormat aff = AudioSystem.getAudioFileFormat(in);
            AudioFormat aisFormat = aff.getFormat();

            // use an InputStream that strips ID3 tags
            ByteArrayInputStream soundStream = QStreamUtilities.convertToByteArrayInputStream(new QSoundID3RemovalStream(in));

            // convert the file into a useable audio stream
            ais = AudioSystem.getAudioInputStream(soundStream);

            // convert again if the file contains a VBR stream
            QSoundConverter converter = QSoundManager.getInstance().findConverter(aisFormat.getEncoding());            
            // VBR streams are decoded to 16-bit little-endian at the source sample rate; a frame
            // is 2 bytes per channel.
            if (converter.isVBRStream(ais, aff, aisFormat))
            {
                AudioFormat decodedFormat = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    aisFormat.getSampleRate(),
                    QSoundData.DEFAULT_SAMPLE_SIZE_IN_BITS, aisFormat.getChannels(),
                    aisFormat.getChannels() * 2,
                    aisFormat.getSampleRate(),
                    false);
                
                // Since this AudioInputStream is read-only, we
                // can get away with reusing the same reference.
                ais = AudioSystem.getAudioInputStream(decodedFormat, ais);
            }
        }
        finally
        {
            QStreamUtilities.closeInputStream(in);
        }
        
        return ais;
    }
    
    /**
     * Converts the source audio file into a data line compatible format
     * and loads it into a sound clip
     * 
     * @param soundFile The source audio file
     * 
     * @return the opened sound clip 
     */
    public static Clip loadSoundClip(File soundFile) throws Exception
    {
        Clip clip = null;
        try
        {
            // Read the data into our own sound data for conversion
            QSoundData soundData = new QSoundData();
            soundData.read(soundFile);

            AudioFormat sourceFormat = soundData.getSoundFormat();
            
            AudioFormat targetFormat = new AudioFormat(
                AudioFormat.Encoding.PCM_SIGNED,
                sourceFormat.getSampleRate(),
                QSoundData.DEFAULT_SAMPLE_SIZE_IN_BITS,
                sourceFormat.getChannels(),
                sourceFormat.getChannels() * 2,
                sourceFormat.getSampleRate(),
                QSoundData.DEFAULT_ENDIANNESS);
            
            AudioInputStream playbackStream = soundData.getConversionStream(targetFormat);

            // A negative frame length means the length is unknown, so it is taken from the sound
            // data, or else estimated from its length in ms.
            long frameCount = playbackStream.getFrameLength();
            if (0 > frameCount)
            {
                frameCount = soundData.getFrameLength();
                if (0 > frameCount)
                {
                    // Milliseconds × frames per second / 1000, e.g. 2500 ms at 44100 fps gives
                    // 110250 frames.
                    frameCount = Math.round(soundData.getSoundLength() * targetFormat.getFrameRate() / 1000.0f);
                }
            }
            
            // calculate how big the audio bytes our playback clip needs to be
            long bufferLen = frameCount * targetFormat.getFrameSize();
            // Checked before the int cast, since DataLine.Info takes the buffer size as an int.
            if (bufferLen > Integer.MAX_VALUE)
            {
                logger_.error("File size is too large to process as a sound clip.");
                throw new LineUnavailableException("Unable to process audio file as a sound clip.");
            }
            
            // check that the data-line supports it
            DataLine.Info info = new DataLine.Info(Clip.class, targetFormat, (int)bufferLen);
            if (!AudioSystem.isLineSupported(info))
            {
                logger_.error("Sound format (" + targetFormat + ") is not supported for playback as a a sound clip.");
                throw new LineUnavailableException("Unable to play sound format as a sound clip : " + targetFormat);
            }
            
            // open the sound clip and set it to start from the beginning.
            clip = (Clip)AudioSystem.getLine(info);
            clip.open(playbackStream);
            clip.setFramePosition(0);
    
            return clip;
        }
        catch (Throwable t)
        {
            // cleanup the data line before re-throwing the exception
            if (clip != null)
            {
                clip.stop();
                clip.close();
                clip = null;
            }
            
            // Re-throw as an Exception, wrapping non-Exception throwables
            Exception ex = null;
            if (t instanceof Exception)
            {
                ex = (Exception)t;
            }
            else
            {
                // Errors such as OutOfMemoryError are wrapped so the method can keep its throws
                // Exception signature.
                ex = new Exception(t);
            }
            
            throw ex;
        }
    }

}
