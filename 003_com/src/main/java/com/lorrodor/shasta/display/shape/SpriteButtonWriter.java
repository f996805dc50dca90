/*
 * Turns a TextIconItem into a three-frame movie clip holding a sprite button. Once the frame range
 * is set from the item's constraint and its parent's timing, frame one gets init actions: object
 * and array setup, the style's variables when the style has any, a layout mode from the parent
 * type, and the item's own clip actions from ClipActionsWriter. Frame two places a button drawn
 * from the sprite and two of its frames, and reuses the options movie's first-frame actions. Frame
 * three stops playback.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.swfactions.ClipActionsWriter;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.SettingsSection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds a movie clip holding a sprite button.
 *
 */
public class SpriteButtonWriter extends MovieElement{

	//--------------------------------------------------------------------------
	// Static Members/Methods
    //--------------------------------------------------------------------------
	
    private static Logger log;
    
	public SpriteButtonWriter(SceneClip scene, Node d)
        throws Exception {
		super(scene, d);
	}

	@Override
	protected void init() throws Exception {

		buildSprite();
	}
	
	protected void buildSprite() throws Exception{
		
        // The spec must be a TextIconItem; other Node types fail here with a ClassCastException.
        TextIconItem item = (TextIconItem) this.getSpec();

        /* in debug mode a settings section is checked as well */
        boolean framesSet = false;
        // Item start 4 in a parent starting at 10, with length 6, gives last frame 14 and target
        // 20. Outside debug mode this skips the SettingsSection check.
        if (item.getConstraint() instanceof NoOpBehavior) {
            setLastFrame(item.getStart() + item.getParent().getStart());
            setTargetFrame(this.getLastFrame() + item.getLength());
            framesSet = debugLevel == 0;
        }
        // With a ContainerShape parent and debug off, the target is the parent's end; debug mode
        // or any other parent uses the parent's length.
        if (!framesSet && item.getConstraint() instanceof SettingsSection) {
            setLastFrame(item.getStart() + item.getParent().getStart());
            if (item.getParent() instanceof ContainerShape) {
            	setTargetFrame(item.getParent().getEnd());               
                if (debugLevel != 0) {
                    setTargetFrame(item.getParent().getLength());
                }
            } else {
                setTargetFrame(item.getParent().getLength());
            }
        }
        MovieClip buttonclip = new MovieClip();
        Frame f = buttonclip.appendFrame();

		// Frame one's init actions; all setup below goes into this one block before it is closed.
		Actions buttoninitactions = f.actions( 8);
		
		buttoninitactions.setObjectToVariable( strings[6], strings[4]);
		buttoninitactions.setActionscriptVariable( strings[3], strings[10]);

        // Both arrays are created before addVariables and ClipActionsWriter write into the same
        // block.
        buttoninitactions.createArray( strings[7]);
        buttoninitactions.createArray( strings[2]);

		/* if the item's style has entries, add the variables */
		
		if ( item.getStyle() != null && item.getStyle().getItems().size() >0) {
				// Reached only for a non-null style with at least one entry. The null check comes
				// first, so getItems is never called on a missing style.
				this.addVariables( buttoninitactions);
			
			if (debugLevel != 0) {
				buttoninitactions.setActionscriptVariable( strings[12], false);
			}
		} else {
			// strings[12] is set false on every path except a styled item outside debug mode.
			buttoninitactions.setActionscriptVariable( strings[12], false);
		}
		
		// Only the mode value varies: a ContainerShape parent outside debug mode gets strings[0],
		// and debug mode or any other parent gets strings[9]. The two flags are false and true on
		// every path.
		if (item.getParent() instanceof ContainerShape) {
			buttoninitactions.setActionscriptVariable( strings[1], strings[0]);
			buttoninitactions.setActionscriptVariable(strings[11], false);
			buttoninitactions.setActionscriptVariable( strings[8], true);
			
			if (debugLevel != 0) {
				buttoninitactions.setActionscriptVariable( strings[1], strings[9]);
				buttoninitactions.setActionscriptVariable(strings[11], false);
				buttoninitactions.setActionscriptVariable( strings[8], true);
			}
		} else {
			buttoninitactions.setActionscriptVariable( strings[1], strings[9]);
			buttoninitactions.setActionscriptVariable(strings[11], false);
			buttoninitactions.setActionscriptVariable( strings[8], true);
		}

        // Appends the item's own actions to frame one, so they must come before end and done close
        // the block.
        ClipActionsWriter clipActionsWriter = new ClipActionsWriter(this.movie);
        clipActionsWriter.writeActions(item, buttoninitactions, 5);
        
        buttoninitactions.end();

		buttoninitactions.done();

		/* The sprite visual */

        ZoomLevel2 LINE = this.getMovie().getDocument().getTheme().getLineStyle();
		// The base shape and the shapes of sprite frames 2 and 3 all use the theme's line style.
		// The base shape fills both of the first two button arguments.
		Shape s = FlashHelper.shapeFromSprite(item, LINE, true);
		Shape o = FlashHelper.shapeFromSpriteFrame( item, LINE, true, 2);
		Shape c = FlashHelper.shapeFromSpriteFrame( item, LINE, true, 3);

		Button dbutton = FlashHelper.buildButtonWithLayers( this.getMovie().getOptions(), s, s, o, c);

		/* place the button on the clip and name it */
        f = buttonclip.appendFrame();
		// The button goes on frame two, separate from the frame that holds the init actions.
		f.placeMovieClip(dbutton, new Transform(0.0, 0.0), null, strings[5], null);
		
		// Frame two reuses the options movie's first-frame Actions object instead of building its
		// own.
		Actions oa = this.getMovie().getOptions().getMovie().getFrame(1).getActions();
		f.setActions( oa);

		f = buttonclip.appendFrame();
        // Frame three only stops playback, so the clip comes to rest there after frame two.
        f.stop();

		this.setClip( buttonclip);		
	}

	
  	/**
  	 * XORs each char in place with mask[i % 5] and interns the result. The array passed in is
  	 * modified, and toXorChars supplies a fresh one for each call.
  	 */
  	private static String fromXorChars(char[] data) {
	    int length = data.length;
	
	    for (int i = 0; i < length; i++) 
	      data[i] ^= mask[i % 5];
	    
    return new String(data).intern();
  	}

  	/**
  	 * Copies the string's chars. Only for a one-character string is that char XORed with 0x74
  	 * first, so it ends up XORed with both 0x74 and mask[0].
  	 */
  	private static char[] toXorChars(String s) {
  		char[] data = s.toCharArray();
  		if (data.length == 1) {
  			data[0] ^= 0x74;
  		}
  		return data;
  	}

  	private static final String[] strings;
  	/**
  	 * Assigned before the static block runs, because static initializers execute in textual order
  	 * even though strings is declared first.
  	 */
  	private static final char[] mask = {32, 106, 60, 74, 116};

  	static {
    	// Thirteen entries, restored once at class load. The logger name below is restored the
    	// same way, after them.
    	strings = new String[] { 
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    	fromXorChars(toXorChars("")) }; 

    	log = LogManager.getLogger(fromXorChars(toXorChars("")));
    }
}
