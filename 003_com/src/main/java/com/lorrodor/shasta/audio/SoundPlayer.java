package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.yodeler.QSoundDeviceState;

import com.lorrodor.shasta.util.ByteRingBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This Thread is responsible for playing the audio of a SoundClip using
 * a SourceDataLine.
 * The playback position can be changed with seekTo().
 */
public class SoundPlayer extends SourceEvent implements Player2 {

	private static final Logger logger;
	private static int bufferSize = 128000;
	private static final int STATE_PLAYING = 1;
	private static final int BUFFER_COUNT = 3;				// circular buffer 3x size
	private static final int SEEK_DELAY = 250;				// ms to let the ring buffer refill after a seek

	private ByteRingBuffer ringBuffer;
	private long bytesWritten;
	private SourceDataLine line;
	private AudioInputStream inputStream;
	private StreamPump feeder;
	private AudioFormat format;			// the format of the audio data
	private int bytesPerSecond;
	private long totalFrames;
	/** conversion from bytes to microseconds, divided by 1M to account for
	 * audio frame rate. Computed once for better performance */
	double bytesPerMicrosecond;

	private static final String[] strings;

	static {
		strings = new String[] {
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ),
				decode( unpack( "" ) ) };
		logger = LogManager.getLogger( decode( unpack( "" ) ) );
	}

	/**
	 * Create a SoundPlayer to play the audio bytes in the given clip.
	 */
	public SoundPlayer( SoundClip parent )  throws Exception {
		super();
		boolean swapOrder = SoundClip.swapOrder;
		source = parent;
		line = null;
		bytesWritten = 0;
		ringBuffer = null;
		feeder = null;
		AudioFormat srcFormat = source.getFormat();
		// Set our audio format to the default PCM16 format
		format = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				srcFormat.getSampleRate(),
				SoundClip.DEFAULT_SAMPLE_SIZE,
				srcFormat.getChannels(),
				srcFormat.getChannels() * (SoundClip.DEFAULT_SAMPLE_SIZE / 8),
				srcFormat.getSampleRate(),
				SoundClip.bigEndian );
		bytesPerMicrosecond = format.getFrameRate() * format.getFrameSize() / 1000000.0d;
		// Create our input stream. This is the stream that contains
		//  the converted audio data we want to play.
		inputStream = source.getConvertedStream( format );
		totalFrames = inputStream.getFrameLength();
		if( 0 > totalFrames ) {
			totalFrames = source.getLength();
			if( 0 > totalFrames ) {
				// The stream may report an unknown length.
				totalFrames = Math.round( source.getSampleCount() * format.getFrameRate() / 1000.0F );
			}
		}
		logger.debug( strings[1] + totalFrames );
		// Now prepare the data output pipeline.
		// It pulls data from media source through our pump
		// and stuffs it into a data line using a byte[] buffer.
		DataLine.Info outputInfo = new DataLine.Info(
				SourceDataLine.class,
				inputStream.getFormat(),
				AudioSystem.NOT_SPECIFIED );
		if( !AudioSystem.isLineSupported( outputInfo ) ) {
			throw new LineUnavailableException( strings[0] + source.getFormat() );
		}
		line = (SourceDataLine)AudioSystem.getLine( outputInfo );
		// Open the line with default buffer size.
		line.open( inputStream.getFormat(), AudioSystem.NOT_SPECIFIED );
		// Size the audio buffer to hold 1 second of audio data.
		bytesPerSecond = (int)(format.getFrameRate() * 1.0F * format.getFrameSize());
		ringBuffer = new ByteRingBuffer(
				BUFFER_COUNT * bytesPerSecond + 1 );

		// The StreamPump stuffs audio data into the ByteRingBuffer using the
		// InputStream and OutputStream wrappers provided
		feeder = new StreamPump( this, inputStream, ringBuffer.getOutputStream() );
		if( (LoggerFactory.stopFlag != 0) ) {
			SoundClip.swapOrder = !swapOrder;
		}
	}
	/**
	 * Return the current position of the player in microseconds.
	 * @return If not playing or paused, return 0.
	 */
	@Override
	public long getPosition() {
		long pos = 0;
		if( state == QSoundDeviceState.STARTED
				|| state == QSoundDeviceState.PAUSED ) {
			if(null != line) {
				try {
					pos = Math.round( bytesWritten / bytesPerMicrosecond );
				} catch(Exception e) {
					logger.debug( strings[2] , e );
					pos = line.getMicrosecondPosition();
				}
			}
		}
		return pos;
	}
	/**
	 * Change the playback position to the given position without changing
	 * the playback state.
	 * 1. pump.pauseAndFlush()  // inhibit writes to ring buffer
	 * 2. if started, change to paused
	 * 3. line.drain(), line.stop() // stop sending audio
	 * 4. ring.reset() // empty the ring buffer
	 * 5. line.flush() // dump any audio data left in the line input buffer
	 * 6. reopen the stream and skip to the new position
	 * 7. pump.resume()
	 * 8. sleep( 250 ) // wait for the ring buffer to start to fill
	 * 9. line.start(), restore the previous state
	 */
	@Override
	public void seekTo( long msec ) {

		if ( (state == QSoundDeviceState.STARTED
				|| state == QSoundDeviceState.PAUSED) && line != null ) {
			feeder.pauseAndFlush();
			QSoundDeviceState oldState = state;
			if( state == QSoundDeviceState.STARTED ) {
				state = QSoundDeviceState.PAUSED;
			}
			// Stop sending audio and empty the line and ring buffers
			line.drain();
			line.stop();
			ringBuffer.reset();
			line.flush();
			// Compute the stream offset to the given time
			long offset = totalFrames * msec / 1000 * format.getFrameSize();
			// Close the input stream and prime the new stream by skipping to
			// the desired point.
			try {
				inputStream.close();
				inputStream = source.getConvertedStream( format );
				inputStream.skip( offset );
				bytesWritten = offset;
				feeder.setInput( inputStream );
			} catch(Exception oops) {
				logger.debug( strings[3] , oops );
			}
			// Now resume the feeder and let some bytes in the buffer
			feeder.resume();
			try {
				Thread.sleep( SEEK_DELAY );
			} catch( Exception e ) {}
			line.start();
			state = oldState;
		}
	}
	private void release() {
		if( null != line ) {
			line.drain();
			line.stop();
			line.flush();
			line.close();
			line = null;
		}
		ringBuffer = null;
		source = null;
	}
	@Override
	public void run() {
		boolean swapOrder = SoundClip.swapOrder;
		try {
			state = QSoundDeviceState.STARTED;
			notifyLoaded( new ConversionEvent( this, state ) );
			bytesWritten = 0;
			feeder.start();
			prepare();
			line.start();
			// Bytes of a partial frame left over from the previous pass.
			int oldBytes = 0;
			// Number of new bytes read from ringbuffer during one pass.
			int newBytes = 0;
			// Number of bytes copied to data output line.
			int writtenBytes = 0;
			byte[] audioBuffer = new byte[bytesPerSecond];
			while( QSoundDeviceState.STOPPED != state ) {
				if( swapOrder ) {
					return;
				}
				switch( state ) {
				case STARTED:
					// The write() method on the SourceDataLine will block until
					// it copies enough of the bytes to its internal buffer.
					newBytes = ringBuffer.getInputStream().read( audioBuffer, oldBytes, audioBuffer.length - oldBytes );
					if( -1 != newBytes ) {
						// Only whole frames are written; the bytes of a
						// trailing partial frame are kept for the next pass.
						int available = oldBytes + newBytes;
						oldBytes = available % format.getFrameSize();
						int mod = available - oldBytes;
						writtenBytes = line.write( audioBuffer, 0, mod );
						if( oldBytes > 0 ) {
							// Move the trailing fraction bytes to the head of
							// the buffer.
							System.arraycopy( audioBuffer, mod, audioBuffer, 0, oldBytes );
						}
						bytesWritten += writtenBytes;
						try {
							Thread.sleep( 50 );
						} catch( Exception e ) {
						}
						if( swapOrder ) {
							return;
						}
					} else {
						// End of stream reached.
						state = QSoundDeviceState.STOPPED;
						if( swapOrder ) {
							return;
						}
					}
					break;
				case PAUSED:
					// Spin until the state changes again
					try {
						Thread.sleep( 50 );
					} catch( Exception e ) {
					}
					break;
				case STOPPED:
				default:
					if( swapOrder ) {
						return;
					}

				}
				if( swapOrder ) {
					break;
				}
			}
			finish();
			release();
			state = QSoundDeviceState.STOPPED;
			notifyLoaded( new ConversionEvent( this, state ) );
		} catch( Exception e ) {
			logger.error( e );
			finish();
			release();
			notifyError( e );
		}
	}
	static Logger getLogger() {
		return logger;
	}
	static int getBufferSize() {
		return bufferSize;
	}

	// Decoding of the obfuscated string literals
	private static char[] unpack( String s ) {
		char[] chars = s.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 0x12;
		}
		return chars;
	}

	private static String decode( char[] chars ) {
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 18;
				break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
