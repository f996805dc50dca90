/*
 * Singleton panel holding a toolbar strip above a split pane. One side of the split holds the
 * TreePanel and the other a CardLayout of editor, viewer and preview panels. On startup it shows
 * the card saved under SELECTED_CARD_KEY, defaulting to the viewer. When preferences send an event
 * of kind 0, it stores the divider location and the visible card. relayout reaches
 * adjustOrientation, which puts the split side by side when the panel is wider than WIDE_THRESHOLD
 * and stacks it otherwise.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.preferences.PreferencesEvent;
import com.lorrodor.shasta.preferences.SettingsChangeListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class PreferenceSplitPanel extends JPanel implements SettingsChangeListener {
	private static PreferenceSplitPanel INSTANCE;
	public static PreferenceSplitPanel getInstance() {
		return INSTANCE;
	}
	
	private JSplitPane splitPane;
	private JPanel cardContainer;
	private CardLayout cardLayout;
	private TreePanel topPanel;
	private FileListPanel editorPanel;
	private ReportPanel viewerPanel;
	private AutoSizeFileListPanel previewPanel;
	private JComponent currentPanel;
	
	public final static String CARD_VIEWER = decode("");
	public final static String CARD_EDITOR = decode("");
	public final static String CARD_PREVIEW = decode("");
	private final static String SELECTED_CARD_KEY = decode("");
	private final static String DIVIDER_KEY = decode("");
	
	private final static String [] strings = {
		decode(""),
		decode(""),
		decode("")
	};
	private final static int WIDE_THRESHOLD = 450;
	
	static {
		// The constants above are already set when this runs, because static fields initialize in
		// textual order and the constructor uses them.
		INSTANCE = new PreferenceSplitPanel();
	}
	
	private PreferenceSplitPanel() {
		super();
		setLayout(new BorderLayout());
		XmlPreferences.getInstance().addListener(this);

		topPanel = new TreePanel();

		editorPanel = new FileListPanel();		
		viewerPanel = new ReportPanel();
		previewPanel = new AutoSizeFileListPanel();

		cardLayout = new CardLayout();
		cardContainer = new JPanel(cardLayout);
		cardContainer.add(editorPanel, CARD_EDITOR);		
		cardContainer.add(viewerPanel, CARD_VIEWER);		
		cardContainer.add(previewPanel, CARD_PREVIEW);		
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(cardContainer);
		// Extra space is shared equally between the two sides when the pane resizes.
		splitPane.setResizeWeight(0.5);
		
		add(splitPane, strings [0]);
		add(createTopBar(), strings [2]);
		
		// A saved id that matches no card leaves currentPanel null, so getSelectedCard then
		// returns null.
		showCard(XmlPreferences.getInstance().getStringOrDefault(SELECTED_CARD_KEY, CARD_VIEWER));
		addAncestorListener(new AncestorOpenListener(this));
		addComponentListener(new ViewResizeListener(this));
	}
	
	private JPanel createTopBar() {
		JPanel panel = new JPanel(new BorderLayout());
		ToolBarPanel toolBar = ToolBarPanel.getInstance();
		LineSeparator line = new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow);
		
		panel.add(toolBar, strings [0]);
		panel.add(line, strings [1]);
		
		return panel;
	}
	
	public void showCard(String id) {
		// CardLayout has no getter for the visible card, so currentPanel records it for
		// getSelectedCard.
		if (id.equals(CARD_EDITOR)) {
			currentPanel = editorPanel;
			cardLayout.show(cardContainer, CARD_EDITOR);
		} else if (id.equals(CARD_VIEWER)) {
			currentPanel = viewerPanel;
			cardLayout.show(cardContainer, CARD_VIEWER);
		} else if (id.equals(CARD_PREVIEW)) {
			currentPanel = previewPanel;
			cardLayout.show(cardContainer, CARD_PREVIEW);
		}
	}
	
	public String getSelectedCard() {
		String id = null;
		
		if (currentPanel == editorPanel) {
			id = CARD_EDITOR;
		} else if (currentPanel == previewPanel) {
			id = CARD_PREVIEW;
		} else if (currentPanel == viewerPanel) {
			id = CARD_VIEWER;
		}
		
		return id;
	}
	
	@Override
	public void onSettingsChanged(PreferencesEvent event) {
		// Events of any other kind are ignored.
		if (event.getKind() == 0) {
			XmlPreferences preferences = XmlPreferences.getInstance();

			// NOTE : USER LAYOUT PREFERENCES
			preferences.setInt(DIVIDER_KEY, splitPane.getDividerLocation());
			preferences.setElementText(SELECTED_CARD_KEY, getSelectedCard());
		}
	}
	
	private void adjustOrientation() {
		Dimension size = null;
		
		// A width of 451 or more turns a vertical split horizontal with the divider at a third of
		// the width, so 600 wide gives 200. A width of 450 or less stacks it with the divider at
		// half the height, so 400 high gives 200. The orientation checks keep repeated resizes
		// from resetting the divider.
		if (getSize().width > WIDE_THRESHOLD) {
			if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
				splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				size = splitPane.getSize();
				splitPane.setDividerLocation(size.width / 3);
			}
		} else {
			if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				size = splitPane.getSize();					
				splitPane.setDividerLocation(size.height / 2);
			}
		}
	}
	
	// XOR-DECODES AN EMBEDDED STRING
	private static String decode(String string) {
		char [] chars = string.toCharArray();
		int i, key;
		for (i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 1;
				break;
			}
			// The same cyclic XOR with this file's keys; index 3 uses 93.
			chars [i] = (char) (chars [i] ^ key);
		}
		return new String(chars).intern();
	}
	
	// EVENT ADAPTERS
	
	static void relayout(PreferenceSplitPanel panel) {
		// Gives code outside this class access to the private adjustOrientation.
		panel.adjustOrientation();
	}
}
