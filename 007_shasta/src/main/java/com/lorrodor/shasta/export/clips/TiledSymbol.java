/*
 * Exports an icon-row node as one clip holding one copy of a shared image clip per tile, laid side
 * by side. buildClip registers the node with the exporter and writes a frame-one script with the
 * node's tag, tile count and tile style. It then reuses or builds an ImageClipBuilder cached under
 * the image key in MovieSymbolClip's global cache, and places numbered copies of its clip. A
 * second frame gets the init clip's frame-one actions. getActionScript writes the same four fields
 * into a named object on a caller's action block. All variable and instance names come from
 * lookupStrings.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.combo.ImageClipBuilder;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.ViewNode;

import java.io.IOException;

public final class TiledSymbol extends ClipElement {
	
	public TiledSymbol(MovieSymbolClip symbol, ViewNode viewNode)
			throws Exception {
		super(symbol, viewNode);
	}
	
	@Override
	protected void setup() throws Exception {
		buildClip();
	}
	
	@Override
	public String getActionScript(Actions actions) throws IOException {
		IconRow viewItem = (IconRow) getClipInfo();
		String varName = lookup(4);
		actions.createObject(varName);
		actions.setActionscriptVariable(varName, lookup(11), lookup(2));
		actions.setActionscriptVariable(varName, lookup(6), viewItem.getTag());
		actions.setActionscriptVariable(varName, lookup(7), viewItem.getTileCount());
		actions.setActionscriptVariable(varName, lookup(3), viewItem.getTileStyle());
		return varName;
	}
	
	protected void buildClip() throws Exception {
		int flowGuard = ClipElement.guard;
		IconRow viewItem = (IconRow) getClipInfo();
		exporter.register(viewItem);
		// The init clip's first frame is read here and copied onto this clip's second frame once
		// the tiles are placed.
		Frame initFrame = getExporter().getContext().getInitClip().getFrame(1);
		//making root clip
		MovieClip clip = new MovieClip();
		
		Frame frame = clip.appendFrame();
		Actions frameActions = frame.actions(8);
		frameActions.setActionscriptVariable(lookup(11), lookup(2));
		frameActions.setActionscriptVariable(lookup(6), viewItem.getTag());
		frameActions.setActionscriptVariable(lookup(7), viewItem.getTileCount());
		frameActions.setActionscriptVariable(lookup(3), viewItem.getTileStyle());
		
		// A child of a PageLayout gets one set of three values, and any other parent gets the
		// second set.
		boolean inEdit = viewItem.getParent() instanceof PageLayout;
		if (inEdit) {
			frameActions.setActionscriptVariable(lookup(5), lookup(1));
			frameActions.setActionscriptVariable(lookup(9), true);
			frameActions.setActionscriptVariable(lookup(10), false);
			if (flowGuard != 0) {
				frameActions.setActionscriptVariable(lookup(5), lookup(8));
				frameActions.setActionscriptVariable(lookup(9), false);
				frameActions.setActionscriptVariable(lookup(10), true);
			}
		} else {
			frameActions.setActionscriptVariable(lookup(5), lookup(8));
			frameActions.setActionscriptVariable(lookup(9), false);
			frameActions.setActionscriptVariable(lookup(10), true);
		}

		// The cache is global and keyed by image key, so tiles of the same image reuse one builder
		// and its clip. Only when a new builder is made is its clip added to the global list, and
		// the contains check keeps it from being listed twice.
		ImageClipBuilder cb = (ImageClipBuilder)MovieSymbolClip.getGlobalCache().get(viewItem.getImage().getKey());
		if (cb == null) {
			cb = new ImageClipBuilder();
			cb.buildClip(getExporter().getContext(), viewItem.getImage());
			MovieSymbolClip.getGlobalCache().put(viewItem.getImage().getKey(),cb);
			if (MovieSymbolClip.getGlobalList().contains(cb.getClip()) == false) {
				MovieSymbolClip.getGlobalList().add(cb.getClip());
			}
		}

		// one copy of the image clip per tile, laid out left to right
		for (int i = 1; i <= viewItem.getTileCount(); i++) {
			
			// Each tile gets its own copy so its frame-one script can set label 0 to that tile's
			// 1-based index. One shared clip would carry just one index.
			MovieClip tileClip = FlashImages.copyClip(cb.getClip(), true, false);
			Frame tileFrame0 = tileClip.getFrame(1);
			Actions tileActions = tileFrame0.actions(8);
			tileActions.setActionscriptVariable(lookup(0), i);
			tileActions.end();
			tileActions.done();
			
			// Tile i sits at x = width × (i − 1), so with a 40-unit image tile 3 lands at x = 80
			// and is named label 4 + "3". A tile count of zero or less places nothing.
			frame.placeMovieClip(
					tileClip,
					new Transform((cb.getWidth() * (i - 1)), 0.0),
					null,
					lookup(4) + i, null);
			if (flowGuard != 0) {
				return;
			}
		}
		
		// This closes the script block opened on frame one. Every setActionscriptVariable on
		// frameActions must come before these two calls.
		frameActions.end();
		frameActions.done();
		
		Frame completeFrame = clip.appendFrame();
		FlashImages.copyActions(initFrame, completeFrame);
		
		setSymbol(clip);
	}
	
	private static final String[] lookupStrings;
	static {
		String[] strings = new String[12];
			char[] chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[0] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[1] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[2] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[3] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[4] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[5] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[6] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[7] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[8] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[9] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[10] = new String(chars).intern();
			chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				chars[i] ^= (i % 5 == 0 ? 0x02 : (i % 5 == 1 ? 0x5e : (i % 5 == 2
						? 0x69 : (i % 5 == 3 ? 0x17 : 0x23))));
			}
			strings[11] = new String(chars).intern();
		lookupStrings = strings;
	}
	/**
	 * Indexes lookupStrings directly, so only 0 to 11 are valid. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String lookup(int i) {
		return lookupStrings[i];
	}
}
