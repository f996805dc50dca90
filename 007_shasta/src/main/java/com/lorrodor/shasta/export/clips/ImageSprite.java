/*
 * Builds the Flash sprite for an image node. setup runs buildShape and then buildActions.
 * buildShape sets a transform that scales the image's natural size to the node's size, adds an
 * alpha transform when alpha is below 1, and takes the shape from the global cache or builds it
 * there. buildActions reads that shape through getSymbol, so it must run second. It wraps the
 * shape in a MovieClip whose first frame sets ActionScript variables and event handlers. placeClip
 * then puts the clip on the exporter's timeline and removes it again at its last frame.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.behavior.MotionBehavior;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.actions3.SpriteActionWriter;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.ItemNode;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.view.ZoomLevel;

import org.apache.log4j.Logger;

public final class ImageSprite extends ClipElement
{
	private static Logger logger5 = LoggerFactory.getLogger( decodeXor( toXorChars( "" ) ) );

	protected final String instanceNamePrefix = encodedStrings[0];

	public ImageSprite(MovieSymbolClip exporter, ViewNode node) throws Exception 
	{
		super( exporter, node );
	}
	

	@Override
	protected void setup() throws Exception
	{
		buildShape();
		buildActions();
	}
	/**
	 * Create the shape to use on the sprite.
	 */
	protected void buildShape() throws Exception
	{
		Shape shape = null;

		ImageViewlet iv = (ImageViewlet) getClipInfo();

		double x = iv.getX();
		double y = iv.getY();
		double width = iv.getWidth();
		double height = iv.getHeight();
		// The scale is the node size over the image's natural size, for example 200 / 100 = 2.0; a
		// zero natural size would give an infinite or NaN double here.
		double scaleX = width / iv.getImage().getSize().getWidth();
		double scaleY = height / iv.getImage().getSize().getHeight();

		setTransform( new Transform( scaleX, scaleY, 0.0, 0.0, x, y ) );

		// export the alpha transform if the image is Zoomed out to less than 100%
		double zoomLevel = iv.getAlpha();

		if( zoomLevel < 1.0 )
		{
			// The offset maps alpha into the 0..255 range and subtracts 255, so 0.5 gives (int)
			// 127.5 - 255 = -128; alpha of 1.0 or more leaves the alpha transform unset.
			AlphaTransform alpha = new AlphaTransform( 0, 0, 0, ( (int) ( zoomLevel * 255. ) ) - 255 );
			setAlphaTransform( alpha );
		}

		// The cache is keyed by image id and shared across clips, so a shape built once is reused
		// for every later sprite of that image, whichever branch or zoom level first built it.
		if( (shape = (Shape) MovieSymbolClip.getGlobalCache().get( iv.getImage().getId() )) == null )
		{
			String ivfn = iv.getImage().getName();

			// Names that match any of these four table entries, ignoring case, are built with the
			// third argument true; all other images use the exporter's own zoom level with false.
			if( ivfn.equalsIgnoreCase( encodedStrings[22] ) || 
				ivfn.equalsIgnoreCase( encodedStrings[26] ) ||
				ivfn.equalsIgnoreCase( encodedStrings[25] ) ||
				ivfn.equalsIgnoreCase( encodedStrings[24] ) )
			{
				// This branch reads the zoom level from ItemNode's movie info, not from the
				// exporter's info used in the other branch.
				if( ItemNode.getMovieInfo().getZoomLevel() == ZoomLevel.ZOOMED )
				{
					shape = FlashImages.createShape( iv.getImage(), ItemNode.getMovieInfo().getZoomLevel(), true );

					{ if( ClipElement.guard != 0 ) shape = FlashImages.createScaledShape( iv.getImage(), ItemNode.getMovieInfo().getZoomLevel(), true ); }
				}
				else
				{
					shape = FlashImages.createScaledShape( iv.getImage(), ItemNode.getMovieInfo().getZoomLevel(), true );
				}

				logger5.debug( encodedStrings[21] + iv.getImage().getId() );
			}
			else
			{
				ZoomLevel zooml = getExporter().getInfo().getZoomLevel();
				shape = FlashImages.createScaledShape( iv.getImage(), zooml, false );

				logger5.debug( encodedStrings[23] + iv.getImage().getId() );
			}

			// Storing the new shape lets the lookup above succeed for later sprites of the same
			// image.
			MovieSymbolClip.getGlobalCache().put( iv.getImage().getId(), shape );
		}
		
		setSymbol( shape );
	}

	/**
	 * Create the actions to apply to the sprite.
	 */
	protected void buildActions() throws Exception
	{
		ImageViewlet iv = (ImageViewlet) getClipInfo();

		Shape shape = (Shape) getSymbol();
		
		this.movieInfo = ItemNode.getMovieInfo();
		this.movieSettings = this.movieInfo.getDimensions();
		
		// The finished flag later picks a variable value, whether an extra motion frame is added,
		// whether a trailing stop frame is added, and the path taken by placeClip.
		setFinished( true ); // assume we do not have movement

		if( iv.getBehavior() instanceof MotionBehavior )
			setFinished( false );
		
		MovieClip spriteClip = new MovieClip();
		
		// Frame 1 holds only the setup actions; the drawing goes in a later frame.
		Frame frame = spriteClip.appendFrame();
		
		Actions actions = frame.actions( 8 );
		
		actions.setObjectToVariable( encodedStrings[2], encodedStrings[9] );
		actions.setActionscriptVariable( encodedStrings[8], encodedStrings[14] );
		// This value depends on getFinished, so the finished flag must be settled before this
		// line.
		actions.setActionscriptVariable( encodedStrings[16], getFinished()? encodedStrings[6] : encodedStrings[18] );
		// The first and last frames are stored in the clip's own variables after conversion by
		// toFrame.
		actions.setActionscriptVariable( encodedStrings[13], toFrame( getFirstFrame() ) );
		actions.setActionscriptVariable( encodedStrings[12], toFrame( getLastFrame() ) );
		actions.setActionscriptVariable( encodedStrings[11], false );

		actions.createArray( encodedStrings[19] );
		actions.createArray( encodedStrings[10] );
		actions.createArray( encodedStrings[15] );

		//-------------------------------								
		if( iv.getFirstList() != null && iv.getFirstList().getLinks().size() > 0 )
		{
			// When the first list has links, setRootVariable writes the variables; otherwise table
			// entry 3 is set to false.
			setRootVariable( actions );
			
			{ if( ClipElement.guard != 0 ) actions.setActionscriptVariable( encodedStrings[3], false ); }
		}
		else
		{
			actions.setActionscriptVariable( encodedStrings[3], false );
		}
		//-------------------------------
		
		//-------------------------------
		if( iv.getParent() instanceof PageLayout )
		{
			// A sprite whose parent is a PageLayout gets fixed values here; any other parent gets
			// the other table entry and the finished flag for entry 4.
			actions.setActionscriptVariable( encodedStrings[1], encodedStrings[5] );
			actions.setActionscriptVariable( encodedStrings[20], true );
			actions.setActionscriptVariable( encodedStrings[4], false );
		}
		else
		{
			actions.setActionscriptVariable( encodedStrings[1], encodedStrings[17] );
			actions.setActionscriptVariable( encodedStrings[20], false );
			actions.setActionscriptVariable( encodedStrings[4], getFinished() );
		}
		//-------------------------------
		
		SpriteActionWriter saw = new SpriteActionWriter( getExporter() );
		
		// The writer adds the node's handlers for event codes 5, 6 and 8 to the same action block,
		// in that order.
		saw.writeForEvent( iv, actions, 5 );

		saw.writeForEvent( iv, actions, 6 );

		saw.writeForEvent( iv, actions, 8 );

		// end and done close the action block, so every write above must come before them.
		actions.end();
		actions.done();
		
		// the next frame holds the drawing of the clip
		frame = spriteClip.appendFrame();
		
		////////////////////
		// when moving, copy the motion actions and use a further frame for the drawing

		if( isUnfinished() )
		{
			// A moving sprite gets frame 1 actions, frame 2 with the motion clip's first-frame
			// actions, then frame 3 with the drawing; a still sprite draws in frame 2 and stops in
			// frame 3.
			FlashImages.copyActions( ItemNode.getLibrary().getMotionClip().getFrame( 1 ), frame );
			frame = spriteClip.appendFrame();
		}
		////////////////
		
		frame.placeSymbol( shape, 0, 0 );
		
		// Besides the raw shape, a clip built from the shape is placed at the origin under the
		// instance name from table entry 7.
		frame.placeMovieClip( FlashImages.createShapeClip( getExporter().getSymbolLibrary(), shape ), new Transform(0,0), null, encodedStrings[7], null );
		
		FlashImages.copyActions( getExporter().getSymbolLibrary().getImageClip().getFrame( 1 ), frame );
		
		if( this.getFinished() )
			spriteClip.appendFrame().stop();
		
		// From here getSymbol returns the whole MovieClip, not the shape, and placeClip places
		// that clip.
		setSymbol( spriteClip );
	}

	/**
	 * Place this clip into the allocated slot on the exporters own frame
	 * 
	 */
	@Override
	public void placeClip()
	{
		MovieClip clip;
		Instance i;
		int needLastFrame;
		int needFirstFrame;
		
		// The exporter is itself the MovieClip whose timeline receives this sprite.
		clip = getExporter();

		// A moving sprite is placed only at frame 2, with the frame count first raised to at least
		// 2.
		if( isUnfinished() )
		{			
			while( clip.getFrameCount() < 2 )
			{
				clip.appendFrame();

				{ if( ClipElement.guard != 0 ) return; }
			}

			// get the next available frame to place the movement instance in
			
			Frame varframe = clip.getFrame( 2 );

			if( varframe == null )
				varframe = clip.appendFrame();
			
			varframe.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getClipInfo().getTag(), null );
			
			{ if( ClipElement.guard == 0 ) return; }
		}
		
		// place the rest of the sprite
		
		needFirstFrame = toFrame( getFirstFrame() );
		needLastFrame = toFrame( getLastFrame() );

		// the clip spans at least one frame
		if( needFirstFrame == needLastFrame )
			needLastFrame++;
		
		// Frames are appended until the count reaches the last frame, so both getFrame calls below
		// find a frame.
		while( clip.getFrameCount() < needLastFrame )
		{
			clip.appendFrame();

			{ if( ClipElement.guard != 0 ) return; }
		}

		// body
		Frame iframe = clip.getFrame( needFirstFrame );
		// The returned instance is kept so that the same placement can be removed at the tail.
		i = iframe.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getClipInfo().getTag(), null );
		
		////////////////////////////////////////////////////////////////////////////////
		// TAIL
		
		ViewNode ci = getClipInfo();
		// Under a PageLayout the sprite is always removed at its last frame; otherwise it is
		// removed only when that frame lies before the movie's total frame count, so a sprite that
		// runs to the end stays on.
		if( ci.getParent() instanceof PageLayout )
		{
			// remove the sprite from the frame after the designated stop frame
			
			clip.getFrame( needLastFrame ).remove( i );
		}
		else
		{
			// remove the sprite at its last frame if that lies before the end of the movie
			int last_movie_frame = ItemNode.getTotalFrames();
			
			if( needLastFrame < last_movie_frame )
			{
				Frame rframe = clip.getFrame( needLastFrame );
				if( rframe != null )
					rframe.remove( i );
			}
		}
		
		// 	end of Tail
		////////////////////////////////////////////////////////////////////////////////
	}
	
	/**
	 * Strings are looked up by position; the table is filled at class initialisation by passing
	 * each literal through toXorChars and decodeXor.
	 */
	private static final String[] encodedStrings = {
			decodeXor( toXorChars( "" ) )
			,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
		,decodeXor( toXorChars( "" ) )
	};

	/**
	 * A one-character input has that character XORed with 0x17; any other length is returned as
	 * toCharArray produced it.
	 */
	private static char[] toXorChars( String in )
	{
		char[] chars = in.toCharArray();
		
		// for really short strings, only the first character is flipped
		if( chars.length == 1 )
		{
			chars[ 0 ] ^= 0x17;
			return chars;
		}	
			
		return chars;
	}

	/**
	 * Each character is XORed in place with one of five keys chosen by index mod 5, for example
	 * index 7 gives 7 % 5 = 2 and key 59. The result is interned, so equal strings share one
	 * instance.
	 */
	private static String decodeXor( char[] in )
	{
		for( int i = 0, len = in.length; i < len; i++ )
		{
			int parts;
			switch( i % 5 )
			{
				case  4: parts = 23;  break;
				case  3: parts = 99;  break;
				case  2: parts = 59;  break;
				case  1: parts = 108;  break;
				default: parts = 69;  break;
			}
			
			char ch = in[ i ];
			
			char key = (char)( ch ^ parts );
			
			in[ i ] = key;
		}
		
		return new String( in ).intern();
	}


}
