/*
 * Wraps one Color so it can be handed over through the AWT Transferable interface. It offers a
 * single flavor, built once and shared by all instances, whose representation class is Color.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

/**
 * A Transferable instance representing a color.
 */
class ColorTransferable implements Transferable
  {
  public ColorTransferable( final Color color )
    {
    this.color = color;
    }

  
  @Override
  public Object getTransferData( final DataFlavor flavor ) throws UnsupportedFlavorException
    {
    // Only the representation class is compared, so any flavor carrying Color.class gets the
    // color, even one that isDataFlavorSupported would reject because it is not equal to the
    // stored flavor.
    if( flavor.getRepresentationClass().equals( Color.class ) )
      {
      return this.color;
      }

    throw new UnsupportedFlavorException( flavor );
    }
  

  @Override
  public DataFlavor[] getTransferDataFlavors()
    {
    // Returns the static array itself, not a copy, so a change to it is seen by every instance.
    return flavors;
    }
  

  @Override
  public boolean isDataFlavorSupported( final DataFlavor flavor )
    {
    return Arrays.asList( flavors ).contains( flavor );
    }
  

  private Color color;

  static private final String mimeType = "";
  static private final DataFlavor[] flavors =
  {
  new DataFlavor( Color.class, ColorTransferable.mimeType ),
  };
  }
