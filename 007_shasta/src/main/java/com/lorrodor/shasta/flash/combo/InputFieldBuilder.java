package com.lorrodor.shasta.flash.combo;

import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.view.TextListWidget;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Builds a filled, bordered background shape and corresponding edit field.
 **/
public final class InputFieldBuilder {
   
   private Shape shape;
   private EditField editField;
   
   public static boolean active;
   
   /**
    * Default constructor.
    */
   public InputFieldBuilder() {
      this.shape = null;
      this.editField = null;
   }
   
   /**
    * Returns the background shape built by this object.
    * @return a shape sized and built from the text list cell style
    */
   public Shape getShape() {
      return shape;
   }

   /**
    * Returns the edit field built by this object.
    * @return an edit field built from the text list cell style
    */
   public EditField getEditField() {
      return editField;
   }

   /**
    * Constructs a background image with fields that correspond to the sizes
    * in the target TextListWidget.
    * @param context the movie context
    * @param cell    the cell whose dimensions to target
    */
   public void buildField( MovieHolder context, TextListWidget cell ) throws Exception {
      boolean bef = InputFieldBuilder.active;
      
      ComponentStyle style = cell.getStyle();
      int twidth = ( cell.getWidth() < style.getSize().width ) ?
            style.getSize().width : cell.getWidth();
      int theight = ( cell.getHeight() < style.getSize().height ) ?
            style.getSize().height : cell.getHeight();
      BufferedImage tfield = new BufferedImage( twidth, theight, BufferedImage.TYPE_INT_ARGB );
      //get field images from style and scale/place as necessary depending
      //on size of text list cell
      BufferedImage topleft = style.getNormalImage();
      BufferedImage top = style.getHoverImage();
      BufferedImage topright = style.getPressedImage();
      BufferedImage left = style.getDisabledImage();
      BufferedImage middle = style.getSelectedImage();
      BufferedImage right = style.getFocusImage();
      BufferedImage bottomleft = style.getRolloverImage();
      BufferedImage bottom = style.getActiveImage();
      BufferedImage bottomright = style.getDimmedImage();
      //size of the stretched middle row and column
      int awidth = twidth - topleft.getWidth() - topright.getWidth();
      int aheight = theight - topleft.getHeight() - bottomleft.getHeight();
      Graphics g = tfield.getGraphics();
      g.drawImage( topleft, 0, 0, null );
      g.drawImage( FlashImages.scaleImage( top, awidth, top.getHeight() ), topleft.getWidth(), 0, null );
      g.drawImage( topright, twidth - topright.getWidth(), 0, null );
      g.drawImage( FlashImages.scaleImage( left, left.getWidth(), aheight ), 0, topleft.getHeight(), null );
      g.drawImage( FlashImages.scaleImage( middle, awidth, aheight ), left.getWidth(), top.getHeight(), null );
      g.drawImage( FlashImages.scaleImage( right, right.getWidth(), aheight ), twidth - right.getWidth(), topleft.getHeight(), null );
      g.drawImage( bottomleft, 0, theight - bottomleft.getHeight(), null );
      g.drawImage( FlashImages.scaleImage( bottom, awidth, bottom.getHeight() ), bottomleft.getWidth(), theight - bottom.getHeight(), null );
      g.drawImage( bottomright, twidth - bottomright.getWidth(), theight - bottomright.getHeight(), null );
      //pad image
      BufferedImage paddedimg = FlashImages.addPadding( tfield, 3 );
      //build shape for field
      shape = ImageUtil.shapeForImage( 
            ImageUtil.createLosslessImage( paddedimg, 5, true ),
            paddedimg.getWidth(), paddedimg.getHeight() );
      //get existing java font and build corresponding flash face/font
      Font jfont = style.getFont();
      FontDefinition def = new FontDefinition( jfont.getFontName(), 
            0.0D, 0.0D, 0.0D, true, false, true, 
            jfont.isItalic(), jfont.isBold(), false, false, false );
      com.cyravik.flash.movie.Font flashfont = 
            new com.cyravik.flash.movie.Font( def );
      //create a text field inside the style's text insets
      editField = new EditField( "", "", flashfont, jfont.getSize(),
            style.getPadding().left, style.getPadding().top, 
            twidth - style.getPadding().right, theight );
      //set appropriate text field properties
      editField.setProperties( true, false, false, true, cell.isAutoScroll(), cell.isAutoScroll(), cell.isSelectable2(), true );      

      if( bef )  BaseAction.invocationCount++;
   }
   
}
