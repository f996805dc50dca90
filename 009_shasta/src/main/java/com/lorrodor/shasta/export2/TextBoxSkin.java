/*
 * Builds a stretchable box skin from nine images taken from the block's configuration. The corners
 * are drawn at their natural size, the edges and centre are scaled to fill the space between them,
 * and the result is padded by one pixel and stored as a lossless shape. render also creates an
 * edit field sized to the box, using the configured font and insets. getShape and getEditField
 * return null until render has run, and each call to render replaces both.
 */
package com.lorrodor.shasta.export2;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.ListBlock;
import com.lorrodor.shasta.store.ConfigStore;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class TextBoxSkin
{
    private Shape shape = null;
    private EditField editField = null;

    public TextBoxSkin()
    {
    }
    
    public void render(ClipSource clipSource, ListBlock box)
    throws Exception
    {
        ConfigStore config = box.getContent();
        
        // The box is never smaller than the configured minimum size on either axis; e.g. a box 40
        // wide with a minimum width of 60 is rendered 60 wide.
        int w = (box.getWidth() < config.getMinimumSize().width)  ? config.getMinimumSize().width  : box.getWidth();
        int h = (box.getHeight() < config.getMinimumSize().height) ? config.getMinimumSize().height : box.getHeight();
        
        BufferedImage composite = new BufferedImage(w, h, 2);
        
        BufferedImage imgNW = config.getNorthWestImage();
        BufferedImage imgN  = config.getNorthImage();
        BufferedImage imgNE = config.getNorthEastImage();
        BufferedImage imgW  = config.getWestImage();
        BufferedImage imgC  = config.getCenterImage();
        BufferedImage imgE  = config.getEastImage();
        BufferedImage imgSW = config.getSouthWestImage();
        BufferedImage imgS  = config.getSouthImage();
        BufferedImage imgSE = config.getSouthEastImage();
        
        // cw and ch are the space left between the corners, measured from the north-west,
        // north-east and south-west corner images; e.g. a width of 100 with corners 8 and 10 wide
        // leaves 82.
        int cw = w - imgNW.getWidth() - imgNE.getWidth();
        int ch = h - imgNW.getHeight() - imgSW.getHeight();
        
        Graphics g = composite.getGraphics();
        
        g.drawImage(imgNW, 0, 0, null);
        // Edge images are stretched along one axis only, so they keep their thickness; the centre
        // image is stretched along both axes.
        BufferedImage scaledN = FlashImageUtil.scaleImage(imgN, cw, imgN.getHeight());
        g.drawImage(scaledN, imgNW.getWidth(), 0, null);
        g.drawImage(imgNE, w-imgNE.getWidth(), 0, null);
        
        BufferedImage scaledW = FlashImageUtil.scaleImage(imgW, imgW.getWidth(), ch);
        g.drawImage(scaledW, 0, imgNW.getHeight(), null);
        BufferedImage scaledC = FlashImageUtil.scaleImage(imgC, cw, ch);
        g.drawImage(scaledC, imgW.getWidth(), imgN.getHeight(), null);
        BufferedImage scaledE = FlashImageUtil.scaleImage(imgE, imgE.getWidth(), ch);
        g.drawImage(scaledE, w-imgE.getWidth(), imgNW.getHeight(), null);
        
        g.drawImage(imgSW, 0, h-imgSW.getHeight(), null);
        BufferedImage scaledS = FlashImageUtil.scaleImage(imgS, cw, imgS.getHeight());
        g.drawImage(scaledS, imgSW.getWidth(), h-imgS.getHeight(), null);
        g.drawImage(imgSE, w-imgSE.getWidth(), h-imgSE.getHeight(), null);
        
        // One transparent pixel is added around the composite before encoding, the same margin
        // renderToShape leaves around painted nodes.
        BufferedImage composite_ = FlashImageUtil.addPadding(composite, 1);
        Image.Lossless lossless = 
          ImageUtil.createLosslessImage(composite_, 
            5, true);
        shape = ImageUtil.shapeForImage(lossless, composite_.getWidth(), composite_.getHeight());
        
        // Create the EditField.
        java.awt.Font awtFont = config.getFont();
        FontDefinition def = new FontDefinition 
            (awtFont.getFontName(), 0.0, 0.0, 
             0.0, true, false,
             true, awtFont.isItalic(), awtFont.isBold(),
             false, false, false);
        com.cyravik.flash.movie.Font flashFont = new com.cyravik.flash.movie.Font(def);
        // The last four arguments are the left inset, the top inset, w minus the right inset, and
        // the full height h; the text size is the AWT font's point size.
        editField = new EditField("", "", flashFont, 
                                  awtFont.getSize(), 
                                  config.getInsets().left, config.getInsets().top, 
                                  w-config.getInsets().right, h);
        // The fifth and sixth flags both follow the box's visible flag; the other flags are fixed.
        editField.setProperties
          ( true, 
            false, 
            false, 
            true, 
            box.isVisibleFlag(),   
            box.isVisibleFlag(),      
            false, 
            true );
    }
    
    public Shape getShape()
    {
        return shape;
    }
    
    public EditField getEditField()
    {
        return editField;
    }
}
