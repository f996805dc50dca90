/*
 * Receives SWF parser callbacks, keeps only two header values for getWidth and getHeight, and
 * ignores every tag. Only package code holding a PrivateAccessTag can construct it.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/*package*/ class SwfDimensionReader implements SWFTags

{
  private int width;
  private int height;

  private SwfDimensionReader()
  {
  }

  public void header( int version, long fileLength, int top, int left, int right, int bottom, boolean isCompressed ) throws IOException
  {
    // Uses integer division by 20, so 11000 gives 550 and any remainder is dropped.
    width = top / 20;
    height = left / 20;
  }


  public int getHeight()
  {
    return height;
  }

  public int getWidth()
  {
    return width;
  }


  public void tag( int type, boolean longFlag, byte[] data ) throws IOException
  {
  }

  /*package*/ SwfDimensionReader( PrivateAccessTag tag )
  {
    this();
  }
}
