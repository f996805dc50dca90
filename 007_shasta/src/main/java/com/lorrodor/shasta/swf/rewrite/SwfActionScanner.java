package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Look for various states and record them as a series of
 * boolean properties with public getters.  Properties are:
 * <pre>
 * anyActions:  true if ANY actions of any kind appear anywhere in the movie
 * endJump:  true if a stop is seen in the actions of the last main timeline frame
 * stopping:  true if a previous-frame jump is seen at the end, or a label jump leads back
 * branching:  true if a stop or end is seen before the last frame or inside clips and buttons
 * looping:  true if the action tracker reports a target
 * linear:  true if neither branching nor endJump was found
 * </pre>
 */
public final class SwfActionScanner {

	/** When set, scanning stops early. */
	public static boolean cancelled = false;

	/** true if a stop is seen in the actions of the last main timeline frame */
	protected boolean endJump;

	/** true if a previous-frame jump is seen at the end, or a label jump leads to an earlier frame */
	protected boolean stopping;

	/** true if the action tracker reports a target */
	protected boolean looping;

	/** true if neither branching nor endJump was found */
	protected boolean linear;

	/** true if ANY actions of any kind appear anywhere in the movie */
	protected boolean anyActions;

	/**
	 * true if a stop or end is seen before the last frame,
	 * or anywhere inside clips and buttons.
	 */
	protected boolean branching;


    public SwfActionScanner() {
    }

	/**
	 * Scan the actions of timeline frames
	 */
	public void scanMovie(Movie movie) throws IOException {
		Actions actions;
		ScriptActions svaction;
		
		// Scan the frames for their action lists
		Iterator iter = movie.getFrames().values().iterator();
		
		while( iter.hasNext()) {
			ActionTracker actionTracker;
			Frame tframe = (Frame)iter.next();
			actions = tframe.getActions();
			if (cancelled) return;
			
			Iterator atIter = actions.iterator();
			while (atIter.hasNext() && !cancelled){
				svaction = null;
				Actions action = (Actions)atIter.next();
				if( action != null) {
					svaction = new ScriptActions( this, movie, action);
				}
				if( svaction != null) {
					actionTracker = new ActionTracker(this);
					svaction.write( actionTracker);

					if( iter.hasNext()) {
						if( actionTracker.getStopSeen() || actionTracker.getEndSeen()) {
							this.branching = true;
						}
					}
					
					if( !iter.hasNext()) {
						if( actionTracker.getPrevFrameSeen()) {
							this.stopping = true;
						}
					}

					if( actionTracker.getPlaySeen() && !this.stopping) {
						// Search frame labels to see if any match the jumps
						this.stopping = checkLabelJumps( movie, tframe, actionTracker);
					}

					if( actionTracker.getTargetSeen()) {
						this.looping = true;
					}

					if( !iter.hasNext()) {
						if( actionTracker.getStopSeen()) {
							this.endJump = true;
						}
					}
					
					this.anyActions = true;
				}
			}
		}

		if( !this.branching && !this.endJump) {
			this.linear = true;
		}
	
	}

	/**
	 * Scan the actions of placed clips
	 */
	public void scanPlacements( Movie movie) throws IOException {
		int i;
		
		// Scan the frames to get list of clips on each frame
		Iterator iter = movie.getFrames().values().iterator();

		while( iter.hasNext()) {
			Frame tframe = (Frame)iter.next();
			Placement[] placements = tframe.getPlacements();

			for( i = 0; i < placements.length && !cancelled; i++) {
				Instance inst = placements[i].getInstance();
				Symbol symbol = inst.getSymbol();
				if( symbol instanceof MovieClip) {
					this.scanClip( movie, tframe, (MovieClip)symbol, 1);
				}

				if( symbol instanceof Button) {
					this.scanButton( movie, tframe, (Button)symbol, 1);
				}
			}
		}

	}

	/**
	 * Scan the actions of a single clip placement (recursive call)
	 */
	private void scanClip( Movie movie, Frame frame, MovieClip clip, int vlevel) throws IOException {
		ActionTracker actionTracker;
		int i;

		// Scan the clip frames to get list of clips on each frame
		Iterator iter = clip.getFrames().values().iterator();

		while( iter.hasNext() && !cancelled) {
			Frame tframe = (Frame)iter.next();
			Iterator atIter = tframe.getActions().iterator();

			while (atIter.hasNext() && !cancelled){
				ScriptActions svaction = null;
				Actions action = (Actions)atIter.next();
				if( action != null) {
					svaction = new ScriptActions( this, movie, action);
				}
				if( svaction != null) {
					actionTracker = new ActionTracker(this, vlevel);
					svaction.write( actionTracker);

					if( actionTracker.getStopSeen() || actionTracker.getEndSeen()) {
						this.branching = true;
					}
					
					if( actionTracker.getPrevFrameSeen()) {
						this.stopping = true;
					}

					if( actionTracker.getTargetSeen()) {
						this.looping = true;
					}

					this.anyActions = true;
				}
			}

			Placement[] placements = tframe.getPlacements();

			for( i = 0; i < placements.length && !cancelled; i++) {
				Instance inst = placements[i].getInstance();
				Symbol symbol = inst.getSymbol();
				// Nested scans keep the frame of the outer placement
				if( symbol instanceof MovieClip) {
					this.scanClip( movie, frame, (MovieClip)symbol, vlevel+1);
				}
				
				if( symbol instanceof Button) {
					this.scanButton( movie, frame, (Button)symbol, vlevel + 1);
				}
			}
		}

	}

	/**
	 * Scan all actions targeted by a button
	 */
	private void scanButton( Movie movie, Frame frame, Button button, int vlevel) throws IOException {
		ActionTracker actionTracker;

		// Iterate through actions
		Iterator iter = button.getActions().iterator();

		while( iter.hasNext() && !cancelled) {
			ScriptActions svaction = null;
			Actions action = (Actions)iter.next();
			if( action != null) {
				svaction = new ScriptActions( this, movie, action);
			}
			if( svaction != null) {
				actionTracker = new ActionTracker(this, vlevel);
				svaction.write( actionTracker);

				if( actionTracker.getStopSeen() || actionTracker.getEndSeen()) {
					this.branching = true;
				}
					
				if( actionTracker.getPrevFrameSeen()) {
					this.stopping = true;
				}

				this.anyActions = true;
			}
		}
	}

	/**
	 * ALgorithm to handle name jumps is:
	 * Get list of labels of interest from actionTracker
	 * Get a frame iterator over the movie
	 * Scan frame iterator looking for frames with labels matching a label of interest
	 *   (and add them to vector of frame numbers)
	 * Scan vector of frame numbers looking for any frame number
	 *   less than this frame number.
	 */
	private boolean checkLabelJumps( Movie movie, Frame frame, ActionTracker actionTracker) {
		Integer fnum = null;

		Vector fnums = actionTracker.getFrameNumbers();
		Vector labels = actionTracker.getFrameLabels();

		// Iterate over frame labels for jump sources and
		// find a list of jump destinations. Place them into
		// a vector.
		String label = null;

		// Collect the numbers of frames whose labels are jump targets
		Iterator iter = movie.getFrames().values().iterator();
		boolean iterOverFNums = false;

		while( !iterOverFNums) {
			while( iter.hasNext() && !cancelled) {
				Frame tframe = (Frame)iter.next();
				label = tframe.getLabel();
		
				if( label != null && labels.contains( tframe.getLabel())) {
					fnums.add( Integer.valueOf( tframe.getFrameNumber()));
				}
			}
			iterOverFNums = true;
			iter = fnums.iterator();
		}

		while( iter.hasNext() && !cancelled) {
			fnum = (Integer)iter.next();
			if( fnum.intValue() < frame.getFrameNumber()) {
				return true;
			}
		}
	
		return false;
	}

	/**
	 * Test using args to scan a file given on the command line
	 */
	public static void main (String[] args) throws java.io.IOException {
		// Create a movie from a file
		FileInputStream input = new FileInputStream( args[0]);
		MovieBuilder builder = new com.cyravik.flash.readers.MovieBuilder();
		SWFTagParser parser = new SWFTagParser(builder);
		(new SWFReader(parser,input)).readFile();
		Movie movie = builder.getMovie();
		SwfActionScanner test = new SwfActionScanner();
		test.scanMovie( movie);
		System.out.println(strings[3]);
		System.out.println(strings[2] + test.branching);
		System.out.println(strings[0] + test.stopping);
		System.out.println(strings[6] + test.anyActions);
		System.out.println(strings[1] + test.endJump);
		System.out.println(strings[5] + test.linear);

		test.scanPlacements( movie);
		System.out.println(strings[4]);
		System.out.println(strings[2] + test.branching);
		System.out.println(strings[0] + test.stopping);
		System.out.println(strings[6] + test.anyActions);

		if( cancelled) {
			BaseAction.invocationCount++;
		}
	}

	public boolean getAnyActions() {
		return anyActions;
	}

	public boolean getStopping() {
		return stopping;
	}

	public boolean getBranching() {
		return branching;
	}

	public boolean getLooping() {
		return looping;
	}

	public boolean getLinear() {
		return linear;
	}

	public boolean getEndJump() {
		return endJump;
	}

	private static final String[] strings;
	static {
	strings = new String[] {
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode("")};
	}

	/** XOR each character with a repeating five-value key. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 78;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
