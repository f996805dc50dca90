package com.lorrodor.shasta.ui3;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ShortcutField;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditDialog 
	extends TwoButtonDialog 
{

    private static final String titleText;
    private static final String labelText;

    private static final int labelWidth = 350;

    private ShortcutField textEditor;
    private KeyComboViewlet entry;

    /**
     * Creates a dialog with the specified Dialog as its owner.
     * 
     * @param parent  The owner of the dialog.
     * @exception     HeadlessException
     */	
    public EditDialog(Dialog parent)
    {
	super(parent, titleText);
    }

    /**
     * Creates a dialog with the specified owner frame.
     * 
     * @param parent  The owner of the dialog.
     */	
    public EditDialog(Frame parent)
    {
	super(parent, titleText);
    }

    /**
     * Create the contents of the dialog.
     * 
     * @return Panel to be added to the dialog.
     */
    @Override
    protected JComponent createContent()
    {
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHWEST;

	panel.add(
	    DialogFactory.createTextArea(labelText, labelWidth), gbc
	);

	gbc.gridy++;
	gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

	textEditor = new ShortcutField();
	panel.add(textEditor, gbc);

	return panel;
    }

    /**
     * Set the entry object.
     * 
     * @param item Entry object.
     */
    public void setEntry(final KeyComboViewlet item)
    {
	entry = item;
	textEditor.setShortcut(entry.getKeyText());
	textEditor.setKeyCodes(entry.getKeyCodes());
    }

    /**
     * Get the entry object.
     * 
     * @return Entry object.
     */
    public KeyComboViewlet getEntry()
    {
	entry.setKeyCodes(
	    textEditor.getKeyCodes()
	);

	return entry;
    }

    // Resource keys are stored masked.
    private static String decode(String text)
    {
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 38;
		break;
	    case 1:
		key = 91;
		break;
	    case 2:
		key = 126;
		break;
	    case 3:
		key = 91;
		break;
	    default:
		key = 58;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    static {
	QResourceManager rm = QResourceManager.getInstance();

	titleText = rm.getString(
	    decode("")
	);

	labelText = rm.getString(
	    decode("")
	);
    }
}
