/*
 * Builds a Swing start page from four areas nested in split panes. The left column holds a title,
 * account links, recently opened files and web links. The history area loads viewlet statistics
 * off the event thread, beside a tutorials list, and a news browser sits above a button toolbar.
 * The constructor builds every area, restores saved divider positions and registers the page with
 * RecentItems, DocumentManager and XmlPreferences. Document open and save events rebuild the
 * recent list, while refresh clicks, task events and some hyperlinks go through refreshHistory,
 * whose results come back through showHistoryResults. Static package-level accessors let helper
 * classes, which are built with this page, reach its private state.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.export.FileOpenAction;
import com.lorrodor.shasta.export.RefreshAction;
import com.lorrodor.shasta.export.ShowListDialogAction;
import com.lorrodor.shasta.action6.HelpAction;
import com.lorrodor.shasta.action.general.SupportAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.BrowserPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui3.ActionHyperlinkLabel;
import com.lorrodor.shasta.ui3.HyperlinkLabel;
import com.lorrodor.shasta.ui3.HomeStyle;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextFormatter;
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
 * Start page showing viewlet statistics, recently used files,
 * tutorials and news.
 */
public class StartPage extends JPanel implements
    TaskListener, DocumentEventListener, PreferenceListener, HyperlinkListener
{
  private static final Logger LOG = DebugLog.getLogger(unmask(prepare("")));

  /**
   * Each resource string is looked up once, while the class initializes, from a key produced by
   * unmask(prepare(...)).
   */
  private static final String PANEL_NAME = QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String TITLE = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String RECENT_HEADING = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String LINKS_HEADING = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String HISTORY_HEADING = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String TUTORIALS_HEADING = QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String NEWS_TITLE = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String NEWS_TEXT = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String NEWS_BODY = QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String AVG_TIME_LABEL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String AVG_SCORE_LABEL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String ONE_VIEW_TEXT =  QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String VIEWS_FORMAT =  QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String REFRESH_TOOLTIP = QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String HELP_URL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String NO_RECENT_TEXT = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String ERROR_TITLE = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String OFFLINE_TITLE = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String NEWS_LINK_TEXT = QResourceManager.getInstance().getString(unmask(prepare("")));

  private static final String USER_LABEL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String USER_VALUE= QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String SUPPORT_VALUE= QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String SUPPORT_URL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String ABOUT_URL = QResourceManager.getInstance().getString(unmask(prepare("")));
  private static final String FEEDBACK_TEXT = QResourceManager.getInstance().getString(unmask(prepare("")));

  /**
   * Icons are loaded once per class load and shared by every StartPage instance.
   */
  private static final Icon NEW_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon OPEN_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon STAT_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon REFRESH_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon LINK_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon FEEDBACK_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));
  private static final Icon NEWS_ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));

  /**
   * These two names identify the cards in historyCards; the add and show calls for a card must use
   * the same constant or QCardLayout cannot find it.
   */
  private static final String STATUS_CARD = unmask(prepare(""));
  private static final String SCROLL_CARD = unmask(prepare(""));

  /**
   * These formatters are static and shared, and java.text formatters are not synchronized, so they
   * should only be used by one thread at a time.
   */
  private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
  private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();

  static
  {
    // With grouping and at most two fraction digits, an average score of 1234.567 formats as
    // 1,234.57 in an English locale.
    NUMBER_FORMAT.setGroupingUsed(true);
    NUMBER_FORMAT.setMaximumFractionDigits(2);
  }

  private static final List<Icon> MONTH_ICONS = new ArrayList<Icon>(12);
  static
  {
    // Builds twelve icons whose keys are the decoded key followed by 0 through 11; getIcons hands
    // out this list.
    for (int i = 0; i < 12; i++)
    {
      MONTH_ICONS.add(QResourceManager.getInstance().getImage(unmask(prepare("")) + i));
    }
  }

  /**
   * Width passed to createTwoColumnPane and then to ComponentFactory.applyFixedWidth for the news
   * pane.
   */
  private static final int NEWS_WIDTH = 580;

  /**
   * Caps both the preference keys read at start-up (prefix plus 0 to 6) and the number of entries
   * kept when updateRecentPanel rebuilds the list.
   */
  private static final int RECENT_LIMIT = 7;

  /**
   * Pixels moved by one block (page) scroll of the history list.
   */
  private static final int HISTORY_SCROLL_INCREMENT = 46;

  /**
   * Recent file paths are stored under this prefix followed by an index, starting at 0.
   */
  private static final String RECENT_KEY_PREFIX =
      unmask(prepare(""));
  /**
   * Divider keys: the constructor restores a stored value only when it is zero or more, and
   * saveDividerLocations writes all four.
   */
  private static final String SPLIT_KEY_MAIN =
      unmask(prepare(""));
  private static final String SPLIT_KEY_HISTORY =
      unmask(prepare(""));
  private static final String SPLIT_KEY_LINKS =
      unmask(prepare(""));
  private static final String SPLIT_KEY_RIGHT =
      unmask(prepare(""));

  /**
   * Chosen once in the constructor from the application label; supplies the background colors,
   * news title color and product icon used by the panels.
   */
  private final HomeStyle userType;

  private Font baseFont;
  private Font titleFont;

  /**
   * The static accessors below take the page as a parameter, so helper classes built with this
   * page can reach its private fields and methods.
   */
  static Font getBaseFont(StartPage page) { return page.baseFont; }

  static Font getTitleFont(StartPage page) { return page.titleFont; }

  static JPanel getLinksPanel(StartPage page) { return page.linksPanel; }

  static JPanel getTutorialsPanel(StartPage page) { return page.tutorialsPanel; }

  static JScrollPane getHistoryScroll(StartPage page) { return page.historyScroll; }

  static HyperlinkLabel createTextLabelFor(StartPage page, String text) { return page.createTextLabel(text); }

  static HyperlinkLabel createLinkPane(StartPage page, String text, HyperlinkListener listener) { return page.createLinkLabel(text, listener); }

  static JPanel getReportComponent(StartPage page) { return page.leftPanel; }

  static String getHelpUrl() { return HELP_URL; }

  static String getDefaultErrorTitle() { return ERROR_TITLE; }

  static Icon getStatIcon() { return STAT_ICON; }

  static Icon getNewsIcon() { return NEWS_ICON; }

  /**
   * Sets the flag only; starting or stopping the animator is left to the caller.
   */
  static void setLoading(StartPage page, boolean loading) { page.loading = loading; }

  static void refreshLoadingIcon(StartPage page) { page.refreshRefreshIcon(); }

  static IconButton getRefreshButton(StartPage page) { return page.refreshButton; }

  static HomeStyle getUserType(StartPage page) { return page.userType; }

  static void reloadHistory(StartPage page) { page.refreshHistory(); }

  /**
   * Entry point for results, passing the loaded list or the failure on to showHistoryResults.
   */
  static void showResults(StartPage page, List<QViewletStatInfo> list, Exception error) { page.showHistoryResults(list, error); }

  /**
   * Package-private split panes. rightSplit holds a WeightedSplitPane, which compiles only because
   * that type is assignable to ListOwner.
   */
  ListOwner historySplit;
  ListOwner linksSplit;
  ListOwner rightSplit;
  ListOwner mainSplit;

  // Main sections

  private JPanel leftPanel;
  /**
   * historyPanel, tutorialsPanel and newsPanel are the leaves of the split tree; linksPanel holds
   * the button toolbar, not the web links.
   */
  private JPanel historyPanel;
  private JPanel tutorialsPanel;
  private JPanel newsPanel;
  private JPanel linksPanel;

  // History

  private JScrollPane historyScroll;
  /**
   * historyCards uses cardLayout to switch between historyScroll under SCROLL_CARD and
   * historyStatus under STATUS_CARD.
   */
  private JPanel historyCards;
  /**
   * Rows built by showHistoryResults; cleared before each refill.
   */
  private JPanel historyList;
  /**
   * Status views: showFirst while loading, showSecond when RecentItems has no document entry,
   * showThird with message and title after an error.
   */
  private CardPanel historyStatus;
  private QCardLayout cardLayout;

  private JPanel recentPanel;

  // News

  private String newsUrl;
  /**
   * Kept so a hyperlink can reopen newsUrl in the same pane.
   */
  private BrowserPanel newsPane;

  // Context

  private IconButton refreshButton;
  /**
   * A new animator is created for each load; stopLoading asks it to stop and waits for its thread
   * to end.
   */
  private LoadingAnimator loader;
  /**
   * Guards refreshHistory against starting a second load. In this class only the static setLoading
   * accessor sets it back to false.
   */
  private boolean loading;

  /**
   * Shared by all instances and flipped each time a page is built while Node.flag is set. When
   * true, several loops stop after one pass and some early returns in showHistoryResults and
   * hyperlinkUpdate are skipped.
   */
  public static boolean debugFlag;
  /**
   * Every use reads this table by index (0 to 22), so inserting or reordering entries changes the
   * meaning of each later index; index 3, for example, is appended after the variable text of many
   * labels.
   */
  private static final String[] strings = {
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
      unmask(prepare("")), unmask(prepare(""))};

  public StartPage ()
  {
    String name = Application.getInstance().getLabel();
    // The page style is QUIZ only when the application label equals strings[17]; any other label
    // gives BUILDER.
    userType = strings[17].equals(name) ?
        HomeStyle.QUIZ :
        HomeStyle.BUILDER;
    //------------------------------------------------------------
    // Layout
    //------------------------------------------------------------
    setLayout(new BorderLayout());
    setBackground(Color.WHITE);
    // An outer shadow-colored line with a 4-pixel white band inside it.
    setBorder(new CompoundBorder(
        new LineBorder(SystemColor.controlShadow),
        new LineBorder(Color.WHITE, 4)));
    //------------------------------------------------------------
    // Setup
    //------------------------------------------------------------
    baseFont = UIManager.getFont(strings[16]);
    titleFont = baseFont.deriveFont(18f);
    //------------------------------------------------------------
    // Components
    //------------------------------------------------------------
    leftPanel = createSidePanel();
    historyPanel = createHistoryPanel();
    tutorialsPanel = createTutorialsPanel();
    newsPanel = createNewsPanel();
    linksPanel = createToolbar();
    //------------------------------------------------------------
    // Layout
    //------------------------------------------------------------
    ReportPanel reportPanel = new ReportPanel(this, leftPanel);
    FixedHeightPanel tutPanel = new FixedHeightPanel(this, tutorialsPanel);
    historySplit = new ListOwner(this, JSplitPane.HORIZONTAL_SPLIT,
        true, historyPanel, tutPanel);
    linksSplit = new ListOwner(this, JSplitPane.VERTICAL_SPLIT,
        true, newsPanel, linksPanel);
    rightSplit = new WeightedSplitPane(this, JSplitPane.VERTICAL_SPLIT,
        true, historySplit, linksSplit);
    mainSplit = new ListOwner(this, JSplitPane.HORIZONTAL_SPLIT,
        true, reportPanel, rightSplit);
    // A negative stored value leaves the split pane's own default divider position.
    if (XmlPreferences.getInstance().getInt(SPLIT_KEY_MAIN) >= 0)
    {
      mainSplit.setDividerLocation(XmlPreferences.getInstance()
          .getInt(SPLIT_KEY_MAIN));
    }
    if (XmlPreferences.getInstance().getInt(SPLIT_KEY_HISTORY) >= 0)
    {
      historySplit.setDividerLocation(XmlPreferences.getInstance()
          .getInt(SPLIT_KEY_HISTORY));
    }
    if (XmlPreferences.getInstance().getInt(SPLIT_KEY_RIGHT) >= 0)
    {
      rightSplit.setDividerLocation(XmlPreferences.getInstance()
          .getInt(SPLIT_KEY_RIGHT));
    }
    // Resize weights share out extra space: widening by 400 pixels gives the report 100 and the
    // right side 300. linksSplit at 1.0 gives all extra height to the news, so the toolbar keeps
    // its height.
    mainSplit.setResizeWeight(0.25);
    historySplit.setResizeWeight(0.75);
    linksSplit.setResizeWeight(1.0);
    add(mainSplit, strings[18]);
    //------------------------------------------------------------
    // Update
    //------------------------------------------------------------
    RecentItems.getInstance().addListener(this);
    DocumentManager.getInstance().addListener(this);
    XmlPreferences.getInstance().addListener(this);
    // Toggles rather than sets, so building two pages while Node.flag is set leaves debugFlag as
    // it was.
    if (Node.flag) debugFlag = !debugFlag;
  }

  //------------------------------------------------------------
  // Panels
  //------------------------------------------------------------

  /**
   * Title, recent files and links on the left.
   *
   * @return content
   */
  private JPanel createSidePanel ()
  {
    // A single GridBag column holds the profile, the recent files and the links; the final glue
    // row with weighty 1 takes the spare height and keeps the content at the top.
    JPanel panel = new SchemeManager(this);
    panel.setBorder(new EmptyBorder(20, 10, 20, 20));
    panel.setFont(baseFont);
    panel.setBackground(userType.getActionsBackground());
    panel.setLayout(
      new GridBagLayout());
     GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 1;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    // Title
    panel.add(createProfilePanel(), cn);
    // Recent
    cn.gridy++;
    // The 20-pixel top inset stays in cn, so the links row below gets it too.
    cn.insets.top = 20;
    // Kept in a field so updateRecentPanel can rebuild this panel in place.
    recentPanel = createRecentPanel();
    panel.add(recentPanel, cn);
    // Links
    cn.gridy++;
    panel.add(createLinksPanel(), cn);
    // Filler
    cn.gridy++;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), cn);
    return panel;
  }

  /**
   * Title and action links.
   *
   * @return component
   */
  private Component createProfilePanel ()
  {
    // The title spans two columns; each of the three rows below puts an icon in column 0 and an
    // action link in column 1.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 0;
    cn.gridwidth = 2;
    cn.fill = GridBagConstraints.NONE;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.left = 10;
    // Title
    final String title = TITLE;
    HeadingLabel titleLabel = new HeadingLabel(this, title);
    panel.add(titleLabel, cn);
    // cn is reused from row to row, so insets, weight and gridx are reset before each cell.
    cn.insets.top = 10;
    cn.gridwidth = 1;
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    Icon icon = QResourceManager.getInstance().getImage(strings[20]);
    panel.add(new JLabel(icon), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    final String displayName = USER_LABEL;
    // Clicking the name link runs the shared ShowListDialogAction instance; the next rows use
    // RefreshAction and SupportAction the same way.
    ActionHyperlinkLabel nameLabel = createItemLink(ShowListDialogAction.instance,
        displayName);
    panel.add(nameLabel, cn);
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    icon = QResourceManager.getInstance().getImage(strings[22]);
    panel.add(new JLabel(icon), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    ActionHyperlinkLabel urlLabel = createItemLink(RefreshAction.instance, USER_VALUE);
    panel.add(urlLabel, cn);
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    icon = QResourceManager.getInstance().getImage(strings[21]);
    panel.add(new JLabel(icon), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    ActionHyperlinkLabel supportLabel = createItemLink(SupportAction.instance,
        SUPPORT_VALUE);
    panel.add(supportLabel, cn);

    return panel;
  }

  //------------------------------------------------------------
  // History
  //------------------------------------------------------------

  private JPanel createHistoryPanel ()
  {
    // The heading sits at column 0 and the refresh button at column 1 of row 0; the card area
    // spans both columns on row 1 and takes all spare height.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(userType.getHistoryBackground());
    panel.setFont(baseFont);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 1;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.top = 20;
    cn.insets.left = 9;
    // Header
    panel.add(new HeadingLabel(this, HISTORY_HEADING), cn);
    // Refresh
    cn.gridx++;
    cn.weightx = 0;
    cn.fill = GridBagConstraints.NONE;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.top = 20;
    cn.insets.right = 9;
    refreshButton = new IconButton(REFRESH_ICON);
    refreshButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    refreshButton.setToolTipText(REFRESH_TOOLTIP);
    // The button is visible only when RecentItems has a document entry; refreshHistory and
    // showHistoryResults change this later.
    refreshButton.setVisible(RecentItems.getInstance().hasDocumentEntry());
    refreshButton.addActionListener(new ReloadHistoryListener(this));
    panel.add(refreshButton, cn);
    // History cards
    cardLayout = new QCardLayout();
    historyCards = new JPanel(cardLayout);
    historyCards.setOpaque(false);
    // Building the list panel also assigns historyList, which showHistoryResults fills.
    historyScroll = new JScrollPane(createHistoryListPanel());
    historyScroll.setBorder(null);
    historyScroll.getVerticalScrollBar().setBlockIncrement(HISTORY_SCROLL_INCREMENT);
    historyStatus = new CardPanel(this);
    // The initial status view is the loading view when an entry exists and the not-connected view
    // otherwise.
    if (RecentItems.getInstance().hasDocumentEntry())
    {
      historyStatus.showFirst();
      if (debugFlag) historyStatus.showSecond();
    }
    else historyStatus.showSecond();
    historyCards.add(historyScroll, SCROLL_CARD);
    historyCards.add(historyStatus, STATUS_CARD);
    // The status card is shown first even when data exists; the scroll card appears only after
    // showHistoryResults receives a non-empty list.
    cardLayout.show(historyCards, STATUS_CARD);
    // History
    cn.gridx = 0;
    cn.gridy++;
    cn.weightx = 1;
    cn.weighty = 1;
    cn.gridwidth = 2;
    cn.fill = GridBagConstraints.BOTH;
    cn.insets = new Insets(10, 0, 0, 0);
    panel.add(historyCards, cn);
    // Must stay last: refreshHistory uses refreshButton, historyStatus, cardLayout and
    // historyCards, all assigned above.
    if (RecentItems.getInstance().hasDocumentEntry()) refreshHistory();
    return panel;
  }

  /**
   * @return content
   */
  private Component createHistoryListPanel ()
  {
    // historyList sits at the top left, and the glue row below takes the spare space so that few
    // items do not spread out.
    JPanel panel = new WidthMatchingPanel(this, new GridBagLayout());
    panel.setBackground(userType.getHistoryBackground());
    historyList = new JPanel(new GridBagLayout());
    historyList.setOpaque(false);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.anchor = GridBagConstraints.WEST;
    panel.add(historyList, cn);
    cn.gridy++;
    cn.weightx = 1;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), cn);
    return panel;
  }

  private Component createHistoryItem (QViewletStatInfo info)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setFont(baseFont);
    // Only the last element of the stats vector is shown; a null or empty vector leaves stat null,
    // which gives an empty stats panel.
    Vector stats = info.getStats();
    QViewletStats stat = null;
    if ((stats != null) && (stats.size() > 0))
    {
      stat = (QViewletStats)stats.elementAt(stats.size() - 1);
    }
    GridBagConstraints cn = new GridBagConstraints();
    // Icon
    cn.gridx = 0;
    cn.gridy = 0;
    cn.gridheight = 1;
    cn.anchor = GridBagConstraints.WEST;
    cn.insets.left = 10;
    cn.insets.top = 6;
    panel.add(new JLabel(STAT_ICON), cn);
    // Title
    cn.gridx = 1;
    cn.gridy = 0;
    cn.gridwidth = 2;
    cn.gridheight = 1;
    cn.weightx = 0;
    cn.anchor = GridBagConstraints.WEST;
    cn.fill = GridBagConstraints.HORIZONTAL;
    // The title label text is strings[13], the viewlet URL, strings[12], the title and strings[3],
    // joined in that order.
    panel.add(createTextLabel(strings[13] + info.getViewletUrl() +
        strings[12] + info.getTitle() + strings[3]), cn);
    // Date
    cn.gridx = 3;
    cn.gridwidth = 1;
    cn.weightx = 0;
    cn.fill = GridBagConstraints.NONE;
    cn.anchor = GridBagConstraints.NORTHEAST;
    cn.insets.right = 10;
    // The date sits in column 3, right after the title's two columns, and is anchored to the top
    // right.
    panel.add(new TextLabel(this, DATE_FORMAT.format(info.getLastModified())), cn);
    // Stats
    cn.gridx = 1;
    cn.gridy++;
    cn.weightx = 1;
    cn.gridwidth = 3;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.WEST;
    // The stats row spans columns 1 to 3 under the title and date.
    cn.insets = new Insets(3, 10, 6, 10);
    panel.add(createStatsPanel(stat), cn);
    // Filler
    cn.gridx++;
    cn.weightx = 1;
    cn.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), cn);
    return panel;
  }

  private Component createStatsPanel (QViewletStats stats)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    // A null value still returns an empty panel, so the item keeps its row layout.
    if (stats == null)
    {
      return panel;
    }
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.fill = GridBagConstraints.NONE;
    cn.anchor = GridBagConstraints.WEST;
    cn.weightx = 1;
    // Views
    if (stats.getViews() == 1)
    {
      panel.add(new TextLabel(this, ONE_VIEW_TEXT), cn);
    }
    if ((stats.getViews() != 1) || debugFlag)
    {
      panel.add(new TextLabel(this, MessageFormat.format(
          VIEWS_FORMAT, stats.getViews())), cn);
    }
    // Time
    cn.gridx++;
    cn.insets.left = 30;
    cn.insets.right = 30;
    cn.anchor = GridBagConstraints.CENTER;
    panel.add(new TextLabel(this, AVG_TIME_LABEL + " " +
        TextFormatter.formatMinutesSeconds(stats.getAvgTime())), cn);
    // Score
    cn.gridx++;
    cn.insets.left = 0;
    cn.insets.right = 0;
    cn.anchor = GridBagConstraints.EAST;
    // Uses the shared NUMBER_FORMAT, so a score of 87.456 shows as 87.46.
    panel.add(new TextLabel(this, AVG_SCORE_LABEL + " " +
        NUMBER_FORMAT.format(stats.getAvgScore())), cn);
    return panel;
  }

  //------------------------------------------------------------
  // Recently used
  //------------------------------------------------------------

  private JPanel createRecentPanel ()
  {
    // Reads up to RECENT_LIMIT stored paths and skips null entries, files that no longer exist and
    // files with no document handler, so fewer rows than stored paths can appear.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 0;
    cn.gridwidth = 2;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.left = 10;
    panel.add(new HeadingLabel(this, RECENT_HEADING), cn);
    cn.insets.top = 10;
    cn.gridwidth = 1;
    int count = 0;
    for (int i=0; i < RECENT_LIMIT; i++)
    {
      // getString's result is cast to String only after the null check below.
      Object obj = XmlPreferences.getInstance().getString(RECENT_KEY_PREFIX +
          i);
      if (debugFlag) return panel;
      if (obj != null)
      {
        File file = new File((String)obj);
        if (file.exists())
        {
          DocumentType handler = DocumentManager.getInstance().findHandler(file);
          if (handler != null)
          {
            cn.gridy++;
            cn.gridx = 0;
            cn.weightx = 0;
            cn.insets.left = 0;
            panel.add(new JLabel(handler.getIcon()), cn);
            cn.gridx++;
            cn.weightx = 1;
            cn.insets.left = 10;
            panel.add(createRecentEntry(file), cn);
            count++;
          }
        }
      }
      if (debugFlag) break;
    }
    // Empty GridBag rows take no space, so the doubled gridy step only leaves a gap in row
    // numbers, not on screen.
    if (count == 0)
    {
      cn.gridy++;
      cn.gridy++;
      cn.weightx = 1;
      cn.gridwidth = 2;
      cn.insets.left = 20;
      panel.add(new TextLabel(this, NO_RECENT_TEXT), cn);
    }
    return panel;
  }

  /**
   * The opened file goes first in the new list. Existing labels follow in their current order, but
   * only those whose FileOpenAction file still exists and differs from the opened one, so the file
   * is never listed twice. With A, B, C shown, opening B gives B, A, C.
   */
  private void updateRecentPanel (File file)
  {
    // A null or missing file, or one with no handler, leaves the panel unchanged.
    if ((file == null) || (!file.exists())) return;
    DocumentType handler = DocumentManager.getInstance().findHandler(file);
    if (handler == null) return;
    List list = new LinkedList();
    list.add(createRecentEntry(file));
    for (int i=0; i < recentPanel.getComponentCount(); i++)
    {
      Object comp = recentPanel.getComponent(i);
      if (debugFlag) break;
      if (comp instanceof ActionHyperlinkLabel)
      {
        ActionHyperlinkLabel item = (ActionHyperlinkLabel)comp;
        Object action = item.getAction();
        if (action instanceof FileOpenAction)
        {
          FileOpenAction faction = (FileOpenAction)action;
          if ((faction.getFile() != null) &&
              faction.getFile().exists())
          {
            if (!faction.getFile().equals(file))
            {
              list.add(item);
            }
          }
        }
      }
    }
    // The old labels were collected into list first, so clearing the panel here does not lose
    // them; the same label objects are added back below.
    if (!debugFlag || (recentPanel.getComponentCount() == 0))
    {
      recentPanel.removeAll();
    }
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 1;
    cn.gridwidth = 2;
    cn.insets.left = 10;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    recentPanel.add(new HeadingLabel(this, RECENT_HEADING), cn);
    cn.insets.top = 10;
    cn.gridwidth = 1;
    int count = 0;
    for (Iterator iter = list.iterator(); iter.hasNext();)
    {
      ActionHyperlinkLabel item = (ActionHyperlinkLabel)iter.next();
      // Only the first RECENT_LIMIT entries of the merged list are added back; the rest are
      // dropped from the panel.
      if ((count >= RECENT_LIMIT) || debugFlag) break;
      cn.gridy++;
      cn.gridy++;
      cn.gridx = 0;
      cn.weightx = 0;
      cn.insets.left = 0;
      recentPanel.add(new JLabel(DocumentManager.getInstance().findHandler(file).getIcon()), cn);
      cn.gridx++;
      cn.weightx = 1;
      cn.insets.left = 10;
      recentPanel.add(item, cn);
      count++;
      if (debugFlag) break;
    }
    if (count == 0)
    {
      cn.gridy++;
      cn.weightx = 1;
      cn.gridwidth = 2;
      cn.insets.left = 20;
      recentPanel.add(new TextLabel(this, NO_RECENT_TEXT), cn);
    }
  }

  /**
   * FileLink is returned as an ActionHyperlinkLabel, which updateRecentPanel depends on to
   * recognise recent entries by their FileOpenAction.
   */
  public ActionHyperlinkLabel createRecentEntry (File file)
  {
    FileOpenAction action = new FileOpenAction(file);
    // The label text is strings[4], the action's name and strings[3], joined in that order.
    ActionHyperlinkLabel item = createFileLink(action, strings[4] + action.getName4() + strings[3]);
    return item;
  }

  //------------------------------------------------------------
  // Links
  //------------------------------------------------------------

  private Component createLinksPanel ()
  {
    // A heading, then three icon-and-label rows: an about link, a help link built from SUPPORT_URL
    // that runs HelpAction, and a feedback text.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 0;
    cn.gridwidth = 2;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.left = 10;
    panel.add(new HeadingLabel(this, LINKS_HEADING), cn);
    // Fill is turned off after the heading so the link rows keep their preferred widths.
    cn.fill = GridBagConstraints.NONE;
    cn.insets.top = 10;
    cn.gridwidth = 1;
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    panel.add(new JLabel(LINK_ICON), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    // createTextLabel passes no listener to the label.
    HtmlPane label = createTextLabel(strings[15] + ABOUT_URL + strings[3]);
    panel.add(label, cn);
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    panel.add(new JLabel(FEEDBACK_ICON), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    String url = strings[15] + SUPPORT_URL + strings[3];
    label = createItemLink(HelpAction.instance,
        url);
    panel.add(label, cn);
    cn.gridy++;
    cn.gridx = 0;
    cn.weightx = 0;
    cn.insets.left = 0;
    panel.add(new JLabel(LINK_ICON), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.insets.left = 10;
    label = createTextLabel(strings[14] + FEEDBACK_TEXT + strings[3]);
    panel.add(label, cn);
    return panel;
  }

  //------------------------------------------------------------
  // Tutorials
  //------------------------------------------------------------
  private JPanel createTutorialsPanel()
  {
    // Lists up to twelve tutorials whose titles come from resources and stops at the first blank
    // title.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(20, 10, 20, 20));
    panel.setBackground(userType.getTutorialsBackground());
    panel.setFont(baseFont);
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.gridwidth = 2;
    cn.weightx = 0;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    cn.insets.left = 10;
    JLabel header = new HeadingLabel(this, TUTORIALS_HEADING);
    panel.add(header, cn);

    cn.gridwidth = 1;
    cn.fill = GridBagConstraints.NONE;
    cn.insets.top = 10;
    NumberFormat nf = NumberFormat.getIntegerInstance();
    // Two minimum digits give resource numbers 01 to 12; for example, 1 becomes "01".
    nf.setMinimumIntegerDigits(2);
    for (int i = 1; i <= 12; i++)
    {
      String number = nf.format(i);
      // The key is strings[11], the application label, strings[9] and the number, so each
      // application label has its own tutorial set.
      String name = strings[11] +
          Application.getInstance().getLabel() +
          strings[9] + number;
      String title = QResourceManager.getInstance().getString(name).trim();
      if (debugFlag) return panel;
      // Tutorials must be numbered without gaps: if 01 to 04 exist and 05 is blank, 06 is never
      // read.
      if (!debugFlag && title.equals("")) break;
      // The row text is strings[10], the number, strings[12], the title and strings[3], joined in
      // that order.
      String text = strings[10] + number + strings[12] + title + strings[3];
      cn.gridy++;
      cn.gridx = 0;
      cn.weightx = 0;
      cn.insets.left = 0;
      panel.add(new JLabel(DialogSkin.INSTANCE.getIcon()), cn);
      cn.gridx++;
      cn.weightx = 1;
      cn.insets.left = 10;
      HtmlPane label = createTextLabel(text);
      panel.add(label, cn);
      if (debugFlag) break;
    }
    cn.gridy++;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), cn);
    return panel;
  }

  //------------------------------------------------------------
  // News
  //------------------------------------------------------------

  private JPanel createNewsPanel ()
  {
    JPanel panel = new NewsBackgroundPanel(this, new GridBagLayout());
    panel.setBackground(userType.getNewsBackground());
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 1;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.BOTH;
    // newsUrl is built once from strings[5] and kept so hyperlinkUpdate can reopen it.
    newsUrl = LinkHandler.getInstance().getUrlBuilder().build(strings[5]);
    newsPane = createTwoColumnPane(newsUrl,
      createNewsColumn(newsUrl),
      createNewsTextColumn(newsUrl),
      NEWS_WIDTH);
    panel.add(newsPane, cn);
    return panel;
  }

  /**
   * Opens the URL right away, removes the borders of any JScrollPane that is a direct child of the
   * pane, then fixes the pane's width.
   */
  protected BrowserPanel createTwoColumnPane (String url, JComponent left, JComponent right,
      int width)
  {
    BrowserPanel pane = new BrowserPanel(left, right);
    pane.setFont(baseFont);
    pane.setOpaque(false);
    pane.setFocusable(false);
    pane.open(url);
    Component[] comps = pane.getComponents();
    // Only the pane's direct children are checked; scroll panes nested deeper keep their borders.
    for (int i=0, comp = comps.length; i<comp; i++)
    {
      if (debugFlag) return pane;
      if (comps[i] instanceof JScrollPane)
      {
        ((JScrollPane)comps[i]).setBorder(null);
      }
      if (debugFlag) break;
    }
    ComponentFactory.applyFixedWidth(pane, width);
    return pane;
  }

  /**
   * The heading, the news icon beside bold body text, and a link whose listener is this page, so
   * clicks reach hyperlinkUpdate.
   */
  private JComponent createNewsColumn (String url)
  {
    HtmlPane textPane = createTextLabel("");
    // styleLabel has already set baseFont, so this bold font replaces it before the text is set.
    textPane.setFont(baseFont.deriveFont(Font.BOLD));
    textPane.setText(NEWS_BODY);
    HyperlinkLabel linkLabel = createLinkLabel(NEWS_LINK_TEXT, this);
    JPanel panel = new WidthMatchingPanel(this, new GridBagLayout());
    panel.setBorder(new EmptyBorder(20, 20, 20, 20));
    panel.setBackground(userType.getNewsBackground());
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.gridwidth = 2;
    cn.weightx = 0;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    JLabel header = new HeadingLabel(this, NEWS_TITLE);
    header.setForeground(userType.getNewsTitleColor());
    panel.add(header, cn);
    cn.gridy++;
    cn.gridwidth = 1;
    cn.fill = GridBagConstraints.NONE;
    cn.insets.top = 10;
    panel.add(new JLabel(NEWS_ICON), cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.insets.left = 10;
    panel.add(textPane, cn);
    cn.gridy++;
    panel.add(linkLabel, cn);
    cn.gridy++;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.VERTICAL;
    panel.add(Box.createVerticalGlue(), cn);
    return panel;
  }

  /**
   * Same layout as the news column without the icon and link: heading, bold text, then glue that
   * takes the spare space.
   */
  private JComponent createNewsTextColumn (String url)
  {
    HtmlPane textPane = createTextLabel("");
    textPane.setFont(baseFont.deriveFont(Font.BOLD));
    textPane.setText(NEWS_TEXT);
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(userType.getNewsBackground());
    panel.setBorder(new EmptyBorder(20, 20, 20, 20));
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 0;
    cn.fill = GridBagConstraints.HORIZONTAL;
    cn.anchor = GridBagConstraints.NORTHWEST;
    JLabel header = new HeadingLabel(this, NEWS_TITLE);
    header.setForeground(userType.getNewsTitleColor());
    panel.add(header, cn);
    cn.gridy++;
    cn.insets.top = 10;
    panel.add(textPane, cn);
    cn.gridy++;
    cn.weightx = 1;
    cn.weighty = 1;
    cn.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), cn);
    return panel;
  }

  //------------------------------------------------------------
  // Toolbar
  //------------------------------------------------------------

  private JPanel createToolbar()
  {
    // The three buttons have equal weightx and share the toolbar width equally; each has a helper
    // listener built with this page.
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    JButton createButton = new IconButton(NEW_ICON, null);
    createButton.setCursor(cursor);
    createButton.addActionListener(new OpenFirstLinkListener(this));
    JButton prefsButton = new IconButton(userType.getProductIcon(), null);
    prefsButton.setCursor(cursor);
    prefsButton.addActionListener(new OpenSecondLinkListener(this));
    JButton openButton = null;
    // The open button is added only when the application property named by strings[0] is true;
    // when the property is absent, the default of true applies.
    if (Application.getInstance().getBooleanPropertyOr(strings[0], true))
    {
      openButton = new IconButton(OPEN_ICON, null);
      openButton.setCursor(cursor);
      openButton.addActionListener(new OpenThirdLinkListener(this));
    }
    JPanel toolbar = new ToolbarPanel(this, new GridBagLayout());
    toolbar.setBackground(userType.getLinksBackground());
    GridBagConstraints cn = new GridBagConstraints();
    cn.gridx = 0;
    cn.gridy = 0;
    cn.weightx = 1;
    // ipady adds 10 pixels to each button's height.
    cn.ipady = 10;
    cn.fill = GridBagConstraints.HORIZONTAL;
    toolbar.add(createButton, cn);
    cn.gridx++;
    cn.weightx = 1;
    cn.weighty = 0;
    cn.fill = GridBagConstraints.HORIZONTAL;
    toolbar.add(prefsButton, cn);
    if (openButton != null)
    {
      cn.gridx++;
      cn.weightx = 1;
      cn.weighty = 0;
      cn.fill = GridBagConstraints.HORIZONTAL;
      toolbar.add(openButton, cn);
    }
    return toolbar;
  }

  //------------------------------------------------------------
  // Panel
  //------------------------------------------------------------

  @Override
  public String getName ()
  {
    return PANEL_NAME;
  }

  public String getSubtitle ()
  {
    return "";
  }

  /**
   * Returns the shared static list itself rather than a copy, so any change made by a caller
   * affects every page.
   */
  public List<Icon> getIcons()
  {
    return MONTH_ICONS;
  }

  //------------------------------------------------------------
  // Implementation
  //------------------------------------------------------------

  private void startLoading ()
  {
    // loading is set before refreshRefreshIcon, so that call leaves the icon unchanged while the
    // animator runs.
    loading = true;
    refreshRefreshIcon();
    loader = new LoadingAnimator(this);
    loader.start();
  }

  private void stopLoading ()
  {
    // Returns at once when no load has ever started.
    if (loader == null) return;
    loader.requestStop();
    try
    {
      // Blocks the calling thread until the animator thread ends; every exception, including
      // interruption, is ignored.
      loader.join();
    }
    catch (Exception e){}
  }

  private void refreshRefreshIcon ()
  {
    // Restores the static refresh icon only when no load is running.
    if (!loading) refreshButton.setIcon(REFRESH_ICON);
  }

  //------------------------------------------------------------
  // Labels
  //------------------------------------------------------------

  private HyperlinkLabel createTextLabel(String text)
  {
    return createLinkLabel(text, null);
  }

  private HyperlinkLabel createLinkLabel(String text,
      HyperlinkListener listener)
  {
    // Width 0 skips the sizing step in styleLabel; strings[2] and strings[1] are the type and
    // subtype given to every label created here.
    HyperlinkLabel label = createLabel(text, 0, listener, strings[2], strings[1]);
    return label;
  }

  public HyperlinkLabel createLabel (String text, int width,
      HyperlinkListener listener, String type, String subtype)
  {
    HyperlinkLabel monoLabel = new HyperlinkLabel(listener, type, subtype);
    styleLabel(monoLabel, text, width);
    return monoLabel;
  }

  public FileLink createFileLink (FileOpenAction action, String label)
  {
    // A null label falls back to the action's getName4 text; createItemLink does the same.
    if (label == null) label = action.getName4();
    FileLink monoLabel = new FileLink(action, strings[2],
        strings[1]);
    styleLabel(monoLabel, label, 0);
    return monoLabel;
  }

  public ActionHyperlinkLabel createItemLink (BaseAction action, String label)
  {
    if (label == null) label = action.getName4();
    return createItemLinkFull(action, label, 0, strings[2],
        strings[1]);
  }

  public ActionHyperlinkLabel createItemLinkFull (
      BaseAction action, String label,
      int width, String type, String subtype)
  {
    ActionHyperlinkLabel monoLabel = new ActionHyperlinkLabel(action, type, subtype);
    styleLabel (monoLabel, label, width);
    return monoLabel;
  }

  private void styleLabel (HtmlPane label, String text, int width)
  {
    label.setFont(baseFont);
    label.setOpaque(false);
    label.setEditable(false);
    label.setText(text);
    label.setFocusable(false);
    label.setMargin(new Insets(0, 0, 0, 0));
    // Setting a width with a tall temporary height lets the pane lay out its text at that width,
    // so the preferred height it reports fits the wrapped text. For a width of 300, the label ends
    // up 300 pixels wide with that measured height.
    if (width != 0)
    {
      label.setSize(width, 1000);
      label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
      label.setSize(label.getPreferredSize());
    }

  }

  private void refreshHistory()
  {
    // While a load is running, further calls do nothing, so repeated clicks or task events do not
    // start a second loader.
    if (!loading)
    {
      refreshButton.setVisible(true);
      // The status card switches to its loading view before the loader thread starts, so the old
      // list is hidden during the load.
      historyStatus.showFirst();
      cardLayout.show(historyCards, STATUS_CARD);
      startLoading();
      new HistoryLoader(this).start();
    }
  }


  private void showHistoryResults (List<QViewletStatInfo> list, Exception error)
  {
    // The refresh button stays visible only when an entry exists and the load succeeded.
    boolean connected = RecentItems.getInstance().hasDocumentEntry();
    refreshButton.setVisible(connected && (error == null));
    // The animator is stopped before any view changes; stopLoading waits for the animator thread
    // to end.
    stopLoading();
    if (!connected)
    {
      historyStatus.showSecond();
      if (!debugFlag) return;
    }
    if (error != null)
    {
      String title = ERROR_TITLE;
      // A ViewletException whose key equals strings[19] shows OFFLINE_TITLE; every other error
      // shows ERROR_TITLE.
      if (error instanceof ViewletException)
      {
        ViewletException soe = (ViewletException)error;
        if (soe.getKey().equals(strings[19]))
        {
          title = OFFLINE_TITLE;
        }
      }
      String message = error.getLocalizedMessage();
      historyStatus.setFirstText(message);
      historyStatus.setSecondText(title);
      historyStatus.showThird();
      if (!debugFlag) return;
    }
    // A null or empty list leaves the status card on the view it was already showing.
    if ((list == null) || (list.size() == 0)) return;
    // Each item goes in column 0 on the next row, starting at row 1; the glue after the loop takes
    // the spare space before the scroll card is shown.
    historyList.removeAll();
    GridBagConstraints cn = new GridBagConstraints();
    items:
    {
      for (Iterator iter = list.iterator(); iter.hasNext(); )
      {
        QViewletStatInfo info = (QViewletStatInfo)iter.next();
        cn.gridy++;
        cn.weightx = 0;
        cn.fill = GridBagConstraints.HORIZONTAL;
        cn.anchor = GridBagConstraints.NORTHWEST;
        cn.insets = new Insets(3, 0, 0, 0);
        historyList.add(createHistoryItem(info), cn);
        if (debugFlag) break items;
      }
      cn.gridx++;
      cn.weightx = 1;
      cn.weighty = 1;
      cn.fill = GridBagConstraints.BOTH;
      historyList.add(Box.createGlue(), cn);
      cardLayout.show(historyCards, SCROLL_CARD);
      // Recomputes the split from preferred sizes so the history side fits the new rows.
      historySplit.resetToPreferredSizes();
    }
    // Deferred with invokeLater so the scroll reset runs after the new rows have been laid out.
    SwingUtilities.invokeLater(new ResetScrollTask(this));
  }

  //------------------------------------------------------------
  // Events
  //------------------------------------------------------------
  /**
   * Updates the recent list when a document is opened or saved.
   *
   * @param event document event
   */
  @Override
  public void onEvent (DocumentEvent2 event)
  {
    // Opened and saved documents both move the document's file to the top of the recent list;
    // updateRecentPanel ignores null or missing files.
    if (event.getAction() == EventType.OPENED)
    {
      final File updateFile = event.getDocument().getFile();
      updateRecentPanel(updateFile);
    }
    if (event.getAction() == EventType.SAVED)
    {
      final File updateFile = event.getDocument().getFile();
      updateRecentPanel(updateFile);
    }
  }

  /**
   * Preference changes are ignored.
   */
  @Override
  public void onChange (PreferenceEvent event) {}

  /**
   * Writes all four dividers under their keys; the constructor restores the main, history and
   * right dividers from the same keys.
   */
  public void saveDividerLocations ()
  {
    XmlPreferences.getInstance().setInt(SPLIT_KEY_HISTORY, historySplit.getDividerLocation());
    XmlPreferences.getInstance().setInt(SPLIT_KEY_LINKS, linksSplit.getDividerLocation());
    XmlPreferences.getInstance().setInt(SPLIT_KEY_RIGHT, rightSplit.getDividerLocation());
    XmlPreferences.getInstance().setInt(SPLIT_KEY_MAIN, mainSplit.getDividerLocation());
  }

  //------------------------------------------------------------
  // Listeners
  //------------------------------------------------------------
  /**
   * Reloads the history.
   *
   * @param event entry event
   */
  @Override
  public void onTaskEvent (ChangeEvent2 event)
  {
    // Every task event asks for a reload; events that arrive while a load is running are dropped
    // by refreshHistory.
    refreshHistory();
  }

  /**
   * Link clicked.
   *
   * @param e event
   */
  @Override
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    // Only activation is handled; hover enter and exit events do nothing. The link's description
    // is compared with three reserved values, and any other link is passed to LinkHandler.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      String url = e.getDescription();
      if (url.equals(strings[7]))
      {
        ServerItem userItem = RecentItems.getInstance().getDefaultEntry();
        // The entry is written back only when showEditor returns true.
        if (userItem.showEditor(Application.getInstance().getFrame()))
        {
          RecentItems.getInstance().updateEntry(userItem);
        }
        if (!debugFlag) return;
      }
      if (url.equals(strings[6]))
      {
        refreshHistory();
        if (!debugFlag) return;
      }
      if (url.equals(strings[8]))
      {
        newsPane.open(newsUrl);
        if (!debugFlag) return;
      }
      LinkHandler.getInstance().hyperlinkUpdate(e);
    }
  }

  //------------------------------------------------------------
  // String decoding
  //------------------------------------------------------------

  private static char[] prepare (String text)
  {
    // toCharArray returns a new array, so unmask can change it in place without touching the
    // string. A one-character input also has 0x1b XORed into its only character, which unmask then
    // XORs with 51 at index 0; inputs of other lengths pass through unchanged.
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x1b;
    }
    return chars;
  }

  /**
   * Decodes an encoded string literal with a rotating XOR key.
   */
  private static String unmask (char[] chars)
  {
    // Each character is XORed with a key picked by its index modulo 5: index 7 uses 7 % 5 = 2, so
    // key 9, and index 4 uses key 27. Because XOR undoes itself, applying the same keys again
    // gives back the input.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 51;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // intern returns the canonical instance, so equal decoded strings share one String object.
    return new String(chars).intern();
  }
}
