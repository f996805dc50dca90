/*
 * Modal dialog with two tabs, each an EntryListPanel, tied to the two halves of an ElementData.
 * loadValues gives the panels getFirst and getSecond, and storeValues copies the panels' rows back
 * into the same pair. Both need buildContent to have run, since the panels are created there.
 * Content insets, padding and tab borders all come from Metrics.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ElementData;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class SettingsDialog extends ButtonDialog
{
    /**
     * All five strings are looked up once, at class load; the two panel keys are themselves
     * resource strings before they are passed to EntryListPanel.
     */
    private static final String title = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
    private static final String firstTabTitle = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
    private static final String firstPanelKey = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
    private static final String secondTabTitle = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$
    private static final String secondPanelKey = QResourceManager.getInstance().getString(xorToString("".toCharArray())); //$NON-NLS-1$

    private JTabbedPane tabbedPane;
    private EntryListPanel firstPanel;
    private EntryListPanel secondPanel;
    
    public SettingsDialog(Frame parent)
    {
        super(parent, title, true);
    }
    
    public void loadValues(ElementData vertex)
    {
        // The first panel always pairs with getFirst and the second with getSecond, and
        // storeValues keeps the same pairing.
        firstPanel.setDocument(vertex.getFirst());
        secondPanel.setDocument(vertex.getSecond());
    }
    
    public void storeValues(ElementData element)
    {
        // Rows are copied into whatever the getters return, so the element must already hold both
        // targets.
        firstPanel.copyRowsTo(element.getFirst());
        secondPanel.copyRowsTo(element.getSecond());
    }

    @Override
    protected Insets getContentInsets() {
    	return Metrics.getTabbedInsets();
    }
    
    /**
     * Padding for the tabbed layout, taken from Metrics.
     */
    protected int getPadding() {
    	return Metrics.getTabbedPadding();
    }
    
    @Override
    protected JComponent buildContent()
    {
        firstPanel = new EntryListPanel(firstPanelKey);
        secondPanel = new EntryListPanel(secondPanelKey);
        
        // One border instance is shared by both panels, giving them the same tab insets.
        EmptyBorder emptyBorder = new EmptyBorder(Metrics.getTabInsets()); 
        firstPanel.setBorder(emptyBorder);
        secondPanel.setBorder(emptyBorder);
        tabbedPane = new JTabbedPane();
        
        // Tabs appear in the order they are added, so the first panel is tab 0.
        tabbedPane.add(firstTabTitle, firstPanel);
        tabbedPane.add(secondTabTitle, secondPanel);
        
        return tabbedPane;
    }

	// Decodes a string by XOR with a repeating five-value key.
	private static String xorToString(char[] xorText) {
		for (int i = 0, max = xorText.length; i < max; ++i) {
			switch (i % 5) {
			case 0:
				xorText[i] ^= 0x0D;
				break;
			case 1:
				xorText[i] ^= 0x37;
				break;
			case 2:
				xorText[i] ^= 0x05;
				break;
			case 3:
				xorText[i] ^= 0x56;
				break;
			default:
				xorText[i] ^= 0x78;
				break;
			}
		}
		return new String(xorText).intern();
	}
}
