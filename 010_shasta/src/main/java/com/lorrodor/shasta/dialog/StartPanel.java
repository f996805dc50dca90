/*
 * Builds and runs the start screen: a static initializer decodes key strings and loads localized
 * texts and icons, and the constructor builds five sub-panels and nests them in four split panes
 * whose divider positions are read from and written to Preferences. The panel registers itself
 * with the recent-file list, document controller, activation manager and preferences. Document
 * open and save events rebuild the recent-files list, and activation changes rebuild the
 * activation buttons. Task events and one hyperlink reload the history statistics, running an
 * animation thread and a stats thread whose results reach updateHistory through showStatsOf. The
 * static accessor methods give helper classes in this package, which take the panel as an
 * argument, access to its private state.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.ui3.HomeStyle;

import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.export.RefreshAction;
import com.lorrodor.shasta.export.ShowListDialogAction;
import com.lorrodor.shasta.lb.export.RecentFileAction;
import com.lorrodor.shasta.action2.general.ActivateAction;
import com.lorrodor.shasta.action2.general.BuilderAction;
import com.lorrodor.shasta.action2.general.PurchaseAction;
import com.lorrodor.shasta.action6.HelpAction;
import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.ui2.BrowserPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.view.SettingItem;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.QViewletStats;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Panel with introductory content to display on app startup.
 */
@SuppressWarnings("unchecked")
public class StartPanel extends JPanel
	implements TaskListener, DocumentEventListener, PreferenceListener,
		HyperlinkListener, ActivationListener
{
	/**
	 * Texts, icons and the logger are final statics assigned once in the static initializer; their
	 * resource keys come from the decoding helpers at the end of the class.
	 */
	private static final Logger	LOG;
	private static final String	TITLE;
	private static final String	WELCOME_HEADING;
	private static final String	OPENED_HEADING;
	private static final String	LINKS_HEADING;
	private static final String	HISTORY_HEADING;
	private static final String	TUTORIALS_HEADING;
	private static final String	NEWS_TITLE;
	private static final String	UPDATES_TEXT;
	private static final String	NEWS_HEADLINE;
	private static final String	AVG_TIME_LABEL;
	private static final String	AVG_SCORE_LABEL;
	private static final String	ONE_VIEW_TEXT;
	private static final String	VIEWS_FORMAT;
	private static final String	HISTORY_TOOLTIP;
	private static final String	PREFIX_KEY;
	private static final String	NO_FILES_TEXT;
	private static final String	ERROR_TITLE;
	private static final String	TIMEOUT_TITLE;
	private static final String	ACTION_KEY;
	private static final String	ACTIVATE_LABEL;
	private static final String	PURCHASE_LABEL;
	private static final String	EXPORT_LABEL;
	private static final String	CAPTURE_LABEL;
	private static final String	BUILDER_LABEL;
	private static final String	QUIZ_LABEL;
	private static final String	ACTIVATION_NOTICE;
	private static final String	PURCHASE_NOTICE;
	private static final Icon	BUILDER_ICON;
	private static final Icon	QUIZ_ICON;
	private static final Icon	VIEWLET_ICON;
	private static final Icon	HISTORY_ICON;
	private static final Icon	WARNING_ICON;
	private static final Icon	ARROW_ICON;
	private static final Icon	ACTIVATION_ICON;
	private static final Icon	NEWS_ICON;
	/**
	 * Names of the two cards in historyCards: CARD_LOADING holds the scrollable stats list and
	 * CARD_HISTORY holds the details panel.
	 */
	private static final String	CARD_HISTORY;
	private static final String	CARD_LOADING;
	/**
	 * Shared formatters for history rows; with an English locale NUMBER_FORMAT turns 1234.567 into
	 * "1,234.57" because grouping is on and at most two fraction digits are kept.
	 */
	private static final DateFormat	DATE_FORMAT;
	private static final NumberFormat	NUMBER_FORMAT;

	/**
	 * PANEL_WIDTH is the fixed width given to the news browser; RECENT_LIMIT caps the recent-file
	 * rows, so preference keys RECENT_KEY_PREFIX plus 0 through 6 are read.
	 */
	private static final int	PANEL_WIDTH			= 580;
	private static final int	RECENT_LIMIT		= 7;
	/**
	 * Preference keys for split-pane divider locations; saveDividers writes all four, and the
	 * constructor applies the root, news and lower values only when they are non-negative.
	 */
	private static final String	RECENT_KEY_PREFIX;
	private static final String	NEWS_SPLIT_KEY;
	private static final String	LINKS_SPLIT_KEY;
	private static final String	LOWER_SPLIT_KEY;
	private static final String	ROOT_SPLIT_KEY;

	/**
	 * Twelve images loaded under one base key with the suffixes 0 to 11, handed out by
	 * getNewsIcons.
	 */
	private static final List<Icon>	NEWS_ICONS;
	/**
	 * Pixels scrolled per block (page) step in the history list's vertical scroll bar.
	 */
	private static final int		BLOCK_INCREMENT	= 46;

	/**
	 * QUIZ when the application label equals LABELS[15], otherwise BUILDER; it supplies the
	 * background colors, news title color and product icon for every sub-panel.
	 */
	private final HomeStyle mode;

	/**
	 * baseFont comes from the look and feel and titleFont is an 18-point version of it; both must
	 * be set before any create method runs, because those methods apply them.
	 */
	private Font	baseFont;
	private Font	titleFont;

	/**
	 * Static accessors let package-level helper classes such as the split panes, listeners and
	 * loader threads read and change private members of a given panel.
	 */
	static Font getBaseFont(StartPanel panel) { return panel.baseFont; }

	static HomeStyle getMode(StartPanel panel) { return panel.mode; }

	static Font getTitleFont(StartPanel panel) { return panel.titleFont; }

	static JPanel getStatsPanel(StartPanel panel) { return panel.statsPanel; }

	static JScrollPane getHistoryScroll(StartPanel panel) { return panel.historyScroll; }

	static void showHistoryOf(StartPanel panel) { panel.showHistory(); }

	static IconButton getHistoryToggle(StartPanel panel) { return panel.historyToggle; }

	/**
	 * Writes the flag that makes showHistory return early and keeps showLoadingIcon from resetting
	 * the toggle icon.
	 */
	static void setLoading(StartPanel panel, boolean loading) { panel.loading = loading; }

	static void refreshLoadingIcon(StartPanel panel) { panel.showLoadingIcon(); }

	/**
	 * Entry point for handing loaded statistics, or the exception that stopped loading, to
	 * updateHistory.
	 */
	static void showStatsOf(StartPanel panel, List<QViewletStatInfo> stats, Exception error) { panel.updateHistory(stats, error); }

	static String getPrefixKey() { return PREFIX_KEY; }

	static String getTitleKey() { return ERROR_TITLE; }

	static Icon getViewIcon() { return VIEWLET_ICON; }

	static Icon getNewIcon() { return NEWS_ICON; }

	static LinkTextPane createLabelOf(StartPanel panel, String text) { return panel.createTextLabel(text); }

	static LinkTextPane createHtmlOf(StartPanel panel, String text, HyperlinkListener listener) { return panel.createLinkLabel(text, listener); }

	/**
	 * Package-visible so saveDividers and the helper split-pane classes can reach them; their
	 * nesting is set up in the constructor.
	 */
	StartSplitPane newsSplit;
	StartSplitPane linksSplit;
	StartSplitPane lowerSplit;
	StartSplitPane rootSplit;

	private JPanel actionsPanel;
	private JPanel historyPanel;
	private JPanel tutorialsPanel;
	private JPanel newsPanel;
	private JPanel linksPanel;
	private JScrollPane historyScroll;
	private JPanel historyCards;
	private JPanel statsPanel;
	private DetailsCardPanel historyDetails;
	private QCardLayout cardLayout;
	private JPanel openedFilesPanel;
	private JPanel activationPanel;
	private String newsUrl;
	private BrowserPanel newsEditor;
	/**
	 * historyToggle doubles as the loading indicator: startLoader sets loading and starts
	 * loaderThread, and showLoadingIcon restores HISTORY_ICON only while loading is false.
	 */
	private IconButton historyToggle;
	private ProgressAnimationThread loaderThread;
	private boolean loading;

	/**
	 * Static and public, so one value is shared by every instance; many loops and early returns
	 * below test it, and the constructor may flip it.
	 */
	public static boolean abortFlag = false;

	/**
	 * Twenty-seven decoded strings used by fixed index as HTML fragments, style names, resource
	 * keys and hyperlink references; reordering the entries changes which text each index yields.
	 */
	private static final String[] LABELS;

	static {
		// decode the key strings, then load the localized texts and images
		LINKS_SPLIT_KEY = charsToString(stringToChars(""));
		NEWS_SPLIT_KEY = charsToString(stringToChars(""));
		RECENT_KEY_PREFIX = charsToString(stringToChars(""));
		CARD_HISTORY = charsToString(stringToChars(""));
		CARD_LOADING = charsToString(stringToChars(""));
		ROOT_SPLIT_KEY = charsToString(stringToChars(""));
		LOWER_SPLIT_KEY = charsToString(stringToChars(""));

		// Entry positions matter: the code refers to LABELS[0] through LABELS[26] by number.
		LABELS = new String[] {
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
		};

		// The logger name is decoded the same way as the other keys.
		LOG = LogConfig.getLogger(charsToString(stringToChars("")));

		// Strings are looked up with getString and images with getImage from the same singleton
		// resource manager.
		QResourceManager rm = QResourceManager.getInstance();
		TITLE = rm.getString(charsToString(stringToChars("")));
		WELCOME_HEADING = rm.getString(charsToString(stringToChars("")));
		OPENED_HEADING = rm.getString(charsToString(stringToChars("")));
		LINKS_HEADING = rm.getString(charsToString(stringToChars("")));
		HISTORY_HEADING = rm.getString(charsToString(stringToChars("")));
		TUTORIALS_HEADING = rm.getString(charsToString(stringToChars("")));
		NEWS_TITLE = rm.getString(charsToString(stringToChars("")));
		UPDATES_TEXT = rm.getString(charsToString(stringToChars("")));
		NEWS_HEADLINE = rm.getString(charsToString(stringToChars("")));
		AVG_TIME_LABEL = rm.getString(charsToString(stringToChars("")));
		AVG_SCORE_LABEL = rm.getString(charsToString(stringToChars("")));
		ONE_VIEW_TEXT = rm.getString(charsToString(stringToChars("")));
		VIEWS_FORMAT = rm.getString(charsToString(stringToChars("")));
		HISTORY_TOOLTIP = rm.getString(charsToString(stringToChars("")));
		PREFIX_KEY = rm.getString(charsToString(stringToChars("")));
		NO_FILES_TEXT = rm.getString(charsToString(stringToChars("")));
		ERROR_TITLE = rm.getString(charsToString(stringToChars("")));
		TIMEOUT_TITLE = rm.getString(charsToString(stringToChars("")));
		ACTION_KEY = rm.getString(charsToString(stringToChars("")));
		ACTIVATE_LABEL = rm.getString(charsToString(stringToChars("")));
		PURCHASE_LABEL = rm.getString(charsToString(stringToChars("")));
		EXPORT_LABEL = rm.getString(charsToString(stringToChars("")));
		CAPTURE_LABEL = rm.getString(charsToString(stringToChars("")));
		BUILDER_LABEL = rm.getString(charsToString(stringToChars("")));
		QUIZ_LABEL = rm.getString(charsToString(stringToChars("")));
		ACTIVATION_NOTICE = rm.getString(charsToString(stringToChars("")));
		PURCHASE_NOTICE = rm.getString(charsToString(stringToChars("")));
		BUILDER_ICON = rm.getImage(charsToString(stringToChars("")));
		QUIZ_ICON = rm.getImage(charsToString(stringToChars("")));
		VIEWLET_ICON = rm.getImage(charsToString(stringToChars("")));
		HISTORY_ICON = rm.getImage(charsToString(stringToChars("")));
		WARNING_ICON = rm.getImage(charsToString(stringToChars("")));
		ARROW_ICON = rm.getImage(charsToString(stringToChars("")));
		ACTIVATION_ICON = rm.getImage(charsToString(stringToChars("")));
		NEWS_ICON = rm.getImage(charsToString(stringToChars("")));

		// DATE_FORMAT uses the default locale's short style for row dates.
		DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
		NUMBER_FORMAT = NumberFormat.getNumberInstance();
		NUMBER_FORMAT.setGroupingUsed(true);
		NUMBER_FORMAT.setMaximumFractionDigits(2);

		// Each key is the decoded base key with the loop index appended, so twelve distinct images
		// are requested.
		NEWS_ICONS = new ArrayList<Icon>(12);
		for (int i = 0; i < 12; i++) {
			NEWS_ICONS.add(QResourceManager.getInstance().getImage(charsToString(stringToChars("")) + i));
		}
	}

	/**
	 * Sets up fonts, builds the sub-panels, wires them into split panes, restores dividers, then
	 * registers for events; the panels must exist before listeners can call back into them.
	 */
	public StartPanel() {
		super();
		// The value is read before construction so the check at the end can set abortFlag to its
		// opposite.
		boolean initialAbortFlag = abortFlag;
		String version = Application.getInstance().getLabel();
		mode = LABELS[15].equals(version) ? HomeStyle.QUIZ : HomeStyle.BUILDER;
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		setBorder(new CompoundBorder(
				new LineBorder(SystemColor.controlShadow),
				new LineBorder(Color.WHITE, 4)));

		// The look and feel must define a font under LABELS[16]; otherwise baseFont is null and
		// deriveFont throws a NullPointerException.
		baseFont = UIManager.getFont(LABELS[16]);
		titleFont = baseFont.deriveFont(18.0f);

		// Order matters: createActionsPanel assigns openedFilesPanel and activationPanel, and
		// createHistoryPanel assigns historyToggle, historyCards and cardLayout, all of which
		// later event handlers use.
		actionsPanel = createActionsPanel();
		historyPanel = createHistoryPanel();
		tutorialsPanel = createTutorialsPanel();
		newsPanel = createNewsPanel();
		linksPanel = createLinksPanel();

		ActionsScrollPane actionsScroll = new ActionsScrollPane(this, actionsPanel);
		TutorialsScrollPane tutorialsScroll = new TutorialsScrollPane(this, tutorialsPanel);

		// Nesting: rootSplit puts actions left of lowerSplit; lowerSplit stacks newsSplit over
		// linksSplit; newsSplit puts history left of tutorials; linksSplit stacks news over links.
		newsSplit = new StartSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, true,
				historyPanel, tutorialsScroll);
		linksSplit = new StartSplitPane(this, JSplitPane.VERTICAL_SPLIT, true,
				newsPanel, linksPanel);
		lowerSplit = new LowerSplitPane(this, JSplitPane.VERTICAL_SPLIT, true,
				newsSplit, linksSplit);
		rootSplit = new StartSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, true,
				actionsScroll, lowerSplit);
		// Only non-negative stored values are applied; anything else leaves the split pane's own
		// default position.
		if (Preferences.getInstance().getInt(ROOT_SPLIT_KEY) >= 0) {
			rootSplit.setDividerLocation(Preferences.getInstance().getInt(ROOT_SPLIT_KEY));
		}
		if (Preferences.getInstance().getInt(NEWS_SPLIT_KEY) >= 0) {
			newsSplit.setDividerLocation(Preferences.getInstance().getInt(NEWS_SPLIT_KEY));
		}
		if (Preferences.getInstance().getInt(LOWER_SPLIT_KEY) >= 0) {
			lowerSplit.setDividerLocation(Preferences.getInstance().getInt(LOWER_SPLIT_KEY));
		}
		// Extra space on resize goes 25% to the actions side, 75% to the history side of
		// newsSplit, and all of it to the news panel in linksSplit.
		rootSplit.setResizeWeight(0.25);
		newsSplit.setResizeWeight(0.75);
		linksSplit.setResizeWeight(1.0);
		// LABELS[17] is passed as the BorderLayout constraint for the whole split tree.
		add(rootSplit, LABELS[17]);

		// Registration comes last so no callback reaches a half-built panel from these sources.
		RecentFileList.getInstance().addListener(this);
		DocumentController.getInstance().addListener(this);
		ActivationManager.getInstance().addListener(this);
		Preferences.getInstance().addListener(this);
		// When the logger factory's stop flag is non-zero, abortFlag becomes the negation of what
		// it held when this constructor began.
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
			abortFlag = !initialAbortFlag;
		}
	}

	/**
	 * Stacks the promo, recent-files and activation sections in one column; the final glue takes
	 * weighty 1 and absorbs spare height, keeping the sections at the top.
	 */
	private JPanel createActionsPanel() {
		JPanel panel = new ActionsPanel(this);
		panel.setBorder(new EmptyBorder(20, 10, 20, 20));
		panel.setFont(baseFont);
		panel.setBackground(mode.getActionsBackground());
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(createPromoPanel(), gc);
		gc.gridy++;
		// The reused constraints keep this top inset for every later row.
		gc.insets.top = 20;
		// Kept in a field so refreshOpenedFiles can clear and refill the same panel later.
		openedFilesPanel = createOpenedFilesPanel();
		panel.add(openedFilesPanel, gc);
		gc.gridy++;
		panel.add(createActivationPanel(), gc);
		gc.gridy++;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	/**
	 * A heading spanning two columns, then three rows of icon plus action link; the constraints
	 * are reused, so the 10-pixel top inset set after the heading applies to each link row.
	 */
	private Component createPromoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.left = 10;
		panel.add(new HeadingLabel(this, WELCOME_HEADING), gc);
		gc.insets.top = 10;
		gc.gridwidth = 1;
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(
				QResourceManager.getInstance().getImage(LABELS[14])), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;
		panel.add(createItemLink(ShowListDialogAction.instance, EXPORT_LABEL), gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(
				QResourceManager.getInstance().getImage(LABELS[12])), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;
		panel.add(createItemLink(RefreshAction.instance, CAPTURE_LABEL), gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(
				QResourceManager.getInstance().getImage(LABELS[13])), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;
		panel.add(createItemLink(BuilderAction.ACTION, BUILDER_LABEL), gc);
		return panel;
	}

	/**
	 * Row 0 holds the heading and the history toggle; row 1 holds historyCards spanning both
	 * columns with all extra space.
	 */
	private JPanel createHistoryPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(mode.getHistoryBackground());
		panel.setFont(baseFont);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.top = 20;
		gc.insets.left = 9;
		panel.add(new HeadingLabel(this, HISTORY_HEADING), gc);

		gc.gridx++;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.top = 20;
		gc.insets.right = 9;
		historyToggle = new IconButton(HISTORY_ICON);
		historyToggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		historyToggle.setToolTipText(HISTORY_TOOLTIP);
		// The toggle is shown only while the recent-file list reports an open project.
		historyToggle.setVisible(RecentFileList.getInstance().hasOpenProject());
		historyToggle.addActionListener(new HistoryToggleListener(this));
		panel.add(historyToggle, gc);

		cardLayout = new QCardLayout();
		historyCards = new JPanel(cardLayout);
		historyCards.setOpaque(false);

		historyScroll = new JScrollPane(createHistoryListPanel());
		historyScroll.setBorder(null);
		historyScroll.getVerticalScrollBar().setBlockIncrement(BLOCK_INCREMENT);

		// With an open project the details panel starts on its header card, otherwise on its
		// details card; abortFlag moves the first case on to the details card too.
		historyDetails = new DetailsCardPanel(this);
		if (RecentFileList.getInstance().hasOpenProject()) {
			historyDetails.showHeaderCard();
			if (abortFlag)
				historyDetails.showDetailsCard();
		} else {
			historyDetails.showDetailsCard();
		}

		historyCards.add(historyScroll, CARD_LOADING);
		historyCards.add(historyDetails, CARD_HISTORY);
		// The details card is shown first; updateHistory switches to the stats list once rows are
		// built.
		cardLayout.show(historyCards, CARD_HISTORY);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(10, 0, 0, 0);
		panel.add(historyCards, gc);

		// With an open project, loading starts right away; historyToggle, historyDetails and
		// cardLayout are assigned above, as showHistory needs them.
		if (RecentFileList.getInstance().hasOpenProject()) {
			showHistory();
		}
		return panel;
	}

	/**
	 * statsPanel starts empty and is filled by updateHistory; the glue beneath it keeps the rows
	 * pinned to the top-left.
	 */
	private Component createHistoryListPanel() {
		JPanel panel = new HistoryListPanel(this, new GridBagLayout());
		panel.setBackground(mode.getHistoryBackground());
		statsPanel = new JPanel(new GridBagLayout());
		statsPanel.setOpaque(false);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(statsPanel, gc);
		gc.gridy ++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	/**
	 * Builds one stats row: icon, linked title and date on the first line, aggregate figures on
	 * the second.
	 */
	private Component createHistoryRow(QViewletStatInfo stat) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setFont(baseFont);
		Vector stats = stat.getStats();
		QViewletStats result = null;
		// Only the last element of the stats vector is shown; a null or empty vector leaves result
		// null, and createStatsLabels then returns an empty panel.
		if (stats != null && stats.size() > 0) {
			int size = stats.size();
			result = (QViewletStats) stats.elementAt(size - 1);
		}

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.left = 10;
		gc.insets.top = 6;
		panel.add(new JLabel(VIEWLET_ICON), gc);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The URL and title are placed inside HTML built from LABELS[3], LABELS[4] and LABELS[2],
		// so the title is rendered as a link.
		panel.add(createTextLabel(LABELS[3] +
			stat.getViewletUrl()
			+ LABELS[4] + stat.getTitle() + LABELS[2]), gc);

		// The date sits in column 3, anchored to the top-right with a right inset of 10.
		gc.gridx = 3;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHEAST;
		gc.insets.right = 10;
		panel.add(new TextLabel(this,
				DATE_FORMAT.format(stat.getLastModified())), gc);
		
		gc.gridx = 1;
		gc.gridy++;
		gc.weightx = 1;
		gc.gridwidth = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 10, 6, 10);
		panel.add(createStatsLabels(result), gc);
		
		gc.gridx ++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	/**
	 * Lays out three labels side by side: view count, average time and average score; a null
	 * argument yields an empty panel.
	 */
	private Component createStatsLabels(QViewletStats stats) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		if (stats == null)
			return panel;
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 1;
		// One view uses the fixed singular text; any other count fills VIEWS_FORMAT, e.g. 5 views
		// passes 5 as argument {0}.
		if (stats.getViews() == 1) {
			panel.add(new TextLabel(this, ONE_VIEW_TEXT), gc);
			if (abortFlag)
				panel.add(new TextLabel(this,
					MessageFormat.format(VIEWS_FORMAT, Integer.valueOf(stats.getViews()))), gc);
		}
		else {
			panel.add(new TextLabel(this,
				MessageFormat.format(VIEWS_FORMAT, Integer.valueOf(stats.getViews()))), gc);
		}

		gc.gridx ++;
		gc.insets.left = 30;
		gc.insets.right = 30;
		gc.anchor = GridBagConstraints.CENTER;
		panel.add(new TextLabel(this,
				AVG_TIME_LABEL + " " + DisplayFormat.formatClock(stats.getAvgTime())), gc);

		gc.gridx ++;
		gc.insets.left = 0;
		gc.insets.right = 0;
		gc.anchor = GridBagConstraints.EAST;
		// An average score of 87.456 is shown as 87.46, since NUMBER_FORMAT keeps at most two
		// fraction digits.
		panel.add(new TextLabel(this,
				AVG_SCORE_LABEL + " " + NUMBER_FORMAT.format(stats.getAvgScore())), gc);
		return panel;
	}

	/**
	 * Builds the recent-files section from preferences at startup; refreshOpenedFiles rebuilds the
	 * same panel when documents open or save.
	 */
	private JPanel createOpenedFilesPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.left = 10;
		panel.add(new HeadingLabel(this, OPENED_HEADING), gc);
		gc.insets.top = 10;
		gc.gridwidth = 1;
		// list up to RECENT_LIMIT, but only ones that can actually be opened
		// and only if the documents exist
		int count = 0;
		// A key is skipped when its value is null, the file no longer exists, or no document
		// format recognizes it; e.g. valid entries only under keys 0 and 3 give two rows.
		for (int n = 0; n < RECENT_LIMIT; n++) {
			String key = RECENT_KEY_PREFIX + n;
			String name = Preferences.getInstance().getString(key);
			if (abortFlag)
				return panel;
			if (name != null) {
				File file = new File(name);
				if (file.exists()) {
					DocumentType fmt = DocumentController.getInstance().findFormat(file);
					if (fmt != null) {
						gc.gridy++;
						gc.gridx = 0;
						gc.weightx = 0;
						gc.insets.left = 0;
						panel.add(new JLabel(fmt.getIcon()), gc);
						gc.gridx++;
						gc.weightx = 1;
						gc.insets.left = 10;
						panel.add(createOpenedFileRow(file), gc);
						count ++;
					}
				}
			}
			if (abortFlag)
				break;
		}
		// With no listable file, a single NO_FILES_TEXT line replaces the rows.
		if (count == 0) {
			gc.gridy++;
			gc.gridy++;
			gc.weightx = 1;
			gc.gridwidth = 2;
			gc.insets.left = 20;
			panel.add(new TextLabel(this, NO_FILES_TEXT), gc);
		}
		return panel;
	}

	/**
	 * Rebuilds the recent-files list with the given file first, followed by existing rows in their
	 * current order.
	 */
	private void refreshOpenedFiles(File file)
	{
		// Files that are null, missing or of no known format leave the panel untouched.
		if (file == null || !file.exists()) {
			return;
		}
		if (DocumentController.getInstance().findFormat(file) == null) {
			return;
		}
		List<ActionLinkPane> newList = new LinkedList<ActionLinkPane>();
		newList.add(createOpenedFileRow(file));
		int n = 0;
		// Keeps existing file rows whose file still exists and differs from the new one, so
		// reopening B from A, B, C gives the order B, A, C with no duplicate.
		while (true) {
			if (n < openedFilesPanel.getComponentCount()) {
				Component comp = openedFilesPanel.getComponent(n);
				if (abortFlag)
					break;
				if (comp instanceof ActionLinkPane) {
					if (((ActionLinkPane) comp).getAction() instanceof RecentFileAction) {
						RecentFileAction action = (RecentFileAction) ((ActionLinkPane) comp).getAction();
						if (action.getFile() != null && action.getFile().exists()
								&& !action.getFile().equals(file)) {
							newList.add((ActionLinkPane) comp);
						}
					}
				}
				n++;
				continue;
			}
			// the panel is only cleared once every row has been examined
			openedFilesPanel.removeAll();
			break;
		}

		// The heading is recreated because removeAll dropped it along with the rows.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.gridwidth = 2;
		gc.insets.left = 10;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		openedFilesPanel.add(new HeadingLabel(this, OPENED_HEADING), gc);
		gc.insets.top = 10;

		gc.gridwidth = 1;
		int count = 0;

		Iterator<ActionLinkPane> iterator = newList.iterator();
		while (iterator.hasNext()) {
			ActionLinkPane linkPane = iterator.next();
			if (abortFlag)
				break;
			// At most RECENT_LIMIT rows are added back, so the oldest entries fall off once the
			// list is full.
			if (count >= RECENT_LIMIT)
				break;
			gc.gridy++;
			gc.gridy++;
			gc.gridx = 0;
			gc.weightx = 0;
			gc.insets.left = 0;
			DocumentType t = DocumentController.getInstance().findFormat(file);
			openedFilesPanel.add(new JLabel(t.getIcon()), gc);
			gc.gridx++;
			gc.weightx = 1;
			gc.insets.left = 10;
			openedFilesPanel.add(linkPane, gc);
			count ++;
		}

		if (count == 0) {
			gc.gridy++;
			gc.weightx = 1;
			gc.gridwidth = 2;
			gc.insets.left = 20;
			openedFilesPanel.add(new TextLabel(this, NO_FILES_TEXT), gc);
		}
	}

	/**
	 * Wraps the file's name in the HTML from LABELS[11] and LABELS[2] and returns a clickable pane
	 * bound to a RecentFileAction for that file.
	 */
	public ActionLinkPane createOpenedFileRow(File file) {
		RecentFileAction action = new RecentFileAction(file);
		String text = LABELS[11] +
				action.getFile().getName() + LABELS[2];
		ActionLinkPane pane = createFileLink(action, text);
		return pane;
	}

	/**
	 * Heading, activation notice, help link, purchase notice and an activationPanel spanning two
	 * columns; activationPanel is assigned before refreshActivationButtons, which fills it.
	 */
	private JPanel createActivationPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.left = 10;
		panel.add(new HeadingLabel(this, LINKS_HEADING), gc);
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 10;
		gc.gridwidth = 1;
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(WARNING_ICON), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;
		panel.add(createTextLabel(LABELS[25] +
				ACTIVATION_NOTICE + LABELS[2]), gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(ARROW_ICON), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;

		String itemText = LABELS[25] +
		QUIZ_LABEL + LABELS[2];
		panel.add(createItemLink(HelpAction.instance, itemText), gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		panel.add(new JLabel(WARNING_ICON), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;
		panel.add(createTextLabel(LABELS[26] +
				PURCHASE_NOTICE + LABELS[2]), gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 0;
		gc.gridwidth = 2;
		activationPanel = new JPanel();
		refreshActivationButtons();
		panel.add(activationPanel, gc);
		return panel;
	}

	/**
	 * Clears and refills activationPanel, so it can be called again when the activation state
	 * changes.
	 */
	private void refreshActivationButtons() {
		activationPanel.removeAll();
		activationPanel.setLayout(new GridBagLayout());
		activationPanel.setOpaque(false);
		GridBagConstraints gc = new GridBagConstraints();

		// The gridy default is GridBagConstraints.RELATIVE (-1), so the increment puts the first
		// row at 0.
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		gc.insets.left = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		activationPanel.add(new JLabel(ACTIVATION_ICON), gc);
		
		// When isActivated is true, only the activate link and ACTIVATE_LABEL text are added; the
		// method returns before the purchase rows unless abortFlag is set.
		if (ActivationManager.getInstance().isActivated()) {
			gc.gridx++;
			gc.weightx = 1;
			gc.insets.left = 10;

			String itemText = LABELS[20] + ActivateAction.ACTION.getName4() + LABELS[2];
			ActionLinkPane pane = createItemLink(ActivateAction.ACTION, itemText);
			activationPanel.add(pane, gc);

			gc.gridy++;
			gc.insets.top = 0;
			// Width 0 means no fixed width, and LABELS[19] is the text style with no link style.
			LinkTextPane lb = createLink(ACTIVATE_LABEL, 0, null, LABELS[19], null);
			activationPanel.add(lb, gc);
			if (!abortFlag)
				return;
		}

		gc.gridx++;
		gc.weightx = 1;
		gc.insets.left = 10;

		String itemText = LABELS[22] + 
			PurchaseAction.ACTION.getName4() + LABELS[2];
		ActionLinkPane pane = createItemLink(PurchaseAction.ACTION, itemText);
		activationPanel.add(pane, gc);
		
		gc.gridy++;
		gc.insets.top = 0;
		LinkTextPane lb = createLink(PURCHASE_LABEL, 0, null, LABELS[21], null);
		activationPanel.add(lb, gc);
	}

	/**
	 * Lists numbered tutorial entries found in resources, up to twelve, and stops at the first
	 * missing one.
	 */
	private JPanel createTutorialsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(20, 10, 20, 20));
		panel.setBackground(mode.getTutorialsBackground());
		panel.setFont(baseFont);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.left = 10;
		panel.add(new HeadingLabel(this, TUTORIALS_HEADING), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 10;

		// Two minimum digits give numbers like 01 and 12, which are part of each resource key and
		// of the displayed text.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits (2);

		for (int i = 1; i <= 12; i++) {
			String n = nf.format(i);
			// look to see whether a tutorial entry with this number exists for this version
			String key = LABELS[10] + Application.getInstance().getLabel() +
				LABELS[9] + n;
			String text = QResourceManager.getInstance().getString(key).trim();
			if (abortFlag)
				return panel;
			// A blank entry ends the list, so entries after a gap are never shown.
			if (text.equals("") && !abortFlag) {
				break;
			}
			text = LABELS[8] + n + LABELS[4] + text + LABELS[2];
			gc.gridy++;
			gc.gridx = 0;
			gc.weightx = 0;
			gc.insets.left = 0;
			panel.add(new JLabel(DialogSkin.INSTANCE.getIcon()), gc);
			gc.gridx++;
			gc.weightx = 1;
			gc.insets.left = 10;
			panel.add(createTextLabel(text), gc);
			if (abortFlag)
				break;
		}
		gc.gridy++;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	/**
	 * Builds the news section around a browser panel; newsUrl is kept in a field so
	 * hyperlinkUpdate can reload the same address.
	 */
	private JPanel createNewsPanel() {
		JPanel panel = new NewsPanelHolder(this, new GridBagLayout());
		panel.setBackground(mode.getNewsBackground());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;

		newsUrl = ResourceHyperlinkListener.getInstance().getUrlBuilder().buildUrl(
			LABELS[23]);
		newsEditor = createNewsFeed(newsUrl,
				createNewsColumn(newsUrl),
				createUpdatesColumn(newsUrl),
				PANEL_WIDTH);
		panel.add(newsEditor, gc);
		return panel;
	}

	/**
	 * Protected so a subclass can supply its own feed component; the two columns are handed to the
	 * BrowserPanel constructor.
	 */
	protected BrowserPanel createNewsFeed(String newsFeedUrl,
			JComponent newsColumn, JComponent updatesColumn, int width)
	{
		BrowserPanel editor = new BrowserPanel(newsColumn, updatesColumn);
		editor.setFont(baseFont);
		editor.setOpaque(false);
		editor.setFocusable(false);
		editor.open(newsFeedUrl);
		// Only direct JScrollPane children of the editor lose their border; deeper ones are not
		// visited.
		Component[] comps = editor.getComponents();
		for (int i = 0, sz = comps.length; i < sz; i ++) {
			Component comp = comps[i];
			if (abortFlag)
				return editor;
			if (comp instanceof JScrollPane) {
				((JScrollPane) comp).setBorder(null);
			}
			if (abortFlag)
				break;
		}
		ComponentFactory.applyFixedWidth(editor, width);
		return editor;
	}

	/**
	 * Bold headline plus a link pane that reports clicks to this panel's hyperlinkUpdate, under a
	 * colored heading.
	 */
	private JComponent createNewsColumn(String newsUrl) {
		HtmlPane textPane = createTextLabel("");
		textPane.setFont(baseFont.deriveFont(Font.BOLD));
		textPane.setText(NEWS_HEADLINE);
		
		LinkTextPane linkPane = createLinkLabel(ACTION_KEY, this);

		JPanel panel = new NewsColumnPanel(this, new GridBagLayout());
		panel.setBorder(new EmptyBorder(20, 20, 20, 20));
		panel.setBackground(mode.getNewsBackground());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		JLabel label = new HeadingLabel(this, NEWS_TITLE);
		label.setForeground(mode.getNewsTitleColor());
		panel.add(label, gc);

		gc.gridy++;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 10;
		panel.add(new JLabel(NEWS_ICON), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = 10;
		panel.add(textPane, gc);

		gc.gridy++;
		panel.add(linkPane, gc);

		gc.gridy++;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.VERTICAL;
		panel.add(Box.createVerticalGlue(), gc);
		return panel;
	}

	/**
	 * Same heading style as the news column, with UPDATES_TEXT in bold and glue below taking spare
	 * space.
	 */
	private JComponent createUpdatesColumn(String updatesUrl)
	{
		HtmlPane textPane = createTextLabel("");
		textPane.setFont(baseFont.deriveFont(Font.BOLD));
		textPane.setText(UPDATES_TEXT);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(mode.getNewsBackground());
		panel.setBorder(new EmptyBorder(20, 20, 20, 20));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		JLabel label = new HeadingLabel(this, NEWS_TITLE);
		label.setForeground(mode.getNewsTitleColor());
		panel.add(label, gc);
		gc.gridy++;
		gc.insets.top = 10;
		panel.add(textPane, gc);
		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	/**
	 * Three icon buttons in one row, each with its own listener class; ipady adds 10 pixels of
	 * height to each.
	 */
	private JPanel createLinksPanel() {
		Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		JButton builder = new IconButton(BUILDER_ICON, null);
		builder.setCursor(handCursor);
		builder.addActionListener(new OpenResourceListener(this));

		JButton product = new IconButton(mode.getProductIcon(), null);
		product.setCursor(handCursor);
		product.addActionListener(new ShowResourceListener(this));

		JButton quiz = null;
		// The quiz button is left out only when the application property under LABELS[24] is
		// false; it defaults to true.
		if (Application.getInstance().getBooleanPropertyOr(
					LABELS[24], true)) {
			quiz = new IconButton(QUIZ_ICON, null);
			quiz.setCursor(handCursor);
			quiz.addActionListener(new CloseResourceListener(this));
		}

		JPanel panel = new LinksPanel(this, new GridBagLayout());
		panel.setBackground(mode.getLinksBackground());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.ipady = 10;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(builder, gc);

		gc.gridx++;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(product, gc);
		
		if (quiz != null) {
			gc.gridx++;
			gc.weightx = 1;
			gc.weighty = 0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			panel.add(quiz, gc);
		}
		return panel;
	}

	/**
	 * Overrides Component.getName to return the localized title instead of the component name.
	 */
	@Override
	public String getName() {
		return TITLE;
	}

	public String getEmptyMessage() {
		return "";
	}

	public List<Icon> getNewsIcons() {
		return NEWS_ICONS;
	}

	/**
	 * loading is set before showLoadingIcon so the toggle keeps the icon the animation thread
	 * sets.
	 */
	private void startLoader() {
		loading = true;
		showLoadingIcon();
		loaderThread = new ProgressAnimationThread(this);
		loaderThread.start();
	}

	/**
	 * Asks the animation thread to stop and waits for it to end; any exception from join is
	 * ignored. loading is not cleared here.
	 */
	private void stopLoader() {
		if (loaderThread == null) {
			return;
		}
		loaderThread.requestStop();
		try {
			loaderThread.join();
		}
		catch(Exception e) { }
	}

	/**
	 * While loading, the animation owns the toggle icon; afterwards this restores the static
	 * history icon.
	 */
	private void showLoadingIcon() {
		if (!loading) {
			historyToggle.setIcon(HISTORY_ICON);
		}
	}

	private LinkTextPane createTextLabel(String text) {
		return createLinkLabel(text, null);
	}

	/**
	 * Applies the default styles: LABELS[1] for text and LABELS[0] for links.
	 */
	private LinkTextPane createLinkLabel(String text, HyperlinkListener listener) {
		return createLink(text, 0, listener, LABELS[1],
				LABELS[0]);
	}

	public LinkTextPane createLink(String text, int width, HyperlinkListener listener,
			String textStyle, String linkStyle) {
		LinkTextPane pane = new LinkTextPane(listener, textStyle, linkStyle);
		configureTextPane(pane, text, width);
		return pane;
	}

	/**
	 * A null name falls back to the action's own name from getName4.
	 */
	public FileLinkPane createFileLink(RecentFileAction action, String name) {
		if (name == null) {
			name = action.getName4();
		}
		FileLinkPane pane = new FileLinkPane(action, LABELS[1], LABELS[0]);
		configureTextPane(pane, name, 0);
		return pane;
	}
	
	/**
	 * Same null-name fallback as createFileLink, with the default text and link styles.
	 */
	public ActionLinkPane createItemLink(BaseAction action, String name) {
		if (name == null) {
			name = action.getName4();
		}
		return createItemLinkFull(action, name, 0, LABELS[1], LABELS[0]);
	}

	public ActionLinkPane createItemLinkFull(BaseAction action, String name, int width,
			String textStyle, String linkStyle) {
		ActionLinkPane pane = new ActionLinkPane(action, textStyle, linkStyle);
		configureTextPane(pane, name, width);
		return pane;
	}

	/**
	 * Shared setup for every text pane: base font, transparent, read-only, unfocusable, no margin.
	 */
	private void configureTextPane(HtmlPane textPane, String text, int width) {
		textPane.setFont(baseFont);
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setText(text);
		textPane.setFocusable(false);
		textPane.setMargin(new Insets(0, 0, 0, 0));
		// Setting a size of width by 1000 first lets the HTML view lay out at that width, so the
		// preferred height read next matches the wrapped text; e.g. width 200 ends as 200 by that
		// height.
		if (width != 0) {
			textPane.setSize(width, 1000);
			textPane.setPreferredSize(new Dimension(width, textPane.getPreferredSize().height));
			textPane.setSize(textPane.getPreferredSize());
		}
	}

	/**
	 * Ignored while a load is in progress, so repeated clicks or task events do not start a second
	 * loader.
	 */
	private void showHistory() {
		if (loading)
			return;

		historyToggle.setVisible(true);
		historyDetails.showHeaderCard();
		cardLayout.show(historyCards, CARD_HISTORY);
		startLoader();

		// The stats thread is given the panel; showStatsOf is the hook for handing its results to
		// updateHistory.
		final Thread load = new StatsLoaderThread(this);
		load.start();
	}

	/**
	 * Handles loader results: hides the toggle on error or with no project, stops the animation,
	 * then shows the details card, an error card or the rebuilt stats list.
	 */
	private void updateHistory(List<QViewletStatInfo> stats, Exception ex) {
		boolean hasProject = RecentFileList.getInstance().hasOpenProject();
		historyToggle.setVisible(hasProject && ex == null);
		// Blocks until the animation thread ends, so the toggle icon is not changed by it
		// afterwards.
		stopLoader();
		
		if (!hasProject) {
			historyDetails.showDetailsCard();
			if (!abortFlag)
				return;
		}

		if (ex != null) {
			String subtitle = ERROR_TITLE;
			// A ViewletException whose key equals LABELS[18] gets TIMEOUT_TITLE as subtitle; every
			// other exception gets ERROR_TITLE.
			if (ex instanceof ViewletException) {
				ViewletException ve = (ViewletException) ex;
				if (ve.getKey().equals(LABELS[18])) {
					subtitle = TIMEOUT_TITLE;
				}
			}
			String title = ex.getLocalizedMessage();
			historyDetails.setTitle(title);
			historyDetails.setSubtitle(subtitle);
			historyDetails.showBlankCard();
			if (!abortFlag)
				return;
		}
		// A null or empty result returns here and leaves the previous rows in statsPanel.
		if (stats == null || stats.size() <= 0) {
			return;
		}
		// Old rows are removed before the new ones are added; gridy starts at RELATIVE (-1), so
		// the first row lands at 0.
		statsPanel.removeAll();
		GridBagConstraints gc = new GridBagConstraints();
		Iterator<QViewletStatInfo> iterator = stats.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				// the list is finished and shown only when every row was added
				gc.gridx ++;
				gc.weightx = 1;
				gc.weighty = 1;
				gc.fill = GridBagConstraints.BOTH;
				statsPanel.add(Box.createGlue(), gc);

				// Switches to the stats list card and resets newsSplit so the divider adapts to
				// the new content size.
				cardLayout.show(historyCards, CARD_LOADING);
				newsSplit.resetToPreferredSizes();
				break;
			}
			QViewletStatInfo info = iterator.next();
			gc.gridy++;
			gc.weightx = 0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.insets = new Insets(3, 0, 0, 0);
			statsPanel.add(createHistoryRow(info), gc);
			if (abortFlag)
				break;
		}
		SwingUtilities.invokeLater(new ShowHistoryTask(this));
	}

	/**
	 * OPENED and SAVED events both move the document's file to the top of the recent-files list;
	 * when abortFlag is false, an OPENED event returns after one refresh.
	 */
	@Override
	public void onEvent(DocumentEvent2 event) {
		if (event.getAction() == EventType.OPENED) {
			refreshOpenedFiles(event.getDocument().getFile());
			if (!abortFlag)
				return;
		}
		if (event.getAction() == EventType.SAVED) {
			refreshOpenedFiles(event.getDocument().getFile());
		}
	}

	@Override
	public void onChange(PreferenceEvent e) {
	}

	/**
	 * Writes the current pixel position of all four dividers; the constructor applies the stored
	 * root, news and lower values on the next construction.
	 */
	public void saveDividers() {
		Preferences.getInstance().setInt(NEWS_SPLIT_KEY, newsSplit.getDividerLocation());
		Preferences.getInstance().setInt(LINKS_SPLIT_KEY, linksSplit.getDividerLocation());
		Preferences.getInstance().setInt(LOWER_SPLIT_KEY, lowerSplit.getDividerLocation());
		Preferences.getInstance().setInt(ROOT_SPLIT_KEY, rootSplit.getDividerLocation());
	}

	/**
	 * Any task event triggers a reload of the history stats, subject to the loading guard in
	 * showHistory.
	 */
	@Override
	public void onTaskEvent(ChangeEvent2 e) {
		showHistory();
	}

	/**
	 * Acts only on ACTIVATED events and dispatches on the link's description string.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String ref = e.getDescription();
			// LABELS[5] opens an editor for the session entry and stores it only when showEditor
			// returns true.
			if (ref.equals(LABELS[5])) {
				SettingItem item = RecentFileList.getInstance().getSessionEntry();
				if (item.showEditor(Application.getInstance().getFrame())) {
					RecentFileList.getInstance().updateEntry(item);
				}
				if (!abortFlag)
					return;
			}
			// LABELS[7] reloads history and LABELS[6] reloads the news address; with abortFlag
			// set, a matched reference also falls through to the shared listener.
			if (ref.equals(LABELS[7])) {
				showHistory();
				if (!abortFlag)
					return;
			}
			if (ref.equals(LABELS[6])) {
				newsEditor.open(newsUrl);
				if (!abortFlag)
					return;
			}
			// Any other reference goes to the shared resource hyperlink listener.
			ResourceHyperlinkListener.getInstance().hyperlinkUpdate(e);
		}
	}

	/**
	 * After the buttons are rebuilt, both activationPanel and this panel are revalidated so the
	 * layout picks up the new children, then repainted.
	 */
	@Override
	public void onChange(ActivationEvent e) {
		refreshActivationButtons();
		activationPanel.invalidate();
		activationPanel.revalidate();
		invalidate();
		revalidate();
		repaint();
	}

	/**
	 * Only a one-character input has its character XORed with 0x5c; longer input is returned as
	 * its plain character array.
	 */
	private static char[] stringToChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five key characters chosen by index mod 5; e.g.
	 * index 7 gives 7 % 5 = 2, so 'B' is used. Applying it twice restores the input, and the
	 * result is interned.
	 */
	private static String charsToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i ++) {
			int xorVal;
			switch (i % 5) {
				case 0: xorVal = '^'; break;
				case 1: xorVal = '0'; break;
				case 2: xorVal = 'B'; break;
				case 3: xorVal = '='; break;
				default: xorVal = '\\'; break;
			}
			chars[i] ^= xorVal;
		}
		return new String(chars).intern();
	}
}
