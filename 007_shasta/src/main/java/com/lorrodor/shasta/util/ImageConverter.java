/*
 * Reads the image file named by the first argument, using its upper-cased extension as the format
 * name. It then writes the image, encoded in that same format, through a Base64OutputStream
 * wrapped around standard output. When no such file exists, it prints a stored message followed by
 * the given name instead.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public final class ImageConverter {
	
	public static void convert(String[] args) throws Exception {
		// An empty args array throws ArrayIndexOutOfBoundsException here.
		String fileName = args[0];
		File file = new File(fileName);
		if (file.exists()) {
			String format = FileUtils.getFileExtension(file).toUpperCase();
    		FileInputStream istream = null;
    		Base64OutputStream ostream = null;
			try {
				istream = new FileInputStream(file);
				BufferedImage bimg = ImageUtils.readImage(istream, format);
				ostream = new Base64OutputStream(System.out);
				ImageIO.write(bimg, format, ostream);
			} finally {
			    if (istream != null) {
			    	StreamUtils.closeQuietly(istream);
			    }
			    if (ostream != null) {
			    	ostream.close();
			    }
			}
		} else {
			System.out.println(usageMessage + fileName);
		}
	}
	
	// XOR-decodes a constant string
	private static String decode(String string) {
		char[] chars = string.toCharArray();
		for (int ii = 0, length = chars.length; ii < length; ii += 1) {
		    // Each char is XORed with one of five keys chosen by index modulo five, so the keys
		    // repeat every five characters; intern returns the pooled instance.
		    chars[ii] = (char) (
		    		(int) chars[ii] ^ 
		    		(
		    				ii % 5 == 0 ? 0x05 : 
		    				ii % 5 == 1 ? 0x7d : 
		    				ii % 5 == 2 ? 0x47 : 
		    				ii % 5 == 3 ? 0x04 : 
		    				0x7b
			));
		}
		return new String(chars).intern();
	}
	
	private static final String usageMessage = decode("");

}
