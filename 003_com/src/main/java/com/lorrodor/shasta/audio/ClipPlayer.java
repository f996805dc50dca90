package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundDeviceState;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * General purpose audio player. Uses AudioInputStream to convert sound
 * samples to AudioFormat-compatible stream.
 */
public class ClipPlayer extends SourceEvent 
     implements Player2, LineListener {
    
	private static final Logger logger=LogManager.getLogger(decodeStrings(toXorChars("")));
    private AudioInputStream stream;
    private long frameCount;

    private Clip clip;

    // Converts the source to 16-bit PCM and opens a clip holding the whole stream
    public ClipPlayer(SoundClip source) throws Exception {
    	logger.debug(strings[4]);
        this.source = source;
        AudioFormat convertedFormat, sourceFormat = this.source.getFormat();
        convertedFormat = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            sourceFormat.getSampleRate(),
            16, // bits per sample
            sourceFormat.getChannels(),
            sourceFormat.getChannels() * 2,
            sourceFormat.getSampleRate(),
            SoundClip.bigEndian
	);
        stream = this.source.getConvertedStream( convertedFormat );
        // Trap length of conversion stream first:
        frameCount = stream.getFrameLength();
        if( 0 > frameCount ) {
        	frameCount = this.source.getLength();
	
	        if( 0 > frameCount ) {
	        	frameCount = Math.round( this.source.getSampleCount() * convertedFormat.getFrameRate() / 1000.0f);
	        }
        }

        logger.debug(strings[7] +frameCount );
		
	long bufferSize = frameCount * convertedFormat.getFrameSize();
	if( bufferSize > (long)Integer.MAX_VALUE ) {
	    // The clip buffer size must fit in an int.
	    logger.error(strings[9]);
	    throw new LineUnavailableException(strings[8]);
	} else {
	    DataLine.Info clipInfo = new DataLine.Info( Clip.class, 
							convertedFormat,
							(int)bufferSize );
	    if( !AudioSystem.isLineSupported( clipInfo )) {
		logger.error(strings[6] + 
			    convertedFormat +strings[3] );
		throw new LineUnavailableException( strings[5] + 
						    convertedFormat );
	    } else {
		this.clip = (Clip)AudioSystem.getLine(clipInfo);
		this.clip.addLineListener(this);
		this.clip.open(this.stream);
	    }
	}
	
	logger.debug(strings[2] );
    }

    // Playback position in microseconds:
    public long getPosition() {
    	if (clip.isRunning()) {
    		return clip.getMicrosecondPosition();
    	}
    	return 0;
    }
    
    // Move playback to the frame for the given mark:
    public void seekTo(long mark) {
    	int frame = (int) Math.round(frameCount*(mark/1000.0));
    	
    	logger.debug(strings[0]+frame);
		clip.setFramePosition(frame);
    }
    
    // Stop the clip, discard queued sound data and drop the source.
    private void release() {
    	clip.drain();
    	clip.stop(); // important!
    	clip.flush();
    	source = null;
    }
    
    // audio-resource-manager callback
    public void update( LineEvent update ) {
	if( update.getType().equals(LineEvent.Type.STOP )) {
	    if( QSoundDeviceState.STARTED == this.state ) {
		// exit from thread.
		this.state = QSoundDeviceState.STOPPED;
		logger.debug(strings[10]);
	    }
	}
    }

    public void run() {
	boolean trap = SoundClip.swapOrder;
	// announce the new state.
	this.state = QSoundDeviceState.STARTED;
	notifyLoaded( new ConversionEvent( this, this.state ));

	// play from current position
	this.clip.loop(0);
	this.prepare();

	// loop until stopped
	findStop:
	while( QSoundDeviceState.STOPPED != this.state ) {
	    if( trap ) {
		return;
	    }
	    // react to state signaled by api call
	    switch( this.state ) {
	     case PAUSED:
	     {
			 this.clip.stop();
			 if( trap ) {
			     this.clip.start();
			 }
		 }
		 break;
	     case STARTED:
		 this.clip.start();
		 break;
	    }

	    try { Thread.sleep( 50L ); }
	    catch( Exception e ) { if( trap ) { break findStop; } }
	}

	this.clip.stop();
	logger.debug(strings[1] );
	super.finish();
	// purge audio
	this.release();
	this.state = QSoundDeviceState.STOPPED;
	notifyLoaded( new ConversionEvent( this, this.state ));
    }

     static final private String[] strings;
     static {
	 String[] tB = new String[11];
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
	 tB[0] = decodeStrings(toXorChars(""));
	 strings = tB;
     }
     static private String decodeStrings(char[] bResult) {
	 char[] b = bResult;
	 int len = b.length;
	 for( int i=0; i<(len=len); ++i ) { 
	     b[i] = (char)(b[i] ^ ((i%5 == 0)? 'a':((i%5 == 1)? '+':((i%5 == 2)? '6':((i%5 == 3)? 'd':'\u000E'))))); 
	    }
	 return( new String(b).intern());
     }

     // Flips the first char of strings shorter than two chars
	static private char[] toXorChars(String name) {
		char[] base = name.toCharArray();
		if (base.length == 1) {
			base[0] = (char)(base[0] ^ 14);
		}
		return base;
	}
}
