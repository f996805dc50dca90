/*
 * Builds a two-frame Flash MovieClip for a BooleanValue clip and supplies a matching ActionScript
 * object setup. createSymbol hands off to buildMovie, which first derives the start and end frames
 * from the value's behavior and its parent's offsets. It then writes the frame 1 variables and
 * places two scroll buttons, and frame 2 gets the frame 1 actions of the settings' pair template.
 * ScrollButtons instances are stored in SceneClip's static shape cache under the source name and
 * are looked up there before a new one is built.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.movie.ScrollButtons;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

/**
 * This class exports a Text Sprite as a Flash MovieClip.
 */
public class TextSpriteExporter extends ClipPlacer {

	private static final String[] STRINGS;

	// decodes the XOR-masked string table
	static {
		// Each entry is decoded by XORing every character with a mask picked by its position
		// modulo 5, so the mask sequence repeats every five characters; results are interned so
		// equal strings share one instance.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				switch (c % 5) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 119;
					break;
				}
				chars[c] = (char) (chars[c] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
	
	/**
	 * No state of its own is set up here; the symbol is built later through createSymbol.
	 */
	public TextSpriteExporter(SceneClip movie, Node node) throws Exception {
		super(movie, node);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.clip.ClipPlacer#createSymbol()
	 */
	@Override
	protected void createSymbol() throws Exception {
		buildMovie();
	}
	
	protected void buildMovie() throws Exception {
		// Read once into a local so the frame range and the variable setup below see one debug
		// setting for the whole build.
		final boolean debug = debugMode;
		BooleanValue value = (BooleanValue) this.getClipInfo();
		Debug.print(STRINGS[11]);
		// Start frame is the value's own start offset plus its parent's, e.g. 5 + 10 = 15; for
		// NullAction the end is start + span, so 15 + 20 = 35. The labeled block lets a NullAction
		// value skip the OffsetRule check outside debug mode; if neither behavior matches, no
		// frames are set here.
		frames: {
			if (value.getBehavior() instanceof NullAction) {
				setStartFrame(value.getStartOffset() + value.getParent().getStartOffset());
				this.setEndFrame(this.getStartFrame() + value.getSpan());
				if (!debug)
					break frames;
			}
			if (value.getBehavior() instanceof OffsetRule) {
				setStartFrame(value.getStartOffset() + value.getParent().getStartOffset());
				// Under a CompositeShape the end is the parent's end offset; any other parent ends
				// at the parent's span.
				if (value.getParent() instanceof CompositeShape) {
					this.setEndFrame(value.getParent().getEndOffset());
					if (debug)
						this.setEndFrame(value.getParent().getSpan());
				} else {
					this.setEndFrame(value.getParent().getSpan());
				}
			}
		}

		// Fetched before the clip is built; these actions become the whole script of frame 2.
		Actions actions = getContext().getSettings().getPairTemplate().getFrame(1).getActions();
		
		MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();

		// Frame 1 script records a fixed type value, the class name and the caption, then one
		// string and two booleans whose values depend on the parent's type.
		Actions script = frame.actions(8);
		script.setActionscriptVariable(STRINGS[4], STRINGS[1]);
		script.setActionscriptVariable(STRINGS[0], value.getClassName());
		script.setActionscriptVariable(STRINGS[3], value.getCaption());
		// The two boolean variables are always set to opposite values, each pairing going with one
		// of two string values.
		if (value.getParent() instanceof CompositeShape) {
			script.setActionscriptVariable(STRINGS[12], STRINGS[8]);
			script.setActionscriptVariable(STRINGS[6], true);
			script.setActionscriptVariable(STRINGS[10], false);
			if (debug) {
				script.setActionscriptVariable(STRINGS[12], STRINGS[7]);
				script.setActionscriptVariable(STRINGS[6], false);
				script.setActionscriptVariable(STRINGS[10], true);
			}
		} else {
			script.setActionscriptVariable(STRINGS[12], STRINGS[7]);
			script.setActionscriptVariable(STRINGS[6], false);
			script.setActionscriptVariable(STRINGS[10], true);
		}
		// On a cache miss the buttons are built from the settings and the source, cached under the
		// source name, and each button clip is added to SceneClip's object list only if it is not
		// already there, so no duplicate entries appear.
		ScrollButtons scroller = (ScrollButtons)SceneClip.getShapeCache().get(value.getSource().getName());
		if (scroller == null) {
			scroller = new ScrollButtons();
			scroller.loadButtons(getContext().getSettings(), value.getSource());

			SceneClip.getShapeCache().put(value.getSource().getName(), scroller);
			if (!SceneClip.getObjects().contains(scroller.getFirstButton()))
				(SceneClip.getObjects()).add(scroller.getFirstButton());
			if (!SceneClip.getObjects().contains(scroller.getSecondButton()))
				(SceneClip.getObjects()).add(scroller.getSecondButton());
		}

		// Both buttons sit at the origin of frame 1 under different instance names.
		frame.placeMovieClip(scroller.getFirstButton(), new Transform(0.0, 0.0), null, 
				STRINGS[5], null);
		frame.placeMovieClip(scroller.getSecondButton(), new Transform(0.0, 0.0), null,
				STRINGS[9], null);

		// The script is ended and finished only after both button placements.
		script.end();
		script.done();
		
		// frame 2
		frame = clip.appendFrame();
		frame.setActions(actions);

		this.setSymbol(clip);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.clip.ClipPlacer#getActionScript(com.cyravik.flash.movie.Actions)
	 */
	@Override
	public String getActionScript(Actions actions) throws IOException {
		BooleanValue value = (BooleanValue) this.getClipInfo();

		// Mirrors the frame 1 setup on a named object instead of the timeline; the returned string
		// is that object's name.
		actions.createObject(STRINGS[2]);
		actions.setActionscriptVariable(STRINGS[2], STRINGS[4], STRINGS[1]);
		actions.setActionscriptVariable(STRINGS[2], STRINGS[0], value.getClassName());
		actions.setActionscriptVariable(STRINGS[2], STRINGS[3], value.getCaption());
		return STRINGS[2];
	}

}
