package com.lorrodor.shasta.convert;

import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Project reader for zipped projects.
 */
public class ZipDataReader extends ProjectUnpacker {

	/** The log. */
	private static Logger log;

	/** The Constant FORMAT_VERSION. */
	protected static final int FORMAT_VERSION = 3;

	/** The zip file. */
	private ZipFile zipFile = null;
	
	private static String strings2[] = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	static {
		log = LogManager.getLogger(xorDecode(toXorChars("")));
	}

	/**
	 * Return the name of the Zip reader.
	 * 
	 * @return the name
	 */
	@Override
	public String getName4() {
		return strings2[14];
	}

	/**
	 * Checked for the right format version.
	 * 
	 * @return the right byte
	 */
	@Override
	protected int getHeaderByte() {
		return FORMAT_VERSION;
	}

	/**
	 * Open the input stream.
	 * 
	 * @param f
	 *            the f
	 * 
	 * @return a DataInputStream
	 */
	@Override
	protected DataInputStream openStream(File f) throws Exception {

		zipFile = new ZipFile(f);
		String entryName = strings2[11];
		ZipEntry ze = FileUtil.findEntry(zipFile, entryName);
		return (new DataInputStream(zipFile.getInputStream(ze)));
	}

	/**
	 * Close the stream quietly.
	 * 
	 * @param zin
	 *            the zin
	 */
	@Override
	protected void closeQuietly(DataInputStream zin) {
		super.closeQuietly(zin);
		if (null != zipFile) {
			try {
				zipFile.close();
			} catch (Exception e) {
			}
		}
		zipFile = null;
	}

	/**
	 * Pad the width of an imported component.
	 * 
	 * @param w
	 *            the w
	 * 
	 * @return padded width
	 */
	@Override
	protected double padWidth(double w) {

		return w;
	}

	/**
	 * Pad the height of an imported component.
	 * 
	 * @param h
	 *            the h
	 * 
	 * @return padded height
	 */
	@Override
	protected double padHeight(double h) {

		return h;
	}

	/**
	 * Collect a list of resources in the zip file.
	 */
	@Override
	protected void collectResources() {

		String entryName = strings2[11];
		String thumbnailName = strings2[15];
		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// skip data and thumbnail
			if (!entry.getName().equals(entryName)
					&& !entry.getName().equals(thumbnailName)) {
				assignFileName(entry.getName().replace('/', '\\'));
			}
			if (ExportUtil.verbose)
				return;
		}
	}

	/**
	 * Open a source stream.
	 * 
	 * @param name
	 *            the name
	 * 
	 * @return the input stream
	 * 
	 * @throws Exception
	 *             the exception
	 */
	@Override
	protected InputStream openSource(String name) throws Exception {

		return zipFile.getInputStream(new ZipEntry(name));
	}

	/**
	 * Build an image element.
	 * 
	 * @param values
	 *            the values
	 * 
	 * @return the element from the image properties
	 */
	@Override
	protected Element buildImage(Hashtable values) {

		log.debug(strings2[8]);
		Element image = new Element(strings2[9]);

		String fileName = (String) values.get(strings2[10]);
		if (null != fileName) {
			fileName = strings2[4] + fileName.replace('/', '\\');
			String relativePath = (String) fileNames
					.get(fileName);
			if (relativePath != null) {
				XmlUtils.setDataAttribute(
						image, relativePath);
			}
		}

		Vector children = ExportUtil.getVector(values,
				strings2[6]);
		if (children == null) {
			return null;
		}
		Element element = buildElement((Hashtable) children
				.elementAt(0));
		if (element != null) {
			Element imageData = new Element(
					strings2[7]);
			imageData.addContent(element);
			image.addContent(imageData);
		}
		return image;
	}

	/**
	 * Build an ignored element.
	 * 
	 * @param values
	 *            the values
	 * 
	 * @return the element from the image properties
	 */
	@Override
	protected Element buildIgnored(Hashtable values) {

		log.debug(strings2[0]);
		Element data = buildBaseElement(values);
		data.setName(strings2[5]);
		ExportUtil.copyDoubleAttribute(values, data,
				strings2[3], strings2[3], 0);
		ExportUtil.copyDoubleAttribute(values, data,
				strings2[1], strings2[1], 0);

		final String fileName = (String) values
				.get(strings2[2]);
		if (fileName != null) {
			String relativePath = (String) fileNames
					.get(strings2[4] + fileName);
			if (relativePath != null) {
				XmlUtils.setDataAttribute(data,
						relativePath);
			}
		}

		return data;
	}

	/**
	 * Build a skipped element.
	 * 
	 * @param values
	 *            the values
	 * 
	 * @return the element from the image properties
	 */
	@Override
	protected Element buildSkipped(Hashtable values) {

		log.debug(strings2[13]);
		Element data = buildIgnored(values);
		data.setName(strings2[12]);

		return data;
	}

	private static char[] toXorChars(String encodedChars) {
		char[] ca = encodedChars.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 'z';
		return ca;
	}

	/**
	 * Xor based string de-obfuscation.
	 * 
	 * @param encodedChars
	 *            the encoded chars
	 * @return the strings can be used as-is
	 */
	private static String xorDecode(char[] encodedChars) {
		char[] asIntern = encodedChars;
	for(int i = 0; i < asIntern.length; i++) {
		switch(i % 5) {
		case 0:
			asIntern[i] ^= 5;
			asIntern[i] ^= 0x1c;
			break;
		case 1:
			asIntern[i] ^= 'E';
			break;
		case 2:
			asIntern[i] ^= 'e';
			break;
		case 3:
			asIntern[i] ^= '\b';
			break;
		default: /* case 4: */
			asIntern[i] ^= 'z';
			break;
	}
	}
	return new String(asIntern).intern();
	}

}
