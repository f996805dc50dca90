/*
 * Turns a Template into a one-frame movie clip holding a single button drawn from the template's
 * outline. The frame range comes from the template's constraint and its parent's timing, as in the
 * other writers. The button is then built from body, header and footer shapes and placed under a
 * fixed instance name. Frame one's actions give that button the project settings value, and they
 * also set the template's name and a layout mode chosen from the parent type and debug level.
 * getActionScript sets the name on a separate object.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.SettingsSection;

import java.io.IOException;

/**
 * Construct a Flash button to do an action.
 *
 */
public class ShapeButtonWriter  extends MovieElement {

	/**
	 *  Create a writer for the given item of a scene
	 */
	public ShapeButtonWriter( SceneClip scene, Node d)
        throws Exception {
		super( scene, d);
	}

	@Override
	protected void init() throws Exception {

		buildButtonClip();
	}

	/**
	 * Builds the clip with a button showing the shape in its states.
	 */
	protected void buildButtonClip() throws Exception {
        
        // The spec must be a Template; other Node types fail here with a ClassCastException.
        Template item = (Template) this.getSpec();
        
        /* in debug mode a settings section is checked as well */
        boolean framesSet = false;
        // Item start 3 in a parent starting at 12, with length 8, gives last frame 15 and target
        // 23. This settles the range only when debugLevel is 0.
        if (item.getConstraint() instanceof NoOpBehavior) {
            setLastFrame(item.getStart() + item.getParent().getStart());
            setTargetFrame(this.getLastFrame() + item.getLength());  
            framesSet = debugLevel == 0;
        }
        // With a ContainerShape parent and debug off, the target is the parent's end; otherwise it
        // is the parent's length. Other constraints leave both frame values unset here.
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
		MovieClip instanceclip = new MovieClip();

		/* place the button on the clip */
        Frame f = instanceclip.appendFrame();
	    
		// All three shapes share the outline and differ only in the style layer they are filled
		// from.
		Shape t
            = FlashHelper.shapeFromStyle(item.getOutline(), item.getBodyLayer());
		Shape u
            = FlashHelper.shapeFromStyle(item.getOutline(), item.getHeaderLayer());
		Shape v
            = FlashHelper.shapeFromStyle(item.getOutline(), item.getFooterLayer());
		// Each layer turns on exactly one of the four boolean flags, at depths 1 to 4. The body
		// shape serves the first two flags, the footer the third and the header the fourth.
		Button dbutton = new Button(false);
		dbutton.addLayer(t, new Transform(0., 0.), null, 1, true, false, false, false);
		dbutton.addLayer(t, new Transform(0., 0.), null, 2, false, true, false, false);
		dbutton.addLayer(u, new Transform(0., 0.), null, 3, false, false, false, true);
		dbutton.addLayer(v, new Transform(0., 0.), null, 4, false, false, true, false);
		// The instance name given here is the one the next action addresses when it sets the
		// settings value on the button.
		f.placeMovieClip(dbutton, new Transform(0.0, 0.0), null, strings[2], null);

		Actions actions = f.actions( 8);
		actions.setActionscriptVariable( strings[2], strings[4],
			this.getMovie().getProject().getSettings().getValue());
		actions.setActionscriptVariable( strings[9], strings[5]);
		actions.setActionscriptVariable( strings[8], item.getName());

		// strings[0] ends up true on every path. Only the mode value and strings[7] depend on
		// whether this is a ContainerShape parent outside debug mode.
		if (item.getParent() instanceof ContainerShape) {
			actions.setActionscriptVariable( strings[3], strings[1]);
			actions.setActionscriptVariable( strings[7], true);
			actions.setActionscriptVariable( strings[0], true);
			
			if (debugLevel != 0) {
				actions.setActionscriptVariable( strings[3], strings[6]);
				actions.setActionscriptVariable( strings[7], false);
				actions.setActionscriptVariable( strings[0], true);
			}
		} else {
			actions.setActionscriptVariable( strings[3], strings[6]);
			actions.setActionscriptVariable( strings[7], false);
			actions.setActionscriptVariable( strings[0], true);
		}
		// Halts playback on the clip's only frame before the action block is closed.
		actions.stop();

		actions.end();
		actions.done();

		this.setClip( instanceclip);		
	}

	//--------------------------------------------------------------------------
	// Member data and associated methods
	//--------------------------------------------------------------------------

	/**
	 *   Create an ActionScript object for this item and return its name
	 */
	@Override
	public String getActionScript( Actions actions) throws IOException {
		Template item = (Template) this.getSpec();

		// Stores the same constant and name as frame one, then returns the object's name for the
		// caller.
		actions.createObject( strings[10]);
		actions.setActionscriptVariable( strings[10], strings[9], strings[5]);

		actions.setActionscriptVariable( strings[10], strings[8], item.getName());
		return strings[10];
	}


	/**
	 * Key for fromXorChars, cycled every five characters.
	 */
	private static final char[] mask = {18, 32, 118, 71, 122};

	/**
	 * XORs the char at index i with mask[i % 5] (index 6 uses entry 1) and interns the result so
	 * equal strings share one instance.
	 */
	private static String fromXorChars(String s) {
		char[] data = s.toCharArray();
		int length = data.length;

		for (int i = 0; i < length; i++)
			data[i] ^= mask[i % 5];

		return new String(data).intern();
	}

	private static final String[] strings;

	static {
		// Eleven entries, restored once at class load and used by index throughout the class.
		strings = new String[] {
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars("") };
	}

}
