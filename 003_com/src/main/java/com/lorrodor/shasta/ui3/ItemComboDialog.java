/*
 * Modal two-button dialog with a label above a combo box that lists the items in ResourceCache;
 * the selection is read back as a Skin. createMainComponent creates the combo, so getSelectedItem
 * and setSelectedItem both need it to have run first. The combo's preferred width is raised to at
 * least 250 pixels so that short item names do not make it narrow.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemComboDialog extends TwoButtonDialog2
{
    /**
     * The title and label text are looked up once, at class load, from keys built by the XOR
     * helper.
     */
    private static final String title = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
    private static final String labelText = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
	/**
	 * This is a lower bound in pixels: narrower preferred widths are widened, and wider ones are
	 * kept as they are.
	 */
	private static final int minComboWidth = 250;

    private JComboBox comboBox;

    public ItemComboDialog(Dialog parent)
    {
        super(parent, title, true);
    }

    public ItemComboDialog(Frame parent)
    {
        super(parent, title, true);
    }

    public Skin getSelectedItem()
    {
        // The selected entry must be a Skin or null, or the cast throws ClassCastException.
        return (Skin)comboBox.getSelectedItem();
    }
    
    public void setSelectedItem(Skin layout)
    {
        comboBox.setSelectedItem(layout);
    }

    @Override
    protected JComponent createMainComponent()
    {
        List aggregatorList = ResourceCache.getInstance().getItems();
        // The combo is filled from an array copy of the cache list, so items added to the cache
        // later do not appear in it.
        comboBox = new JComboBox(aggregatorList.toArray());
        comboBox.setRenderer(new ItemListCellRenderer(this, null));
        
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        JLabel comboLabel = new JLabel(labelText);
        panel.add(comboLabel, gbc);
        // gridx goes from RELATIVE (-1) to 0 while gridy stays RELATIVE, which places the combo in
        // column 0 directly below the label; the title gap becomes the combo's top inset.
        ++gbc.gridx;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();

        // For example, a preferred width of 180 becomes 250, and a width of 300 stays 300.
        Dimension preferredSize = comboBox.getPreferredSize();
		if (preferredSize.width < minComboWidth) {
        	preferredSize.width = minComboWidth;
        	comboBox.setPreferredSize(preferredSize);
        }

        panel.add(comboBox, gbc);
        return panel;
    }

	// Decodes a string by XOR with a repeating five-value key.
	private static String xorToString(char[] xorText) {
		for (int i = 0, max = xorText.length; i < max; ++i) {
			switch (i % 5) {
			case 0:
				xorText[i] ^= 0x5B;
				break;
			case 1:
				xorText[i] ^= 0x20;
				break;
			case 2:
				xorText[i] ^= 0x7D;
				break;
			case 3:
				xorText[i] ^= 0x7A;
				break;
			default:
				xorText[i] ^= 0x20;
				break;
			}
		}
		return new String(xorText).intern();
	}
}
