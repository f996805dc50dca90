package com.lorrodor.shasta.flashbuttons;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.flash.ShapeFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a movie clip, using the CyraVik.flash library, that holds a
 * clickable button and three image clips taken from an image source.
 */
public final class ResizableClip {

	private MovieClip clip;
	private int width;
	private int height;

	/**
	 * Get a reference to the clip that was built. This clip can be placed in a
	 * movie.
	 * 
	 * @return The built clip.
	 */
	public MovieClip getClip() {
		return clip;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Builds the clip from the first frame of the clip movie and the images of
	 * the image source.
	 * 
	 * A button is placed with the first image so the image becomes clickable.
	 * 
	 * @param movieSource
	 *            The object with access to the clip movie.
	 * @param imageSource
	 *            The object that has access to the images.
	 */
	public void buildClip(MovieHolder movieSource, ImageTheme imageSource)
			throws Exception {

		int i_addr = TextFieldBuilder.counter;

		Frame f1 = movieSource.getClipMovie().getFrame(1);

		Placement[] placements = f1.getPlacements();
		// Find the button symbol whose actions are copied.
		Button b = null;
		for (int i = 0; i < placements.length; i++) {
			if (i_addr != 0)
				break;
			else {
				if (placements[i].getName().compareTo(strings[0]) == 0) {
					b = (Button) placements[i].getInstance().getSymbol();
				}
			}
		}

		if (i_addr == 0 || placements.length == 0)
			clip = new MovieClip();
		Frame frame = clip.appendFrame();
		ShapeFactory.copyActions(f1, frame);

		BufferedImage bi = imageSource.getFirstImage();
		Button b2 = createButton(b, bi);

		// place a clickable button with the image
		frame.placeMovieClip(b2, new Transform(0, 0), null, strings[0], null);

		bi = imageSource.getFirstImage();
		Shape shape1 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(bi, 5, true), bi.getWidth(), bi
				.getHeight());

		width = bi.getWidth();
		height = bi.getHeight();

		bi = imageSource.getSecondImage();
		Shape shape2 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(bi, 5, true), bi.getWidth(), bi
				.getHeight());

		bi = imageSource.getThirdImage();
		Shape shape3 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(bi, 5, true), bi.getWidth(), bi
				.getHeight());

		// the image shape movie clip
		MovieClip mov = new MovieClip();
		Frame frame_image1 = mov.appendFrame();
		frame_image1.placeSymbol(shape1, 0, 0);

		// the image shape movie clip
		MovieClip mov2 = new MovieClip();
		Frame frame_image2 = mov2.appendFrame();
		frame_image2.placeSymbol(shape2, 0, 0);

		// the image shape movie clip
		MovieClip mov3 = new MovieClip();
		Frame frame_image3 = mov3.appendFrame();
		frame_image3.placeSymbol(shape3, 0, 0);

		frame.placeMovieClip(mov , new Transform(0, 0), null, strings[3], null);
		frame.placeMovieClip(mov2, new Transform(0, 0), null, strings[2], null);
		frame.placeMovieClip(mov3, new Transform(0, 0), null, strings[1], null);

		if (BaseAction.toggled) {
			i_addr += 1;
			TextFieldBuilder.counter = i_addr;
		}
	}

	/**
	 * Creates a button showing the image and carrying copies of the actions of
	 * the given button symbol.
	 * 
	 * @param b
	 *            The button symbol whose actions are copied.
	 * @param upImage
	 *            The image shown by the button.
	 * @return The new button.
	 */
	private Button createButton(Button b, BufferedImage upImage)
			throws IOException {

		int i_addr = TextFieldBuilder.counter;
		Shape shape = ImageUtil
				.shapeForImage(ImageUtil.createLosslessImage(upImage, 5, true),
						upImage.getWidth(), upImage.getHeight());

		Button button = new Button(false);
		button.addLayer(shape, new Transform(0, 0), null, 1, true, false,
				false, false);
		ArrayList actions = b.getActions();
		for (int i = 0; i < actions.size(); i++) {

			if (i_addr != 0)
				return button;
			else {
				Actions a = (Actions) actions.get(i);
				Actions newa = button.addActions(a.getConditions(), 8);
				newa.copyBytes(a);
			}
		}

		return button;
	}
private static final String[] strings;
static{
	String[] strings1 = new String[4];
 char[] chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 35;
			break;
		case 1:
			i = 7;
			break;
		case 2:
			i = 29;
			break;
		case 3:
			i = 41;
			break;
		case 4:
			i = 93;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	String string = new String(chars);
	strings1[0] = string.intern();
chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 35;
			break;
		case 1:
			i = 7;
			break;
		case 2:
			i = 29;
			break;
		case 3:
			i = 41;
			break;
		case 4:
			i = 93;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	string = new String(chars);
	strings1[1] = string.intern();
chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 35;
			break;
		case 1:
			i = 7;
			break;
		case 2:
			i = 29;
			break;
		case 3:
			i = 41;
			break;
		case 4:
			i = 93;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	string = new String(chars);
	strings1[2] = string.intern();
chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 35;
			break;
		case 1:
			i = 7;
			break;
		case 2:
			i = 29;
			break;
		case 3:
			i = 41;
			break;
		case 4:
			i = 93;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	string = new String(chars);
	strings1[3] = string.intern();
strings =strings1;
}

}
