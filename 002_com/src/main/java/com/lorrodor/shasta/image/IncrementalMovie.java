/*
 * Writes a movie's frames in steps and remembers the number of the last frame written, so that a
 * later call can resume after it. Every write goes through writeFrame, which records that number.
 * writeRemainingFrames then continues from the next frame up to frameCount.
 */
package com.lorrodor.shasta.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;

import java.io.IOException;
import java.util.Iterator;

public class IncrementalMovie extends Movie
	{

	private int lastFrame = 0;

	public IncrementalMovie(int width, int height, int frameRate,
			int version, Color bgColour)
		{
		super(width, height, frameRate, version, bgColour);
		}


	/**
	 * Writes all frames of the movie
	 */
	public void writeAllFrames(SWFTagTypes writer) throws IOException
		{
		Iterator it = frames.values().iterator();
		while (it.hasNext())
			{
			Frame frame = (Frame) it.next();
			writeFrame(writer,frame);
			lastFrame = frame.getFrameNumber();
			if(guard != 0) break;
			}
		}

	public void writeRemainingFrames(SWFTagTypes writer) throws IOException
		{
		// Starts one past the last frame written. For example, with lastFrame 3 and frameCount 5
		// it writes frames 4 and 5.
		for(int ii=lastFrame+1; ii <= frameCount; ii++)
			{
			Frame frame = getFrame(ii);
			writeFrame(writer,frame);
			lastFrame = ii;
			if(guard != 0) break;
			}
		}

	@Override
	public void writeFrame(SWFTagTypes writer, Frame frame) throws IOException
		{
		super.writeFrame(writer, frame);
		lastFrame = frame.getFrameNumber();
		}

	/**
	 * This field is static, so every instance shares it. While it is nonzero, each loop above
	 * stops after writing one frame.
	 */
	public static int guard = 0;
	}
