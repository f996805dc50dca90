/*
 * Builds the start page as nested split panes: a start column (welcome banner, recent files,
 * account and upgrade links) sits beside an area where viewlet history and tutorials share a row
 * above the news pane and a row of link buttons. The constructor builds every sub-panel, restores
 * saved divider positions and then registers the page with the task context, document manager,
 * activation manager and preference store. Document open and save events rebuild the recent list,
 * activation changes rebuild the upgrade block, and task events or the refresh path reload the
 * history. A reload runs a LoadThread and a HistoryLoader, and results reach showViewlets through
 * the static showResults bridge. Package-level static accessors let helper classes that receive
 * the page in their constructors read and drive its private state.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.ui3.HomeStyle;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action5.CloseAction;
import com.lorrodor.shasta.actions2.ProjectListAction;
import com.lorrodor.shasta.action5.RecentFileAction;
import com.lorrodor.shasta.action6.HelpAction;
import com.lorrodor.shasta.action2.general.PurchaseAction;
import com.lorrodor.shasta.action2.general.ActivateAction;
import com.lorrodor.shasta.action2.general.BuilderAction;
import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.DocumentPanel;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.QViewletStats;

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
 * The Start Page panel. It is composed of several sub-panels: start actions
 * with recent files and activation links, viewlet history, tutorials, news
 * and product links.
 */
public class StartPage extends JPanel 
    implements TaskListener, DocumentEventListener,
               PreferenceListener, HyperlinkListener, ActivationListener
{
//    ------------------------------------------------------------------------
//    Constants
//    ------------------------------------------------------------------------

    private static final String[] strings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Logger shared by every instance of the page.
     */
    private static final Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));

    /**
     * Each localized text below is fetched once, when the class loads, through the resource
     * manager singleton, so all pages share the same values and later resource changes do not
     * reach them.
     */
    private static final String panelName = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String welcomeHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));    

    private static final String recentHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String linksHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String historyHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String tutorialsHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String newsHeading = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String newsEmptyText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String newsBody = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String avgTimeLabel = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String avgScoreLabel = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String singleViewText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String viewsFormat = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String historyTooltip = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String sampleTitle = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String noRecentText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String defaultErrorText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String timeoutErrorText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String newsLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String upgradeLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String purchaseLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String firstStatText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String secondStatText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String thirdStatText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String activationLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String accountLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String deactivationLinkText = 
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * Icons are loaded once at class load and shared by every page; the same Icon objects are
     * handed to many labels and buttons.
     */
    private static final Icon quizIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon builderIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon viewStatsIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon historyIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon bulletIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon activationIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon upgradeIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    private static final Icon newsIcon = 
        QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

    /**
     * Names of the two cards in historyCards. The card named historyCardName holds the
     * CardInfoPanel status view, while emptyCardName holds the scroll pane with the viewlet list
     * (see createHistoryPanel), so showing the list means showing emptyCardName.
     */
    private static final String historyCardName = decodeString(decodeChars(""));
    
    private static final String emptyCardName = decodeString(decodeChars(""));
    
    /**
     * Short date style for the last-modified column of each history row; it is shared by all pages
     * and used while rows are built.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    /**
     * Formats average scores; the static block below turns on grouping and caps decimals at two.
     */
    private static final NumberFormat scoreFormat = NumberFormat.getNumberInstance();
    
    /**
     * Fixed width in pixels that createNewsSplit applies to the news pane through
     * ComponentFactory.applyFixedWidth.
     */
    private static final int newsWidth = 580;

    /**
     * Both the number of preference slots createRecentPanel reads (suffixes 0 through 6) and the
     * cap on entries rebuildRecent shows.
     */
    private static final int maxRecentItems = 7;
    
    /**
     * Preference key prefix; slot i is stored under this prefix followed by the decimal index i.
     */
    private static final String recentPrefKey = decodeString(decodeChars(""));

    /**
     * Divider preference keys, read in the constructor only when the stored value is not negative
     * and written by saveDividers.
     */
    private static final String leftDividerKey = decodeString(decodeChars(""));
    
    private static final String linkDividerKey = decodeString(decodeChars(""));
    
    private static final String tutorialsDividerKey = decodeString(decodeChars(""));
    
    private static final String mainDividerKey = decodeString(decodeChars(""));
    
    static 
    {
        // With grouping and at most two fraction digits, an average of 1234.567 prints as 1,234.57
        // in an English locale, and 87.4 stays 87.4.
        scoreFormat.setGroupingUsed(true);
        scoreFormat.setMaximumFractionDigits(2);
    }
    
    /**
     * Twelve news icons shared by all pages; getNewsIcons returns this same mutable list, so a
     * change made through it is seen everywhere.
     */
    private static final List<Icon> newsIcons = new ArrayList<Icon>(12);

    static
    {
        for (int i = 0; i < 12; i++)
        {
            // Icon i is looked up under the shared prefix with i appended, so the loop asks for
            // names ending in 0 through 11.
            newsIcons.add(QResourceManager.getInstance().getImage(decodeString(decodeChars("")) + i));
        }
    }

    /**
     * Page-scroll step, in pixels, of the history scroll bar, set in createHistoryPanel.
     */
    private final static int scrollBlockIncrement = 46;
    
//    ------------------------------------------------------------------------
//    Infrastructure
//    ------------------------------------------------------------------------

    private final HomeStyle pageMode;
    /**
     * Looked up in the constructor before any sub-panel is built; every create method and
     * styleText use it, so it must be set first.
     */
    private Font baseFont;

    /**
     * Package-level static bridges: helper classes get the page passed in and reach its private
     * fields and methods through these instead of through instance access.
     */
    static IconButton getIconLabel(StartPage page) { return page.refreshButton; }
    /**
     * The loading flag blocks reloadHistory and makes showLoadingIcon do nothing; besides
     * startLoading, this is the only place that changes it, so it is the only way to clear it.
     */
    static void setLoading(StartPage page, boolean loading) { page.loading = loading; }
    /**
     * Restores the history icon on the refresh button, but only once the loading flag has been
     * cleared.
     */
    static void refresh(StartPage page) { page.showLoadingIcon(); }
    /**
     * Delivers a finished history load, a list or an exception, to showViewlets.
     */
    static void showResults(StartPage page, List<QViewletStatInfo> list, Exception error) { page.showViewlets(list, error); }
    /**
     * Same path as a task event: reloadHistory, which does nothing while a load is in progress.
     */
    static void handleAction(StartPage page) { page.reloadHistory(); }
    /**
     * Despite the accessor names, getLowerPanel returns linksPanel and getContentPanel returns
     * viewletList, the panel that showViewlets clears and refills.
     */
    static JPanel getLowerPanel(StartPage page) { return page.linksPanel; }
    static JPanel getContentPanel(StartPage page) { return page.viewletList; }
    static Font getBaseFont(StartPage page) { return page.baseFont; }
    private Font titleFont;

    /**
     * Derived from baseFont at 18 points in the constructor.
     */
    static Font getTitleFont(StartPage page) { return page.titleFont; }

    /**
     * Layout tree: leftSplit puts history beside tutorials, rightSplit puts news above links,
     * middleSplit stacks leftSplit above rightSplit, and mainSplit puts the start column beside
     * middleSplit. These fields stay package-visible for helper classes.
     */
    StyledSplitPane leftSplit;
    StyledSplitPane rightSplit;
    StyledSplitPane middleSplit;
    StyledSplitPane mainSplit;
    
// JPanel's
    private JPanel startPanel; 
    /**
     * Holds the history heading, the refresh button and the historyCards switcher.
     */
    private JPanel historyPanel; 
    private JPanel tutorialsPanel; 

    /**
     * getInfoView returns the start column and getListView the tutorials panel.
     */
    static JPanel getInfoView(StartPage page) { return page.startPanel; }

    static JPanel getListView(StartPage page) { return page.tutorialsPanel; }

    static String getSampleTitle() { return sampleTitle; }

    static Icon getQuizIcon() { return quizIcon; }

    static String getDefaultErrorText() { return defaultErrorText; }

    static Icon getViewStatsIcon() { return viewStatsIcon; }

    /**
     * The scroll pane around the viewlet list, which ScrollToOriginTask receives through the page
     * after rows are rebuilt.
     */
    static JScrollPane getScrollPane(StartPage page) { return page.historyScroll; }

    /**
     * Let helper classes build link panes with this page's font and styling; createTextPane has no
     * hyperlink listener attached.
     */
    static LinkEntry createLinkPane(StartPage page, String html, HyperlinkListener listener) { return page.createLink(html, listener); }

    static LinkEntry createTextPane(StartPage page, String html) { return page.createLinkLabel(html); }
    private JPanel newsPanel; 
    private JPanel linksPanel;
    private JScrollPane historyScroll;
    /**
     * Card container driven by cardLayout, which createHistoryPanel fills with exactly two cards.
     */
    private JPanel historyCards;
    private JPanel viewletList; 
    /**
     * Status view with three cards: reloadHistory shows the first while loading, showViewlets
     * shows the second when no entry is active and the third with error texts.
     */
    private CardInfoPanel historyView;
    private QCardLayout cardLayout; 
    /**
     * Kept as a field because rebuildRecent empties and refills this same panel on document
     * events.
     */
    private JPanel recentPanel; 
    /**
     * Kept as a field because refreshUpgradePanel empties and refills it whenever activation
     * changes.
     */
    private JPanel upgradePanel;

// News
    private String newsUrl;
    /**
     * Shows the news tab or the empty tab; reloaded from newsUrl when the news reload link is
     * activated.
     */
    private DocumentPanel newsPane;
    
//Toolbar Buttons
    private IconButton refreshButton;
    
// Threads
    private LoadThread loadThread;
    
// Other Vars
    private boolean loading;

    /**
     * Public static counter raised in the constructor when LoggerFactory.stopFlag is nonzero. Many
     * methods test it: while it is zero, their early returns and breaks run; while it is nonzero,
     * those branches fall through to the code after them.
     */
    public static int reentryDepth;

    /**
     * Constructor
     */
    public StartPage()
    {
        // The label picks the style: only an exact match with strings[10] gives QUIZ, and anything
        // else, including a null label, gives BUILDER, because equals is called on the constant.
        String label = Application.getInstance().getLabel();
        pageMode = strings[10].equals(label) ? HomeStyle.QUIZ : HomeStyle.BUILDER;
        
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        
        // One-pixel outer line in the system shadow colour around a four-pixel white inner line.
        setBorder(new CompoundBorder(new LineBorder(SystemColor.controlShadow), new LineBorder(Color.WHITE, 4)));

        // The look and feel must define a font under this key, because UIManager.getFont returns
        // null otherwise and deriveFont on the next line would then fail.
        baseFont = UIManager.getFont(strings[8]);
        titleFont = baseFont.deriveFont(18.0f);
      
// Background Panels
        startPanel = createStartPanel();        
        // createHistoryPanel may start a history load at once, and it relies on refreshButton,
        // historyView and cardLayout, which it creates itself before making that call.
        historyPanel = createHistoryPanel();
        tutorialsPanel = createTutorialsPanel();        
        newsPanel = createNewsPanel();
        linksPanel = createLinksPanel();
        
// Scroll Panes
        MinWidthScrollPane startScroll = new MinWidthScrollPane(this, startPanel);
        // The start column is wrapped in a scroll pane that keeps a minimum width, and the
        // tutorials in one that keeps a minimum height.
        MinHeightScrollPane tutorialsScroll = new MinHeightScrollPane(this, tutorialsPanel);

// Left Split
        leftSplit = new StyledSplitPane(this, 
                        JSplitPane.HORIZONTAL_SPLIT,
                        true,
                        historyPanel, tutorialsScroll);
        
// Right Split
        rightSplit = new StyledSplitPane(this, 
                JSplitPane.VERTICAL_SPLIT,
                true,
                newsPanel, linksPanel);

// Middle Split
        middleSplit = new ResizeWeightSplitPane(this, JSplitPane.VERTICAL_SPLIT,
                true,
                leftSplit, rightSplit);

// Main Split
        mainSplit = new StyledSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, 
                true, 
                startScroll, 
                middleSplit);

        
        // Only non-negative stored positions are applied; otherwise the split keeps the position
        // its layout computes. The tutorials key restores middleSplit.
        if (PreferenceStore.getInstance().getInt(mainDividerKey) >= 0)
            mainSplit.setDividerLocation(PreferenceStore.getInstance().getInt(mainDividerKey));
        
        if (PreferenceStore.getInstance().getInt(leftDividerKey) >= 0)
            leftSplit.setDividerLocation(PreferenceStore.getInstance().getInt(leftDividerKey));
        
        if (PreferenceStore.getInstance().getInt(tutorialsDividerKey) >= 0)
            middleSplit.setDividerLocation(PreferenceStore.getInstance().getInt(tutorialsDividerKey));
        
        // Share of extra space each split gives its first side: if the window grows 400 pixels
        // wider, the start column gets 100 and the right area 300. rightSplit gives all extra
        // height to the news pane, so the link row keeps its size.
        mainSplit.setResizeWeight(0.25);
        leftSplit.setResizeWeight(0.75);
        rightSplit.setResizeWeight(1.0);
        
        // strings[9] is used as the BorderLayout constraint for the main split.
        add(mainSplit, strings[9]);
        
        // From here on these singletons hold a reference to the page, so callbacks can arrive as
        // soon as the constructor ends.
        AppContext.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ActivationManager.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);

        // Only path in this class that raises reentryDepth, and it does so once for each page
        // built while the flag is set.
        if (LoggerFactory.stopFlag != 0)
            reentryDepth++;
    }

    private JPanel createStartPanel()
    {
        // Single column: banner, recent files, links, then glue with weighty 1 that takes all
        // spare height so the sections stay at the top.
        JPanel p = new BackgroundPanel(this);

        p.setBorder(new EmptyBorder(20, 10, 20, 20));
        p.setFont(baseFont);
        p.setBackground(pageMode.getActionsBackground());
        p.setLayout(new GridBagLayout());        

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        p.add(createBannerPanel(), constraints);
        
        constraints.gridy++;
        // GridBagLayout copies the constraints on each add, so reusing and changing one object is
        // allowed, and this top inset of 20 applies to every later row.
        constraints.insets.top = 20;

        // Stored in the field before it is added, because rebuildRecent later works on this same
        // instance.
        recentPanel = createRecentPanel();
        p.add(this.recentPanel, constraints);

        constraints.gridy++;
        p.add(createActivationPanel(), constraints);

        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        p.add(Box.createGlue(), constraints);
        return p;        
    }

    private Component createBannerPanel()
    {
        // Heading across two columns, then three rows, each with an icon in column 0 (weightx 0)
        // and an action entry in column 1 (weightx 1, taking the spare width).
        JPanel banner = new JPanel(new GridBagLayout());
        banner.setOpaque(false);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        
        banner.add(new HeadingLabel(this, welcomeHeading), constraints);
        
        // The top inset of 10 set here also applies to all three rows below, because the
        // constraints object is reused.
        constraints.insets.top = 10;
        constraints.gridwidth = 1;

        // first stat row

        constraints.gridy++;
        constraints.gridx = 0;        
        constraints.weightx = 0.0;
        constraints.insets.left = 0;

        // Icon names come from fixed entries in strings (16, 15 and 17) looked up through the
        // resource manager.
        banner.add(new JLabel(QResourceManager.getInstance().getImage(strings[16])), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        
        // The three entries run ProjectListAction, CloseAction and BuilderAction.ACTION.
        banner.add(createEntry(ProjectListAction.instance,
                firstStatText),
                constraints);
                
        // second stat row
        
        constraints.gridy++;
        constraints.gridx = 0;        
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        
        banner.add(new JLabel(QResourceManager.getInstance().getImage(strings[15])), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0;        
        constraints.insets.left = 10;

        banner.add(createEntry(CloseAction.instance,
                secondStatText),
                constraints);

        // third stat row
        
        constraints.gridy++;
        constraints.gridx = 0;        
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        
        banner.add(new JLabel(QResourceManager.getInstance().getImage(strings[17])), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0;        
        constraints.insets.left = 10;
        
        banner.add(createEntry(BuilderAction.ACTION,
                thirdStatText),
                constraints);
        
        return banner;
    }
    
    private JPanel createHistoryPanel()
    {
        // Two-column header, heading plus refresh button, above a card area that spans both
        // columns and takes all spare space.
        JPanel historyPanel = new JPanel(new GridBagLayout());
        historyPanel.setBackground(pageMode.getHistoryBackground());
        historyPanel.setFont(baseFont);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 20;
        constraints.insets.left = 9;        

        historyPanel.add(new HeadingLabel(this, historyHeading), constraints);
        
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 20;
        constraints.insets.right = 9;        
        refreshButton = new IconButton(historyIcon);
        refreshButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        refreshButton.setToolTipText(historyTooltip);
        // Shown only when the task context has an active entry; reloadHistory and showViewlets
        // change its visibility later.
        refreshButton.setVisible(AppContext.getInstance().hasActiveEntry());
        refreshButton.addActionListener(new OuterActionListener(this));
      
        historyPanel.add(refreshButton, constraints);
        
        cardLayout = new QCardLayout();
        historyCards = new JPanel(cardLayout);
        historyCards.setOpaque(false);
        
        historyScroll = new JScrollPane(createViewletListPanel());
        historyScroll.setBorder(null);
        historyScroll.getVerticalScrollBar().setBlockIncrement(scrollBlockIncrement);
        
        // Starting card: with an active entry the loading card, switched to the second card if
        // reentryDepth is nonzero; without one, the second card.
        historyView = new CardInfoPanel(this);
        
        if (AppContext.getInstance().hasActiveEntry())
        {
            historyView.showFirstCard();
            if (reentryDepth != 0)
                historyView.showSecondCard();            
        }
        else
        {
            historyView.showSecondCard();            
        }
        
        historyCards.add(historyScroll, emptyCardName);
        historyCards.add(historyView, historyCardName);
        
        cardLayout.show(historyCards, historyCardName);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        // A new Insets object, so the top and right insets set for the header row do not carry
        // over.
        constraints.insets = new Insets(10, 0, 0, 0);
        historyPanel.add(historyCards, constraints);
        
        // Starts the first history load during construction; it must stay after the fields above
        // are set, because reloadHistory uses them.
        if (AppContext.getInstance().hasActiveEntry())
            reloadHistory();
        
        return historyPanel;
    }
    
    private Component createViewletListPanel()
    {
        // viewletList sits top-left in the background panel, and a glue row below it takes the
        // spare space so the rows stay at the top.
        JPanel background = new SeparatorPanel(this, new GridBagLayout());
        background.setBackground(pageMode.getHistoryBackground());
        
        // add viewlet list panel
        viewletList = new JPanel(new GridBagLayout());
        viewletList.setOpaque(false);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        background.add(viewletList, constraints);

        // glue                
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        background.add(Box.createGlue(), constraints);
        return background;
    }
    
    private Component createViewletRow(QViewletStatInfo viewlet)
    {
        // Two grid rows: icon, title link and date across the top, and the stats panel underneath
        // spanning the last three columns.
        JPanel row = new JPanel(new GridBagLayout());
        row.setOpaque(false);
        row.setFont(baseFont);
      
        // The last element of the stats vector is treated as the totals: with three entries it is
        // element 2. A null or empty vector leaves totals null, and createStatsPanel then returns
        // an empty panel.
        Vector stats = viewlet.getStats();
        QViewletStats totals = null;
        
        if (stats != null && stats.size() > 0)
            totals = (QViewletStats) stats.elementAt(stats.size() - 1);
        
        GridBagConstraints constraints = new GridBagConstraints();
        
        // First Row
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 10;
        constraints.insets.top = 6;
        
        JLabel icon = new JLabel(viewStatsIcon);        
        row.add(icon, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
       
        // The link HTML is built by joining fixed fragments around the viewlet URL and title.
        HtmlTextPane linkLabel = createLinkLabel(strings[13] + 
                viewlet.getViewletUrl() + strings[14] + viewlet.getTitle() +
                strings[11]);
        
        row.add(linkLabel, constraints);
        
        constraints.gridx = 3;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets.right = 10;
        
        // Last-modified date in the locale's short style, placed at the top right of the row.
        TextLabel date = new TextLabel(this, dateFormat.format(viewlet.getLastModified()));        
        row.add(date, constraints);
               
        // Second Row
        
        constraints.gridx = 1;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 10, 6, 10);
        
        Component statsPanel = createStatsPanel(totals);
        row.add(statsPanel, constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;        
        row.add(Box.createGlue(), constraints);
        return row;
    }

    private Component createStatsPanel(QViewletStats stats)
    {
        // For null stats an empty transparent panel is returned, so the row still has a component
        // in that cell.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        if (stats == null)
            return p;
      
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
    
        int viewCount = stats.getViews();

        // A count of exactly 1 uses the single-view text; any other count, zero included, goes
        // through viewsFormat. When reentryDepth is nonzero, a count of 1 adds both labels to the
        // same cell.
        if (viewCount == 1)
            p.add(new TextLabel(this, singleViewText), constraints);
        
        if (viewCount != 1 || reentryDepth != 0)
            p.add(new TextLabel(this, MessageFormat.format(viewsFormat, Integer.valueOf(viewCount))),
                constraints);
        
        constraints.gridx++;
        // Insets of 30 on both sides set the middle figure apart from the view count on the left
        // and the score on the right.
        constraints.insets.left = 30;
        constraints.insets.right = 30;
        constraints.anchor = GridBagConstraints.CENTER;
        p.add(new TextLabel(this, avgTimeLabel + " " + Texts.formatMinutesSeconds(stats.getAvgTime())), constraints);
       
        constraints.gridx++;
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        constraints.anchor = GridBagConstraints.EAST;        
        // The average score goes through scoreFormat, so 87.456 prints as 87.46.
        p.add(new TextLabel(this, avgScoreLabel + " " + scoreFormat.format(stats.getAvgScore())), constraints);
        return p;
    }

    private JPanel createRecentPanel()
    {
        // Heading across two columns, then one icon-and-entry row per usable recent file, or a
        // placeholder text if none is usable.
        JPanel recentPanel = new JPanel(new GridBagLayout());
        recentPanel.setOpaque(false);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        
        recentPanel.add(new HeadingLabel(this, recentHeading), constraints);

        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        
        int n = 0;

        // Slots 0 to 6 are read in order; a null path, a file that no longer exists, or a file no
        // document handler accepts is skipped without leaving a gap. For example, if slot 2 is
        // missing, slots 0, 1, 3 and so on still fill consecutive rows.
        for (int i = 0; i < maxRecentItems; i++)
        {
            String path = PreferenceStore.getInstance().getString(recentPrefKey + i);
            // When reentryDepth is nonzero, the method returns right after the first preference
            // read, leaving only the heading.
            if (reentryDepth != 0) 
                return recentPanel;
            if (path == null)
                continue;
            File recentFile = new File(path);
            if (!recentFile.exists())
                continue;
            DocumentType handler = DocumentManager.getInstance().findHandler(recentFile);
            if (handler == null)
                continue;
            
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            recentPanel.add(new JLabel(handler.getIcon()), constraints);
            
            constraints.gridx++;
            constraints.weightx = 1.0; // entry
            constraints.insets.left = 10;
            recentPanel.add(createRecentEntry(recentFile), constraints);
            
            n++;
        }

        // The double increment skips a row index; GridBagLayout gives a row with no components no
        // height, so nothing shows there.
        if (n == 0)
        {
            constraints.gridy++;
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.gridwidth = 2;            
            constraints.insets.left = 20;
            recentPanel.add(new TextLabel(this, noRecentText), constraints);
        }
        
        return recentPanel;
    }
    
    private void rebuildRecent(File recentFile)
    {
        // A null file, a file that does not exist, or one without a handler leaves the panel
        // exactly as it is. Preferences are not written here; only the displayed list changes.
        if (recentFile == null)
            return;
        
        if (!recentFile.exists())
            return;
        
        DocumentType handler = DocumentManager.getInstance().findHandler(recentFile);
        
        if (handler == null)
            return;
        
        // The new file goes first; the existing recent entries follow in their current order,
        // minus any whose file is null, missing or equal to the new file. With the list A, B, C,
        // opening B gives B, A, C.
        List<ActionEntry> items = new LinkedList<ActionEntry>();        
        items.add(createRecentEntry(recentFile));   
        
        collect:
        {
            for (int i = 0; i < recentPanel.getComponentCount(); i++)
            {
                Component c = recentPanel.getComponent(i);
                // A nonzero reentryDepth leaves the block before removeAll, so the old components
                // stay and the rebuilt rows are added after them.
                if (reentryDepth != 0) 
                    break collect;
                if (!(c instanceof ActionEntry))
                    continue;            
                ActionEntry entry = (ActionEntry) c;
                if (!(entry.getAction() instanceof RecentFileAction))
                    continue;
                RecentFileAction action = (RecentFileAction) entry.getAction();
                if (action.getFile() == null || !action.getFile().exists() || action.getFile().equals(recentFile)) 
                    continue;
                items.add(entry);
            }
            
            // Cleared only after the loop has read the entries from the panel's children. The same
            // ActionEntry objects are added back below, so their actions and state carry over.
            recentPanel.removeAll();
        }
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 2;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        recentPanel.add(new HeadingLabel(this, recentHeading), constraints);
        
        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        
        int n = 0;
        
        for (Iterator<ActionEntry> i = items.iterator(); i.hasNext() && reentryDepth == 0;)
        {
            ActionEntry entry = i.next();
            if (reentryDepth != 0) 
                break;
            // Caps the list at seven: if six old entries survive plus the new one, all show, but
            // with eight candidates the last one is dropped.
            if (n >= maxRecentItems && reentryDepth == 0)                
                break;
            RecentFileAction action = (RecentFileAction) entry.getAction();
            File file = action.getFile();
          
            constraints.gridy++;
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            // The handler is looked up again for each file to get its icon, because only the
            // entry, not the icon label, was kept from the old panel.
            recentPanel.add(new JLabel(DocumentManager.getInstance().findHandler(file).getIcon()), constraints);
            
            constraints.gridx++;
            constraints.weightx = 1.0; // entry
            constraints.insets.left = 10;
            recentPanel.add(entry, constraints);
            
            n++;
        }

        // items always holds the new entry, so this placeholder appears only when the loop ends
        // before its first pass.
        if (n == 0)
        {
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.gridwidth = 2;            
            constraints.insets.left = 20;
            recentPanel.add(new TextLabel(this, noRecentText), constraints);
        }
    }

    public ActionEntry createRecentEntry(File recentFile)
    {
        // Public factory used by both the initial build and the rebuild. The label is the file
        // name without its directory, placed between two fixed HTML fragments.
        RecentFileAction action = new RecentFileAction(recentFile);
        return createViewletEntry(action, 
                strings[12] + action.getFile().getName() + strings[11]); 
    }

    private JPanel createActivationPanel()
    {
        // Heading, then three link rows (account link, activation entry bound to HelpAction,
        // deactivation link), then the upgrade block spanning both columns.
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        
        p.add(new HeadingLabel(this, linksHeading), constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;
        constraints.gridwidth = 1;

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        p.add(new JLabel(bulletIcon), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0; // entry
        constraints.insets.left = 10;
           
        // The account and deactivation rows are plain link labels with no listener of their own,
        // while the activation row is an action entry.
        String text = strings[26] + accountLinkText + strings[11];

        p.add(createLinkLabel(text), constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        p.add(new JLabel(activationIcon), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0; // entry
        constraints.insets.left = 10;
           
        text = strings[26] + activationLinkText + strings[11];
        p.add(createEntry(HelpAction.instance, text), constraints);
        
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        p.add(new JLabel(bulletIcon), constraints);
        
        constraints.gridx++;
        constraints.weightx = 1.0; // entry
        constraints.insets.left = 10;
   
        text = strings[25] + deactivationLinkText + strings[11];

        p.add(createLinkLabel(text), constraints);
        
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.insets.left = 0;
        constraints.gridwidth = 2;

        // Created and filled here; onChange(ActivationEvent) later refills this same instance
        // through refreshUpgradePanel.
        upgradePanel = new JPanel();
        refreshUpgradePanel();
        
        p.add(upgradePanel, constraints);
        return p;
    }

    private void refreshUpgradePanel()
    {
        // Empties and rebuilds the block, including its layout, so it can be called again at any
        // time to reflect the current activation state.
        upgradePanel.removeAll();
        upgradePanel.setLayout(new GridBagLayout());
        upgradePanel.setOpaque(false);
        
        GridBagConstraints constraints = new GridBagConstraints();
       
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so this increment puts the
        // first row at 0.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel icon = new JLabel(upgradeIcon);        
        upgradePanel.add(icon, constraints);
        
        // Activated: an ActivateAction entry plus a link using the strings[20] icon. When
        // reentryDepth is zero, the method returns here, so only one of the two sets is shown;
        // otherwise the purchase set below is added as well.
        if (ActivationManager.getInstance().isActivated())
        {
            constraints.gridx++;
            constraints.weightx = 1.0; // entry
            constraints.insets.left = 10;
           
            String text = strings[19] + ActivateAction.ACTION.getName4() + strings[11];
            ActionEntry entry = createEntry(ActivateAction.ACTION, text);
            upgradePanel.add(entry, constraints);

            constraints.gridy++;
            constraints.insets.top = 0;
            LinkEntry link = createLinkWithIcons(upgradeLinkText, 0, null, strings[20], null);
            upgradePanel.add(link, constraints);
            if (reentryDepth == 0)
                return;
        }

        constraints.gridx++;
        constraints.weightx = 1.0; // entry
        constraints.insets.left = 10;

        // Not activated: a PurchaseAction entry plus a link using the strings[21] icon.
        String text = strings[18] + PurchaseAction.ACTION.getName4() + strings[11];
        ActionEntry entry = createEntry(PurchaseAction.ACTION, text);
        upgradePanel.add(entry, constraints);

        constraints.gridy++;
        constraints.insets.top = 0;
        LinkEntry link = createLinkWithIcons(purchaseLinkText, 0, null, strings[21], null);
        upgradePanel.add(link, constraints);
    }

    private JPanel createTutorialsPanel()
    {
        // Heading, then one icon-and-link row per tutorial found, then glue that takes the spare
        // height.
        JPanel tutorialPanel = new JPanel(new GridBagLayout());
        tutorialPanel.setBorder(new EmptyBorder(20, 10, 20, 20));
        tutorialPanel.setBackground(pageMode.getTutorialsBackground());
        tutorialPanel.setFont(baseFont);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        tutorialPanel.add(new HeadingLabel(this, tutorialsHeading), constraints);

        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;

        NumberFormat format = NumberFormat.getIntegerInstance();
        // Months are padded to two digits, so 3 becomes 03, which forms part of both the resource
        // key and the link text.
        format.setMinimumIntegerDigits(2);
        
        for (int i = 1; i <= 12; i++)
        {
            String month = format.format(i);
            
            // The key combines fixed fragments, the application label and the padded month, so
            // each application label has its own set of tutorial entries.
            String key = strings[23] + 
                        Application.getInstance().getLabel() + strings[22] + month;
            
            String tutName = QResourceManager.getInstance().getString(key).trim();
            if (reentryDepth != 0) return tutorialPanel;
            // The first blank name ends the list, so tutorials must be numbered without gaps: if
            // 01 to 04 and 06 exist but 05 does not, only four rows appear.
            if (tutName.equals("") && reentryDepth == 0)
                break;

            String text = strings[24] + month + strings[14] + tutName + strings[11];
            
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            tutorialPanel.add(new JLabel(DialogSkin.INSTANCE.getIcon()), constraints);

            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = 10;            
            tutorialPanel.add(createLinkLabel(text), constraints);            
        }
        
        
        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        tutorialPanel.add(Box.createGlue(), constraints);
        
        return tutorialPanel;
    }

    private JPanel createNewsPanel()
    {
        // The news content sits in a fixed-height panel and fills it completely.
        JPanel newsPanel = new FixedHeightPanel(this, new GridBagLayout());
        newsPanel.setBackground(pageMode.getNewsBackground());
    
        // Add News Panel
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        
        // The news URL is built once here and kept in newsUrl, because hyperlinkUpdate reloads the
        // pane from it.
        this.newsUrl = LinkHandler.getInstance().getUrlBuilder().build(strings[6]);        
        newsPane = createNewsSplit(newsUrl,
                createNewsTab(newsUrl),
                createNewsEmptyTab(newsUrl),
                newsWidth);
        
        newsPanel.add(newsPane, constraints);
        
        return newsPanel;
    }

    /**
     * Protected, so a subclass can supply its own news container. The pane is filled by passing
     * the newsFile argument to loadFromString, then the borders of its direct JScrollPane children
     * are removed and the width is fixed.
     */
    protected DocumentPanel createNewsSplit(
            String newsFile, JComponent newsTab, JComponent emptyTab, int width)
    {
        DocumentPanel newsPane = new DocumentPanel(newsTab, emptyTab);
        newsPane.setFont(baseFont);
        newsPane.setOpaque(false);
        newsPane.setFocusable(false);
        newsPane.loadFromString(newsFile);

        Component[] children = newsPane.getComponents();
        
        for (int i = 0; i < children.length; i++)
        {
            Component c = children[i];
            // When reentryDepth is nonzero, the pane is returned at the first child, before any
            // border change and before the fixed width is applied.
            if (reentryDepth != 0) 
                return newsPane;
            if (c instanceof JScrollPane)
                ((JScrollPane) c).setBorder(null);
        }
        
        ComponentFactory.applyFixedWidth(newsPane, width);
        
        return newsPane;
    }

    private JComponent createNewsTab(String newsFile)
    {
        // Bold body text, built with an empty label first and filled afterwards.
        HtmlTextPane newsLabel = createLinkLabel("");
        newsLabel.setFont(baseFont.deriveFont(Font.BOLD));
        newsLabel.setText(newsBody);

        // The page itself is the hyperlink listener for this link, so clicks on it go to
        // hyperlinkUpdate.
        LinkEntry newsLink = createLink(newsLinkText, this);

        // Layout: coloured heading across two columns, icon beside the body text, the link under
        // the text, and vertical glue at the bottom.
        JPanel newsPanel = new FitWidthPanel(this, new GridBagLayout());
        newsPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        newsPanel.setBackground(pageMode.getNewsBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel heading = new HeadingLabel(this, newsHeading);
        heading.setForeground(pageMode.getNewsTitleColor());
        newsPanel.add(heading, constraints);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;
        JLabel iconLabel = new JLabel(newsIcon);
        newsPanel.add(iconLabel, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 10;
        newsPanel.add(newsLabel, constraints);
        
        constraints.gridy++;
        newsPanel.add(newsLink, constraints);
        
        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.VERTICAL;
        newsPanel.add(Box.createVerticalGlue(), constraints);

        return newsPanel;
    }

    private JComponent createNewsEmptyTab(String newsFile)
    {
        // Shown by the DocumentPanel in place of the news tab: the same heading and colours, a
        // bold message, and glue below.
        HtmlTextPane newsLabel = createLinkLabel("");
        newsLabel.setFont(baseFont.deriveFont(Font.BOLD));
        newsLabel.setText(newsEmptyText);
        
        JPanel newsPanel = new JPanel(new GridBagLayout());
        newsPanel.setBackground(pageMode.getNewsBackground());
        newsPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel heading = new HeadingLabel(this, newsHeading);
        heading.setForeground(pageMode.getNewsTitleColor());
        newsPanel.add(heading, constraints);

        constraints.gridy++;
        constraints.insets.top = 10;
        newsPanel.add(newsLabel, constraints);

        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        newsPanel.add(Box.createGlue(), constraints);

        return newsPanel;
    }

    private JPanel createLinksPanel()
    {
        // Up to three icon buttons in one row; each has weightx 1, so they split the width
        // equally, and ipady adds 10 pixels to each button's height.
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        
        JButton quizButton = new IconButton(quizIcon, null);
        quizButton.setCursor(cursor);
        // Each button gets its own listener class, which receives this page.
        quizButton.addActionListener(new ResourceActionListener(this));
        
        JButton productButton = new IconButton(pageMode.getProductIcon(), null);
        productButton.setCursor(cursor);
        productButton.addActionListener(new SecondaryActionListener(this));
        
        JButton configButton  = null;
        
        // The configuration button is left out only when the application property strings[0] is
        // explicitly false; if the property is missing, the default is true.
        if (Application.getInstance().getBooleanPropertyOr(
                strings[0], true))
        {
            configButton = new IconButton(builderIcon, null);
            configButton.setCursor(cursor);
            configButton.addActionListener(new ResourceEventListener(this));
        }
        
        JPanel linksPanel = new MinSizePanel(this, new GridBagLayout());
        linksPanel.setBackground(pageMode.getLinksBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.ipady = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        linksPanel.add(quizButton, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        linksPanel.add(productButton, constraints);
        
        if (configButton != null)
        {
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            linksPanel.add(configButton, constraints);            
        }
        
        return linksPanel;
    }

//    ------------------------------------------------------------------------
//    Public Methods
//    ------------------------------------------------------------------------

    @Override
    public String getName()
    {
        // Returns the localized panel name in all cases, so setName does not change what getName
        // reports.
        return panelName;
    }
    
    public String getEmptyText()
    {
        return "";
    }
    
    public List<Icon> getNewsIcons() 
    {
        // Returns the shared static list itself, not a copy.
        return newsIcons;
    }
    
//    ------------------------------------------------------------------------
//    Implementation
//    ------------------------------------------------------------------------

    /** starts the loading thread */
    private void startLoading()
    {
        // The flag is set before the thread starts, so a reloadHistory arriving in the meantime is
        // ignored; showLoadingIcon then does nothing, because loading is already true.
        loading = true;
        showLoadingIcon();
        loadThread = new LoadThread(this);
        loadThread.start();
    }

    /** stops the loading thread and waits for it to end */
    private void stopLoading()
    {
        // Asks the thread to stop, then blocks the calling thread until it ends, ignoring any
        // exception from join. The loading flag is left set; only setLoading clears it.
        if (loadThread == null)
            return;
        
        loadThread.requestStop();
        try { loadThread.join(); }
        catch (Exception ex) { /* ignore any exceptions */ }   
    }

    /** restores the history icon when no load is running */
    private void showLoadingIcon()
    {
        // Changes the icon only when no load is marked as running.
        if (!loading)
            refreshButton.setIcon(historyIcon);
    }
    
    private LinkEntry createLinkLabel(String html)
    {
        // A link label with no listener, sized to its text.
        return createLink(html, null);
    }

    private LinkEntry createLink(String html, HyperlinkListener listener)
    {
        // Uses the default icon pair: strings[4] for the normal state and strings[5] for hover.
        return createLinkWithIcons(html, 0, listener, strings[4], strings[5]);
    }    

    public LinkEntry createLinkWithIcons(String html, int width, 
            HyperlinkListener listener, String iconName, String hoverIconName)
    {
        // A width of 0 leaves the pane at its natural size; any other width is fixed by styleText.
        LinkEntry link = new LinkEntry(listener, iconName, hoverIconName);

        styleText(link, html, width);
        
        return link;
    }

    public ActionEntry createViewletEntry(RecentFileAction action, String html)
    {
        // A null html falls back to the action's own name.
        if (html == null)
            html = action.getName4();
        
        ActionEntry entry = new ActionEntry(action, strings[4], strings[5]);
        styleText(entry, html, 0);
        return entry;
    }

    public ActionEntry createEntry(BaseAction action, String html)
    {
        if (html == null)
            html = action.getName4();

        return createEntryWithIcons(action, html, 0, strings[4], strings[5]);
    }

    public ActionEntry createEntryWithIcons(BaseAction action, String html, int width,
            String iconName, String hoverIconName)
    {
        ActionEntry entry = new ActionEntry(action, iconName, hoverIconName);
        styleText(entry, html, width);
        return entry;
    }

    private void styleText(HtmlTextPane etp, String html, int width)
    {
        // Gives each link and entry the same look: page font, transparent, read-only, not
        // focusable and without margins.
        etp.setFont(baseFont);
        etp.setOpaque(false);
        etp.setEditable(false);
        etp.setText(html);
        etp.setFocusable(false);
        etp.setMargin(new Insets(0, 0, 0, 0));
        if (width != 0)
        {
            // The pane is first given the target width and a tall height of 1000, so the HTML text
            // wraps at that width; the wrapped preferred height is then read and the size fixed.
            // With width 300, the pane ends up 300 wide and exactly as tall as its wrapped text.
            etp.setSize(width, 1000);
            etp.setPreferredSize(new Dimension(width, etp.getPreferredSize().height));
            etp.setSize(etp.getPreferredSize());
        }
    }
    
    /** reloads view history */
    private void reloadHistory()
    {
        // Calls made while a load is running are dropped, not queued.
        if (!loading)
        {
            refreshButton.setVisible(true);
            // Switches to the loading card and shows the status view, then starts the load thread
            // and the HistoryLoader for this page.
            historyView.showFirstCard();
            cardLayout.show(historyCards, historyCardName);
            
            startLoading();
            new HistoryLoader(this).start();
        }
    }
    
    /**
     * Updates viewlet history in the Start Page.
     * 
     * @param viewletVector list of viewlets to show.
     * @param e exception, if any.
     */
    private void showViewlets(List<QViewletStatInfo> viewletVector, Exception e)
    {
        // The refresh button is shown only when an entry is active and no error came back.
        // stopLoading joins the load thread before the view changes.
        boolean activated = AppContext.getInstance().hasActiveEntry();
        refreshButton.setVisible(activated && e == null);
        stopLoading();
        // Without an active entry, the second card is shown; when reentryDepth is zero, the method
        // ends here.
        if (!activated)
        {
            historyView.showSecondCard();
            if (reentryDepth == 0)
                return;
        }
        if (e != null)
        {
            String errorText = defaultErrorText;
            // A ViewletException whose key equals strings[7] selects the timeout text; any other
            // exception keeps the default error text. The exception's own localized message goes
            // into the first value.
            if (e instanceof ViewletException 
                    && ((ViewletException) e).getKey().equals(strings[7]))
            {
                errorText = timeoutErrorText;
            }
            String errorFirst = e.getLocalizedMessage();
            historyView.setFirstValue(errorFirst);
            historyView.setSecondValue(errorText);
            historyView.showThirdCard();
            if (reentryDepth == 0)
                return;
        }
        // A null or empty list with no error changes nothing, so the status view stays on whatever
        // card it showed before.
        if (viewletVector != null && viewletVector.size() > 0)
        {
            viewletList.removeAll();
            GridBagConstraints constraints = new GridBagConstraints();
            rows:
            {
                for (QViewletStatInfo viewlet : viewletVector)
                {
                    // gridy starts at RELATIVE (-1), so the first row lands at 0 and each viewlet
                    // gets the next row.
                    constraints.gridy++;
                    constraints.weightx = 0.0;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.anchor = GridBagConstraints.NORTHWEST;
                    constraints.insets = new Insets(3, 0, 0, 0);

                    viewletList.add(createViewletRow(viewlet), constraints);
                    // When reentryDepth is nonzero, only the first row is added, and the glue, the
                    // card switch and the split reset are skipped.
                    if (reentryDepth != 0)
                        break rows;
                }

                // glue                
                constraints.gridx++;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;
                constraints.fill = GridBagConstraints.BOTH;
                viewletList.add(Box.createGlue(), constraints);
                
                // The list becomes visible only after it has been completely rebuilt, and the left
                // split is then re-laid out to the new preferred sizes.
                cardLayout.show(historyCards, emptyCardName);
                leftSplit.resetToPreferredSizes();
            }
            
            // Deferred with invokeLater, so the scroll reset runs after Swing has laid out the new
            // rows.
            SwingUtilities.invokeLater(new ScrollToOriginTask(this));
        }
    }
    
//    ------------------------------------------------------------------------
//    Event Handlers
//    ------------------------------------------------------------------------

    @Override
    public void onEvent(DocumentEvent2 event)
    {
        // Both opening and saving move the document's file to the top of the recent list. Any
        // other action is ignored.
        if (event.getAction() == EventType.OPENED)
        {
            File file = event.getDocument().getFile();
            rebuildRecent(file);
            if (reentryDepth == 0)
                return;
        }

        if (event.getAction() == EventType.SAVED)
        {
            File file = event.getDocument().getFile();
            rebuildRecent(file);
        }
    }

    @Override
    public void onChange(PreferenceEvent evt) {}
    
    public void saveDividers()
    {
        // Writes all four positions. This class never calls it, so the owner must call it for the
        // positions to persist.
        PreferenceStore.getInstance().setInt(leftDividerKey,     leftSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(linkDividerKey,    rightSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(tutorialsDividerKey, middleSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(mainDividerKey,      mainSplit.getDividerLocation());
    }
    
    @Override
    public void onTaskEvent(ChangeEvent2 evt)
    {
        // Every task event reloads the history, unless a load is already running.
        reloadHistory();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only activations are handled; hover events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            String url = e.getDescription();

            // Three link descriptions are handled here: strings[2] opens the default configuration
            // entry for editing against the main frame and saves it only if edit returns true,
            // strings[3] reloads the history, and strings[1] reloads the news. Any other link goes
            // to the shared LinkHandler.
            if (url.equals(strings[2]))
            {
                AbstractConfigEntry config = 
                    AppContext.getInstance().getDefaultEntry();
                if (config.edit(Application.getInstance().getFrame())) 
                {
                    AppContext.getInstance().updateEntry(config);
                }
                // When reentryDepth is nonzero, a special link also falls through to the shared
                // LinkHandler.
                if (reentryDepth == 0)
                    return;
            }
            
            if (url.equals(strings[3]))
            {
                reloadHistory();
                if (reentryDepth == 0)
                    return;
            }
            
            if (url.equals(strings[1]))
            {
                newsPane.loadFromString(newsUrl); 
                if (reentryDepth == 0)
                    return;
            }
            
            LinkHandler.getInstance().hyperlinkUpdate(e);
        }
    }
    
    @Override
    public void onChange(ActivationEvent evt)
    {
        // The block's components are replaced after the page was laid out, so the block and the
        // page are revalidated and repainted to show the change.
        refreshUpgradePanel();
        upgradePanel.invalidate();
        upgradePanel.revalidate();
        invalidate();
        revalidate();
        repaint();
    }
    
    private static final char[] decodeChars(String s)
	{
        // Returns the string's characters; a single-character input also has its only char XORed
        // with a fixed mask. The result always goes to decodeString.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
        	chars[0] ^= 0x69;
        }
		return chars;
	}
    
	private static final String decodeString(char[] chars)
	{
		// Each char is XORed in place with a key chosen by its position modulo 5, so the five keys
		// repeat every five characters. Because XOR undoes itself, applying the same keys twice
		// gives back the input.
		int length = chars.length;
		char[] out = chars;
		
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 87;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 105;
				break;
			}
			out[i] = (char) (out[i] ^ key);
		}
		// The interned result means equal outputs share one String instance.
		return new String(out).intern();
	}

    /**
     * Gives helper classes the page's HomeStyle, which is where all the section colours and the
     * product icon come from.
     */
    static HomeStyle backgroundOf(StartPage page) {
        return page.pageMode;
    }

}
