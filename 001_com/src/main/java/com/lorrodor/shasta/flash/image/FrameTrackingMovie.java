/*
 * Writes a movie's frames through the base movie's frame writer while remembering the number of
 * the last frame written, so writeRemainingFrames resumes after it instead of repeating frames.
 * Every write passes through the overridden writeFrame, which keeps that number current.
 */
package com.lorrodor.shasta.flash.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;

import java.io.IOException;
import java.util.Collection;

/**
 * This class is used to track the last written frame number, so that later writes
 * only write frames that have been added since then.
 */
public final class FrameTrackingMovie extends Movie
{
	private int lastFrameNumber = 0;

	/**
	 * Static, so it is shared by every instance; when true, writeFrames and writeRemainingFrames
	 * each write at most one frame per call.
	 */
	public static boolean strictMode;

	public FrameTrackingMovie(int xMin, int xMax, int yMin, int yMax, Color background)
	{
		super(xMin, xMax, yMin, yMax, background);
	}

	public void writeFrames( SWFTagTypes output ) throws IOException
	{
		for( Frame frame : (Collection<Frame>) frames.values() )
		{
			writeFrame( output, frame );
			lastFrameNumber = frame.getFrameNumber();
			if (strictMode) break;
		}
	}

	public void writeRemainingFrames( SWFTagTypes output ) throws IOException
	{
		for( int i = lastFrameNumber + 1; i <= frameCount; i++ ) {
			Frame frame = getFrame( i );
			writeFrame( output, frame );
			lastFrameNumber = i;
			if (strictMode) break;
		}
	}

	@Override
	public void writeFrame( SWFTagTypes output, Frame frame ) throws IOException
	{
		super.writeFrame( output, frame );
		lastFrameNumber = frame.getFrameNumber();
	}
}
