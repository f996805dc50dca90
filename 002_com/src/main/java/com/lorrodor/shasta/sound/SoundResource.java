/*
 * Represents a sound file as a document of the sound type. It computes the sound's length and a
 * CRC32 of its raw bytes lazily through QSoundData, and it stores both values as XML attributes.
 * getCrc and getLength each call readSoundData, which fills the two cached fields only while
 * either one is null and a file is set. equals relies on those values together with the extension
 * and a file comparison. Saving holds the current file's bytes in memory before it reopens that
 * file for writing.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Node;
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

public class SoundResource extends AbstractDocument2
{
	private static Logger logger;

	private static final String lengthAttribute;
	private static final String crcAttribute;
	private static final String errorMessage;

	static
	{
		errorMessage = decodeToString(toXorChars(""));
		crcAttribute = decodeToString(toXorChars(""));
		lengthAttribute = decodeToString(toXorChars(""));
		logger = LogManager.getLogger(decodeToString(toXorChars("")));
	}

	/**
	 * Null means not yet known. readItem or readSoundData fill these fields, and writeItem skips a
	 * null value, so an unknown value is not written as an attribute.
	 */
	private Long crc = null;
	private Integer length = null;
	
	public SoundResource()
	{
	}

	public SoundResource(File file)
	{
		this();
		setFile(file);
	}

	@Override
	public DocumentType getType()
	{
		return SoundType.instance;
	}

	@Override
	public boolean equals(Object o)
	{
		// Anything the superclass already treats as equal is accepted before the sound-specific
		// checks.
		if (super.equals(o))
			return true;

		if (o == null || o.getClass() != getClass())
			return false;

		SoundResource other = (SoundResource) o;

		if (!getDefaultExtension().equalsIgnoreCase(other.getDefaultExtension()))
			return false;

		// Both getters may read and parse the file to compute their values, so equals can do file
		// I/O.
		if (getLength() != other.getLength())
			return false;

		if (getCrc() != other.getCrc())
			return false;

		File thisFile = getFile();
		File otherFile = other.getFile();
		if (!FileUtils.filesEqual(thisFile, otherFile))
			return false;

		return true;
	}

	@Override
	public Object clone()
	{
		SoundResource cloned = (SoundResource) super.clone();
		return cloned;
	}

	@Override
	public void setFile(File file)
	{
		super.setFile(file);
	}

	@Override
	public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception
	{
		super.loadFile(task, file);
	}

	@Override
	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream ins) throws Exception
	{
		super.loadStream(task, ins);
	}

	@Override
	public void save(com.lorrodor.shasta.compat.Task task) throws Exception
	{
		int count = SoundSettings.counter;
		super.save(task);

		BufferedOutputStream outs = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			saveStream(task, content);
			outs = new BufferedOutputStream(new FileOutputStream(getFile()));
			content.writeTo(outs);
		} finally
		{
			// Runs even if saveStream throws, in which case outs is still null.
			StreamUtils.flushAndCloseQuietly(outs);
		}
		if (count != 0)
		{
			Node.globalCounter++;
		}
	}

	@Override
	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream outs) throws Exception
	{
		FileUtils.copyFileToOutputStream(getFile(), outs);
	}

	@Override
	public void open(File sourceFile) throws Exception
	{
		File targetFile = getFile();
		if (targetFile != null)
		{
			// The document's current file location receives a copy of the source, and then the
			// document switches to the source file itself.
			FileUtils.copyFile(sourceFile, targetFile);
		}
		setFile(sourceFile);
	}

	@Override
	public void writeItem(DocumentItem document, Element root)
	{
		super.writeItem(document, root);
		if (crc != null)
			root.setAttribute(crcAttribute, crc.toString());
		if (length != null)
			root.setAttribute(lengthAttribute, length.toString());
	}

	@Override
	public void readItem(DocumentItem document, Element root) throws Exception
	{
		super.readItem(document, root);

		String sCrc = root.getAttributeValue(crcAttribute);
		try
		{
			// A missing or non-numeric attribute is ignored and leaves the field unchanged, which
			// is null on a fresh instance, so the value is computed from the file later.
			crc = new Long(sCrc);
		} catch (Exception e)
		{
		}

		String sLength = root.getAttributeValue(lengthAttribute);
		try
		{
			length = new Integer(sLength);
		} catch (Exception e)
		{
		}
	}

	public long getCrc()
	{
		readSoundData();
		// Returns 0 when the CRC could not be determined.
		return crc == null ? 0 : crc.longValue();
	}

	public int getLength()
	{
		readSoundData();
		return length == null ? 0 : length.intValue();
	}

	private void readSoundData()
	{
		int count = SoundSettings.counter;
		// Once both values are set, later calls return at once without reading the file again.
		if ((crc == null || length == null) && getFile() != null)
		{
			try
			{
				QSoundData qsd = new QSoundData();
				qsd.read(getFile());

				// Length is stored before the CRC pass, so a failure after this point leaves
				// length set and crc null, and the next getter call reads the file again.
				length = qsd.getSoundLength();

				byte[] rawBytes = qsd.getRawBytes();
				CRC32 crcEval = new CRC32();
				for (byte b : rawBytes)
				{
					// Feeds one byte at a time; CRC32.update(int) uses only the low eight bits, so
					// a negative byte is handled as its unsigned value.
					crcEval.update((int) b);
					if (count != 0)
						return;
				}

				crc = crcEval.getValue();

			} catch (Exception e)
			{
				// Errors are logged and not thrown, so callers get 0 for any value that is still
				// unset.
				logger.error(errorMessage, e);
			}
		}
	}

	// First stage of decoding the masked string literals
	private static char[] toXorChars(String raw)
	{
		char[] xorChars = raw.toCharArray();
		// Only a single-character input is changed here, by XOR with 0x32; longer inputs pass to
		// the second stage unchanged.
		if (xorChars.length == 1)
			xorChars[0] ^= 0x32;
		return xorChars;
	}
	
	// Second stage: XOR with a repeating five-value key
	private static String decodeToString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			char c = chars[i];
			// Remainder 4 matches no case and keeps 50; for example, i = 3 uses 112.
			int key = 50;
			switch (i % 5)
			{
				case 0:
					key = 13;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 112;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
}
