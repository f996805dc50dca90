/*
 * Builds a movie clip's frame timeline from the owning page's settings. The first frame gets the
 * background, the back and front clips, and one action block that sets variables, creates arrays
 * and an object, and then runs the object and page action handlers. The template movie's
 * first-frame actions are copied onto frame 2. Timed frames are then appended up to the total
 * frame count, followed by stop actions. The template's second-frame actions are copied onto the
 * last frame, and frame 1 is labelled. Shared state such as _context, _symbolName and _frameLabel
 * comes from the superclass.
 */
package com.lorrodor.shasta.flash.frame;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.MovieContext;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.PageView;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds the clip timeline: an initialising first frame, padding frames up to
 * the total frame count, and a closing action frame.
 */
public final class ActionScriptFrame extends MovieSymbolClip {
	/**
	 * Variable names used by build, looked up by fixed index. Each entry is produced once at class
	 * load by decodeChars followed by decodeString.
	 */
	private static final String [] varNames = new String [] {
		decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	    decodeString(decodeChars("")),
	};

	private static Logger log4;

	static {
		// The logger name is built with the same helpers as varNames.
		log4 = LogManager.getLogger(decodeString(decodeChars("")));
	}
	
	/** Creates the clip for the given page. */
    public ActionScriptFrame(PageView locator, int id, int depth,
    		MovieContext mc, ScriptBuilder scriptBuilder, BasePage page) 
    {
        // Adds nothing beyond the superclass constructor.
        super(locator, id, depth, mc, scriptBuilder, page);
    }
    
    @Override
    public void build() throws Exception {
    	// Copy of the abort flag, taken once on entry. The padding loop below tests this copy and
    	// returns early when it is non-zero, which skips the stop actions, the closing copy and
    	// the label.
    	int done = _readyToAbort;

    	ImageSettings ctx = symbol.getOwner().getImageSettings();
    	DiagramPage part = (DiagramPage) symbol.findChild(DiagramPage.class);
        
        // initial params
        _id = 0;
        
        _time = 0;
        // Milliseconds per frame: a rate of 25 gives 40.0. Because this is double division, a rate
        // of 0 gives Infinity rather than an exception.
        _delay = 1000.0 / ctx.getFrameRate();

    	// step 1-st add and draw frame layer
        Frame f = appendTimedFrame(false);
        
        drawBackground(f);
        
        // apply init settings
        f.placeMovieClip(_context.getBackClip(), null, null, varNames[16], null);
        f.placeMovieClip(_context.getFrontClip(), null, null, varNames[14], null);

        Actions a = f.actions(8);
        a.setActionscriptVariable(varNames[2], _symbolName);
        
        addInitActions( a );
		
        a.setActionscriptVariable(varNames[10], varNames[22]);
        a.setActionscriptVariable(varNames[5], part.getPageMode());
        a.setActionscriptVariable(varNames[25], varNames[20]);
        a.setActionscriptVariable(varNames[15], part.getParentTarget());

        // set initial variables        
        setInitialVariables(a);
        
        // create arrays
        a.createArray( varNames[12] );
        // These arrays are created empty here, before the page parameters are written.
        a.createArray( varNames[17] );
        a.createArray( varNames[13] );
        a.createArray( varNames[0] );
        a.createArray( varNames[4] );
        a.createArray( varNames[7] );
        a.createArray( varNames[19] );

        // grab all parameters from current page            
        a.setActionscriptVariable(varNames[1], part.getPreviousId());
        a.setActionscriptVariable(varNames[9], part.getLastClickedId());
        a.setActionscriptVariable(varNames[11], part.getStartId());
        a.setActionscriptVariable(varNames[18], part.getCompletedIds());

        a.setActionscriptVariable(varNames[2], _symbolName);
        
        a.createArray( varNames[3] );
        a.createArray( varNames[24] );

        // Runs after the arrays exist and before the class name and frame range are set.
        collectEntries();

		String value = getClassName();
		a.setActionscriptVariable(varNames[21], value);
        
        // Only the first two entries are read, and they become two properties of one object.
        int[] page = getFrameRange();
        a.createObject(varNames[23]);
        a.setActionscriptVariable(varNames[23], varNames[8], page[0]);
        a.setActionscriptVariable(varNames[23], varNames[6], page[1]);

		// Called before the handlers, so their actions follow these in the same block.
		pushActions( a, f );

		com.lorrodor.shasta.actions3.ObjectActionHandler o = new com.lorrodor.shasta.actions3.ObjectActionHandler( this );
		com.lorrodor.shasta.actions3.PageActionHandler p = new com.lorrodor.shasta.actions3.PageActionHandler( this );

		// Object and page action codes are applied in this fixed order on the same block.
		o.applyObjectAction( a, 1 );
		o.applyObjectAction( a, 2 );
		o.applyObjectAction( a, 4 );
		o.applyObjectAction( a, 11 );
		
		p.applyPageAction( a, 7 );
		p.applyPageAction( a, 9 );
		p.applyPageAction( a, 10 );
		
		// Closes the block; nothing is added to it after this point.
		a.end();
		a.done();

		addSound();
		
		// place movie clips
		placeMovieClips(f);
		
		// copy the template's first-frame actions onto frame 2
		Frame f4 = getFrame(2);
		
        // Frame indexes count from 1 here, as the last frame is later fetched with
        // getFrameCount().
        FlashImages.copyActions( this._context.getTemplateMovie().getFrame(1), f4 );

		// create the remaining frames
        {
	        int framesAll = getTotalFrames();
	        // Appends frames until the count reaches the total. For example, 2 frames against a
	        // total of 5 appends 3; a total at or below the current count appends none.
	        while ( getFrameCount() < framesAll )
	        {
	            appendTimedFrame( true );
				if ( done != 0 ) return; 
	            if ( done != 0 ) break;
	        }
        }
        
        addStopActions();
        
		// copy the template's second-frame actions onto the last frame
        int fr = getFrameCount();
    	// The last frame after padding, so it includes every appended frame.
    	Frame f5 = getFrame(fr);

    	FlashImages.copyActions( this._context.getTemplateMovie().getFrame(2), f5 );

    	// set label
    	Frame f6 = getFrame(1);
    	f6.setLabel(_frameLabel);
    }
	/**
	 * Turns the text into a char array. Only a single-character input is changed first, by XOR
	 * with 2, so code 0x41 becomes 0x43.
	 */
	private static char[] decodeChars(String s) {
		char[] decodeKey = s.toCharArray() ;
 		if (decodeKey.length== 1) {
 			decodeKey[0]^=2;
 		}
 		return decodeKey;
 	}
	/**
	 * XORs each char in place with one of five keys chosen by position mod 5: position 7 uses the
	 * third key. It changes the array it receives and interns the result.
	 */
	private static String decodeString(final char[] decodeKey){
		int l=decodeKey.length;
 		for(int i=0;l>i;i++){
			decodeKey[i]^=
					(i%5==0) ? '\74':
						(i%5==1)?'\170':
							(i%5==2) ? '\172':
								(i%5==3) ? '\134':
									'\002';
		}
        return new String(decodeKey).intern();
 	}
}
