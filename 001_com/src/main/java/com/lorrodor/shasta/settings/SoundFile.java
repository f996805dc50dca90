package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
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

/**
 * This class represents a sound file on disk.
 */
public final class SoundFile extends AbstractDocument2
{
	private static Logger log;
	private static final String crcAttribute;
	private static final String lengthAttribute;

	/**
	 * When set, stops the checksum computation early.
	 */
	public static boolean verifyFlag = false;

	private static final String errorMessage = unscramble(toScrambledChars(""));

	private Long crc = null;
	private Integer length = null;

	/**
	 * Initializes the sound file.
	 */
	public SoundFile()
	{
		//	do nothing
	}

	/**
	 * Initializes the sound file with the specified file.
	 *
	 * @param file The file to use for backing the sound file.
	 */
	public SoundFile(File file)
	{
		this();
		setFile(file);
	}

	public DocumentType getType()
	{
		return SoundFileType.INSTANCE;
	}

	/**
	 * Returns true if the two objects are equal, false otherwise.
	 *
	 * @param o The other object to compare.
	 *
	 * @return True if the two objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object o)
	{
		//	delegate to the super class
		if (super.equals(o))
			return true;

		//	check the object type
		if (o == null || o.getClass() != getClass())
			return false;

		//	cast the object to sound file
		SoundFile soundFile = (SoundFile) o;

		//	check the names
		if (!getDefaultExtension().equalsIgnoreCase(soundFile.getDefaultExtension()))
			return false;

		//	check the sound lengths
		if (getLength() != soundFile.getLength())
			return false;

		//	check the file checksums
		if (getCrc() != soundFile.getCrc())
			return false;

		//	check the file contents
		return FileUtils.filesEqual(getFile(), soundFile.getFile());
	}

	/**
	 * Returns a copy of the sound file.
	 *
	 * @return A copy of the sound file.
	 */
	@Override
	public Object clone()
	{
		return (SoundFile) super.clone();
	}

	/**
	 * Updates the sound file to use the specified file.
	 *
	 * @param file The file to use for backing the sound file.
	 */
	@Override
	public void setFile(File file)
	{
		super.setFile(file);
	}

	/**
	 * Loads the reference sound file from disk.
	 *
	 * @param task The task callback to notify of events.
	 * @param file The file to load from.
	 *
	 * @throws Exception If an I/O error occurs loading the file.
	 */
	@Override
	public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception
	{
		super.loadFile(task, file);
	}

	/**
	 * Loads the reference sound file from the stream.
	 *
	 * @param task        The task callback to notify of events.
	 * @param inputStream The input stream to read from.
	 *
	 * @throws Exception If an I/O error occurs loading the file.
	 */
	@Override
	public void loadStream(Task task, InputStream inputStream) throws Exception
	{
		super.loadStream(task, inputStream);
	}

	/**
	 * Saves the sound file referenced by the document.
	 *
	 * @param task The task callback to notify of events.
	 *
	 * @throws Exception If an I/O error occurs saving the file.
	 */
	@Override
	public void save(Task task) throws Exception
	{
		super.save(task);

		//	get the stream to save to
		BufferedOutputStream outputStream = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			saveStream(task, content);

			//	open a output stream to the file
			outputStream = new BufferedOutputStream(new FileOutputStream(getFile()));

			//	save the document to the stream
			content.writeTo(outputStream);
		}
		finally
		{
			//	close the output stream
			StreamUtils.flushAndCloseQuietly(outputStream);
		}
	}

	/**
	 * Saves the sound file to the output stream.
	 *
	 * @param task The task callback to notify of events.
	 * @param os   The output stream used to save the file.
	 *
	 * @throws Exception If an I/O error occurs saving the file.
	 */
	@Override
	public void saveStream(Task task, OutputStream os) throws Exception
	{
		FileUtils.copyFileToOutputStream(getFile(), os);
	}

	/**
	 * Replaces the backing file of the sound file with the specified file.
	 *
	 * @param file The sound file to open.
	 *
	 * @throws Exception If an I/O error occurs copying the file.
	 */
	@Override
	public void open(File file) throws Exception
	{
		//	copy the file contents if a file is already set
		File existing = getFile();
		if (existing != null)
			FileUtils.copyFile(file, existing);

		setFile(file);
	}

	/**
	 * Writes the attributes to the specified XML element.
	 *
	 * @param context The document context to write to.
	 * @param element The element to write the attributes to.
	 */
	@Override
	public void writeItem(DocumentItem context, Element element)
	{
		super.writeItem(context, element);

		//	set the CRC and length
		if (crc != null)
			element.setAttribute(crcAttribute, crc.toString());
		if (length != null)
			element.setAttribute(lengthAttribute, length.toString());
	}

	/**
	 * Reads the attributes from the specified XML element.
	 *
	 * @param context The document context to read from.
	 * @param element The element to read the attributes from.
	 *
	 * @throws Exception If an error occurs reading the attributes.
	 */
	@Override
	public void readItem(DocumentItem context, Element element) throws Exception
	{
		super.readItem(context, element);

		//	read the checksum
		String crcValue = element.getAttributeValue(crcAttribute);
		try
		{
			crc = new Long(crcValue);
		}
		catch (Exception e)
		{
			//	ignore a missing or invalid checksum
		}

		//	read the sound length
		String lengthValue = element.getAttributeValue(lengthAttribute);
		try
		{
			length = new Integer(lengthValue);
		}
		catch (Exception e)
		{
			//	ignore a missing or invalid length
		}
	}

	/**
	 * Returns the sound data checksum for the file.
	 *
	 * @return The sound data checksum for the file.
	 */
	public long getCrc()
	{
		computeMetadata();
		return crc == null ? 0 : crc;
	}

	/**
	 * Updates the sound data checksum for the file.
	 *
	 * @param crc The sound data checksum for the file.
	 */
	public void setCrc(long crc)
	{
		this.crc = crc;
	}

	/**
	 * Returns the sound length of the file.
	 *
	 * @return The sound length of the file.
	 */
	public int getLength()
	{
		computeMetadata();
		return length == null ? 0 : length;
	}

	/**
	 * Updates the sound length of the file.
	 *
	 * @param length The sound length of the file.
	 */
	public void setLength(int length)
	{
		this.length = length;
	}

	/**
	 * Computes the checksum and length of the sound file.
	 */
	private void computeMetadata()
	{
		boolean suppress = verifyFlag;

		//	don't compute information unless needed
		if ((crc != null && length != null) || getFile() == null)
			return;

		try
		{
			//	open the sound file
			QSoundData soundData = new QSoundData();
			soundData.read(getFile());

			//	get the properties
			length = soundData.getSoundLength();

			//	compute the raw checksum
			byte[] buffer = soundData.getRawBytes();
			CRC32 crc32 = new CRC32();
			for (byte b : buffer)
			{
				crc32.update(b);
				if (suppress)
					return;
				if (suppress)
					break;
			}

			crc = crc32.getValue();
		}
		catch (Exception exception)
		{
			log.error(errorMessage, exception);
		}
	}

	private static char[] toScrambledChars(String message)
	{
		char[] chars = message.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5F;
		return chars;
	}

	private static String unscramble(char[] encoded)
	{
		char[] chars = encoded;
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 6 : (i % 5 == 1 ? 25 : (i % 5 == 2 ? 63 : (i % 5 == 3 ? 103 : 95)))));
		return new String(chars).intern();
	}

	static
	{
		crcAttribute = unscramble(toScrambledChars(""));
		lengthAttribute = unscramble(toScrambledChars(""));

		log = LogManager.getLogger(unscramble(toScrambledChars("")));
	}
}
