package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.model.LayoutNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/** 
 * A tabbed settings dialog that shows two settings panels, each on its
 * own tab.
 */
public class TabbedSettingsDialog2 extends ThreeButtonDialog
{
	/** The text that appears in the title bar of the dialog. */
	private static final String dialogTitle = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The label of the first tab. */
	private static final String firstTabLabel = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The name given to the panel on the first tab. */
	private static final String firstTabName = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The label of the second tab. */
	private static final String secondTabLabel = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The name given to the panel on the second tab. */
	private static final String secondTabName = QResourceManager.getInstance(
		).getString(decode("".toCharArray()));

	/** The tabs holding the two settings panels. */
	private JTabbedPane tabs;

	/** The panel that displays the first tab in the tabbed pane. */
	private	SettingsPanel firstPanel;

	/** The panel that displays the second tab in the tabbed pane. */
	private	SettingsPanel secondPanel;

	/**
	 * Construct the settings dialog box.
	 * @param parent The parent for the dialog box.
	 */
	public TabbedSettingsDialog2(Frame parent)
	{
		super(parent, dialogTitle, true);
	}

	/**
	 * Set the values to be displayed in the two tabs.
	 * @param config The current configuration settings for the application.
	 */
	public void setValues(LayoutNode config)
	{
		firstPanel.setNode(config.getPrimaryNode());
		secondPanel.setNode(config.getSecondaryNode());
	}

	/**
	 * Store the values from the two tabs in the given configuration.
	 * @param config The current configuration object.
	 */
	public void saveValues(LayoutNode config)
	{
		firstPanel.storeNode(config.getPrimaryNode());
		secondPanel.storeNode(config.getSecondaryNode());
	}

    /** {@inheritDoc} */
    @Override
    protected Insets getContentInsets()
    {
        return LayoutSpacing.getDialogInsets();
    }
    
    /**
     * Obtain the spacing used by this dialog.
     * @return The spacing, in pixels.
     */
    protected int getSpacing()
    {
        return LayoutSpacing.getTabSpacing();
    }

    /** {@inheritDoc} */
    @Override
    protected JComponent createContent()
    {
		firstPanel = new SettingsPanel(firstTabName);
		secondPanel = new SettingsPanel(secondTabName);
		EmptyBorder tabBorder =
			new EmptyBorder(LayoutSpacing.getPanelInsets());
		firstPanel.setBorder(tabBorder);
		secondPanel.setBorder(tabBorder);
		tabs = new JTabbedPane();

		tabs.add(firstTabLabel, firstPanel);
		tabs.add(secondTabLabel, secondPanel);
        return tabs;
    }

	/**
	 * Apply a decoder to an encoded set of characters.
	 * @param input The encoded characters.
	 * @return The decoded string.
	 */
	private static String decode(char[] input)
	{
		for (int i = 0; i < input.length; i++)
		{
			int mask = 76;
			switch (i % 5)
			{
			case 0:
				mask = 10;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 54;
				break;
			}
			input[i] = (char)(input[i] ^ mask);
		}
		return new String(input).intern();
	}
}
