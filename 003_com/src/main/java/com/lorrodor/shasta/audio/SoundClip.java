package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This is the document that represents sound.
 * The SoundClip encapsulates an AudioFormat object and raw audio data
 * captured in this AudioFormat.
 * It also implements the document methods, which include loading and saving
 * the raw audio data and XML serialization of the format.
 * Clients of this object can query the AudioFormat for all of the information
 * (sample rate, sample size, encoding, byte order, etc.) of the audio data.
 * They can obtain an AudioInputStream instance either for the raw data or
 * converted to another format.
 */
public class SoundClip extends AbstractDocument2 {
	// Tags used in the XML representation of this document
	public static final String lengthAttr;
	public static final String encodingAttr;
	public static final String sampleRateAttr;
	public static final String sampleSizeAttr;
	public static final String channelsAttr;
	public static final String frameSizeAttr;
	public static final String frameRateAttr;
	public static final String bigEndianAttr;
	public static final String offsetAttr;
	/**
	 * Default sample size in bits.
	 */
	public static final int DEFAULT_SAMPLE_SIZE = 16;
	/**
	 * The default byte order of encoded audio data.
	 */
	public static boolean bigEndian = false;

	private static Logger logger;

	private AudioClip audioData;

	/**
	 * Flag checked by the recorder and player loops.
	 */
	public static boolean swapOrder;

	private static final String[] strings;

	static {
		channelsAttr = decode( unpack( "" ) );
		encodingAttr = decode( unpack( "" ) );
		frameRateAttr = decode( unpack( "" ) );
		bigEndianAttr = decode( unpack( "" ) );
		sampleSizeAttr = decode( unpack( "" ) );
		lengthAttr = decode( unpack( "" ) );
		sampleRateAttr = decode( unpack( "" ) );
		offsetAttr = decode( unpack( "" ) );
		frameSizeAttr = decode( unpack( "" ) );
		strings = new String[] {
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ) };
		logger = LogManager.getLogger( decode( unpack( "" ) ) );
	}

	public SoundClip() {
		super();
		audioData = null;
	}
	public SoundClip( File file ) throws Exception {
		this();
		loadFile(null, file);
	}
	public SoundClip( byte[] data, AudioFormat format, String path ) {
		super();
		audioData = new AudioClip( data, format );
		if( isValid() && null != path ) {
			setFile( new File( path ) );
		}
	}

	@Override
	public DocumentType getType() {
		return AudioFormatRegistry.INSTANCE;
	}
	@Override
	public void loadFile(Task monitor, File file ) throws Exception {
		super.loadFile( monitor, file );
		BufferedInputStream istr = null;
		ByteArrayInputStream bytesIn = null;
		try {
			// Fully load the un-converted bytes
			istr = new BufferedInputStream( new FileInputStream( file ) );
			bytesIn = StreamUtils.bufferAsStream( istr );
			loadStream( monitor, bytesIn );
		} finally {
			StreamUtils.closeQuietly( istr );
			StreamUtils.closeQuietly( bytesIn );
		}

	}
	/*
	 * Extract format information and save the audio bytes.
	 */
	@Override
	public void loadStream(Task monitor, InputStream istr ) throws Exception {
		AudioClip newClip = new AudioClip();
		newClip.load( istr );
		audioData = newClip;
		setDirty( false );
	}
	@Override
	public void save( Task monitor ) throws Exception {
		BufferedOutputStream ostr = null;
		try {
			ostr = new BufferedOutputStream(new FileOutputStream( getFile() ) );
			saveStream( monitor, ostr );
		} finally {
			StreamUtils.flushAndCloseQuietly( ostr );
		}
	}
	@Override
	public void saveStream(Task monitor, OutputStream ostr ) throws Exception {
		if( null == ostr ) {
			throw new UnsupportedOperationException( strings[5] );
		}
		getBytes();
		if(! isValid() ) {
			throw new UnsupportedOperationException( strings[4] );
		}
		audioData.writeTo( ostr );
		setDirty( false );
	}


	/*
	 * Two clips are equal if the base documents are equal or the audio data
	 * are equal.
	 */
	@Override
	public boolean equals(Object that) {
		try {
			SoundClip thatObj = (SoundClip)that;
			if(( null == thatObj ) || ( this.getClass() != thatObj.getClass() ) )
				return false;
			if( super.equals( thatObj ) ) {
				return true;
			}
			return this.audioData.equals( thatObj.audioData );
		} catch(Exception e) {
			return false;
		}
	}
	@Override
	public void writeItem( DocumentItem node, Element parent ) {
		super.writeItem( node, parent );
		if( isValid() ) {
			parent.setAttribute( lengthAttr, Long.toString( audioData.getChecksum() ) );
			parent.setAttribute( encodingAttr, audioData.getEncodingName() );
			parent.setAttribute( sampleRateAttr, Float.toString( audioData.getSampleRate() ) );
			parent.setAttribute( sampleSizeAttr, Integer.toString( audioData.getSampleSizeInBits() ) );
			parent.setAttribute( channelsAttr, Integer.toString( audioData.getChannels() ) );
			parent.setAttribute( frameSizeAttr, Integer.toString( audioData.getFrameSize() ) );
			parent.setAttribute( frameRateAttr, Float.toString( audioData.getFrameRate() ) );
			parent.setAttribute( bigEndianAttr, Boolean.toString( audioData.isBigEndian() ) );
			parent.setAttribute( offsetAttr, Long.toString( audioData.getFrameCount() ) );
		}
	}

	@Override
	public void readItem( DocumentItem node, Element parent ) throws Exception {
		super.readItem( node, parent );
		float sampleRate = XmlUtils.getAttributeFloat( parent, sampleRateAttr, 15000.0F );
		int sampleSize = XmlUtils.getAttributeInt( parent, sampleSizeAttr, 16 );
		int channels = XmlUtils.getAttributeInt( parent, channelsAttr, 1 );
		int frameSize = XmlUtils.getAttributeInt( parent, frameSizeAttr, 2 );
		float frameRate = XmlUtils.getAttributeFloat( parent, frameRateAttr, 15000.0F );
		boolean bigEndian = XmlUtils.getAttributeBoolean( parent, bigEndianAttr, false );
		String encoding = XmlUtils.getAttributeString( parent, encodingAttr, AudioFormat.Encoding.ALAW.toString());
		AudioFormat.Encoding enc = AudioFormatRegistry.INSTANCE.findEncodingByName( encoding );
		AudioFormat format = new AudioFormat( enc, sampleRate, sampleSize,
				channels, frameSize, frameRate, bigEndian );
		audioData = new AudioClip();
		audioData.initFormat( format );
		audioData.setFrameCount( XmlUtils.getAttributeLong( parent, offsetAttr, 1L ) );
		audioData.setChecksum(XmlUtils.getAttributeLong( parent, lengthAttr, 0L ) );
	}

	@Override
	public Object clone() {
		SoundClip newObj = (SoundClip)super.clone();
		getBytes();
		if( null != audioData ) {
			newObj.audioData = (AudioClip)audioData.clone();
		}
		return newObj;
	}
	/**
	 * The name of the clip's file, or the clip's name while it has no file
	 * (as 002 document.AbstractResource.getFileName).
	 */
	public String getFileName() {
		return getFile() != null ? getFile().getName() : getName();
	}

	/**
	 * Convenience method to check whether audio data is loaded and ready.
	 */
	public boolean isValid() {
		if( null == audioData ) {
			logger.debug( strings[3] );
			return false;
		}
		if( audioData.isReady() ) {
			return true;
		} else {
			logger.debug( strings[2] );
			return false;
		}
	}

	/**
	 * Convert the format of audio and save the result as the local audio
	 * object plus update the name of the associated file.
	 * @return this
	 */
	public SoundClip convertTo( AudioFormat format ) throws Exception {
		try {
			audioData = audioData.convertTo( format );
			if( null != getFile() ) {
				// Update the file name to match the new format
				String newPath = getFile().getName().replaceFirst( strings[1], audioData.getCodecName() + "" );
				setFile( new File( newPath ) );
			}
			return this;
		} catch( Exception e ) {
			throw e;
		}
	}
	/**
	 * Return the stream in the stored format of the audio data.
	 * Internal clip data are loaded first if necessary.
	 * @return null if the audio is not ready
	 * @throws Exception
	 */
	public AudioInputStream getAudioStream() throws Exception {
		AudioInputStream ais = null;
		if( isValid() ) {
			if( null == audioData.getData() ) {
				getBytes();
			}
			ais = AudioSystem.getAudioInputStream( new ByteArrayInputStream( audioData.getData() ) );
		}
		return ais;
	}
	public AudioInputStream getConvertedStream( AudioFormat format ) throws Exception {
		AudioInputStream ais = null;
		if( isValid() ) {
			if( null == audioData.getData() ) {
				getBytes();
			}
			ais = audioData.getStream( format );
		}
		return ais;
	}
	public float getFrameRate() {
		float fr = 0;
		if(isValid()) {
			fr = audioData.getFrameRate();
		}
		return fr;
	}
	public int getFrameSize() {
		int fs = 0;
		if( isValid() ) {
			fs = audioData.getFrameSize();
		}
		return fs;
	}
	/**
	 * Get the duration of the clip in milliseconds, loading the audio data
	 * first if necessary.
	 */
	public int getSampleCount() {
		int sc = 0;
		if( !isValid() ) {
			getBytes();
		}
		if( isValid() ) {
			sc = audioData.getDurationMs();
		}
		return sc;
	}
	/**
	 * Get the data bytes of the audio clip, loading them from the file first
	 * if the audio isn't valid.
	 * @return null if audio isn't valid after loading
	 */
	public byte[] getBytes() {
		byte[] data = null;
		if(! isValid() ) {
			try {
				loadFile( null, getFile() );
			} catch(Exception e ) {
				logger.error( strings[0] + getName(), e );
				throw new WrappedException( e );
			}
		}
		if( isValid() ) {
			data = audioData.getData();
		}
		return data;
	}
	/**
	 * Get the format info that describes the audio bytes.
	 * @return null if audio isn't valid
	 */
	public AudioFormat getFormat() {
		AudioFormat fmt = null;
		if( isValid() ) {
			fmt = audioData.getFormat();
		}
		return fmt;
	}
	/**
	 * Get the frame count of the audio clip.
	 * @return frame count or -1 if audio isn't valid
	 */
	public long getLength() {
		long len = -1;
		if( isValid() ) {
			len = audioData.getFrameCount();
		}
		return len;
	}

	// Decoding of the obfuscated string literals
	private static char[] unpack( String s ) {
		char[] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	private static String decode( char[] chars ) {
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
