/*
 * Builds the frames of a list scene clip from the page's TitledContainerShape, along the same path
 * as the audio builder. Frame 1 gets the background, image, button and shared clips, plus an
 * onload block of colour, position, size and array variables, the label and a frame-range object.
 * It has no per-value loop. Frame 2 and the last frame take their actions from the config clip,
 * and the padding loop fills the frames in between. The name table is filled by a static
 * initializer at class load, so it is ready before any prepare call, even though it is declared
 * below the method.
 */
package com.lorrodor.shasta.movie.scenes;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ArrayWriter;
import com.lorrodor.shasta.ui.NameMapper;

/**
 * Builds the frames of a list scene clip.
 */
public class ListSceneBuilder extends SceneClip {
	
	
	/**
	 * Create a scene clip builder 
	 */
	public ListSceneBuilder(Page page, 
			int vertOffset, int horizOffset,
			MovieHolder options, NameMapper names, 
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
		// A null result throws NullPointerException at the first si call.
		TitledContainerShape si = (TitledContainerShape) context.findChild(TitledContainerShape.class);
		
		pageIndex = 0;
		position = 0;
		// Milliseconds per frame, e.g. 20 fps gives 50.0.
		scale = (1000.0 / ts.getFrameRate());
		
		Frame f = nextFrame(false);
		
		placeBackground(f);
		placeImage(f);
		placeButton(f);
		
		f.placeMovieClip(options.getExtraClip(),null,null,strings5[7],null);
		f.placeMovieClip(options.getSharedClip(), null,null,strings5[13], 
				null);


		//------------------------------------
		// Onload
		//------------------------------------
				
		Actions th = f.actions(8);
		
		th.setActionscriptVariable(strings5[19], depth);
		
		initActions(th);
		
		th.setActionscriptVariable(strings5[ 5], strings5[10]);
		th.setActionscriptVariable(strings5[12], si.getColor());
		th.setActionscriptVariable(strings5[22], strings5[ 9]);
		th.setActionscriptVariable(strings5[20], si.getBackgroundColor());
		
		
		initVariables(th);
		
		th.createArray(strings5[4]);
		th.createArray(strings5[15]);
		th.createArray(strings5[18]);
		th.createArray(strings5[21]);
		th.createArray(strings5[11]);
		th.createArray(strings5[0]);

		th.setActionscriptVariable(strings5[ 3], si.getX()); 
		th.setActionscriptVariable(strings5[16], si.getY());
		th.setActionscriptVariable(strings5[ 8], si.getWidth()); 
		th.setActionscriptVariable(strings5[24], si.getHeight());
		
		// Writes the depth variable again under the same name used at the start of the block.
		th.setActionscriptVariable(strings5[19], depth);
		
		th.createArray(strings5[14]);
		th.createArray(strings5[2]);
				
		// Children are built after all arrays exist and before the label and frame range are
		// written.
		buildChildren();
		
		th.setActionscriptVariable(strings5[6],label);
	    
	    int [] frts = getFrameRange();
	    
	    // object with properties
		th.createObject(strings5[17]); 
		th.setActionscriptVariable(strings5[17],strings5[1],frts[0]);
		th.setActionscriptVariable(strings5[17],strings5[23],frts[1]);

	    
	    // Children get both the open onload block and frame 1.
	    pushChildren(th, f);

	    ArrayWriter aw = new ArrayWriter(this);
	    		
		// Writes the same array groups as the audio builder, in ascending order, before the block
		// is closed.
		aw.write(th, 1 );
		aw.write(th, 2 );
		aw.write(th, 4 );
		aw.write(th, 7 );
		aw.write(th, 9 );
		aw.write(th, 10 );
		
		th.end();
		th.done();
		
		attachSound();

		placeClips(f);
		
		Frame f2 = getFrame(2);
		// Copies the action list of the config clip's frame 1 onto clip frame 2.
		f2.setActions( options.getConfigClip().getFrame(1).getActions());
		
		context.finish();
		
	    int totalFrames = getTotalFrames();
		
		// Appends frames up to the total; in single-step mode it returns after one, skipping the
		// final actions and the label.
		while(getFrameCount() < totalFrames) {
			nextFrame(true);
			if ( singleStep ) return;
			if ( singleStep ) break;
		}
		
		//final
		addFrameActions();
		Frame f3 = getFrame(getFrameCount()); 
		f3.setActions(options.getConfigClip().getFrame(2).getActions());
		
		getFrame(1).setLabel(symbolName);
	}
	

	/**
	 * Indexes used in prepare run from 0 to 24, matching the 25 entries.
	 */
	private static final String[] strings5 = new String[25];

	// XOR-decodes the string constants
	static {
		// XORs each char of each entry with a key picked by position mod 5 (6, 78, 17, 2, 105);
		// e.g. position 3 uses key 2. Each result is interned.
		for (int i = 0; i < strings5.length; i++) {
			String s="";
			char[] dec=s.toCharArray();
			for (int i2 = 0 ; i2 < dec.length ; i2++) {
				int xorkey = 0;
				switch(i2%5) {
				case 0: xorkey=6; break;
				case 1: xorkey=78; break;
				case 2: xorkey=17; break;
				case 3: xorkey=2; break;
				default: xorkey=105; break;
				}
				char cipher = dec[i2];
				dec[i2] = (char)(cipher ^ xorkey);
			}
			strings5[i]=new String(dec).intern();
		}
	}
  
}
