/*
 * Builds the frames of a data-bound scene frame clip. Sound is attached before the onload block is
 * written. The block holds three variables, the shared initialisers and three arrays, and
 * ClipActionsWriter2 fills groups 7, 9 and 10. The block is closed before the shared clip,
 * background, image and children are placed on frame 1, so children get no action block. Frame 2
 * and the last frame take their actions from the preloader clip, and appendFrame pads the clip in
 * between.
 */
package com.lorrodor.shasta.movie.scenes;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ClipActionsWriter2;
import com.lorrodor.shasta.ui.NameMapper;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds the frames of a scene frame clip.
 */
public class SceneFrameBuilder extends SceneClip {
	
	private static Logger log;

	/**
	 * Nine names; prepare reads indexes 0 to 8.
	 */
	private static final String[] strings4;

	static {
		String[] decoded = new String[9];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = xorToString(xorToChars(""));
		}
		strings4 = decoded;
		log = LogManager.getLogger(xorToString(xorToChars("")));
	}

	
	/**
	 * Create a scene clip builder 
	 */
	public SceneFrameBuilder(Page page,
							 int vertOffset, int horizOffset,
							 MovieHolder options,  NameMapper names, 
							 PageDocument ddoc) {
		super(page, vertOffset, horizOffset, options, names, ddoc);
	} 
		
	/**
	 * Builds the frames of the clip.
	 */
	@Override
	public void prepare() throws Exception {
		
		boolean singleStep = SceneClip.singleStep;

	    TransitionSettings ts = context.getDocument().getTransitionSettings();
		
		// Marks the clip data-bound and resets the level before the first frame is created.
		isDataBound = true;
		
		level = 0;
		position = 0;
		scale = (1000.0 / ts.getFrameRate());
		
		Frame f = nextFrame(false);
		
		// Sound is attached here, before the onload block, while the other builders attach it
		// after the block is closed.
		attachSound();
		
		Actions th = f.actions(8);

		th.setActionscriptVariable(strings4[7],strings4[3]);
		th.setActionscriptVariable(strings4[6],depth);
		th.setActionscriptVariable(strings4[2],strings4[5]);
		
		initVariables(th);

		initActions(th);

		th.createArray(strings4[1]);
		th.createArray(strings4[0]);
		th.createArray(strings4[8]);
		
		// Writes only groups 7, 9 and 10, unlike the six groups written by ArrayWriter in the
		// other builders.
		ClipActionsWriter2 caw = new ClipActionsWriter2(this);
		caw.write(th,7);
		caw.write(th,9);
		caw.write(th,10);
		
		th.end();
		th.done();
		
		f.placeMovieClip(options.getSharedClip(),null,null,strings4[4],null);
		
		placeBackground(f);
		
		placeImage(f);

		//------------------------------------
		// Add the items on the frame
		//------------------------------------
		
	    buildChildren();
	    // Passes null for the actions because the onload block is already closed.
	    pushChildren(null, f);
			        
		placeClips(f);
		
		Frame f2 = getFrame(2);
		f2.setActions( options.getPreloaderClip().getFrame(1).getActions());
		
		context.finish();
		
	    int totalFrames = getTotalFrames();
		
		while(getFrameCount() < totalFrames) {
			// Pads with appendFrame instead of nextFrame; single-step mode returns after one
			// frame.
			appendFrame();
			if ( singleStep ) return;
			if ( singleStep ) break;
		}
		
		//final
		Frame f3 = getFrame(getFrameCount()); 
		// The last frame takes the preloader clip's second-frame actions.
		f3.setActions(options.getPreloaderClip().getFrame(2).getActions());
		
		getFrame(1).setLabel(symbolName);
	}
	

	// XOR-decodes the string constants
	private static char[] xorToChars(String s) {
		// Flips only a one-character input, with mask 22.
		int mask = 22;
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= mask;
		return chars;
	}

	/**
	 * Keys cycle by index mod 5 as 40, 106, 62, 40, 22; e.g. index 4 uses 22.
	 */
	private static String xorToString(char[] chars) {
		for (int i = 0 ; i < chars.length ; i++) {
			int xorkey = 0;
			switch(i%5) {
			case 0: xorkey=40; break;
			case 1: xorkey=106; break;
			case 2: xorkey=62; break;
			case 3: xorkey=40; break;
			default: xorkey=22; break;
			}
			char cipher = chars[i];
			chars[i] = (char)(cipher ^ xorkey);
		}
		return new String(chars).intern();
	}
    
}
