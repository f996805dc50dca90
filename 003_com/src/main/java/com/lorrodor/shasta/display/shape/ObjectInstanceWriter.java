/*
 * Turns a ToggleItem into a two-frame movie clip for its scene. The frame range comes from the
 * item's constraint and its parent's timing. Frame one then gets init actions that publish the
 * item's name and checked state, plus a layout mode picked from the parent type and debug level,
 * and the up and over buttons for the item's style are placed on it. Button sets are shared
 * through the scene's static cache, and frame two reuses the combo template's first-frame actions.
 * getActionScript sets the same item values on a separate ActionScript object.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.flashskin.StateButtons;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.SettingsSection;

import java.io.IOException;

/**
 * Builds the movie clip for a single object instance.
 *
 */
public class ObjectInstanceWriter  extends MovieElement {

	/**
	 *  Create a writer for the given item of a scene
	 */
	public ObjectInstanceWriter( SceneClip scene, Node d)
        throws Exception {
		super( scene, d);
	}

	@Override
	protected void init() throws Exception {

		buildObjectClip();
	}

	/**
	 * Builds the object clip with its state buttons.
	 */
	protected void buildObjectClip() throws Exception {
        
	    // The spec must be a ToggleItem; any other Node type fails here with a ClassCastException.
	    ToggleItem item = (ToggleItem) this.getSpec();
	    this.movie.declare(strings[3]);
        /* in debug mode a settings section is checked as well */
        boolean framesSet = false;
        // A NoOpBehavior spans the item's own length from its absolute start: item start 5 in a
        // parent starting at 20, with length 10, gives last frame 25 and target 35. Only outside
        // debug mode does this settle the range and skip the SettingsSection check.
        if (item.getConstraint() instanceof NoOpBehavior) {
            setLastFrame(item.getStart() + item.getParent().getStart());
            setTargetFrame(this.getLastFrame() + item.getLength());  
            framesSet = debugLevel == 0;
        }
        // A SettingsSection runs from the item's absolute start to the parent's end when the
        // parent is a ContainerShape and debug is off, and otherwise to the parent's length. A
        // constraint of neither kind leaves both frame values as they were.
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
		// Fetched before the clip is built; this same Actions object is attached to frame two
		// below rather than a new one.
		Actions rootActions = this.getMovie().getOptions().getComboTemplate().getFrame( 1).getActions();
		MovieClip instanceclip = new MovieClip();

		/* place the buttons on the object clip */
        Frame f = instanceclip.appendFrame();
		// Frame one's init actions; the name and checked values set here match the ones
		// getActionScript sets on its object.
		Actions objectactions = f.actions( 8);
		objectactions.setActionscriptVariable( strings[11], strings[2]);
		objectactions.setActionscriptVariable( strings[4], item.getName());
		objectactions.setActionscriptVariable( strings[0], item.isChecked());

		// A ContainerShape parent outside debug mode gets one mode value with the two flags true
		// then false. Debug mode, or any other parent, gets the other mode value with the flags
		// swapped.
		if (item.getParent() instanceof ContainerShape) {
			objectactions.setActionscriptVariable( strings[7], strings[10]);
			objectactions.setActionscriptVariable( strings[5], true);
			objectactions.setActionscriptVariable( strings[9], false);
			
			if (debugLevel != 0) {
				objectactions.setActionscriptVariable( strings[7], strings[1]);
				objectactions.setActionscriptVariable( strings[5], false);
				objectactions.setActionscriptVariable( strings[9], true);
			}
		} else {
			objectactions.setActionscriptVariable( strings[7], strings[1]);
			objectactions.setActionscriptVariable( strings[5], false);
			objectactions.setActionscriptVariable( strings[9], true);
		}

		// Button sets are cached by style item collection, so items that share a style reuse one
		// StateButtons, and its buttons are built only on the first cache miss.
		StateButtons ssb = (StateButtons) SceneClip.getCache().get( item.getStyle().getItems());

		if (ssb == null) {
			ssb = new StateButtons();

			/* Build the buttons for this style and cache them */
			ssb.load( this.getMovie().getOptions(), item.getStyle());
			SceneClip.getCache().put( item.getStyle().getItems(), ssb);
			// The contains checks keep duplicate buttons out of the shared list; the list is
			// touched only on a cache miss.
			if (! SceneClip.getSharedList().contains( ssb.getUpButton())) {
				SceneClip.getSharedList().add( ssb.getUpButton());
			}

			if (! SceneClip.getSharedList().contains( ssb.getOverButton())) {
				SceneClip.getSharedList().add( ssb.getOverButton());
			}
		}
		// Both buttons sit at the clip origin, each under its own instance name.
		f.placeMovieClip( ssb.getUpButton(),   new Transform(0.0, 0.0), null, strings[6], null);
		f.placeMovieClip( ssb.getOverButton(), new Transform(0.0, 0.0), null, strings[8], null);

		// Closes frame one's action block only after both buttons are placed on that frame.
		objectactions.end();
		objectactions.done();

		// Frame two places nothing; it only carries the shared root actions.
		f = instanceclip.appendFrame();

		f.setActions( rootActions);

		this.setClip( instanceclip);
	}

	/**
	 *   Create an ActionScript object for this item and return its name
	 */
	@Override
	public String getActionScript( Actions actions) throws IOException {
		ToggleItem item = (ToggleItem) this.getSpec();

		// Creates the object, stores the same constant, name and checked values as frame one, and
		// returns the object's name for the caller to use.
		actions.createObject( strings[12]);
		actions.setActionscriptVariable( strings[12], strings[11], strings[2]);

		actions.setActionscriptVariable( strings[12], strings[4], item.getName());
		actions.setActionscriptVariable( strings[12], strings[0], item.isChecked());
		return strings[12];
	}


	/**
	 * Key for fromXorChars, cycled every five characters.
	 */
	private static final char[] mask = {37, 19, 14, 52, 108};

	/**
	 * Restores each string by XORing the char at index i with mask[i % 5], so index 7 uses entry
	 * 2. Interning lets equal results share one String instance.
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
		// Thirteen entries, built once at class load and used by index as the names and values
		// above.
		strings = new String[] {
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars(""), fromXorChars(""), fromXorChars(""),
			fromXorChars("") };
	}

}	// End of class ObjectInstanceWriter
