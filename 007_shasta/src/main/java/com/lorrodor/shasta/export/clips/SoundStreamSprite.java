/*
 * Exports a motion path node as a self-contained clip. Frame 1 sets two variables and stops. Each
 * CurvePoint child then moves a cached shape along the curve over its frame range, and each
 * GridNode child embeds an MP3 stream, one block per frame. A final stop frame is appended.
 * placedInstance carries the current shape instance from one tween to the next, and the sound
 * header and blocks are read once and reused by later sound children. placeClip places the result
 * at a fixed depth and then restores the depth that was in effect before.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.GridNode;
import com.lorrodor.shasta.view.ItemNode;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.ZoomLevel;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Exports a motion path as a movie clip holding the tweened shape
 * and an embedded MP3 sound stream.
 */
public final class SoundStreamSprite extends ClipElement 
{
	/**
	 * Holds one MP3 block per movie frame, filled on the first sound child.
	 */
	private ArrayList<byte[]> soundBlocks;

	private SoundStreamHead soundHeader;

	/**
	 * The instance from the most recent placeTween call, which the next call removes before
	 * placing its own.
	 */
	private Instance placedInstance;


	public SoundStreamSprite( MovieSymbolClip exporter, ViewNode node )
			throws Exception 
	{
		super( exporter, node );
	}

	@Override
	protected void setup() throws Exception
	{
		buildMovie();
	}

	/**
	 * Create the movie clip with the actions, the tweens of the motion path
	 * and the sound stream.
	 */
	protected void buildMovie() throws Exception
	{
		MotionPath mp = (MotionPath) getClipInfo();

		// The clip is always marked finished and placed at a zero offset.
		setFinished( true );
		setTransform( new Transform( 0, 0 ) );

		MovieClip movie = new MovieClip();
		Frame frame = movie.appendFrame();

		Actions actions = frame.actions( 8 );

		actions.setActionscriptVariable( encodedStrings[3], encodedStrings[4] );

		actions.setActionscriptVariable( encodedStrings[5], true );

		// The stop action halts playback at frame 1.
		actions.stop();
		actions.end();
		actions.done();
		
		// A NullPointerException from any child is logged with the path's tag; the children after
		// it are skipped, but the stop frame and symbol are still set below.
		try
		{
		Iterator i = mp.getChildren().iterator();
		while( i.hasNext() )
		{
			ViewNode node = (ViewNode) i.next();

			{ if( ClipElement.guard != 0 ) return; }

			if( node instanceof CurvePoint )
			{
				CurvePoint cp = (CurvePoint) node;
				placeTween( movie, mp, cp );
			}
			else if( node instanceof GridNode )
			{
				GridNode sound = (GridNode) node;
				placeSound( movie, sound );
			}
		}
		}
		catch( NullPointerException e )
		{
			String msg = encodedStrings[6] +
							ItemNode.getSeparator() + encodedStrings[2] + mp.getTag() + encodedStrings[1];
							
			SwfMovieBuilder.logError(msg);
		}

		movie.appendFrame().stop();
		
		setSymbol( movie );
	}
	
	private void placeTween( MovieClip movie, MotionPath mc, CurvePoint cp )
	{
		int endFrame;
		int startFrame;

		startFrame = toFrame( cp.getStartFrame() );
		endFrame = toFrame( cp.getEndFrame() );

		// The cached shape is put back even when it was found, which leaves the cache unchanged.
		Shape shape = (Shape) MovieSymbolClip.getGlobalCache().get( cp.getHandle().getId() );

		if( shape == null )
			shape = FlashImages.createShape( cp.getHandle(), ZoomLevel.ORIGINAL, true );

		MovieSymbolClip.getGlobalCache().put( cp.getHandle().getId(), shape );

		// Positions are made relative to the path center, less 3 pixels on each axis, for example
		// location (110,50) with center (100,40) places the shape at (7,7).
		Point centerAbs = cp.getPosition();

		Point lastPointAbs = cp.getLocation2();

		// With a following node the shape is tweened toward it; without one it is only placed at
		// its own location on the start frame.
		ItemNode mcNext = mc.findNextNode( cp );

		if( mcNext != null )
		{
			Point nextPointAbs = mcNext.getLocation2();

			while( movie.getFrameCount() < endFrame )
			{
				movie.appendFrame();

				{ if( ClipElement.guard != 0 ) return; }
			}

			// The first curve point also places the shape on frame 2, so that there is an instance
			// for the remove below.
			if( mc.getFirstNode() == cp )
				placedInstance = movie.getFrame( 2 ).placeSymbol( shape, lastPointAbs.x - centerAbs.x - 3, lastPointAbs.y - centerAbs.y - 3 );

			movie.getFrame( startFrame ).remove( placedInstance );
			placedInstance = movie.getFrame( startFrame ).placeSymbol( shape, lastPointAbs.x - centerAbs.x - 3, lastPointAbs.y - centerAbs.y - 3 );

			// Intermediate frames take points along the curve by fraction, for example start 10
			// and end 14 alter frames 11, 12 and 13 at 0.25, 0.5 and 0.75.
			for( int i = startFrame + 1; i < endFrame; i++ )
			{
				double fraction = (double) ( i - startFrame ) / ( endFrame - startFrame );

				Point2D pointOnCurve = MotionPath.pointOnCurve( cp, fraction );

				movie.getFrame( i ).alter( placedInstance, (int) pointOnCurve.getX() - centerAbs.x - 3, (int) pointOnCurve.getY() - centerAbs.y - 3 );

				{ if( ClipElement.guard != 0 ) return; }
			}

			// The end frame snaps the shape to the next node's location, so the segments join.
			movie.getFrame( endFrame ).alter( placedInstance, nextPointAbs.x - centerAbs.x - 3, nextPointAbs.y - centerAbs.y - 3 );
		}
		else
		{
			movie.getFrame( startFrame ).remove( placedInstance );
			placedInstance = movie.getFrame( startFrame ).placeSymbol( shape, lastPointAbs.x - centerAbs.x - 3, lastPointAbs.y - centerAbs.y - 3 );
		}
	}
	
	/**
	 * Embeds the MP3 sound stream into the frames of the clip, starting at the sound's first frame.
	 */
	private void placeSound( MovieClip movie, GridNode sound )
			throws IOException
	{
		int endFrame;
		int startFrame;
		
		// When getOrientation on the movie info returns AudioQuality.OFF, no sound is embedded.
		if(this.movieInfo.getOrientation() == AudioQuality.OFF)
		{
			// do not embed the sound file
			return;
		}

		startFrame = toFrame( sound.getStartFrame() );
		endFrame = toFrame( sound.getEndFrame() );

		while( movie.getFrameCount() < endFrame )
		{
			movie.appendFrame();

			{ if( ClipElement.guard != 0 ) return; }
		}

		{
			// The header and blocks are read only for the first sound child; later ones reuse
			// them.
			if( soundHeader == null )
			{
				// read the MP3 resource
				String name = encodedStrings[0];
				
				InputStream inStream = ClassLoader.getSystemResource( name ).openStream();

				
				this.movieInfo = ItemNode.getMovieInfo();
				
				this.movieSettings = this.movieInfo.getDimensions();
				
				soundBlocks = new ArrayList<byte[]>();

				// The MP3 is split into blocks paced to the movie frame rate, and the stream
				// header is returned.
				soundHeader = MP3Helper.streamingBlocks( inStream, this.movieSettings.getFrameRate(), soundBlocks );
				
				inStream.close();
			}

			// The stream header goes on the sound's start frame, ahead of its data blocks.
			movie.getFrame( startFrame ).setSoundHeader( soundHeader );
		}
		
		// Block n is set on frame startFrame + n, for example start 3 puts blocks 0, 1 and 2 on
		// frames 3, 4 and 5.
		int trame = startFrame;

		Iterator<byte[]> sbi = soundBlocks.iterator();
		while( sbi.hasNext() )
		{
			Frame ftrame = movie.getFrame( trame++ );

			byte[] soundData = (byte[]) sbi.next();

			ftrame.setSoundData( soundData );

			{ if( ClipElement.guard != 0 ) return; }
		}
	}

	@Override
	public void placeClip() throws IOException
	{
		// The available depth is saved so it can be restored after this placement.
		int oldDepth = ItemNode.getAvailableDepth();
		
		// build the clip at a fixed depth near the top
		ItemNode.setAvailableDepth( 63999 );
		
		// The result of FlashImages.buildActions is placed while the depth is held at 63999.
		placeInstance( FlashImages.buildActions() );
		
		// restore the depth
		ItemNode.setAvailableDepth(oldDepth);
	}

	private static Logger logger4 = LoggerFactory
			.getLogger( decodeXor( toXorChars( "" ) ) );

	/**
	 * Strings are looked up by position, built at class initialisation through toXorChars and
	 * decodeXor.
	 */
	private static final String[] encodedStrings = {
		decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
	};

	/**
	 * A one-character input has that character XORed with 0x30; longer inputs are returned
	 * unchanged.
	 */
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		
		// for really short strings, only the first character is flipped
		if( chars.length == 1 )
		{
			chars[ 0 ] ^= 0x30;
			return chars;
		}	
			
		return chars;
	}

	/**
	 * Each character is XORed in place with a key chosen by index mod 5, for example index 6 gives
	 * 6 % 5 = 1 and key 64; the result is interned.
	 */
	private static String decodeXor( char[] in )
	{
		for( int i = 0, len = in.length; i < len; i++ )
		{
			int parts;
			switch( i % 5 )
			{
				case  4: parts = 48;  break;
				case  3: parts = 34;  break;
				case  2: parts = 59;  break;
				case  1: parts = 64;  break;
				default: parts = 107;  break;
			}
			
			char ch = in[ i ];
			
			char key = (char)( ch ^ parts );
			
			in[ i ] = key;
		}
		
		return new String( in ).intern();
	}

    
}
