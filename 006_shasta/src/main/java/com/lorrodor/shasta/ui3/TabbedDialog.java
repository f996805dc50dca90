package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedDialog 
	extends ThreeButtonDialog 
{

    private static final String titleText;

    private static final String tabTitle;
    private static final String tabContent;

    private JTabbedPane tabbedPane;
    private SettingsPanel contentPanel;

    /**
     * Creates a dialog with the specified owner dialog.
     * 
     * @param parent  Dialog owner.
     */	
    public TabbedDialog(Dialog parent)
    {
	super(parent, titleText);
    }

    /**
     * Creates a dialog with the specified owner frame.
     * 
     * @param parent  Dialog owner.
     */	
    public TabbedDialog(Frame parent)
    {
	super(parent, titleText);
    }

    /**
     * Add a button record.
     * 
     * @param button Button record.
     */
    public void addRecord(final TabButton button)
    {
	contentPanel.addRecord(button.getHeader());
    }

    /**
     * Remove a button record.
     * 
     * @param button Button record.
     */
    public void removeRecord(final TabButton button)
    {
	contentPanel.removeRecord(button.getHeader());
    }

    /**
     * Get the inset of the outmost content panel.
     * 
     * @return Dialog insets.
     */
    @Override
    protected Insets getContentInsets()
    {
	return metrics.getDialogInsets();
    }

    /**
     * Get the spacing used by the dialog.
     * 
     * @return Spacing.
     */
    protected int getSpacing()
    {
	return metrics.getTabSpacing();
    }

    /**
     * Create the contents of the dialog.
     * 
     * @return Panel to be added to the dialog.
     */
    @Override
    protected JComponent createContentPanel()
    {
	contentPanel = new SettingsPanel(tabContent);

	EmptyBorder border = new EmptyBorder(
	    metrics.getTabInsets()
	);

	contentPanel.setBorder(border);

	tabbedPane = new JTabbedPane();
	tabbedPane.add(tabTitle, contentPanel);

	return tabbedPane;
    }

    // Resource keys are stored masked.
    private static String decode(String text)
    {
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 53;
		break;
	    case 1:
		key = 124;
		break;
	    case 2:
		key = 121;
		break;
	    case 3:
		key = 35;
		break;
	    default:
		key = 3;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    static {
	QResourceManager rm = QResourceManager.getInstance();

	titleText =
	    rm.getString(decode(""));

	tabTitle =
	    rm.getString(decode(""));

	tabContent =
	    rm.getString(decode(""));
    }
}
