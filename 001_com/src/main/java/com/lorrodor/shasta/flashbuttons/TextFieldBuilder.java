package com.lorrodor.shasta.flashbuttons;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.view.ListNode;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * A text field built using the CyraVik.flash library. The text field
 * and the text box shape are created from the skin images of a list node.
 */
public final class TextFieldBuilder {

	private Shape shape = null;
	private EditField editField = null;

	/**
	 * Creates the background shape and the edit field for the given node.
	 * 
	 * @param movieSource
	 *            The object with access to the movies.
	 * @param hb
	 *            The list node whose skin and size are used.
	 */
	public void buildField(MovieHolder movieSource, ListNode hb)
			throws Exception {

		int i_addr = counter;

		ComponentStyle skin = hb.getModel();

		int width = (hb.getWidth() < skin.getSize().width) ? skin.getSize().width
				: hb.getWidth();
		int height = (hb.getHeight() < skin.getSize().height) ? skin.getSize().height
				: hb.getHeight();

		// Create the background image from the skin images.
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		BufferedImage nwImage = skin.getNormalImage();
		BufferedImage nImage = skin.getHoverImage();
		BufferedImage neImage = skin.getPressedImage();
		BufferedImage wImage = skin.getDisabledImage();
		BufferedImage cImage = skin.getSelectedImage();
		BufferedImage eImage = skin.getFocusImage();
		BufferedImage swImage = skin.getRolloverImage();
		BufferedImage sImage = skin.getActiveImage();
		BufferedImage seImage = skin.getDimmedImage();

		// Calculate new width and height
		int newWidth = width - nwImage.getWidth() - neImage.getWidth();
		int newHeight = height - nwImage.getHeight() - swImage.getHeight();

		// Draw the nine skin parts, stretching the edges and the center.
		Graphics g = bi.getGraphics();
		g.drawImage(nwImage, 0, 0, null); // nw
		g.drawImage(ShapeFactory.scaleImage(nImage, newWidth, nImage.getHeight()),
				nwImage.getWidth(), 0, null); // n
		g.drawImage(neImage, width - neImage.getWidth(), 0, null); // ne
		g.drawImage(ShapeFactory.scaleImage(wImage, wImage.getWidth(), newHeight),
				0, nwImage.getHeight(), null); // w
		g.drawImage(ShapeFactory.scaleImage(cImage, newWidth, newHeight), wImage
				.getWidth(), nImage.getHeight(), null); // c
		g.drawImage(ShapeFactory.scaleImage(eImage, eImage.getWidth(), newHeight),
				width - eImage.getWidth(), nwImage.getHeight(), null); // e
		g.drawImage(swImage, 0, height - swImage.getHeight(), null); // sw
		g
				.drawImage(ShapeFactory.scaleImage(sImage, newWidth, sImage.getHeight()),
						swImage.getWidth(), height - sImage
								.getHeight(), null); // s
		g.drawImage(seImage, width - seImage.getWidth(), height
				- seImage.getHeight(), null); // se

		BufferedImage bi2 = ShapeFactory.addPadding(bi, 3);
		shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(bi2, 5, true), bi2.getWidth(), bi2.getHeight());

		// Create the edit field with the skin's font, color and insets.
		Font f = skin.getFont();
		FontDefinition fd = new FontDefinition(f.getFontName(), 0, 0, 0, true, false, true, f.isItalic(), f.isBold(), false, false, false);
		com.cyravik.flash.movie.Font font = new com.cyravik.flash.movie.Font(fd);
		
		editField = new EditField("", "", font, f.getSize(), skin.getPadding().left,
				skin.getPadding().top, width - skin.getPadding().right, height);
		editField.setProperties(true, false, false, true,
				hb.isHidden(), hb.isHidden(), hb.isLocked(), true);
		editField.setTextColor(ShapeFactory.toSwfAlphaColor(skin.getColor(), 1.0F));
		
		if (i_addr != 0) {
			BaseAction.toggled = !BaseAction.toggled;
		}
		
	}

	/**
	 * @return The shape of the background image for the edit field.
	 */
	public Shape getShape() {
		return shape;
	}

	public EditField getEditField() {
		return editField;
	}
	
	public static int counter = 0;
}
