/*
 * Edits a MultiLineTextBlock inside a ChoiceDialog body. updateLayout copies the block's lines,
 * its three flags and its HighlightMode kind into a text area, three check boxes and a combo box,
 * and onHidden writes those widgets back into the block. The widget fields stay null until
 * createBodyPanel runs, so it has to come before the other three methods. onStateChanged switches
 * editing of the text area and first check box on or off and recolours the label from UIManager
 * keys. Label texts and colour keys are resolved once at class load: constant strings pass through
 * decodeChars, then decodeString, then the resource manager.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.model.AbstractMovieItem;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DocumentOptionsDialog extends ChoiceDialog
{
	/**
	 * Each label text is looked up once, when the class loads, using a key restored by decodeChars
	 * followed by decodeString.
	 */
	private static final String descriptionLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String firstOptionText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String secondOptionText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String thirdOptionText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String comboLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));


	public DocumentOptionsDialog(Dialog owner)
	{
        // Both constructors pass the same MultiLineTextBlock.DESCRIPTION value to ChoiceDialog and
        // differ only in the owner window type.
        super(owner, MultiLineTextBlock.DESCRIPTION);
	}


	public DocumentOptionsDialog(Frame owner)
	{
        super(owner, MultiLineTextBlock.DESCRIPTION);
	}


	@Override
    public void updateLayout(AbstractMovieItem movieItem)
	{
        super.updateLayout(movieItem);

        // For any other item type only the superclass update runs, and the widgets keep whatever
        // they showed before.
        if (movieItem != null && movieItem instanceof MultiLineTextBlock)
        {
            MultiLineTextBlock comment = (MultiLineTextBlock) movieItem;

            StringBuffer linesBuffer = new StringBuffer();
            // Each item is written with a trailing newline, so items a, b, c become "a\nb\nc\n";
            // the tokenizer in onHidden ignores that final newline when it splits the text back.
            for (Iterator iter = comment.getItems().iterator(); iter.hasNext();)
            {
                Object lineString = iter.next();
                // append(Object) goes through String.valueOf, so items need not be Strings and a
                // null item shows as "null".
                linesBuffer.append(lineString);
                linesBuffer.append("\n");
            }
            linesArea.setText(linesBuffer.toString());
            firstCheckBox.setSelected(
                comment.isSelectable());
            secondCheckBox.setSelected(
                comment.isWrapping());
            thirdCheckBox.setSelected(
                comment.isEditable());

            typeCombo.setSelectedItem(comment.getKind());
        }
	}


	@Override
    public void onHidden(AbstractMovieItem movieItem)
	{
        super.onHidden(movieItem);

		if (movieItem != null && movieItem instanceof MultiLineTextBlock)
		{
			MultiLineTextBlock comment = (MultiLineTextBlock) movieItem;

            LinkedList lines = new LinkedList();
            // Only newline delimits and delimiters are not returned, so blank lines disappear:
            // "a\n\nb" gives two items, and an empty area gives an empty list.
            StringTokenizer tokenizer = new StringTokenizer(linesArea.getText(), "\n", false);
            while (tokenizer.hasMoreTokens())
            {
                lines.add(tokenizer.nextToken());
            }
            comment.setItems(lines);

            comment.setSelectable(firstCheckBox.isSelected());
            comment.setWrapping(secondCheckBox.isSelected());
            comment.setEditable(thirdCheckBox.isSelected());

			// Only HighlightMode values are ever added to the combo, so the cast holds; the result
			// is null when nothing is selected.
			comment.setKind((HighlightMode) typeCombo.getSelectedItem());
		}
	}


	@Override
    protected JPanel createBodyPanel()
	{
		// Row 0 holds the label and row 1 the text area, both spanning three columns. Rows 2 to 4
		// hold the check boxes in column 0, and row 2 also carries the combo label and combo in
		// columns 1 and 2.
		JPanel bodyPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0d;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		textLabel = new JLabel(descriptionLabelText);
		bodyPanel.add(textLabel, c);

		c.gridy++;
		c.weightx = 1.0d;
		// Only the text area takes extra space in both directions, so resizing the dialog grows it
		// alone.
		c.weighty = 1.0d;
		c.fill = GridBagConstraints.BOTH;
		// add copies the constraints, including the insets, so later changes to c don't move
		// components already placed.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		linesArea = new JTextArea();
		linesArea.setMargin(new Insets(1, 5, 1, 5));
		JScrollPane textScrollPane = new JScrollPane(linesArea);
		// The 250 by 100 preferred viewport size sets the text area's starting visible size;
		// longer text scrolls.
		textScrollPane.getViewport().setPreferredSize(new Dimension(250, 100));
		bodyPanel.add(textScrollPane, c);

		c.gridy++;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		// The width drops back to 1 so each check box occupies only column 0 and leaves room for
		// the combo beside the first one.
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        firstCheckBox = new JCheckBox(firstOptionText);
        bodyPanel.add(firstCheckBox, c);

		c.gridy++;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        secondCheckBox = new JCheckBox(secondOptionText);
        bodyPanel.add(secondCheckBox, c);

		c.gridy++;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        thirdCheckBox = new JCheckBox(thirdOptionText);
        bodyPanel.add(thirdCheckBox, c);

		// The grid jumps back to row 2 with the same top inset as the first check box, so the
		// combo label lines up with it.
		c.gridx = 1;
		c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		bodyPanel.add(new JLabel(comboLabelText), c);

		// Column 2 keeps weightx 0 and the left inset also set on the label, giving the combo the
		// same gap from its label.
		c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		typeCombo = new JComboBox();
		typeCombo.setRenderer(new DocumentTypeRenderer(null));
		for (HighlightMode format : HighlightMode.values())
		{
			typeCombo.addItem(format);
		}
		bodyPanel.add(typeCombo, c);

		return bodyPanel;
	}


	@Override
    public void onStateChanged(boolean readOnly)
	{
		// Calls that repeat the current state return at once. Because readOnly starts false, a
		// first call with false changes nothing.
		if (readOnly == this.readOnly)
		{
			return;
		}

        firstCheckBox.setEnabled(!readOnly);
		linesArea.setEnabled(!readOnly);
		// Key 0 colours the label while editable and key 1 while read-only.
		textLabel.setForeground(!readOnly ?
			UIManager.getColor(colorKeys[0]) : UIManager.getColor(colorKeys[1]));

		this.readOnly = readOnly;
	}


    private JTextArea linesArea;

	private JCheckBox firstCheckBox;

    private JCheckBox secondCheckBox;

    private JCheckBox thirdCheckBox;

	private JLabel textLabel;

	private JComboBox typeCombo;

	private boolean readOnly = false;


    /**
     * Two UIManager colour keys restored at class load: index 0 for the editable state, index 1
     * for read-only.
     */
    private static final String[] colorKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };


    // Restores a string constant stored in scrambled form (first step).
    private static char[] decodeChars(String input) {
        // Only a one-character input gets this extra XOR with 36; other lengths pass through
        // unchanged. The array is then changed in place by decodeString.
        char[] buffer = input.toCharArray();

        if (buffer.length == 1) {
           buffer[0] = (char) (buffer[0] ^ 36);
        }

        return buffer;
    }


    // Restores a string constant stored in scrambled form (second step).
    private static String decodeString(char[] buffer) {
        char[] working = buffer;
        int phase = 0;
        int control = working.length;
        // Each char is XORed with a key picked by its position modulo 5, repeating 2, 76, 81, 94,
        // 36, so position 7 uses 81. A one-char input therefore ends up XORed with 36 and then
        // with 2.
        do {
            int index = phase;
            control = working.length;
            if (!(index < control)) {
                break;
            }

            switch (phase % 5) {

                case 0:
                    working[phase] = (char) (working[phase] ^ 2);
                    break;

                case 1:
                    working[phase] = (char) (working[phase] ^ 76);
                    break;

                case 2:
                    working[phase] = (char) (working[phase] ^ 81);
                    break;

                case 3:
                    working[phase] = (char) (working[phase] ^ 94);
                    break;

                default:
                    working[phase] = (char) (working[phase] ^ 36);
                    break;
            }

            phase++;
        } while (true);

        // intern returns the canonical instance, so equal results share one String object.
        return new String(working).intern();
    }
}
