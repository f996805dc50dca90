/*
 * Imports a project stored as a zip archive by overriding ProjectImporter hooks. openStream opens
 * the archive and a stream on one fixed entry, collectFiles passes the other entry names to
 * getFileName, openResource reads entries by name, and the build methods turn parsed tables into
 * JDOM elements. The open ZipFile lives in a field from openStream until closeQuietly, so the
 * other zip methods need a prior openStream. Fixed names and keys come from strings decoded when
 * the class loads.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.XmlAttributes;
import com.lorrodor.shasta.util.ZipUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class ZipArchiveLoader extends ProjectImporter {
	private static Logger logger;

	private static final String rootName;
	private ZipFile zipFile = null;

	protected static final int version = 3;

	/**
	 * Each element passes through prepareChars and then decodeString at class load; the methods
	 * below pick entries by index.
	 */
	private static final String[] encodedStrings = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};

	static {
		logger = LogFactory.getLogger(decodeString(prepareChars("")));
		// Fetched once from the QResourceManager singleton at class load, so getTitle returns the
		// same title whatever file is passed.
		rootName = QResourceManager
				.getInstance()
				.getString(decodeString(prepareChars("")));
	}

	@Override
	public String getTypeName() {
		return encodedStrings[2];
	}

	@Override
	protected int getVersion() {
		return version;
	}

	@Override
	protected String getTitle(final File inFile) {
		return rootName;
	}

	@Override
	protected String getCategory(final File inFile) {
		return encodedStrings[9];
	}

	@Override
	protected DataInputStream openStream(final File inFile) throws Exception {
		// Kept in the field so collectFiles, openResource and closeQuietly work on this same open
		// archive.
		zipFile = new ZipFile(inFile);
		final String ze = encodedStrings[1];
		final ZipEntry entry = ZipUtils.findEntry(zipFile, ze);
		return new DataInputStream(zipFile.getInputStream(entry));
	}

	@Override
	protected void closeQuietly(final DataInputStream inputStream) {
		// Closes the stream through the superclass first, then the archive. Close errors are
		// swallowed and the field is cleared in every case, so a later openStream starts fresh.
		super.closeQuietly(inputStream);
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (final Exception ignored) {
			}
		}
		zipFile = null;
	}

	@Override
	protected double padWidth(final double in) {
		// Sizes pass through unchanged for this format, as in padHeight.
		return in;
	}

	@Override
	protected double padHeight(final double in) {
		return in;
	}

	@Override
	protected void collectFiles() {
		int stop = ProjectConverter.stopped;
		final String ze = encodedStrings[1];
		final String ze2 = encodedStrings[0];
		for (final Enumeration<?> e = zipFile.entries(); e.hasMoreElements();) {
			final ZipEntry entry = (ZipEntry) e.nextElement();
			// The entry opened by openStream and one other fixed entry are skipped. Each remaining
			// name has '/' replaced by '\' before it reaches getFileName, so "img/a.png" becomes
			// "img\a.png".
			if (!(entry.getName().equals(ze) || entry.getName().equals(ze2))) {
				final String in = entry.getName().replace('/', '\\');
				getFileName(in);
			}

			if (stop != 0) { break; }
		}
	}

	@Override
	protected InputStream openResource(final String archiveName) throws Exception {
		return zipFile.getInputStream(new ZipEntry(archiveName));
	}

	@Override
	protected Element buildImage(final Hashtable<?, ?> src) {
		logger.debug(encodedStrings[11]);
		final Element dst = new Element(encodedStrings[12]);
		final String moduleName = (String) src.get(encodedStrings[10]);
		if (moduleName != null) {
			final String ze = encodedStrings[7] +
					moduleName.replace('/', '\\');
			final String s = fileNameMap.get(ze);
			if (s != null) {
				XmlAttributes.setFile(dst, s);
			}
		}
		final Vector<?> v = XmlZipUtils.getVectorValue(src, (Object) encodedStrings[13]);
		if (v == null) { return null; }

		final Element stack = buildControl((Hashtable<?, ?>) v.elementAt(0));
		if (stack != null) {
			final Element renamedStack = new Element(encodedStrings[14]);
			renamedStack.addContent(stack);
			dst.addContent(renamedStack);
		}
		return dst;
	}

	@Override
	protected Element buildIgnored(final Hashtable<?, ?> src) {
		logger.debug(encodedStrings[5]);
		final Element dst = buildBaseElement(src);
		dst.setName(encodedStrings[4]);

		XmlZipUtils.putDoubleAttribute(src, dst, encodedStrings[3], encodedStrings[3], 0.0);
		XmlZipUtils.putDoubleAttribute(src, dst, encodedStrings[6], encodedStrings[6], 0.0);

		final String s = (String) src.get(encodedStrings[8]);
		if (s != null) {
			final String h = encodedStrings[7] + s;
			final String filename = fileNameMap.get(h);
			if (filename != null) {
				XmlAttributes.setFile(dst, filename);
			}
		}
		return dst;
	}

	@Override
	protected Element buildSkipped(final Hashtable<?, ?> src) {
		logger.debug(encodedStrings[15]);
		// Reuses buildIgnored's full result and only gives it a different element name.
		final Element dst = buildIgnored(src);
		dst.setName(encodedStrings[16]);

		return dst;
	}

	// First decoding step: single-character strings get an extra XOR
	private static char[] prepareChars(final String str) {
		final char[] chr = str.toCharArray();
		// Only one-character input gets this extra XOR; longer input reaches decodeString
		// unchanged.
		if (chr.length == 1) {
			chr[0] ^= 40;
		}
		return chr;
	}

	// Second decoding step: XOR with a repeating five-character key
	private static String decodeString(final char[] chr) {
		final String s;
		int size = chr.length;
		// Position i uses key character i % 5, so positions 0 and 5 share a key; running the same
		// pass twice restores the input.
		for (int i = 0; i < size; i++) {
			final int inx = i % 5;
			char xorChr;
			switch (inx) {
				case 3:
					xorChr = 'G';
					break;

				case 0:
					xorChr = ' ';
					break;

				case 1:
					xorChr = 'q';
					break;

				case 2:
					xorChr = 14;
					break;

				default:
					xorChr = '(';
					break;
			}
			chr[i] ^= xorChr;
		}
		// Interning makes equal decoded results share one String instance.
		s = new String(chr).intern();
		return s;
	}

}
