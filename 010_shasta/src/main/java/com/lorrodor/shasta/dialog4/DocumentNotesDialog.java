/*
 * Edits a text note in a dialog: onDisplay copies the note's items, its three flags and its
 * highlight kind into a text area, three check boxes and a combo box, and onDismiss writes the
 * widget values back to the same note. Items travel as lines of text, one item per line. The
 * widget fields stay null until createContentPanel has built them, so both callbacks depend on it
 * having run first. onVisibilityChanged switches editing of part of the form and records the
 * applied state in readOnly.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DocumentNotesDialog extends ElementDialog
{
	private static final String notesLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	private static final String firstOptionText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String secondOptionText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String thirdOptionText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	private static final String typeLabelText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	private JTextArea notesArea;
	private JCheckBox firstCheckBox;
	private JCheckBox secondCheckBox;
	private JCheckBox thirdCheckBox;
	private JLabel notesLabel;
	private JComboBox typeComboBox;

	/**
	 * Last state applied by onVisibilityChanged; it starts at false, so a first call with false
	 * changes nothing and the widgets stay enabled.
	 */
	private boolean readOnly = false;

	/**
	 * UIManager color keys for the notes label: index 1 while editing is allowed, index 0 while it
	 * is not.
	 */
	private static final String[] colorKeys = new String[] {unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

	public DocumentNotesDialog(Frame frame)
	{
		super(frame, TextNote.DESCRIPTION);
	}

	public DocumentNotesDialog(Dialog dialog)
	{
		super(dialog, TextNote.DESCRIPTION);
	}

	@Override
	public void onDisplay(BaseElement element)
	{
		super.onDisplay(element);

		// Only a TextNote fills the widgets; any other element leaves them as they were, after the
		// superclass has seen it.
		if (element == null || !(element instanceof TextNote))
		{
			return;
		}
		TextNote note = (TextNote)element;

		// Each item is followed by a newline, so the items "a" and "b" give "a\nb\n", which
		// onDismiss splits on the same separator.
		StringBuffer buffer = new StringBuffer();
		Iterator iter = note.getItems().iterator();
		while (iter.hasNext())
		{
			buffer.append(iter.next());
			buffer.append("\n");
		}
		notesArea.setText(buffer.toString());

		firstCheckBox.setSelected(note.isPinned());
		secondCheckBox.setSelected(note.isHidden());
		thirdCheckBox.setSelected(note.isLocked());
		typeComboBox.setSelectedItem(note.getKind());
	}

	@Override
	public void onDismiss(BaseElement element)
	{
		super.onDismiss(element);

		if (element == null || !(element instanceof TextNote))
		{
			return;
		}

		TextNote note = (TextNote)element;

		// StringTokenizer skips empty tokens, so blank lines are dropped: "a\n\nb\n" becomes the
		// two items "a" and "b", and an empty text area gives an empty item list.
		LinkedList list = new LinkedList();
		StringTokenizer tokenizer = new StringTokenizer(notesArea.getText(), "\n", false);
		while (tokenizer.hasMoreTokens())
		{
			list.add(tokenizer.nextToken());
		}
		note.setItems(list);

		note.setPinned(firstCheckBox.isSelected());
		note.setHidden(secondCheckBox.isSelected());
		note.setLocked(thirdCheckBox.isSelected());
		// The cast holds because createContentPanel fills the combo only with HighlightMode
		// values.
		note.setKind((HighlightMode)typeComboBox.getSelectedItem());
	}

	@Override
	protected JPanel createContentPanel()
	{
		// Three-column grid: the label and the text area span all columns in rows 0 and 1, the
		// check boxes stack in column 0 from row 2, and the kind label and combo sit in columns 1
		// and 2 of row 2. One constraints object is reused and changed between adds, which
		// GridBagLayout permits because each add copies it.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();

		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 0;
		constr.gridwidth = 3;
		constr.fill = GridBagConstraints.NONE;
		constr.anchor = GridBagConstraints.NORTHWEST;

		notesLabel = new JLabel(notesLabelText);
		panel.add(notesLabel, constr);

		constr.gridy++;
		constr.weightx = 1;
		// Only this row gets weighty 1, so the text area alone takes extra height when the dialog
		// grows.
		constr.weighty = 1;
		constr.fill = GridBagConstraints.BOTH;
		constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		notesArea = new JTextArea();
		notesArea.setMargin(new Insets(1, 5, 1, 5));
		JScrollPane pane = new JScrollPane(notesArea);
		pane.getViewport().setPreferredSize(new Dimension(250, 100));
		panel.add(pane, constr);

		constr.gridy++;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.gridwidth = 1;
		constr.fill = GridBagConstraints.NONE;
		constr.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		firstCheckBox = new JCheckBox(firstOptionText);
		panel.add(firstCheckBox, constr);

		constr.gridy++;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.NONE;
		constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		secondCheckBox = new JCheckBox(secondOptionText);
		panel.add(secondCheckBox, constr);

		constr.gridy++;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.NONE;
		constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		thirdCheckBox = new JCheckBox(thirdOptionText);
		panel.add(thirdCheckBox, constr);

		// Returns to row 2 so the kind controls share the first check box's row, with the same top
		// inset so they line up.
		constr.gridx = 1;
		constr.gridy = 2;
		constr.fill = GridBagConstraints.NONE;
		constr.anchor = GridBagConstraints.WEST;
		constr.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constr.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		JLabel label = new JLabel(typeLabelText);
		panel.add(label, constr);

		constr.gridx++;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;

		typeComboBox = new JComboBox();
		typeComboBox.setRenderer(new com.lorrodor.shasta.ui4.LocalizedNameRenderer(null));
		HighlightMode[] kinds = HighlightMode.values();
		for (HighlightMode kind : kinds)
		{
			typeComboBox.addItem(kind);
		}
		panel.add(typeComboBox, constr);

		return panel;
	}

	@Override
	public void onVisibilityChanged(boolean b)
	{
		// Returns early when b equals the state already applied, so repeated calls do no work.
		if (b == readOnly)
		{
			return;
		}
		// Only the first check box and the text area are switched; the other two check boxes and
		// the combo keep their state.
		firstCheckBox.setEnabled(!b);
		notesArea.setEnabled(!b);
		notesLabel.setForeground
			(!b ? UIManager.getColor(colorKeys[1]) : UIManager.getColor(colorKeys[0]));
		readOnly = b;
	}

	// string constants are stored masked and decoded on class load
	private static char[] toMaskedChars(String text)
	{
		// Only a one-character array has its character XORed with a fixed constant; arrays of any
		// other length come back unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x57;
		}
		return chars;
	}

	private static String unmask(char[] chars)
	{
		// XORs each character in place with a key picked by its index modulo 5, so index 7 uses
		// the key for 7 % 5 = 2, which is 75; the result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 88;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
