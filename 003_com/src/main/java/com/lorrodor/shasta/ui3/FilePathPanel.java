/*
 * A revision panel that places a read-only path field with browse and clear buttons in a titled
 * row below the superclass's top section. refreshFrom lets the superclass refresh first and then
 * shows the record options' viewlet URL in the field. Both button listeners receive the panel
 * itself, and package code reaches the field and logger through static accessors. The field only
 * exists once layoutComponents has built the path row, so refreshFrom and getPathField need that
 * to have run first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

class FilePathPanel extends RevisionPanel {
	/**
	 * The logger and the three label strings are resolved once, at class load, from keys built by
	 * the two XOR helpers at the end of the class.
	 */
	private static Logger log = DebugLog.getLogger(xorToString(toXorChars(""))); //$NON-NLS-1$
	private static final String browseText = QResourceManager.getInstance().getString(xorToString(toXorChars(""))); //$NON-NLS-1$
	private static final String clearText = QResourceManager.getInstance().getString(xorToString(toXorChars(""))); //$NON-NLS-1$
	private static final String panelTitle = QResourceManager.getInstance().getString(xorToString(toXorChars(""))); //$NON-NLS-1$

    private JTextField pathField;

	/**
	 * Private, so package code must go through the constructor that takes a FilePathPanelAccess.
	 */
	private FilePathPanel() {
    }
	
	/**
	 * Stacks three rows in column 0: the top section, the path row, and a glue cell with weighty
	 * 1.0 that takes all spare height so the first two rows stay at the top.
	 */
	@Override
	protected void layoutComponents() {
	     final GridBagLayout layout = new GridBagLayout();
	        setLayout(layout);
	        GridBagConstraints c = new GridBagConstraints();
	        c.gridx = 0;
	        c.gridy = 0;
	        c.weightx = 1.0;
	        c.fill = GridBagConstraints.HORIZONTAL;
	        add(createTopSection(), c);
	        c.gridy++;
	        // The constraints object is reused, so this section-gap top inset applies to the path
	        // row and also to the glue row after it.
	        c.insets.top = ItemPropertiesDialog.getTextStyle().getSectionGap().height;

	        add(createPathRow(), c);

	        c.gridy++;
	        c.weightx = 1.0;
	        c.weighty = 1.0;
	        c.fill = GridBagConstraints.BOTH;
	        add(Box.createGlue(), c);
	        
	}
	
    /**
     * The field takes all extra width and the buttons keep their preferred size, each 10 pixels
     * right of the previous cell; the row is then wrapped in a titled panel.
     */
    private Component createPathRow()
    {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // 50 columns sets the field's preferred width; because it is not editable, the user cannot
        // type a path, and the text changes only through code such as refreshFrom.
        pathField = new JTextField(50);
        pathField.setEditable(false);
        rowPanel.add(pathField, c);
        ++c.gridx;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 10;
        JButton browseButton = new JButton(browseText);
        browseButton.addActionListener(new SubmitTextListener(this));
        rowPanel.add(browseButton, c);
        
        ++c.gridx;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 10;
        JButton clearButton = new JButton(clearText);
        clearButton.addActionListener(new ClearPathListener(this));
        rowPanel.add(clearButton, c);
        
        return new TitledPanel(panelTitle, rowPanel, true);
    }

	/**
	 * record.getOptions() must not return null, since its viewlet URL is read directly.
	 */
	@Override
    public void refreshFrom(ItemInfo record) {
		super.refreshFrom(record);

		ViewletDescriptor details = record.getOptions();
		pathField.setText(details.getViewletUrl());
	}

	// Lets other classes of this package create the panel
	FilePathPanel(FilePathPanelAccess access) {
		this();
	}

	/**
	 * Returns null until layoutComponents has created the field.
	 */
	static JTextField getPathField(FilePathPanel panel) {
		return panel.pathField;
	}

	static Logger getLog() {
		return log;
	}

	/**
	 * Returns the text's chars unchanged, except that a one-character input is XORed with 0x20
	 * here; xorToString then applies 0x48 at position 0, so that char is XORed with 0x68 in total.
	 */
	private static char[] toXorChars(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x20;
		}
		return result;
	}

	// Decodes a string by XOR with a repeating five-value key.
	private static String xorToString(char[] xorText) {
		// The key is chosen by i % 5; for example, index 7 uses the third key, 0x7E. The array is
		// changed in place, and the resulting string is interned.
		for (int i = 0, max = xorText.length; i < max; ++i) {
			switch (i % 5) {
			case 0:
				xorText[i] ^= 0x48;
				break;
			case 1:
				xorText[i] ^= 0x3E;
				break;
			case 2:
				xorText[i] ^= 0x7E;
				break;
			case 3:
				xorText[i] ^= 0x0C;
				break;
			default:
				xorText[i] ^= 0x20;
				break;
			}
		}
		return new String(xorText).intern();
	}
}
