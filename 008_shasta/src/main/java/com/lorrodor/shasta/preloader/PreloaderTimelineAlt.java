/*
 * Builds a preloader sprite timeline from an InputBox component, in the same step order as
 * PreloaderTimeline. The first frame gets the background, the control and loader clips, and one
 * action block with script variables, empty arrays and an object holding range[0] and range[1]
 * from computeFrameRange. The block is closed before sound frames and clips are added. Frame 2 and
 * the last frame then take actions from the script clip, frames are appended up to
 * computeFrameCount, and frame 1 is labelled with the instance name. Script names come from a
 * static table filled once at class load, with no single-character preparation step before
 * decoding.
 */
package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.action5.MovieClipEventAction;
import com.lorrodor.shasta.action5.ScriptActionVisitor;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.browser.Config;
import com.lorrodor.shasta.view.InputBox;
import com.lorrodor.shasta.view.TransitionSettings;

/**
 * Shockwave preloader which behaves like a movie clip's timeline element
 * (and basically copies from there)
 */
public class PreloaderTimelineAlt extends SpriteBuilder {
	/**
	 * Twenty-six names used only by index; initialize reads them at different positions than
	 * PreloaderTimeline, so slots in the two tables do not correspond.
	 */
	private static final String[] actionscriptNames;
	
	static {
		String[] args = new String[26];
		String s = "";
		// Starting at -1 sends the first pass to default for slot 0; each later case fills the
		// next slot, and case 24 fills slot 25 and breaks, writing every slot once.
		for (int i = -1 ;; ) {
           s = decodeString(s.toCharArray());
           switch (i) {
           default: args[0]=s; s = ""; i = 0; continue;
           case 0: args[1]=s; s = ""; i = 1; continue;
           case 1: args[2]=s; s = ""; i = 2; continue;
           case 2: args[3]=s; s = ""; i = 3; continue;
           case 3: args[4]=s; s = ""; i = 4; continue;
           case 4: args[5]=s; s = ""; i = 5; continue;
           case 5: args[6]=s; s = ""; i = 6; continue;
           case 6: args[7]=s; s = ""; i = 7; continue;
           case 7: args[8]=s; s = ""; i = 8; continue;
           case 8: args[9]=s; s = ""; i = 9; continue;
           case 9: args[10]=s; s = ""; i = 10; continue;
           case 10: args[11]=s; s = ""; i = 11; continue;
           case 11: args[12]=s; s = ""; i = 12; continue;
           case 12: args[13]=s; s = ""; i = 13; continue;
           case 13: args[14]=s; s = ""; i = 14; continue;
           case 14: args[15]=s; s = ""; i = 15; continue;
           case 15: args[16]=s; s = ""; i = 16; continue;
           case 16: args[17]=s; s = ""; i = 17; continue;
           case 17: args[18]=s; s = ""; i = 18; continue;
           case 18: args[19]=s; s = ""; i = 19; continue;
           case 19: args[20]=s; s = ""; i = 20; continue;
           case 20: args[21]=s; s = ""; i = 21; continue;
           case 21: args[22]=s; s = ""; i = 22; continue;
           case 22: args[23]=s; s = ""; i = 23; continue;
           case 23: args[24]=s; s = ""; i = 24; continue;
           case 24: args[25]=s;
           }
           break;
        }
		actionscriptNames = args;
	}
	
	/** XOR-decodes an obfuscated string with a five-value repeating key. */
	private static String decodeString(char[] chars) {
		// Position modulo 5 picks the key: position 0 uses 43, position 6 gives 6 % 5 = 1 and key
		// 108.
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 43; break;
			case 1: key = 108; break;
			case 2: key = 53; break;
			case 3: key = 124; break;
			default: key = 17; break;
			}
			chars[i] ^= key;
		}
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
	public PreloaderTimelineAlt(Config config, int width, int height,
			MovieHolder exportOptions, TextFilter filters, Document2 doc) {
		super(config, width, height, exportOptions, filters, doc);
	}

	@Override
	public void initialize() throws Exception {
		// Read once; the append loop checks this copy, not the live field.
		boolean aborting = SpriteBuilder.abortRequested;
		TransitionSettings settings = element.getOwner().getTransitionSettings();
        // A component that is not an InputBox throws ClassCastException here.
        InputBox container = (InputBox) element.getComponent(InputBox.class);
        nextId = 0;
        elapsedTime = 0;
        // Floating-point division: 20 fps gives 50.0 ms per frame, and 0 gives Infinity rather
        // than an exception.
        frameDuration = 1000.0 / settings.getFrameRate();
        
       	// false marks this first frame; every frame appended in the loop later passes true.
       	Frame frame  = appendAdvancing(false);
       	drawBackground(frame);
       	
       	frame.placeMovieClip(context.getControlClip(), null, null, actionscriptNames[5], null);
       	frame.placeMovieClip(context.getLoaderClip(), null, null, actionscriptNames[20], null);
       	
       	// All variables, arrays and objects below go into this block until end and done.
       	Actions actions = frame.actions(8);
       	
       	actions.setActionscriptVariable(actionscriptNames[25], depth);
       	
       	buildScript(actions);
       	actions.setActionscriptVariable(actionscriptNames[15], actionscriptNames[13]);

		actions.setActionscriptVariable(actionscriptNames[17], container.getCaption());
		actions.setActionscriptVariable(actionscriptNames[0], actionscriptNames[10]);
		// The initial text of the box is written, where PreloaderTimeline writes a BaseTool's
		// text.
		actions.setActionscriptVariable(actionscriptNames[7], container.getInitialText());
		
       	//setup base variables
		setupVariables(actions);
		
		actions.createArray(actionscriptNames[6]);
		actions.createArray(actionscriptNames[3]);
		actions.createArray(actionscriptNames[18]);
		actions.createArray(actionscriptNames[24]);
		actions.createArray(actionscriptNames[16]);
		actions.createArray(actionscriptNames[23]);
		actions.createArray(actionscriptNames[22]);

		actions.setActionscriptVariable(actionscriptNames[21], container.getFillColor());
		actions.setActionscriptVariable(actionscriptNames[11], container.getLineColor());
		actions.setActionscriptVariable(actionscriptNames[19], container.getTextColor());
		actions.setActionscriptVariable(actionscriptNames[8], container.getBackgroundColor());
		
		actions.setActionscriptVariable(actionscriptNames[25], depth);
		
		actions.createArray(actionscriptNames[2]);
		actions.createArray(actionscriptNames[14]);
		
		// Called after the arrays exist and before label is written and the frame range is
		// computed.
		collectEntries();
		
       	//PRELOADER DATA
		actions.setActionscriptVariable(actionscriptNames[1], label);
       	
		int[] range = computeFrameRange();
		
		// Created before its two properties are assigned the range values.
		actions.createObject(actionscriptNames[4]);
		actions.setActionscriptVariable(actionscriptNames[4], actionscriptNames[12], range[0]);
		actions.setActionscriptVariable(actionscriptNames[4], actionscriptNames[9], range[1]);
		
       	// FRAME SCRIPTS
       	addFrameScripts(actions, frame);
       	
       	//MOVIE CLIP
       	MovieClipEventAction mev = new MovieClipEventAction(this);
       	ScriptActionVisitor visitor = new ScriptActionVisitor(this);
        
        mev.execute(actions, 1);
		mev.execute(actions, 2);
		mev.execute(actions, 4);
		mev.execute(actions, 11);
		
		visitor.visitScript(actions, 7);
		visitor.visitScript(actions, 9);
		visitor.visitScript(actions, 10);
       	
        // The block is closed before any further frames or clips are added.
        actions.end();
        actions.done();
        
        addSoundFrames();
        placeClips( frame );
        
        //context frames case
        Frame contextFrame = this.getFrame( 2 );
        // Frames are numbered from 1, so this is the second frame, which must exist at this point.
        contextFrame.setActions( context.getScriptClip().getFrame(1).getActions() );
        
        int numFrames = computeFrameCount();
        // No frames are appended if the count is already reached; an abort returns after one
        // append and skips the remaining steps.
        while (getFrameCount() < numFrames) {
   			appendAdvancing(true);
   			
   			if( aborting ) return;
        }
        
       	//PLAYBACK SCRIPTS
        addPlaybackScripts();

        //context frames case
		Frame lastFrame = getFrame( getFrameCount() );
		// If the loop appended nothing, this may be frame 2, whose actions are then overwritten.
		lastFrame.setActions( context.getScriptClip().getFrame(2).getActions() );
        
		// Labelling happens last, so an aborted build leaves frame 1 unlabelled.
		getFrame( 1 ).setLabel(instanceName);
	}
}
