/*
 * Renders a nine-piece background for a TextNote and builds a matching edit field. build sizes the
 * image to the note, never smaller than the style's size. It draws the nine ComponentStyle images
 * as fixed corners, stretched edges and a stretched center, then pads the result by 3 and turns it
 * into a Shape. It then creates an EditField from the style's font and padding and the note's
 * flags. The getters return null until build has run.
 */
package com.lorrodor.shasta.flashskin;

import com.lorrodor.shasta.diagram.TextNote;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.cache.ComponentStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Builds the skinned background shape and the text field of an item.
 */
public class TextFieldBuilder {

    private Shape shape = null;
    private EditField editField = null;

    public void build(MovieHolder exportOptions, TextNote item) throws Exception {
        // A true snapshot makes build invert Node.flag at its end, which SkinMovieBuilder.build
        // reads when deciding whether to flip toggled.
        final boolean wasToggled = SkinMovieBuilder.toggled;

        ComponentStyle fb = item.getStyle();
        // Each side takes the larger of note and style size; a 40-wide note with a 60-wide style
        // size gives item_w 60.
        int item_w = item.getWidth() < fb.getSize().width ? fb.getSize().width : item.getWidth();
        int item_h = item.getHeight() < fb.getSize().height ? fb.getSize().height : item.getHeight();

        BufferedImage bgImage = new BufferedImage(item_w, item_h, BufferedImage.TYPE_INT_ARGB);

        BufferedImage s1_top_left = fb.getNormalImage();
        BufferedImage s1_top_center = fb.getHoverImage();
        BufferedImage s1_top_right = fb.getPressedImage();
        BufferedImage s1_mid_left = fb.getDisabledImage();
        BufferedImage s1_center = fb.getSelectedImage();
        BufferedImage s1_mid_right = fb.getFocusImage();
        BufferedImage s1_bottom_left = fb.getRolloverImage();
        BufferedImage s1_bottom_center = fb.getActiveImage();
        BufferedImage s1_bottom_right = fb.getDimmedImage();

        // c_w and c_h are the space left between the corners; item_w 100 with corners 8 and 10
        // wide gives c_w 82. They reach zero or below when the corners fill the item, and go
        // straight to scaleImage.
        int c_w = item_w - s1_top_left.getWidth() - s1_top_right.getWidth();
        int c_h = item_h - s1_top_left.getHeight() - s1_bottom_left.getHeight();

        Graphics g = bgImage.getGraphics();

        // Corners are drawn unscaled. Top and bottom edges stretch only in width, side edges only
        // in height, and the center in both.
        g.drawImage(s1_top_left, 0, 0, null);
        g.drawImage(FlashHelper.scaleImage(s1_top_center, c_w, s1_top_center.getHeight()), s1_top_left.getWidth(), 0, null);
        // Right-side pieces are anchored at item_w minus their own width, so they meet the right
        // border whatever c_w is.
        g.drawImage(s1_top_right, item_w - s1_top_right.getWidth(), 0, null);

        g.drawImage(FlashHelper.scaleImage(s1_mid_left, s1_mid_left.getWidth(), c_h), 0, s1_top_left.getHeight(), null);
        // The center is placed at the mid-left width and the top-center height, while the side
        // pieces use the top-left height.
        g.drawImage(FlashHelper.scaleImage(s1_center, c_w, c_h), s1_mid_left.getWidth(), s1_top_center.getHeight(), null);
        g.drawImage(FlashHelper.scaleImage(s1_mid_right, s1_mid_right.getWidth(), c_h), item_w - s1_mid_right.getWidth(), s1_top_left.getHeight(), null);

        g.drawImage(s1_bottom_left, 0, item_h - s1_bottom_left.getHeight(), null);
        g.drawImage(FlashHelper.scaleImage(s1_bottom_center, c_w, s1_bottom_center.getHeight()), s1_bottom_left.getWidth(), item_h - s1_bottom_center.getHeight(), null);
        g.drawImage(s1_bottom_right, item_w - s1_bottom_right.getWidth(), item_h - s1_bottom_right.getHeight(), null);

        BufferedImage embedImg = FlashHelper.padImageBy(bgImage, 3);

        // The shape takes the padded image's size, not item_w by item_h.
        shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(embedImg, 5, true), embedImg.getWidth(), embedImg.getHeight());

        java.awt.Font font = fb.getFont();

        // Only the AWT font's name, italic and bold state are carried over; the other arguments
        // are fixed.
        com.cyravik.flash.movie.FontDefinition defFont = new FontDefinition(font.getFontName(),
                0, 0, 0, true, false, true, font.isItalic(), font.isBold(), false, false, false);

        com.cyravik.flash.movie.Font myfont = new com.cyravik.flash.movie.Font(defFont);
        // The text box spans from the left and top padding to item_w minus the right padding and
        // the full item_h; bottom padding is not used.
        editField = new EditField("", "", myfont, font.getSize(), fb.getPadding().left, fb.getPadding().top, item_w - fb.getPadding().right, item_h);

        // The note's hidden state is passed twice and its locked state once; the other flags are
        // fixed.
        editField.setProperties(true, false, false, true, item.isHidden(), item.isHidden(), item.isLocked(), true);
        if (wasToggled) {
            Node.flag = !Node.flag;
        }
    }

    public Shape getShape() {
        return shape;
    }

    public EditField getEditField() {
        return editField;
    }
}
