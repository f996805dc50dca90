/*
 * Builds a two-frame Flash MovieClip for an IconStrip, laying copies of one image button in a
 * horizontal row, and supplies a matching ActionScript object setup. createSymbol hands off to
 * buildTileRow, which derives the frame range from the strip's behavior and its parent's offsets.
 * It then writes the frame 1 variables, including the repeat and filled counts, and places one
 * tile per repeat. Frame 2 gets the repeat template's frame 1 actions. The tile movie is looked up
 * in SceneClip's static shape cache by item name and is built and cached only on a miss.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.movie.ImageButtonMovie;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

/**
 * This class exports a Tile Row as a Flash MovieClip.
 */
public class TileRowExporter extends ClipPlacer {

	private static final String[] STRINGS;

	// decodes the XOR-masked string table
	static {
		// Same decoding loop as in TextSpriteExporter, with its own five-value mask cycle;
		// position c uses mask index c % 5, so the sixth character (c = 5) reuses the first mask.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				switch (c % 5) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 14;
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
	public TileRowExporter(SceneClip movie, Node node) throws Exception {
		super(movie, node);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.clip.ClipPlacer#createSymbol()
	 */
	@Override
	protected void createSymbol() throws Exception {
		buildTileRow();
	}
	
	protected void buildTileRow() throws Exception {
		final boolean debug = debugMode;
		IconStrip value = (IconStrip) this.getClipInfo();
		Debug.print(STRINGS[8]);

		// Same frame range rules as TextSpriteExporter: start is own plus parent start offset,
		// e.g. 3 + 12 = 15; NullAction ends at start + span, and OffsetRule ends at the parent's
		// end offset under a CompositeShape and at the parent's span otherwise.
		frames: {
			if (value.getBehavior() instanceof NullAction) {
				setStartFrame(value.getStartOffset() + value.getParent().getStartOffset());
				this.setEndFrame(this.getStartFrame() + value.getSpan());
				if (!debug)
					break frames;
			}
			if (value.getBehavior() instanceof OffsetRule) {
				setStartFrame(value.getStartOffset() + value.getParent().getStartOffset());
				if (value.getParent() instanceof CompositeShape) {
					this.setEndFrame(value.getParent().getEndOffset());
					if (debug)
						this.setEndFrame(value.getParent().getSpan());
				} else {
					this.setEndFrame(value.getParent().getSpan());
				}
			}
		}

		// Frame 1 actions of the settings' repeat template, reused below as frame 2's whole
		// script.
		Actions actions = getContext().getSettings().getRepeatTemplate().getFrame(1).getActions();
		
		MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();

		Actions script = frame.actions(8);
		script.setActionscriptVariable(STRINGS[0], STRINGS[1]);
		script.setActionscriptVariable(STRINGS[4], value.getClassName());
		// The repeat count also sets how many tiles the loop below places; the filled count is
		// only handed to the script.
		script.setActionscriptVariable(STRINGS[2], value.getRepeatCount());
		script.setActionscriptVariable(STRINGS[3], value.getFilledCount());
		// The two booleans are always set to opposite values and paired with one of two string
		// values, chosen by whether the parent is a CompositeShape.
		if (value.getParent() instanceof CompositeShape) {
			script.setActionscriptVariable(STRINGS[12], STRINGS[10]);
			script.setActionscriptVariable(STRINGS[6], true);
			script.setActionscriptVariable(STRINGS[7], false);
			if (debug) {
				script.setActionscriptVariable(STRINGS[12], STRINGS[11]);
				script.setActionscriptVariable(STRINGS[6], false);
				script.setActionscriptVariable(STRINGS[7], true);
			}
		} else {
			script.setActionscriptVariable(STRINGS[12], STRINGS[11]);
			script.setActionscriptVariable(STRINGS[6], false);
			script.setActionscriptVariable(STRINGS[7], true);
		}

		// On a cache miss the button movie is built from the settings and the item, stored by item
		// name, and its movie is added to SceneClip's objects only if not already present.
		ImageButtonMovie tile = (ImageButtonMovie)SceneClip.getShapeCache().get(value.getItem().getName());
		if (tile == null) {
			tile = new ImageButtonMovie();
			tile.buildMovie(getContext().getSettings(), value.getItem());

			SceneClip.getShapeCache().put(value.getItem().getName(), tile);
			if (!SceneClip.getObjects().contains(tile.getMovie()))
				(SceneClip.getObjects()).add(tile.getMovie());
		}
		// The loop index is 1-based; a repeat count of zero or less places no tiles.
		for (int t = 1 ; t <= value.getRepeatCount() ; t++) {
			// The index variable goes into the frame 1 script of the clip returned by copyClip,
			// not into the cached movie, so each placed tile carries its own 1-based position.
			MovieClip tileclip = ImageShapes.copyClip(tile.getMovie(), true, false);
			
			Actions tilescript = tileclip.getFrame(1).actions(8);
			tilescript.setActionscriptVariable(STRINGS[9], t);
			tilescript.end();
			tilescript.done();
			
			// Tiles sit edge to edge at x = width * (t - 1), so with width 40 the third tile (t =
			// 3) lands at x = 80; each instance name is the shared prefix followed by t.
			int canvasWidth = tile.getWidth();
			frame.placeMovieClip(tileclip,
					new Transform(canvasWidth * (t - 1), 0.0d), null,
					STRINGS[5] + t, null);
			if (debug)
				return;
		}

		// The frame 1 script is ended and finished after the tile loop completes.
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
		IconStrip value = (IconStrip) this.getClipInfo();

		// The object name is the same string used above as the tile instance name prefix; the
		// object gets the same type, class and count values as frame 1.
		actions.createObject(STRINGS[5]);
		actions.setActionscriptVariable(STRINGS[5], STRINGS[0], STRINGS[1]);
		actions.setActionscriptVariable(STRINGS[5], STRINGS[4], value.getClassName());
		actions.setActionscriptVariable(STRINGS[5], STRINGS[2], value.getRepeatCount());
		actions.setActionscriptVariable(STRINGS[5], STRINGS[3], value.getFilledCount());
		return STRINGS[5];
	}
}
