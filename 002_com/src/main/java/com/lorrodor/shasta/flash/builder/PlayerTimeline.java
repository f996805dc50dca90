/*
 * Generates the Flash timeline of one element, taking its settings from a ToolGroup child. prepare
 * places the background, hit area, control and loader clips on frame 1 and writes a frame script
 * with the row, the group's name, editor text and bounds, empty arrays, the section span, and
 * child, media and button handlers. It then adds sound and overlays, copies the script clip's
 * first-frame actions to frame 2 and appends timed frames up to the estimate. It finishes with the
 * script clip's second-frame actions on the last frame and the label on frame 1. Two x overloads
 * turn each table entry and the logger name into strings when the class loads.
 */
package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.actions4.MediaActions;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.TransitionSettings;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** 
 * Builds the Flash timeline clip of an element whose settings come from its {@link ToolGroup} child.
 */
public class PlayerTimeline 
	extends
		ElementClip
{
	/** Logger of this class. */
	private static Logger logger;

	/** Script names used by the generated timeline, decoded when the class loads. */
	private static final String[] s = new String[ 26 ]; static {
		// Same slot walk: n starts at -1, the first pass fills slot 0, the default branch jumps to
		// slot 1, and each case advances one slot until case 24 and the final break, writing all
		// 26 entries once.
		int n = -1, c = 0; String p = "";
		for( ;; ) {
			// The inner x takes the String and returns a char array; the outer x takes that array,
			// applies the rotating XOR and interns the result.
			s[ c ] = x( x( p ) );
			switch( n ) {
				case 0: p = ""; c = 2; n = 1; continue;
				case 1: p = ""; c = 3; n = 2; continue;
				case 2: p = ""; c = 4; n = 3; continue;
				case 3: p = ""; c = 5; n = 4; continue;
				case 4: p = ""; c = 6; n = 5; continue;
				case 5: p = ""; c = 7; n = 6; continue;
				case 6: p = ""; c = 8; n = 7; continue;
				case 7: p = ""; c = 9; n = 8; continue;
				case 8: p = ""; c = 10; n = 9; continue;
				case 9: p = ""; c = 11; n = 10; continue;
				case 10: p = ""; c = 12; n = 11; continue;
				case 11: p = ""; c = 13; n = 12; continue;
				case 12: p = ""; c = 14; n = 13; continue;
				case 13: p = ""; c = 15; n = 14; continue;
				case 14: p = ""; c = 16; n = 15; continue;
				case 15: p = ""; c = 17; n = 16; continue;
				case 16: p = ""; c = 18; n = 17; continue;
				case 17: p = ""; c = 19; n = 18; continue;
				case 18: p = ""; c = 20; n = 19; continue;
				case 19: p = ""; c = 21; n = 20; continue;
				case 20: p = ""; c = 22; n = 21; continue;
				case 21: p = ""; c = 23; n = 22; continue;
				case 22: p = ""; c = 24; n = 23; continue;
				case 23: p = ""; c = 25; n = 24; continue;
				case 24: break;
				default: p = ""; c = 1; n = 0; continue;
			}
			break;
		}
		// The logger name goes through the same two-step conversion and is assigned only after the
		// table is filled.
		logger = LogManager.getLogger( x( x( "" ) ) );
	}
	
	/** Timeline which builds the clip of the given element. */
	public PlayerTimeline( final Page page, final int row, final int child, final MovieHolder flash, final ScriptBuilder write, final Document2 element )
	{
		super( page, row, child, flash, write, element );
	}
	
	/** Builds the frames of the timeline and writes their scripts. */
	@Override
	public void prepare()
		throws Exception	
	{
		// Read once, so a change to the shared flag during this call does not affect the frame
		// loop.
		final boolean stop = ElementClip.stopped;

		
		// context

		final TransitionSettings transition = this.element.getHostPanel().getBounds();
		// The result is cast unchecked, and a null result fails at the first group getter below.
		final ToolGroup group = (ToolGroup) this.element.findChild( ToolGroup.class );
		this.counter = 0;
		this.elapsed = 0d;
		// A frame rate of 25 gives 1000 / 25 = 40.0; a rate of 0 yields infinity, since this is
		// double division.
		this.scale = 1000d / transition.getFrameRate();
		
		
		// deploy content into first frame

		Frame frame = this.appendTimedFrame( false );
		this.drawBackground( frame );
		this.drawHitArea( frame );
		frame.placeMovieClip( this.context.getControlClip(), null, null, s[ 16 ], null );
		frame.placeMovieClip( this.context.getLoaderClip(), null, null, s[ 14 ], null );

		
		// scripts of the first frame

		Actions actions = frame.actions( 8 );
		// The row index is written here and again after the bounds, with the same value both
		// times.
		actions.setActionscriptVariable( s[ 8 ], this.row );
		this.writeVisibilityScript( actions );

		actions.setActionscriptVariable( s[ 13 ], s[ 9 ] );
		actions.setActionscriptVariable( s[ 22 ], group.getName() );
		actions.setActionscriptVariable( s[ 20 ], s[ 3 ] );
		// The ToolGroup's editor text becomes a script value in the first frame.
		actions.setActionscriptVariable( s[ 2 ], group.getEditorText() );
		
		this.setVariables( actions );
		// Seven empty arrays follow setVariables, and two more come after the bounds.
		actions.createArray( s[ 6 ] );
		actions.createArray( s[ 5 ] );
		actions.createArray( s[ 23 ] );
		actions.createArray( s[ 0 ] );
		actions.createArray( s[ 21 ] );
		actions.createArray( s[ 4 ] );
		actions.createArray( s[ 19 ] );

		actions.setActionscriptVariable( s[ 18 ], group.getPosX() );
		actions.setActionscriptVariable( s[ 11 ], group.getPosY() );
		actions.setActionscriptVariable( s[ 24 ], group.getWidth() );
		actions.setActionscriptVariable( s[ 12 ], group.getHeight() );
		actions.setActionscriptVariable( s[ 8 ], this.row );
		actions.createArray( s[ 1 ] );
		actions.createArray( s[ 15 ] );

		
		// children load

		this.loadChildren();
		
	
		// Written after loadChildren, so it holds name as it is once the children have loaded.
		actions.setActionscriptVariable( s[ 10 ], this.name );

		final int[] period = this.getSectionFrames();
		actions.createObject( s[ 25 ] );
			// The two entries of the section span become two properties of one script object.
			actions.setActionscriptVariable( s[ 25 ], s[ 17 ], period[ 0 ] );
			actions.setActionscriptVariable( s[ 25 ], s[ 7 ], period[ 1 ] );

		// Child scripts join the frame-1 Actions after the variables and before the handlers.
		this.writeChildActions( actions, frame );
		
		
		// input and event handlers

		final MediaActions input = new MediaActions( this );
		final ButtonActions events = new ButtonActions( this );
		// Every handler is appended before end and done close the frame-1 script.
		input.handle( actions, 1 );
		input.handle( actions, 2 );
		input.handle( actions, 4 );
		input.handle( actions, 11 );
		events.handle( actions, 7 );
		events.handle( actions, 9 );
		events.handle( actions, 10 );
		actions.end();
		actions.done();
		
		
		// add a sound if any
		
		this.addSound();
		
		// Overlays go on frame 1 after the sound is added.
		this.placeOverlays( frame );
		
		
		// scripts of the second frame

		this.getFrame( 2 ).setActions( this.context.getScriptClip().getFrame( 1 ).getActions() );


		// additional frames
		
		final int promise = this.getEstimatedFrames();
		// Appends timed frames until getEstimatedFrames is reached; an estimate of 6 with 2 frames
		// present adds 4. If stop is true, the method returns after one frame and skips the
		// closing steps.
		while( this.getFrameCount() < promise ) {
			this.appendTimedFrame( true );
			if( stop ) {
				return;
			}
			if( stop ) {
				break;
			}
		}
		
		
		this.applyFrameActions();
		
		// With exactly two frames, this overwrites the actions just copied to frame 2.
		this.getFrame( this.getFrameCount() ).setActions( this.context.getScriptClip().getFrame( 2 ).getActions() );

		// Set last, so an early return leaves frame 1 unlabelled.
		this.getFrame( 1 ).setLabel( this.label );
	}
	
	
	/** Turns an encoded name into characters; a name shorter than two characters gets its first one flipped. */
	private static char[] x( final String a )
	{
		// Only a one-character name is changed here; an empty or longer name passes through
		// unchanged.
		final char[] r = a.toCharArray();
		if( r.length == 1 ) {
			// Together with the index-0 key of the second step, a single character is XORed with
			// 0x70 ^ 0x15 = 0x65 overall.
			r[ 0 ] ^= 0x70;
		}
		return r;
	}

	/** Decodes the characters of a name with a five-key rotating XOR. */
	private static String x( final char[] r )
	{
		for( int l = r.length, i = 0; ( l = l ) > i; i++ ) {
			// Keys rotate by index modulo 5 through 0x15, 0x16, 0x06, 0x5d and 0x70, so index 6
			// uses 0x16; the array is changed in place.
			r[ i ] ^= ( ( i % 5 == 0 ) ? 0x15 :  ( ( i % 5 == 1 ) ? 0x16 :  ( ( i % 5 == 2 ) ? 0x6 :  ( ( i % 5 == 3 ) ? 0x5d : 0x70 ) ) ) );
		}
		// Interning returns the canonical instance for the decoded text.
		return new String( r ).intern();
	}
}
