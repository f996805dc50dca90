package com.lorrodor.shasta.info;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.ItemListPanel;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Dialog with padded contents.
 */
public class PaddedDialog extends TwoButtonDialog2 {

	/** Dialog title. */
	final private static String title;

	/** Panel with the content. */
	private ItemListPanel contentPanel;

	static {

		// Access resource manager instance.
		QResourceManager resources = QResourceManager.getInstance();

		// Retrieve resources.
		title = resources.getString("");
	}

	/**
	 * Construct a new instance.
	 * @param frame Owner frame.
	 */
	public PaddedDialog(Frame frame) {
		super(frame, title);
	}

	/*
	 * Create content panel.
	 */
	@Override
	protected JComponent createMainComponent() {

		// Create panel to return.
		contentPanel = new ItemListPanel();
		return contentPanel;
	}

	/*
	 * Return the insets around the dialog content, enlarged by 10 pixels on
	 * each side.
	 */
	@Override
	protected Insets getCenterInsets() {

		Insets insets = super.getCenterInsets();
		insets.top += 10;
		insets.left += 10;
		insets.right += 10;
		insets.bottom += 10;
		return insets;
	}
}
