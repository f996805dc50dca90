/*
 * Two-button dialog that edits the key combination of a KeyComboViewlet. createContent lays out a
 * fixed-width label above a ShortcutField. setValue copies the viewlet's key text and key codes
 * into that field, and getValue writes the field's codes back into the same viewlet and returns
 * it. Both methods use editorPanel, so they work only after createContent has built it, and
 * getValue also needs an earlier setValue.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

//===========================================================================
// parameter dialog

public class ParameterDialog extends com.lorrodor.shasta.dialogs2.TwoButtonDialog
{
	// resources

	private final static String titleText = QResourceManager.getInstance().getString(decode(""));
	private final static String labelText = QResourceManager.getInstance().getString(decode(""));

	// layout metrics

	private final static int labelWidth = 350;
	
	// UI and app objects

	private com.lorrodor.shasta.ui2.ShortcutField editorPanel;
	private com.lorrodor.shasta.view.KeyComboViewlet value;
	
	//---------------
	//  c'tor methods
	//---------------
	
	/** constructor */
	public ParameterDialog(Dialog owner)
	{
		super(owner, titleText);
	}

	/** constructor */
	public ParameterDialog(Frame owner)
	{
		super(owner, titleText);
	}

    //-----------------------------------------------------------------------
    // BasicDialog: content panel creation

    @Override
    protected JComponent createContent()
    {
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // The label is wrapped into a text area labelWidth (350) wide. Weightx 1 with HORIZONTAL
        // fill lets it widen with the dialog, while weighty 0 keeps the row at its preferred
        // height.
        p.add(com.lorrodor.shasta.ui.ComponentFactory.createTextArea(labelText, labelWidth), gc);
        gc.gridy++;
        // The small separator height from ThemeMetrics sets the gap between the label and the
        // shortcut field.
        gc.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        editorPanel = new com.lorrodor.shasta.ui2.ShortcutField();
        p.add(editorPanel, gc);

        return p;
    }

	//---------------------
	//  public methods
	//---------------------

	/** object value mutator */
	public void setValue(com.lorrodor.shasta.view.KeyComboViewlet value)
	{
		this.value = value;
		editorPanel.setShortcut(value.getKeyText());
		editorPanel.setKeyCodes(value.getKeyCodes());
	}

	/** object value accessor */
	public com.lorrodor.shasta.view.KeyComboViewlet getValue()
	{
		// Only the key codes are written back. The viewlet passed to setValue is changed in place
		// and returned, so any caller holding that object also sees the new codes.
		value.setKeyCodes(editorPanel.getKeyCodes());
		return value;
	}

	//---------------------
	//  string decoding
	//---------------------

	private static String decode(String s)
	{
		// Each character is XORed with one of five fixed keys, chosen by its position modulo 5,
		// and the result is interned. Because XOR undoes itself, running the result through again
		// gives back the input.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 40; break;
				case 1: mask = 89; break;
				case 2: mask = 59; break;
				case 3: mask = 111; break;
				default: mask = 125; break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}
}
