/*
 * Lets the user pick a file, runs a capture on it with the capture manager's current settings, and
 * makes the resulting document the current one. The new document is marked dirty because it has
 * not been saved, and a CREATED event tells listeners about it.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.capture.CaptureRunner;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenCaptureAction extends BaseAction {

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	public static OpenCaptureAction instance = new OpenCaptureAction();
	
	/**
	 * No names are passed to a superclass constructor here, so the name is set afterwards.
	 */
	public OpenCaptureAction()
	{
		setName(strings[0]);
	}

	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		logExecution();

		// The chooser is built from the three remaining table entries.
		PersistentFileChooser chooser = new PersistentFileChooser(strings[3],strings[1],strings[2]);
		if (chooser.showOpenDialog(AppConfig.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		
		File file = chooser.getSelectedFile();
		if (file == null)
			return;

		try {
			Document2 doc = CaptureRunner.runCapture(file,QCaptureManager.getInstance().getCaptureSettings());
			// A null result ends the action and leaves the current document in place.
			if (doc == null) 
				return;
			doc.setDirty(true);
			DocumentManager.getInstance().setDocument(doc);
			DocumentManager.getInstance().fireEvent(new DocumentEvent2(this,doc,EventType.CREATED));
		} catch (Exception e2) {
			ExceptionReporter.getInstance().report(e2);
		}
	}


	/** Decodes an obfuscated string constant.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0: key = 16; break;
			case 1: key = 122; break;
			case 2: key = 124; break;
			case 3: key = 80; break;
			default: key = 118; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
