/*
 * Holds one sampled audio resource as raw frame bytes plus the AudioFormat that describes them.
 * The bytes can come from a file, from a stream, or lazily from a parent ZipArchive entry through
 * getData. loadFile expands µ-law and A-law input to signed little-endian PCM before buffering, so
 * after loading, the stored bytes match the stored format. saveStream rewrites the bytes as WAVE,
 * AU or AIFF, chosen from the default extension. The checksum, the playable Clip and the
 * attributes written by writeItem all derive from the same buffer. close drops that buffer, so
 * when the parent is a ZipArchive the next getData reloads it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.audio.AudioFormatRegistry;

public class AudioSample extends BaseNode
{
    private static Logger log;
    
    /**
     * Attribute names under which writeItem stores and readItem restores the checksum, the format
     * fields and the frame count; their values are assigned in the static initializer.
     */
    public static final String CHECKSUM_ATTR;
    public static final String ENCODING_ATTR;
    public static final String SAMPLE_RATE_ATTR;
    public static final String SAMPLE_SIZE_ATTR;
    public static final String CHANNELS_ATTR;
    public static final String FRAME_SIZE_ATTR;
    public static final String FRAME_RATE_ATTR;
    public static final String BIG_ENDIAN_ATTR;
    public static final String FRAME_COUNT_ATTR;
    
    /**
     * CRC-32 of the audio bytes, filled lazily by getChecksum or restored by readItem; zero means
     * not yet computed.
     */
    private long checksum;
    /**
     * Raw frame bytes in the layout described by format; null until loaded and set back to null by
     * close.
     */
    private byte[] audioData = null;
    /**
     * Playback line created on first getClip and cached from then on.
     */
    private Clip clip = null;
    private AudioFormat format;
    /**
     * Frame count measured by loadFile and persisted as an attribute; saveStream and
     * getAudioInputStream derive their own length from the byte count instead.
     */
    private int frameCount; 
    
    public AudioSample()
    {
    }
    
    
    /**
     * Keeps the given array reference as the audio buffer; frameCount stays zero and the checksum
     * is computed on demand.
     */
    public AudioSample( byte[] inAudioData, AudioFormat inFormat )
    {
        this.audioData = inAudioData;
        this.format = inFormat;
    }

    @Override
    public DocumentType getType()
    {
        return AudioFormatRegistry.INSTANCE;
    }

    @Override
    public boolean equals( Object obj )
    {
        // A true superclass result counts as equal outright; otherwise the two samples must match
        // in class, default extension, checksum and every byte.
        if( super.equals( obj ) )
            return true;
        
        if( obj == null || obj.getClass() != getClass() )
            return false;
        
        AudioSample that = (AudioSample)obj;
        if( !getDefaultExtension().equalsIgnoreCase( that.getDefaultExtension() ) )
            return false;

        // Checksums are compared before the byte loop as a cheap mismatch test; both getChecksum
        // and getData may trigger lazy loading from the archive.
        if( getChecksum() != that.getChecksum() )
            return false;
        
        byte[] thatData = that.getData();
        byte[] myData = getData();
        
        if( myData.length != thatData.length )
            return false;
        
        for( int i = 0; i < myData.length; i++ )
            if( myData[i] != thatData[i] )
                return false;
        
        return true;
    }

    @Override
    public Object clone()
    {
        // The copy receives this sample's byte array and Clip by reference, so calling clone
        // forces loading of the data and creation of the clip on the original.
        AudioSample that = (AudioSample)super.clone();
        
        that.audioData = getData();
        that.clip = getClip();
        
        return that;
    }
    
    @Override
    public void loadFile( com.lorrodor.shasta.compat.Task task, File file ) throws Exception
    {
        AudioInputStream ais = null;
        
        try
        {
            // AudioSystem chooses a reader from the file content; an unrecognised file makes this
            // call throw out of loadFile.
            ais = AudioSystem.getAudioInputStream( file );
            this.format = ais.getFormat();
            
            // Companded input is expanded to signed PCM by doubling the sample size and the frame
            // size, e.g. 8-bit mono with frame size 1 becomes 16-bit with frame size 2,
            // little-endian, at the same rates.
            if( format.getEncoding() == AudioFormat.Encoding.ULAW ||
                    format.getEncoding() == AudioFormat.Encoding.ALAW )
            {
                AudioFormat tmp = new AudioFormat( 
                    AudioFormat.Encoding.PCM_SIGNED,
                    format.getSampleRate(),
                    format.getSampleSizeInBits() * 2,
                    format.getChannels(),
                    format.getFrameSize() * 2,
                    format.getFrameRate(),
                    false );
                    
                // The converting stream replaces ais, so the bytes read below are PCM, and the
                // finally block closes whichever stream ais refers to last.
                ais = AudioSystem.getAudioInputStream( tmp, ais );
                
                log.info( strings[3] + tmp );
                
                this.format = tmp;
            }
            
            // Frames are counted from the bytes reported as available before reading, e.g. 32000
            // bytes at frame size 2 gives 16000 frames.
            this.frameCount = ais.available() / format.getFrameSize();
            this.audioData = StreamUtils.readAllBytes( ais, false );
            // The file name becomes the node name, which getData later uses as the archive entry
            // name.
            setName( file.getName() );
        }
        finally
        {
            StreamUtils.closeQuietly( ais );
        }
    }
    
    @Override
    public void loadStream( com.lorrodor.shasta.compat.Task notify, InputStream is ) throws Exception
    {
        try
        {
            // Only the buffer is replaced; format and frameCount keep their earlier values, so the
            // format must already be known, for example from readItem. A failure is logged and not
            // rethrown, and it leaves audioData unchanged.
            this.audioData = StreamUtils.readAllBytes( is, false );
        }
        catch( Throwable t )
        {
            log.error( strings[0] + getName() );
        }
    }
    
    @Override
    public void save( com.lorrodor.shasta.compat.Task task ) throws Exception
    {
        OutputStream os = null;
        
        try
        {
            // The target comes from getFile; the finally block flushes and closes the stream even
            // if encoding fails.
            os = new FileOutputStream( getFile() );
            
            saveStream( null, os );
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly( os );
        }
    }
    
    @Override
    public void saveStream( com.lorrodor.shasta.compat.Task notify, OutputStream os ) throws Exception
    {
        AudioInputStream ais = null;
        
        // The stream length in frames is the byte count divided by the frame size, e.g. 44100
        // bytes at frame size 4 gives 11025 frames; format must be set beforehand.
        byte[] data = getData();
        ByteArrayInputStream baos = new ByteArrayInputStream( data );
        
        ais = new AudioInputStream( 
            baos, 
            format, data.length / format.getFrameSize() );
            
        // The container type comes from getFileType, which yields null for any extension other
        // than the three it recognises.
        AudioSystem.write( ais, getFileType(), os );
    }
    
    /**
     * Maps the default extension, ignoring case, to a Java Sound file type by comparing it with
     * three stored names; any other extension returns null.
     */
    private AudioFileFormat.Type getFileType()
    {
        String ext = getDefaultExtension();
        
        if( ext.equalsIgnoreCase( strings[6] ) )
            return AudioFileFormat.Type.WAVE;
        
        if( ext.equalsIgnoreCase( strings[7] ) )
            return AudioFileFormat.Type.AU;
        
        if( ext.equalsIgnoreCase( strings[5] ) )
            return AudioFileFormat.Type.AIFF;
            
        return null;
    }
    
    @Override
    public void close()
    {
        // After the superclass close, only the byte buffer is dropped; the cached clip, checksum
        // and format are kept.
        super.close();
        
        this.audioData = null;
    }
    
    public byte[] getData()
    {
        // Lazy load: when no bytes are held and the parent is a ZipArchive, the entry named like
        // this sample is read through loadStream; with no such parent, the result stays null.
        if( this.audioData == null )
        {
            DocumentItem parent = getParent();
            
            if( parent != null && parent instanceof ZipArchive )
            {
                ZipArchive archive = (ZipArchive)parent;
                InputStream is = null;
                
                try
                {
                    is = archive.openEntry( getName() );
                    loadStream( null, is );
                }
                catch( Exception e )
                {
                    // loadStream logs its own read errors without throwing, so this catch handles
                    // failures from openEntry, which are logged and rethrown unchecked.
                    log.error( strings[1] + getName(), e );
                    throw new WrappedException( e );
                }
                
            }
        }
        
        return this.audioData;
    }
    
    public AudioFormat getFormat()
    {
        return this.format;
    }
    
    public long getChecksum()
    {
        // Zero marks the value as not computed; with no data available it stays zero and is
        // retried on the next call.
        if( this.checksum == 0 )
        {
            byte[] data = getData();
            
            if( data != null )
            {
                CRC32 crc32 = new CRC32();
                
                // Feeding the bytes one at a time gives the same CRC-32 as a single update over
                // the whole array.
                for( int iBuff = 0; iBuff < data.length; iBuff++ )
                    crc32.update( data[iBuff] );
                
                this.checksum = crc32.getValue();
            }
        }
        
        return this.checksum;
    }
    
    public Clip getClip()
    {
        // The clip is created once and cached; a creation failure is logged and rethrown as
        // WrappedException.
        if( this.clip == null )
        {
            try
            {
                this.clip = createClip();
            }
            catch( Exception e )
            {
                log.error( strings[4] + getName(), e );
                throw new WrappedException( e );
            }
        }
        
        return this.clip;
    }
    
    /**
     * Each call wraps the current bytes in a fresh stream, so callers read independently; its
     * frame length is the available byte count over the frame size.
     */
    public AudioInputStream getAudioInputStream() throws Exception
    {
        byte[] data = getData();
        ByteArrayInputStream baos = new ByteArrayInputStream( data );
    
        return new AudioInputStream( 
            baos, 
            format, baos.available() / format.getFrameSize() );
    }
    
    private Clip createClip() throws Exception
    {
        byte[] data = getData();
        ByteArrayInputStream baos = new ByteArrayInputStream( data );
    
        AudioInputStream ais = new AudioInputStream( 
            baos, 
            format, baos.available() / format.getFrameSize() );
        
        DataLine.Info info = new DataLine.Info( 
            Clip.class, 
            format );
     
        Clip result = (Clip)AudioSystem.getLine( info );
        
        // When no mixer supports a Clip in this format, the error is logged and thrown as a
        // checked exception; otherwise open loads all frames from ais into the clip.
        if( !AudioSystem.isLineSupported( info ) )
        {
            log.error( strings[2] );
            throw new Exception( strings[2] );
        }
        else
        {
            result.open( ais );
        }
        
        // The source stream is closed once open has copied its frames into the clip.
        ais.close();
        
        return result;
    }
    
    @Override
    public void writeItem(DocumentItem owner, Element root)
    {
        super.writeItem(owner, root);
        
        // The field is written as held, without calling getChecksum, so a checksum never computed
        // is saved as zero.
        root.setAttribute( CHECKSUM_ATTR, Long.toString( this.checksum ) );
        
        // Format attributes are written only when a format is known; readItem falls back to
        // defaults for any attribute that is absent.
        if( format != null )
        {
            root.setAttribute( ENCODING_ATTR, format.getEncoding().toString() );
            root.setAttribute( SAMPLE_RATE_ATTR, Float.toString( format.getSampleRate() ) );
            root.setAttribute( SAMPLE_SIZE_ATTR, Integer.toString( format.getSampleSizeInBits() ) );
            root.setAttribute( CHANNELS_ATTR, Integer.toString( format.getChannels() ) );
            root.setAttribute( FRAME_SIZE_ATTR, Integer.toString( format.getFrameSize() ) );
            root.setAttribute( FRAME_RATE_ATTR, Float.toString( format.getFrameRate() ) );
            root.setAttribute( BIG_ENDIAN_ATTR, Boolean.toString( format.isBigEndian() ) );
        }
        
        root.setAttribute( FRAME_COUNT_ATTR, Integer.toString( this.frameCount ) );
    }
    
    @Override
    public void readItem(DocumentItem owner, Element root)
    {
        super.readItem(owner, root);
        
        this.checksum = XmlUtils.getAttributeLong( root, CHECKSUM_ATTR, 0L );
        // A missing encoding attribute defaults to A-law; a name matching none of the four
        // standard encodings falls back to signed PCM.
        String encoding = XmlUtils.getAttributeString( root, ENCODING_ATTR, AudioFormat.Encoding.ALAW.toString() );
        AudioFormat.Encoding de = null;
        
        if( encoding.equals( AudioFormat.Encoding.PCM_SIGNED.toString() ) )
            de = AudioFormat.Encoding.PCM_SIGNED;
        else if( encoding.equals( AudioFormat.Encoding.PCM_UNSIGNED.toString() ) )
            de = AudioFormat.Encoding.PCM_UNSIGNED;
        else if( encoding.equals( AudioFormat.Encoding.ALAW.toString() ) )
            de = AudioFormat.Encoding.ALAW;
        else if( encoding.equals( AudioFormat.Encoding.ULAW.toString() ) )
            de = AudioFormat.Encoding.ULAW;
        else
            de = AudioFormat.Encoding.PCM_SIGNED;
        
        // The defaults describe 15000 Hz, 16-bit, mono, frame size 2, little-endian, which agree
        // with each other because one 16-bit mono sample fills a 2-byte frame.
        float sampleRate = XmlUtils.getAttributeFloat( root, SAMPLE_RATE_ATTR, 15000.0F );
        int sampleSize = XmlUtils.getAttributeInt( root, SAMPLE_SIZE_ATTR, 16 );
        int channels = XmlUtils.getAttributeInt( root, CHANNELS_ATTR, 1 );
        int frameSize = XmlUtils.getAttributeInt( root, FRAME_SIZE_ATTR, 2 );
        float frameRate = XmlUtils.getAttributeFloat( root, FRAME_RATE_ATTR, 15000.0F );
        boolean bigEndian = XmlUtils.getAttributeBoolean( root, BIG_ENDIAN_ATTR, false );
        this.format = new AudioFormat( de, sampleRate, sampleSize, channels, frameSize, frameRate, bigEndian );
        this.frameCount = XmlUtils.getAttributeInt( root, FRAME_COUNT_ATTR, 1 );
    }
    
    private static String[] strings;
    
    // Strings are kept masked in the class file and unmasked on class load.
    static
    {
        // The eight message slots and the nine attribute names each pass through prepare and then
        // decode, and the table is published to strings only after every slot is filled.
        String[] table = new String[8];
        SAMPLE_RATE_ATTR = decode( prepare( "" ) );
        FRAME_COUNT_ATTR = decode( prepare( "" ) );
        CHECKSUM_ATTR = decode( prepare( "" ) );
        BIG_ENDIAN_ATTR = decode( prepare( "" ) );
        FRAME_SIZE_ATTR = decode( prepare( "" ) );
        SAMPLE_SIZE_ATTR = decode( prepare( "" ) );
        CHANNELS_ATTR = decode( prepare( "" ) );
        ENCODING_ATTR = decode( prepare( "" ) );
        FRAME_RATE_ATTR = decode( prepare( "" ) );
        table[0] = decode( prepare( "" ) );
        table[1] = decode( prepare( "" ) );
        table[2] = decode( prepare( "" ) );
        table[3] = decode( prepare( "" ) );
        table[4] = decode( prepare( "" ) );
        table[5] = decode( prepare( "" ) );
        table[6] = decode( prepare( "" ) );
        table[7] = decode( prepare( "" ) );
        strings = table;
        log = LogManager.getLogger( decode( prepare( "" ) ) );
    }
    
    /**
     * Alters only a one-character input, XORing that character with a fixed mask before decode
     * runs.
     */
    private static char[] prepare( String s )
    {
        char[] chars = s.toCharArray();
        
        if( chars.length == 1 )
            chars[0] ^= 0xe;
        
        return chars;
    }
    
    /**
     * XORs each character with one of five keys chosen by position modulo 5, so positions 0 and 5
     * use the same key; interning lets equal results share one instance.
     */
    private static String decode( char[] chars )
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            
            switch( i % 5 )
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 14;
                    break;
            }
            
            chars[i] = (char)( chars[i] ^ key );
        }
        
        return new String( chars ).intern();
    }
}
