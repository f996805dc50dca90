/*
 * Uses the file's upper-cased extension twice: as the input format passed to
 * IconPainter.createImage, and as the format name passed to ImageIO.write.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/**
 * Reads the given file, turns it into an image and writes that image to
 * standard output.
 */ 
public class ImageConverter
{
  private static final String notFoundMessage = "".intern();

  public static void main( String[] args ) throws Exception
  {
    String num1 = args[0];
    File file = new File ( num1 );
    if ( !file.exists() )
    {
      System.out.println(notFoundMessage + num1);
      return;
    }

    String fileExtension = FileUtils.getExtension(file).toUpperCase();

    FileInputStream fis = null;
    NonClosingOutputStream nos = null;

    try
    {
      fis = new FileInputStream( file );
      BufferedImage img = IconPainter.createImage( fis, fileExtension );
      // System.out is wrapped so that the finally block closes the wrapper rather than calling
      // close on System.out directly.
      nos = new NonClosingOutputStream( System.out );
      ImageIO.write( img, fileExtension, nos );
    } 
    finally
    {
      if ( fis != null ) StreamUtils.close( fis);
      if ( nos != null ) nos.close();  
    }
  }

}
