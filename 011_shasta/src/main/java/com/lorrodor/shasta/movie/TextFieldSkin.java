/*
 * Builds a nine-slice text field background from the nine images the style provides, plus an edit
 * field placed over it. Callers read both back through the getters after drawFrame has run, and
 * both getters return null before that. drawFrame sizes the frame to at least the style's size and
 * draws the corners unscaled. It stretches the edges and the center to fill, adds a 3-pixel
 * border, and stores a lossless shape and an edit field built from the style's font and padding.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.document2.BookmarksStrings;
import com.lorrodor.shasta.cache.ComponentStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class TextFieldSkin {
	private Shape shape = null;
	private EditField editField = null;

	public void drawFrame(MovieHolder t, BookmarksStrings bookmarks) throws Exception {
		ComponentStyle item = bookmarks.getBookmarkItem();
		// W and H take the larger of the bookmarks' size and the style's size, so bookmarks 80
		// wide with a style width of 100 give W = 100.
		int W = (bookmarks.getWidth() < item.getSize().width ? item.getSize().width : bookmarks.getWidth());
		int H = (bookmarks.getHeight() < item.getSize().height ? item.getSize().height : bookmarks.getHeight());
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);

		BufferedImage top_left = item.getNormalImage();
		BufferedImage top = item.getHoverImage();
		BufferedImage top_right = item.getPressedImage();
		BufferedImage middle_left = item.getDisabledImage();
		BufferedImage middle = item.getSelectedImage();
		BufferedImage middle_right = item.getFocusImage();
		BufferedImage bottom_left = item.getRolloverImage();
		BufferedImage bottom = item.getActiveImage();
		BufferedImage bottom_right = item.getDimmedImage();

		int hor = W - top_left.getWidth() - top_right.getWidth(); // width of the stretched middle column
		int ver = H - top_left.getHeight() - bottom_left.getHeight(); // height of the stretched middle row

		Graphics gfx = image.getGraphics();

		// Corners keep their native size while the top and bottom edges stretch horizontally and
		// the side edges stretch vertically. With W = 100 and 6-pixel-wide top corners, the top
		// edge is stretched to 88 pixels.
		gfx.drawImage(top_left, 0, 0, null);
		gfx.drawImage(FlashImageHelper.scaleImage(top, (W - top_left.getWidth() - top_right.getWidth()),
				top.getHeight()), top_left.getWidth(), 0, null);
		gfx.drawImage(top_right, W - top_right.getWidth(), 0, null);
		gfx.drawImage(FlashImageHelper.scaleImage(middle_left, middle_left.getWidth(), H - top_left.getHeight()
				- bottom_left.getHeight()), 0, top_left.getHeight(), null);
		gfx.drawImage(FlashImageHelper.scaleImage(middle, hor, ver), middle_left.getWidth(),
				top.getHeight(), null);
		gfx.drawImage(FlashImageHelper.scaleImage(middle_right, middle_right.getWidth(), H - top_left.getHeight()
				- bottom_left.getHeight()), W - middle_right.getWidth(), top_left.getHeight(), null);
		gfx.drawImage(bottom_left, 0, H - bottom_left.getHeight(), null);
		gfx.drawImage(FlashImageHelper.scaleImage(bottom, W - top_left.getWidth() - top_right.getWidth(),
				bottom.getHeight()), bottom_left.getWidth(), H - bottom.getHeight(), null);
		gfx.drawImage(bottom_right, W - bottom_right.getWidth(), H - bottom_right.getHeight(), null);

		// The border is added after slicing, so the stored shape is 6 pixels wider and taller than
		// W by H, while the edit field below is still computed from W and H.
		image = FlashImageHelper.addPadding(image, 3);

		Image.Lossless lossless = ImageUtil.createLosslessImage(image, 5, true, false);
		shape = ImageUtil.shapeForImage(lossless, image.getWidth(), image.getHeight());

		Font font = item.getFont();
		FontDefinition fontDefinition = new FontDefinition(font.getFontName(), 0, 0, 0, true, false, true,
				font.isItalic(), font.isBold(), false);
		com.cyravik.flash.movie.Font flashFont = new com.cyravik.flash.movie.Font(fontDefinition);

		// The edit field's bounds come from the style's left, top and right padding together with
		// W and H, and its size comes from the AWT font's point size.
		editField = new EditField("", "", flashFont, font.getSize(),
				item.getPadding().left, item.getPadding().top, W - item.getPadding().right, H);
		editField.setProperties(true, false, false, true, false, false, false, true);
	}

	public Shape getShape() {
		return shape;
	}

	public EditField getEditField() {
		return editField;
	}
}
