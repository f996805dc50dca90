/*
 * Renders a nine-slice background for a TextCell from its WindowSkin into an ARGB image at least
 * as large as the skin. It turns that image into a Shape and creates an EditField whose font
 * definition comes from the skin's AWT font. Both results go into fields read through the getters,
 * which return null until buildTextField runs. If ThemeMovieClip.paused was set at entry, a
 * successful build increments Node.globalCounter, which ThemeMovieClip.buildClip checks before
 * toggling that flag.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.icons.WindowSkin;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.Node;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Makes the skinned background shape & the edit field of a text cell.
 */
public class TextFieldSkin {

    /**
     * Replaced by each buildTextField call.
     */
    private Shape shape = null;
    private EditField editField = null;

    //
    // Getters for the background shape & the edit field
    //
    public Shape getShape() {

        return shape;

    }

    public EditField getEditField() {

        return editField;

    }


    /**
     * Builds the skinned background and the formatted edit field.
     */
    public void buildTextField( MovieHolder options, TextCell textCell )
            throws Exception {

        // Snapshot taken before any work. The counter is bumped at the end only if no step threw
        // first.
        boolean lookup = ThemeMovieClip.paused;

        WindowSkin skin = textCell.getStyle();

        //
        // The cell is at least as big as the skin
        //
        final int w = textCell.getWidth() < skin.getSize().width ? skin.getSize().width : textCell.getWidth();
        // Each dimension is the larger of cell and skin size. A 40x10 cell with a 60x20 skin gives
        // w=60 and h=20, while a 100-wide cell keeps 100.
        final int h = textCell.getHeight() < skin.getSize().height ? skin.getSize().height : textCell.getHeight();

        //
        // for the new BufferedImage below
        //
        final int bufType = BufferedImage.TYPE_INT_ARGB;

        // A new TYPE_INT_ARGB image starts fully transparent, so pixels no piece covers stay
        // clear.
        BufferedImage onDeckBfIm = new BufferedImage(w, h, bufType );

        BufferedImage img = skin.getTopLeftImage();
        BufferedImage tm = skin.getTopImage();
        BufferedImage tr = skin.getTopRightImage();
        BufferedImage lm = skin.getLeftImage();
        BufferedImage mm = skin.getCenterImage();
        BufferedImage rm = skin.getRightImage();
        BufferedImage bl = skin.getBottomLeftImage();
        BufferedImage bm = skin.getBottomImage();
        BufferedImage br = skin.getBottomRightImage();

        //
        // Space left between the corners
        //
        int tw = w - img.getWidth() - tr.getWidth();
        // The gaps are measured from the top-left and top-right widths and the top-left and
        // bottom-left heights. For w=100 with two 8-pixel top corners, tw=84.
        int th = h - img.getHeight() - bl.getHeight();

        Graphics g = onDeckBfIm.getGraphics();

        //
        // Corners are drawn as they are, edges & center are stretched to fill the gaps
        //
        g.drawImage(img, 0, 0, null);
        // The top edge is stretched to the gap width and starts just right of the top-left corner.
        g.drawImage(ShapeFactory.scaleImage( tm, tw, tm.getHeight() ), img.getWidth(), 0, null);
        g.drawImage(tr, w - tr.getWidth(), 0, null);
        g.drawImage(ShapeFactory.scaleImage( lm, lm.getWidth(), th ), 0, img.getHeight(), null);
        // The center is offset by the left-edge width and the top-edge height, not by the corner
        // sizes.
        g.drawImage(ShapeFactory.scaleImage( mm, tw, th ), lm.getWidth(), tm.getHeight(), null);
        g.drawImage(ShapeFactory.scaleImage( rm, rm.getWidth(), th ), w - rm.getWidth(), img.getHeight(), null);
        g.drawImage(bl, 0, h - bl.getHeight(), null);
        g.drawImage(ShapeFactory.scaleImage( bm, tw, bm.getHeight() ), bl.getWidth(), h - bm.getHeight(), null);
        // The right and bottom pieces are anchored to w and h, so they hug the far edges whatever
        // the gap sizes.
        g.drawImage(br, w - br.getWidth(), h - br.getHeight(), null);


        // The styled image replaces img, and the shape below takes its size from this image rather
        // than from w and h.
        img = ShapeFactory.applyStyle( onDeckBfIm, 3);

        this.shape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage( img, 5, true ), img.getWidth(), img.getHeight() );

        Font font = skin.getFont();

        // Only the name, italic and bold flags come from the AWT font. Its point size is passed
        // separately to the EditField.
        FontDefinition fo =
                new FontDefinition( font.getFontName(), 0.0, 0.0, 0.0,
                        true, false, true,
                        font.isItalic(), font.isBold(),
                        false, false, false );

        com.cyravik.flash.movie.Font finalFont = new com.cyravik.flash.movie.Font( fo );

        //
        // Field placed inside the skin insets
        //
        this.editField = new EditField(
                "", // default value
                "", // initial value
                finalFont,
                font.getSize(),
                skin.getInsets().left, skin.getInsets().top, // left & top
                w - skin.getInsets().right, h );


        // The cell's read-only flag fills two property slots and its editable flag a third. The
        // other slots are fixed.
        editField.setProperties(true, false, false, true, textCell.isReadOnly(), textCell.isReadOnly(), textCell.isEditable(), true);

        // Only a build started while paused is counted.
        if ( lookup ) { Node.globalCounter++; }

    }

}
