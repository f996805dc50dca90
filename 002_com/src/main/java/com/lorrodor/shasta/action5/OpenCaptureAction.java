/*
 * Turns a file chosen in an open dialog into a new document through CaptureResultFactory, using
 * the capture manager's current settings, and installs it as the current document. The document is
 * marked dirty and a CREATED event is fired through DocumentManager. A cancelled dialog, a missing
 * selection or a null capture result ends the action without changes, and exceptions go to the
 * ExceptionReporter.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureResultFactory;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenCaptureAction extends BaseAction {
//region Variable

	private static final String[] strings;

//endregion

	static {
		// Filled before the instance is created because the constructor reads strings[0] as the
		// action name.
		strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");

		instance = new OpenCaptureAction();
	}

	public static OpenCaptureAction instance;

	public OpenCaptureAction() {
		setName(strings[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		ShastaFileChooser fileChooser = new ShastaFileChooser(strings[3], strings[2], strings[1]);

		int returnVal = fileChooser.showOpenDialog(Application.getInstance().getFrame());
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File selectedFile = fileChooser.getSelectedFile();
		if (selectedFile == null) { return; }

		try {
			// A null result means nothing was captured, and the action stops without touching the
			// current document.
			Document2 document = CaptureResultFactory.capture(selectedFile, QCaptureManager.getInstance().getCaptureSettings());
			if (document == null) { return; }

			// Setting dirty makes the new document count as having unsaved changes.
			document.setDirty(true);

			DocumentManager.getInstance().setDocument(document);
			DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CREATED));
		}
		catch (Exception e1) {
			ExceptionReporter.getInstance().report(e1);
		}
	}

	// decodes an obfuscated string literal
	private static String decode(String encoded) {
		// Each char is XORed with one of five fixed keys chosen by its index mod 5, so index 6
		// takes the second key. Unlike ExportXmlAction2's version, there is no extra step for
		// one-char input, and interning makes equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
