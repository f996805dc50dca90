package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QScreenCapture.CaptureState;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The Class QCaptureSession implements the capture task. It uses native calls in order to capture screen data.
 */
public final class QCaptureSession implements CaptureTask
{

	/** The session name. */
	private static final String SESSION_NAME;

	/** The session file. */
	private File sessionFile;

	/** The session settings. */
	private QCaptureSettings settings;

	/** The session title. */
	private String sessionTitle;

	/** The state. */
	private CaptureState state;

	static
	{
		SESSION_NAME = decodeString(toXorChars(""));

		System.loadLibrary(decodeString(toXorChars("")));
	}

	/**
	 * Instantiates a new QCaptureSession.
	 * 
	 * @param sessionFile the session file
	 * @param sessionTitle the session title
	 * @param settings the settings
	 */
	public QCaptureSession(File sessionFile, String sessionTitle, QCaptureSettings settings)
	{
		this.sessionFile = sessionFile;
		this.sessionTitle = sessionTitle;
		this.settings = settings;

		state = CaptureState.SUCCESSFUL; // By default we assume capture session was successful.
	}

	@Override
	public void run()
	{
		// Run the native capture session.
		state = createSession(sessionFile.getAbsolutePath(), sessionTitle, settings);

		// After finishing, hand the result over to the GUI thread.
		SwingUtilities.invokeLater(new Settings(this));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.CaptureTask#getName()
	 */
	@Override
	public String getName()
	{
		return SESSION_NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.CaptureTask#pauseScreenCapture()
	 */
	@Override
	public void pauseScreenCapture()
	{
		pauseCapture();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.CaptureTask#resumeScreenCapture()
	 */
	@Override
	public void resumeScreenCapture()
	{
		resumeCapture();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.CaptureTask#stopScreenCapture()
	 */
	@Override
	public void stopScreenCapture()
	{
		stopCapture();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.CaptureTask#cancelScreenCapture()
	 */
	@Override
	public void cancelScreenCapture()
	{
		cancelCapture();
	}

	/**
	 * Creates a new screen capture session.
	 * 
	 * @param fileName the file name
	 * @param title the title
	 * @param settings the settings
	 * @return the capture state
	 */
	private native CaptureState createSession(String fileName, String title, QCaptureSettings settings);

	/**
	 * Native method that pauses screen capture session.
	 */
	private native void pauseCapture();

	/**
	 * Native method that resumes screen capture session.
	 */
	private native void resumeCapture();

	/**
	 * Stops screen capture session, saves data to file and closes the session.
	 */
	private native void stopCapture();

	/**
	 * Stops screen capture session and discards all data without saving.
	 */
	private native void cancelCapture();

	/**
	 * To xor chars.
	 * 
	 * @param c the c
	 * @return the char[]
	 */
	private static char[] toXorChars(String c)
	{
		final char[] charArray = c.toCharArray();
		if (charArray.length == 1)
		{
			charArray[0] ^= 0x7c;
		}
		return charArray;
	}

	/**
	 * Decode string.
	 * 
	 * @param s the char array
	 * @return the string
	 */
	private static String decodeString(char[] s)
	{
		int length = s.length;
		char[] charArray = s;
		int counter = 0;
		while (length > counter)
		{
			char currentChar = charArray[counter];

			final int index = counter % 5;
			int xoredChar = 0;
			switch (index)
			{
				case 0 :
				{
					xoredChar = 78;
					break;
				}
				case 1 :
				{
					xoredChar = 86;
					break;
				}
				case 2 :
				{
					xoredChar = 102;
					break;
				}
				case 3 :
				{
					xoredChar = 100;
					break;
				}
				default :
				{
					xoredChar = 124;
					break;
				}
			}
			charArray[counter] = (char) (currentChar ^ xoredChar);
			counter++;
		}
		return new String(charArray).intern();
	}
}
