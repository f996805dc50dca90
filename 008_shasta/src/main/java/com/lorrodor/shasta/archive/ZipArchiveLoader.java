/*
 * Reads a document stored in a zip file through the DocumentExporter hooks, reporting type code 3.
 * openStream opens the zip, keeps it in a field and returns a data stream over one named entry;
 * copyResources, openAsset and the image builders all read through that same open zip, so they
 * only work between openStream and closeStream, which closes the zip and clears the field. Width
 * and height pass through unscaled, and the builders turn parsed value tables into JDOM elements,
 * turning source paths into ids through the inherited fileNames table.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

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

public class ZipArchiveLoader extends DocumentExporter
{
	private static final String[] S = new String[]{
		/* 0 */decode(toChars("")),
		/* 1 */decode(toChars("")),
		/* 2 */decode(toChars("")),
		/* 3 */decode(toChars("")),
		/* 4 */decode(toChars("")),
		/* 5 */decode(toChars("")),
		/* 6 */decode(toChars("")),
		/* 7 */decode(toChars("")),
		/* 8 */decode(toChars("")),
		/* 9 */decode(toChars("")),
		/* 10 */decode(toChars("")),
		/* 11 */decode(toChars("")),
		/* 12 */decode(toChars("")),
		/* 13 */decode(toChars("")),
		/* 14 */decode(toChars("")),
		/* 15 */decode(toChars("")),
		/* 16 */decode(toChars("")),
	};

	private static Logger				log = LogHelper.getLogger(decode(toChars("")));
	private static final String			title = QResourceManager.getInstance().getString(decode(toChars("")));
	
	/**
	 * Returned by getVersion as this format's version number.
	 */
	protected static final int	TYPE_CODE = 3;

	private ZipFile						zipFile = null;

	@Override
	public String getFormatName()
		{ return S[11]; }

	/*============================================================
	 * specializations
	 *============================================================*/

	@Override
	protected int getVersion()
		{ return TYPE_CODE; }

	@Override
	protected String getTitle(File file)
		{ return title; }

	@Override
	protected String getDescription(File file)
		{ return S[12]; }

	@Override
	protected DataInputStream openStream(File file)
		throws Exception
	{
		// Kept in a field because copyResources and openAsset read entries from the same open zip
		// later.
		zipFile = new ZipFile(file);
		ZipEntry entry = FileUtils.findZipEntry(zipFile, S[15]);
		return new DataInputStream(zipFile.getInputStream(entry));
	}

	@Override
	protected void closeStream(DataInputStream stream)
	{
		// The superclass closes the data stream first, then the zip itself is closed.
		super.closeStream(stream);
		// A failure while closing is ignored, and the field is cleared either way so no later call
		// uses a closed zip.
		if (zipFile != null)
			try
				{ zipFile.close(); }
			catch (Exception ex)
				{ }
		zipFile = null;
	}

	/**
	 * Coordinates are taken as they are; this format needs no scaling.
	 */
	@Override
	protected double adjustWidth(double x)
		{ return x; }

	@Override
	protected double adjustHeight(double y)
		{ return y; }

	@Override
	protected void copyResources()
	{
		// Copied once, so a flag set after this point is not seen; if it is already non-zero, the
		// first entry is still handled before the loop stops.
		int abort = LoggerFactory.stopFlag;
		String manifestName = S[15];
		String metaName = S[16];
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements())
			{
			ZipEntry entry =  entries.nextElement();

			// The two entries named in S[15] and S[16] are skipped. Every other entry name has its
			// '/' turned into '\' before being registered with getPathId, the same form
			// buildImageRef uses for its lookup key.
			if (entry.getName().equals(manifestName))
				;
			else
			if (entry.getName().equals(metaName))
				;
			else
				// register the entry as a resource path
				getPathId(entry.getName().replace('/', '\\'));

			// check for abort
			if (abort != 0)
				break;
			}
	}

	@Override
	protected InputStream openAsset(String filename)
		throws Exception
	{
		ZipEntry entry = new ZipEntry(filename);
		// Each call opens a new stream on the shared zip; it fails once closeStream has cleared
		// the field.
		return zipFile.getInputStream(entry);
	}

	@Override
	protected Element buildImageRef(Hashtable values)
	{
		log.debug(S[3]);
		Element imageRefNode = new Element(S[4]);
		
		// source
		String uri = (String) values.get(S[0]);
		// The key into fileNames is the S[5] prefix plus the path with '/' turned into '\'; a path
		// with no registered id leaves the node without a data attribute.
		if (uri != null)
			{
			uri = S[5] + uri.replace('/', '\\');
			String imageId = (String) fileNames.get(uri);
			if (imageId != null)
				if (imageId != null)
					XmlUtils.setDataAttribute(imageRefNode, imageId);
			}
		
		// image
		Vector stamps = ArchiveUtil.getAsVector(values, (Object) S[2]);
		// Without stamps the whole node is dropped, even when a source id was already set.
		if (stamps == null)
			return null;
		// Only the first stamp is used; any others are ignored.
		Hashtable stamp = (Hashtable) stamps.elementAt(0);
		Element stampElement = buildWidget(stamp);
		if (stampElement != null)
			{
			Element imageElement = new Element(S[1]);
			imageElement.addContent(stampElement);
			imageRefNode.addContent(imageElement);
			}

		return imageRefNode;
	}

	@Override
	protected Element buildIgnored(Hashtable values)
	{
		log.debug(S[6]);
			
		// Built from the common base element and then renamed; both position attributes default to
		// 0.0 when the values lack them.
		Element node = buildBase(values);
		node.setName(S[10]);

		// position
		ArchiveUtil.setDoubleAttributeOrDefault(values, node, S[7], S[7], 0.0);
		ArchiveUtil.setDoubleAttributeOrDefault(values, node, S[8], S[8], 0.0);	

		// source
		String text = (String) values.get(S[9]);
		if (text != null)
			{
			// Here the source is only prefixed with S[5], not converted from '/' to '\' as in
			// buildImageRef, so it matches only keys stored in that exact form.
			text = (String) fileNames.get(S[5] + text);
			if (text != null)
				XmlUtils.setDataAttribute(node, text);
			}
		
		return node;
	}

	@Override
	protected Element buildUnsupported(Hashtable values)
	{
		log.debug(S[13]);
		// Uses the same attributes as buildIgnored and only changes the element name.
		Element node = buildIgnored(values);
		node.setName(S[14]);
		return node;
	}

	// strings are stored masked; these two undo the masking
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7b;
		return chars;
	}

	private static String decode(char[] chars)
	{
		for (int ix = 0; ix < chars.length; ++ix)
			{
			int key;
			// The key repeats every five characters: positions 0 to 4 use 3, 111, 7, 95 and 123,
			// and position 5 starts again at 3.
			switch (ix % 5)
				{
				case 0:
					key = 3;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 123;
					break;
				}
			chars[ix] = (char) (chars[ix] ^ key);
			}
		return new String(chars).intern();
	}

}
