/*
 * Builds the frames of an audio scene clip from the page's ToolItem2. Frame 1 gets the background,
 * image, button and the extra and shared clips, plus an onload action block with ActionScript
 * variables, arrays and an object for the item's colours, position, size, child values and frame
 * range. After that block is closed, it attaches sound, places clips, copies the stage template's
 * first-frame actions onto frame 2, and pads the clip to its total frame count. The template's
 * second-frame actions then go onto the last frame. Variable names come from a static table built
 * once at class load.
 */
package com.lorrodor.shasta.movie.scenes;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ArrayWriter;
import com.lorrodor.shasta.ui.NameMapper;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Builds the frames of an audio scene clip.
 */
public class AudioSceneBuilder extends SceneClip {
	
	private static Logger log;

	/**
	 * Name table read by index in prepare; indexes used there run from 0 to 26, so the table must
	 * keep 27 entries.
	 */
	private static final String[] strings6;

	static {
		// Each entry passes through xorToChars and then xorToString, which work in place on a
		// fresh char array and intern the result.
		String[] decoded = new String[27];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = xorToString(xorToChars(""));
		}
		strings6 = decoded;
		log = DebugLog.getLogger(xorToString(xorToChars("")));
	}
	
	
	/**
	 * Create a scene clip builder 
	 */
	public AudioSceneBuilder(Page page,
			int vertOffset, int horizOffset, 
			MovieHolder options, NameMapper names, 
			PageDocument ddoc) {
		super(page,vertOffset,horizOffset,options,names,ddoc);
	} 
		

	@Override
	public void prepare() throws Exception {

		// Read once, so the whole build sees one value of the shared flag.
		boolean singleStep = SceneClip.singleStep;

	    TransitionSettings ts = context.getDocument().getTransitionSettings();
	    // The page must contain a ToolItem2; a null result throws NullPointerException at the
	    // first ti call below.
	    ToolItem2 ti = (ToolItem2) context.findChild(ToolItem2.class);
		
		pageIndex = 0;
		position = 0;
		// Frames per second turned into milliseconds per frame, e.g. 25 fps gives 1000.0 / 25 =
		// 40.0.
		scale = (1000.0 / ts.getFrameRate());
		
		// Everything up to the padding loop is written onto this first frame.
		Frame f = nextFrame(false);
		
		placeBackground(f);
		placeImage(f);
		placeButton(f);
		
		f.placeMovieClip(options.getExtraClip(),null,null,strings6[5],null);
		f.placeMovieClip(options.getSharedClip(), null,null,strings6[18], 
				null);

		// Onload
		//
		Actions th = f.actions(8);
		
		th.setActionscriptVariable(strings6[3], depth);
		
		initActions (th);
		
		th.setActionscriptVariable(strings6[7],strings6[ 9]);
		th.setActionscriptVariable(strings6[1],ti.getColor());
		th.setActionscriptVariable(strings6[8],strings6[19]);
		th.setActionscriptVariable(strings6[10], ti.getBackgroundColor());
		
		initVariables(th);

		th.createArray(strings6[13]);
		th.createArray(strings6[21]);
		th.createArray(strings6[23]);
		th.createArray(strings6[11]);
		th.createArray(strings6[15]);
		
		th.createArray(strings6[22]);
		
		th.setActionscriptVariable(strings6[25], ti.getX()); 
		th.setActionscriptVariable(strings6[26], ti.getY());
		th.setActionscriptVariable(strings6[14], ti.getWidth()); 
		th.setActionscriptVariable(strings6[20], ti.getHeight());
		
		th.setActionscriptVariable(strings6[ 3], depth);
		
		th.createArray(strings6[17]);
		th.createArray(strings6[16]);
		th.createArray(strings6[4]);
		
		// Pushes each child value into the array, then builds the children and stores the label
		// once the iterator is exhausted. In single-step mode it stops after the first value and
		// skips both.
		Iterator iterator = ti.getChild().getValues().iterator();
		while (true) {
			if (iterator.hasNext()) {
				// Each value must be an Integer; another type throws ClassCastException, and null
				// fails on unboxing.
				int v = (Integer) iterator.next();
				th.pushToArray(strings6[16], v);
				if (singleStep) {
					break;
				}
				if (!singleStep) {
					continue;
				}
				LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
			}
			buildChildren();
			
			th.setActionscriptVariable(strings6[0], label);
			break;
		}
	    
	    // Element 0 and element 1 become the two properties of the object created next.
	    int [] frts = getFrameRange();
	    
	    // object with properties
		th.createObject(strings6[12]); 
		th.setActionscriptVariable(strings6[12],strings6[6],frts[0]);
		th.setActionscriptVariable(strings6[12],strings6[2],frts[1]);

	    
	    pushChildren(th, f);

	    // Writes array groups 1, 2, 4, 7, 9 and 10 in that order, while the onload block is still
	    // open.
	    ArrayWriter aw = new ArrayWriter(this);
	    		
		aw.write(th, 1 );
		aw.write(th, 2 );
		aw.write(th, 4 );
		aw.write(th, 7 );
		aw.write(th, 9 );
		aw.write(th, 10 );
		
		// Closes the onload block, so later steps no longer add onload actions.
		th.end();
		th.done();
		
		attachSound();

		placeClips(f);
		
		// Frames are numbered from 1, so this is the second frame of the clip.
		Frame f2 = getFrame(2);
		f2.setActions( options.getStageTemplate().getFrame(1).getActions());
		
		context.finish();
		
	    int totalFrames = getTotalFrames();
		
	    log.debug(strings6[24] + totalFrames);
		// Appends frames until the count reaches the total, e.g. 2 frames and a total of 10 append
		// 8. Single-step mode returns after one frame and leaves the last frame's actions unset.
		while(getFrameCount() < totalFrames) {
			nextFrame(true);
			if ( singleStep ) return;
			if ( singleStep ) break;
		}
		
		addFrameActions();
		Frame f3 = getFrame(getFrameCount());
		
		f3.setActions( options.getStageTemplate().getFrame(2).getActions());
		
		// Labels frame 1 with the clip's symbol name.
		getFrame(1).setLabel(symbolName);
	}
	

	// XOR-decodes the string constants
	private static char[] xorToChars(String s) {
		// Only a one-character input is flipped with the mask; longer inputs pass through
		// unchanged.
		int mask = 122;
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= mask;
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by index mod 5 (11, 2, 44, 29, 122); e.g. index 7
	 * gives 7 % 5 = 2, so key 44.
	 */
	private static String xorToString(char[] chars) {
		for (int i = 0 ; i < chars.length ; i++) {
			int xorkey = 0;
			switch(i%5) {
			case 0: xorkey=11; break;
			case 1: xorkey=2; break;
			case 2: xorkey=44; break;
			case 3: xorkey=29; break;
			default: xorkey=122; break;
			}
			char cipher = chars[i];
			chars[i] = (char)(cipher ^ xorkey);
		}
		return new String(chars).intern();
	}
  
}
