/*
 * Edits the text of a PlainTextItem in a scrolling text area: bindItem copies the item's text in,
 * and unbindItem copies the edited text back. A button opens a ChoiceDialog, which is built on
 * first use and then reused, and inserts its selected value at the caret. The layout stacks a
 * label, the text area, the button and a note.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

final class TextInsertPanel extends AbstractPagePanel
{
	private static final long serialVersionUID = -8186265630497489472L;

	private static final String labelText = QResourceManager.getInstance()
			.getString(
					decodeString("".toCharArray()));
	private static final String buttonText = QResourceManager.getInstance()
			.getString(
					decodeString("".toCharArray()));
	private static final String noteText = QResourceManager.getInstance()
			.getString(
					decodeString("".toCharArray()));

	
	private JTextArea textArea;
	

	/**
	 * Stays null until the first insertFromDialog call, then is kept so later calls reuse the same
	 * dialog.
	 */
	private ChoiceDialog insertDialog = null;

	public TextInsertPanel()
	{
		super(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(labelText), c);

		c.gridy++;
		c.weightx = 1;
		// Only the text area row takes extra space in both directions, so resizing grows the
		// editor.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		// Five rows by 40 columns sets the preferred size; the margin adds 1 pixel above and below
		// and 5 at each side.
		textArea = new JTextArea(5, 40);
		textArea.setMargin(new Insets(1, 5, 1, 5));
		add(new JScrollPane(textArea), c);

		c.gridy++;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		// The button sits on its own row, keeps its natural size and is aligned to the right.
		c.anchor = GridBagConstraints.NORTHEAST;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		JButton b = new JButton(buttonText);
		b.addActionListener(new ActionForwarder(this));
		add(b, c);

		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The note is set apart by the theme's section spacing height instead of the vertical gap
		// used above.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		JTextArea t = com.lorrodor.shasta.ui2.ComponentFactory
				.createTextArea(noteText, 370);

		add(t, c);
	}

	public void insertFromDialog()
	{
		if (insertDialog == null)
		{
			// The window ancestor must be a JDialog when this first runs, or the cast fails.
			insertDialog = new ChoiceDialog(
					(JDialog) SwingUtilities.getWindowAncestor(this));
		}

		insertDialog.setVisible(true);

		// The value is read as soon as setVisible returns.
		String text = insertDialog.getSelectedValue();
		// A null selection inserts nothing and leaves the text unchanged.
		if (text != null)
		{
			// JTextArea.insert adds text at the caret without replacing any selected text.
			textArea.insert(text, textArea.getCaretPosition());
		}
	}

	@Override
	public void bindItem(ElementType item)
	{
		PlainTextItem block = (PlainTextItem) item;
		// bindItem and unbindItem form a round trip: the area shows the item's text, and the
		// edited text is written back when unbinding.
		textArea.setText(block.getText());
	}

	@Override
	public void unbindItem(ElementType item)
	{
		PlainTextItem block = (PlainTextItem) item;
		block.setText(textArea.getText());
	}

	// Decodes an XOR-obfuscated string in place.
	private static String decodeString(char[] arg0)
	{
		// Each char is XORed with a key chosen by its position mod 5 (105, 102, 88, 36, 8), and
		// the result is interned.
		for (int i = 0, l = arg0.length; i < l; i++)
		{
			int code = arg0[i];
			switch (i % 5)
			{
			case 0:
				code ^= 105;
				break;
			case 1:
				code ^= 102;
				break;
			case 2:
				code ^= 88;
				break;
			case 3:
				code ^= 36;
				break;
			default:
				code ^= 8;
				break;
			}
			arg0[i] = (char) code;
		}

		return new String(arg0).intern();
	}
}
