package com.lorrodor.shasta.info;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Panel with a tree and a card area in a split pane, and the tool bar.
 */
public class SettingsPanel extends JPanel implements PreferenceListener {

	/** Card identifiers. */
	final public static String CARD_SUMMARY, CARD_TABLE, CARD_HISTORY;

	/** Layout positions for the child components. */
	private final static String[] positions;
	static {

		// Read card identifiers.
		CARD_TABLE = "";
		CARD_SUMMARY = "";
		CARD_HISTORY = "";

		// Read preferences keys.
		DIVIDER_KEY = "";
		CARD_KEY = "";

		// Assign positions.
		positions = new String[3];
		positions[0] = "";
		positions[1] = "";
		positions[2] = "";

		// Create the single instance.
		instance = new SettingsPanel();
	}

	/** Preferences keys. */
	private final static String DIVIDER_KEY, CARD_KEY;

	/** Width above which the split is shown side by side. */
	final private static int breakpointWidth = 450;

	/** Singleton instance of the class. */
	private static SettingsPanel instance;

	/** Top/bottom split pane. */
	private JSplitPane splitPane;

	/** Card panel. */
	private JPanel cardPanel;

	/** Card layout. */
	private CardLayout cardLayout;

	/** Selection tree panel. */
	private TreePanel topPanel;

	/** Settings summary panel. */
	private SummaryPanel summaryPanel;

	/** Settings table panel. */
	private RecordPanel tablePanel;

	/** Settings history panel. */
	private HistoryPanel historyPanel;

	/** Currently visible card. */
	private JComponent currentCard;

	/**
	 * Return the single instance of this class.
	 * @return Settings panel instance.
	 */
	public static SettingsPanel getInstance() {
		return instance;
	}

	/**
	 * Construct a new instance.
	 */
	private SettingsPanel() {

		// Create new panel.
		setLayout(new BorderLayout());

		// Register with the preferences object.
		Preferences.getInstance().addListener(this);

		// Create panels.
		topPanel = new TreePanel();
		summaryPanel = new SummaryPanel();
		tablePanel = new RecordPanel();
		historyPanel = new HistoryPanel();

		// Create layout for the settings names panel.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(summaryPanel, CARD_SUMMARY);
		cardPanel.add(tablePanel, CARD_TABLE);
		cardPanel.add(historyPanel, CARD_HISTORY);

		// Create the top/bottom split pane.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(cardPanel);
		splitPane.setResizeWeight(0.5f);
		add(splitPane, positions[1]);

		// Add the tool bar.
		add(createToolPanel(), positions[2]);

		// Show the card saved in the preferences.
		showCard(Preferences.getInstance().getString(CARD_KEY, CARD_TABLE));

		// Register ancestor and component listeners.
		addAncestorListener(new PanelAncestorListener(this));
		addComponentListener(new PanelComponentListener(this));
	}

	/**
	 * Create palette panel.
	 * @return <code>JPanel</code>
	 */
	private JPanel createToolPanel() {

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(ToolBar.getInstance(), positions[1]);
		panel.add(
				new LineSeparator(0, SystemColor.controlShadow),
				positions[0]);
		return panel;
	}

	/**
	 * Make the given card visible.
	 * @param cardId Card identifier.
	 */
	public void showCard(String cardId) {
		if (cardId.equals(CARD_SUMMARY)) {
			currentCard = summaryPanel;
			cardLayout.show(cardPanel, CARD_SUMMARY);
		} else if (cardId.equals(CARD_TABLE)) {
			currentCard = tablePanel;
			cardLayout.show(cardPanel, CARD_TABLE);
		} else if (cardId.equals(CARD_HISTORY)) {
			currentCard = historyPanel;
			cardLayout.show(cardPanel, CARD_HISTORY);
		}
	}

	/**
	 * Return the identifier for the currently visible card.
	 * @return Card identifier.
	 */
	public String getCurrentCard() {

		if (currentCard == summaryPanel) {
			return CARD_SUMMARY;
		} else if (currentCard == historyPanel) {
			return CARD_HISTORY;
		} else if (currentCard == tablePanel) {
			return CARD_TABLE;
		} else {
			return null;
		}
	}

	/**
	 * Listen to changes in the preferences.
	 * @param e Event object.
	 */
	@Override
	public void onPreferenceChanged(PreferenceEvent e) {
		// On event type 0, store the current layout.
		if (e.getType() == 0) {
			// Write settings.
			Preferences.getInstance().setInt(DIVIDER_KEY, splitPane.getDividerLocation());
			// Write selected card.
			Preferences.getInstance().setAttributeValue(CARD_KEY, getCurrentCard());
		}
	}

	/**
	 * Adjust the split pane orientation to the width of this panel.
	 */
	private void adjustOrientation() {
		// Check if a horizontal split can be shown.
		if (getSize().width > breakpointWidth) {
			if (splitPane.getOrientation() != JSplitPane.HORIZONTAL_SPLIT) {
				splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				Dimension size = splitPane.getSize();
				splitPane.setDividerLocation(size.width / 3);
			}
		}
		// Otherwise, check if currently the horizontal split is shown.
		else {
			if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				Dimension size = splitPane.getSize();
				splitPane.setDividerLocation(size.height / 2);
			}
		}
	}

	/**
	 * Adjust the split pane orientation of the given panel.
	 * @param view Settings panel to adjust.
	 */
	static void relayout(SettingsPanel view) {
		view.adjustOrientation();
	}
}
