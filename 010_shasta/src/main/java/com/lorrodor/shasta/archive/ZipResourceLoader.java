/*
 * Reads a project archive stored as a zip file. openStream opens the zip, keeps it in the zipFile
 * field and returns a stream on one named document entry; copyMediaFiles and openEntry then read
 * other entries through that same field until closeStream closes it and sets it to null, so
 * openStream must come first. Each entry other than the document and one metadata entry is passed
 * to getFileId under a backslash-separated name, and buildImage and buildEmpty look file names up
 * in fileIds to link elements to those entries. Widths and heights pass through unchanged.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.LogConfig;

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

public class ZipResourceLoader extends ProjectExporter
{
	/**
	 * Names used by this class, picked by index: _S[1] is the document entry and _S[8] the
	 * metadata entry; the others give element names, table keys, log messages, a file-key prefix,
	 * the source name and the format name.
	 */
	private static final String[] _S =
	{
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		decode(prepare("")), //$NON-NLS-1$
		};

	private static Logger logger = LogConfig.getLogger(decode(prepare(""))); //$NON-NLS-1$

	/**
	 * Returned by getProjectName for every archive, whatever the file.
	 */
	private static final String title = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
	
	@Override
	public String getFormatName()
	{
		return _S[9];
	}

	@Override
	protected int getVersion()
	{
		return formatId;
	}

	@Override
	protected String getProjectName(File archiveFile)
	{
		return title;
	}

	@Override
	protected String getSourceName(File archiveFile)
	{
		return _S[0];
	}

	/**
	 * Reported by getVersion.
	 */
	protected static final int formatId = 3;

	private ZipFile zipFile = null;

	@Override
	protected DataInputStream openStream(File archiveFile) throws Exception
	{
		zipFile = new ZipFile(archiveFile);

		String docEntryName = _S[1];

		ZipEntry docEntry = FileUtils.findZipEntry(zipFile, docEntryName);

		DataInputStream di = new DataInputStream(zipFile.getInputStream(docEntry));

		return di;
	}

	@Override
	protected void closeStream(DataInputStream in)
	{
		super.closeStream(in);

		// A failure to close the zip is ignored, and the field is cleared either way so later
		// calls do not reuse it.
		if (zipFile != null)
			try
			{
				zipFile.close();
			}
			catch (Exception e)
			{
			}

		zipFile = null;
	}

	@Override
	protected double adjustWidth(double width)
	{
		return width;
	}

	@Override
	protected double adjustHeight(double height)
	{
		return height;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void copyMediaFiles()
	{
		boolean noEx = ArchiveXmlUtil.debugEnabled;
		String docEntryName = _S[1];
		String metaEntryName = _S[8];

		Enumeration e = zipFile.entries();

		while (e.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)e.nextElement();

			// Every entry except the document and metadata is registered, directories included,
			// with '/' turned into '\' so the names match the keys built in buildImage.
			if (!entry.getName().equals(docEntryName) && !entry.getName().equals(metaEntryName))
			{
				getFileId(entry.getName().replace('/','\\'));
			}

			if (noEx)
				break;
		}
	}

	@Override
	protected InputStream openEntry(String key) throws Exception
	{
		// Only the entry name in key is used to look up the entry in the zip opened by openStream.
		return zipFile.getInputStream(new ZipEntry(key));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Element buildImage(Hashtable h)
	{
		logger.debug(_S[3]);

		Element result = new Element(_S[2]);

		String filename = (String)h.get(_S[6]);

        if (filename != null)
		{
			// The key has the same prefix and backslash form as the names registered by
			// copyMediaFiles.
			String key = _S[7]+filename.replace('/', '\\');

			String sourceId = (String)fileIds.get(key);
			if (sourceId != null && sourceId != null)
				XmlUtils.setDataAttribute(result,sourceId);
		}

        // Without that Vector the image yields null, even if a data attribute was set above; only
        // its first table is turned into a component.
        Vector v = ArchiveXmlUtil.getVector(h, (Object)_S[5]);
        if (v == null)
        	return null;

        Hashtable h2 = (Hashtable)v.elementAt(0);

		Element component = buildComponent(h2);
		if (component != null)
		{
			Element components = new Element(_S[4]);

			components.addContent(component);

			result.addContent(components);
		}

		return result;
	}

	@Override
	protected Element buildEmpty(Hashtable h)
	{
		logger.debug(_S[14]);

		Element result = buildBaseElement(h);
		// The base element built from h is renamed rather than created afresh.
		result.setName(_S[15]);

		// Each call uses one name for both the table key and the attribute.
		ArchiveXmlUtil.putDoubleAttribute(h, result, _S[13], _S[13], 0.0);
		ArchiveXmlUtil.putDoubleAttribute(h, result, _S[12], _S[12], 0.0);

		String filename = (String)h.get(_S[16]);
		if (filename != null)
		{
			// Unlike buildImage, the file name is used as stored, with no '/' replaced, so it
			// matches only names already in the registered form.
			String sourceId = (String)fileIds.get(_S[7] + filename);
			if (sourceId != null)
				XmlUtils.setDataAttribute(result,sourceId);
		}

		return result;
	}

	@Override
	protected Element buildIgnored(Hashtable h)
	{
		logger.debug(_S[11]);

		// Built like an empty element, with the same attributes, then given another name.
		Element result = buildEmpty(h);
		result.setName(_S[10]);

		return result;
	}

	// First step of restoring a stored string: very short strings get their first char masked
	private static char[] prepare(String s)
	{
		// toCharArray gives a new array, so decode can change it in place.
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x2b;

		return chars;
	}

	// Restores a stored string by xor-ing it with a repeating five-value key
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 43;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

}
