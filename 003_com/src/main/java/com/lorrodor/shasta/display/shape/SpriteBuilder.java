/*
 * Turns a rich text viewlet into a movie clip on a scene timeline. init shifts the placement and
 * sets a shape symbol, then buildClip reads the viewlet's constraint to set the ready state and
 * the start and end frames. It wraps the shape in a clip whose first frame sets script variables,
 * adds one highlight clip per slot link, and, when sound applies, builds a separate streamed sound
 * clip. placeFrames then uses that symbol, those frames and the visibility to place both clips on
 * the scene, fade the text clip, and remove both at the end frame. All text values come from a
 * table filled once at class load.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.swfactions.ShapeHighlighter;
import com.lorrodor.shasta.layout.ActiveRule;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.IndefiniteRule;
import com.lorrodor.shasta.layout.PendingRule;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.audio.AudioUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;

/**
 * Builds the clip for a text viewlet, with link highlights and an optional
 * streamed sound clip.
 */
public class SpriteBuilder extends MovieElement {
	
	/**
	 * Assigned at the end of the static block, from one more decoded value after the table is
	 * filled.
	 */
	private static Logger log;

	/**
	 * The static table is filled before any instance exists, so this prefix is already decoded
	 * when the field initializer runs.
	 */
	protected final String instanceName = strings[14];

	/**
	 * Built at most once by buildSoundClip and left null when hasSound is false; placeFrames
	 * places and removes a sound instance only when it is non-null.
	 */
	private MovieClip soundClip;
	
	public SpriteBuilder(SceneClip movie, Node spec) throws Exception {
		super(movie, spec);
	}

	/**
	 * Runs offsetPlacement before buildClip because buildClip casts getSymbol() to Shape, and only
	 * offsetPlacement sets that symbol.
	 */
	@Override
	protected void init() throws Exception {
		offsetPlacement(); //offset it a little to line up with the shape
		buildClip();
	}

	/**
	 * Moves the current translation up and left by 3 units, so (10, 20) becomes (7, 17), then sets
	 * the viewlet's shape as the symbol.
	 */
	protected void offsetPlacement() {
		
		final RichTextViewlet viewlet = (RichTextViewlet) getSpec();
		
		//Shift it a little
		getTransform().setTranslateX( getTransform().getTranslateX() - 3.0 );
		getTransform().setTranslateY( getTransform().getTranslateY() - 3.0 );
		
		setSymbol( FlashHelper.shapeFromSprite( viewlet, ZoomLevel2.NEAR_FULL, true ) );
	}
	
	/**
	 * Works out timing from the constraint, then replaces the shape symbol with a clip that holds
	 * the shape, its script variables, the link highlights and a reference to the sound clip.
	 */
	protected void buildClip() throws Exception {
		
		final int DL = MovieElement.debugLevel;
		
		final RichTextViewlet spr = (RichTextViewlet) getSpec();
		final Shape shape = (Shape) getSymbol();
		
		// These inherited fields are read again by hasSound and buildSoundClip, so those must not
		// run before this point.
		library = getMovie().getParent();
		soundSettings = library.getSizing();
		// Initial visibility only; pending text is hidden below and placeFrames may hide short
		// spans.
		setVisible( soundSettings.isEnabled() && (spr.isHeader() || spr.isInnerType()) );

		// With debug level 0, each matching rule breaks out of the block, so the first match wins;
		// otherwise later checks also run and can overwrite the frames set earlier.
		rules: {
			//See if the text should start out pending
			if( spr.getConstraint() instanceof PendingRule ) {
				// Pending text gets no frames here; placeFrames places it on scene frame two
				// instead.
				setReady( false );
				setVisible( false );
				if( DL == 0 ) {
					break rules;
				}
			}
			
			//See if the text should always be active
			if( spr.getConstraint() instanceof ActiveRule || spr.getConstraint() instanceof IndefiniteRule ) {
				setReady( true );
				// The start is absolute: viewlet start 10 in a parent starting at 40 gives 50, and
				// a length of 30 then gives a target of 80.
				setLastFrame( spr.getStart() + spr.getParent().getStart() );
				setTargetFrame( getLastFrame() + spr.getLength() );
				if( DL == 0 ) {
					break rules;
				}
			}
			
			//See if the text abides by a DurationRule
			if( spr.getConstraint() instanceof DurationRule ) {
				
				setReady( true );
				setLastFrame( spr.getStart() + spr.getParent().getStart() );
				
				// Inside a container the text ends at the parent's end frame, or at its length
				// when debug level is non-zero; any other parent always uses its length.
				if( spr.getParent() instanceof ContainerShape ) {
					setTargetFrame( spr.getParent().getEnd() );
					if( DL != 0 ) setTargetFrame( spr.getParent().getLength() );
				} else {
					setTargetFrame( spr.getParent().getLength() );
				}
			}
		}
		
		final MovieClip clip = new MovieClip();
        
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions( 8 );
        
        actions.setActionscriptVariable( strings[ 2 ], strings[ 26 ] );
        // The ready flag chooses which of two values the clip's script sees.
        if( isReady() ) {
        	actions.setActionscriptVariable( strings[ 32 ], strings[ 7 ] );
        } else {
        	actions.setActionscriptVariable( strings[ 32 ], strings[ 4 ] );
        }
        
        actions.setActionscriptVariable( strings[ 10 ], toFrame( getLastFrame() ) );
        actions.setActionscriptVariable( strings[ 8 ], toFrame( getTargetFrame() ) );
        // The same check decides below whether to pass the sound instance name, which matches the
        // name placeFrames gives the sound clip: prefix, spec id, then suffix.
        actions.setActionscriptVariable( strings[ 33 ],  hasSound( spr )  );			
        
        if( hasSound( spr ) ) {
        	actions.setActionscriptVariable( strings[ 31 ], strings[ 14 ] + ( getSpec().getId() ) + strings[ 12 ] );
        }
        
        // The variable values depend on the parent type and debug level. An extra frame with the
        // shared pending script is then added, and the shape moves to the frame after it.
        if( isPending() ) {
        	
					if( spr.getParent() instanceof ContainerShape ) {
						actions.setActionscriptVariable( strings[ 28 ], strings[ 25 ] );
						actions.setActionscriptVariable( strings[ 30 ], false );
						actions.setActionscriptVariable( strings[ 29 ], false );
						if( DL != 0 ) {
							actions.setActionscriptVariable( strings[ 28 ], strings[ 27 ] );	
							actions.setActionscriptVariable( strings[ 30 ], false );
							actions.setActionscriptVariable( strings[ 29 ], true );
						}
					} else {
						actions.setActionscriptVariable( strings[ 28 ], strings[ 27 ] );
						actions.setActionscriptVariable( strings[ 30 ], false );
						actions.setActionscriptVariable( strings[ 29 ], true );
					}
        	
			//Add a frame with a shared script fragment
			clip.appendFrame().setActions( movie.getAssets().getPendingClip().getFrame( 1 ).getActions() );
			
			//Add the shape on the next frame
			frame = clip.appendFrame();
		}
        
        // Goes on the first frame normally, or on the third frame when pending.
        frame.placeSymbol( shape, 0, 0 );
        
        // The first frame's action block is closed only after every variable above is set.
        actions.end();
        actions.done();
        
        // Highlights go on the same frame as the shape.
        buildHighlights( spr, frame );
        buildSoundClip( spr );
        
        // placeFrames places this clip, not the raw shape.
        setSymbol( clip );//Replace the shape with the clip
	}
	
	/**
	 * True only when the viewlet has a file node with sound data and the library layout is not
	 * AudioQuality.NONE.
	 */
	protected boolean hasSound( RichTextViewlet viewlet ) {
		if( viewlet.findFileNode() != null ) {
			if( viewlet.findFileNode().getSoundData() != null ) {
				if( library.getLayout() !=  AudioQuality.NONE ) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}
	
	protected void buildSoundClip( RichTextViewlet viewlet ) throws Exception {

		final int DL = MovieElement.debugLevel;
		
		//Build the streamed sound clip
		if( hasSound( viewlet ) ) {
			// The null check means repeated calls build the clip once.
			if( soundClip == null ) {
				
				log.debug( strings[ 5 ] );

				soundClip = new MovieClip();
				
				// The first frame repeats the main clip's start frame, end frame and ready state
				// so both clips share timing.
				Actions actions = soundClip.appendFrame().actions( 8 );
				
				actions.setActionscriptVariable( strings[ 2 ], strings[ 6 ] );
				actions.setActionscriptVariable( strings[ 0 ], strings[ 3 ] );
		        actions.setActionscriptVariable( strings[ 10 ], toFrame( getLastFrame() ) );
		        actions.setActionscriptVariable( strings[ 8 ], toFrame( getTargetFrame() ) );
		        
		        if( isReady() ) {
		        	actions.setActionscriptVariable( strings[ 1 ], strings[ 7 ] );
		        } else {
		        	actions.setActionscriptVariable( strings[ 1 ], strings[ 4 ] );
		        }
				
				actions.setActionscriptVariable( strings[ 9 ], false );
		        
				actions.end();
				actions.done();
				
				AudioInputStream stream = 
					AudioUtils.openStream( viewlet.findFileNode().getSoundData(), library.getLayout() );
				List blocks = new ArrayList();
				
				// Fills blocks with encoded chunks sized to the scene frame rate and returns the
				// stream header.
				SoundStreamHead head = MP3Helper.streamingBlocks( stream, soundSettings.getFrameRate(), blocks );
				Frame frame = soundClip.appendFrame();
				frame.setSoundHeader( head );
				
				// The header shares a frame with the first block, and each block adds a fresh
				// frame after it. With three blocks, frames 2 to 4 carry data and frame 5 is
				// empty; with debug level non-zero the method returns after one block.
				for( Iterator I = blocks.iterator(); I.hasNext(); ) {
					byte[] block = (byte[]) I.next();
					frame.setSoundData( block );
					frame = soundClip.appendFrame();
					if( DL != 0 ) {
						return;
					}
				}

				// Stops the clip on the trailing frame after the last block, or on the header
				// frame when there are no blocks.
				frame.stop();				
			}
		}
	}

	/**
	 * For each slot link, builds a clip whose first frame sets variables and holds a button drawn
	 * from the link's rectangles, whose second frame runs the shared link script, and places that
	 * clip at the origin of the given frame.
	 */
	protected void buildHighlights( RichTextViewlet viewlet, Frame frame ) throws Exception {

		final int DL = MovieElement.debugLevel;
		
		Map map = viewlet.collectSlotMap();
		
		links:
		for( Iterator I = map.keySet().iterator(); I.hasNext(); ) {
			SlotPair link = (SlotPair) I.next();
			List coords = (List) map.get( link );

			MovieClip clip = new MovieClip();
			Frame subframe = clip.appendFrame();
			
			Actions actions = subframe.actions( 8 );
			
			actions.setObjectToVariable( strings[ 15 ], strings[ 19 ] );

			actions.setActionscriptVariable( strings[ 2 ], strings[ 18 ] );
			
			actions.createArray( strings[ 24 ] );
			actions.createArray( strings[ 20 ] );

			// The link target is set only when link info exists and has at least one entry.
			if( link.getLinkInfo() != null ) {
				if( link.getLinkInfo().getEntries().size() > 0 ) {
					actions.setActionscriptVariable( strings[ 17 ], movie.getParent().getOptions().getLinkTarget() );
				}
			}
			
			log.debug( strings[ 16 ] );

			ShapeHighlighter highlighter = new ShapeHighlighter( getMovie() );
			highlighter.appendActions( link, actions, 5 );
			highlighter.appendActions( link, actions, 6 );
			
			Shape shape = new Shape();
			
			// Each rectangle becomes a closed path: (10, 20, 30, 5) moves to (10, 20) and draws
			// lines to (40, 20), (40, 25), (10, 25) and back.
			for( Iterator J = coords.iterator(); J.hasNext(); ) {
				
				log.debug( strings[ 21 ] );
				
				Rectangle rect = (Rectangle) J.next();
				
				log.debug( strings[ 22 ] + rect );
				
				shape.defineFillStyle( new Color( 100, 0, 0 ) );
				
				shape.setLeftFillStyle( 1 );
				shape.move( rect.getX(), rect.getY() );
				shape.line( rect.getX() + rect.getWidth(), rect.getY() );
				shape.line( rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() );
				shape.line( rect.getX(), rect.getY() + rect.getHeight() );
				shape.line( rect.getX(), rect.getY() );
				
				// With debug level non-zero this jumps to the next link after one rectangle, so
				// that link's button and clip are never placed.
				if( DL != 0 ) {
					continue links;
				}
			}

			//Create the highlight 
			subframe.placeMovieClip( 
				FlashHelper.buildButton( movie.getAssets(), shape ), 
				new Transform( 3.0, 3.0 ), null, strings[ 23 ], null );
			
			// Closed after the button is placed, so the first frame is complete before the shared
			// frame is appended.
			actions.end();
			actions.done();
			
			//Add a frame with a shared script fragment
			clip.appendFrame().setActions( movie.getAssets().getLinkClip().getFrame( 1 ).getActions() );
			
			//Add the highlight clip
			frame.placeMovieClip( clip, new Transform( 0.0, 0.0 ), null, null, null );
			
			if( DL != 0 ) {
				break;
			}
		}
	}
	
	/**
	 * Places the built symbol on the scene, using the frames and visibility left by buildClip.
	 */
	@Override
	public void placeFrames() {
	
		final int DL = MovieElement.debugLevel;
		
		final SceneClip scene = getMovie();

		Frame frame;
		Instance instance, soundInstance;
		
		//Check to see if it should always be pending
		if( isPending() ) {
			// Pads the scene to two frames; with debug level 0 the pending branch returns after
			// placing, so none of the timed placement below runs.
			while( scene.getFrameCount() < 2 ) {
				scene.appendFrame();//Make sure we have room to add the object
				if( DL != 0 ) return;
			}
			frame = scene.getFrame( 2 );//Add at frame two
			// Falls back to appending when the scene returns no frame two.
			if( frame == null ) frame = scene.appendFrame();
			
			instance = frame.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), strings[ 14 ] + ( getSpec().getId() ), null );
			
			log.debug( strings[ 11 ] + instance.getDepth() );
			
			if( soundClip != null ) {
				log.debug( strings[ 13 ] );
				soundInstance = 
					frame.placeMovieClip( soundClip, null, null, strings[ 14 ] + ( getSpec().getId() ) + strings[ 12 ], null );
				log.debug( strings[ 11 ] + soundInstance.getDepth() );
			}
			if( DL == 0 ) {
				return;
			}
		}
	
		final int S = toFrame( getLastFrame() );
		int E = toFrame( getTargetFrame() );
		
		// Guarantees at least one frame of presence: S and E both 12 make E 13.
		if( S == E ) ++E;
		
		sizing: {
			while( scene.getFrameCount() < E ) {
				scene.appendFrame();//Make sure we have room to add the object
				if( DL != 0 ) break sizing;
			}
			
			//Determine whether it's just in the frame for a moment
			if( E - S < 8.0 ) {
				// A span under eight frames, such as S 10 and E 16, is hidden, which also skips
				// both fades below.
				setVisible( false );
			}
		}
		
		frame = scene.getFrame( S );
		
		instance = frame.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), strings[ 14 ] + ( getSpec().getId() ), null );
		
		soundInstance = null;
		
		if( soundClip != null ) {
			log.debug( strings[ 13 ] );
			soundInstance = 
				frame.placeMovieClip( soundClip, null, null, strings[ 14 ] + ( getSpec().getId() ) + strings[ 12 ], null );
		}
		
		removal: {
			if( isVisible() ) {
				
				AlphaTransform xform;
				// Shared by both fade loops; with debug level 0 it is reset between them.
				int X = 0;
				
				//Fade in	
				while( X < 4 ) 
				{
						xform = new AlphaTransform();
						// Fade in over frames S to S+3 with multipliers 0.25, 0.5, 0.75 and 1.0.
						xform.setMultAlpha( ( X + 1 ) * 0.25 );
											
						//Alter the frame
						frame = scene.getFrame( X + S );
						frame.alter( instance, getTransform(), xform );
						X++;
						if( DL != 0 ) break;
				}
				if( DL == 0 ) X = 0;
		
				//Fade out
				while( X < 4 ) 
				{
						xform = new AlphaTransform();
						// Fade out over E-4 to E-1: X 0 gives 1.0 at E-4 and X 3 gives 0.25 at
						// E-1. Visible spans are at least eight frames, so the two fades never
						// overlap.
						xform.setMultAlpha( ( 4.0 - X ) * 0.25 );
											
						//Alter the frame
						frame = scene.getFrame( E - ( 4 - X ) );
						frame.alter( instance, getTransform(), xform );
						X++;
						if( DL != 0 ) break removal;
				}
			}
			
			//Remove object from this frame
			if( getSpec().getParent() instanceof ContainerShape ) {
				// Container children are removed at E here; with debug level 0 the method returns
				// before the general removal below.
				frame = scene.getFrame( E );
				frame.remove( instance );
				if( soundInstance == null ) {
					return;
				}
				frame = scene.getFrame( E );
				frame.remove( soundInstance );
				if( DL == 0 ) {
					return;
				}
			}
		}

		//Remove object from the frame unless it's over the max
		//(safety check)
		if( E < movie.getMaxFrame() ) {
			// Removal is done only when E is below the movie's max frame and the scene has that
			// frame.
			frame = scene.getFrame( E );
			if( frame != null ) {
				frame.remove( instance );
				if( soundInstance != null ) {
					frame.remove( soundInstance );
				}
			}
		}
	}
    
	//Strings are kept encoded and decoded once when the class loads
	private static final String strings[]; static {
		// Builds the 34-entry table that every method indexes; each entry is decoded once.
		String[] T = new String [34];
		T[0] = xorDecode( toXorChars( "" ) );
		T[1] = xorDecode( toXorChars( "" ) );
		T[2] = xorDecode( toXorChars( "" ) );
		T[3] = xorDecode( toXorChars( "" ) );
		T[4] = xorDecode( toXorChars( "" ) );
		T[5] = xorDecode( toXorChars( "" ) );
		T[6] = xorDecode( toXorChars( "" ) );
		T[7] = xorDecode( toXorChars( "" ) );
		T[8] = xorDecode( toXorChars( "" ) );
		T[9] = xorDecode( toXorChars( "" ) );
		T[10] = xorDecode( toXorChars( "" ) );
		T[11] = xorDecode( toXorChars( "" ) );
		T[12] = xorDecode( toXorChars( "" ) );
		T[13] = xorDecode( toXorChars( "" ) );
		T[14] = xorDecode( toXorChars( "" ) );
		T[15] = xorDecode( toXorChars( "" ) );
		T[16] = xorDecode( toXorChars( "" ) );
		T[17] = xorDecode( toXorChars( "" ) );
		T[18] = xorDecode( toXorChars( "" ) );
		T[19] = xorDecode( toXorChars( "" ) );
		T[20] = xorDecode( toXorChars( "" ) );
		T[21] = xorDecode( toXorChars( "" ) );
		T[22] = xorDecode( toXorChars( "" ) );
		T[23] = xorDecode( toXorChars( "" ) );
		T[24] = xorDecode( toXorChars( "" ) );
		T[25] = xorDecode( toXorChars( "" ) );
		T[26] = xorDecode( toXorChars( "" ) );
		T[27] = xorDecode( toXorChars( "" ) );
		T[28] = xorDecode( toXorChars( "" ) );
		T[29] = xorDecode( toXorChars( "" ) );
		T[30] = xorDecode( toXorChars( "" ) );
		T[31] = xorDecode( toXorChars( "" ) );
		T[32] = xorDecode( toXorChars( "" ) );
		T[33] = xorDecode( toXorChars( "" ) );
		strings = T;
		log = DebugLog.getLogger( xorDecode( toXorChars( "" ) ) );
	}
	
	/**
	 * Only a one-character string is changed here, XORed with 118; after the index-0 key in
	 * xorDecode its net key is 77 (118 XOR 59).
	 */
	private static char[] toXorChars( String E ) {
		char[] C = E.toCharArray();
		if( C.length == 1 ) {
			C[0] ^= 118;
		}
		return C;
	}

	/**
	 * XORs each char in place with a key picked by index mod 5 from 59, 77, 58, 100 and 118, so
	 * index 7 uses 58; the result is interned.
	 */
	private static String xorDecode( char[] C ) {
		for( int J = 0; J < C.length; J++ ) {
			int K;
			switch( J % 5 ) {
				case 0: K = 59; break;
				case 1: K = 77; break;
				case 2: K = 58; break;
				case 3: K = 100; break;
				default: K = 118; break;
			}
			C[J] = (char) ( C[J] ^ K );
		}
		return new String( C ).intern();
	}

}
