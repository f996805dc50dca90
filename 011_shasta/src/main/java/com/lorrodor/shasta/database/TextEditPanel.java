/*
 * An editor card for CdataValue items: a label above a scrolling text area. readFrom copies the
 * item's text into the area, and writeTo copies the area's text back into the item. The label text
 * is a ResourceManager lookup under a key built in the static block.
 */
package com.lorrodor.shasta.database;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.lorrodor.shasta.elements.CdataValue;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.resource.ResourceManager;

class TextEditPanel extends JPanel

	implements Binder

{
	private static final String label;

//	decode the scrambled resource key and look up the label text

	static
	{
		// The key is built by XORing each character with one of five values, picked by position
		// modulo 5, and then interned.
		ResourceManager resources = ResourceManager.getInstance();
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		label = resources.getString(new String(chars).intern());
	}
		
//----------------------------------------------------------------------------------

	private JTextArea textArea;

//----------------------------------------------------------------------------------

	public TextEditPanel()

	{
		super(new GridBagLayout());
		
//		add the description label
		
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(label), gc);

//		and add the area
		
		gc.gridy++;
		gc.weightx = 1;
		// The scroll pane takes all spare space in both directions, so no filler row is needed
		// below it.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = ActionEditorDialog.getAreaTheme().getVerticalGap();

		// Five rows and forty columns set the area's preferred size; the margin adds 1 pixel above
		// and below the text and 5 pixels at each side.
		this.textArea = new JTextArea(5, 40);
		textArea.setMargin(new Insets(1, 5, 1, 5));
		add(new JScrollPane(textArea), gc);
	}

//----------------------------------------------------------------------------------

	public void readFrom(ConfigItem item)

	{
		// The cast fails for any item that is not a CdataValue. The area's whole content is
		// replaced, and a null text leaves it empty.
		CdataValue text = (CdataValue) item;
		textArea.setText(text.getText());
	}
	

//----------------------------------------------------------------------------------

	public void writeTo(ConfigItem item)

	{
		// The area's full text, line breaks included, replaces the item's text.
		CdataValue text = (CdataValue) item;
		text.setText(textArea.getText());
	}
}
