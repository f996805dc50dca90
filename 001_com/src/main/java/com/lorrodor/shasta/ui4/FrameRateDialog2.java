/*
 * Modal two-button dialog that shows the document's frame rate beside a movie's frame rate and
 * lists the SWF items found under the document's item groups. It offers a choice between two radio
 * buttons. The movie's rate is copied at construction, and createContent builds the panel, calling
 * buildItemList to fill the list. After the dialog is used, isFrameRateSelected tells whether the
 * first button, which starts selected, is still chosen.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.dialogs.ActionPanel;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

final class FrameRateDialog2 extends DoubleButtonDialog {

	private static final long serialVersionUID = 6807632336358031455L;

	private int frameRate;

	private com.lorrodor.shasta.view.Document2 document;

	private JRadioButton frameCountButton;
	private JRadioButton frameRateButton;

	public FrameRateDialog2(
		Dialog dialog,
		Movie movie,
		com.lorrodor.shasta.view.Document2 adoc) {

		super(dialog, ActionPanel.getFrameRateDialogTitle(), true, false);

		document = adoc;
		// createContent formats frameRate into a label and into the first radio button, so it has
		// to be set before the content is built.
		frameRate = movie.getFrameRate();

		initLayout();
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		// Every row fills the width, and weightx 1.0 lets the single column take any extra
		// horizontal space.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		gbc.gridx = 0;
		gbc.gridy = 0;

		JComponent linkLabel = com.lorrodor.shasta.ui2.DialogFactory.createLinkTextWidth(
			ActionPanel.getFrameRateMessage(), 350);

		panel.add(linkLabel);

		// Each later row increments gridy. Top insets put 10 pixels above the document-rate label
		// and 5 pixels above the rows after it.
		gbc.gridy++;
		gbc.insets.top = 10;

		JLabel caption = new JLabel(
			MessageFormat.format(
				ActionPanel.getDocumentFrameRateLabel(),
				document.getBounds().getFrameRate()));

		panel.add(caption, gbc);

		gbc.gridy++;
		gbc.insets.top = 5;

		caption = new JLabel(MessageFormat.format(
			ActionPanel.getMovieFrameRateLabel(), frameRate));

		panel.add(caption, gbc);

		gbc.gridy++;
		gbc.insets.top = 5;

		Vector<String> items = buildItemList();

		JList itemList = new JList(items);

		JScrollPane scrollPane = new JScrollPane(itemList);

		panel.add(scrollPane, gbc);

		ButtonGroup group = new ButtonGroup();

		gbc.gridy++;

		frameRateButton = new JRadioButton(
			MessageFormat.format(
				ActionPanel.getKeepFrameRateLabel(), frameRate));

		// This button starts selected, so isFrameRateSelected returns true unless the user
		// switches to the other button.
		frameRateButton.setSelected(true);

		panel.add(frameRateButton, gbc);

		gbc.gridy++;
		gbc.insets.top = 0;

		frameCountButton = new JRadioButton(
			MessageFormat.format(
				ActionPanel.getChangeFrameRateLabel(),
				document.getBounds().getFrameRate()));

		panel.add(frameCountButton, gbc);

		// Both buttons join one group, so selecting one deselects the other.
		group.add(frameRateButton);
		group.add(frameCountButton);

		gbc.gridy++;
		gbc.insets.top = 0;
		// A glue row with weighty 1.0 and BOTH fill takes up the extra vertical space, which keeps
		// the rows above packed at the top.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private Vector<String> buildItemList() {
		// Walks each top-level child of the document's item group and adds a line for each of that
		// child's children that is a SwfWidget. Each line is formatted by listFormat with five
		// arguments: a label, the 1-based group index, the source name, the frame count and a unit
		// label. For example, the group at i = 2 shows index 3. A non-zero flags value skips every
		// child, so the list stays empty; when flags is zero, groups without children are skipped
		// early.
		int flags = RichTextDialog.flags;
		Vector<String> v = new Vector<String>();

		String fmt = listFormat;

		com.lorrodor.shasta.view.ItemGroup items = document.getItems3();

		for (int i = 0; i < items.getChildCount(); i++) {
			Node node = items.getChildAt(i);

			if (node.getChildCount() == 0 && flags == 0) {
				continue;
			}

			Collection<Node> descendants = node.getChildren();

			Iterator<Node> iterator = descendants.iterator();

			while (iterator.hasNext()) {
				Node item = iterator.next();

				boolean isSwf = item instanceof com.lorrodor.shasta.view.SwfWidget;

				if (flags != 0) {
					continue;
				}

				if (isSwf) {
					com.lorrodor.shasta.view.SwfWidget swf = (com.lorrodor.shasta.view.SwfWidget) item;

					v.add(MessageFormat.format(fmt,
						ActionPanel.getFrameRateCancelLabel(),
						i + 1,
						swf.getSource().getName(),
						swf.getSource().getFrameCount(),
						ActionPanel.getFramesUnit()));
				}
			}
		}

		return v;
	}

	/**
	 * Reads the button's state, so this is only meaningful after createContent has created the
	 * buttons.
	 */
	public boolean isFrameRateSelected() {
		return frameRateButton.isSelected();
	}

	private static final String listFormat;
	static {
		// The format pattern is built by XORing each character with a value that cycles through
		// five constants by position, then interned.
		String key = ""; //$NON-NLS-1$
		char k = 0;
		char[] chars = key.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = '='; break;
				case 1: k = '4'; break;
				case 2: k = '/'; break;
				case 3: k = 't'; break;
				default: k = 'n'; break;
			}
			chars[i] ^= k;
		}
		key = new String( chars ).intern();
		listFormat = key;
	}
}
