package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/*
 * reads the image file named by the first argument and writes it to standard output
 *		in the format named by the file's extension
 */
public class ImageConvertTool
{
	private final static String missingFilePrefix = decode( "".toCharArray() );

	// xor each char with a key that repeats every 5 characters
	private static String decode( char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0: key = 36; break;
				case 1: key = 64; break;
				case 2: key = 24; break;
				case 3: key = 71; break;
				default: key = 59; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public static void convert( String[] args ) throws Exception
	{
		String inputFilename = args[0];
		File inputFile = new File( inputFilename );
		if ( !inputFile.exists() )
		{
			System.out.println( missingFilePrefix + inputFilename );
			return;
		}
		String type = FileUtils.getFileExtension( inputFile ).toUpperCase();
		FileInputStream inputStream = null;
		MemoryCacheImageOutputStream imageOut = null;
		try
		{
			inputStream = new FileInputStream( inputFile );
			BufferedImage image = ImageUtil2.readImage( inputStream, type );
			imageOut = new MemoryCacheImageOutputStream( System.out );
			ImageIO.write( image, type, imageOut );
		}
		finally
		{
			if ( inputStream != null ) StreamUtils.closeQuietly( inputStream );
		    if ( imageOut != null ) imageOut.close();
		}
	}
}
