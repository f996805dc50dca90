package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.BinaryPackager;
import com.lorrodor.shasta.view.Node;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Utility class used to copy a SWF input file into its
 * encompassing application
 */
public class ResourceCopier {
	/** Filenames delineating resources stored in QResourceManager distribution */
	private static final String headerResource = decode("");
	private static final String trailerResource = decode("");
	private static final String packedResource = decode("");
	private static final String signatureResource = decode("");
	
	/** Suffix strings */
	public static final String headerSuffix = decode("");
	public static final String trailerSuffix = decode("");
	public static final String packedSuffix = decode("");

	/* Magic value */
	private static int magicValue = -99470250;
	
	/**
	 * Copy input file with header
	 * @param in File to add header to
	 * @param dir Directory where used to write new file
	 * @param baseName baseName of File that was added a header
	 * @throws IOException 
	 */
	public static void writeWithHeader(File in, File dir, String baseName) throws IOException {		
		int sendVal = LoggerFactory.stopFlag;
		
		InputStream headerIn = null;
		ByteBuffer inBuffer;
		FileInputStream fis = null;
		FileOutputStream fos = null; 
		
		try {
			File out = new File(dir, baseName + "" + headerSuffix);
			fos = new FileOutputStream(out);
			headerIn = QResourceManager.getInstance().getResourceAsStream(headerResource);
			fis = new FileInputStream(in);

			StreamUtils.copyStream(headerIn, fos);
			StreamUtils.copyStream(fis, fos);
			
			inBuffer = ByteBuffer.allocateDirect(16);
			inBuffer.order(ByteOrder.LITTLE_ENDIAN);
			inBuffer.putInt(magicValue);
			inBuffer.putInt((int)in.length());
			inBuffer.flip();
			
			for (int i=0; i<inBuffer.limit(); i++) {
				fos.write(inBuffer.get());
				if (sendVal != 0) {
					return;
				}
			}
		}
		finally {
			StreamUtils.closeQuietly(headerIn);
			StreamUtils.closeQuietly(fis); 
			StreamUtils.flushAndCloseQuietly(fos); 
		}
	}
	
	/**
	 * Copy input file with trailer
	 * @param in File to add trailer to
	 * @param dir Directory where used to write new file
	 * @param baseName Base filename
	 * @throws IOException
	 */
	public static void writeWithTrailer(File in, File dir, String baseName) throws IOException {
		InputStream trailerIn = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			File out = new File(dir, baseName + "" + trailerSuffix);
			fos = new FileOutputStream(out);
			trailerIn = QResourceManager.getInstance().getResourceAsStream(trailerResource);
			fis = new FileInputStream(in);

			StreamUtils.copyStream(trailerIn, fos);
			StreamUtils.copyStream(fis, fos);
		}
		finally {
			StreamUtils.closeQuietly(trailerIn);
			StreamUtils.closeQuietly(fis); 
			StreamUtils.flushAndCloseQuietly(fos);
		}
	}
	
	/**
	 * Write a packed copy of the input file, prefixed with the packed resource
	 * @param in File to pack
	 * @param dir Directory where used to write new file
	 * @param baseName Base filename
	 * @throws IOException
	 */
	public static void writePackedCopy(File in, File dir, String baseName) throws IOException {
		int sendVal = LoggerFactory.stopFlag;
		
		ByteArrayOutputStream baos, sigBaos;
		InputStream headerIn = null;
		InputStream sigIn = null;
		FileInputStream fis = null;
		DataOutputStream dout = null;
		
		try {
			StringBuffer sb = new StringBuffer(dir.getAbsolutePath());
			sb.append(File.separator);
			sb.append(baseName);
			sb.append("");
			sb.append(packedSuffix);			
			File out = new File(sb.toString());
			
			baos =  new ByteArrayOutputStream();
			headerIn = QResourceManager.getInstance().getResourceAsStream(packedResource);
			fis = new FileInputStream(in);

			StreamUtils.copyStream(headerIn, baos);
			StreamUtils.copyStream(fis, baos);
			
			/* Append the input length and the magic value */
			dout = new DataOutputStream(baos);
			dout.writeInt((int)in.length());
			dout.writeInt(magicValue);
			dout.flush();
			
			sigIn = QResourceManager.getInstance().getResourceAsStream(signatureResource);
			sigBaos = new ByteArrayOutputStream();
			StreamUtils.copyStream(sigIn, sigBaos);
			sigBaos.flush();
			
			/* Write packed file */
			byte[] streamOne = baos.toByteArray();
			byte[] streamTwo = sigBaos.toByteArray();			
			BinaryPackager pack = new BinaryPackager(baseName, out);
			pack.write(streamOne, streamTwo, 1095782476, 1179662648, 
					(short)0);
		}
		finally {
			StreamUtils.closeQuietly(headerIn);
			StreamUtils.closeQuietly(sigIn); 
			StreamUtils.closeQuietly(fis); 
			StreamUtils.flushAndCloseQuietly(dout);
		}
		if (Node.globalCounter != 0) {
			sendVal++;
			LoggerFactory.stopFlag = sendVal;
		}
	}

	/**
	 * Decodes an encoded literal
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
