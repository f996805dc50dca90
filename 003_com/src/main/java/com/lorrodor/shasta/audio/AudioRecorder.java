package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

import com.lorrodor.shasta.resource.QResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This Thread handles recording audio from a microphone. It first verifies
 * that the requested format is supported by the microphone and reports an
 * error if not. The recorded audio is stored internally in a
 * ByteArrayOutputStream that is converted to a SoundClip when recording stops.
 * The audio level is monitored during recording and can be queried by apps to
 * display the level to users.
 * <br>To start recording, the state is checked for STARTED and otherwise set
 * to READY. The thread then waits for the state to transition to STARTED.
 * Recording begins immediately when the state transitions to STARTED so care
 * must be taken to ensure that all preconditions are met prior to calling
 * markStarted().
 * <br>Recording is stopped when the parent sets state to STOPPED.
 */
public class AudioRecorder extends SourceEvent {
	static final Logger logger;
	private static final String fileNamePrefix;
	private static final String errorPrefix;

	private static final int bufferSeconds = 1;
	private AudioFormat captureFormat;	// format to capture in
	private AudioFormat sourceFormat;	// format to convert to on completion
	private float level;				// current audio level
	private ByteArrayOutputStream buffer = null;	// stored recorded data
	private byte[] readBuffer = null;	// input data chunk
	private int bytesRecorded;			// number of bytes recorded so far
	private int chunkSize = 0;			// size of data chunk to record
	private TargetDataLine line;		// This is the source of our audio data

	static {
		errorPrefix = decode( unpack( "" ) );
		logger = LogManager.getLogger( decode( unpack( "" ) ) );
		fileNamePrefix = QResourceManager.getInstance().getString( decode( unpack( "" ) ) );
	}

	public AudioRecorder( AudioFormat sourceFormat ) {
		level = 0;
		bytesRecorded = 0;
		line = null;
		this.sourceFormat = sourceFormat;
		captureFormat = new AudioFormat( 
				AudioFormat.Encoding.PCM_SIGNED,
				this.sourceFormat.getSampleRate(),
				SoundClip.DEFAULT_SAMPLE_SIZE,
				this.sourceFormat.getChannels(),
				2*this.sourceFormat.getChannels(),
				this.sourceFormat.getSampleRate(),
				SoundClip.bigEndian );
		state = QSoundDeviceState.INITIALIZING;
	}

	public float getLevel() {
		return level;
	}
	public int getBytesRecorded() {
		return bytesRecorded;
	}
	public AudioFormat getCaptureFormat() {
		return captureFormat;
	}

	/**
	 * Starts the recording process
	 */
	public void markStarted() {
		state = QSoundDeviceState.STARTED;
	}

	/**
	 * Release any resources owned.
	 */
	private void releaseResources() {
		if ( null != line ) {
			line.stop();
			line.flush();
			line.close();
		}
		if ( null != buffer ) {
			try {
				buffer.close();
			} catch( IOException whocares) {}
		}
		line = null;
		buffer = null;
		readBuffer = null;
	}
	@Override
	public void run() {
		boolean swapOrder = SoundClip.swapOrder;
		try {
			notifyLoaded( new ConversionEvent( this, state ) );
			// Before we can record sound, we must get input from the microphone
			// and write it somewhere. The microphone provides an InputStream so
			// we must create an OutputStream to accept the sound.
			DataLine.Info lineInfo = new DataLine.Info(
					TargetDataLine.class,
					captureFormat );
			if( !AudioSystem.isLineSupported( lineInfo ) ) {
				throw new LineUnavailableException( errorPrefix + captureFormat );
			}
			// Create a line from which to read audio data. Configure and open.
			line = (TargetDataLine)AudioSystem.getLine( lineInfo );
			line.open( captureFormat );
			chunkSize = (int)(sourceFormat.getFrameRate() * sourceFormat.getFrameSize() * bufferSeconds );
			readBuffer = new byte[chunkSize];
			buffer = new ByteArrayOutputStream();
			// Start. Reads are blocking so no data will be available yet.
			line.start();

			// Wait for an external signal to start recording
			waiting: {
				if( state != QSoundDeviceState.STARTED ) {
					state = QSoundDeviceState.READY;
					while( state == QSoundDeviceState.READY ) {
						try { Thread.sleep(50);
						} catch ( Exception eat ) {
							if( swapOrder ) {
								break;
							}
							continue;
						}
						if( swapOrder ) {
							break waiting;
						}
					}
				}
				// Throw away everything captured up to now
				line.flush();
			}
			prepare();

			// Recording loop.
			// Extract data from the line and stuff it into the recording buffer.
			while( state != QSoundDeviceState.STOPPED ) {
				// Read a chunk. This call will block until there is data
				int bytesRead = line.read( readBuffer, 0, chunkSize - captureFormat.getFrameSize() );
				// Write the chunk to internal buffer.
				buffer.write( readBuffer, 0, bytesRead );
				bytesRecorded += bytesRead;
				// compute audio level
				int max=0;
				if( swapOrder ) {
					return;
				}
				for( int i=0; i<readBuffer.length/2; i+= 2) {
					boolean bigEndian = captureFormat.isBigEndian();
					int value;
					if( bigEndian ) {
						value = readBuffer[i] << 8 | (readBuffer[i+1] & 0xFF);
					} else {
						value = readBuffer[i+1] << 8 | (readBuffer[i] & 0xFF);
					}
					max = Math.max( Math.abs( value ), max );
				}
				level = (float)max / (float)Short.MAX_VALUE;
			}

			// We are done recording. Prepare a SoundClip
			String ext = AudioFormatRegistry.INSTANCE.findConverter( captureFormat.getEncoding() ).getExtension();
			byte[] audioBytes = buffer.toByteArray();
			source = new SoundClip( audioBytes, captureFormat, fileNamePrefix + ext );
			// Get a deep copy of the clip and replace with the desired format
			SoundClip newClip = (SoundClip)source.clone();
			newClip.convertTo( sourceFormat );
			source = newClip;
			finish();
			releaseResources();
			state = QSoundDeviceState.STOPPED;
			notifyLoaded( new ConversionEvent( this, state ) );
		} catch( Exception e ) {
			logger.error( e );
			finish();
			releaseResources();
			notifyError( e );
		}
	}

	// Decoding of the obfuscated string literals
	private static char[] unpack( String s ) {
		char[] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x27;
		}
		return chars;
	}

	private static String decode( char[] chars ) {
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 39;
				break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
