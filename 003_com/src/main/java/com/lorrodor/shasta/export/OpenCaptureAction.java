/*
 * Lets the user pick a captured file and turns it into a new document. The chooser result is
 * handed to CaptureDialogs.runCapture together with the capture settings held by QCaptureManager.
 * A non-null document is then marked loaded, made the DocumentManager's document and announced
 * with a CREATED event. The static block fills the strings array before the instance is built,
 * because the constructor reads from it.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureDialogs;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a captured file as a new document.
 */
public class OpenCaptureAction extends BaseAction
{
	// A reference to this class' single instance.
	public static OpenCaptureAction instance;

	// Commonly used strings.
	private static final String[] strings;
	static
	{
		strings = new String[] 
		{
			// [0]
			decodeString(decodeChars("")),

			// [1]
			decodeString(decodeChars("")),

			// [2]
			decodeString(decodeChars("")),

			// [3]
			decodeString(decodeChars(""))
		};

		// Static initializers run in textual order, so the array above is ready when the
		// constructor reads strings[3].
		instance = new OpenCaptureAction();
	}

	public OpenCaptureAction()
	{
		super();
		setName(strings[3]);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		FileChooser fileChooser = new FileChooser(strings[2],
			strings[1],
			strings[0]);

		if (fileChooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser
			.APPROVE_OPTION)
		{
			return;
		}

		File capturedFile = fileChooser.getSelectedFile();

		// If no file was selected, stop here.
		if (capturedFile == null)
		{
			return;
		}

		// Build a new document from the captured file with the current capture settings.
		try
		{
			PageDocument captureDoc =
				CaptureDialogs.runCapture(capturedFile,
					QCaptureManager.getInstance().getCaptureSettings());

			// A null result produces no document, so nothing is registered and no event is sent.
			if (captureDoc == null)
			{
				return;
			}

			captureDoc.setLoaded(true);

			DocumentManager.getInstance().setDocument(captureDoc);
			// The document is set first and the CREATED event is fired after it.
			DocumentManager.getInstance().fireEvent(
				new DocumentEvent2(this, captureDoc, EventType.CREATED));
		}
		catch (Exception e)
		{
			// Failures from the capture or from registration are reported here and do not leave
			// the handler.
			ExceptionHandler.getInstance().reportException(e);
		}
	}

	private static char[] decodeChars(String s)    {
		return s.toCharArray();
	}

	private static String decodeString(char[] car)  {
		for (int i = 0, car_length = car.length; i < car_length; i++)
		{
			// Each char is XORed in place with the key char at index i % 5, and the resulting
			// string is interned.
			car[i] = (char)(car[i] ^ ("\u001etrZ[".charAt(i % 5)));
		}
		return new String(car).intern();
	}
}
