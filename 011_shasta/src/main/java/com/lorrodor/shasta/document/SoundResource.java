/*
 * Holds one audio clip as raw bytes plus the Java Sound AudioFormat that describes them. loadFile
 * decodes a file through AudioSystem and widens μ-law or A-law input to signed PCM. When the bytes
 * are absent and the parent is a ZipDocument, getData pulls them lazily from the zip entry named
 * after this item. The checksum and Clip are also built on first use and cached, and save writes
 * the bytes back in the file type chosen by the item's extension. writeItem and readItem persist
 * the format as element attributes, and readItem supplies defaults for any that are missing.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class SoundResource extends BaseItem
{
	/**
	 * Attribute names shared by writeItem and readItem, so both sides stay in step.
	 */
	public static final String frameRateKey 	= decode(toChars(""));
	public static final String frameCountKey 	= decode(toChars(""));
	public static final String sampleSizeKey 	= decode(toChars(""));
	public static final String checksumKey 		= decode(toChars(""));
	public static final String encodingKey 		= decode(toChars(""));
	public static final String channelsKey 		= decode(toChars(""));
	public static final String frameSizeKey 	= decode(toChars(""));
	public static final String bigEndianKey 	= decode(toChars(""));
	public static final String sampleRateKey 	= decode(toChars(""));

		/**
		 * Indexed by position: entries 4 to 6 are matched against the extension in
		 * getAudioFileType, and the rest prefix log and error messages.
		 */
		private static String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
		};

	private static Logger logger3 =
		LogManager.getLogger(decode(toChars("")));

	/**
	 * A value of 0 means not yet computed; getChecksum fills it on demand, and readItem may
	 * restore it from XML.
	 */
	private long checksum;
	/**
	 * Null means not loaded yet. getData can then fetch it from a zip parent, and close() resets
	 * it to null.
	 */
	private byte[] data = null;
	/**
	 * Created on the first getClip() call and reused afterwards; a clone shares the same Clip.
	 */
	private Clip clip = null;
	private AudioFormat format;
	/**
	 * Set by loadFile and readItem and written out by writeItem; playback and saving work from the
	 * byte length instead.
	 */
	private int frameCount;

	public SoundResource()
	{
	}

	public SoundResource(byte[] data, AudioFormat format)
	{
		// The array is stored as given, and the checksum is left at 0 until getChecksum computes
		// it.
		this.data = data;
		this.format = format;
	}

	public DocumentType getType()
	{
		return com.lorrodor.shasta.audio.AudioFormatRegistry.INSTANCE;
	}

	public boolean equals(Object o)
	{
		// Only when the superclass does not already report equality does the comparison below run.
		if (super.equals(o))
			return true;

		if (o == null || o.getClass() != getClass())
			return false;

		SoundResource st = (SoundResource)o;
		if (!getDefaultExtension().equalsIgnoreCase(st.getDefaultExtension()))
		{
			return false;
		}
		// The cached CRC32 comparison rejects most differing clips before the byte-by-byte loop;
		// both calls may trigger a lazy load.
		if (getChecksum() != st.getChecksum())
			return false;

		byte[] b1 = st.getData();
		byte[] b2 = getData();
		if (b2.length != b1.length)
			return false;
		for (int i = 0; i < b2.length; i++)
		{
			if (b2[i] != b1[i])
				return false;
		}
		return true;
	}

	public Object clone()
	{
		// getData() and getClip() force the load before copying, so the copy shares the same byte
		// array and Clip object as the original.
		SoundResource item = (SoundResource)super.clone();
		item.data = getData();
		item.clip = getClip();
		return item;
	}
	
	public void loadFile(com.lorrodor.shasta.compat.Task task, File file)
	throws Exception
	{
		AudioInputStream in = null;
		try
		{
			in = AudioSystem.getAudioInputStream(file);
			format = in.getFormat();
			// Companded input is widened to little-endian signed PCM with sample and frame size
			// doubled; for example, 8-bit mono μ-law with a 1-byte frame becomes 16-bit with a
			// 2-byte frame.
			if (format.getEncoding() == AudioFormat.Encoding.ULAW
				|| format.getEncoding() == AudioFormat.Encoding.ALAW)
			{
				AudioFormat out_format = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(),
					format.getSampleSizeInBits() * 2, format.getChannels(),
					format.getFrameSize() * 2, format.getFrameRate(),
					false);
				in = AudioSystem.getAudioInputStream(out_format, in);
				logger3.info(strings[7] + out_format);
				format = out_format;
			}

			// Must run before readAllBytes drains the stream; for example, 32000 available bytes
			// with a 2-byte frame give 16000 frames.
			frameCount = in.available() / format.getFrameSize();
			data = StreamUtils.readAllBytes(in, false);
			setName(file.getName());
		}
		finally
		{
			// Runs on failure too; by this point in may be the converting stream that wraps the
			// file stream.
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * Any Throwable is logged and swallowed, leaving data as it was; callers cannot tell a failed
	 * read from a successful one. The stream is not closed here.
	 */
	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream in)
	throws Exception
	{
		try
		{
			data = StreamUtils.readAllBytes(in, false);
		}
		catch (Throwable e)
		{
			logger3.error(strings[0] + getName());
		}
	}

    public void save(com.lorrodor.shasta.compat.Task task)
    throws Exception
    {
        FileOutputStream out = null;
        try
        {
            File file = getFile();
            // Writes to whatever getFile() returns, creating or truncating that file.
            out = new FileOutputStream(file);

            saveStream(null, out);
        }
        finally
        {
            // Flushes and closes the file stream even when saveStream throws.
            StreamUtils.flushAndCloseQuietly(out);
        }
    }
    
	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out)
	throws Exception
	{
		byte[] b2 = getData();
		ByteArrayInputStream bin = new ByteArrayInputStream(b2);
		// The frame length is bytes divided by frame size; for example, 4000 bytes with a 4-byte
		// frame give 1000 frames.
		AudioInputStream ain = new AudioInputStream(bin, format, b2.length / format.getFrameSize());
		AudioSystem.write(ain, getAudioFileType(), out);
	}

	/**
	 * Compares the default extension case-insensitively against three known names, and returns
	 * null for any other extension.
	 */
	private AudioFileFormat.Type getAudioFileType()
	{
		String type = getDefaultExtension();
		if (type.equalsIgnoreCase(strings[5]))
			return AudioFileFormat.Type.WAVE;
		else if (type.equalsIgnoreCase(strings[6]))
			return AudioFileFormat.Type.AU;
		else if (type.equalsIgnoreCase(strings[4]))
			return AudioFileFormat.Type.AIFF;
		return null;
	}

	public void close()
	{
		super.close();
		// The next getData() will reload from a zip parent; the cached checksum and clip are kept.
		data = null;
	}
	
	/**
	 * Loads lazily only when data is null and the parent is a ZipDocument. Errors opening the
	 * entry are logged and rethrown unchecked as WrappedException, and with any other parent this
	 * returns null.
	 */
	public byte[] getData()
	{
		if (data == null)
		{
			DocumentItem parent = getParent();
			if (parent != null && (parent instanceof ZipDocument))
			{
				ZipDocument zd = (ZipDocument)parent;
				InputStream in = null;
				try
				{
					loadStream(null, zd.getEntryStream(getName()));
				}
				catch (Exception e)
				{
					logger3.error(strings[2] + getName(), e);
					throw new WrappedException(e);
				}
			}
		}
		return data;
	}

	public AudioFormat getFormat()
	{
		return format;
	}
	
	public long getChecksum()
	{
		// Zero doubles as the "not computed" marker, so data whose CRC is 0 is rescanned on every
		// call, and null data leaves it at 0.
		if (checksum == 0)
		{
			byte[] b2 = getData();
			if (b2 != null)
			{
				CRC32 crc = new CRC32();
				for (int i = 0; i < b2.length; i++)
				{
					// Feeds the CRC one byte at a time, so the result is the standard CRC32 of the
					// whole array.
					crc.update(b2[i]);
				}
				checksum = crc.getValue();
			}
		}
		return checksum;
	}

	public Clip getClip()
	{
		if (clip == null)
		{
			try
			{
				// Failures are logged and rethrown unchecked, so callers need no throws clause.
				clip = createClip();
			}
			catch (Exception e)
			{
				logger3.error(
					strings[1] + getName(), e);
				throw new WrappedException(e);
			}
		}
		return clip;
	}

	public AudioInputStream getAudioInputStream()
	throws Exception
	{
		byte[] b2 = getData();
		ByteArrayInputStream bin = new ByteArrayInputStream(b2);
		// Each call builds a fresh stream over the current bytes; for a ByteArrayInputStream
		// available() is the full array length, so the frame count covers all the data.
		return new AudioInputStream(bin, format, bin.available() / format.getFrameSize());
	}

	private Clip createClip()
	throws Exception
	{
		byte[] b2 = getData();
		ByteArrayInputStream bin = new ByteArrayInputStream(b2);
		AudioInputStream ain = new AudioInputStream(bin, format, bin.available() / format.getFrameSize());

		DataLine.Info info = new DataLine.Info(Clip.class, format);
		Clip line = (Clip)AudioSystem.getLine(info);
		// When no Clip line supports this format, the failure is logged and thrown with the same
		// message.
		if (!AudioSystem.isLineSupported(info))
		{
			logger3.error(strings[3]);
			throw new Exception(strings[3]);
		}
		// open() reads all the audio into the clip, which is why the source stream can be closed
		// right after.
		line.open(ain);
		ain.close();
		return line;
	}

	public void writeItem(DocumentItem owner, Element root)
	{
		super.writeItem(owner, root);

		// Writes the cached field, not getChecksum(), so it is 0 if the checksum was never
		// computed.
		root.setAttribute(checksumKey, Long.toString(checksum));
		// Format attributes are written only when a format is known; readItem then falls back to
		// its defaults.
		if (format != null)
		{
			root.setAttribute(encodingKey, format.getEncoding().toString());
			root.setAttribute(sampleRateKey, Float.toString(format.getSampleRate()));
			root.setAttribute(sampleSizeKey, Integer.toString(format.getSampleSizeInBits()));
			root.setAttribute(channelsKey, Integer.toString(format.getChannels()));
			root.setAttribute(frameSizeKey, Integer.toString(format.getFrameSize()));
			root.setAttribute(frameRateKey, Float.toString(format.getFrameRate()));
			root.setAttribute(bigEndianKey, Boolean.toString(format.isBigEndian()));
		}
		root.setAttribute(frameCountKey, Integer.toString(frameCount));
	}

	public void readItem(DocumentItem owner, Element root)
	{
		super.readItem(owner, root);

		this.checksum = XmlUtil.getLongAttribute(root, checksumKey, 0);
		// A missing encoding attribute defaults to ALAW, and any unrecognized string below becomes
		// PCM_SIGNED.
		String encString = XmlUtil.getStringAttribute(root, encodingKey,
			AudioFormat.Encoding.ALAW.toString());

		AudioFormat.Encoding encoding = null;
		if (encString.equals(AudioFormat.Encoding.PCM_SIGNED.toString()))
			encoding = AudioFormat.Encoding.PCM_SIGNED;
		else if (encString.equals(AudioFormat.Encoding.PCM_UNSIGNED.toString()))
			encoding = AudioFormat.Encoding.PCM_UNSIGNED;
		else if (encString.equals(AudioFormat.Encoding.ALAW.toString()))
			encoding = AudioFormat.Encoding.ALAW;
		else if (encString.equals(AudioFormat.Encoding.ULAW.toString()))
			encoding = AudioFormat.Encoding.ULAW;
		else
			encoding = AudioFormat.Encoding.PCM_SIGNED;

		// Defaults describe 15000 Hz, 16-bit, mono, little-endian PCM, whose frame is 2 bytes,
		// matching the frame size default.
		float sampleRate =
			XmlUtil.getFloatAttribute(root, sampleRateKey, 15000);
		int sampleSize = 
			XmlUtil.getIntAttribute(root, sampleSizeKey, 16);
		int channels =
			XmlUtil.getIntAttribute(root, channelsKey, 1);
		int frameSize =
			XmlUtil.getIntAttribute(root, frameSizeKey, 2);
		float frameRate =
			XmlUtil.getFloatAttribute(root, frameRateKey, 15000);
		boolean bigEndian =
			XmlUtil.getBooleanAttribute(root, bigEndianKey, false);

		format = new AudioFormat(
			encoding, sampleRate, sampleSize, channels, frameSize, frameRate,
			bigEndian);
		// Defaults to 1 when the attribute is absent.
		frameCount = XmlUtil.getIntAttribute(root, frameCountKey, 1);
	}

		// Turns an encoded constant into chars; a constant shorter than two chars gets its first char flipped
		private static char[] toChars(String s)
		{
			// toCharArray returns a new array, so decode can overwrite it in place without
			// touching the literal.
			char[] r = s.toCharArray();
			if (r.length == 1)
				r[0] = (char)(((int)r[0]) ^ 21);
			return r;
		}

		// XOR-decodes an encoded string constant
		private static String decode(char[] s)
		{
			// The key repeats every five characters through i % 5.
			int[] k = new int[] {93, 99, 89, 51, 21};
			int len = s.length;
			for (int i = 0; i < len; i++)
			{
				s[i] = (char)(((int)s[i])
					^ k[i % 5]);
			}
			return new String(s).intern();
		}
}
