package com.lorrodor.shasta.capture;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * An image panel.
 * 
 */
public class ImagePanel extends JComponent
{
  //################################################################################################
  // Member Data

  // Backing image
  private Image image;

  //################################################################################################
  // Constructor

  //------------------------------------------------------------------------------------------------

  /**
   * Creates an {@link ImagePanel} instance.
   * 
   */
  public ImagePanel()
  {
    setLayout( null );
    setDoubleBuffered( true );
  }

  //################################################################################################
  // Publicly Accessible Methods

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the image.
   * 
   * @return the image.
   */
  public Image getImage()
  {
    return image;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the image.
   * 
   * @param image
   *          the image to set.
   */
  public void setImage( Image image )
  {
    this.image = image;
  }

  //################################################################################################
  // JComponent Overridden Methods

  //------------------------------------------------------------------------------------------------

  /**
   * Draws the image at the top-left corner of the panel.
   * 
   * @param graphics
   *          the graphics to paint to.
   */
  @Override
  public void paintComponent( Graphics graphics )
  {
    super.paintComponent( graphics );
    if( image != null )
    {
      graphics.drawImage( image, 0, 0, null );
    }
  }
}
