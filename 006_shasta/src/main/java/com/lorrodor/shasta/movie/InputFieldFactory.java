/*
 * Renders a text input's background and creates the matching edit field. buildField sizes the
 * field as the larger of the model size and the style size. It composes the style's nine images
 * into a 3×3 grid, with fixed corners and stretched edges and centre, then turns the result into a
 * shape. Both results stay null until buildField has run. When the shared flag is set, the method
 * increments LoggerFactory.stopFlag at the end, and ImageButtonMovie tests that counter.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.cache.ComponentStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class InputFieldFactory {

    private Shape shape = null;
    private EditField editField = null;

    public void buildField(MovieHolder mContext, MultiLineTextBlock model) throws Exception {
    	boolean flagSet = ImageButtonMovie.flag;
    	ComponentStyle gInputSkin = model.getStyle();
    	
        // The style size is a minimum. For example, a model width of 80 with a style width of 120
        // gives 120.
        int fWidth = (model.getWidth() < gInputSkin.getSize().width) ? gInputSkin.getSize().width : model.getWidth();
        int fHeight = (model.getHeight() < gInputSkin.getSize().height) ? gInputSkin.getSize().height : model.getHeight();

        BufferedImage source = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_ARGB);

        // The top row uses the normal, hover and pressed images, the middle row uses disabled,
        // selected and focus, and the bottom row uses rollover, active and dimmed.
        BufferedImage borderTL = gInputSkin.getNormalImage();
        BufferedImage borderT = gInputSkin.getHoverImage();
        BufferedImage borderTR = gInputSkin.getPressedImage();

        BufferedImage borderL = gInputSkin.getDisabledImage();
        BufferedImage borderC = gInputSkin.getSelectedImage();
        BufferedImage borderR = gInputSkin.getFocusImage();

        BufferedImage borderBL = gInputSkin.getRolloverImage();
        BufferedImage borderB = gInputSkin.getActiveImage();
        BufferedImage borderBR = gInputSkin.getDimmedImage();

        // The space between the corners. For example, fWidth 200 with top corners 10 and 12 wide
        // leaves columnWidth 178, the width the top, centre and bottom pieces are scaled to.
        int columnWidth = fWidth - borderTL.getWidth() - borderTR.getWidth();
        // Only the left corners' heights are subtracted, and this height is used for all three
        // middle pieces.
        int rowHeight = fHeight - borderTL.getHeight() - borderBL.getHeight();

        Graphics g = source.getGraphics();

        // Corners are drawn unscaled. The right and bottom pieces are anchored by subtracting
        // their own size from fWidth or fHeight.
        g.drawImage(borderTL, 0, 0, null);
        g.drawImage(ImageShapes.scaleImage(borderT, columnWidth, borderT.getHeight()), borderTL.getWidth(), 0, null);
        g.drawImage(borderTR, fWidth - borderTR.getWidth(), 0, null);

        g.drawImage(ImageShapes.scaleImage(borderL, borderL.getWidth(), rowHeight), 0, borderTL.getHeight(), null);
        // The centre starts at the left edge's width and the top edge's height, not at the
        // corner's size.
        g.drawImage(ImageShapes.scaleImage(borderC, columnWidth, rowHeight), borderL.getWidth(), borderT.getHeight(), null);
        g.drawImage(ImageShapes.scaleImage(borderR, borderR.getWidth(), rowHeight), fWidth - borderR.getWidth(), borderTL.getHeight(), null);

        g.drawImage(borderBL, 0, fHeight - borderBL.getHeight(), null);
        g.drawImage(ImageShapes.scaleImage(borderB, columnWidth, borderB.getHeight()), borderBL.getWidth(), fHeight - borderB.getHeight(), null);
        g.drawImage(borderBR, fWidth - borderBR.getWidth(), fHeight - borderBR.getHeight(), null);

        // The shape is made from the image that expandBorder returns and uses that image's
        // dimensions, which may differ from fWidth by fHeight.
        BufferedImage inputResultImage = ImageShapes.expandBorder(source, 3);

        shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(inputResultImage, 5, true), inputResultImage.getWidth(), inputResultImage.getHeight());

        Font gFont = gInputSkin.getFont();

        FontDefinition def = new FontDefinition(gFont.getFontName(),
                0.0,
                0.0,
                0.0,
                true,
                false,
                true,
                gFont.isItalic(),
                gFont.isBold(),
                false,
                false,
                false);

        com.cyravik.flash.movie.Font font = new com.cyravik.flash.movie.Font(def);
        // The text starts at the left and top padding. The right padding is taken from fWidth, and
        // the full fHeight is passed.
        editField = new EditField("", "", font, gFont.getSize(), gInputSkin.getPadding().left, gInputSkin.getPadding().top, fWidth- gInputSkin.getPadding().right, fHeight);
        // model.isWrapping() fills two flag positions, and the field is editable only if the model
        // says so.
        editField.setProperties(true, false, false, true, model.isWrapping(), model.isWrapping(), model.isEditable(), true);
        
        if (flagSet) {
            ++LoggerFactory.stopFlag;
        }
    }

    public Shape getShape() {
        return shape;
    }

    public EditField getEditField() {
        return editField;
    }

}
