package com.lorrodor.shasta.database;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * A thread to record sound from a TargetDataLine into a byte array
 * until stopRecording is called.
 */
class AudioRecorderThread
	extends Thread
{
	private static String logKey = unmask("");

	private TargetDataLine line;
	private AudioFileFormat.Type fileType;
	private Exception error;
	private boolean recording;
	private byte[] data;
	private float peakLevel;
	private int bytesRecorded;
	final AudioRecordingPanel owner;

	/**
	 * Constructs a recording thread.
	 * @param line the line from which to record sound
	 * @param fileType an audio file type, such as AU, or AIFF
	 */
	public AudioRecorderThread(AudioRecordingPanel panel, TargetDataLine line, AudioFileFormat.Type fileType)
	{
		super();
		owner = panel;
		this.line = line;
		this.fileType = fileType;
		recording = false;
		data = null;
		peakLevel = 0;
	}

	/**
	 * Gets the thrown exception.
	 * @return the exception thrown while recording, or null otherwise.
	 */
	public Exception getError()
	{
		return error;
	}

	/**
	 * Gets the target data line.
	 * @return the line from which sound is recorded
	 */
	public TargetDataLine getLine()
	{
		return line;
	}

	/**
	 * Gets the recorded data.
	 * @return the data or null if recording is in progress.
	 */
	public byte[] getData()
	{
		return data;
	}

	/**
	 * Gets the peak level of the most recently read block.
	 * @return the peak level
	 */
	public float getPeakLevel()
	{
		return peakLevel;
	}

	/**
	 * Gets the number of bytes recorded so far.
	 * @return the number of bytes
	 */
	public int getBytesRecorded()
	{
		return bytesRecorded;
	}

	/**
	 * Returns the file type of the output.
	 * @return the fileType
	 */
	public AudioFileFormat.Type getFileType()
	{
		return fileType;
	}

	/**
	 * Stops recording.
	 */
	public synchronized void stopRecording()
	{
		line.stop();
		line.drain();
		line.close();
		recording = false;
	}

	public void run()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			int bufSize = line.getBufferSize() / 5;
			byte[] buf = new byte[bufSize];
			bytesRecorded = 0;
			recording = true;
			line.start();

			boolean returnValue;
			returnValue = line.getFormat().isBigEndian();

			while (recording)
			{
				// read a block of data from the line

				int bytesRead = line.read(buf, 0, buf.length);
				out.write(buf, 0, bytesRead);

				// find the peak amplitude in the block just read

				int localLevel = 0;
				for (int j=0; j < buf.length / 2; j += 2)
				{
					int sample;
					if (returnValue)
						sample = (buf[j] << 8) | (buf[j + 1] & 0xFF);
					else // little endian
						sample = (buf[j + 1] << 8) | (buf[j] & 0xFF);
					localLevel = Math.max(Math.abs(sample), localLevel);
				}

				peakLevel = localLevel / 32767f;
				bytesRecorded += bytesRead;
			}

			out.close();
			data = out.toByteArray();
		}
		catch (Exception e)
		{
			error = e;
			AudioRecordingPanel.getLogger().error(logKey, e);
		}
		finally
		{
			stopRecording();
		}
	}

	/**
	 * Decodes a masked string constant.
	 */
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 95;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
