/*
 * Represents a sound document backed by a file, with a CRC-32 and a sound length derived lazily
 * through QSoundData. computeMetadata runs on the first getCrc or getLength call and caches both
 * values in fields. writeXml and readXml store those values as attributes, so a reloaded document
 * skips recomputing them. equals checks type name, length and CRC before comparing file contents.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.view.Widget;
import com.lorrodor.yodeler.QSoundData;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SoundFile extends AbstractDocument2
{
	private static Logger log;

	// Metadata
	private Long crc = null;
	/**
	 * This stays null until it is computed or read from XML, and getLength maps null to 0.
	 */
	private Integer length = null;
	private static final String crcAttribute;
	private static final String lengthAttribute;
	private static final String errorMessage;
	// Decodes the string constants
	static
	{
		errorMessage = decodeString(decodeChars(""));
		crcAttribute = decodeString(decodeChars(""));
		lengthAttribute = decodeString(decodeChars(""));
		log = LogManager.getLogger(decodeString(decodeChars("")));
	}

	public SoundFile() { super(); }

	public SoundFile(File file)
	{
		this();
		setFile(file);
	}

	@Override
	public DocumentType getType() { return SoundFormat.instance; }

	@Override
	public boolean equals(Object object)
	{
		// Equality in the superclass returns true at once. Otherwise the class must match exactly
		// before the field checks run.
		if (super.equals(object))
		{
			return true;
		}
		else if (object == null || object.getClass() != getClass())
		{
			return false;
		}
		else
		{
			SoundFile target = (SoundFile) object;
			// Not equal if the types are not the same
			if (!getTypeName().equalsIgnoreCase(target.getTypeName()))
			{
				return false;
			}
			// Not equal if the lengths are not the same
			if (getLength() != target.getLength())
			{
				return false;
			}
			// Not equal if the CRCs are not the same
			if (getCrc() != target.getCrc())
			{
				return false;
			}
			// If the content is identical, we are equal
			return FileUtils.filesEqual(getFile(), target.getFile());
		}
	}

	@Override
	public Object clone() { return (SoundFile) super.clone(); }

	@Override
	public void setFile(File file) { super.setFile(file); }

	@Override
	public void writeFile(Job job, File file) throws Exception { super.writeFile(job, file); }

	@Override
	public void readStream(Job job, InputStream inStream) throws Exception { super.readStream(job, inStream); }

	@Override
	public void setFormat(Job job) throws Exception
	{
		// The flag is sampled before the superclass call. That sampled value decides whether
		// Widget.counter is increased once after the rewrite.
		int flag = PathSettings.counter;
		super.setFormat(job);
		BufferedOutputStream stream = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// writeStream reads getFile(), so it must finish before the FileOutputStream below
			// truncates that file. The whole file is held in memory.
			writeStream(job, content);
			// Write the content back to the file
			stream = new BufferedOutputStream(new FileOutputStream(getFile()));
			content.writeTo(stream);
		}
		finally { IoUtils.closeQuietly(stream); }
		if (flag != 0)
		{
			Widget.counter++;
		}
	}

	@Override
	public void writeStream(Job job, OutputStream outStream) throws Exception
	{
		// The output comes straight from the backing file, not from any in-memory state.
		FileUtils.copyFileToStream(getFile(), outStream);
	}

	@Override
	public void open(File file) throws Exception
	{
		File existingFile = getFile();
		if (existingFile != null)
		{
			// If a file is already attached, both files go to FileUtils.copyFile before the
			// document switches to the new one. Otherwise the document simply adopts the new file.
			FileUtils.copyFile(file, existingFile);
		}
		setFile(file);
	}

	@Override
	public void writeXml(DocumentNode emitter, Element target)
	{
		super.writeXml(emitter, target);
		// This method never calls computeMetadata, so it writes only values that are already
		// known.
		if (crc != null) { target.setAttribute(crcAttribute, crc.toString()); }
		if (length != null) { target.setAttribute(lengthAttribute, length.toString()); }
	}

	@Override
	public void readXml(DocumentNode emitter, Element target) throws Exception
	{
		super.readXml(emitter, target);
		String string = target.getAttributeValue(crcAttribute);
		// A missing attribute (null) or non-numeric text makes the constructor throw. The
		// exception is swallowed, and the field keeps its previous value.
		try { crc = new Long(string); } catch (Exception e) {}
		string = target.getAttributeValue(lengthAttribute);
		try { length = new Integer(string); } catch (Exception e) {}
	}

	public long getCrc() { computeMetadata(); return crc == null ? 0 : crc.longValue(); }

	public int getLength() { computeMetadata(); return length == null ? 0 : length.intValue(); }

	/**
	 * This does nothing once both values are set or when no file is attached. A read failure is
	 * logged and leaves the unset values null, so later getter calls retry. length is stored
	 * before the CRC loop runs.
	 */
	private void computeMetadata()
	{
		int flag = PathSettings.counter;
		if ((crc == null || length == null) && getFile() != null)
		{
			try
			{
				QSoundData data = new QSoundData();
				data.read(getFile());
				length = data.getSoundLength();
				byte[] bytes = data.getRawBytes();
				CRC32 crc32 = new CRC32();
				for (byte b : bytes)
				{
					crc32.update(b);
					// With a nonzero flag, the method returns after the first byte, leaving crc
					// null while length is already stored.
					if (flag != 0) { return; }
					if (flag != 0) { break; }
				}
				crc = crc32.getValue();
			}
			catch (Exception e) { log.error(errorMessage, e); }
		}
	}

	/**
	 * Only a one-character input is changed here, by XOR with 0xd. Longer inputs pass unchanged to
	 * decodeString.
	 */
	private static char[] decodeChars(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xd;
		}
		return chars;
	}

	/**
	 * The array it is given is modified in place, using five keys that cycle by position.
	 */
	private static String decodeString(char[] encoded)
	{
		for (int loop = 0; loop < encoded.length; loop++)
		{
			int key;
			switch (loop % 5)
			{
			case 0 : key = 17; break;
			case 1 : key = 46; break;
			case 2 : key = 125; break;
			case 3 : key = 83; break;
			default : key = 13; break;
			}
			encoded[loop] = (char) (encoded[loop] ^ key);
		}
		return new String(encoded).intern();
	}
}
