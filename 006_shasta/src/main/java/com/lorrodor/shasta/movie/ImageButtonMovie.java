/*
 * Builds a one-frame clip holding an image button and three single-image sprites for the normal,
 * hover and clicked states, all placed at the origin. buildMovie takes the frame actions and a
 * template button from frame 1 of the holder's clip movie, then converts the theme's three images
 * into shapes. createButton makes the new button from the first image and copies the template's
 * action blocks into it. The static flag is read once at the start of each method, and the methods
 * return early when it is set.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.cache.ImageTheme;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

public class ImageButtonMovie {

	/**
	 * Set when buildMovie finishes its scan of the placements and read through getMovie.
	 */
	private MovieClip movie;
	/**
	 * width and height come from the theme's first image, so they describe the normal state.
	 */
	private int width;
	private int height;

	public MovieClip getMovie() {
		return movie;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ImageButtonMovie() {
	}

	public void buildMovie(MovieHolder mContext, ImageTheme skin)
			throws Exception {

		int i = 0;
		// Frame 1 of the clip movie supplies both the actions copied into the new frame and the
		// template button.
		Frame f = mContext.getClipMovie().getFrame(1);
		Actions fAction = f.getActions();
		Placement[] placements = f.getPlacements();

		Button btn = null;
		boolean flagSet = ImageButtonMovie.flag;
		// Each placement whose name matches placeNames[3] overwrites btn, so the last match wins.
		// Once the index reaches the array length, a new clip is created and the loop ends. If the
		// flag was set on entry, the loop breaks before any clip is created.
		while (true) {
			if (i < placements.length) {
				if (flagSet) {
					break;
				}
				if (placements[i].getName().compareTo(placeNames[3]) == 0) {
					Symbol sym = placements[i].getInstance().getSymbol();
					btn = (Button) sym;
				}
				i++;
				if (!flagSet)
					continue;
			}
			movie = new MovieClip();
			break;
		}

		Frame frame = movie.appendFrame();
		frame.setActions(fAction);

		// createButton reads the template's actions, so a matching placement must have been found
		// above.
		Button imgBtn = createButton(btn, skin.getFirstImage());
		frame.placeMovieClip(imgBtn, new Transform(0, 0), null, placeNames[3],
				null);
		// The first image is converted a second time here for the normal sprite, apart from the
		// button's own layer.
		BufferedImage sourceImg = skin.getFirstImage();
		Shape imgShape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(sourceImg, 5, true),
				sourceImg.getWidth(), sourceImg.getHeight());
		width = sourceImg.getWidth();
		height = sourceImg.getHeight();

		sourceImg = skin.getSecondImage();
		Shape imageShapeHover = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(sourceImg, 5, true),
				sourceImg.getWidth(), sourceImg.getHeight());

		sourceImg = skin.getThirdImage();
		Shape imageShapeClicked = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(sourceImg, 5, true),
				sourceImg.getWidth(), sourceImg.getHeight());

		MovieClip hoverSprite = new MovieClip();
		Frame hoverSpriteFrame = hoverSprite.appendFrame();
		hoverSpriteFrame.placeSymbol(imageShapeHover, 0, 0);

		MovieClip clickedSprite = new MovieClip();
		Frame clickedSpriteFrame = clickedSprite.appendFrame();
		clickedSpriteFrame.placeSymbol(imageShapeClicked, 0, 0);

		MovieClip normalSprite = new MovieClip();
		Frame normalSpriteFrame = normalSprite.appendFrame();
		normalSpriteFrame.placeSymbol(imgShape, 0, 0);

		// The sprites go under placeNames[2], [1] and [0], in that order, after the button placed
		// under placeNames[3].
		frame.placeMovieClip(normalSprite, new Transform(0, 0), null,
				placeNames[2], null);
		frame.placeMovieClip(hoverSprite, new Transform(0, 0), null,
				placeNames[1], null);
		frame.placeMovieClip(clickedSprite, new Transform(0, 0), null,
				placeNames[0], null);
		// A nonzero stopFlag (InputFieldFactory increments it) flips the shared flag away from the
		// value read at entry.
		if (LoggerFactory.stopFlag != 0) {
			flag = !flagSet;
		}
	}

	/**
	 * Returns a new button with the image as its only layer and a copy of each of src's action
	 * blocks, with its conditions. If the flag is set, it returns with the layer and no actions.
	 */
	private Button createButton(Button src, BufferedImage img)
			throws IOException {

		boolean flagSet = ImageButtonMovie.flag;
		Button result = new Button(false);

		Shape imgShape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(img, 5, true), img.getWidth(),
				img.getHeight());

		result.addLayer(imgShape, new Transform(0, 0), null, 1, true, false,
				false, false);

		ArrayList<Actions> actions = src.getActions();
		int i = 0;
		while (i < actions.size()) {
			Actions srcActions = actions.get(i);
			if (flagSet) {
				return result;
			}

			Actions newActions = result.addActions(srcActions.getConditions(),
					8);

			newActions.copyBytes(srcActions);
			i++;

			if (flagSet)
				break;
		}
		return result;
	}

	/**
	 * Shared by ImageButtonMovie, InputFieldFactory, NavButtons and ScrollButtons, which read it
	 * at the start of their methods.
	 */
	public static boolean flag = false;
	private static final String[] placeNames;
	static {
		String[] pns = new String[4];
		String root = "";
		char[] ca = root.toCharArray();
		// undo the XOR masking of the encoded names
		for (int j = 0; j < ca.length; j++) {
			int mask;
			// The mask cycles with a period of five, picked by j % 5.
			switch (j % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 121;
				break;
			default:
				mask = 36;
				break;
			}
			ca[j] = (char) (ca[j] ^ mask);
		}
		// code steps from -1 through 2, filling slots 0 to 3 in order with the same interned
		// string. The loop leaves after the fourth slot.
		int code = -1;
		decode:
		for (;;) {
			root = new String(ca).intern();
			switch (code) {
			case -1:
				pns[0] = root;
				code = 0;
				break;
			case 0:
				pns[1] = root;
				code = 1;
				break;
			case 1:
				pns[2] = root;
				code = 2;
				break;
			case 2:
				pns[3] = root;
				break decode;
			default:
				break;
			}
		} // end forever loop
		placeNames = pns;
	} // end static

} // end class
