/*
 * Adds a streamed MP3 sound track to the page movie built by the base class. After each placement,
 * if the toggle group is enabled, a sound resource is split once into per-frame blocks. Frames are
 * then appended so every block fits, the stream header goes on the placement's first frame, and
 * each following frame gets one block.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ToggleGroup;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.util.LogConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/** Textfield flash output which includes audio
 * 
 */


public class SoundPageBuilder extends PageMovieBuilder
{
	private static Logger logger =LogConfig.getLogger(xorDecode(toXorChars("")));
	/**
	 * Stays null until the first enabled placement loads the audio; soundBlocks holds one byte
	 * array per frame.
	 */
	private SoundStreamHead soundHead;
	private ArrayList<byte[]> soundBlocks;
	
	public static final String soundClassName = xorDecode(toXorChars(""));
	
	public SoundPageBuilder(MovieElement parentMovie, Node appSettings)
	throws Exception
	{
		super(parentMovie, appSettings);
	}
	
	/**
	 * Delegates unchanged, so the static caches are cleared around each build as in the base
	 * class.
	 */
	@Override
	protected void initialize()
	throws Exception
	{
		super.initialize();
	}

	@Override
	protected void placeAudio(MovieClip movie, int startFrame)
	throws IOException
	{
		boolean b = strict;
		boolean active = ((ToggleGroup) getSourceInfo()).getEnabled();
		
		// An inactive group returns before the resource is opened, so no audio data is read.
		if(!active)return;	//don't read the audio data unless it will be included
		if(soundHead == null)
		{
			soundBlocks = new ArrayList<>();
			InputStream is = ClassLoader.getSystemResource(decodedStrings2[0]).openStream();
		    // Sets the inherited movie and context fields from the parent document; the frame rate
		    // used for splitting comes from its sizing.
		    this.movie = parentMovie.getDocument();
			context = this.movie.getSizing();
			soundHead = MP3Helper.streamingBlocks(is, context.getFrameRate(), soundBlocks);
		}
		// Appends frames until the clip holds startFrame plus the block count. Example: start 4,
		// 10 blocks and 9 frames gives 14 frames, and the header is set on frame 4.
		for (;;) {
			if (movie.getFrameCount() >= startFrame + soundBlocks.size()) {
						logger.debug(decodedStrings2[1] + startFrame + "" + (startFrame + soundBlocks.size()));
						movie.getFrame(startFrame).setSoundHeader(soundHead);
						break;
					}
			movie.appendFrame();
			if(b) break;
		}
		// The post-increment puts block i on frame startFrame + i; the header and blocks repeat at
		// every placement.
		for (Iterator iter = soundBlocks.iterator();iter.hasNext();)
		{
			movie.getFrame(startFrame++).setSoundData((byte[]) iter.next());
			if(b) break;
		}
		
	}
	/**
	 * Index 0 is used as the audio resource name, index 1 as a debug log prefix.
	 */
	private static final String[] decodedStrings2 = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	/**
	 * Private methods are not inherited, so the calls in this class use this key schedule, not the
	 * base class's.
	 */
	private static char[] toXorChars(String value)
	{
		char[] xorChars = value.toCharArray();
		if (1 == xorChars.length)
		{
			xorChars[0] ^= 0x63;
		}
		return xorChars;
	}

	// xor with a key that repeats every five characters
	private static String xorDecode(char[] chars)
	{
		for (int i = 0, len = chars.length; len > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 47;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
