/*
 * Creates a new document. If one is already open, it is closed first through a listener built from
 * this action and nothing else happens here. Otherwise pickTemplate offers the registered nodes,
 * and the chosen item's options panel is applied with this action as the capture listener.
 * onCaptureResult then marks the result as modified, installs it and fires a creation event. The
 * public busy flag is read by ImportAction; this class never sets it.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.panel.CaptureListener;
import com.lorrodor.shasta.panel.ItemChooserDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletRegistry;

import java.awt.event.ActionEvent;
import java.util.List;

public class NewProjectAction extends BaseAction implements CaptureListener {
	public static NewProjectAction instance;
	public static boolean busy;

	static {
		String[] arrary = {
				xorDecode(""), // 00
				xorDecode(""), // 01
				xorDecode(""), // 02
				xorDecode(""), // 03
		};
		// Must precede the instance, because the constructor indexes this table.
		strings = arrary;
		instance = new NewProjectAction();
	}

	private static final String[] strings;

	protected NewProjectAction() {
		super(strings[01], strings[02]);
		setSmallIconFromPath(strings[00]);
		setDisabledIconFromPath(strings[03]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		DocumentManager docmgr = DocumentManager.getInstance();
		if (docmgr.hasDocument()) {
			// must close current document first
			ReportCloseListener listener = new ReportCloseListener(this);
			DocumentManager.getInstance().closeDocument(listener);
			return;
		}

		pickTemplate();
	}

	/** show the chooser dialog and let the chosen item report back */
	public void pickTemplate() {
		List items = ViewletRegistry.getInstance().getNodes();
		ItemChooserDialog picker = new ItemChooserDialog(Application.getInstance().getFrame(), items);
		picker.showModal();
		// Approval and selection are read after dispose; a dialog that is not approved ends
		// without creating anything.
		picker.dispose();
		if (!picker.isApproved()) {
			return;
		}
		picker.getSelectedItem().getOptionsPanel().apply(this);
	}

	// CaptureListener
	@Override
	public void onCaptureResult(Document2 mainDocument) {
		// Marked dirty before being installed, so the new, never-saved document counts as modified
		// from the start.
		mainDocument.setDirty(true);

		DocumentManager.getInstance().setDocument(mainDocument);
		DocumentManager.getInstance().fireEvent(new DocumentEvent2( //
				this, // source
				mainDocument, // mainDocument
				EventType.CREATED));
	}

	/** Decodes an XOR-obfuscated string. */
	private static String xorDecode(String s) {
		final int X[] = { 0x47, 0x3d, 0x44, 0x4c, 0x11 };
		char[] xor = s.toCharArray();
		for (int i = 0; i < xor.length; i++) {
			// Each char is XORed with the key entry at its index modulo 5.
			xor[i] ^= X[i % X.length];
		}
		return new String(xor).intern();
	}
}
