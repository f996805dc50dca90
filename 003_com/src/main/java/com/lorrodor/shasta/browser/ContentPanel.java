/*
 * The singleton main content panel: a split pane with the tree panel on one side, a card panel
 * holding three alternative file views on the other, and a toolbar strip. The chosen card and the
 * divider position live in XmlPreferences. The card is restored while the panel is built, and both
 * values are written back on a preference event of type 0. updateOrientation, reached through
 * refreshOrientation, lays the split side by side when the panel is wide and stacked when it is
 * narrow.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ContentPanel extends JPanel implements PreferenceListener
{
	/**
	 * Card names, shared by showCard, getCurrentCard and the stored preference value.
	 */
	public final static String CARD_PRIMARY;
	public final static String CARD_SECONDARY;
	public final static String CARD_TERTIARY;

	/**
	 * Preference keys for the divider location and the chosen card.
	 */
	private static final String DIVIDER_KEY;
	private static final String CARD_KEY;

	/**
	 * Width in pixels above which the split turns horizontal; exactly 450 still counts as narrow.
	 */
	private static final int WIDE_THRESHOLD = 450;

	private static ContentPanel INSTANCE;

	private JSplitPane splitPane;

	private JPanel cardPanel;
	private CardLayout cardLayout;
	private TreePanel topPanel;
	private FileListPanel primaryPanel;
	private RecordTablePanel secondaryPanel;
	private WrapFileListPanel tertiaryPanel;
	private JComponent currentPanel;

	/**
	 * Placement constraints for BorderLayout adds. Index 1 places the filling component in both
	 * this panel and the button panel, index 0 places the button panel, and index 2 places the
	 * separator line.
	 */
	private static final String[] LAYOUT_CONSTRAINTS;

	static
	{
		//--------------------------------------------------------------------------------
		// Decode
		//--------------------------------------------------------------------------------
		final String[] encodedStrings = new String[] {"", "", "", "", "", "", "", ""};
		String encodedString;
		char[] code;
		String decodedString;
		int i;
		int k;
		for (i = 0; i < encodedStrings.length; i++)
		{
			encodedString = encodedStrings[i];
			code = encodedString.toCharArray();
			k = code.length;
			// Each char is XORed with a key chosen by position modulo 5 (0x59, 0x68, 0x75, 0x01,
			// 0x14), and the array entry is overwritten with the interned result.
			for (int j = 0; j < k; j++)
			{
				switch(j % 5)
				{
					case 0:
					{
						code[j] = (char)(code[j] ^ 0x59);
						break;
					}
					case 1:
					{
						code[j] = (char)(code[j] ^ 0x68);
						break;
					}
					case 2:
					{
						code[j] = (char)(code[j] ^ 0x75);
						break;
					}
					case 3:
					{
						code[j] = (char)(code[j] ^ 0x1);
						break;
					}
					default:
					{
						code[j] = (char)(code[j] ^ 0x14);
						break;
					}
				}
			}
			decodedString = new String(code).intern();
			encodedStrings[i] = decodedString;
		}

		CARD_TERTIARY = encodedStrings[0];
		CARD_SECONDARY = encodedStrings[1];
		DIVIDER_KEY = encodedStrings[2];
		CARD_KEY = encodedStrings[3];
		CARD_PRIMARY = encodedStrings[4];
		LAYOUT_CONSTRAINTS = new String[] {encodedStrings[5], encodedStrings[6], encodedStrings[7]};
		// Created only after every constant above is set, since the constructor uses the card
		// names, the keys and the constraints.
		INSTANCE = new ContentPanel();
	}

	public static ContentPanel getInstance()
	{
		return INSTANCE;
	}


	private ContentPanel()
	{
		setLayout(new BorderLayout());

		// Registering here lets onChange save this panel's divider and card when preferences fire
		// a type 0 event.
		XmlPreferences.getInstance().addListener(this);

		topPanel = new TreePanel();
		primaryPanel = new FileListPanel();
		secondaryPanel = new RecordTablePanel();
		tertiaryPanel = new WrapFileListPanel();

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(primaryPanel, CARD_PRIMARY);
		cardPanel.add(secondaryPanel, CARD_SECONDARY);
		cardPanel.add(tertiaryPanel, CARD_TERTIARY);

		// Split pane with the tree panel on top and the card panel below.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(cardPanel);
		// A weight of 0.5 shares extra or lost space equally between the two sides when the split
		// pane is resized.
		splitPane.setResizeWeight(0.5);

		add(splitPane, LAYOUT_CONSTRAINTS[ 1]);
		add(createButtonPanel(), LAYOUT_CONSTRAINTS[ 0]);

		// With no stored value the secondary card is shown first; a stored name matching no card
		// leaves showCard doing nothing.
		String cardName = XmlPreferences.getInstance().getStringOrDefault(CARD_KEY, CARD_SECONDARY);
		showCard(cardName);

		addAncestorListener(new ShowOnceListener(this));

		addComponentListener(new PanelResizeAdapter(this));
	}


	/**
	 * Builds the strip with the shared Toolbar filling it and a thin line drawn in the system
	 * control-shadow color.
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(Toolbar.getInstance(), LAYOUT_CONSTRAINTS[ 1]);
		panel.add(new LineSeparator(0, SystemColor.controlShadow), LAYOUT_CONSTRAINTS[ 2]);
		return panel;
	}


	/**
	 * Matching uses equals on cardName, so it must not be null; a name that matches none of the
	 * three cards changes nothing.
	 */
	public void showCard(String cardName)
	{
		if (cardName.equals(CARD_PRIMARY)) {
			currentPanel = primaryPanel;
			cardLayout.show(cardPanel, CARD_PRIMARY);
		}
		else if (cardName.equals(CARD_SECONDARY)) {
			currentPanel = secondaryPanel;
			cardLayout.show(cardPanel, CARD_SECONDARY);
		}
		else if (cardName.equals(CARD_TERTIARY)) {
			currentPanel = tertiaryPanel;
			cardLayout.show(cardPanel, CARD_TERTIARY);
		}
	}


	/**
	 * Maps the shown panel back to its card name; returns null only if showCard has never matched
	 * a card.
	 */
	public String getCurrentCard()
	{
		String cardName = null;
		if (currentPanel == primaryPanel) {
			cardName = CARD_PRIMARY;
		}
		else if (currentPanel == tertiaryPanel) {
			cardName = CARD_TERTIARY;
		}
		else if (currentPanel == secondaryPanel) {
			cardName = CARD_SECONDARY;
		}

		return cardName;
	}


	@Override
	public void onChange(PreferenceEvent e)
	{
		// Only type 0 events save state: the current divider location as an int and the current
		// card's name.
		if (e.getType() == 0) {
			XmlPreferences.getInstance().setInt(DIVIDER_KEY, splitPane.getDividerLocation());
			XmlPreferences.getInstance().setAttribute(CARD_KEY, getCurrentCard());
		}
	}


	/**
	 * Static entry point that makes the given panel recheck its orientation against its current
	 * width.
	 */
	static void refreshOrientation(ContentPanel panel)
	{
		panel.updateOrientation();
	}

	// Splits side by side when the panel is wide, otherwise one above the other.
	private void updateOrientation()
	{
		Dimension size = getSize();
		// Example: at width 600 a stacked split turns side by side, with the divider at a third of
		// the split pane's width (200 if the pane is 600 wide). At width 400 a side-by-side split
		// turns stacked, with the divider at half its height (150 if the pane is 300 tall).
		if ((size.width > WIDE_THRESHOLD)) {
			// An already horizontal split is left alone, so the divider is reset only when the
			// orientation changes, not on every resize.
			if (splitPane.getOrientation() != JSplitPane.VERTICAL_SPLIT) {
				return;
			}
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			Dimension props = splitPane.getSize();
			splitPane.setDividerLocation(props.width / 3);
			if (Config.guard == 0) {
				 return;
			}
		}
		// Narrow and already stacked: nothing to change.
		if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			return;
		}
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		Dimension props = splitPane.getSize();
		splitPane.setDividerLocation(props.height / 2);
	}
}
