/*
 * Builds a home screen from nested split panes: a left column of build links, recent files, help
 * and activation links; a history area of per-category viewlet statistics; a numbered tutorials
 * list; a news pane; and a row of link buttons. The constructor builds every section, restores
 * saved divider positions from PreferenceStore, and only then registers the panel with the project
 * list, document manager, activation manager, preference store and proxy settings. Those callbacks
 * drive all later updates: document open and save events rebuild the recent-files list, activation
 * changes rebuild the activation links, and item or proxy changes start a background
 * ViewletStatLoader whose results return through deliverStats into showStats. Static accessors
 * that take a HomePanel argument expose its private fields and methods to helper classes in the
 * same package. Every string constant is produced at class load by passing a literal through
 * toChars and then decode.
 */
package com.lorrodor.shasta.ui3;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ProjectListAction;
import com.lorrodor.shasta.actions2.RecentFileAction;
import com.lorrodor.shasta.actions2.SaveAction;
import com.lorrodor.shasta.action2.general.ActivateAction;
import com.lorrodor.shasta.action2.general.BuilderAction;
import com.lorrodor.shasta.action2.general.PurchaseAction;
import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.proxy.ProxySettings;
import com.lorrodor.shasta.proxy.ProxyListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.FlatIconButton;
import com.lorrodor.shasta.ui2.HelpPanel2;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.ui7.SkipOption;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
 * A single panel instance owns all the section components, and each listener interface it
 * implements maps to one refresh path. Rebuilding a section always replaces components in place
 * rather than recreating the whole panel.
 */
public final class HomePanel extends JPanel implements ItemEventListener, DocumentEventListener, PreferenceListener,
	HyperlinkListener, ActivationListener, ProxyListener
{
	/**
	 * Static fields initialize in textual order at class load, so each decode call below runs
	 * once, before any constructor.
	 */
	private static final Logger log = LoggerFactory.getLogger(decode(toChars("")));

	/**
	 * Localized texts are looked up once per class load, not once per instance, so a resource
	 * change after loading is not reflected in these fields.
	 */
	private static final String title = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String buildersHeading = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String recentHeading = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String builderLinksHeading = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String historyHeading = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String tutorialsHeading = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String newsTitle = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String noNewsText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String newsText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String viewsLabel = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String scoreLabel = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String noViewsText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String viewsFormat = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String refreshTip = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String statusText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String noRecentText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String errorFormat = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String errorText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String authErrorText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String newsButtonLabel = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String activatedHintText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String notActivatedHintText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String linkText3 = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String linkText4 = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String linkText5 = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String linkText2 = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String productText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String updateText = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String activationText = QResourceManager.getInstance().getString(decode(toChars("")));
	/**
	 * Icons are resolved once and shared by every HomePanel instance.
	 */
	private static final Icon builderIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon quizIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon historyIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon refreshIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon bulletIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon linkIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon activationIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	private static final Icon newsIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	/**
	 * Used only for the last-modified date shown beside each history entry.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/**
	 * This block must follow the numberFormat declaration, because static initializers run in
	 * source order. With grouping on and at most two fraction digits, an average score of 1234.567
	 * prints as "1,234.57" in an English locale.
	 */
	static
	{
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);
	}

	/**
	 * Passed to createSplitPane, which hands it to DialogFactory.setFixedWidth as the news pane
	 * width.
	 */
	private static final int NEWS_PANE_WIDTH = 580;
	/**
	 * Caps both the preference slots read at startup (indexes 0 to 6 appended to recentKeyPrefix)
	 * and the rows kept by updateRecentFiles.
	 */
	private static final int MAX_RECENT_FILES = 7;
	private static final String recentKeyPrefix = decode(toChars(""));
	/**
	 * The constructor restores the main, left and right divider keys; saveDividerLocations writes
	 * all four.
	 */
	private static final String leftDividerKey = decode(toChars(""));
	private static final String newsDividerKey = decode(toChars(""));
	private static final String rightDividerKey = decode(toChars(""));
	private static final String mainDividerKey = decode(toChars(""));
	/**
	 * Capacity 12 matches the loop in the static block below, which must run after this
	 * declaration so the list already exists.
	 */
	private static final List<Icon> tabIcons = new ArrayList<>(12);
	/**
	 * The two card names select between the history message panel and the scrolling history list
	 * inside cardPanel.
	 */
	private static final String messageCard = decode(toChars(""));
	private static final String listCard = decode(toChars(""));
	/**
	 * Pixels scrolled per page step in the history list.
	 */
	private static final int BLOCK_INCREMENT = 46;

	/**
	 * Fixed at construction from the application title and used for every section background and
	 * colour.
	 */
	private final HomeStyle style;
	private Font baseFont;
	private Font titleFont;
	ThemedSplitPane leftSplit;
	ThemedSplitPane newsSplit;
	WeightedSplitPane rightSplit;
	ThemedSplitPane mainSplit;
	private JPanel actionsPanel;
	private JPanel historyPanel;
	private JPanel tutorialsPanel;
	private JPanel newsPanel;
	private JPanel linksPanel;
	private JScrollPane historyScroll;
	private JPanel cardPanel;
	private JPanel historyList;
	private CardPanel historyMessage;
	private QCardLayout cardLayout;
	private JPanel recentFilesPanel;
	private JPanel activationPanel;
	private String newsUrl;
	private HelpPanel2 newsPane;
	private FlatIconButton refreshButton;
	private IconAnimator loader;
	/**
	 * Set to true by startLoading and set back to false only through setLoading. reloadStats
	 * checks it so a second reload cannot start while one is running.
	 */
	private boolean loading;
	/**
	 * Set to true the first time reloadStats runs; nothing in this class resets it, so it records
	 * that a reload has been requested at least once.
	 */
	private boolean loadingFlag = false;
	private AbstractItem selectedCategory;
	/**
	 * Public and static, so one value is shared by all instances. Several builders copy it into a
	 * local at entry so a change partway through does not alter that method's path.
	 */
	public static boolean debugFlag;
	/**
	 * Decoded table addressed by index throughout the class. It has 29 entries, and the indexes
	 * used run from 0 to 28.
	 */
	private static final String[] strings = {
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars(""))
	};

	static
	{
		// Adds twelve icons whose resource keys share one decoded prefix followed by the numbers 0
		// through 11.
		for (int i = 0; i < 12; i++)
			tabIcons.add(QResourceManager.getInstance().getImage(decode(toChars("")) + i));
	}

	public HomePanel()
	{
		super();
		// Copies the flag before any section is built; the value at entry is the basis for the
		// toggle at the end of the constructor.
		boolean debugFlag1 = debugFlag;

		String currentTitle = BaseApplication.getInstance().getTitle();
		// The QUIZ style is chosen only when the title exactly matches table entry 10; every other
		// title, including null, gets BUILDER.
		style = (strings[10].equals(currentTitle))
			? HomeStyle.QUIZ : HomeStyle.BUILDER;

		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		// The outer one-pixel shadow line frames the panel, and the inner four-pixel white line
		// keeps the content off that frame.
		setBorder(new CompoundBorder(new LineBorder(SystemColor.controlShadow), new LineBorder(Color.WHITE, 4)));

		baseFont = UIManager.getFont(strings[11]);
		// titleFont is derived before the Aqua adjustment, so titles stay at 18pt while body text
		// shrinks. For example, a 13pt base becomes 12pt on Aqua.
		titleFont = baseFont.deriveFont(18f);

		if (QSystemUtilities.isAquaLookAndFeel())
			baseFont = baseFont.deriveFont(baseFont.getSize2D() - 1);

		// These builders also assign fields that later callbacks depend on, such as
		// recentFilesPanel, activationPanel, refreshButton, cardLayout and historyList. They must
		// therefore run before the listener registrations below.
		actionsPanel = createActionsPanel();
		historyPanel = createHistoryPanel();
		tutorialsPanel = createTutorialsPanel();
		newsPanel = createNewsPanel();
		linksPanel = createLinksPanel();

		// The resulting tree: mainSplit divides the scrolling left column from rightSplit.
		// rightSplit stacks leftSplit (history beside tutorials) above newsSplit (news above the
		// button links).
		FixedWidthScrollPane leftPanel = new FixedWidthScrollPane(this, actionsPanel);
		FixedHeightScrollPane bottomPanel = new FixedHeightScrollPane(this, tutorialsPanel);
		leftSplit = new ThemedSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, true, historyPanel, bottomPanel);
		newsSplit = new ThemedSplitPane(this, JSplitPane.VERTICAL_SPLIT, true, newsPanel, linksPanel);
		rightSplit = new WeightedSplitPane(this, JSplitPane.VERTICAL_SPLIT, true, leftSplit, newsSplit);
		mainSplit = new ThemedSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, rightSplit);

		// A stored value below zero means no saved position, and the split pane keeps its default.
		// A value of zero or more is restored as-is.
		if (PreferenceStore.getInstance().getInt(mainDividerKey) >= 0)
			mainSplit.setDividerLocation(
				PreferenceStore.getInstance().getInt(mainDividerKey));
		if (PreferenceStore.getInstance().getInt(leftDividerKey) >= 0)
			leftSplit.setDividerLocation(
				PreferenceStore.getInstance().getInt(leftDividerKey));
		if (PreferenceStore.getInstance().getInt(rightDividerKey) >= 0)
			rightSplit.setDividerLocation(
				PreferenceStore.getInstance().getInt(rightDividerKey));

		// Resize weights split extra space: a quarter of new width goes to the left column, three
		// quarters of leftSplit growth goes to history, and all newsSplit growth goes to the news
		// pane.
		mainSplit.setResizeWeight(0.25);
		leftSplit.setResizeWeight(0.75);
		newsSplit.setResizeWeight(1.0);
		add(mainSplit, strings[9]);

		// Registration happens last, so a callback arriving immediately already finds every
		// component in place.
		ProjectList.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		ActivationManager.getInstance().addListener(this);
		PreferenceStore.getInstance().addListener(this);
		ProxySettings.getInstance().addListener(this);

		// When BaseAction.toggled is set, the shared flag becomes the opposite of its value at
		// entry. For example, false on entry becomes true for every later builder and callback.
		if (BaseAction.toggled)
			debugFlag = !debugFlag1;
	}

	/**
	 * Stacks four rows in one column: build links, recent files, help links, then glue with
	 * weighty 1 that absorbs the remaining height so the real rows stay packed at the top.
	 */
	private JPanel createActionsPanel()
	{
		JPanel panel = new BackgroundPanel(this);
		panel.setBorder(new EmptyBorder(20, 10, 20, 20));
		panel.setFont(baseFont);
		panel.setBackground(style.getActionsBackground());
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(createBuildLinks(), constraints);
		constraints.gridy++;
		// From the second row on, each row gets a 20-pixel top gap; the first row sits flush with
		// the border.
		constraints.insets.top = 20;
		recentFilesPanel = createRecentFilesPanel();
		panel.add(recentFilesPanel, constraints);
		constraints.gridy++;
		panel.add(createHelpPanel(), constraints);
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * A heading spans both columns, followed by three rows. Each row is an icon in column 0 with
	 * weightx 0 and a link in column 1 with weightx 1, so the link takes all remaining width.
	 */
	private Component createBuildLinks()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		panel.add(new TitleLabel(this, buildersHeading), constraints);
		constraints.insets.top = 10;
		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(
			QResourceManager.getInstance().getImage(strings[21])),
			constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createResourceLink(ProjectListAction.instance, linkText3),
			constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(
			QResourceManager.getInstance().getImage(strings[20])),
			constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createResourceLink(SaveAction.instance, linkText4), constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(
			QResourceManager.getInstance().getImage(strings[19])),
			constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createResourceLink(BuilderAction.ACTION, linkText5), constraints);
		return panel;
	}

	/**
	 * The header row holds the title and the refresh button. Below it, a card panel switches
	 * between the message card and the scrolling list card.
	 */
	private JPanel createHistoryPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(style.getHistoryBackground());
		panel.setFont(baseFont);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.top = 20;
		constraints.insets.left = 9;
		panel.add(new TitleLabel(this, historyHeading), constraints);
		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.top = 20;
		constraints.insets.right = 9;
		refreshButton = new FlatIconButton(refreshIcon);
		refreshButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		refreshButton.setToolTipText(refreshTip);
		// The refresh button appears only when the project list has an active remote item;
		// showStats and reloadStats change its visibility later.
		refreshButton.setVisible(ProjectList.getInstance().hasActiveRemoteItem());
		refreshButton.addActionListener(new RefreshAction(this));
		panel.add(refreshButton, constraints);
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setOpaque(false);
		historyScroll = new JScrollPane(createHistoryListPanel());
		historyScroll.setBorder(null);
		historyScroll.getVerticalScrollBar().setBlockIncrement(BLOCK_INCREMENT);
		historyMessage = new CardPanel(this);

		// With a remote item, the message starts blank because a load is expected. Without one, it
		// shows the info text straight away.
		if (ProjectList.getInstance().hasActiveRemoteItem())
		{
			historyMessage.showBlank();

			if (debugFlag)
				historyMessage.showInfo();
		}
		else
			historyMessage.showInfo();

		cardPanel.add(historyScroll, listCard);
		cardPanel.add(historyMessage, messageCard);
		// The message card is always shown first; only a successful, non-empty showStats switches
		// to the list card.
		cardLayout.show(cardPanel, messageCard);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.BOTH;
		// A fresh Insets replaces the shared one, so the 20-pixel top and 9-pixel margins set
		// above do not carry over to the card panel.
		constraints.insets = new Insets(10, 0, 0, 0);
		panel.add(cardPanel, constraints);
		panel.addAncestorListener(new AncestorListener2(this));
		return panel;
	}

	/**
	 * Places historyList in the top row and glue below it, so entries pack at the top of the
	 * scroll viewport. showStats refills historyList in place.
	 */
	private Component createHistoryListPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(style.getHistoryBackground());
		historyList = new JPanel(new GridBagLayout());
		historyList.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(historyList, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * Builds one history block: a bold heading, then one row per stat entry in list order. When
	 * the flag copied at entry is set, only the heading is added.
	 */
	private Component createCategorySection(AbstractItem category, List<QViewletStatInfo> stats)
	{
		boolean debugFlag1 = debugFlag;
		JPanel panel = new SeparatorPanel(this, new GridBagLayout());
		panel.setOpaque(false);
		panel.setFont(baseFont);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 10, 0, 10);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		String categoryLabel = category.getName();

		// For a ListItem with a non-empty detail, the detail is appended after separator entry 25.
		// Any other item shows just its name.
		if (category instanceof ListItem)
			if (!StringUtils2.isEmpty(
				((ListItem)category).getDetail()))
				categoryLabel += strings[25] +
					((ListItem)category).getDetail();

		// Bold weight and the 12pt size are applied before the text is set, so the heading is
		// drawn with both.
		HtmlPane label = createLink("");
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setFont(label.getFont().deriveFont(12f));
		label.setText(categoryLabel);
		panel.add(label, constraints);

		for (QViewletStatInfo stat : stats)
		{
			constraints.gridy++;
			constraints.weightx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(3, 0, 0, 0);
			if (debugFlag1)
				return panel;
			panel.add(createViewletStatRow(stat), constraints);

			if (debugFlag1)
				break;
		}

		return panel;
	}

	/**
	 * Row 0 holds the history icon, the title link (columns 1 and 2) and the last-modified date
	 * pinned to the north-east. Row 1 holds the stats summary across columns 1 to 3.
	 */
	private Component createViewletStatRow(QViewletStatInfo info)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setFont(baseFont);
		Vector statsVector = info.getStats();
		QViewletStats stats = null;

		// Only the last element of the stats vector is summarized. A null or empty vector leaves
		// stats null, and createStatsSummary then returns an empty panel.
		if (statsVector != null)
			if (statsVector.size() > 0)
				stats = (QViewletStats)statsVector.elementAt(
					statsVector.size() - 1);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 10;
		constraints.insets.top = 6;
		panel.add(new JLabel(historyIcon), constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(
			createLink(strings[17] + info.getViewletUrl() + strings[18]
				+ info.getTitle() + strings[7]), constraints);
		constraints.gridx = 3;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.insets.right = 10;
		panel.add(
			new HoverLabel(this, dateFormat.format(
				info.getLastModified())), constraints);
		constraints.gridx = 1;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 10, 6, 10);
		panel.add(createStatsSummary(stats), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * Builds three cells in one row: a view count, average time, and average score. A null stats
	 * value yields an empty, transparent panel so the row still lays out.
	 */
	private Component createStatsSummary(QViewletStats stats)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		if (stats == null)
			return panel;
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;

		// Exactly one view gets the fixed noViewsText. Any other count, including zero, goes
		// through viewsFormat with the count as argument {0}. When the flag is set, both labels
		// are added to the same cell.
		if (stats.getViews() == 1)
			panel.add(new HoverLabel(this, noViewsText), constraints);

		if (stats.getViews() != 1 || debugFlag)
			panel.add(new HoverLabel(this, MessageFormat.format(viewsFormat,
				stats.getViews())), constraints);

		constraints.gridx++;
		constraints.insets.left = 30;
		constraints.insets.right = 30;
		constraints.anchor = GridBagConstraints.CENTER;
		// Average time is shown as viewsLabel followed by a space and the value formatted by
		// TextFormat.formatMinutesSeconds.
		panel.add(new HoverLabel(this, viewsLabel + " " + TextFormat.formatMinutesSeconds(
			stats.getAvgTime())), constraints);

		constraints.gridx++;
		constraints.insets.left = 0;
		constraints.insets.right = 0;
		constraints.anchor = GridBagConstraints.EAST;
		// Uses the shared two-fraction-digit format, so an average score of 87.456 prints as
		// 87.46.
		panel.add(new HoverLabel(this, scoreLabel + " " +
			numberFormat.format(stats.getAvgScore())), constraints);
		return panel;
	}

	/**
	 * Reads slots 0 to 6 in order and skips any slot that is unset, names a file that no longer
	 * exists, or has no document handler. For example, if only slots 0 and 3 hold valid files, two
	 * rows appear. If no row survives, a single noRecentText label is shown instead.
	 */
	private JPanel createRecentFilesPanel()
	{
		boolean debugFlag1 = debugFlag;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		panel.add(new TitleLabel(this, recentHeading), constraints);
		constraints.insets.top = 10;
		constraints.gridwidth = 1;
		int actualLinks = 0;

		for (int i = 0; i < MAX_RECENT_FILES; i++)
		{
			String filename =
				PreferenceStore.getInstance().getString(recentKeyPrefix + i);
			// With the flag copied at entry set, the panel is returned with only its heading.
			if (debugFlag1)
				return panel;
			if (filename == null)
				continue;
			File file = new File(filename);

			if (!file.exists())
				continue;

			DocumentType handler = DocumentManager.getInstance().
				findHandler(file);

			if (handler == null)
				continue;

			constraints.gridy++;
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.insets.left = 0;
			panel.add(new JLabel(handler.getIcon()), constraints);
			constraints.gridx++;
			constraints.weightx = 1;
			constraints.insets.left = 10;
			panel.add(createRecentFileLink(file), constraints);
			actualLinks++;

			if (debugFlag1)
				break;
		}

		if (actualLinks == 0)
		{
			constraints.gridy++;
			constraints.gridy++;
			constraints.weightx = 1;
			constraints.gridwidth = 2;
			constraints.insets.left = 20;
			panel.add(new HoverLabel(this, noRecentText), constraints);
		}

		return panel;
	}

	/**
	 * Moves a just-opened or just-saved file to the top of the recent list. Input that is null,
	 * missing from disk, or without a document handler leaves the panel untouched.
	 */
	private void updateRecentFiles(File file)
	{
		boolean debugFlag = HomePanel.debugFlag;

		if (file == null)
			return;
		if (!file.exists())
			return;
		if (DocumentManager.getInstance().findHandler(file) == null)
			return;

		// The new file's link goes first. Existing links follow in their current panel order.
		List<ActionHyperlinkLabel> list = new LinkedList<>();
		list.add(createRecentFileLink(file));
		boolean scanned = true;

		// Existing links are collected from the panel before removeAll, because the same label
		// objects are re-added afterwards. Labels whose file is null, missing, or equal to the new
		// file are dropped, which removes duplicates. For example, with A, B and C shown and B
		// opened, the order becomes B, A, C.
		for (int i = 0; i < recentFilesPanel.getComponentCount(); i++)
		{
			Component component = recentFilesPanel.getComponent(i);
			if (debugFlag)
			{
				scanned = false;
				break;
			}
			if (!(component instanceof ActionHyperlinkLabel))
				continue;

			ActionHyperlinkLabel hyperlinkLabel = (ActionHyperlinkLabel)component;
			if (!(hyperlinkLabel.getAction() instanceof RecentFileAction))
				continue;

			RecentFileAction action = (RecentFileAction)((ActionHyperlinkLabel) component).getAction();
			if (action.getFile() == null)
				continue;
			if (!action.getFile().exists())
				continue;
			if (action.getFile().equals(file))
				continue;

			list.add(hyperlinkLabel);
		}

		// scanned stays true unless the flag stopped the scan early; only a completed scan clears
		// the panel before it is rebuilt.
		if (scanned)
			recentFilesPanel.removeAll();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.gridwidth = 2;
		constraints.insets.left = 10;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		recentFilesPanel.add(new TitleLabel(this, recentHeading), constraints);
		constraints.insets.top = 10;
		constraints.gridwidth = 1;
		int actualRecentLinks = 0;

		for (ActionHyperlinkLabel link : list)
		{
			if (debugFlag)
				break;
			// At most seven rows are kept. With seven existing distinct files plus a new one, the
			// oldest (last) entry falls off.
			if (actualRecentLinks >= MAX_RECENT_FILES && !debugFlag)
				break;

			RecentFileAction action = (RecentFileAction)link.getAction();
			File file1 = action.getFile();
			constraints.gridy++;
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.insets.left = 0;
			DocumentType handler = DocumentManager.getInstance().findHandler(file1);

			recentFilesPanel.add(new JLabel(handler.getIcon()), constraints);
			constraints.gridx++;
			constraints.weightx = 1;
			constraints.insets.left = 10;
			recentFilesPanel.add(link, constraints);
			actualRecentLinks++;

			if (debugFlag)
				break;
		}

		// If nothing was added, the placeholder text takes the place of the rows.
		if (actualRecentLinks == 0)
		{
			constraints.gridy++;
			constraints.weightx = 1;
			constraints.gridwidth = 2;
			constraints.insets.left = 20;
			recentFilesPanel.add(new HoverLabel(this, noRecentText), constraints);
		}
	}

	/**
	 * Wraps the file in a new RecentFileAction. The label text is the file name, without its
	 * directory, enclosed by table entries 12 and 7.
	 */
	public ActionHyperlinkLabel createRecentFileLink(File file)
	{
		RecentFileAction action = new RecentFileAction(file);
		ActionHyperlinkLabel link = createFileLink(action, strings[12] +
			action.getFile().getName() + strings[7]);

		return link;
	}

	/**
	 * A heading followed by four icon-and-link rows: product, help action, update, activation. A
	 * final two-column row holds activationPanel.
	 */
	private JPanel createHelpPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		panel.add(new TitleLabel(this, builderLinksHeading), constraints);
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = 10;
		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(bulletIcon), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createLink(strings[5] + productText + strings[7]), constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(linkIcon), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		String link7 = strings[5] + linkText2 + strings[7];
		panel.add(createResourceLink(com.lorrodor.shasta.action6.HelpAction.instance, link7), constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(bulletIcon), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createLink(strings[8] + updateText + strings[7]), constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(bulletIcon), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		panel.add(createLink(strings[6] + activationText + strings[7]),
			constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.insets.left = 0;
		constraints.gridwidth = 2;
		// activationPanel must be assigned before updateActivationLinks runs, because that method
		// fills this field directly.
		activationPanel = new JPanel();
		updateActivationLinks();
		panel.add(activationPanel, constraints);
		return panel;
	}

	/**
	 * Clears and refills activationPanel, so it can be called again whenever activation state
	 * changes. When activated, it shows the ActivateAction link and its hint. Otherwise it shows
	 * the PurchaseAction link and its hint.
	 */
	private void updateActivationLinks()
	{
		activationPanel.removeAll();
		activationPanel.setLayout(new GridBagLayout());
		activationPanel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		// gridy goes from 0 to 1 for the first row. Each hint then goes one row lower in column 1,
		// beneath its link.
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.insets.left = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		activationPanel.add(new JLabel(activationIcon), constraints);

		if (ActivationManager.getInstance().isActivated())
		{
			constraints.gridx++;
			constraints.weightx = 1;
			constraints.insets.left = 10;
			String link4 = strings[14] +
				ActivateAction.ACTION.getName4() + strings[7];
			ActionHyperlinkLabel label = createResourceLink(ActivateAction.ACTION, link4);
			activationPanel.add(label, constraints);
			constraints.gridy++;
			constraints.insets.top = 0;
			// The hint uses table entry 16 as its normal icon key and has no hover icon or
			// listener.
			HyperlinkLabel hint = createLinkWithIcons(
				activatedHintText, 0, null, strings[16], null);
			activationPanel.add(hint, constraints);

			// In the normal case the activated branch ends here, so the purchase link is never
			// added as well.
			if (!debugFlag)
				return;
		}

		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = 10;
		String link5 = strings[15] + PurchaseAction.ACTION.getName4() + strings[7];
		ActionHyperlinkLabel label = createResourceLink(PurchaseAction.ACTION, link5);
		activationPanel.add(label, constraints);
		constraints.gridy++;
		constraints.insets.top = 0;
		HyperlinkLabel hint = createLinkWithIcons(
			notActivatedHintText, 0, null, strings[13], null);
		activationPanel.add(hint, constraints);
	}

	/**
	 * Lists up to twelve tutorials whose titles come from resource keys built from table entries
	 * 27 and 28, the application title, and a two-digit number.
	 */
	private JPanel createTutorialsPanel()
	{
		boolean debugFlag1 = debugFlag;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(20, 10, 20, 20));
		panel.setBackground(style.getTutorialsBackground());
		panel.setFont(baseFont);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		panel.add(new TitleLabel(this, tutorialsHeading), constraints);
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = 10;
		NumberFormat format = NumberFormat.getIntegerInstance();
		// Two minimum integer digits turn 3 into "03", so keys run 01 to 12.
		format.setMinimumIntegerDigits(2);

		for (int i = 1; i <= 12; i++)
		{
			String num = format.format(i);
			String label = strings[27] +
				BaseApplication.getInstance().getTitle() + strings[28] + num;
			String title = QResourceManager.getInstance().getString(label).trim();

			if (debugFlag1)
				return panel;
			// The first blank title ends the list, so titles must be numbered without gaps. For
			// example, if 01 to 05 exist and 06 is blank, only five rows appear even when 07
			// exists.
			if (title.equals("") && !debugFlag1)
				break;

			String text = strings[26] + num +
				strings[18] + title + strings[7];
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.insets.left = 0;
			panel.add(new JLabel(DialogSkin.INSTANCE.getIcon()), constraints);
			constraints.gridx++;
			constraints.weightx = 1;
			constraints.insets.left = 10;
			panel.add(createLink(text), constraints);

			if (debugFlag1)
				break;
		}

		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * The news URL is built once by LinkHandler from table entry 23 and kept in newsUrl, so
	 * refreshNews reloads the same address.
	 */
	private JPanel createNewsPanel()
	{
		JPanel panel = new FixedHeightPanel(this, new GridBagLayout());
		panel.setBackground(style.getNewsBackground());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		newsUrl = LinkHandler.getInstance().buildUrl(strings[23]);
		// HelpPanel2 receives both the news-item panel and the no-news panel as alternate
		// components for the loaded page.
		newsPane = createSplitPane(newsUrl,
			createNewsItemPanel(newsUrl),
			createNoNewsPanel(newsUrl), NEWS_PANE_WIDTH);
		panel.add(newsPane, constraints);
		return panel;
	}

	/**
	 * Called by the news link in hyperlinkUpdate and by onProxyChanged; it reloads the stored URL
	 * without rebuilding the pane.
	 */
	private void refreshNews()
	{
		newsPane.loadPage(newsUrl);
	}

	/**
	 * Loads the page immediately, strips borders from any direct JScrollPane children, then fixes
	 * the panel width to the dividerLocation argument (580 when called from createNewsPanel).
	 */
	protected HelpPanel2 createSplitPane(String url, JComponent component1,
		JComponent component2, int dividerLocation)
	{
		boolean debugFlag1 = debugFlag;
		HelpPanel2 panel = new HelpPanel2(component1, component2);
		panel.setFont(baseFont);
		panel.setOpaque(false);
		panel.setFocusable(false);
		panel.loadPage(url);
		Component[] array = panel.getComponents();

		for (Component component : array)
		{
			if (debugFlag1)
				return panel;
			if (component instanceof JScrollPane)
				((JScrollPane)component).setBorder(null);

			if (debugFlag1)
				break;
		}

		DialogFactory.setFixedWidth(panel, dividerLocation);
		return panel;
	}

	private JComponent createNewsItemPanel(String urlString)
	{

		HtmlPane label = createLink("");
		label.setFont(baseFont.deriveFont(Font.BOLD));
		label.setText(newsText);
		// Passing this as the listener sends clicks on the news button to hyperlinkUpdate, where
		// table entry 4 triggers refreshNews.
		HyperlinkLabel hyperlink = createLinkWithListener(newsButtonLabel,
			this);
		// Row 0 holds the title across two columns. The icon sits in column 0 of row 1, with the
		// news text beside it and the button link below. Vertical glue pushes everything to the
		// top.
		JPanel panel = new WidthTrackingPanel(this, new GridBagLayout());
		panel.setBorder(new EmptyBorder(20, 20, 20, 20));
		panel.setBackground(style.getNewsBackground());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JLabel titleLabel = new TitleLabel(this, newsTitle);
		titleLabel.setForeground(style.getNewsTitleColor());
		panel.add(titleLabel, constraints);
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = 10;
		JLabel iconLabel = new JLabel(newsIcon);
		panel.add(iconLabel, constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = 10;
		panel.add(label, constraints);
		constraints.gridy++;
		panel.add(hyperlink, constraints);
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		panel.add(Box.createVerticalGlue(), constraints);
		return panel;
	}

	/**
	 * The fallback news panel has only the title and the noNewsText message, with glue filling the
	 * remaining space.
	 */
	private JComponent createNoNewsPanel(String urlString)
	{

		HtmlPane label = createLink("");
		label.setFont(baseFont.deriveFont(Font.BOLD));
		label.setText(noNewsText);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(style.getNewsBackground());
		panel.setBorder(new EmptyBorder(20, 20, 20, 20));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JLabel titleLabel = new TitleLabel(this, newsTitle);
		titleLabel.setForeground(style.getNewsTitleColor());
		panel.add(titleLabel, constraints);
		constraints.gridy++;
		constraints.insets.top = 10;
		panel.add(label, constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * Places two or three flat buttons in one row. Each has weightx 1, so they share the width
	 * equally, and ipady adds 10 pixels to their height.
	 */
	private JPanel createLinksPanel()
	{
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		JButton helpButton = new FlatIconButton(builderIcon, null);
		helpButton.setCursor(cursor);
		helpButton.addActionListener(new HelpAction(this));
		JButton supportButton = new FlatIconButton(style.getProductIcon(), null);
		supportButton.setCursor(cursor);
		supportButton.addActionListener(new SupportAction(this));
		JButton aboutButton = null;

		// The third button appears unless the application property at table entry 22 is set to
		// false; when the property is absent it defaults to true.
		if (BaseApplication.getInstance().getBooleanPropertyOrDefault(strings[22], true))
		{
			aboutButton = new FlatIconButton(quizIcon, null);
			aboutButton.setCursor(cursor);
			aboutButton.addActionListener(new AboutAction(this));
		}

		JPanel panel = new MinSizePanel(this, new GridBagLayout());
		panel.setBackground(style.getLinksBackground());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.ipady = 10;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(helpButton, constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(supportButton, constraints);

		if (aboutButton != null)
		{
			constraints.gridx++;
			constraints.weightx = 1;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			panel.add(aboutButton, constraints);
		}

		return panel;
	}

	/**
	 * Returns the localized title rather than any name given through setName.
	 */
	@Override
	public String getName()
	{
		return title;
	}

	public String getEmptyText()
	{
		return "";
	}

	/**
	 * Returns the shared static list of twelve icons, the same list for every instance.
	 */
	public List<Icon> getTabIcons()
	{
		return tabIcons;
	}

	/**
	 * loading is set before the animator starts, so reloadStats rejects overlapping requests. Each
	 * call creates and starts a new IconAnimator.
	 */
	private void startLoading()
	{
		loading = true;
		updateLoadingIcon();
		loader = new IconAnimator(this);
		loader.start();
	}

	/**
	 * Asks the animator to stop and then blocks until its thread ends. Any exception from join is
	 * ignored. loader is not cleared, so a later call joins the finished thread again, which
	 * returns at once.
	 */
	private void stopLoading()
	{
		if (loader == null)
			return;

		loader.requestStop();

		try
		{
			loader.join();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Puts the static refresh icon back only when no load is running; it is also reached through
	 * resetRefreshIcon.
	 */
	private void updateLoadingIcon()
	{
		if (!loading)
			refreshButton.setIcon(refreshIcon);
	}

	private HyperlinkLabel createLink(String text)
	{
		return createLinkWithListener(text, null);
	}

	private HyperlinkLabel createLinkWithListener(String text, HyperlinkListener listener)
	{
		// Plain links default to table entry 1 as the normal icon key and entry 0 as the hover
		// icon key.
		return createLinkWithIcons(text, 0, listener, strings[1], strings[0]);
	}

	/**
	 * A width of 0 keeps the label at its natural size; any other value fixes the width and lets
	 * the height follow the wrapped text.
	 */
	public HyperlinkLabel createLinkWithIcons(String text, int width, HyperlinkListener listener,
		String normalIcon, String hoverIcon)
	{
		HyperlinkLabel label = new HyperlinkLabel(listener, normalIcon,
			hoverIcon);
		configureLabel(label, text, width);
		return label;
	}

	public ToolTipHyperlinkLabel createFileLink(RecentFileAction action, String text)
	{
		// A null text falls back to the action's getName4 value.
		if (text == null)
			text = action.getName4();

		ToolTipHyperlinkLabel label = new ToolTipHyperlinkLabel(action, strings[1], strings[0]);
		configureLabel(label, text, 0);
		return label;
	}

	public ActionHyperlinkLabel createResourceLink(BaseAction action, String text)
	{
		if (text == null)
			text = action.getName4();

		return createResourceLinkWithIcons(action, text, 0, strings[1],
			strings[0]);
	}

	public ActionHyperlinkLabel createResourceLinkWithIcons(BaseAction action, String text,
		int width, String normalIcon, String hoverIcon)
	{
		ActionHyperlinkLabel label = new ActionHyperlinkLabel(action, normalIcon,
			hoverIcon);
		configureLabel(label, text, width);
		return label;
	}

	/**
	 * Shared setup for every link label: base font, transparent background, read-only, not
	 * focusable, and no margin, so links line up with the icons beside them.
	 */
	private void configureLabel(HtmlPane label, String text, int width)
	{
		label.setFont(baseFont);
		label.setOpaque(false);
		label.setEditable(false);
		label.setText(text);
		label.setFocusable(false);
		label.setMargin(new Insets(0, 0, 0, 0));

		// The pane gets a provisional size of width by 1000 first, so the preferred height is
		// measured for text laid out at that width. For example, width 300 gives a preferred size
		// of 300 by the wrapped text height, which then becomes the actual size.
		if (width != 0)
		{
			label.setSize(width, 1000);
			label.setPreferredSize(
				new Dimension(width, label.getPreferredSize().height));
			label.setSize(label.getPreferredSize());
		}
	}

	/**
	 * Ignored while a load is running. Otherwise it blanks the message card, shows it, starts the
	 * icon animation and launches ViewletStatLoader. The results come back through deliverStats.
	 */
	private void reloadStats()
	{
		if (loading)
			return;

		loadingFlag = true;
		refreshButton.setVisible(true);
		historyMessage.showBlank();
		cardLayout.show(cardPanel, messageCard);
		startLoading();
		new ViewletStatLoader(this).start();
	}

	/**
	 * Results handler for ViewletStatLoader. A hidden panel discards the results. Otherwise it
	 * stops the animator, then shows the info message, an error message, or the rebuilt history
	 * list, depending on the inputs.
	 */
	private void showStats(Map<AbstractItem, List<QViewletStatInfo>> statsMap,
		Exception exception, AbstractItem selectedCategory)
	{
		boolean debugFlag1 = debugFlag;
		if (!isVisible())
			return;

		boolean refreshVisible = ProjectList.getInstance().hasActiveRemoteItem();
		// Refresh stays hidden after an error, and also when no remote item is active.
		refreshButton.setVisible(refreshVisible && exception == null);
		stopLoading();

		if (!refreshVisible)
		{
			historyMessage.showInfo();
			if (!debugFlag1)
				return;
		}

		// On error, selectedCategory must be non-null because its name builds the heading. The
		// heading is errorFormat with the category label as argument {0}.
		if (exception != null)
		{
			String categoryLabel =
				selectedCategory.getName();
			if (selectedCategory instanceof ListItem)
				if (!StringUtils2.isEmpty(
					((ListItem)selectedCategory).getDetail()))
					categoryLabel += strings[25] +
						((ListItem)selectedCategory).getDetail();
			String heading = MessageFormat.format(errorFormat,
				categoryLabel);
			String reason = errorText;

			// A ViewletException whose key equals table entry 24 gets the authentication reason
			// text; every other failure gets the generic errorText.
			if (exception instanceof ViewletException)
				if (((ViewletException)exception).getKey().equals(strings[24]))
					reason = authErrorText;

			String details = exception.getLocalizedMessage();
			historyMessage.setNameText(heading);
			historyMessage.setDetailText(details);
			historyMessage.setNoteText(reason);
			historyMessage.showActions();

			if (!debugFlag1)
				return;
		}

		// A null or empty map leaves the history unchanged, so the message card stays as it was.
		if (statsMap != null)
			if (statsMap.size() > 0)
			{
				historyList.removeAll();
				// gridy starts at 0 and is incremented before each add, so the first section lands
				// in row 1. Categories whose list is null or empty add no section.
				GridBagConstraints constraints = new GridBagConstraints();
				for (AbstractItem item : statsMap.keySet())
				{
					List<QViewletStatInfo> stats = statsMap.get(item);
					if (debugFlag1)
						break;
					if (stats == null)
						continue;

					if (stats.size() > 0)
					{
						constraints.gridy++;
						constraints.weightx = 0;
						constraints.fill = GridBagConstraints.HORIZONTAL;
						constraints.anchor = GridBagConstraints.NORTHWEST;
						constraints.insets = new Insets(3, 3, 3, 3);
						historyList.add(createCategorySection(item, stats),
							constraints);
					}

					if (debugFlag1)
						break;
				}

				if (!debugFlag1)
				{
					constraints.gridx++;
					constraints.weightx = 1;
					constraints.weighty = 1;
					constraints.fill = GridBagConstraints.BOTH;
					historyList.add(Box.createGlue(), constraints);
					// The list card is shown and leftSplit resets to preferred sizes only after
					// all sections are in place, so the layout reflects the new content.
					cardLayout.show(cardPanel, listCard);
					leftSplit.resetToPreferredSizes();
				}

				// Deferred to the event queue so ViewportResetTask runs after the layout changes
				// above are processed.
				SwingUtilities.invokeLater(new ViewportResetTask(this));
			}
	}

	/**
	 * Only OPENED and SAVED events update the recent list; every other event type is ignored.
	 */
	public void onEvent(DocumentEvent2 event)
	{
		if (event.getAction() == EventType.OPENED)
		{
			updateRecentFiles(event.getDocument().getFile());
			if (!debugFlag)
				return;
		}

		if (event.getAction() == EventType.SAVED)
			updateRecentFiles(event.getDocument().getFile());
	}

	public void onChange(PreferenceEvent event)
	{
	}

	/**
	 * Stores the current positions of all four dividers under their preference keys.
	 */
	public void saveDividerLocations()
	{
		PreferenceStore.getInstance().setInt(leftDividerKey,
			leftSplit.getDividerLocation());
		PreferenceStore.getInstance().setInt(newsDividerKey,
			newsSplit.getDividerLocation());
		PreferenceStore.getInstance().setInt(rightDividerKey,
			rightSplit.getDividerLocation());
		PreferenceStore.getInstance().setInt(mainDividerKey,
			mainSplit.getDividerLocation());
	}

	/**
	 * Any item change delivered through ItemEventListener starts a statistics reload, subject to
	 * the loading guard in reloadStats.
	 */
	public void onEvent(ChangeEvent2 event)
	{
		reloadStats();
	}

	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		boolean debugFlag1 = debugFlag;
		// Only clicks (ACTIVATED) are handled; entering or leaving a link does nothing.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String url = event.getDescription();

			// Table entry 3 opens the editor for the default SkipOption. If none exists, a new one
			// is created and, if the editor is confirmed, added to the project list and saved. If
			// one exists, confirming its editor calls notifyItemRemoved on the project list.
			if (url.equals(strings[3]))
			{
				SkipOption defaultItem =
					ProjectList.getInstance().findDefaultItem();

				// The labelled block lets either branch exit early without reaching the second
				// showEditor call below.
				edit:
				{
					if (defaultItem == null)
					{
						defaultItem = new SkipOption();
						if (!defaultItem.showEditor(BaseApplication.getInstance().getFrame()))
							break edit;

						ProjectList.getInstance().addItem(defaultItem);
						ProjectList.getInstance().save();
						if (!debugFlag1)
							break edit;
					}

					if (defaultItem.showEditor(BaseApplication.getInstance().getFrame()))
						ProjectList.getInstance().notifyItemRemoved(defaultItem);
				}

				if (!debugFlag1)
					return;
			}

			// Table entry 2 reloads statistics, and table entry 4 reloads the news page. In the
			// normal case, each returns so the link is not also passed to LinkHandler.
			if (url.equals(strings[2]))
			{
				reloadStats();
				if (!debugFlag1)
					return;
			}

			if (url.equals(strings[4]))
			{
				refreshNews();
				if (!debugFlag1)
					return;
			}

			// Any other link description is handed to LinkHandler.
			LinkHandler.getInstance().hyperlinkUpdate(event);
		}
	}

	/**
	 * The activation links are rebuilt after layout has already happened, so both activationPanel
	 * and this panel are revalidated and repainted to show the new components.
	 */
	public void onChange(ActivationEvent event)
	{
		updateActivationLinks();
		activationPanel.invalidate();
		activationPanel.revalidate();
		invalidate();
		revalidate();
		repaint();
	}

	/**
	 * Both the news page and the statistics go through the network settings, so both are reloaded
	 * when the proxy changes.
	 */
	public void onProxyChanged()
	{
		refreshNews();
		reloadStats();
	}

	/**
	 * The static accessors below take the target panel as an argument and give helper classes in
	 * this package access to its private fields and methods.
	 */
	static JPanel getActionsPanel(HomePanel panel)
	{
		return panel.actionsPanel;
	}

	static JPanel getTutorialsPanel(HomePanel panel)
	{
		return panel.tutorialsPanel;
	}

	static JPanel getLinksPanel(HomePanel panel)
	{
		return panel.linksPanel;
	}

	static HomeStyle getStyle(HomePanel panel)
	{
		return panel.style;
	}

	/**
	 * Goes through reloadStats, so the loading guard still applies.
	 */
	static void startReload(HomePanel panel)
	{
		panel.reloadStats();
	}

	static boolean isLoadingFlag(HomePanel panel)
	{
		return panel.loadingFlag;
	}

	static JScrollPane getHistoryScroll(HomePanel panel)
	{
		return panel.historyScroll;
	}

	static Font getTitleFont(HomePanel panel)
	{
		return panel.titleFont;
	}

	static Font getBaseFont(HomePanel panel)
	{
		return panel.baseFont;
	}

	static Logger getLog()
	{
		return log;
	}

	/**
	 * The raw Map is passed through unchecked; the caller must supply lists of QViewletStatInfo
	 * keyed by AbstractItem.
	 */
	static void deliverStats(HomePanel panel, Map statsMap, Exception exception, AbstractItem category)
	{
		panel.showStats(statsMap, exception, category);
	}

	/**
	 * Returns the value it was given, so a caller can assign and test in one expression.
	 */
	static boolean setLoading(HomePanel panel, boolean loading)
	{
		panel.loading = loading;
		return loading;
	}

	/**
	 * Has a visible effect only after loading has been set to false through setLoading.
	 */
	static void resetRefreshIcon(HomePanel panel)
	{
		panel.updateLoadingIcon();
	}

	static FlatIconButton getRefreshButton(HomePanel panel)
	{
		return panel.refreshButton;
	}

	static String getStatusText()
	{
		return statusText;
	}

	static HyperlinkLabel createListenerLink(HomePanel panel, String text, HyperlinkListener listener)
	{
		return panel.createLinkWithListener(text, listener);
	}

	static Icon getHistoryIcon()
	{
		return historyIcon;
	}

	static HyperlinkLabel createPlainLink(HomePanel panel, String text)
	{
		return panel.createLink(text);
	}

	static String getErrorText()
	{
		return errorText;
	}

	static Icon getNewsIcon()
	{
		return newsIcon;
	}

	/**
	 * A one-character input has that character XORed with 0x5c (92); input of any other length
	 * passes through unchanged.
	 */
	static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5c;
		return chars;
	}

	// Reverses the XOR scrambling applied to the string constants.
	static String decode(char[] chars)
	{
		// The key cycles with the index modulo 5 through 121, 76, 115, 124 and 92. Index 0 and
		// index 5 both use 121, and index 7 uses 115. XOR with the same key undoes itself, so
		// applying this twice restores the input.
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 121;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 92;
					break;
			}
			// The argument array is modified in place, so callers must not reuse it expecting the
			// original characters.
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning makes equal results share one String instance across all constants.
		return new String(chars).intern();
	}
}
