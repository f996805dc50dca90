/*
 * Saves an image loaded through CachedImage into a folder as an image file plus a properties file
 * holding its origin, and restores both back into an image file. run reads the command line:
 * args[0] picks save or restore by matching two STRINGS entries, args[1] names the image, and the
 * optional args[2] names the folder, which otherwise comes from the image's path. saveSnapshot and
 * restoreSnapshot take the same file names, format and property keys from STRINGS, so any change
 * must be made on both sides.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.icons.CachedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SnapshotTool {

	/**
	 * Decoded once at class load: indices 0 and 4 name the properties and image files, 1 is the
	 * image format, 2 and 3 are the origin keys, and the rest are console text.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String s) {
		// XORs each char with one of five keys picked by i % 5 and interns the result.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 93; break;
			case 1: key = 82; break;
			case 2: key = 59; break;
			case 3: key = 60; break;
			default: key = 4; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Prints usage text in the order 15, a blank line, 17, 16, 14.
	 */
	private static void printUsage() {
		System.out.println(STRINGS[15]);
		System.out.println("");
		System.out.println(STRINGS[17]);
		System.out.println(STRINGS[16]);
		System.out.println(STRINGS[14]);
	}
	
	/**
	 * Command-line entry point that saves or restores an image snapshot.
	 * @param args command, image file and optional snapshot folder
	 * @throws Exception
	 */	
    public static void run(String [] args) throws Exception {
        // Read once. A nonzero value fails both command matches below, so run then prints usage
        // and returns.
        int minimized = LoggerFactory.stopFlag;
		@SuppressWarnings("unused")
		AppConfig app = new AppConfig();

		// With no arguments, one message is printed and usage is not.
		if (args.length < 1) {
			System.out.println(STRINGS[10]);
			return;
		}
		
		String command = args[0]; 

		// save 
		boolean save;
		if (command.equals(STRINGS[5]) && minimized == 0)
			save = true;
		else if (command.equals(STRINGS[11]) && minimized == 0)
			save = false;
		else {
			System.out.println(STRINGS[7]);
			printUsage();
			return;
		}

		if (args.length < 2) {
			System.out.println(STRINGS[8]);
			printUsage();
			return;
		}
		
		String imageName = args[1];
		File imageFile = new File(imageName);
		// Only save needs the image to exist; restore writes to it without checking.
		if (save && !imageFile.exists()) {
			System.out.println(STRINGS[9]);
			printUsage();
			return;
		}
		
		SnapshotTool snapshot = new SnapshotTool();
		String dirName;
		if (args.length > 2) {
			dirName = args[2];
		} else {
			// Without args[2], the folder is taken from the image's absolute path, cut at the last
			// match of the search string when one is found.
			dirName = imageFile.getAbsolutePath();
			int ofs = dirName.lastIndexOf("");
			if (ofs != -1)
				dirName = dirName.substring(0, ofs);
		}
		
		if (save) {
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// mkdirs first makes sure the folder exists, then its old contents are deleted before
			// the new snapshot files go in.
			FileUtils.deleteContents(dir);
			snapshot.saveSnapshot(imageFile, dir);
			try {Thread.sleep(1000);} catch (Exception ex) {}
			// Save is only chosen while minimized is zero, so this branch always returns and the
			// restore code below runs only for the restore command.
			if (minimized == 0) {
				System.out.println(STRINGS[12]);
				return;
			}
		}
		
		// restore
		File dir = new File(dirName);
		// A missing folder only prints a message; opening the image file in restoreSnapshot then
		// throws FileNotFoundException.
		if (!dir.exists()) {
			System.out.println(STRINGS[6] + dir.getAbsolutePath());
		}
		
		snapshot.restoreSnapshot(imageFile, dir);
		System.out.println(STRINGS[12]);
	}
	
	/** 
	 * Saves a snapshot of an image file into the given folder.
	 * @param imageFile
	 * @param dir
	 * @throws Exception 
	 */
	public void saveSnapshot(File imageFile, File dir) throws Exception {
		// load image
		CachedImage image = new CachedImage();
		// Loads the file, then takes its origin and pixels for separate storage.
		image.loadFile(null, imageFile);
		Point origin = image.getOrigin();
		BufferedImage img = image.getImage(); 		
		
		// save image
		File imgFile = new File(dir, STRINGS[4]);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			// closeQuietly in finally closes the stream even when writing fails.
			ImageUtils.writeImage(fos, STRINGS[1], img);
		} finally {
			IoUtils.closeQuietly(fos);
		}
		
		// save properties
		Properties props = new Properties();
		// The origin is stored as decimal text under two keys that restoreSnapshot reads back.
		props.put(STRINGS[2], Integer.toString(origin.x));
		props.put(STRINGS[3], Integer.toString(origin.y));
		
		// save it 
		File propFile = new File(dir, STRINGS[0]);

		// The same variable is reused for the second stream after the first was closed.
		fos = null;
		try {
			fos = new FileOutputStream(propFile);
			props.store(fos, STRINGS[13]);
		} finally {
			IoUtils.closeQuietly(fos);
		}
	}
	
	/** 
	 * Restores a snapshot to an image file.
	 * @param imageFile
	 * @param dir
	 * @throws Exception 
	 */
	public void restoreSnapshot(File imageFile, File dir) throws Exception {		
		// load image
		BufferedImage img = null;

		File imgFile = new File(dir, STRINGS[4]);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imgFile);
			// Must use the same format key that saveSnapshot wrote with.
			img = ImageUtils.readImage(fis, STRINGS[1]);
		} finally {
			IoUtils.closeQuietly(fis);
		}
		
		// load properties
		Properties props = new Properties();
		File propFile = new File(dir, STRINGS[0]);

		fis = null;
		try {
			fis = new FileInputStream(propFile);
			props.load(fis);
		} finally {
			IoUtils.closeQuietly(fis);
		}
		
		// Integer.parseInt throws NumberFormatException when the stored value is not a valid
		// integer.
		int x = Integer.parseInt(props.getProperty(STRINGS[2], ""));
		int y = Integer.parseInt(props.getProperty(STRINGS[3], ""));
		Point origin = new Point(x, y); 

		// Rebuilds the image from pixels and origin, points it at imageFile and marks it dirty
		// before saving.
		CachedImage image = new CachedImage(img, origin);
		image.setFile(imageFile);
		image.setDirty(true);
		image.save(null);
	}	
}
