package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * General purpose audio player. Uses AudioInputStream to convert sound
 * samples to AudioFormat-compatible stream and writes it to a
 * SourceDataLine in chunks of a fixed size.
 */
public class LinePlayer extends SourceEvent
     implements Player2, LineListener {
	private static final Logger logger=LogManager.getLogger(decodeStrings(toXorChars("")));
    private AudioInputStream stream; // converted stream data
    private AudioFormat format; // converted format
    private long totalFrames;
    private boolean needsConversion;
    private static int bufferSize = 128000;
    private int frameSize;
    private long bytesWritten;	// conversion counter
    private double bytesPerMicrosecond;
    // Playback OUTPUT line:
    private SourceDataLine line;

    public LinePlayer( SoundClip source ) throws Exception {
		logger.debug(strings[5]);
		this.source = source;
		this.format = this.source.getFormat();
		// find if the desired audio format can be sent to a line
		this.needsConversion = !AudioSystem.isLineSupported(
			new DataLine.Info( SourceDataLine.class,
							   this.format,
							   LinePlayer.bufferSize )
		);
	
		if( this.needsConversion ) {
			// conversionTarget:
			AudioFormat convertedFormat = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				this.format.getSampleRate(),
				16, // bits per sample
				this.format.getChannels(),
				this.format.getChannels() * 2,
				this.format.getSampleRate(),
				SoundClip.bigEndian
			);
	
		    this.stream = this.source.getConvertedStream( convertedFormat );
		    this.format = this.stream.getFormat();
		    if( SoundClip.swapOrder ) {
				this.stream = this.source.getAudioStream();
		    }
		} else {
		    this.stream = this.source.getAudioStream();
		}
	
		// bytes per microsecond: frames/second times bytes/frame over 1E6
		this.bytesPerMicrosecond = (this.format.getFrameRate() * this.format.getFrameSize()/ 1E6);
	
		this.line = openLine( this.format, LinePlayer.bufferSize );
	
		if( null == this.line ) {
		    logger.debug(strings[9] + this.format );
		    throw( new LineUnavailableException( strings[4] + this.format ));
		};
	
		// register output listener
		this.line.addLineListener( this );
	
		this.line.start();
	
		this.totalFrames = this.stream.getFrameLength();
	
		if( 0 > this.totalFrames ) {
			this.totalFrames = this.source.getLength();
			
			if( 0 > this.totalFrames ) {
				this.totalFrames = Math.round( this.source.getSampleCount() * format.getFrameRate()/1000.0f);
			}
		}
		
		logger.debug(strings[8] + this.totalFrames );
		
		this.frameSize = this.format.getFrameSize();
		if( 0 > this.frameSize ) {
			// frame size not given: assume 16-bit samples per channel
			this.frameSize = this.format.getChannels() * 2;
		}
		
		logger.debug(strings[6] + frameSize );
	
		// starting line position
		this.bytesWritten = 0;
	
		logger.debug( strings[7] );
    }
    
    // Set up the output line for playback:
    private SourceDataLine openLine( AudioFormat format, int buffer ) {
    	SourceDataLine line = null;
    	DataLine.Info info = new DataLine.Info( SourceDataLine.class, format, buffer );
    	try {
    		line = (SourceDataLine) AudioSystem.getLine(info);
    		line.open( format, buffer );
    	} catch( Exception e ) {
    		// line could not be obtained or opened
    		logger.debug(strings[10],e);
    	}
    	return( line );
    }

    // Playback position in microseconds:
    public long getPosition() {
		long micros = 0;
	
		if( null != this.line ) {
		  	micros = Math.round( this.bytesWritten/this.bytesPerMicrosecond );
		  	micros = this.line.getMicrosecondPosition();
		}
	
		return( micros );
    }
    
    // Move playback to the frame for the given mark:
    public void seekTo( long mark ) {
    	boolean trap = SoundClip.swapOrder;
		// convert mark position to frame:
		long position = Math.round( this.totalFrames * (mark/1000.0));
	
		QSoundDeviceState existingState = this.state;
		
		if( QSoundDeviceState.STARTED == this.state || 
		    QSoundDeviceState.PAUSED == this.state ) {
		    	// stall the player do it quick
		    	this.state = QSoundDeviceState.PAUSED;
		}
	
		// FIRST: trash buffer data
		this.line.stop();
		this.line.flush();
	
		// Reset INPUT stream to the beginning of the file:
		AudioInputStream reposition = this.stream;
		try {
			if( this.needsConversion ) {
				reposition = this.source.getConvertedStream( this.format );
				if( trap ) {
				    reposition = this.source.getAudioStream();
				}
			} else {
			    reposition = this.source.getAudioStream();
			}
	
			long bytesWritten = 0;
			// Skip to 'mark' position in the playback stream,
			// in chunks of at most framesPerBuffer frames:
			int framesRead = 0;
			int framesPerBuffer = LinePlayer.bufferSize/this.frameSize;
	
			writeStream: {
				while( 0 == framesRead ) {
					int framesToRead = (int)Math.min( position, framesPerBuffer );
					byte[] data = new byte[ framesToRead * this.frameSize ];
					try {
						int read = reposition.read( data, 0, data.length );
						if( trap ) {
							break writeStream;
						}
						
						if( -1 == read ) {
						    framesRead = -1;
						    if( trap ) {
								this.line.write( data, 0, read );
								bytesWritten += read;
						    }
						} else {
						    // proceed
					    	this.line.write( data, 0, read );
					    	bytesWritten += read;
						}
		
						position -= framesToRead;
						if( 0 >= position ) {
							framesRead = -1;
						}
					} catch( IOException ioe ) {
						logger.debug(strings[1], ioe );
					}
					if( trap ) {
						break;
					}
				}
				this.bytesWritten = bytesWritten;
			}

		} catch( Exception e ) {
			logger.debug(strings[0], e );
		}
	
		// set playback properties
		this.stream = reposition;
		this.line.flush();
		this.line.start();
	
		// set sound state back
		this.state = existingState;
    }
    
    // Close the line, discard queued sound data and drop the source.
    private void release() {
    	// flush data, stop and close.
    	this.line.drain();
    	this.line.stop();
    	this.line.flush();
    	this.line.close();
    	this.line = null;
    	super.source = null;
    }
 
    // sound-resource-manager callback
    public void update( LineEvent update ) {
	if( update.getType().equals(LineEvent.Type.STOP )) {
	    if( QSoundDeviceState.STARTED == this.state ) {
		// exit from thread.
		this.state = QSoundDeviceState.STOPPED;
		logger.debug(strings[11]);
	    }
	}
    }

    // This method issues the audio playback data on its own thread:
    public void run() {
	boolean trap = SoundClip.swapOrder;
	// announce the new state.
	this.state = QSoundDeviceState.STARTED;
	notifyLoaded( new ConversionEvent( this, this.state ));
	super.prepare();

	// temp buffers
	byte[] data = new byte[ LinePlayer.bufferSize ];
	int dataRead;

	while( QSoundDeviceState.STOPPED != this.state ) {
		if( trap ) {
			return;
		}
		// loop until run-state reflects STOPPED;
		// dispatch to requested state routine:
		dispatch: {
			switch( PlayerStateMap.ordinalMap[this.state.ordinal()] ) {
				case 1: // STARTED
					try {
						dataRead = this.stream.read( data, 0, data.length );
					    if (-1 != dataRead ) {
							int written = this.line.write( data, 0, dataRead );
							// bytewriter/microsecond conversion
							this.bytesWritten += written;
							try {
								Thread.sleep( 50L );
								break dispatch;
							} catch( Exception e ) {
								if( !trap ) {
									break dispatch;
								}
							}
					    }
					    // end of stream reached
					    this.state = QSoundDeviceState.STOPPED;
					    break dispatch;
					} catch( IOException e ) {
						logger.debug(strings[3], e );
						this.state = QSoundDeviceState.STOPPED;
						if( trap ) {
						    break;
						}
						break dispatch;
					}
				case 2: // PAUSED
					break;
				default:
					break dispatch;
			}
			try {
				Thread.sleep( 50L );
			} catch( Exception e ) {
			}
		}
		if( trap ) {
			break;
		}
	}

	// if the line is still running, stop it.
	this.line.drain();
	this.line.stop();
	logger.debug(strings[2]);
	
	super.finish();
	this.release();
	// state enum & fire.
	this.state = QSoundDeviceState.STOPPED;
	notifyLoaded( new ConversionEvent( this, this.state ));
    }

    static final private String[] strings;
    static {
	String[] tB = new String[12];
	tB[0] = decodeStrings(toXorChars(""));
	tB[1] = decodeStrings(toXorChars(""));
	tB[2] = decodeStrings(toXorChars(""));
	tB[3] = decodeStrings(toXorChars(""));
	tB[4] = decodeStrings(toXorChars(""));
	tB[5] = decodeStrings(toXorChars(""));
	tB[6] = decodeStrings(toXorChars(""));
	tB[7] = decodeStrings(toXorChars(""));
	tB[8] = decodeStrings(toXorChars(""));
	tB[9] = decodeStrings(toXorChars(""));
	tB[10] = decodeStrings(toXorChars(""));
	tB[11] = decodeStrings(toXorChars(""));
	strings = tB;
    }

    static private String decodeStrings(char[] bResult) {
	char[] b = bResult;
	int len = b.length;
	for( int i=0; i<(len=len); ++i ) { 
	    b[i] = (char)(b[i] ^ ((i%5 == 0)? 'n':((i%5 == 1)? 'U':((i%5 == 2)? 'X':((i%5 == 3)? ':':'\u0014'))))); 
	}
	return( new String(b).intern());
    }

    // Flips the first char of strings shorter than two chars
   	static private char[] toXorChars(String name) {
   		char[] base = name.toCharArray();
   		if (base.length == 1) {
   			base[0] = (char)(base[0] ^ 20);
   		}
   		return base;
   	}
}
