/*
 * Builds a background mask shape and an editable text field for a text widget. buildTextField
 * draws nine style images as a nine-slice frame: the corners at their own size, the edges
 * stretched along one axis, and the centre stretched on both. It then turns that image into a
 * shape and sizes the field inside the style's padding. A nonzero MovieClipSkin.guard makes it
 * raise Node.globalCounter, which MovieClipSkin.buildClip reads.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextListWidget;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class TextFieldSkin
{
	private Shape maskShape;
	private EditField editField;

	public TextFieldSkin()
	{
		this.maskShape = null;
		this.editField = null;
	}

        public void buildTextField(MovieHolder context, TextListWidget widget)
          throws Exception
        {
	int flag = MovieClipSkin.guard;
	ComponentStyle style = widget.getStyle();
	int w = widget.getWidth();
	// The size never drops below the style size; a widget 40 wide with a style width of 60 gets w
	// = 60.
	if(widget.getWidth() < style.getSize().width)
		w =  style.getSize().width;
	int h = widget.getHeight();
	if(widget.getHeight()  < style.getSize().height)
		h = style.getSize().height;
	// Type 2 is BufferedImage.TYPE_INT_ARGB, so uncovered areas stay transparent.
	BufferedImage image = new BufferedImage(w, h, 2);
	BufferedImage tlimage = style.getNormalImage();
	BufferedImage timage = style.getHoverImage();
	BufferedImage trimage = style.getPressedImage();
	BufferedImage limage = style.getDisabledImage();
	BufferedImage cimage = style.getSelectedImage();
	BufferedImage rimage = style.getFocusImage();
	BufferedImage blimage = style.getRolloverImage();
	BufferedImage bimage = style.getActiveImage();
	BufferedImage brimage = style.getDimmedImage();
	// dx and dy are the gaps between the corners. With w = 100 and top-left and top-right images
	// 10 and 12 wide, dx = 78 is the width the top edge, centre and bottom edge are stretched to.
	int dx = w - tlimage.getWidth() - trimage.getWidth();
	int dy = h - tlimage.getHeight() - blimage.getHeight();
	Graphics g = image.getGraphics();
	g.drawImage(tlimage, 0, 0, null);
	g.drawImage(FlashImageUtil.scaleImage(timage, dx, timage.getHeight()), tlimage.getWidth(), 0, null);
	g.drawImage(trimage, w - trimage.getWidth(), 0, null);
	g.drawImage(FlashImageUtil.scaleImage(limage, limage.getWidth(), dy), 0, tlimage.getHeight(), null);
	// The centre starts at the left edge's width and the top edge's height, so those sizes are
	// taken to match the corners.
	g.drawImage(FlashImageUtil.scaleImage(cimage, dx, dy), limage.getWidth(), timage.getHeight(), null);
	g.drawImage(FlashImageUtil.scaleImage(rimage, rimage.getWidth(), dy), w - rimage.getWidth(), tlimage
			.getHeight(), null);
	g.drawImage(blimage, 0, h - blimage.getHeight(), null);
	g.drawImage(FlashImageUtil.scaleImage(bimage, dx, bimage.getHeight()), blimage.getWidth(), h
			- bimage.getHeight(), null);
	g.drawImage(brimage, w - brimage.getWidth(), h - brimage.getHeight(), null);
	// The mask is built from the image that addMargin returns, so its dimensions come from that
	// image rather than from w and h.
	image = FlashImageUtil.addMargin(image, 3);
	Image.Lossless bytes = ImageUtil.createLosslessImage(image, 5, true);
	this.maskShape = ImageUtil.shapeForImage(bytes, image.getWidth(), image.getHeight());
	Font font = style.getFont();
	// The Flash font copies the AWT font's name and its italic and bold flags.
	FontDefinition fd = new FontDefinition(font.getFontName(), 0.0D, 0.0D, 0.0D, true, false, true, font
			.isItalic(), font.isBold(), false, false, false);
	com.cyravik.flash.movie.Font f = new com.cyravik.flash.movie.Font(fd);
	// The field starts empty and spans from the left padding to w minus the right padding, and
	// from the top padding to h.
	this.editField = new EditField("", "", f, font.getSize(), style.getPadding().left, style.getPadding().top, w
			- style.getPadding().right, h);

	this.editField.setProperties(true, false, false, true, widget.isAutoScroll(), widget.isAutoScroll(),
			widget.isSelectable2(), true);

        if ( flag != 0 ) {
            Node.globalCounter++;
        }
    }

	public Shape getMaskShape()
	{
		return maskShape;
	}

	public EditField getEditField()
	{
		return editField;
	}
}
