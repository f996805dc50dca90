/*
 * Turns a zipped source document into a restructured document archive. convert() has
 * convertArchive unpack the source into a temporary work directory and zip that directory into an
 * intermediate file, then has JarFormat repackage that file as the target. Inside convertArchive
 * the steps run in a fixed order: a plain manifest entry is rewritten, loadEntries reads the
 * decrypted resource list into imageEntries, convertAssets extracts nested resource zips and
 * merges identical images, and transformDocument restructures the decrypted main document through
 * processElement and its per-kind converters. These steps share the open zipFile, imageEntries,
 * the rename maps, the page list and the elementIndex counter, so one instance runs one conversion
 * at a time and in this order. Many methods copy the static ArchiveConverter2.interruptFlag into
 * speedHackActive; when it is set, loops stop after their first item and several branches fall
 * through into the next case.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.dialog2.BaseItem;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.CursorFill;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.ProductInfo;
import com.lorrodor.shasta.format.DirectoryZipper;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ZoomLevel;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundMP3Converter;
import com.lorrodor.yodeler.QSoundManager;
import com.lorrodor.yodeler.QSoundUtilities;
import com.lorrodor.yodeler.QSoundWaveConverter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UTFDataFormatException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Converts an archive into an unpacked work directory and repackages it.
 */
public final class ArchiveConverter3 implements FileHandler {
	/**
	 * Table of element names, attribute names, values and log messages that every method reads by
	 * index. Each entry is built at class load by passing the result of toCharArray through
	 * decodeString. Nothing checks the indexes, so reordering or removing an entry silently
	 * changes every lookup that uses its position, and the decryptor field below reads its key
	 * from this table when each instance is created.
	 */
	private static final String[] encodedStrings = {
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),

		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray("")),
		ArchiveConverter3.decodeString(toCharArray(""))
	};

	static {
			// Decoded once at class load. copyCacheFiles copies the files named by cacheFileA to
			// cacheFileG into the work directory. cacheFileA and cacheFileD are also written out
			// as attribute values. cacheFileH, cacheFileI and cacheFileJ are never copied and
			// serve only as element or attribute names during the page and layer conversion.
			cacheFileD = decodeString(toCharArray(""));
			cacheFileE = decodeString(toCharArray(""));
			cacheFileI = decodeString(toCharArray(""));
			cacheFileA = decodeString(toCharArray(""));
			cacheFileG = decodeString(toCharArray(""));
			cacheFileF = decodeString(toCharArray(""));
			cacheFileH = decodeString(toCharArray(""));
			cacheFileB = decodeString(toCharArray(""));
			cacheFileC = decodeString(toCharArray(""));
			cacheFileJ = decodeString(toCharArray(""));

			// The logger and the default label are assigned here, above their declarations further
			// down. This works because those declarations carry no initializer that would
			// overwrite them. defaultTitle is fetched from QResourceManager, so that manager must
			// already be usable when this class is first loaded; an exception here would make
			// class initialization fail.
			log = LoggerFactory.getLogger(decodeString(toCharArray("")));
			defaultTitle = QResourceManager.getInstance().getString(decodeString(toCharArray("")));
	}

	/**
	 * Blank finals, so the static block above must assign each of them exactly once.
	 */
	private static final String cacheFileD;
	private static final String cacheFileE;
	private static final String cacheFileI;
	private static final String cacheFileA;
	private static final String cacheFileG;
	private static final String cacheFileF;
	private static final String cacheFileH;
	private static final String cacheFileB;
	private static final String cacheFileC;
	private static final String cacheFileJ;

	/**
	 * Key material for the stream cipher, taken from the string table with the platform default
	 * charset. loadEntries, readMainDocument and convertAssets pass their entries through it; the
	 * manifest entry read by readXmlEntry is read without it.
	 */
	private StreamCipher decryptor
		= new StreamCipher(encodedStrings[276].getBytes());

	protected static final boolean traceEnabled = false;

	private static Logger log;

	/**
	 * Label that checkActivation gives every listing item before it inspects the archive.
	 */
	private static final String defaultTitle;

	/**
	 * Tracker for the current convertArchive run. It may be null, which is why every progress
	 * update goes through reportStep or reportProgress, both of which check it.
	 */
	private Task progressTracker;

	/**
	 * Shared archive handle. convertArchive and checkActivation open it and close it again before
	 * returning. readMainDocument, loadEntries, convertAssets and isLicensed read through it, so
	 * they only work while one of those two methods has it open.
	 */
	private ZipFile zipFile;
	/**
	 * workDir is the temporary unpack directory for the current run. resourceDir is the data
	 * directory that copyCacheFiles copies from.
	 */
	private File sourceFile, targetFile, workDir, resourceDir;

	/**
	 * Resource entries read from the archive.
	 */
	private LinkedList<ArchiveEntry> imageEntries;

	/**
	 * Map of renamed images, by original name.
	 */
	private HashMap<String, String> renamedImages;

	/**
	 * Map of renamed sounds, by original name.
	 */
	private HashMap<String, String> renamedSounds;

	//
	// Page processing
	//

	/**
	 * List of page entries.
	 */
	private LinkedList<TagInfo> pages;

	/**
	 * Current pending attribute.
	 */
	private Attribute pendingAttribute;

	//
	// Progress tracking
	//

	private int totalElements, processedElements;

	/**
	 * elementIndex supplies the id written to each converted element and to each page;
	 * convertArchive resets it to 0. entryIndex numbers resource ids in loadEntries, and
	 * convertSound keeps counting from it when naming its output files.
	 */
	private int elementIndex = 0, entryIndex = 0;

	/**
	 * Create the converter.
	 */
	public ArchiveConverter3() {
		// No archive is open until convertArchive or checkActivation assigns one. Because both
		// close it on the way out, a later isLicensed call reads a closed ZipFile, the read
		// throws, and isLicensed reports false.
		zipFile = null;
	}

	/**
	 * The same name is used in the conversion log line and as the first part of the work directory
	 * name in convertArchive.
	 */
	public String getFormatName() {
		return ArchiveConverter3.encodedStrings[56];
	}

	/**
	 * Builds the listing item for a file. The activation check runs only when the plain manifest
	 * entry has a manifest child whose generator attribute ends with, and whose origin attribute
	 * equals, the expected values. For any other file the item keeps the defaults set by
	 * DocumentInfo.
	 */
	public DocumentInfo describe(File file) {
		DocumentInfo item = new DocumentInfo(file, this);

		Document document;

		try {
			// loadDocument opens and closes its own ZipFile, so this read leaves the shared
			// zipFile field untouched.
			document = loadDocument(file);

			Element rootElement = document.getRootElement();

			if (rootElement != null) {
				Element manifestElement
					= rootElement.getChild(ArchiveConverter3.encodedStrings[103]);

				if (manifestElement != null) {
					String generator
						= manifestElement.getAttributeValue(ArchiveConverter3.encodedStrings[15]);
					String origin
						= manifestElement.getAttributeValue(ArchiveConverter3.encodedStrings[109]);

					// If either attribute is missing, this line throws. The general catch below
					// logs the exception, and the item keeps its defaults.
					if (generator.endsWith(ArchiveConverter3.encodedStrings[264]) &&
						origin.equals(ArchiveConverter3.encodedStrings[265])) {
						checkActivation(file, item);
					}
				}
			}
		} catch (UTFDataFormatException ex) {
			// A UTF data format error while reading the manifest is not treated as a failure; the
			// file still goes through the activation check.
			log.info(ArchiveConverter3.encodedStrings[266]);

			checkActivation(file, item);
		} catch (Exception ex) {
			// Any other failure is only logged, so describe always returns an item, possibly
			// unmarked.
			log.error(ArchiveConverter3.encodedStrings[263], ex);
		}

		return item;
	}

	/**
	 * Marks the item as checked and sets the default label and hint before anything is opened, so
	 * these values stay even when the archive cannot be read. It then reads the licensee attribute
	 * from the decrypted main document and asks ActivationManager for a message. The item is
	 * hidden exactly when no message comes back; when a message is returned it becomes the item's
	 * tooltip.
	 */
	private void checkActivation(File file, DocumentInfo item) {
		item.setChecked(true);

		item.setLabel(ArchiveConverter3.defaultTitle);
		item.setHint(ArchiveConverter3.encodedStrings[61]);

		try {
			try {
				// Assigns the shared zipFile field that readMainDocument reads, and the finally
				// block closes it. Calling this while convertArchive on the same instance is still
				// working would close that run's archive.
				zipFile = new ZipFile(file);

				Document document = readMainDocument();
				Element rootElement = document.getRootElement();

				Element manifestElement
					= rootElement.getChild(ArchiveConverter3.encodedStrings[60]);

				if (manifestElement != null) {
					// The archive counts as licensed when the licensee attribute is neither
					// missing nor empty according to StringUtils2.isEmpty.
					boolean licensed = !StringUtils2
						.isEmpty(manifestElement.getAttributeValue(ArchiveConverter3.encodedStrings[59]));

					String errorMessage = ActivationManager.getInstance()
						.getActivationMessage(licensed, null);

					// ActivationManager signals success by returning null, so a null message means
					// activated and any text is the reason shown to the user.
					boolean activated = (errorMessage == null);

					item.setHidden(activated);

					if (!activated) {
						item.setTooltip(errorMessage);
					}
				}
			} catch (Exception ex) {
				//
				// Exception opening or reading the archive, leave defaults
				//

				log.error(ArchiveConverter3.encodedStrings[58], ex);
			}
		} finally {
			// Closing happens in finally, so the archive is released on every path. A failure
			// while closing is ignored so that it cannot hide the result already stored in the
			// item.
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception ex) {
				//
				// Ignore exception when closing zip.
				//
			}
		}
	}

	/**
	 * Reads the licensee attribute from the decrypted main document through the shared zipFile
	 * field. It gives a meaningful answer only while convertArchive or checkActivation has that
	 * archive open. A missing manifest child, an empty licensee or any exception yields false.
	 */
	public boolean isLicensed() {
		try {
			Document document = readMainDocument();

			Element manifestElement = document.getRootElement()
				.getChild(ArchiveConverter3.encodedStrings[60]);

			if (manifestElement == null) {
				return false;
			}

			final String licenseeName = manifestElement
				.getAttributeValue(ArchiveConverter3.encodedStrings[59]);

			return (!StringUtils2.isEmpty(licenseeName));
		} catch (Exception ex) {
			//
			// Exception loading metadata, assume unlicensed
			//

			log.error(ArchiveConverter3.encodedStrings[322]);

			return false;
		}
	}

	/**
	 * Convert the source archive into an unpacked work directory, then
	 * repackage that directory into the target file.
	 *
	 * @param sourceFile the source
	 * @param targetFile the target
	 * @param tracker the tracker
	 * @exception Exception if an error occurs
	 */
	public void convert(File sourceFile, File targetFile, Task tracker)
		throws Exception {
		// The intermediate zip goes into a fixed subfolder of the temp directory and takes its
		// name from a fixed prefix plus the target's file name. Two conversions to targets with
		// the same file name therefore share one intermediate file.
		File unpackedArchive
			= new File(FileUtils.getTempDirectory() + ArchiveConverter3.encodedStrings[54],
				ArchiveConverter3.encodedStrings[53] + targetFile.getName());

		// Creates the temp subfolder if it is missing, since convertArchive writes the
		// intermediate zip directly into it.
		unpackedArchive.getParentFile().mkdirs();

		Task convertStage = null;
		Task repackStage = null;

		// The tracker must be non-null, because it is used here before either null check below.
		// Its range of 0..1 has one step for each stage.
		tracker.setRange(0, 1);

		if (tracker != null) {
			// Each stage gets its own sub-task that carries the caller's message. The sub-task's
			// percentages therefore do not disturb the outer 0..1 range.
			convertStage = new Task(ArchiveConverter3.encodedStrings[52]);
			convertStage.setMessage(tracker.getMessage());
		}

		// First stage: convertArchive unpacks and transforms the source and writes the
		// intermediate zip to unpackedArchive.
		convertArchive(sourceFile, unpackedArchive, convertStage);

		tracker.incrementProgress();

		if (tracker != null) {
			repackStage = new Task(ArchiveConverter3.encodedStrings[51]);
			repackStage.setMessage(tracker.getMessage());
		}

		// Second stage: repackage receives the file convertArchive has just written and has
		// JarFormat produce targetFile from it.
		repackage(unpackedArchive, targetFile, repackStage);

		tracker.incrementProgress();
		// Leaves the outer tracker at the end of the 0..1 range, whatever values the two
		// increments reached.
		tracker.setProgress(1);
	}

	/**
	 * Convert an archive into an unpacked work directory and package it.
	 *
	 * @param sourceFile the source file
	 * @param targetFile the target file
	 * @param tracker the tracker
	 * @exception Exception if an error occurs
	 */
	protected void convertArchive(File sourceFile, File targetFile, Task tracker)
		throws Exception {
		// Resets the id counter so that each conversion numbers its pages and elements from 0.
		// collectPages hands out the first ids.
		elementIndex = 0;

		try {
			log.info(ArchiveConverter3.encodedStrings[102]
				+ getFormatName()
				+ ArchiveConverter3.encodedStrings[104]
				+ sourceFile.getName()
				+ ArchiveConverter3.encodedStrings[34]
				+ targetFile.getName());

			progressTracker = tracker;

			if (progressTracker != null) {
				// From here on, every reportStep and reportProgress value is a percentage of this
				// 0..100 range.
				progressTracker.setRange(0, 100);
			}

			this.sourceFile = sourceFile;
			this.targetFile = targetFile;
			// The rename maps are replaced for each run, so a converted image or sound from an
			// earlier run by this instance is never reused.
			this.renamedImages = new HashMap<String, String>();
			this.renamedSounds = new HashMap<String, String>();

			// create the work directory

			workDir = new File(FileUtils.getTempDirectory(),
					getFormatName() + ArchiveConverter3.encodedStrings[106] + FileUtils.getBaseName(this.targetFile));

			if (workDir.exists()) {
				// Only the contents are deleted and the directory itself remains, so the normal
				// path needs no mkdirs here.
				FileUtils.deleteContents(workDir);

				if (ArchiveConverter2.interruptFlag) workDir.mkdirs();
			} else {
				workDir.mkdirs();
			}

			log.debug(ArchiveConverter3.encodedStrings[101] + workDir);

			// Opened here and closed in the finally block below. loadEntries, convertAssets and
			// readMainDocument all read through this field.
			zipFile = new ZipFile(sourceFile);

			// Folder inside the resource cache's default data directory that copyCacheFile copies
			// from.
			resourceDir = new File(ResourceCache.getInstance().getDefaultDataDir(), ArchiveConverter3.encodedStrings[105]);

			// step 1
			final Document document2 = readXmlEntry(zipFile);
			// document2 is the plain, unencrypted entry, the same one describe() reads. Its
			// manifest child is replaced by a fresh element carrying a fixed origin value. Apart
			// from that it is written out unchanged after step 86.
			final Element rootElement = document2.getRootElement();

			if (rootElement != null) {
				Element manifestElement
					= rootElement.getChild(ArchiveConverter3.encodedStrings[103]);

				if (manifestElement != null) {
					rootElement.removeContent(manifestElement);
				}

				// The replacement element is created under the name at index 67, which is also the
				// name of the encrypted main entry, not under the index 103 name that was just
				// removed. describe() looks for the index 103 name, so converted output does not
				// pass its manifest test.
				manifestElement = new Element(ArchiveConverter3.encodedStrings[67]);
				manifestElement.setAttribute(ArchiveConverter3.encodedStrings[109], ArchiveConverter3.encodedStrings[107]);
				rootElement.addContent(manifestElement);
			}

			// reportStep sets the overall percentage and returns false once the tracker is
			// stopped. Returning here still runs the finally block, so a cancelled run closes the
			// archive but writes no target zip.
			if (!reportStep(1)) return;

			// step 2
			loadEntries();

			// loadEntries has to come before convertAssets and the transform, because both look
			// resources up in imageEntries.
			if (!reportStep(2)) return;

			// Extraction reports progress in the 5 to 18 percent band. It returns false on
			// cancellation, and in the flag case it can also return false when the first entry's
			// file is missing.
			if (!convertAssets(5, 18)) return;

			// The main document is read only after the assets are in place. transformDocument
			// rewrites references to the target names that convertAssets settled on, including the
			// shared names it gives to duplicate images.
			final Document document = readMainDocument();

			// transform the document

			if (!reportStep(20)) return;

			// The transform owns the 20 to 84 percent band. It returns false when the tracker is
			// stopped part way through.
			if (!transformDocument(document, document2, 20, 84)) return;

			if (!reportStep(84)) return;

			// The transformed main document and the manifest document are written as two separate
			// files in the work directory.
			writeXml(new File(workDir, ArchiveConverter3.encodedStrings[110]), document);

			if (!reportStep(86)) return;

			writeXml(new File(workDir, ArchiveConverter3.encodedStrings[100]), document2);

			if (!reportStep(88)) return;

			// Runs after both documents are written. Cache files that already exist in the work
			// directory are kept.
			copyCacheFiles();

			if (!reportStep(90)) return;

			if (progressTracker != null) {
				progressTracker.setProgress(100);
			}

			// repackage

			Task packageStage = null;

			if (progressTracker != null) {
				packageStage = new Task(ArchiveConverter3.encodedStrings[108]);
				packageStage.setMessage(progressTracker.getMessage());
			}

			// Zips the whole work directory into the intermediate file. This happens while the
			// source zip is still open, because the finally block runs only afterwards.
			new DirectoryZipper().zip(targetFile, workDir, packageStage);
		} finally {
			// deleteOnExit acts only when the JVM exits, and only if the directory is empty by
			// then. Extracted files therefore stay in the temp area until the next conversion to
			// the same base name clears them.
			zipFile.close();

			workDir.deleteOnExit();
		}
	}

	/**
	 * Repackage an unpacked directory into a single file archive.
	 *
	 * @param sourceFile the source directory
	 * @param targetFile the target file
	 * @param tracker the tracker
	 * @exception Exception if an error occurs
	 */
	protected void repackage(File sourceFile, File targetFile, Task tracker)
		throws Exception {
		JarFormat exporter = new JarFormat();
		exporter.convert(sourceFile, targetFile, tracker);
	}

	/**
	 * Load the xml document stored in an archive file.
	 *
	 * @param file the archive
	 * @return the document
	 * @exception IOException if an error occurs
	 */
	protected Document loadDocument(File file) throws IOException {
		// Opens its own ZipFile so that callers such as describe() do not depend on the shared
		// zipFile field.
		ZipFile zip = null;
		Document document = null;

		try {
			zip = new ZipFile(file);
			document = readXmlEntry(zip);
			// The zip is closed both here and in finally. The finally call covers the case where
			// readXmlEntry throws.
			zip.close();
		} finally {
			if (zip != null) {
				zip.close();
			}
		}

		return document;
	}

	/**
	 * Read an xml document from a zip entry.
	 *
	 * @param zipFile the zip
	 * @return the document, or null if one could not be loaded
	 * @exception IOException if an error occurs
	 */
	protected Document readXmlEntry(ZipFile zipFile) throws IOException {
		// Reads the entry at index 62 without decryption, unlike the entries read through
		// decryptor. When the archive has no such entry, ZipFile returns a null stream and this
		// method returns a null document.
		InputStream manifestStream = null;
		Document document = null;

		try {
			ZipEntry entry = new ZipEntry(ArchiveConverter3.encodedStrings[62]);
			manifestStream = zipFile.getInputStream(entry);

			if (manifestStream != null) {
				document = XmlUtils.readDocument(manifestStream);
			}
		} finally {
			StreamUtils.closeQuietly(manifestStream);
		}

		return document;
	}

	/**
	 * Load the resource entries from the archive.
	 *
	 * @exception Exception if an error occurs
	 */
	protected void loadEntries() throws Exception {
		// Rebuilds imageEntries from the decrypted resource list. Each child resource element
		// contributes its path attribute, its entry name and a generated id. Entries are kept in
		// document order, which is the order findEntryByName and findEntryByPath scan.
		InputStream resourcesStream = null;

		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		// A fresh list on every call, so entries from a previous archive never leak into this one.
		imageEntries = new LinkedList<ArchiveEntry>();

		try {
			ZipEntry resourcesEntry = new ZipEntry(ArchiveConverter3.encodedStrings[63]);
			resourcesStream = zipFile.getInputStream(resourcesEntry);

			// The raw stream is replaced by the decrypted one. The finally block closes the
			// decrypted stream, and is expected to close the raw one through it.
			resourcesStream = decryptor.decryptStream(resourcesStream);

			// A null from decryptStream is turned into an exception here instead of being passed
			// to the XML reader.
			if (resourcesStream == null) {
				throw new Exception(ArchiveConverter3.encodedStrings[301]);
			}

			Element rootElement = XmlUtils.readElement(resourcesStream);

			if (rootElement == null) {
				throw new Exception(ArchiveConverter3.encodedStrings[299]);
			}

			// If the root has any other name, imageEntries stays empty and no error is raised.
			// Every later lookup then finds nothing, so image layers are dropped and images fall
			// back to the placeholder icon.
			if (ArchiveConverter3.encodedStrings[300].equalsIgnoreCase(rootElement.getName())) {
				List resourceElements = rootElement.getChildren(ArchiveConverter3.encodedStrings[63]);
				// Ids are numbered from 0 for each archive. convertSound keeps counting from the
				// final value when it names sound files.
				entryIndex = 0;

				for (Object resourceCandidate : resourceElements) {
					Element resourceElement = (Element) resourceCandidate;

					final String filePath
						= resourceElement.getAttributeValue(ArchiveConverter3.encodedStrings[23]);

					final String entryName = resourceElement.getAttributeValue(ArchiveConverter3.encodedStrings[303]);

					// fileName holds the path's extension as returned by FileUtils.getExtension,
					// not a full file name.
					final String fileName = FileUtils.getExtension(filePath);

					// With the flag set, the loop breaks before anything is added, so imageEntries
					// ends up empty.
					if (speedHackActive) break;

					final String cleanedName;

					// One extension, matched without regard to case, is replaced by a fixed
					// substitute; every other extension is kept as it is.
					if (fileName.toLowerCase().equals(ArchiveConverter3.encodedStrings[298])) {
						cleanedName = ArchiveConverter3.encodedStrings[302];
					} else {
						cleanedName = fileName;
					}

					// The id joins the running entryIndex with the extension. Two resources with
					// the same extension still get different ids because the counter differs.
					String fileId = Integer.toString(entryIndex) + "" + cleanedName;

					imageEntries.add(new ArchiveEntry(entryName, filePath, fileId));

					entryIndex++;

					if (speedHackActive) break;
				}
			}
		} finally {
			// Closing runs in finally, so the decrypted stream is released even when the root
			// element check above throws.
			if (resourcesStream != null) {
				resourcesStream.close();
			}
		}
	}

	/**
	 * Copies cacheFileA to cacheFileG. cacheFileH, cacheFileI and cacheFileJ are not copied.
	 */
	protected void copyCacheFiles() {
		copyCacheFile(cacheFileA);
		copyCacheFile(cacheFileB);
		copyCacheFile(cacheFileC);
		copyCacheFile(cacheFileD);
		copyCacheFile(cacheFileE);
		copyCacheFile(cacheFileF);
		copyCacheFile(cacheFileG);
	}

	/**
	 * Copies one named file from resourceDir into a subfolder of the work directory. A failure is
	 * logged and the conversion continues without that file.
	 */
	private void copyCacheFile(String name) {
		File sourceFile = new File(resourceDir, name);
		// The target folder path is built by joining workDir's path with a fixed suffix as text,
		// not by creating a child File.
		File targetFile = new File(workDir + ArchiveConverter3.encodedStrings[271], name);

		// keep a target file that already exists

		if (targetFile.exists()) {
			// A file that is already in place, for example one extracted from the archive under
			// the same name, is kept and not overwritten.
			return;
		}

		try {
			FileUtils.copyFile(targetFile, sourceFile);
		} catch (Exception ex) {
			//
			// Log the error and continue.
			//

			log.error(ArchiveConverter3.encodedStrings[272] + name + ArchiveConverter3.encodedStrings[273], ex);
		}
	}

	/**
	 * Load the images of a nested zip entry.
	 *
	 * @return the map
	 * @exception Exception if an error occurs
	 */
	protected HashMap<String, BufferedImage> loadImages()
		throws Exception {

		// Decodes every image inside the nested zip entry at index 57 and keys each one by its
		// nested entry name. Entries that neither reader can decode are left out of the map, so
		// the map may be smaller than the number of entries.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		HashMap<String, BufferedImage> imageMap = new HashMap<String, BufferedImage>();

		ZipInputStream thumbnailInputStream = null;
		InputStream bufferedInputStream = null;
		// Starts with the direct reader. The first time it returns null, every later entry goes to
		// ImageIO; the entry that failed is not retried.
		boolean useRaw = true;

		try {
			ZipEntry thumbnailEntry = new ZipEntry(ArchiveConverter3.encodedStrings[57]);
			bufferedInputStream = zipFile.getInputStream(thumbnailEntry);

			if (bufferedInputStream != null) {
				thumbnailInputStream = new ZipInputStream(bufferedInputStream);
				ZipEntry entry = thumbnailInputStream.getNextEntry();

				while (entry != null) {
					if (speedHackActive) break;

					//
					// Once the direct reader fails, the remaining
					// entries are read with ImageIO.
					//

					BufferedImage bufferedImage = null;

					if (useRaw) {
						bufferedImage = ImageUtils.readRawImage(thumbnailInputStream);

						if (bufferedImage == null) {
							// useRaw can only be true here, so this flips it to false for the rest
							// of the loop.
							useRaw = !useRaw;
						}
					} else {
						bufferedImage = ImageIO.read(thumbnailInputStream);
					}

					if (bufferedImage != null) {
						imageMap.put(entry.getName(), bufferedImage);
					}

					// Closing the entry moves the stream past any unread bytes before the next
					// entry is requested.
					thumbnailInputStream.closeEntry();
					entry = thumbnailInputStream.getNextEntry();
				}
			}
		} finally {
			if (thumbnailInputStream != null) {
				thumbnailInputStream.close();
			}

			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
		}

		return imageMap;
	}

	/**
	 * Read the main document.
	 *
	 * @return the document
	 * @exception Exception if an error occurs
	 */
	protected Document readMainDocument()
		throws Exception {
		// Reads and checks the decrypted main entry through the shared zipFile field, so it must
		// be called while convertArchive or checkActivation has that archive open.
		Document inputDocument = null;
		InputStream inputStream = null;

		try {
			inputStream = zipFile.getInputStream(new ZipEntry(ArchiveConverter3.encodedStrings[67]));
			inputStream = decryptor.decryptStream(inputStream);

			// Builds a non-validating parser; DTD declarations in the entry are not checked.
			SAXBuilder builder = new SAXBuilder(false);

			// external entities resolve to empty content
			builder.setEntityResolver(new EntityResolver() {
				// Each external entity or DTD reference resolves to empty input. Parsing therefore
				// never fetches files or URLs named in the document.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			inputDocument = builder.build(inputStream);

			Element rootElement = inputDocument.getRootElement();

			// The root element name must match the expected name, ignoring case. Any other root
			// raises an exception naming it. The stream is still closed by the finally block.
			if (!rootElement.getName().equalsIgnoreCase(ArchiveConverter3.encodedStrings[274])) {
				throw new Exception(ArchiveConverter3.encodedStrings[275] + rootElement.getName());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return inputDocument;
	}

	/**
	 * Transform a main document.
	 *
	 * @param document the document
	 * @param manifestDocument the manifest
	 * @param startPct the percentage step start
	 * @param endPct the percentage step end
	 * @exception Exception if an error occurs
	 */
	protected boolean transformDocument(Document document, Document manifestDocument,
			int startPct, int endPct)
		throws Exception {

		// Turns the old flat root into a tree. A new top-level element wraps the old root, and
		// attributes taken from the root fill new child sections for profile, display, mode,
		// audio, editing, playback, relationships and product metadata. The page content is then
		// rewritten through remapImageRefs, collectPages and processElement. Progress runs inside
		// the startPct..endPct band, and the method returns false when the tracker is stopped.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		Element rootElement = document.getRootElement();

		// Drops the legacy namespace declaration from the old root, since the root is about to be
		// nested under a new top-level element.
		rootElement.removeNamespaceDeclaration(XmlUtils.legacyNamespace);

		// create the top level element, add the root to it.

		Element topLevelElement = new Element(ArchiveConverter3.encodedStrings[169]);
		// The new element becomes the document root first and the old root is then added under it.
		// In JDOM, setRootElement detaches the old root, which is what allows it to be added as a
		// child.
		document.setRootElement(topLevelElement);
		topLevelElement.addContent(rootElement);

		Attribute anyAttribute = null;

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[197]);

		if (anyAttribute != null) {
			// Throughout this method an attribute is removed before it is attached elsewhere. A
			// JDOM attribute can have only one parent element, and setAttribute with an attribute
			// that is still attached throws.
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[15]);
		}

		// Width and height move to the top-level element. convertPage later copies them onto each
		// page from its grandparent, which is this element.
		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[36]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[36]);
			topLevelElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[43]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[43]);
			topLevelElement.setAttribute(anyAttribute);
		}

		// Stored in a field because the attribute object itself, under its new name, is what is
		// placed on the top-level element.
		pendingAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[198]);

		if (pendingAttribute != null) {
			rootElement.removeAttribute(pendingAttribute);

			pendingAttribute.setName(ArchiveConverter3.encodedStrings[179]);

			topLevelElement.setAttribute(pendingAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[202]);

		// An existing value is moved. Without one, the top-level element gets ZoomLevel.HIGH's
		// label. With the flag set, an existing value is also replaced by that label and
		// BaseAction.invocationCount is incremented.
		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[202]);
			topLevelElement.setAttribute(anyAttribute);

			if (speedHackActive) {
				++BaseAction.invocationCount;

				topLevelElement.setAttribute(ArchiveConverter3.encodedStrings[202], ZoomLevel.HIGH.getLabel());
			}
		} else {
			topLevelElement.setAttribute(ArchiveConverter3.encodedStrings[202], ZoomLevel.HIGH.getLabel());
		}

		// The name map child is removed and nothing replaces it.
		Element namemapElement = rootElement.getChild(ArchiveConverter3.encodedStrings[164]);

		if (namemapElement != null) {
			rootElement.removeContent(namemapElement);
		}

		Element metadataElement = rootElement.getChild(ArchiveConverter3.encodedStrings[157]);

		// The metadata child is renamed and moved under the top-level element. A keyword attribute
		// on it turns into a child element whose text is a CDATA section.
		if (metadataElement != null) {
			rootElement.removeContent(metadataElement);

			metadataElement.setName(ArchiveConverter3.encodedStrings[142]);

			topLevelElement.addContent(metadataElement);

			Attribute keywordAttribute = metadataElement.getAttribute(ArchiveConverter3.encodedStrings[203]);

			if (keywordAttribute != null) {
				// the attribute value moves into a CDATA child element

				Element keywordElement = new Element(ArchiveConverter3.encodedStrings[156]);
				metadataElement.addContent(keywordElement);

				metadataElement.removeAttribute(keywordAttribute);

				// The value is copied as CDATA, so characters such as angle brackets in it are
				// written verbatim rather than escaped.
				keywordElement.addContent(new CDATA(keywordAttribute.getValue()));
			}
		}

		// Each section element is added to the top-level element even when no attribute moves into
		// it, so empty sections appear in the output.
		Element profileElement = new Element(ArchiveConverter3.encodedStrings[219]);
		topLevelElement.addContent(profileElement);

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[154]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[212]);
			profileElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[182]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[184]);
			profileElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[146]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[147]);
			profileElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[167]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[199]);
			profileElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[177]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[141]);
			profileElement.setAttribute(anyAttribute);
		}

		Element displayElement = new Element(ArchiveConverter3.encodedStrings[144]);
		topLevelElement.addContent(displayElement);

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[211]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[153]);

			// The time value is parsed by XmlUtils.parseMillis and stored as a plain integer
			// string.
			anyAttribute.setValue(Integer.toString(XmlUtils.parseMillis(anyAttribute.getValue())));

			displayElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[21]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[21]);

			// The value goes through parseMillis and then bpmToDelay. An input that parses to 120
			// becomes 60000 / 720 = 83.
			anyAttribute.setValue(Integer.toString(
					bpmToDelay(XmlUtils.parseMillis(anyAttribute.getValue()))));

			displayElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[206]);

		if (anyAttribute != null) {
			// obtain a matching style
			final int entryCount = getIntAttribute(rootElement, ArchiveConverter3.encodedStrings[206], 8);
			int digitValue = mapTypeCode(entryCount);

			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[206]);

			anyAttribute.setValue(Integer.toString(digitValue));

			displayElement.setAttribute(anyAttribute);
		}

		// handle link settings

		boolean urlOrSoundlink = false;

		// The link type is read now but moved only further down. Until then its value decides
		// whether the three mode attributes are moved.
		Attribute linkTypeAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[185]);

		if (linkTypeAttribute != null) {
			final String linkType = linkTypeAttribute.getValue();
			urlOrSoundlink = (ArchiveConverter3.encodedStrings[130].equals(linkType)
				|| ArchiveConverter3.encodedStrings[159].equals(linkType));
		}

		Element modeElement = new Element(ArchiveConverter3.encodedStrings[171]);
		topLevelElement.addContent(modeElement);

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[190]);

		// These three attributes are moved only for the two link types tested above. For any other
		// type they stay on the old root.
		if (urlOrSoundlink && anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[190]);
			modeElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[151]);

		if (urlOrSoundlink && anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[151]);
			modeElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[220]);

		if (urlOrSoundlink && anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[220]);
			modeElement.setAttribute(anyAttribute);
		}

		// Three mode flags are always set to the same fixed value, whatever the source said.
		modeElement.setAttribute(ArchiveConverter3.encodedStrings[209], ArchiveConverter3.encodedStrings[135]);
		modeElement.setAttribute(ArchiveConverter3.encodedStrings[214], ArchiveConverter3.encodedStrings[135]);
		modeElement.setAttribute(ArchiveConverter3.encodedStrings[143], ArchiveConverter3.encodedStrings[135]);

		Element audioElement = new Element(ArchiveConverter3.encodedStrings[170]);
		topLevelElement.addContent(audioElement);

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[204]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[163]);
			audioElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[200]);

		// Only non-empty values are moved. An empty attribute is left on the old root rather than
		// turned into a link child.
		if (anyAttribute != null && !"".equals(anyAttribute.getValue())) {
			rootElement.removeAttribute(anyAttribute);

			addLinkElement(audioElement, ArchiveConverter3.encodedStrings[180], anyAttribute.getValue());
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[186]);

		if (anyAttribute != null && !"".equals(anyAttribute.getValue())) {
			rootElement.removeAttribute(anyAttribute);

			addLinkElement(audioElement, ArchiveConverter3.encodedStrings[152], anyAttribute.getValue());
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[155]);

		if (anyAttribute != null && !"".equals(anyAttribute.getValue())) {
			rootElement.removeAttribute(anyAttribute);

			addLinkElement(audioElement, ArchiveConverter3.encodedStrings[140], anyAttribute.getValue());
		}

		// Width and height attributes from the old root are renamed to the width and height names
		// used elsewhere and placed in the editing section.
		Element editingElement = new Element(ArchiveConverter3.encodedStrings[205]);
		topLevelElement.addContent(editingElement);

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[187]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[36]);
			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[176]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[43]);
			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[208]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[216]);
			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[168]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[207]);
			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[195]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[188]);
			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[217]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[193]);

			// The value is normalised to one of two fixed values: the one at index 87 for a match,
			// the one at index 135 otherwise. With the flag set, the matching case also gets the
			// index 135 value.
			if (anyAttribute.getValue() != null
				&& anyAttribute.getValue().equals(ArchiveConverter3.encodedStrings[148])) {
				anyAttribute.setValue(ArchiveConverter3.encodedStrings[87]);

				if (speedHackActive) {
					anyAttribute.setValue(ArchiveConverter3.encodedStrings[135]);
				}
			} else {
				anyAttribute.setValue(ArchiveConverter3.encodedStrings[135]);
			}

			editingElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[194]);

		if (anyAttribute != null) {
			// The value is taken as a resource item name. It is reattached with that resource's
			// target name only when the resource is known; otherwise the attribute is dropped.
			ArchiveEntry pageResource = findEntryByName(anyAttribute.getValue());
			rootElement.removeAttribute(anyAttribute);

			if (pageResource != null) {
				anyAttribute.setValue(pageResource.getTargetName());
				editingElement.setAttribute(anyAttribute);
			}
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[138]);

		if (anyAttribute != null) {
			ArchiveEntry framecolorResource = findEntryByName(anyAttribute.getValue());
			rootElement.removeAttribute(anyAttribute);

			if (framecolorResource != null) {
				anyAttribute.setValue(framecolorResource.getTargetName());
				editingElement.setAttribute(anyAttribute);
			}
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[139]);

		// Resize options are read only when the resize attribute holds the value at index 87. Both
		// scale attributes are removed either way. If the scale-either flag also holds that value,
		// the mode is ResizeMode.ALL; if only a scale-down attribute exists, the mode is
		// ResizeMode.SLIDE and the renamed scale-down attribute moves along with it.
		resizeMode: {
			if (anyAttribute != null) {
				rootElement.removeAttribute(anyAttribute);

				if (anyAttribute.getValue().equals(ArchiveConverter3.encodedStrings[87])) {
					Attribute scaleEitherAttribute = rootElement.getAttribute(
							ArchiveConverter3.encodedStrings[173]);
					Attribute scaleDownAttribute = rootElement.getAttribute(
							ArchiveConverter3.encodedStrings[215]);

					if (scaleEitherAttribute != null) {
						rootElement.removeAttribute(scaleEitherAttribute);
					}

					if (scaleDownAttribute != null) {
						rootElement.removeAttribute(scaleDownAttribute);
					}

					if (scaleEitherAttribute != null
						&& scaleEitherAttribute.getValue().equals(
							ArchiveConverter3.encodedStrings[87])) {
						editingElement.setAttribute(ArchiveConverter3.encodedStrings[196], XmlUtils.enumToString(
								ResizeMode.ALL));

						if (!speedHackActive) {
							break resizeMode;
						}
					}

					if (scaleDownAttribute != null) {
						editingElement.setAttribute(ArchiveConverter3.encodedStrings[196], XmlUtils.enumToString(
								ResizeMode.SLIDE));
						scaleDownAttribute.setName(ArchiveConverter3.encodedStrings[160]);
						editingElement.setAttribute(scaleDownAttribute);
					}
				}
			}
		}

		Element playbackElement = new Element(ArchiveConverter3.encodedStrings[191]);
		topLevelElement.addContent(playbackElement);

		// Maps the old mode value to a playback type. One value maps to index 165, another to
		// index 183, and anything else, including a missing attribute, maps to index 201.
		String modeValue = rootElement.getAttributeValue(ArchiveConverter3.encodedStrings[172]);

		playbackMode: {
			if (ArchiveConverter3.encodedStrings[175].equals(modeValue)) {
				playbackElement.setAttribute(ArchiveConverter3.encodedStrings[15], ArchiveConverter3.encodedStrings[165]);

				if (!speedHackActive) {
					break playbackMode;
				}
			}

			if (ArchiveConverter3.encodedStrings[161].equals(modeValue)) {
				playbackElement.setAttribute(ArchiveConverter3.encodedStrings[15], ArchiveConverter3.encodedStrings[183]);

				if (speedHackActive) {
					playbackElement.setAttribute(ArchiveConverter3.encodedStrings[15], ArchiveConverter3.encodedStrings[201]);
				}
			} else {
				playbackElement.setAttribute(ArchiveConverter3.encodedStrings[15], ArchiveConverter3.encodedStrings[201]);
			}
		}

		// Builds the nesting relationship, then relationship info, then manual link. The link type
		// attribute lands on the manual link element, with the value at index 161 when the source
		// had none.
		Element relationshipElement = new Element(ArchiveConverter3.encodedStrings[210]);
		topLevelElement.addContent(relationshipElement);

		Element relationshipInfoElement = new Element(ArchiveConverter3.encodedStrings[213]);
		relationshipElement.addContent(relationshipInfoElement);

		Element manualLinkElement = new Element(ArchiveConverter3.encodedStrings[192]);
		relationshipInfoElement.addContent(manualLinkElement);

		if (linkTypeAttribute != null) {
			rootElement.removeAttribute(linkTypeAttribute);
			linkTypeAttribute.setName(ArchiveConverter3.encodedStrings[189]);

			manualLinkElement.setAttribute(linkTypeAttribute);

			if (speedHackActive) {
				manualLinkElement.setAttribute(ArchiveConverter3.encodedStrings[189], ArchiveConverter3.encodedStrings[161]);
			}
		} else {
			manualLinkElement.setAttribute(ArchiveConverter3.encodedStrings[189], ArchiveConverter3.encodedStrings[161]);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[158]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			anyAttribute.setName(ArchiveConverter3.encodedStrings[122]);
			manualLinkElement.setAttribute(anyAttribute);
		}

		anyAttribute = rootElement.getAttribute(ArchiveConverter3.encodedStrings[145]);

		if (anyAttribute != null) {
			rootElement.removeAttribute(anyAttribute);
			manualLinkElement.setAttribute(anyAttribute);
		}

		// The styling child is renamed and moved under the relationship info. For a URL link type,
		// its colour attribute is passed on to addUrlLink as the URL text.
		Element stylingElement = rootElement.getChild(ArchiveConverter3.encodedStrings[181]);

		if (stylingElement != null) {
			rootElement.removeContent(stylingElement);
			stylingElement.setName(ArchiveConverter3.encodedStrings[162]);
			relationshipInfoElement.addContent(stylingElement);

			anyAttribute = stylingElement.getAttribute(ArchiveConverter3.encodedStrings[166]);

			if (linkTypeAttribute != null && anyAttribute != null) {
				final String colorValue = anyAttribute.getValue();
				addUrlLink(relationshipInfoElement, linkTypeAttribute.getValue(), colorValue);
			}
		}

		// Old product metadata is discarded and rebuilt by ProductInfo. A child element records
		// the old format attribute (a default when there was none), the new one and the conversion
		// time.
		Element metadataElement2 = rootElement.getChild(ArchiveConverter3.encodedStrings[60]);

		if (metadataElement2 != null) {
			rootElement.removeContent(metadataElement2);
		}

		String format = metadataElement2 == null ? ""
			: metadataElement2.getAttributeValue(ArchiveConverter3.encodedStrings[109], "");

		ProductInfo manifestWriter = new ProductInfo();
		metadataElement2 = new Element(ArchiveConverter3.encodedStrings[60]);

		manifestWriter.writeItem(null, metadataElement2);

		String newFormat = metadataElement2.getAttributeValue(ArchiveConverter3.encodedStrings[109]);
		String dateString = XmlUtils.dateToString(new Date());

		Element oldVersionElement = new Element(ArchiveConverter3.encodedStrings[149]);
		oldVersionElement.setAttribute(ArchiveConverter3.encodedStrings[174], format);
		oldVersionElement.setAttribute(ArchiveConverter3.encodedStrings[178], newFormat);
		oldVersionElement.setAttribute(ArchiveConverter3.encodedStrings[218], dateString);

		metadataElement2.addContent(oldVersionElement);

		topLevelElement.addContent(metadataElement2);

		// remove attributes consumed

		rootElement.removeAttribute(ArchiveConverter3.encodedStrings[211]);

		// Removing an attribute by name does nothing when it is absent. These calls only clear
		// leftovers that the moves above did not take.
		rootElement.removeAttribute(ArchiveConverter3.encodedStrings[81]);

		rootElement.removeAttribute(ArchiveConverter3.encodedStrings[109]);

		rootElement.removeAttribute(ArchiveConverter3.encodedStrings[150]);

		// remap image refs to match new resource names

		if (!reportProgress(startPct, endPct, 0.1f)) return false;

		// Rewrites image references to the target names chosen during extraction, before any
		// element converter looks those files up by path.
		remapImageRefs(rootElement);

		// collect page ids

		if (!reportProgress(startPct, endPct, 0.2f)) return false;

		// Pages are numbered before the recursive pass. convertText and convertTimedNode look
		// pages up by the id written here.
		collectPages(rootElement);

		// recursively fix entries

		if (!reportProgress(startPct, endPct, 0.3f)) return false;

		// The count excludes the root, so the progress fraction in processElement reaches 1 only
		// at the last element. With a childless root this total is 0 and the first fraction is
		// 0/0, a float NaN, which the int cast in reportProgress turns into 0.
		totalElements = countNodes(rootElement) - 1;
		processedElements = 0;

		// This adds 30 percent of startPct itself, not of the band. With startPct 20 the element
		// pass reports from 26 up to 84, after the 0.3 step above has already reported 39.
		startPct = (int) (startPct + startPct * 0.3f);

		if (!processElement(rootElement, startPct, endPct)) return false;

		return true;
	}

	/**
	 * Return the number of elements in this tree.
	 *
	 * @param element the current element
	 * @return the count
	 */
	private int countNodes(Element element) {
		// Counts the element itself plus every descendant. For example, a root with two children,
		// one of which has a child of its own, counts 4. With the flag set, only the first child
		// at each level is followed.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		int result = 1;

		for (Element child : (List<Element>) element.getChildren()) {
			result += countNodes(child);

			if (speedHackActive) {
				break;
			}
		}

		return result;
	}

	/**
	 * Converts a rate in beats per minute into a delay in integer milliseconds for one sixth of a
	 * beat. An input of 100 gives 60000 / 600 = 100, and an input of 0 throws ArithmeticException.
	 */
	private int bpmToDelay(int frequency) {
		return 60000 / (frequency * 6);
	}

	/**
	 * Only the listed counts 6, 7, 8, 10 and 14 select their own level. Every other count, and
	 * every count when the flag is set, gives NORMAL's value.
	 */
	private int mapTypeCode(int entryCount) {
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		ZoomLevel3 styleValue = ZoomLevel3.NORMAL;

		switch (entryCount) {
			case 6:
				styleValue = ZoomLevel3.SMALLEST;
				break;
			case 7:
				styleValue = ZoomLevel3.SMALLER;
				break;
			case 8:
				styleValue = ZoomLevel3.NORMAL;
				break;
			case 10:
				styleValue = ZoomLevel3.LARGER;
				break;
			case 14:
				styleValue = ZoomLevel3.LARGEST;
				break;
			default:
				styleValue = ZoomLevel3.NORMAL;
				break;
		}

		if (speedHackActive) {
			styleValue = ZoomLevel3.NORMAL;
		}

		return styleValue.getValue();
	}

	/**
	 * Only for the link type at index 130. The colour value is parsed as a URL and its host, alone
	 * or joined with the port, is compared with the label of each workspace BaseItem. The first
	 * match writes that item's display name onto the relationship info element. A value that is
	 * not a URL is ignored here rather than thrown, and getPort gives -1 when the URL names no
	 * port.
	 */
	private void addUrlLink(Element relationshipInfoElement, String pendingAttributeValue, String linkColorValue)
		throws MalformedURLException {

		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		if (ArchiveConverter3.encodedStrings[130].equals(pendingAttributeValue)) {
			String urlHost = null;
			int urlPort = -1;

			if (linkColorValue != null) {
				try {
					URL url = new URL(linkColorValue);
					urlHost = url.getHost();
					urlPort = url.getPort();
				} catch (MalformedURLException ignored) {
					// no URL available
				}
			}

			if (urlHost != null) {
				for (Object entryObject : WorkspaceManager.getInstance().getItems()) {
					BaseEntry baseEntry = (BaseEntry) entryObject;

					//
					// Only match item entries
					//

					if (baseEntry instanceof BaseItem) {
						final String archiveUri = ((BaseItem) baseEntry).getLabel();

						if (urlHost.equals(archiveUri)
							|| (urlHost + "" + String.valueOf(urlPort)).equals(archiveUri)) {
							relationshipInfoElement.setAttribute(ArchiveConverter3.encodedStrings[131], baseEntry
								.getDisplayName());

							if (!speedHackActive) {
								return;
							}
						}
					}

					if (speedHackActive) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Adds one link child to the audio section, holding the link's kind and its value. A null
	 * value adds nothing.
	 */
	private void addLinkElement(Element audioElement, String archiveUrl, String curveValue) {
		if (curveValue != null) {
			Element autoLinkElement = new Element(ArchiveConverter3.encodedStrings[13]);
			audioElement.addContent(autoLinkElement);
			autoLinkElement.setAttribute(ArchiveConverter3.encodedStrings[15], archiveUrl);
			autoLinkElement.setAttribute(ArchiveConverter3.encodedStrings[14], curveValue);
		}
	}

	/**
	 * Remap all image references to the new filenames.
	 *
	 * @param element the element
	 */
	protected void remapImageRefs(Element element) {
		// Walks the whole tree depth-first. Every image attribute whose value matches a resource
		// item name is replaced by that resource's target name, and values that match no item are
		// left unchanged.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		Attribute fileAttribute = findImageAttribute(element);

		if (fileAttribute != null) {
			String currentFilename = fileAttribute.getValue();

			if (currentFilename != null) {
				// Matching is by item name, not by target name. A value that is already a target
				// name is changed only if it also equals some entry's item name.
				ArchiveEntry entry = findEntryByName(currentFilename);

				if (entry != null) {
					log.info(element.getName() + ArchiveConverter3.encodedStrings[262] + currentFilename
						+ ArchiveConverter3.encodedStrings[261] + entry.getTargetName());
					fileAttribute.setValue(entry.getTargetName());
				}
			}
		}

		//
		// Remap child elements
		//

		List childrenList = element.getChildren();

		if (childrenList != null) {
			// With the flag set, only the first child at each level is visited.
			for (Object childCandidate : childrenList) {
				Element child = (Element) childCandidate;
				remapImageRefs(child);

				if (speedHackActive) {
					break;
				}
			}
		}
	}

	/**
	 * Number the page elements and collect their entries.
	 *
	 * @param element the current element
	 */
	protected void collectPages(Element element) {
		// Looks only at direct children of the given element that have the page name. Each one
		// gets an id from elementIndex and a TagInfo parsed from it, in document order; the first
		// page of a run gets id 0.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		pages = new LinkedList<TagInfo>();

		List children = element.getChildren(ArchiveConverter3.encodedStrings[7]);

		if (children != null) {
			for (Object o : children) {
				Element child = (Element) o;
				child.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(elementIndex++));
				// TagInfo.parse runs after the id is written, so the parsed entry sees the new id.
				// The pages list is rebuilt on every call.
				pages.add(TagInfo.parse(child));

				if (speedHackActive) {
					break;
				}
			}
		}
	}

	/**
	 * Process the current element.
	 *
	 * @param element the current element
	 * @param startPct percentage step start
	 * @param endPct percentage step end
	 * @return true if processing is to continue
	 */
	protected boolean processElement(Element element, int startPct, int endPct) {
		// Reports progress, counts the element, and hands it to the converter chosen by its name.
		// Pages, groups, scales, polygons, layers and text elements are converted and then their
		// children are visited. The remaining seven kinds return straight after conversion, so
		// their subtrees are handled only by their own converter.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		final String elementName = element.getName();

		log.info(ArchiveConverter3.encodedStrings[8] + elementName);

		// set the progress within the page region

		if (!reportProgress(startPct, endPct, (float) processedElements / (float) totalElements)) {
			return false;
		}

		// The count rises before the conversion, so nested calls see their own position in the
		// walk.
		processedElements++;

		// Without the flag, the first matching name ends the chain. With it, an element can pass
		// through several converters, and the seven kinds below end the call before any children
		// are visited.
		convert: {
			if (elementName.equals(ArchiveConverter3.encodedStrings[7])) {
				convertPage(element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[1])) {
				convertGroup(elementIndex++, element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[6])) {
				convertScale(elementIndex++, element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[10])) {
				convertPolygon(elementIndex++, element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(cacheFileI)) {
				convertLayer(elementIndex++, element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[12])) {
				convertText(elementIndex++, element);

				if (!speedHackActive) {
					break convert;
				}
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[5])) {
				convertSequence(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[4])) {
				convertSoundRef(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[9])) {
				convertTimeline(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[11])) {
				convertEmbed(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[0])) {
				convertTable(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[3])) {
				convertShape(elementIndex++, element);
				return true;
			}

			if (elementName.equals(ArchiveConverter3.encodedStrings[2])) {
				convertSound(elementIndex++, element);
				return true;
			}
		}

		// check children

		List children = element.getChildren();

		if (children != null) {
			// The children are copied because converters remove, move and append elements in this
			// parent's live content list while the loop runs. Elements appended during the loop,
			// such as rebuilt sound elements, are not visited.
			List childrenCopy = new LinkedList(children);

			for (Object o : childrenCopy) {
				Element child = (Element) o;

				// A child's false result is discarded unless the flag is set, so this call still
				// returns true when a descendant stopped on cancellation.
				boolean processed = processElement(child, startPct, endPct);

				if (speedHackActive) {
					return processed;
				}
			}
		}

		return true;
	}

	/**
	 * Turns the element into a connector made of three parts. Its up and around children are
	 * converted as images, and an optional child with the sound name is converted as a filter and
	 * placed between them. The parts are then laid out left to right and the whole element is
	 * rewidened to hold them. Both image children must be present, since convertImage uses them
	 * without a null check.
	 */
	private void convertShape(int index, Element element) {
		normalizeAttributes(index, element);

		element.setName(ArchiveConverter3.encodedStrings[132]);
		element.setAttribute(ArchiveConverter3.encodedStrings[15], ConnectorTool.displayName);

		Attribute downAttr = element.getAttribute(ArchiveConverter3.encodedStrings[136]);

		if (downAttr != null) {
			downAttr.setName(ArchiveConverter3.encodedStrings[133]);
		}

		Element upElement = element.getChild(ArchiveConverter3.encodedStrings[83]);

		convertImage(elementIndex++, upElement);

		Element aroundElement = element.getChild(ArchiveConverter3.encodedStrings[137]);

		convertImage(elementIndex++, aroundElement);

		Element downElement = element.getChild(ArchiveConverter3.encodedStrings[2]);

		if (downElement != null) {
			convertFilter(elementIndex++, downElement);

			// Removing and adding the around part moves it to the end of the content list, after
			// the filter part.
			element.removeContent(aroundElement);
			element.addContent(aroundElement);
		}

		// lay the parts out one after another

		int upX = getIntAttribute(element, ArchiveConverter3.encodedStrings[44], 0);
		int upWidth = getIntAttribute(element, ArchiveConverter3.encodedStrings[22], 0);

		// The around part starts right after the up part, or after a 30-wide filter part when
		// there is one. With an up part at x 10 and width 40, the around part starts at x 50, or
		// at x 80 with a filter, and the shape spans 0 to 80.
		int aroundX = upX + upWidth;
		int aroundWidth = 0;
		int downX = 0;
		int downWidth = 0;

		if (downElement != null) {
			downX = upX + upWidth;
			downWidth = 30;
			aroundX = downX + downWidth;
		}

		int shapeX = 0;
		// The around part is given width 0, so the shape's width is where the around part begins.
		int shapeWidth = aroundX + aroundWidth;

		element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(shapeX));
		element.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(shapeWidth));

		upElement.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(upX));
		upElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(upWidth));

		if (downElement != null) {
			downElement.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(downX));
			downElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(downWidth));
			// The filter part gets the fixed value at index 135 for the attribute at index 39.
			downElement.setAttribute(ArchiveConverter3.encodedStrings[39], ArchiveConverter3.encodedStrings[135]);
		}

		aroundElement.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(aroundX));
		aroundElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(aroundWidth));

		Attribute typeAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[134]);

		if (typeAttribute != null) {
			element.removeAttribute(typeAttribute);
		}
	}

	/**
	 * Turns the element into an image part. The image is converted to the cache format once per
	 * source name and later references reuse that file through renamedImages. When no converted
	 * file results, the element points at the cached placeholder icon. The offset attributes and
	 * the original file attribute are always removed at the end.
	 */
	private void convertImage(int index, Element element) {
		normalizeAttributes(index, element);

		element.setName(ArchiveConverter3.encodedStrings[3]);

		element.setAttribute(ArchiveConverter3.encodedStrings[15], CurvePoint.displayName);

		String targetFileName = null;

		Attribute fileAttribute = findImageAttribute(element);

		lookup: {
			if (fileAttribute != null) {
				final String sourceFileName = fileAttribute.getValue();

				// A source converted earlier in this run reuses its recorded target name, and no
				// file is read again.
				targetFileName = renamedImages.get(sourceFileName);

				if (targetFileName == null) {
					// Matching is against target names. This relies on remapImageRefs having
					// already rewritten the attribute to a target name.
					ArchiveEntry entry = findEntryByPath(sourceFileName);

					if (entry != null && !entry.isMissing()) {
						File imageDir = new File(workDir, ArchiveConverter3.encodedStrings[32]);
						File sourceFile = new File(imageDir, fileAttribute.getValue());

						try {
							// The path check throws for names that resolve outside imageDir. The
							// catch below then only logs, and the element gets the placeholder.
							if (!isInsideDirectory(imageDir, sourceFile)) {
								throw new IOException("Image file outside of " + imageDir + ": " + sourceFileName);
							}

							final BufferedImage sourceImage = ImageUtils.readImage(sourceFile);

							if (sourceImage != null) {
								final int xOffset = getIntAttribute(element, ArchiveConverter3.encodedStrings[308], 0);
								final int yOffset = getIntAttribute(element, ArchiveConverter3.encodedStrings[309], 0);

								final Point imageOffset = new Point(xOffset, yOffset);

								// The new file keeps the source's base name and takes the
								// extension given by CursorFill.INSTANCE.getExtension2().
								File targetFile = new File(imageDir, FileUtils.removeExtension(sourceFileName) + ""
										+ CursorFill.INSTANCE.getExtension2());

								if (!isInsideDirectory(imageDir, targetFile)) {
									throw new IOException("Image file outside of " + imageDir + ": " + sourceFileName);
								}

								CachedImage cachedImage = new CachedImage(sourceImage, imageOffset);

								cachedImage.setFile(targetFile);

								// If that file already exists, for example from a different source
								// that shares the base name, targetFileName stays null and the
								// placeholder is used.
								if (!targetFile.exists()) {
									cachedImage.save((Task) null);
									cachedImage.clearCache();

									// The image is saved, its cache cleared, then reloaded from
									// the file just written and cleared again. The CachedImage is
									// not used after this.
									cachedImage.loadFile(null, targetFile);

									cachedImage.clearCache();

									targetFileName = targetFile.getName();
									renamedImages.put(sourceFileName, targetFileName);

									imageEntries.remove(sourceFileName);
								}
							}
						} catch (Exception ex) {
							//
							// The image cannot be converted.
							//

							log.error(ArchiveConverter3.encodedStrings[307] + sourceFileName
								+ ArchiveConverter3.encodedStrings[314]);
						}

						// Without the flag, a known and present entry leaves the lookup block here
						// whether or not conversion succeeded. Only unknown or missing entries
						// reach the error log below.
						if (!ArchiveConverter2.interruptFlag) {
							break lookup;
						}
					}

					log.error(ArchiveConverter3.encodedStrings[312] + sourceFileName + ArchiveConverter3.encodedStrings[311]);
				}
			}
		}

		// fall back to the placeholder file name

		if (targetFileName == null) {
			String chosenTarget = "";

			if (fileAttribute != null) {
				chosenTarget = fileAttribute.getValue();
			}

			log.debug(ArchiveConverter3.encodedStrings[313] + chosenTarget);

			// Fallback for every case where no converted name was found, including an element with
			// no image attribute at all.
			targetFileName = ResourceCache.getInstance().getCachedIcon().getName();
		}

		element.setAttribute(ArchiveConverter3.encodedStrings[310], targetFileName);

		element.removeAttribute(ArchiveConverter3.encodedStrings[308]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[309]);
		element.removeAttribute(fileAttribute);
	}

	/**
	 * Turns the element into a filter part. It drops the namespaced file attribute, then renames
	 * the element and sets its id and its kind.
	 */
	private void convertFilter(int index, Element element) {
		element.removeAttribute(ArchiveConverter3.encodedStrings[48], Bundle.namespace);
		element.setName(ArchiveConverter3.encodedStrings[304]);
		element.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(index));
		element.setAttribute(ArchiveConverter3.encodedStrings[15], MessageLimit.description);
	}

	/**
	 * Convert a sound element.
	 *
	 * @param index index of sound element
	 * @param element the sound element
	 */
	private void convertSound(int index, Element element) {
		// The element is removed from its parent first. When it lacks a source child, a file
		// attribute or a track attribute, or the conversion fails, it disappears from the output
		// without any replacement.
		Element displayList = element.getParentElement();

		displayList.removeContent(element);

		Element sourceElement = element.getChild(ArchiveConverter3.encodedStrings[33]);

		if (null == sourceElement) return;

		Attribute fileAttribute = findImageAttribute(sourceElement);

		if (fileAttribute == null) return;

		Attribute trackAttribute = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[35]);

		if (null == trackAttribute) return;

		//
		// Reuse a sound if possible based on the file
		//

		String sourceFile = fileAttribute.getValue();
		// Sounds are cached by source file name, so repeated references reuse one converted file
		// and skip the conversion block.
		String targetFile = renamedSounds.get(sourceFile);

		if (targetFile == null) {
			AudioInputStream audioInputStream = null;
			AudioInputStream convertedInputStream = null;

			try {
				// Each format attribute is read without a null check. A missing one throws, and
				// the Throwable catch below turns that into a warning and a dropped sound.
				Attribute attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[37]);
				float sampleRate = attr.getFloatValue();
				attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[46]);
				int sampleSizeInBits = attr.getIntValue();
				attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[31]);
				int channelCount = attr.getIntValue();
				attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[26]);
				boolean signed = attr.getBooleanValue();
				attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[27]);
				boolean bigEndian = attr.getBooleanValue();

				attr = sourceElement.getAttribute(ArchiveConverter3.encodedStrings[35]);
				// The duration in milliseconds is turned into the length passed to the stream. For
				// example, 2000 ms at 44100 Hz and 16 bits gives 2 times 44100 times 2, which is
				// 176400; the channel count does not enter this figure.
				long sizeInBytes = (long) (attr.getLongValue() / 1000.0 * sampleRate * sampleSizeInBits / 8.0);

				AudioFormat waveFormat
					= new AudioFormat(sampleRate, sampleSizeInBits, channelCount, signed, bigEndian);

				// create audio input stream

				File imageDir = new File(workDir, ArchiveConverter3.encodedStrings[32]);
				File inputFile = new File(imageDir, sourceFile);

				// The path check throws for a name that resolves outside imageDir, which drops the
				// sound through the catch below.
				if (!isInsideDirectory(imageDir, inputFile)) {
					throw new IOException("Sound file outside of " + imageDir + ": " + sourceFile);
				}

				InputStream inputStream = new BufferedInputStream(new FileInputStream(inputFile));

				audioInputStream = new AudioInputStream(inputStream, waveFormat, sizeInBytes);

				// convert the sound to mp3, or to wave when no mp3 converter is available

				AudioFormat convertFormat = null;
				String extension = null;

				try {
					// Tries the MP3 converter first. Any exception from it, including failing to
					// find one, falls through to the wave converter below.
					QSoundConverter soundConverter = QSoundManager.getInstance().findConverter(QSoundMP3Converter.ENCODING);
					convertFormat
						= soundConverter.createConversionFormat(waveFormat, waveFormat
							.getChannels(), waveFormat.getSampleSizeInBits(), waveFormat.getSampleRate(), waveFormat
							.isBigEndian(), soundConverter.getEncoding());
					convertedInputStream
						= soundConverter.convertAudioStream(audioInputStream, waveFormat
							.getChannels(), waveFormat.getSampleSizeInBits(), waveFormat.getSampleRate(), waveFormat
							.isBigEndian(), soundConverter.getEncoding());
					extension = ArchiveConverter3.encodedStrings[30];
				} catch (Exception ex) {
					// The wave encoding is chosen by comparing the format's encoding with the wave
					// converter's unsigned encoding object. Anything that does not match uses the
					// signed encoding.
					log.debug(ArchiveConverter3.encodedStrings[41]);

					AudioFormat.Encoding convertEnding;

					if (waveFormat.getEncoding() == QSoundWaveConverter.UNSIGNED_ENCODING) {
						convertEnding = QSoundWaveConverter.UNSIGNED_ENCODING;
					} else {
						convertEnding = QSoundWaveConverter.SIGNED_ENCODING;
					}

					QSoundConverter soundConverter = QSoundManager.getInstance().findConverter(convertEnding);
					convertFormat
						= soundConverter.createConversionFormat(waveFormat, waveFormat
							.getChannels(), waveFormat.getSampleSizeInBits(), waveFormat.getSampleRate(), waveFormat
							.isBigEndian(), soundConverter.getEncoding());
					convertedInputStream
						= soundConverter.convertAudioStream(audioInputStream, waveFormat
							.getChannels(), waveFormat.getSampleSizeInBits(), waveFormat.getSampleRate(), waveFormat
							.isBigEndian(), soundConverter.getEncoding());
					extension = ArchiveConverter3.encodedStrings[29];
				}

				// save stream to file

				File targetAudioFile = new File(imageDir, entryIndex++ + "" + extension);
				log.info(ArchiveConverter3.encodedStrings[40] + sourceFile
					+ ArchiveConverter3.encodedStrings[34] + targetAudioFile.getName());

				// The file name is the next entryIndex value plus the chosen extension. Because
				// that counter continues past the numbers loadEntries used for resource ids, sound
				// files get numbers after all resource ids.
				QSoundUtilities.writeStreamToFile(convertedInputStream, convertFormat, targetAudioFile);

				StreamUtils.closeQuietly(audioInputStream);
				StreamUtils.closeQuietly(convertedInputStream);

				targetFile = targetAudioFile.getName();
				// The rename is recorded before the source is deleted, so later references to the
				// same source find the converted file even though the source file is gone.
				renamedSounds.put(sourceFile, targetFile);

				//
				// delete the source file
				//

				inputFile.delete();

				//
				// delete the file referenced by the second child
				//

				Element peakElement = element.getChild(ArchiveConverter3.encodedStrings[42]);

				// The file named by the peak child is deleted too, but only when it resolves
				// inside imageDir.
				if (peakElement != null) {
					Attribute peakAttribute = findImageAttribute(peakElement);

					if (peakAttribute != null) {
						String peakFile = peakAttribute.getValue();
						File targetPeakFile = new File(imageDir, peakFile);

						if (isInsideDirectory(imageDir, targetPeakFile)) {
							targetPeakFile.delete();
						}
					}
				}

			} catch (Throwable ex) {
				//
				// Log the error and drop the sound
				//

				log.warn(ArchiveConverter3.encodedStrings[45] + sourceFile, ex);
				// Any failure drops the sound. The finally block still closes both streams.
				return;
			} finally {
				StreamUtils.closeQuietly(audioInputStream);
				StreamUtils.closeQuietly(convertedInputStream);
			}
		}

		// Still null only on paths that never produced a converted file.
		if (targetFile == null) return;

		// create a sound element

		Element targetAudioElement = new Element(ArchiveConverter3.encodedStrings[28]);
		// The replacement element takes the index given to the original sound, a fixed kind, fixed
		// flags, the track attribute's value for the attribute at index 22, and the converted
		// file's name.
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(index));

		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[15], ArchiveConverter3.encodedStrings[28]);
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[39], Boolean.TRUE.toString());
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[25], Boolean.FALSE.toString());

		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[44], "");
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[22], trackAttribute.getValue());

		targetAudioElement.setAttribute("", "");
		targetAudioElement.setAttribute("", "");

		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[36], "");
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[43], "");

		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[38], "");
		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[24]);

		targetAudioElement.setAttribute(ArchiveConverter3.encodedStrings[14], targetFile);

		// Appended at the end of the original parent's content. The sound therefore moves after
		// its former siblings, and processElement's copied child list does not visit it.
		displayList.addContent(targetAudioElement);
	}

	/**
	 * Normalize the index, position and time attributes of an element.
	 *
	 * @param index element index
	 * @param element the element
	 */
	protected void normalizeAttributes(int index, Element element) {
		//
		// Update entry index
		//

		String entryIndexString = Integer.toString(index);
		// Every element converter calls this first, so the element's id is always the index handed
		// in.
		element.setAttribute(ArchiveConverter3.encodedStrings[23], entryIndexString);

		//
		// Split a point value into two coordinates
		//

		String anchorString = element.getAttributeValue(ArchiveConverter3.encodedStrings[82]);

		// A point attribute is parsed by parsePoint and replaced by two separate coordinate
		// attributes. Text that parsePoint does not accept gives 0 for both.
		if (anchorString != null) {
			Point anchorPoint = parsePoint(anchorString);
			element.removeAttribute(ArchiveConverter3.encodedStrings[82]);

			String anchorXString = Integer.toString(anchorPoint.x);
			element.setAttribute("", anchorXString);
			String anchorYString = Integer.toString(anchorPoint.y);
			element.setAttribute("", anchorYString);
		}

		//
		// Convert time attributes to integer milliseconds
		//

		String delayAttributeString = element.getAttributeValue(ArchiveConverter3.encodedStrings[81]);

		if (delayAttributeString != null) {
			// The time attribute is parsed to integer milliseconds and moved to the attribute at
			// index 22.
			int milliseconds = XmlUtils.parseMillis(delayAttributeString);

			element.removeAttribute(ArchiveConverter3.encodedStrings[81]);

			String millisecondsValueString = Integer.toString(milliseconds);
			element.setAttribute(ArchiveConverter3.encodedStrings[22], millisecondsValueString);
		}

		String xSide = element.getAttributeValue(ArchiveConverter3.encodedStrings[83]);

		if (xSide != null) {
			// The attribute at index 83 is also parsed with parseMillis and moved to the attribute
			// at index 44 as an integer string.
			int milliseconds = XmlUtils.parseMillis(xSide);

			element.removeAttribute(ArchiveConverter3.encodedStrings[83]);

			String millisecondsValueString = Integer.toString(milliseconds);
			element.setAttribute(ArchiveConverter3.encodedStrings[44], millisecondsValueString);
		}
	}

	/**
	 * Convert a page element.
	 *
	 * @param element the element
	 */
	protected void convertPage(Element element) {
		// Prepares a page before processElement visits its children. A background layer with the
		// matching mode is renamed and kept only if its image is a known, present resource;
		// otherwise it is removed. The page then has attributes renamed, its delay converted to
		// milliseconds, and the document's width and height copied onto it.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		element.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[7]);
		log.debug(ArchiveConverter3.encodedStrings[248] + element.getAttributeValue(ArchiveConverter3.encodedStrings[23]));

		Element layerElement = element.getChild(cacheFileI);

		if (layerElement != null) {
			String pageBackgroundMode = layerElement.getAttributeValue(ArchiveConverter3.encodedStrings[253]);

			if (pageBackgroundMode != null && pageBackgroundMode.equals(ArchiveConverter3.encodedStrings[254])) {
				// The layer is renamed before the image check. When the check fails, the renamed
				// layer is removed from the page anyway.
				layerElement.setName(cacheFileH);

				boolean imageAccepted = false;

				Attribute imageAttribute = findImageAttribute(layerElement);

				if (imageAttribute != null) {
					String imageFile = imageAttribute.getValue();

					if (imageFile != null) {
						ArchiveEntry entry = findEntryByPath(imageFile);

						//
						// Check for broken image file references
						//

						if (entry != null && !entry.isMissing()) {
							// The image attribute, whatever namespace it had, is replaced by a
							// plain attribute named cacheFileI that holds the same path.
							layerElement.removeAttribute(imageAttribute);
							layerElement.setAttribute(cacheFileI, imageFile);
							layerElement.removeAttribute(ArchiveConverter3.encodedStrings[253]);

							String anchorString = layerElement.getAttributeValue(ArchiveConverter3.encodedStrings[82]);

							// The alignment value stored under cacheFileJ is chosen from the
							// anchor: the value at index 161 when there is no anchor, otherwise
							// the value tied to whichever of two prefixes the anchor text starts
							// with. When neither prefix matches, no alignment is set.
							anchor: {
								if (anchorString == null) {
									layerElement.setAttribute(cacheFileJ, ArchiveConverter3.encodedStrings[161]);

									if (!speedHackActive) break anchor;
								}

								if (anchorString.startsWith(ArchiveConverter3.encodedStrings[69])) {
									layerElement.setAttribute(cacheFileJ, ArchiveConverter3.encodedStrings[250]);

									if (!speedHackActive) break anchor;
								}

								if (anchorString.startsWith(ArchiveConverter3.encodedStrings[247])) {
									layerElement.setAttribute(cacheFileJ, ArchiveConverter3.encodedStrings[246]);
								}
							}

							if (anchorString != null) {
								Point anchorPoint = parsePoint(anchorString);
								layerElement.setAttribute("", Integer.toString(anchorPoint.x));
								layerElement.setAttribute("", Integer.toString(anchorPoint.y));
							}

							layerElement.removeAttribute(ArchiveConverter3.encodedStrings[82]);

							// The accepted layer takes the next id from the shared counter.
							layerElement.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(elementIndex++));

							imageAccepted = true;
						}
					}
				}

				if (!imageAccepted) {
					element.removeContent(layerElement);
				}
			}
		}

		Attribute fontAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[252]);

		if (fontAttribute != null) {
			fontAttribute.setName(ArchiveConverter3.encodedStrings[72]);
		}

		Attribute tintAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[249]);

		if (tintAttribute != null) {
			tintAttribute.setName(ArchiveConverter3.encodedStrings[39]);
		}

		// convert milliseconds

		String delayAttributeString = element.getAttributeValue(ArchiveConverter3.encodedStrings[81]);

		// A delay given on the page is parsed to integer milliseconds and moved to the attribute
		// at index 22.
		if (delayAttributeString != null) {
			int milliseconds = XmlUtils.parseMillis(delayAttributeString);

			element.removeAttribute(ArchiveConverter3.encodedStrings[81]);

			String millisecondsValueString = Integer.toString(milliseconds);
			element.setAttribute(ArchiveConverter3.encodedStrings[22], millisecondsValueString);
		}

		element.removeAttribute(ArchiveConverter3.encodedStrings[81]);

		element.removeAttribute(ArchiveConverter3.encodedStrings[251]);

		element.setAttribute("", "");
		element.setAttribute("", "");

		// copy the size from the grandparent element

		Element documentElement = element.getParentElement().getParentElement();

		// The grandparent of a page is the top-level element, which received the document's width
		// and height in transformDocument. This step therefore assumes the page sits directly
		// under the old root; a page with no grandparent would throw here.
		element.setAttribute(ArchiveConverter3.encodedStrings[36], documentElement.getAttributeValue(
				ArchiveConverter3.encodedStrings[36]));

		element.setAttribute(ArchiveConverter3.encodedStrings[43], documentElement.getAttributeValue(
				ArchiveConverter3.encodedStrings[43]));
	}

	/**
	 * Convert a frame element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertFrame(int index, Element element) {
		// Shared by groups, scales and polygons. It normalizes the element, renames its font, font
		// scale and strike attributes, and attaches a link built from the element's first
		// cross-reference child.
		normalizeAttributes(index, element);

		Attribute fontAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[252]);

		if (fontAttribute != null) {
			fontAttribute.setName(ArchiveConverter3.encodedStrings[72]);
		}

		Attribute fontScaleAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[279]);

		if (fontScaleAttribute != null) {
			fontScaleAttribute.setName(ArchiveConverter3.encodedStrings[73]);
		}

		Attribute strikeMacroAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[278]);

		if (strikeMacroAttribute != null) {
			strikeMacroAttribute.setName(ArchiveConverter3.encodedStrings[80]);
		}

		Attribute highlightHeightAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[280]);

		// A highlight attribute is renamed when present. Without one, but with a strike attribute,
		// an empty highlight attribute is added in its place.
		highlight: {
			if (highlightHeightAttribute != null) {
				highlightHeightAttribute.setName(ArchiveConverter3.encodedStrings[74]);

				if (!ArchiveConverter2.interruptFlag) {
					break highlight;
				}
			}

			if (strikeMacroAttribute != null) {
				element.setAttribute(ArchiveConverter3.encodedStrings[74], "");
			}
		}

		element.removeAttribute(ArchiveConverter3.encodedStrings[277]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[281]);

		// createLink removes the cross-reference child it uses. The new link sits inside a fresh
		// links child, and nothing is added when there is no cross-reference.
		Element newLinkElement = createLink(element, element.getParentElement());

		if (newLinkElement != null) {
			Element linksElement = new Element(ArchiveConverter3.encodedStrings[237]);
			element.addContent(linksElement);

			linksElement.addContent(newLinkElement);
		}
	}

	/**
	 * Convert a group element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertGroup(int index, Element element) {
		// Renamed before convertFrame runs, so the element is already under its new name during
		// that call.
		element.setName(ArchiveConverter3.encodedStrings[55]);
		convertFrame(index, element);
	}

	/**
	 * Convert a scale element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertScale(int index, Element element) {
		// Runs the common frame conversion, then turns the column and row counts into width and
		// height by doubling them. A count of 7.5 gives 15. An unparseable count is logged and the
		// default of 10 gives 20.
		convertFrame(index, element);

		Attribute widthAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[268]);

		if (widthAttribute != null) {
			widthAttribute.setName(ArchiveConverter3.encodedStrings[36]);

			// default of 10 when the value cannot be parsed

			float cellCount = 10.0f;

			try {
				cellCount = Float.parseFloat(widthAttribute.getValue());
			} catch (NumberFormatException ex) {
				log.error(ArchiveConverter3.encodedStrings[269] + widthAttribute.getValue());
			}

			widthAttribute.setValue(Integer.toString((int) (cellCount * 2.0f)));
		}

		Attribute heightAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[270]);

		if (heightAttribute != null) {
			heightAttribute.setName(ArchiveConverter3.encodedStrings[43]);

			// default of 10 when the value cannot be parsed

			float cellCount = 10.0f;

			try {
				cellCount = Float.parseFloat(heightAttribute.getValue());
			} catch (NumberFormatException ex) {
				log.error(ArchiveConverter3.encodedStrings[267] + heightAttribute.getValue());
			}

			heightAttribute.setValue(Integer.toString((int) (cellCount * 2.0f)));
		}
	}

	/**
	 * Convert a polygon element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertPolygon(int index, Element element) {
		// Runs the common frame conversion and then sets width and height to the bounding box of
		// the point list. Points (0,0), (30,10) and (10,40) give width 30 and height 40. An empty
		// point list gives 0 and 0.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		convertFrame(index, element);

		// size the element to the bounds of its point list

		String pointsString = element.getAttributeValue(ArchiveConverter3.encodedStrings[47]);

		if (pointsString != null) {
			Collection pointList = XmlUtils.parsePoints(pointsString);

			if (pointList != null) {
				// The coordinates are truncated to int before the box is measured.
				int[] pointX = new int[pointList.size()];
				int[] pointY = new int[pointList.size()];
				int nodeIndex = 0;

				for (Object pointObject : pointList) {
					Point2D currentPoint = (Point2D) pointObject;
					pointX[nodeIndex] = (int) currentPoint.getX();
					pointY[nodeIndex] = (int) currentPoint.getY();
					nodeIndex++;

					if (speedHackActive) {
						return;
					}

					if (speedHackActive) {
						break;
					}
				}

				Polygon outlinePolygon = new Polygon(pointX, pointY, pointList.size());
				Rectangle outlineRectangle = outlinePolygon.getBounds();

				String outlineWidthString = Integer.toString(outlineRectangle.width);
				element.setAttribute(ArchiveConverter3.encodedStrings[36], outlineWidthString);
				String outlineHeightString = Integer.toString(outlineRectangle.height);
				element.setAttribute(ArchiveConverter3.encodedStrings[43], outlineHeightString);
			}
		}
	}

	/**
	 * A layer whose image is not a known, present resource is removed from its parent and not
	 * converted any further. Otherwise its image attribute becomes a plain attribute named
	 * cacheFileI. The element is then normalized, its font scale attribute renamed, and a link
	 * attached from its first cross-reference child.
	 */
	protected void convertLayer(int index, Element element) {
		boolean imageAccepted = false;
		String imageFile = null;

		Attribute imageAttribute = findImageAttribute(element);

		if (imageAttribute != null) {
			imageFile = imageAttribute.getValue();

			if (imageFile != null) {
				ArchiveEntry entry = findEntryByPath(imageFile);

				// check for broken image file references

				if (entry != null && !entry.isMissing()) {
					imageAccepted = true;
				}
			}
		}

		if (!imageAccepted) {
			log.debug(ArchiveConverter3.encodedStrings[296] + imageFile
				+ ArchiveConverter3.encodedStrings[297]);

			// Removing the layer while processElement loops over its parent is possible only
			// because that loop runs over a copy of the children.
			element.getParent().removeContent(element);
			return;
		}

		element.removeAttribute(imageAttribute);
		element.setAttribute(cacheFileI, imageFile);

		// convert the layer

		normalizeAttributes(index, element);

		Attribute fontScaleAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[279]);

		if (fontScaleAttribute != null) {
			fontScaleAttribute.setName(ArchiveConverter3.encodedStrings[73]);
		}

		Element newLinkElement = createLink(element, element.getParentElement());

		if (newLinkElement != null) {
			Element linksElement = new Element(ArchiveConverter3.encodedStrings[237]);
			element.addContent(linksElement);

			linksElement.addContent(newLinkElement);
		}
	}

	/**
	 * Turns the element into a text part. The macro, link and frame style attributes choose a kind
	 * number and a bounds adjustment. The embedded rich text is then rewritten by
	 * rewriteCdataText, and direct children of a page are adjusted from that page's TagInfo.
	 * prepareFrame sets the three style attributes before calling this, to steer the choice.
	 */
	protected void convertText(int index, Element element) {
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		boolean usePlaceholderImage = false;
		boolean allowSpecialFrames = false;

		normalizeAttributes(index, element);

		element.setName(ArchiveConverter3.encodedStrings[19]);

		Attribute fontAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[252]);

		if (fontAttribute != null) {
			fontAttribute.setName(ArchiveConverter3.encodedStrings[72]);
		}

		String macroModeValue = element.getAttributeValue(ArchiveConverter3.encodedStrings[228]);
		String linkTypeValue = element.getAttributeValue(ArchiveConverter3.encodedStrings[230]);
		String frameStyleValue = element.getAttributeValue(ArchiveConverter3.encodedStrings[231]);

		// Kind 0 with the frame style name at index 287 is the outcome when no macro case below
		// matches.
		int transitionStyle = 0;
		String frameStyleName = ArchiveConverter3.encodedStrings[287];

		modeCheck: {
			if (macroModeValue == null) {
				transitionStyle = 0;

				if (!speedHackActive) break modeCheck;
			}

			// One macro value gives kind 1 with a trim of 2, 2, 1, 1. It also marks the text for
			// the placeholder look used in the page step at the end.
			if (macroModeValue.equals(ArchiveConverter3.encodedStrings[283])) {
				transitionStyle = 1;
				adjustBounds(element, 2, 2, 1, 1);
				frameStyleName = ArchiveConverter3.encodedStrings[283];
				usePlaceholderImage = true;

				if (!speedHackActive) break modeCheck;
			}

			// The other macro value chooses the kind from the frame style. Every frame style gets
			// the frame style name at index 233 and allows the special frames used in the page
			// step, even a style that matches no case and so stays at kind 0.
			if (macroModeValue.equals(ArchiveConverter3.encodedStrings[233])) {
				styleCheck: {
					// A missing frame style gives kind 11 and widens the text by 5 in width and
					// height, because negative trims grow it.
					if (frameStyleValue == null) {
						transitionStyle = 11;
						adjustBounds(element, 0, 0, -5, -5);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[285])) {
						transitionStyle = 4;
						adjustBounds(element, 2, 2, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[295])) {
						transitionStyle = 5;
						adjustBounds(element, 3, 2, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[286])) {
						transitionStyle = 2;
						adjustBounds(element, 2, 2, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[291])) {
						transitionStyle = 3;
						adjustBounds(element, 2, 2, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[294])) {
						transitionStyle = 6;
						adjustBounds(element, 2, 1, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[282])) {
						transitionStyle = 7;
						adjustBounds(element, 2, 0, 1, 1);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[290])) {
						transitionStyle = 8;
						adjustBounds(element, 2, 2, 1, 2);

						if (!speedHackActive) break styleCheck;
					}

					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[289])) {
						transitionStyle = 9;
						adjustBounds(element, 2, 2, 1, 2);

						if (!speedHackActive) break styleCheck;
					}

					// For the frame style at index 161, a missing link type or the one at index
					// 288 gives kind 10. Any other link type gives kind 11, with a large trim when
					// the parent is a page and the 5-unit widening otherwise.
					if (frameStyleValue.equals(ArchiveConverter3.encodedStrings[161])) {
						if (linkTypeValue == null || linkTypeValue.equals(ArchiveConverter3.encodedStrings[288])) {
							transitionStyle = 10;
							adjustBounds(element, 2, 2, 1, 1);

							if (!speedHackActive) break styleCheck;
						}

						transitionStyle = 11;

						if (element.getParentElement().getName().equals(ArchiveConverter3.encodedStrings[7])) {
							adjustBounds(element, 12, 11, 15, 8);

							if (speedHackActive) {
								adjustBounds(element, 0, 0, -5, -5);
							}
						} else {
							adjustBounds(element, 0, 0, -5, -5);
						}
					}
				}

				frameStyleName = ArchiveConverter3.encodedStrings[233];
				allowSpecialFrames = true;
			}
		}

		// Kind 0 gets its own trim of 5, 5, 6, 6 and the value at index 284 for the attribute at
		// index 20. Every other kind gets the value at index 21 there. With the flag set, kind 0
		// also ends with the index 21 value.
		if (transitionStyle == 0) {
			adjustBounds(element, 5, 5, 6, 6);

			element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[284]);

			if (speedHackActive) {
				element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[21]);
			}
		} else {
			element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[21]);
		}

		// The chosen kind number is stored as the name TextViewlet.getKindName gives for it.
		element.setAttribute(ArchiveConverter3.encodedStrings[189], TextViewlet.getKindName(transitionStyle));
		element.setAttribute(ArchiveConverter3.encodedStrings[38], frameStyleName);

		element.setAttribute(ArchiveConverter3.encodedStrings[292], cacheFileD);

		// Kind 1 loses the child named at index 293.
		if (transitionStyle == 1) {
			element.removeChild(ArchiveConverter3.encodedStrings[293]);
		}

		// remove the consumed attributes

		element.removeAttribute(ArchiveConverter3.encodedStrings[228]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[230]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[231]);

		element.removeAttribute(ArchiveConverter3.encodedStrings[278]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[280]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[277]);
		element.removeAttribute(ArchiveConverter3.encodedStrings[281]);

		// embedded text fixups

		rewriteCdataText(element);

		// A text element that has been detached, as wrapContent does, has no parent, so the page
		// step below is skipped for it.
		Element parent = element.getParentElement();

		if (parent != null) {
			//
			// Only text elements that are direct children of a page
			// are adjusted from the page entry.
			//

			if (parent.getName().equals(ArchiveConverter3.encodedStrings[7])) {
				// Only direct children of a page get this step. The page's TagInfo is found
				// through the id that collectPages wrote.
				final String id = parent.getAttributeValue(ArchiveConverter3.encodedStrings[23]);
				TagInfo pageEntry = findPageById(id);

				if (pageEntry != null && pageEntry.hasChildren()) {
					element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(0));
					element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[284]);

					// When the page entry's index is below its depth, special frames that have a
					// ref take that index for the attribute at index 44 and the method returns.
					// Otherwise placeholder-style text on a page with a body gets the value at
					// index 16 for the attribute at index 20.
					if (pageEntry.getIndex() < pageEntry.getDepth()) {
						if (allowSpecialFrames && pageEntry.hasRef()) {
							element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(pageEntry
								.getIndex()));

							if (!speedHackActive) {
								return;
							}
						}

						if (usePlaceholderImage && pageEntry.hasBody()) {
							element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[16]);
						}
					}
				}
			}
		}
	}

	/**
	 * Rewrite the links found in the first CDATA block of an element.
	 *
	 * @param element the element
	 */
	private void rewriteCdataText(Element element) {
		// Rewrites only the first CDATA child of the element. Two readers walk the text side by
		// side: a tag tokenizer and a regex matcher. Each opening token with an empty tag name is
		// paired with the next regex match. Tokens that carry a page, sound or other macro become
		// a cross-reference child plus replacement text that refers to that child's id; other
		// matches are replaced by their first group. The CDATA node is replaced only when at least
		// one match was found.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		String embeddedText = null;

		List children = element.getContent();

		if (children == null) {
			return;
		}

		int containerIndex = -1;

		// containerIndex ends up as the position of the first CDATA node. The later set call needs
		// it to replace that node in the live content list.
		for (Object o : children) {
			containerIndex++;

			Object child = o;

			if (child instanceof CDATA) {
				//
				// Use the text of the first CDATA child.
				//
				embeddedText = ((CDATA) child).getText();

				break;
			}
		}

		// No CDATA child, or empty CDATA text, leaves the element unchanged.
		if (embeddedText == null) return;
		if (embeddedText.equals("")) return;

		Matcher inputMatcher = Pattern.compile(ArchiveConverter3.encodedStrings[238]).matcher(embeddedText);
		StringBuffer outputBuffer = new StringBuffer();

		StringReader cdataReader = new StringReader(embeddedText);

		boolean unmatchedLinksPresent = false;

		try {
			TagParser currentToken;

			do {
				currentToken = TokenReader.nextToken(new StringBuffer(), cdataReader);

				if (currentToken != null) {
					final String prefix = currentToken.getTagName();

					if (prefix.equals("")) {
						if (!currentToken.isClosing()) {
							final String macroModeAttr = currentToken
								.getAttribute(ArchiveConverter3.encodedStrings[189]);
							final String hrefAttr = currentToken.getAttribute(ArchiveConverter3.encodedStrings[48]);
							final String moveAttr = currentToken.getAttribute(ArchiveConverter3.encodedStrings[242]);
							final String styleAttr = currentToken.getAttribute(ArchiveConverter3.encodedStrings[234]);

							// The matcher advances once per qualifying token. This keeps the
							// matches paired with tokens in document order; adding or skipping a
							// find call would shift every replacement that follows.
							boolean matched = inputMatcher.find();

							if (matched) {
								unmatchedLinksPresent = true;
							}

							String linkType = null;

							// A token that has the move value but no macro attribute is skipped
							// without a replacement, and its match is copied as-is when appendTail
							// runs.
							if (moveAttr.equals(ArchiveConverter3.encodedStrings[87])) {
								if (macroModeAttr == null) continue;

								boolean currentPage = true;

								if (macroModeAttr.equals(ArchiveConverter3.encodedStrings[241])) {
									linkType = ArchiveConverter3.encodedStrings[129];
								} else if (macroModeAttr.equals(ArchiveConverter3.encodedStrings[159])) {
									linkType = ArchiveConverter3.encodedStrings[122];
								} else if (macroModeAttr.equals(ArchiveConverter3.encodedStrings[7])) {
									linkType = ArchiveConverter3.encodedStrings[118];
									currentPage = false;
								}

								// The page link type clears currentPage, so buildLink reads the
								// href as a 1-based page number. The other types pass it through
								// unchanged.
								Element newLinkElement = buildLink(element.getParentElement(), currentPage,
										linkType, hrefAttr, styleAttr);

								if (newLinkElement != null) {
									// The replacement text embeds the current elementIndex, and
									// the cross-reference child below takes that same value before
									// the counter moves on. Text and element therefore refer to
									// one id.
									inputMatcher.appendReplacement(outputBuffer, ArchiveConverter3.encodedStrings[235]
										+ elementIndex
										+ ArchiveConverter3.encodedStrings[240]
										+ inputMatcher.group(1)
										+ ArchiveConverter3.encodedStrings[239]);

									Element crossReferenceElement = new Element(ArchiveConverter3.encodedStrings[236]);

									crossReferenceElement.setAttribute(ArchiveConverter3.encodedStrings[23], Integer
										.toString(elementIndex++));

									element.addContent(crossReferenceElement);

									Element linksElement = new Element(ArchiveConverter3.encodedStrings[237]);

									crossReferenceElement.addContent(linksElement);

									linksElement.addContent(newLinkElement);
								}

								if (!speedHackActive) continue;
							}

							// A match that yields no link element keeps only its first group.
							inputMatcher.appendReplacement(outputBuffer, inputMatcher.group(1));
						}
					}
				}
			} while (currentToken != null);

			// appendTail copies the text after the last match, and the rebuilt text replaces the
			// original CDATA node in place.
			if (unmatchedLinksPresent) {
				inputMatcher.appendTail(outputBuffer);

				children.set(containerIndex, new CDATA(outputBuffer.toString()));
			}
		} catch (IOException ex) {
			// Tokenizer read errors go to ExceptionReporter and the CDATA is left unchanged.
			ExceptionReporter.getInstance().report(ex);
		}
	}

	/**
	 * Shift an element's position and shrink its size.
	 *
	 * @param element the element
	 * @param topCharsTrimmed amount added to the second coordinate and removed from the height
	 * @param leftCharsTrimmed amount added to the first coordinate and removed from the width
	 * @param widthCharsTrimmed amount removed from the height
	 * @param heightCharsTrimmed amount removed from the width
	 */
	protected void adjustBounds(Element element, int topCharsTrimmed,
			int leftCharsTrimmed,
			int widthCharsTrimmed,
			int heightCharsTrimmed) {
		// Reads the position and size, treating missing or non-integer values as 0. It then shifts
		// the position and shrinks the size as the javadoc describes. With width 100, height 40
		// and a trim of 2, 2, 1, 1, the result is width 97 and height 37 with both coordinates
		// moved by 2; negative amounts grow the element.
		int topScaled = getIntAttribute(element, "", 0);
		int leftScaled = getIntAttribute(element, "", 0);
		int widthScaled = getIntAttribute(element, ArchiveConverter3.encodedStrings[36], 0);
		int heightScaled = getIntAttribute(element, ArchiveConverter3.encodedStrings[43], 0);

		// The first coordinate grows by the left amount and the second by the top amount, in the
		// same pairing the javadoc gives.
		topScaled += leftCharsTrimmed;
		leftScaled += topCharsTrimmed;
		widthScaled -= (leftCharsTrimmed + heightCharsTrimmed);
		heightScaled -= (topCharsTrimmed + widthCharsTrimmed);

		element.setAttribute("", Integer.toString(topScaled));
		element.setAttribute("", Integer.toString(leftScaled));

		element.setAttribute(ArchiveConverter3.encodedStrings[36], Integer.toString(widthScaled));
		element.setAttribute(ArchiveConverter3.encodedStrings[43], Integer.toString(heightScaled));
	}

	/**
	 * Shared base for sequence, sound reference, timeline and table elements. It normalizes the
	 * element, adds a backdrop child, places the element in time from its page's TagInfo, and
	 * replaces any chain child and any selection child with ordering elements. These hold timing
	 * entries and links for the frames that prepareFrame converts.
	 */
	protected void convertTimedNode(int index, Element element) {
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		normalizeAttributes(index, element);

		element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[85]);

		Attribute backgroundImageAttribute = element
			.getAttribute(ArchiveConverter3.encodedStrings[98]);

		if (backgroundImageAttribute != null) {
			backgroundImageAttribute.setName(ArchiveConverter3.encodedStrings[91]);
		}

		Attribute pointsAttribute = element
			.getAttribute(ArchiveConverter3.encodedStrings[96]);

		if (pointsAttribute != null) {
			pointsAttribute.setName(ArchiveConverter3.encodedStrings[47]);
		}

		// Every timed node gets the fixed value at index 87 for the attribute at index 39.
		element.setAttribute(ArchiveConverter3.encodedStrings[39], ArchiveConverter3.encodedStrings[87]);

		// convert milliseconds

		String parameters3 = element
			.getAttributeValue(ArchiveConverter3.encodedStrings[89]);

		// A time attribute is parsed to integer milliseconds and moved to the attribute at index
		// 22.
		if (parameters3 != null) {
			int milliseconds = XmlUtils.parseMillis(parameters3);
			element.removeAttribute(ArchiveConverter3.encodedStrings[89]);

			String millisecondsValueString = Integer.toString(milliseconds);
			element.setAttribute(ArchiveConverter3.encodedStrings[22], millisecondsValueString);
		}

		Element backdropElement = new Element(ArchiveConverter3.encodedStrings[97]);
		element.addContent(backdropElement);

		// only logs when the value is not an integer

		try {
			// The value is parsed only to log it when it is not an integer. This step requires the
			// background attribute to be present, because the catch block reads its value as well.
			backgroundImageAttribute.getIntValue();
		} catch (Exception ex) {
			log
				.error(ArchiveConverter3.encodedStrings[93] + backgroundImageAttribute
					.getValue(), ex);
		}

		Element parentElement = element.getParentElement();
		// The parent is expected to be a page. Its id finds the TagInfo from collectPages, and the
		// parent's own attribute at index 22 is reset to 0 in the next step.
		TagInfo pageEntry = findPageById(parentElement.getAttributeValue(ArchiveConverter3.encodedStrings[23]));

		parentElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(0));

		if (pageEntry != null) {
			// When the page has a body and a ref and its index is below its depth, the larger of
			// index and total is used. Otherwise the total is used; with the flag set the total is
			// used as well.
			if (pageEntry.hasBody() && pageEntry
				.hasRef() && pageEntry.getIndex() < pageEntry.getDepth()) {
				element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(Math.max(pageEntry
					.getIndex(), pageEntry.getTotal())));

				if (speedHackActive) {
					element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(pageEntry.getTotal()));
				}
			} else {
				element.setAttribute(ArchiveConverter3.encodedStrings[44], Integer.toString(pageEntry.getTotal()));
			}
		}

		Element chainElement = element
			.getChild(ArchiveConverter3.encodedStrings[92]);

		if (chainElement != null) {
			Element targetOrdering = new Element(ArchiveConverter3.encodedStrings[86]);
			// The chain child's text or layer is converted as a frame. A text frame goes into the
			// backdrop, and any other frame goes onto the page itself.
			Element phantomFrame = prepareFrame(chainElement);

			if (phantomFrame != null) {
				phantomFrame.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[94]);
				chainElement.removeContent(phantomFrame);

				String name = phantomFrame.getName();

				// convertText renames text to this name, so this test tells a converted text frame
				// from a layer.
				if (name.equals(ArchiveConverter3.encodedStrings[19])) {
					phantomFrame.setAttribute(ArchiveConverter3.encodedStrings[15], PageLayout.headerKey);
					backdropElement.addContent(phantomFrame);

					if (speedHackActive) {
						parentElement.addContent(phantomFrame);
					}
				} else {
					parentElement.addContent(phantomFrame);
				}

				// The ordering receives a timing entry for the frame and, when the chain has a
				// cross-reference child, a link built from it.
				targetOrdering.addContent(buildTimingElement(phantomFrame));
			}

			Element autoLinkElement = createLink(chainElement, parentElement);

			if (autoLinkElement != null) {
				targetOrdering.addContent(autoLinkElement);
			}

			element.removeContent(chainElement);

			element.addContent(targetOrdering);
		}

		Element selectionElement = element
			.getChild(ArchiveConverter3.encodedStrings[90]);

		if (selectionElement != null) {
			Element selectedOrdering = new Element(ArchiveConverter3.encodedStrings[95]);
			Element unselectedOrdering = new Element(ArchiveConverter3.encodedStrings[88]);
			Element todoOrdering = new Element(ArchiveConverter3.encodedStrings[99]);

			Element selectedFrame = prepareFrame(selectionElement);

			if (selectedFrame != null) {
				selectedFrame.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[84]);

				selectedFrame.setAttribute(ArchiveConverter3.encodedStrings[15], PageLayout.footerKey);
				selectionElement.removeContent(selectedFrame);

				backdropElement.addContent(selectedFrame);

				// buildTimingElement returns a new element on each call, so each of the three
				// orderings gets its own copy of the selected frame's timing entry.
				selectedOrdering.addContent(buildTimingElement(selectedFrame));
				unselectedOrdering.addContent(buildTimingElement(selectedFrame));
				todoOrdering.addContent(buildTimingElement(selectedFrame));
			}

			// createLink removes the cross-reference child it uses. These two calls therefore take
			// the first and then the next cross-reference child; with only one, the last ordering
			// gets no link.
			Element selectedLink = createLink(selectionElement, parentElement);

			if (selectedLink != null) {
				unselectedOrdering.addContent(selectedLink);
			}

			Element deselectedLink = createLink(selectionElement, parentElement);

			if (deselectedLink != null) {
				todoOrdering.addContent(deselectedLink);
			}

			element.removeContent(selectionElement);

			element.addContent(selectedOrdering);
			element.addContent(unselectedOrdering);
			element.addContent(todoOrdering);
		}
	}

	/**
	 * Convert the text or layer child of an element.
	 *
	 * @param frameElement the parent element
	 * @return the converted child, or null
	 */
	protected Element prepareFrame(Element frameElement) {
		// Converts a frame's text child, after setting the three attributes that steer
		// convertText's kind choice, or else its layer child. Either result is then marked with
		// two fixed values. A layer that convertLayer drops for a missing image is still returned,
		// detached from frameElement.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		Element stackFrame = frameElement.getChild(ArchiveConverter3.encodedStrings[12]);

		if (stackFrame != null) {
			stackFrame.setAttribute(ArchiveConverter3.encodedStrings[228], ArchiveConverter3.encodedStrings[233]);
			stackFrame.setAttribute(ArchiveConverter3.encodedStrings[230], ArchiveConverter3.encodedStrings[232]);
			stackFrame.setAttribute(ArchiveConverter3.encodedStrings[231], ArchiveConverter3.encodedStrings[161]);
			convertText(elementIndex++, stackFrame);
		}

		// The layer is tried only when there is no text child, or in every case when the flag is
		// set.
		if (stackFrame == null || speedHackActive) {
			stackFrame = frameElement.getChild(cacheFileI);

			if (stackFrame != null) {
				convertLayer(elementIndex++, stackFrame);
			}
		}

		if (stackFrame != null) {
			stackFrame.setAttribute(ArchiveConverter3.encodedStrings[39], ArchiveConverter3.encodedStrings[87]);
			stackFrame.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[229]);
		}

		return stackFrame;
	}

	/**
	 * Builds a timing entry that points at the frame's id. Text frames keep their own time from
	 * the attribute at index 22, with 0 when missing. Any other frame gets a fixed 2000 and a
	 * different mode value; with the flag set, text frames get those values too.
	 */
	protected Element buildTimingElement(Element phantomFrame) {
		String indexAttribute = phantomFrame.getAttributeValue(ArchiveConverter3.encodedStrings[23]);
		int timingAttribute = getIntAttribute(phantomFrame, ArchiveConverter3.encodedStrings[22], 0);

		Element placeholderElement = new Element(ArchiveConverter3.encodedStrings[18]);
		placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[17], indexAttribute);

		if (phantomFrame.getName().equals(ArchiveConverter3.encodedStrings[19])) {
			placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[21]);
			placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(timingAttribute));

			if (ArchiveConverter2.interruptFlag) {
				placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[16]);
				placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(2000));
			}
		} else {
			placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[16]);
			placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[22], Integer.toString(2000));
		}

		return placeholderElement;
	}

	/**
	 * Builds a link from the first cross-reference child and removes that child, so repeated calls
	 * consume cross-references one at a time. An explicit link type on the element wins; otherwise
	 * the type is derived from the cross-reference's target attribute. The page target clears
	 * currentPage. No cross-reference gives null.
	 */
	protected Element createLink(Element linkableElement, Element container) {
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		Element crossReferenceElement = linkableElement.getChild(ArchiveConverter3.encodedStrings[236]);

		if (crossReferenceElement == null) {
			return null;
		}

		linkableElement.removeContent(crossReferenceElement);

		boolean currentPage = true;
		// When the element carries its own link type value, the cross-reference's target attribute
		// is not consulted.
		String cursorValue = linkableElement.getAttributeValue(ArchiveConverter3.encodedStrings[319]);

		if (cursorValue == null) {
			String targetValue = crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[189]);

			if (targetValue != null) {
				if (targetValue.equals(ArchiveConverter3.encodedStrings[241])) {
					cursorValue = ArchiveConverter3.encodedStrings[129];

					if (!speedHackActive) {
						return buildLink(container, currentPage, cursorValue,
								crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[48], Bundle.namespace),
								crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[234]));
					}
				}

				if (targetValue.equals(ArchiveConverter3.encodedStrings[159])) {
					cursorValue = ArchiveConverter3.encodedStrings[122];

					if (!speedHackActive) {
						return buildLink(container, currentPage, cursorValue,
								crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[48], Bundle.namespace),
								crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[234]));
					}
				}

				if (targetValue.equals(ArchiveConverter3.encodedStrings[7])) {
					cursorValue = ArchiveConverter3.encodedStrings[118];
					currentPage = false;
				}
			}
		}

		return buildLink(container, currentPage, cursorValue,
				crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[48], Bundle.namespace),
				crossReferenceElement.getAttributeValue(ArchiveConverter3.encodedStrings[234]));
	}

	/**
	 * Turns a link type and its values into one link element, or null. The page type reads
	 * urlValue as a page number and links to the id of the page at that position among the pages
	 * under container's parent. Other types copy urlValue, blankValue or a trimmed file name onto
	 * fixed element names, and an unknown or null type gives null.
	 */
	private Element buildLink(Element container, boolean currentPage, String pageOffset, String urlValue, String blankValue) {
		if (pageOffset != null) {
			if (pageOffset.equals(ArchiveConverter3.encodedStrings[123])) {
				return new Element(ArchiveConverter3.encodedStrings[121]);
			} else if (pageOffset.equals(ArchiveConverter3.encodedStrings[124])) {
				Element linkElement = new Element(ArchiveConverter3.encodedStrings[125]);
				linkElement.setAttribute(ArchiveConverter3.encodedStrings[114], urlValue);
				return linkElement;
			} else if (pageOffset.equals(ArchiveConverter3.encodedStrings[118])) {
				try {
					Element pageLinkElement = new Element(ArchiveConverter3.encodedStrings[111]);
					int pageIndex = Integer.parseInt(urlValue);
					// A number taken from the text is 1-based and is lowered by one. For example
					// "3" with currentPage false selects the third page, at position 2.
					if (!currentPage) --pageIndex;

					// link to the id of the page at that position

					Element archiveElement = container.getParentElement();
					List children = archiveElement.getChildren(ArchiveConverter3.encodedStrings[7]);

					// A position past the end gives null. A negative position, as from "0" with
					// currentPage false, passes this check, but get throws, and the catch returns
					// null.
					if (children != null && pageIndex < children.size()) {
						Object o = children.get(pageIndex);
						Element element = (Element) o;
						String pageID = element.getAttributeValue(ArchiveConverter3.encodedStrings[23]);

						pageLinkElement.setAttribute(ArchiveConverter3.encodedStrings[113], pageID);
					} else {
						return null;
					}

					return pageLinkElement;
				} catch (Exception ex) {
					// A non-numeric page value also ends here. Without the flag the result is
					// null; with it, the remaining type checks below run.
					log.warn(ArchiveConverter3.encodedStrings[115], ex);

					if (!ArchiveConverter2.interruptFlag) {
						return null;
					}
				}
			}

			if (pageOffset.equals(ArchiveConverter3.encodedStrings[129])) {
				// This type needs its second value; when that value is missing no link is made.
				if (blankValue == null) {
					return null;
				}

				Element linkElement = new Element(ArchiveConverter3.encodedStrings[127]);
				linkElement.setAttribute(ArchiveConverter3.encodedStrings[128], urlValue);
				linkElement.setAttribute(ArchiveConverter3.encodedStrings[117], blankValue);
				return linkElement;
			}

			if (pageOffset.equals(ArchiveConverter3.encodedStrings[122])) {
				Element linkElement = new Element(ArchiveConverter3.encodedStrings[120]);

				String sourceFileName = urlValue;

				if (sourceFileName != null) {
					// When the marker text appears in the value, everything up to seven characters
					// past the start of the marker is dropped and the rest is kept as the file
					// name.
					final int fileIndex = sourceFileName.indexOf(ArchiveConverter3.encodedStrings[112]);

					if (fileIndex != -1) {
						sourceFileName = sourceFileName.substring(fileIndex + 7);
					}
				}

				linkElement.setAttribute(ArchiveConverter3.encodedStrings[119], sourceFileName);
				return linkElement;
			}

			if (pageOffset.equals(ArchiveConverter3.encodedStrings[126])) {
				return new Element(ArchiveConverter3.encodedStrings[116]);
			}
		}

		return null;
	}

	/**
	 * Convert a sequence element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertSequence(int index, Element element) {
		// Runs the timed-node conversion first. The inner child is then renamed and given an id,
		// takes position and size from the converted group inside it, and loses that group. Three
		// fixed style children are added with black colours and zero values. Only the group's
		// geometry survives.
		convertTimedNode(index, element);

		Element sequenceElement = element.getChild(ArchiveConverter3.encodedStrings[77]);

		if (sequenceElement != null) {
			sequenceElement.setName(ArchiveConverter3.encodedStrings[78]);
			sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(elementIndex++));
			sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[76]);

			// The group is converted with its own id even though it is removed afterwards. Ids
			// taken from the counter here are never seen in the output.
			Element frameElement = sequenceElement.getChild(ArchiveConverter3.encodedStrings[1]);

			if (frameElement != null) {
				convertGroup(elementIndex++, frameElement);

				// copy position and size from the inner element

				String clientXValue = frameElement.getAttributeValue("");

				// Each geometry value is copied only when the group has it, so missing values
				// leave the sequence's own attributes in place.
				if (clientXValue != null) {
					sequenceElement.setAttribute("", clientXValue);
				}

				String clientYValue = frameElement.getAttributeValue("");

				if (clientYValue != null) {
					sequenceElement.setAttribute("", clientYValue);
				}

				String widthValue = frameElement.getAttributeValue(ArchiveConverter3.encodedStrings[36]);

				if (widthValue != null) {
					sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[36], widthValue);
				}

				String heightValue = frameElement.getAttributeValue(ArchiveConverter3.encodedStrings[43]);

				if (heightValue != null) {
					sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[43], heightValue);
				}
			}

			sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[73], ArchiveConverter3.encodedStrings[70]);
			sequenceElement.setAttribute(ArchiveConverter3.encodedStrings[74], "");

			String textColorValue = XmlUtils.colorToHex(Color.BLACK);
			String fontSizeValue = XmlUtils.floatToString(0.0f);
			String backgroundValue = XmlUtils.colorToHex(Color.BLACK);
			String opacityValue = XmlUtils.intToString(0);

			sequenceElement.removeAttribute(ArchiveConverter3.encodedStrings[72]);
			sequenceElement.removeAttribute(ArchiveConverter3.encodedStrings[73]);
			sequenceElement.removeAttribute(ArchiveConverter3.encodedStrings[80]);
			sequenceElement.removeAttribute(ArchiveConverter3.encodedStrings[74]);

			sequenceElement.removeContent(frameElement);

			// All three style children get the same four values, computed above from constants.
			Element positionElement = new Element(ArchiveConverter3.encodedStrings[79]);
			Element scrollElement = new Element(ArchiveConverter3.encodedStrings[75]);
			Element sizeElement = new Element(ArchiveConverter3.encodedStrings[71]);

			if (textColorValue != null) {
				positionElement.setAttribute(ArchiveConverter3.encodedStrings[72], textColorValue);

				scrollElement.setAttribute(ArchiveConverter3.encodedStrings[72], textColorValue);

				sizeElement.setAttribute(ArchiveConverter3.encodedStrings[72], textColorValue);
			}

			if (fontSizeValue != null) {
				positionElement.setAttribute(ArchiveConverter3.encodedStrings[73], fontSizeValue);

				scrollElement.setAttribute(ArchiveConverter3.encodedStrings[73], fontSizeValue);

				sizeElement.setAttribute(ArchiveConverter3.encodedStrings[73], fontSizeValue);
			}

			if (backgroundValue != null) {
				positionElement.setAttribute(ArchiveConverter3.encodedStrings[80], backgroundValue);

				scrollElement.setAttribute(ArchiveConverter3.encodedStrings[80], backgroundValue);

				sizeElement.setAttribute(ArchiveConverter3.encodedStrings[80], backgroundValue);
			}

			if (opacityValue != null) {
				positionElement.setAttribute(ArchiveConverter3.encodedStrings[74], opacityValue);

				scrollElement.setAttribute(ArchiveConverter3.encodedStrings[74], opacityValue);

				sizeElement.setAttribute(ArchiveConverter3.encodedStrings[74], opacityValue);
			}

			sequenceElement.addContent(positionElement);

			sequenceElement.addContent(scrollElement);

			sequenceElement.addContent(sizeElement);
		}
	}

	/**
	 * Convert a sound reference element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertSoundRef(int index, Element element) {
		// Runs the timed-node conversion and then gathers the reference's data into a new child:
		// the sound link, image link and URL attributes, the converted inner group's id, position
		// and size, and the element's text attribute as CDATA. The inner sequence child is removed
		// afterwards.
		convertTimedNode(index, element);

		Element referenceElement = new Element(ArchiveConverter3.encodedStrings[257]);
		element.addContent(referenceElement);

		Attribute soundLinkAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[260]);

		if (soundLinkAttribute != null) {
			element.removeAttribute(soundLinkAttribute);
			soundLinkAttribute.setName(ArchiveConverter3.encodedStrings[220]);
			referenceElement.setAttribute(soundLinkAttribute);
		}

		Attribute imageLinkAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[259]);

		if (imageLinkAttribute != null) {
			element.removeAttribute(imageLinkAttribute);
			imageLinkAttribute.setName(ArchiveConverter3.encodedStrings[259]);
			referenceElement.setAttribute(imageLinkAttribute);
		}

		Attribute urlAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[256]);

		if (urlAttribute != null) {
			element.removeAttribute(urlAttribute);
			urlAttribute.setName(ArchiveConverter3.encodedStrings[258]);
			referenceElement.setAttribute(urlAttribute);
		}

		element.removeAttribute(ArchiveConverter3.encodedStrings[255]);

		// move index, position and size from the inner element

		Element sequenceElement = element.getChild(ArchiveConverter3.encodedStrings[77]);

		if (sequenceElement != null) {
			Element linkElement = sequenceElement.getChild(ArchiveConverter3.encodedStrings[1]);

			if (linkElement != null) {
				convertGroup(elementIndex++, linkElement);

				// moveAttribute detaches each attribute from the group before attaching it to the
				// reference child, and skips any that are missing.
				moveAttribute(linkElement, referenceElement, ArchiveConverter3.encodedStrings[23]);

				moveAttribute(linkElement, referenceElement, "");
				moveAttribute(linkElement, referenceElement, "");

				moveAttribute(linkElement, referenceElement, ArchiveConverter3.encodedStrings[36]);
				moveAttribute(linkElement, referenceElement, ArchiveConverter3.encodedStrings[43]);
			}

			element.removeContent(sequenceElement);
		}

		// move text in the element to the link element

		String textValue = element.getAttributeValue(ArchiveConverter3.encodedStrings[12]);

		// The text becomes CDATA, so markup characters in it are written verbatim.
		if (textValue != null) {
			element.removeAttribute(ArchiveConverter3.encodedStrings[12]);

			Element foregroundElement = new Element(ArchiveConverter3.encodedStrings[14]);
			foregroundElement.addContent(new CDATA(textValue));

			referenceElement.addContent(foregroundElement);
		}
	}

	/**
	 * Convert a timeline element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertTimeline(int index, Element element) {
		// Runs the timed-node conversion, then moves the media attribute into a new child under a
		// new name. Position is copied from the layer inside the sequence child, which is
		// normalized with index 0, and the sequence child is removed. The media attribute must be
		// present, since it is renamed without a null check.
		convertTimedNode(index, element);

		Element timedMediaElement = new Element(ArchiveConverter3.encodedStrings[320]);
		element.addContent(timedMediaElement);

		element.getAttribute(ArchiveConverter3.encodedStrings[320])
			.setName(ArchiveConverter3.encodedStrings[321]);

		moveAttribute(element, timedMediaElement, ArchiveConverter3.encodedStrings[321]);

		Element sequenceElement = element.getChild(ArchiveConverter3.encodedStrings[77]);

		if (sequenceElement != null) {
			Element frameElement = sequenceElement.getChild(cacheFileI);

			if (frameElement != null) {
				// The layer is normalized only so that its coordinate attributes exist to be
				// copied; its id of 0 is never used.
				normalizeAttributes(0, frameElement);

				timedMediaElement.setAttribute("", frameElement
					.getAttributeValue(""));

				timedMediaElement.setAttribute("", frameElement
					.getAttributeValue(""));
			}

			element.removeContent(sequenceElement);
		}
	}

	/**
	 * Convert an embed element into a layer element.
	 *
	 * @param index the element index
	 * @param element the element
	 */
	protected void convertEmbed(int index, Element element) {
		// Normalizes the element and removes its image attribute. The inner group is converted,
		// moved up to the embed's parent and turned into a layer that shows the embed's image at
		// full scale with a single fixed trigger. The embed itself stays where it was without its
		// sequence child.
		normalizeAttributes(index, element);

		element.setAttribute(ArchiveConverter3.encodedStrings[20], ArchiveConverter3.encodedStrings[85]);

		Attribute layerAttribute = findImageAttribute(element);

		if (layerAttribute != null) {
			element.removeAttribute(layerAttribute);

			Element sequenceElement = element.getChild(ArchiveConverter3.encodedStrings[77]);

			if (sequenceElement != null) {
				Element frameElement = sequenceElement.getChild(ArchiveConverter3.encodedStrings[1]);

				if (frameElement != null) {
					convertGroup(elementIndex++, frameElement);

					sequenceElement.removeContent(frameElement);
					element.removeContent(sequenceElement);

					Element parentElement = element.getParentElement();
					// Appended to the parent's content while processElement loops over a copy of
					// that parent's children, so the new layer is not visited again.
					parentElement.addContent(frameElement);

					frameElement.setName(cacheFileI);
					frameElement.setAttribute(cacheFileI, layerAttribute.getValue());

					frameElement.setAttribute(ArchiveConverter3.encodedStrings[73], XmlUtils.floatToString(1.0f));

					Element triggersElement = new Element(ArchiveConverter3.encodedStrings[237]);
					frameElement.addContent(triggersElement);

					triggersElement.addContent(new Element(ArchiveConverter3.encodedStrings[121]));
				}
			}
		}
	}

	/**
	 * Runs the timed-node conversion, renames the element, and converts the cover text under its
	 * header child. Each block child goes through convertBlock, and the child at index 123 is
	 * replaced by a placeholder in the backdrop. The header child, its text, and the index 123
	 * child must all exist, because they are used without null checks.
	 */
	private void convertTable(int index, Element element) {
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		convertTimedNode(index, element);

		element.setName(ArchiveConverter3.encodedStrings[226]);

		Element shiftElement = element.getChild(ArchiveConverter3.encodedStrings[225]);
		Element coverElement = shiftElement.getChild(ArchiveConverter3.encodedStrings[12]);

		convertText(elementIndex++, coverElement);

		coverElement.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[227]);
		coverElement.setAttribute(ArchiveConverter3.encodedStrings[22], "");

		// With the flag set, the method returns after the first block, before the placeholder
		// step.
		for (Element next : (List<Element>) element.getChildren(ArchiveConverter3.encodedStrings[221])) {
			convertBlock(next);

			if (speedHackActive) return;
		}

		Element childElement = element.getChild(ArchiveConverter3.encodedStrings[123]);

		addPlaceholder(childElement);
	}

	/**
	 * Builds a placeholder with a localized label and a fixed trigger, positioned where the given
	 * child's layer was. It removes that child and puts the placeholder into the parent's backdrop
	 * child, creating the backdrop when it is missing. The child and its layer must exist.
	 */
	private void addPlaceholder(Element childElement) {
		Element placeholderElement = new Element(ArchiveConverter3.encodedStrings[316]);
		placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[23], Integer.toString(elementIndex++));

		placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[12], QResourceManager.getInstance().getString(
				ArchiveConverter3.encodedStrings[123]));

		placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[222]);
		placeholderElement.setAttribute(ArchiveConverter3.encodedStrings[318], cacheFileA);

		Element activationElement = new Element(ArchiveConverter3.encodedStrings[237]).addContent(new Element(ArchiveConverter3.encodedStrings[315]));

		placeholderElement.addContent(activationElement);

		// The parent is taken before the child is removed, because getParentElement returns null
		// once the child is detached.
		Element parentElement = childElement.getParentElement();

		parentElement.removeContent(childElement);

		Element backgroundLayer = childElement.getChild(cacheFileI);

		normalizeAttributes(elementIndex++, backgroundLayer);

		placeholderElement.setAttribute("", backgroundLayer.getAttributeValue(
				""));
		placeholderElement.setAttribute("", backgroundLayer.getAttributeValue(
				""));

		Element backdropElement = parentElement.getChild(ArchiveConverter3.encodedStrings[317]);

		if (backdropElement == null) {
			backdropElement = new Element(ArchiveConverter3.encodedStrings[317]);
			parentElement.addContent(backdropElement);
		}

		backdropElement.addContent(placeholderElement);
	}

	/**
	 * Renames the block and takes its tag attribute, which must exist because its value is read
	 * later. The text child is wrapped in a new text container, and the layer child becomes a
	 * group part that carries the tag value.
	 */
	private void convertBlock(Element element) {
		element.setName(ArchiveConverter3.encodedStrings[305]);

		Attribute tagAttribute = element.getAttribute(ArchiveConverter3.encodedStrings[306]);
		element.removeAttribute(tagAttribute);

		Element coverElement = element.getChild(ArchiveConverter3.encodedStrings[12]);
		wrapContent(coverElement);

		Element detailsElement = element.getChild(cacheFileI);
		wrapInGroup(detailsElement, tagAttribute.getValue());
	}

	/**
	 * Convert a text element and move it into a new wrapper
	 * element under its parent.
	 *
	 * @param coverElement cover element
	 */
	private void wrapContent(Element coverElement) {
		// The text is detached before convertText runs. convertText therefore sees no parent and
		// skips its page-specific adjustments, and the wrapped text is appended at the end of the
		// original parent.
		Element parentElement = coverElement.getParentElement();
		parentElement.removeContent(coverElement);

		Element textArray = new Element(ArchiveConverter3.encodedStrings[50]);

		convertText(elementIndex++, coverElement);

		coverElement.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[49]);
		coverElement.setAttribute(ArchiveConverter3.encodedStrings[22], "");

		textArray.addContent(coverElement);

		parentElement.addContent(textArray);
	}

	/**
	 * Normalize an element and move it into a new wrapper element
	 * under its parent.
	 *
	 * @param detailsElement the element
	 * @param tagValue the tag value as a string
	 */
	private void wrapInGroup(Element detailsElement, String tagValue) {
		// Detaches the element, normalizes it with a fresh id, renames it and stores the tag
		// value. It is then appended, inside a new wrapper, at the end of its original parent.
		Element parentElement = detailsElement.getParentElement();
		parentElement.removeContent(detailsElement);

		Element textArray = new Element(ArchiveConverter3.encodedStrings[221]);

		normalizeAttributes(elementIndex++, detailsElement);

		detailsElement.setName(ArchiveConverter3.encodedStrings[223]);
		detailsElement.setAttribute(ArchiveConverter3.encodedStrings[38], ArchiveConverter3.encodedStrings[222]);
		detailsElement.setAttribute(ArchiveConverter3.encodedStrings[224], tagValue);

		textArray.addContent(detailsElement);

		parentElement.addContent(textArray);
	}

	/**
	 * Write a jdom document to a file.
	 *
	 * @param drawFile the file
	 * @param manifestDocument the document
	 * @exception Exception if an error occurs
	 */
	protected void writeXml(File drawFile, Document manifestDocument)
		throws Exception {
		// Writes with the raw format plus the configured indent string and encoding. The XML
		// declaration is left out, so readers have to assume that encoding.
		OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(drawFile));

		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(ArchiveConverter3.encodedStrings[244]).setEncoding(ArchiveConverter3.encodedStrings[243]));

		// text is normalized unless the system property disables it

		String formatText = System.getProperty(ArchiveConverter3.encodedStrings[245]);
		boolean formattingEnabled = (formatText != null && formatText
			.equals(ArchiveConverter3.encodedStrings[135]));

		if (!formattingEnabled) {
			// setTextMode replaces the mode each time, so only the last mode set before output is
			// in effect when the document is written.
			outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));

			if (ArchiveConverter2.interruptFlag) {
				outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.PRESERVE));
			}
		} else {
			outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.PRESERVE));
		}

		outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
		outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));

		outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));
		outputter.output(manifestDocument, fileStream);

		// The stream is closed only after output returns normally.
		fileStream.close();
	}

	/**
	 * Extract the resources of the nested archives into the work directory.
	 *
	 * @param startPct percentage to start at
	 * @param endPct percentage to end at
	 * @return true if processing is to continue
	 * @exception Exception if an error occurs
	 */
	protected boolean convertAssets(int startPct, int endPct)
		throws Exception {
		// Extracts resources from every nested zip entry into the image folder. The first pass
		// counts the eligible outer entries so that progress can run from startPct to endPct. In
		// the second pass, each nested entry is kept only when a resource item has its name and
		// belongs to this outer entry. Identical images are merged onto one file, and every entry
		// whose file is still absent at the end is marked missing.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		log.info(ArchiveConverter3.encodedStrings[68]);

		File imageDir = new File(workDir, ArchiveConverter3.encodedStrings[32]);
		imageDir.mkdirs();

		Enumeration zipEnumeration;

		// total counts the same outer entries that the second loop processes, so count / total
		// reaches 1.0 at the last one. When there are none, the second loop never divides.
		int total = 0;
		int count = 0;
		zipEnumeration = zipFile.entries();

		while (zipEnumeration.hasMoreElements()) {
			ZipEntry currentEntry = (ZipEntry) zipEnumeration.nextElement();
			final String name = currentEntry.getName();

			// The manifest, main document, image zip and resource list entries are not resource
			// zips and are skipped in both passes.
			if (name.equals(ArchiveConverter3.encodedStrings[62])) continue;

			if (speedHackActive) {
				count = name.equals(ArchiveConverter3.encodedStrings[67]) ? 1 : 0;
				break;
			}

			if (name.equals(ArchiveConverter3.encodedStrings[67])) continue;
			if (name.equals(ArchiveConverter3.encodedStrings[57])) continue;
			if (name.equals(ArchiveConverter3.encodedStrings[63])) continue;

			++total;
		}

		zipEnumeration = zipFile.entries();

		while (zipEnumeration.hasMoreElements()) {
			ZipEntry currentEntry = (ZipEntry) zipEnumeration.nextElement();

			final String name = currentEntry.getName();

			if (name.equals(ArchiveConverter3.encodedStrings[62])) continue;
			if (name.equals(ArchiveConverter3.encodedStrings[67])) continue;
			if (name.equals(ArchiveConverter3.encodedStrings[57])) continue;
			if (name.equals(ArchiveConverter3.encodedStrings[63]) && !speedHackActive) continue;

			++count;

			log.info(ArchiveConverter3.encodedStrings[66] + name);

			ZipInputStream entryInputStream = null;

			try {
				InputStream entryStream = zipFile.getInputStream(currentEntry);
				// Each outer resource entry is decrypted and then read as a zip of its own.
				entryStream = decryptor.decryptStream(entryStream);
				entryInputStream = new ZipInputStream(entryStream);

				ZipEntry nestedEntry = entryInputStream.getNextEntry();

				while (nestedEntry != null) {
					final String nestedName = nestedEntry.getName();

					ArchiveEntry resourceEntry = findEntryByName(nestedName);

					if (speedHackActive) {
						break;
					}

					// A nested name can exist in more than one outer entry. The archive name check
					// keeps only the copy that the resource list assigns to this outer entry.
					if (resourceEntry != null &&
						resourceEntry.getArchiveName().equals(name)) {
						log.info(ArchiveConverter3.encodedStrings[65]
							+ nestedName
							+ ArchiveConverter3.encodedStrings[34]
							+ resourceEntry.getTargetName());

						File outputFile = null;

						try {
							File candidateFile = new File(imageDir, resourceEntry.getTargetName());

							// A target name that resolves outside imageDir throws here. The catch
							// below marks the entry missing and nothing is written.
							if (!isInsideDirectory(imageDir, candidateFile)) {
								throw new IOException("Resource file outside of " + imageDir + ": "
									+ resourceEntry.getTargetName());
							}

							outputFile = candidateFile;

							if (resourceEntry != null) {
								FileUtils.copyStreamToFile(entryInputStream, outputFile);
							}

							// Files that ResourceDocumentType accepts are read as images and
							// checksummed. A match on checksum and then on pixels against an
							// earlier entry deletes the new file and points this entry at the
							// earlier file's name.
							if (ResourceDocumentType.INSTANCE.acceptsFile(outputFile)) {
								// detect identical images

								BufferedImage sourceImage = ImageUtils.readImage(outputFile);

								long checksum = ImageUtils.checksum(sourceImage);

								for (ArchiveEntry imageEntry : imageEntries) {
									if (speedHackActive) {
										break;
									}

									if (imageEntry.getChecksum() != null &&
										checksum == imageEntry.getChecksum().longValue() &&
										ImageUtils.imagesEqual(sourceImage, ImageUtils.readImage(new File(
												imageDir, imageEntry.getTargetName())))) {
										outputFile.delete();
										// From here on the entry's target name is the shared
										// file's name. remapImageRefs and convertImage then send
										// every reference to that one file.
										resourceEntry.setTargetName(imageEntry.getTargetName());
										break;
									}
								}

								// The checksum is recorded even for a merged duplicate, so later
								// images can match against this entry too.
								resourceEntry.setChecksum(Long.valueOf(checksum));
							}
						} catch (Exception ex) {
							// Any failure marks the entry missing and deletes a partly written
							// file. The loop then continues with the next nested entry.
							resourceEntry.setMissing(true);

							log.error(ArchiveConverter3.encodedStrings[64]
								+ nestedName
								+ ArchiveConverter3.encodedStrings[34]
								+ resourceEntry.getTargetName(),
								ex);

							if (outputFile != null) {
								outputFile.delete();
							}
						}
					}

					nestedEntry = entryInputStream.getNextEntry();

					if (speedHackActive) break;
				}
			} finally {
				StreamUtils.closeQuietly(entryInputStream);
			}

			// Progress is reported after each outer entry. A stopped tracker ends extraction with
			// false, and the missing-file check below is skipped.
			if (!reportProgress(startPct, endPct, (float) count / (float) total)) {
				return false;
			}

			if (speedHackActive) {
				break;
			}
		}

		// flag entries whose file was not extracted

		for (ArchiveEntry entryToCheck : imageEntries) {
			// Entries whose file was never written, either because they were absent from every
			// nested zip or because they were merged away and deleted, are marked missing. Image
			// and layer converters then skip them.
			File imageFile = new File(imageDir, entryToCheck.getTargetName());

			boolean exists = imageFile.exists();

			if (speedHackActive) {
				// With the flag set, only the first entry is checked, and its existence becomes
				// the return value.
				return exists;
			}

			if (!exists) {
				entryToCheck.setMissing(true);
			}

			if (speedHackActive) {
				break;
			}
		}

		return true;
	}

	protected void prepare()
		throws Exception {
	}

	/**
	 * Report progress.
	 *
	 * @param percentage the integer percentage
	 * @return true if processing is to continue
	 */
	protected boolean reportStep(int percentage) {
		// Sets an absolute percentage and tells the caller whether to go on. A null tracker means
		// progress is not tracked and processing continues.
		if (progressTracker != null) {
			progressTracker.setProgress(percentage);

			if (progressTracker.isStopped()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Report progress.
	 *
	 * @param startPct the percentage step start
	 * @param endPct the percentage step end
	 * @param pct the percentage (0.0 to 1.0)
	 * @return true if processing is to continue
	 */
	protected boolean reportProgress(int startPct, int endPct, float pct) {
		// Maps a fraction into the band between startPct and endPct and truncates it. For example
		// 5, 18 and 0.5 give 11.5, which becomes 11; a NaN fraction becomes 0.
		if (progressTracker != null) {
			progressTracker.setProgress((int) (startPct + (endPct - startPct) * pct));

			if (progressTracker.isStopped()) {
				return false;
			}
		}

		return true;
	}

	//----------------------------------------------------------------------
	// Utility methods
	//----------------------------------------------------------------------

	/**
	 * Get an integer value for an attribute.
	 *
	 * @param element the element
	 * @param name the name of the attribute
	 * @param defaultValue the value to return
	 * @return the integer attribute value
	 */
	protected static int getIntAttribute(Element element, String name, int defaultValue) {
		// A missing attribute or text that is not an integer gives the default. For example "12px"
		// gives the default, because parseInt rejects it.
		String value = element.getAttributeValue(name);

		if (value == null) {
			return defaultValue;
		}

		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			//
			// Ignore parsing errors.
			//
		}

		return defaultValue;
	}

	/**
	 * Parse a point value.
	 *
	 * @param text the text to parse
	 * @return the point
	 */
	protected Point parsePoint(String text) {
		// Syntax is (x,y) or (x y), the values are parsed as doubles

		Point point = new Point(0, 0);

		// Text that fails the prefix check gives (0,0). The x value runs from just after the first
		// '(' to the next comma, or to the next space when there is no comma, and y runs from
		// there to the next ')'. Provided it passes the prefix check, "(12.7,30)" gives x 12 and y
		// 30, since the doubles are truncated. A missing ')' makes substring throw.
		if (text != null && text.startsWith(ArchiveConverter3.encodedStrings[69])) {
			int index = text.indexOf('(') + 1;
			int commaIndex = text.indexOf(',', index);

			if (commaIndex == -1) {
				commaIndex = text.indexOf(' ', index);
			}

			if (commaIndex != -1) {
				double xValue = Double.parseDouble(text.substring(index, commaIndex));
				int next = commaIndex + 1;
				double yValue = Double.parseDouble(text.substring(next, text.indexOf(')', next)));

				point.x = (int) xValue;
				point.y = (int) yValue;
			}
		}

		return point;
	}

	/**
	 * Find an image attribute for an element.
	 *
	 * @param element the element
	 * @return the attribute, or null
	 */
	private Attribute findImageAttribute(Element element) {
		// Looks for the file attribute in Bundle.namespace first, then without a namespace, then
		// in Bundle.fileNamespace, and returns the first one found.
		Attribute result = element.getAttribute(ArchiveConverter3.encodedStrings[48], Bundle.namespace);

		if (result == null) {
			result = element.getAttribute(ArchiveConverter3.encodedStrings[48]);
		}

		if (result == null) {
			result = element.getAttribute(ArchiveConverter3.encodedStrings[48], Bundle.fileNamespace);
		}

		return result;
	}

	/**
	 * Move an attribute from one element to another.
	 *
	 * @param source the source element
	 * @param target the target element
	 * @param name the name to move
	 */
	protected void moveAttribute(Element source, Element target, String name) {
		// The attribute is detached before it is attached to the target, as JDOM requires. A
		// missing attribute leaves both elements unchanged.
		Attribute parentAttribute = source.getAttribute(name);

		if (parentAttribute != null) {
			source.removeAttribute(parentAttribute);
			target.setAttribute(parentAttribute);
		}
	}

	/**
	 * Find a resource entry matching a name.
	 *
	 * @param name the name
	 * @return the resource, or null
	 */
	private ArchiveEntry findEntryByName(String name) {
		// Returns the first entry, in list order, whose item name equals the given name; null
		// never matches. With the flag set, only the first entry is compared.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		for (ArchiveEntry resourceEntry : imageEntries) {
			if (resourceEntry.getItemName().equals(name)) {
				return resourceEntry;
			}

			if (speedHackActive) {
				break;
			}
		}

		return null;
	}

	/**
	 * Find a resource entry matching a file name.
	 *
	 * @param path the file name
	 * @return the resource entry, or null
	 */
	private ArchiveEntry findEntryByPath(String path) {
		// Returns the first entry whose current target name equals the path. Because convertAssets
		// can change target names, the result depends on whether extraction has already run.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		for (ArchiveEntry resourceEntry : imageEntries) {
			if (resourceEntry.getTargetName().equals(path)) {
				return resourceEntry;
			}

			if (speedHackActive) {
				break;
			}
		}

		return null;
	}

	/**
	 * Find a page entry matching an identifier.
	 *
	 * @param id the identifier
	 * @return the matching page, or null
	 */
	private TagInfo findPageById(String id) {
		// Returns the first page whose TagInfo name equals the id. With the flag set, only the
		// first page is compared.
		final boolean speedHackActive = ArchiveConverter2.interruptFlag;

		for (TagInfo pageEntry : pages) {

			if (pageEntry.getName()
				.equals(id)) {
				return pageEntry;
			}

			if (speedHackActive) {
				break;
			}
		}

		return null;
	}

	/**
	 * Check that a file lies below a directory.
	 *
	 * @param directory the directory
	 * @param file the file
	 * @return true if the file is inside the directory
	 * @exception IOException if a path cannot be resolved
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		// Compares canonical paths, which resolves ".." parts and links. With directory /work/img,
		// the name "../x.png" resolves to /work/x.png and is rejected. The separator added to the
		// end keeps a sibling such as /work/img2/a from passing the prefix test.
		String directoryPath = directory.getCanonicalPath();

		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}

		return file.getCanonicalPath().startsWith(directoryPath);
	}

	/**
	 * Only an input of exactly one character is changed, by XORing it with a constant. Longer or
	 * empty inputs are returned as their character arrays.
	 */
	private static char[] toCharArray(String input) {
		char[] chars = input.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x2f);
		}

		return chars;
	}

	/**
	 * XORs each character in place with one of five constants, chosen by the character's position
	 * modulo 5, and interns the result. Equal strings in the table therefore share one instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {

			chars[i] = (char) (chars[i] ^
				(i % 5 == 0 ? 0x4e : i % 5 == 1 ? 0x63 : i
				% 5 == 2 ? 0x06 : i % 5 == 3 ? 0x2c : 0x2f));
		}

		return new String(chars).intern();
	}
}
