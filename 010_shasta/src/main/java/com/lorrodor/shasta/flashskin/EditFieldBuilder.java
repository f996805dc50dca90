/*
 * Turns a text note into two Flash parts: a background shape drawn as a framed image from nine
 * style images, and an EditField laid out inside it with the style's font and padding. Each
 * dimension is the note's own size, raised to the style's minimum size when smaller. Both results
 * are kept in fields for the getters, which return null until buildEditField has run.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextNote;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/** Builds a framed background shape and an EditField for a text note. */
public class EditFieldBuilder {
    private Shape shape = null;
    private EditField editField = null;
    
    public void buildEditField(MovieHolder jobWorker, TextNote textNote) throws Exception {
        int localGuard = ClipBuilder.guard;
        ComponentStyle style = textNote.getStyle();
        // Width is the larger of the note's and the style's: a note 80 wide with a style minimum
        // of 120 gives 120, and a note 200 wide gives 200.
        int width = textNote.getWidth() < style.getSize().width ? style.getSize().width : textNote.getWidth();
        int height = textNote.getHeight() < style.getSize().height ? style.getSize().height : textNote.getHeight();
        BufferedImage combo = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BufferedImage edit = style.getNormalImage();
        BufferedImage buttonNormal = style.getHoverImage();
        BufferedImage buttonHighlighted = style.getPressedImage();
        BufferedImage buttonDisabled = style.getDisabledImage();
        BufferedImage buttonSelected = style.getSelectedImage();
        BufferedImage buttonFocused = style.getFocusImage();
        BufferedImage buttonRolledOver = style.getRolloverImage();
        BufferedImage buttonPressedRolledOver = style.getActiveImage();
        BufferedImage buttonSourceDisabled = style.getDimmedImage();
        // The space left between the left and right corners: width 120 with corners 10 and 12 wide
        // gives 98. The edges and the center are stretched to this size, and editHeight works the
        // same way with the top and bottom corners.
        int editWidth = width - edit.getWidth() - buttonHighlighted.getWidth();
        int editHeight = height - edit.getHeight() - buttonRolledOver.getHeight();
        // the nine images are drawn as corners, edges and center of the frame
        Graphics graphics = combo.getGraphics();
        graphics.drawImage(edit, 0, 0, null);
        // The top edge starts where the top-left corner ends and keeps its own height.
        graphics.drawImage(FlashImages.scaleImage(buttonNormal, editWidth, buttonNormal.getHeight()), edit.getWidth(), 0, null);
        graphics.drawImage(buttonHighlighted, width - buttonHighlighted.getWidth(), 0, null);
        graphics.drawImage(FlashImages.scaleImage(buttonDisabled, buttonDisabled.getWidth(), editHeight), 0, edit.getHeight(), null);
        // The center starts below the top edge and right of the left edge, and is stretched in
        // both directions.
        graphics.drawImage(FlashImages.scaleImage(buttonSelected, editWidth, editHeight), buttonDisabled.getWidth(), buttonNormal.getHeight(), null);
        graphics.drawImage(FlashImages.scaleImage(buttonFocused, buttonFocused.getWidth(), editHeight), width - buttonFocused.getWidth(), edit.getHeight(), null);
        // The bottom corners are drawn flush with the bottom and right edges of the full width and
        // height.
        graphics.drawImage(buttonRolledOver, 0, height - buttonRolledOver.getHeight(), null);
        graphics.drawImage(FlashImages.scaleImage(buttonPressedRolledOver, editWidth, buttonPressedRolledOver.getHeight()), buttonRolledOver.getWidth(), height - buttonPressedRolledOver.getHeight(), null);
        graphics.drawImage(buttonSourceDisabled, width - buttonSourceDisabled.getWidth(), height - buttonSourceDisabled.getHeight(), null);
        BufferedImage spacedImage = FlashImages.addMargin(combo, 3);
        // The shape takes the size of the margined image, not width and height.
        shape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage(spacedImage, 5, true), spacedImage.getWidth(), spacedImage.getHeight() );
        Font font = style.getFont();
        // Only the font name, italic and bold come from the AWT font; the other definition flags
        // are fixed.
        FontDefinition fontDefinition = new FontDefinition(font.getFontName(), 0, 0, 0, true, false, true, font.isItalic(), font.isBold(), false, false, false);
        com.cyravik.flash.movie.Font flashFont = new com.cyravik.flash.movie.Font(fontDefinition);
        // The text bounds start at the left and top padding and end at width minus the right
        // padding; the full height is used, with no bottom padding taken off.
        editField = new EditField("", "", flashFont, font.getSize(), style.getPadding().left, style.getPadding().top, width - style.getPadding().right, height);
        // The note's hidden flag fills two property slots and its locked flag one; the rest are
        // fixed.
        editField.setProperties(true, false, false, true, textNote.isHidden(), textNote.isHidden(), textNote.isLocked(), true);
        if (localGuard != 0) { int debugLevel = com.lorrodor.shasta.util.LoggerFactory.stopFlag; debugLevel++; com.lorrodor.shasta.util.LoggerFactory.stopFlag = debugLevel; }
    }
    
    public Shape getShape() { return shape; }
    public EditField getEditField() { return editField; }
}
