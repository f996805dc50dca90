/*
 * Builds and runs a Swing start page. The constructor creates five panels (actions, history,
 * tutorials, news and links), nests them in four split panes, restores stored divider positions,
 * and then registers the page with the recent-file list, the document manager, the activation
 * manager and the preference store. The history area is a card panel: a status card stays in front
 * while loadViewlets runs its worker threads, and showViewletStats later shows either an error
 * message or the list of viewlet rows. Document open and save events move a file to the top of the
 * recent-file panel, and activation changes rebuild the activation links. Activated hyperlinks
 * either start a reload here or go on to HyperlinkHandler. The loading flag, the load thread and
 * the refresh button are shared between these paths and the package helper classes, which reach
 * private state only through the static access methods at the end.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.ui3.HyperlinkLabel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.NewDocumentAction;
import com.lorrodor.shasta.action2.RecentFileAction;
import com.lorrodor.shasta.action2.SaveAction;
import com.lorrodor.shasta.actions.tools.ActivateAction;
import com.lorrodor.shasta.actions.tools.ActivationAction;
import com.lorrodor.shasta.actions.tools.BuilderAction;
import com.lorrodor.shasta.actions.tools.DeactivationAction;
import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.skin.SkinIcons;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HelpController;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.view.OptionItem;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.view.RecentFileList;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Besides implementing the five listener interfaces, the constructor registers the instance with
 * four singletons. Callbacks can therefore arrive at any time after construction, and each one
 * assumes that its panels already exist.
 */
public class StartPage extends JPanel implements TaskListener, DocumentEventListener, PreferenceListener, HyperlinkListener, ActivationListener
{
    private static final Logger LOG = DebugLog.getLogger(unmaskString(unmaskChars("")));
    /**
     * These header, label and link texts are fetched once from the shared QResourceManager when
     * the class is initialized. A resource change after that point does not reach them, and a
     * failure in any lookup fails initialization of the whole class.
     */
    private static final String PANEL_NAME = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String BUILDER_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String RECENT_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String QUIZ_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String HISTORY_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String TUTORIALS_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NEWS_TITLE = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NEWS_BODY = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NEWS_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String AVG_TIME_LABEL = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String AVG_SCORE_LABEL = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String ONE_VIEW_LABEL = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String VIEWS_FORMAT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String REFRESH_TOOLTIP = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String DEFAULT_ERROR = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NO_RECENT_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String ERROR_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NOT_LOGGED_IN_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String NEWS_LINK = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String TUTORIAL_LINK = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String SAMPLE_LINK = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String BUILDER_LABEL = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String BUILDER_DESC = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String BUILDER_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String ACTIVATION_TEXT = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String ACTIVATION_HEADER = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    private static final String ACTIVATION_LINK = QResourceManager.getInstance().getString(unmaskString(unmaskChars("")));
    /**
     * Icons are loaded once at class initialization and shared by every StartPage instance.
     */
    private static final Icon BUILDER_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon QUIZ_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon VIEWLET_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon REFRESH_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon BULLET_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon TUTORIAL_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon ACTIVATE_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    private static final Icon NEWS_ICON = QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")));
    /**
     * Names of the two cards in cardPanel. The same constants must be used when adding a card and
     * when calling show, or the layout cannot find the card.
     */
    private static final String STATUS_CARD = unmaskString(unmaskChars(""));
    private static final String VIEWLET_CARD = unmaskString(unmaskChars(""));
    /**
     * Short date style, used only in createViewletRow for each row's last-modified date.
     * DateFormat instances are not synchronized, so this shared one must not be used from several
     * threads at once.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * Set up in the static block with grouping on and at most two fraction digits. In a US-style
     * locale an average score of 1234.567 becomes "1,234.57".
     */
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    /**
     * Pixel width passed to createNewsView, which fixes the news view to this width through
     * DialogFactory.setFixedWidth.
     */
    private static final int NEWS_WIDTH = 580;
    /**
     * Caps the recent-file panel. createRecentPanel reads the preference keys with suffixes 0 to
     * 6, and updateRecent shows at most seven entries.
     */
    private static final int RECENT_LIMIT = 7;
    /**
     * Prefix of the recent-file preference keys. The decimal index is appended, so the keys run
     * from prefix + "0" to prefix + "6".
     */
    private static final String RECENT_PREF_KEY = unmaskString(unmaskChars(""));
    /**
     * Keys under which saveDividers stores the four divider positions. The constructor reads back
     * the root, news and links keys, and applies each one only when the stored value is zero or
     * more.
     */
    private static final String SPLIT_PREF_NEWS = unmaskString(unmaskChars(""));
    private static final String SPLIT_PREF_BUILDER = unmaskString(unmaskChars(""));
    private static final String SPLIT_PREF_LINKS = unmaskString(unmaskChars(""));
    private static final String SPLIT_PREF_ROOT = unmaskString(unmaskChars(""));
    /**
     * Filled in the static block with one icon per index from 0 to 11. getNewsIcons hands out this
     * same list object.
     */
    private static final List<Icon> newsIcons;
    /**
     * Block increment of the viewlet scroll pane's vertical bar, so one page-scroll step moves 46
     * pixels.
     */
    private static final int SCROLL_BLOCK = 46;
    /**
     * Chosen once in the constructor. It supplies every panel background colour, the news title
     * colour and the product icon on the help button.
     */
    private final Mode mode;
    /**
     * baseFont comes from UIManager under the key STRINGS[16], and titleFont is that font derived
     * at 18 points. titleFont is only read through accessTitleFont.
     */
    private Font baseFont;
    private Font titleFont;
    /**
     * newsSplit divides the history panel from the tutorials scroll pane. tutorialsSplit divides
     * the news panel from the links panel. linksSplit holds both of those splits, and mainSplit
     * puts the actions scroll pane beside linksSplit.
     */
    StyledSplitPane newsSplit;
    StyledSplitPane tutorialsSplit;
    StyledSplitPane linksSplit;
    StyledSplitPane mainSplit;
    private JPanel actionsPanel;
    private JPanel historyPanel;
    private JPanel tutorialsPanel;
    private JPanel newsPanel;
    private JPanel linksPanel;
    private JScrollPane viewletScroll;
    /**
     * cardPanel is driven by cardLayout and holds the viewlet list scroll pane and statusPanel.
     * viewletListPanel receives one row per viewlet in showViewletStats.
     */
    private JPanel cardPanel;
    private JPanel viewletListPanel;
    private StatusCardPanel statusPanel;
    private QCardLayout cardLayout;
    private JPanel recentPanel;
    private JPanel activationPanel;
    private String newsUrl;
    private HelpController newsView;
    private IconButton refreshButton;
    /**
     * loadThread is the worker started by startLoading and joined by stopLoading. loading is
     * written only by startLoading and accessSetLoading, and while it is true loadViewlets does
     * nothing.
     */
    private LoadThread loadThread;
    private boolean loading;
    /**
     * Static and public, so its value is shared by every page. Several methods copy it into a
     * local oldGuard on entry and choose their branches from that copy. The constructor inverts it
     * when LoggerFactory.stopFlag is non-zero.
     */
    public static boolean guard;
    /**
     * Twenty-seven texts that the rest of the class reads by fixed index. Reordering or removing
     * an entry changes which text each use receives.
     */
    private static final String[] STRINGS = {
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
        unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")) };

    static {
        // Configures the shared number format before any score is formatted.
        StartPage.numberFormat.setGroupingUsed(true);
        StartPage.numberFormat.setMaximumFractionDigits(2);
        // The capacity of 12 matches the loop below. The loop appends the index to a fixed
        // resource-name prefix, so index 11 asks for prefix + "11".
        newsIcons = new ArrayList<Icon>(12);
        for (int numeral = 0; numeral < 12; numeral++) {
            StartPage.newsIcons.add(QResourceManager.getInstance().getImage(unmaskString(unmaskChars("")) + numeral));
        }
    }

    public StartPage() {
        super();
        // guard is copied before anything else, so the flip at the end of the constructor depends
        // on the value at entry.
        boolean oldGuard = StartPage.guard;
        String version = Application.getInstance().getLabel();
        // QUIZ mode is used only when the application label equals STRINGS[15]. Every other label
        // gives BUILDER.
        this.mode = STRINGS[15].equals(version) ? Mode.QUIZ : Mode.BUILDER;
        this.setLayout(new BorderLayout());
        this.setBackground(Color.WHITE);
        // The outer line is one pixel in the system shadow colour. The inner white line is four
        // pixels and acts as padding inside it.
        this.setBorder(new CompoundBorder(
            new LineBorder(SystemColor.controlShadow),
            new LineBorder(Color.WHITE, 4)
        ));
        // UIManager.getFont returns null for an unknown key, and deriveFont on the next line would
        // then throw. The key must therefore exist in the current look and feel.
        this.baseFont = UIManager.getFont(STRINGS[16]);
        this.titleFont = this.baseFont.deriveFont(18.0F);
        // The order of these calls matters. getActionsPanel assigns recentPanel and
        // activationPanel. createHistoryPanel assigns refreshButton, statusPanel and cardLayout
        // before it may call loadViewlets. createNewsPanel stores newsUrl and newsView for later
        // reloads in hyperlinkUpdate.
        this.actionsPanel = this.getActionsPanel();
        this.historyPanel = this.createHistoryPanel();
        this.tutorialsPanel = this.createTutorialsPanel();
        this.newsPanel = this.createNewsPanel();
        this.linksPanel = this.createLinksPanel();
        // The actions column scrolls with a minimum width and the tutorials list with a minimum
        // height, so neither collapses when a divider is dragged.
        MinWidthScrollPane actionsScroll = new MinWidthScrollPane(this, this.actionsPanel);
        MinHeightScrollPane tutorialsScroll = new MinHeightScrollPane(this, this.tutorialsPanel);
        this.newsSplit = new StyledSplitPane(this, 1, true, this.historyPanel, tutorialsScroll);
        this.tutorialsSplit = new StyledSplitPane(this, 0, true, this.newsPanel, this.linksPanel);
        this.linksSplit = new ResizeWeightSplitPane(
            this, 0, true, this.newsSplit, this.tutorialsSplit);
        this.mainSplit = new StyledSplitPane(this, 1, true, actionsScroll, this.linksSplit);
        // A negative stored value leaves the split pane's own default divider position in place.
        if (PreferenceStore.getInstance().getInt(SPLIT_PREF_ROOT) >= 0) {
            this.mainSplit.setDividerLocation(PreferenceStore.getInstance().getInt(SPLIT_PREF_ROOT));
        }
        if (PreferenceStore.getInstance().getInt(SPLIT_PREF_NEWS) >= 0) {
            this.newsSplit.setDividerLocation(PreferenceStore.getInstance().getInt(SPLIT_PREF_NEWS));
        }
        if (PreferenceStore.getInstance().getInt(SPLIT_PREF_LINKS) >= 0) {
            this.linksSplit.setDividerLocation(PreferenceStore.getInstance().getInt(SPLIT_PREF_LINKS));
        }
        // As with JSplitPane resize weights, these decide how extra space is shared on resize. The
        // actions side of mainSplit gets a quarter, the history panel gets three quarters of
        // newsSplit, and the news panel of tutorialsSplit gets all of it.
        this.mainSplit.setResizeWeight(0.25);
        this.newsSplit.setResizeWeight(0.75);
        this.tutorialsSplit.setResizeWeight(1.0);
        // The whole tree goes into the BorderLayout under the constraint STRINGS[14].
        this.add(this.mainSplit, STRINGS[14]);
        // Registration comes last, so no callback can run before every panel field is assigned.
        RecentFileList.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ActivationManager.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);
        // With a non-zero stop flag, guard becomes the opposite of its value on entry. This
        // changes the branches that later calls and later pages take.
        if (LoggerFactory.stopFlag != 0) {
            StartPage.guard = !oldGuard;
        }
    }

    private JPanel getActionsPanel() {
        // The panel is stacked top to bottom: the stats and actions block, the recent-file panel,
        // the activation panel, and then glue.
        JPanel panel = new RecentFile(this);
        panel.setBorder(new EmptyBorder(20, 10, 20, 20));
        panel.setFont(this.baseFont);
        panel.setBackground(this.mode.getActionsBackground());
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(this.createStatsPanel(), gc);
        gc.gridy++;
        // The 20-pixel top inset stays in the shared constraints, so it spaces both the recent and
        // activation sections from the block above.
        gc.insets.top = 20;
        this.recentPanel = this.createRecentPanel();
        panel.add(this.recentPanel, gc);
        gc.gridy++;
        panel.add(this.createActivationPanel(), gc);
        gc.gridy++;
        // The glue takes all leftover height, which keeps the three sections pinned to the top
        // when the column is taller than its content.
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gc);
        return panel;
    }

    /**
     * The header spans both columns. Below it come three rows, each with an icon in column 0 and
     * an action entry in column 1, for NewDocumentAction, SaveAction and BuilderAction in that
     * order.
     */
    private Component createStatsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.left = 10;
        panel.add(new HeaderLabel(this, BUILDER_HEADER), gc);
        // One constraints object is reused, so each row resets gridx, weightx and the left inset.
        // The 10-pixel top inset set here applies to all three rows.
        gc.insets.top = 10;
        gc.gridwidth = 1;
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[19])), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        panel.add(this.createEntry(NewDocumentAction.instance, BUILDER_LABEL), gc);
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[18])), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        panel.add(this.createEntry(SaveAction.instance, BUILDER_DESC), gc);
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[17])), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        panel.add(this.createEntry(BuilderAction.instance, BUILDER_TEXT), gc);
        return panel;
    }

    /**
     * Row 0 holds the header and the refresh button. Row 1 holds the card panel, spanning both
     * columns and taking all extra space.
     */
    private JPanel createHistoryPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(this.mode.getHistoryBackground());
        panel.setFont(this.baseFont);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.top = 20;
        gc.insets.left = 9;
        panel.add(new HeaderLabel(this, HISTORY_HEADER), gc);
        gc.gridx++;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.top = 20;
        gc.insets.right = 9;
        this.refreshButton = new IconButton(REFRESH_ICON);
        this.refreshButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.refreshButton.setToolTipText(REFRESH_TOOLTIP);
        // The button is visible only while RecentFileList reports an open project. loadViewlets
        // and showViewletStats update this visibility later.
        this.refreshButton.setVisible(RecentFileList.getInstance().hasOpenProject());
        this.refreshButton.addActionListener(new ToggleAction(this));
        panel.add(this.refreshButton, gc);
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.setOpaque(false);
        this.viewletScroll = new JScrollPane(this.createHistoryList());
        this.viewletScroll.setBorder(null);
        // The block increment is set on the list's vertical scroll bar only. The scroll pane
        // border is removed so the list blends into the panel background.
        this.viewletScroll.getVerticalScrollBar().setBlockIncrement(SCROLL_BLOCK);
        this.statusPanel = new StatusCardPanel(this);
        // With an open project the status panel starts blank, because loading begins at the end of
        // this method. Without one it shows its upper card.
        if (RecentFileList.getInstance().hasOpenProject()) {
            this.statusPanel.showBlankCard();
            if (StartPage.guard) {
                this.statusPanel.showUpperCard();
            }
        } else {
            this.statusPanel.showUpperCard();
        }
        this.cardPanel.add(this.viewletScroll, VIEWLET_CARD);
        this.cardPanel.add(this.statusPanel, STATUS_CARD);
        // The status card is always shown first. Only showViewletStats, after a successful
        // non-empty load, switches to the viewlet card.
        this.cardLayout.show(this.cardPanel, STATUS_CARD);
        gc.gridx = 0;
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.BOTH;
        // A fresh Insets replaces the object mutated for the header row, which still had top 20,
        // left 9 and right 9.
        gc.insets = new Insets(10, 0, 0, 0);
        panel.add(this.cardPanel, gc);
        // loadViewlets relies on refreshButton, statusPanel, cardLayout and cardPanel, all
        // assigned earlier in this method, so this call has to stay last.
        if (RecentFileList.getInstance().hasOpenProject()) {
            this.loadViewlets();
        }
        return panel;
    }

    /**
     * The returned panel is what the scroll pane views. viewletListPanel is anchored west in row
     * 0, and the glue in row 1 absorbs the extra width and height so the rows stay at the top
     * left.
     */
    private Component createHistoryList() {
        JPanel panel = new SeparatorPanel(this, new GridBagLayout());
        panel.setBackground(this.mode.getHistoryBackground());
        this.viewletListPanel = new JPanel(new GridBagLayout());
        this.viewletListPanel.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(this.viewletListPanel, gc);
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gc);
        return panel;
    }

    /**
     * Row 0 holds the viewlet icon, the title link across columns 1 and 2, and the short date in
     * column 3. Row 1 holds the stats line across columns 1 to 3.
     */
    private Component createViewletRow(QViewletStatInfo viewletStatInfo) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.setFont(this.baseFont);
        Vector< QViewletStats > v = viewletStatInfo.getStats();
        QViewletStats current = null;
        // The last element of the stats vector is taken as the current figures. A null or empty
        // vector leaves current null, and createStatsRow then adds nothing.
        if ((v != null) && (v.size() > 0)) {
            current = v.elementAt(v.size() - 1);
        }
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.left = 10;
        gc.insets.top = 6;
        final JLabel viewletIcon = new JLabel(VIEWLET_ICON);
        panel.add(viewletIcon, gc);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The link markup is built from STRINGS[26], the viewlet URL, STRINGS[9], the title and
        // STRINGS[1], joined in that order.
        panel.add(this.createLink(STRINGS[26] + viewletStatInfo.getViewletUrl() +
                STRINGS[9] + viewletStatInfo.getTitle() + STRINGS[1]), gc);
        gc.gridx = 3;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.insets.right = 10;
        panel.add(new TextLabel(this, StartPage.dateFormat.format(viewletStatInfo.getLastModified())), gc);
        gc.gridx = 1;
        gc.gridy++;
        gc.weightx = 1.0;
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(3, 10, 6, 10);
        panel.add(this.createStatsRow(current), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);
        return panel;
    }

    /**
     * A null current returns an empty, transparent panel, so a viewlet with no stats still gets a
     * row of the same shape. Otherwise three cells are added: the views on the left, the average
     * time in the middle with 30-pixel side insets, and the average score on the right.
     */
    private Component createStatsRow(QViewletStats current) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        if (current == null) {
            return panel;
        }
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        // Exactly one view uses the singular label. Any other count, zero included, goes through
        // MessageFormat. For example 1234 fills the {0} slot of VIEWS_FORMAT as "1,234" in a
        // US-style locale.
        if (current.getViews() == 1) {
            panel.add(new TextLabel(this, ONE_VIEW_LABEL), gc);
            if (StartPage.guard) {
                panel.add(new TextLabel(this, MessageFormat.format(VIEWS_FORMAT, current.getViews())), gc);
            }
        } else {
            panel.add(new TextLabel(this, MessageFormat.format(VIEWS_FORMAT, current.getViews())), gc);
        }
        gc.gridx++;
        gc.insets.left = 30;
        gc.insets.right = 30;
        gc.anchor = GridBagConstraints.CENTER;
        panel.add(new TextLabel(this, AVG_TIME_LABEL + " "
            + TextFormat.formatMinutesSeconds(current.getAvgTime())), gc);
        gc.gridx++;
        gc.insets.left = 0;
        gc.insets.right = 0;
        gc.anchor = GridBagConstraints.EAST;
        // The score goes through the shared format, so 87.456 is shown as "87.46".
        panel.add(new TextLabel(this, AVG_SCORE_LABEL + " " +
                numberFormat.format(current.getAvgScore())), gc);
        return panel;
    }

    /**
     * The recent-file rows come from the preferences, read in stored order from index 0 to 6. An
     * index adds a row only when its path is non-null, the file exists and DocumentManager finds a
     * handler for it.
     */
    private JPanel createRecentPanel() {
        boolean oldGuard = StartPage.guard;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.left = 10;
        panel.add(new HeaderLabel(this, RECENT_HEADER), gc);

        gc.insets.top = 10;
        gc.gridwidth = 1;

        // count holds the number of rows actually added. It decides whether the no-recent-files
        // text appears, which it does even when all seven keys are set but none of the files
        // qualify.
        int count = 0;
        for (int numeral = 0; numeral < RECENT_LIMIT; numeral++) {
            String path = PreferenceStore.getInstance().getString(RECENT_PREF_KEY + numeral);
            // When guard was set on entry, the panel is returned holding only its header.
            if (oldGuard) {
                return panel;
            }
            if (path != null) {
                File recentFile = new File(path);
                if (recentFile.exists()) {
                    DocumentType type = DocumentManager.getInstance().findHandler(recentFile);
                    if (type != null) {
                        gc.gridy++;
                        gc.gridx = 0;
                        gc.weightx = 0.0;
                        gc.insets.left = 0;
                        panel.add(new JLabel(type.getIcon()), gc);
                        gc.gridx++;
                        gc.weightx = 1.0;
                        gc.insets.left = 10;
                        panel.add(this.createRecentEntry(recentFile), gc);
                        count++;
                    }
                }
            }
            if (oldGuard) {
                break;
            }
        }
        if (count == 0) { // no recent files
            gc.gridy++;
            gc.gridy++;
            gc.weightx = 1.0;
            gc.gridwidth = 2;
            gc.insets.left = 20;
            panel.add(new TextLabel(this, NO_RECENT_TEXT), gc);
        }
        return panel;
    }

    /**
     * Only the panel is changed here. The recent-file preferences are not written, so the next
     * createRecentPanel still reads the stored list.
     */
    private void updateRecent(File newFile) {
        boolean oldGuard = StartPage.guard;
        // A null or missing file, or one with no document handler, leaves the panel exactly as it
        // was.
        if ((newFile == null) || (!newFile.exists())) {
            return; // invalid file
        }

        DocumentType type = DocumentManager.getInstance().findHandler(newFile);
        if (type == null) {
            return; // unknown type
        }

        // The new file goes first. Then the existing RecentFileAction entries are added in panel
        // order, skipping any whose file no longer exists or equals the new file. Reopening a
        // listed file therefore moves it to the top rather than duplicating it.
        List<ViewletEntry> links = new LinkedList<ViewletEntry>();
        links.add(this.createRecentEntry(newFile));
        boolean interrupted = false;
        for (int numeral = 0; numeral < this.recentPanel.getComponentCount(); numeral++) {
            Component component = this.recentPanel.getComponent(numeral);
            if (oldGuard) {
                interrupted = true;
                break;
            }
            if (component instanceof ViewletEntry) {
                ViewletEntry entry = (ViewletEntry) component;
                if (entry.getAction() instanceof RecentFileAction) {
                    RecentFileAction action = (RecentFileAction) ((ViewletEntry) component).getAction();
                    if ((action.getFile() != null) && (action.getFile().exists())) {
                        if (!action.getFile().equals(newFile)) {
                            // The existing ViewletEntry components themselves are kept and later
                            // added back after removeAll, so their actions and styling carry over.
                            links.add(entry);
                        }
                    }
                }
            }
        }

        if (!interrupted) {
            this.recentPanel.removeAll();
        }

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.gridwidth = 2;
        gc.insets.left = 10;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // The header is recreated because removeAll dropped the old one together with the rows.
        this.recentPanel.add(new HeaderLabel(this, RECENT_HEADER), gc);

        gc.insets.top = 10;
        gc.gridwidth = 1;

        int count = 0;
        Iterator<ViewletEntry> it = links.iterator();
        while (it.hasNext()) {
            ViewletEntry entry = it.next();
            // The cap applies after ordering. With seven entries already shown plus a new file
            // there are eight candidates, so the oldest one, last in the list, is left out.
            if (oldGuard || count >= RECENT_LIMIT) {
                break;
            }
            gc.gridy++;
            gc.gridy++;
            gc.gridx = 0;
            gc.weightx = 0.0;
            gc.insets.left = 0;
            this.recentPanel.add(new JLabel(DocumentManager.getInstance().findHandler(newFile).getIcon()), gc);
            gc.gridx++;
            gc.weightx = 1.0;
            gc.insets.left = 10;
            this.recentPanel.add(entry, gc);
            count++;
        }

        if (count == 0) { // no recent files
            gc.gridy++;
            gc.weightx = 1.0;
            gc.gridwidth = 2;
            gc.insets.left = 20;
            this.recentPanel.add(new TextLabel(this, NO_RECENT_TEXT), gc);
        }
    }

    /**
     * Only the file's name, not its path, goes into the text between STRINGS[0] and STRINGS[1].
     * Two files with the same name in different folders therefore look the same.
     */
    public ViewletEntry createRecentEntry(File file) {
        RecentFileAction action = new RecentFileAction(file);
        final String text = STRINGS[0] + action.getFile().getName() + STRINGS[1];
        return this.createViewletLink(action, text);
    }

    /**
     * The header is followed by three icon-and-link rows: a link built from ACTIVATION_HEADER, an
     * ActivationAction entry, and a link built from ACTIVATION_LINK. Below them sits the
     * activationPanel, spanning both columns.
     */
    private JPanel createActivationPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.left = 10;
        panel.add(new HeaderLabel(this, QUIZ_HEADER), gc);

        gc.fill = GridBagConstraints.NONE;
        gc.insets.top = 10;
        gc.gridwidth = 1;

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(BULLET_ICON), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        panel.add(this.createLink(STRINGS[3] + ACTIVATION_HEADER + STRINGS[1]), gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(TUTORIAL_ICON), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        final String activateText = STRINGS[3] + ACTIVATION_TEXT + STRINGS[1];
        panel.add(this.createEntry(ActivationAction.instance, activateText), gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        panel.add(new JLabel(BULLET_ICON), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 10;
        panel.add(this.createLink(STRINGS[2] + ACTIVATION_LINK + STRINGS[1]), gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.insets.left = 0;
        gc.gridwidth = 2;
        // activationPanel must be assigned before refreshActivationPanel runs, because that method
        // fills the field directly.
        this.activationPanel = new JPanel();
        this.refreshActivationPanel();
        panel.add(this.activationPanel, gc);

        return panel;
    }

    /**
     * The panel can be rebuilt any number of times, since removeAll and the new layout start it
     * fresh. It is called once during construction and again on each activation change.
     */
    private void refreshActivationPanel() {
        this.activationPanel.removeAll();
        this.activationPanel.setLayout(new GridBagLayout());
        this.activationPanel.setOpaque(false);

        GridBagConstraints gc = new GridBagConstraints();
        // A new GridBagConstraints starts with gridy set to RELATIVE, which is -1, so this
        // increment places the icon in row 0.
        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0.0;
        gc.insets.left = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        this.activationPanel.add(new JLabel(ACTIVATE_ICON), gc);

        // When activated, column 1 gets a DeactivationAction entry with a tutorials link under it.
        // Otherwise it gets an ActivateAction entry with a sample link under it. Both links take
        // STRINGS[5] or STRINGS[7] as the resize property and pass no listener.
        if (ActivationManager.getInstance().isActivated()) {
            gc.gridx++;
            gc.weightx = 1.0;
            gc.insets.left = 10;
            final String deactivateText = STRINGS[8] +
                DeactivationAction.instance.getDisplayName() + STRINGS[1];
            ViewletEntry deactivateLink = this.createEntry(DeactivationAction.instance, deactivateText);
            this.activationPanel.add(deactivateLink, gc);
            gc.gridy++;
            gc.insets.top = 0;
            HyperlinkLabel viewTutorials = this.createLink(TUTORIAL_LINK, 0, null, STRINGS[5], null);
            this.activationPanel.add(viewTutorials, gc);
            if (StartPage.guard) {
                gc.gridx++;
                gc.weightx = 1.0;
                gc.insets.left = 10;
                final String activateText = STRINGS[6] +
                    ActivateAction.instance.getDisplayName() + STRINGS[1];
                ViewletEntry activateLink = this.createEntry(ActivateAction.instance, activateText);
                this.activationPanel.add(activateLink, gc);
                gc.gridy++;
                gc.insets.top = 0;
                HyperlinkLabel viewSample = this.createLink(SAMPLE_LINK, 0, null, STRINGS[7], null);
                this.activationPanel.add(viewSample, gc);
            }
        } else {
            gc.gridx++;
            gc.weightx = 1.0;
            gc.insets.left = 10;
            final String activateText = STRINGS[6] +
                ActivateAction.instance.getDisplayName() + STRINGS[1];
            ViewletEntry activateLink = this.createEntry(ActivateAction.instance, activateText);
            this.activationPanel.add(activateLink, gc);
            gc.gridy++;
            gc.insets.top = 0;
            HyperlinkLabel viewSample = this.createLink(SAMPLE_LINK, 0, null, STRINGS[7], null);
            this.activationPanel.add(viewSample, gc);
        }
    }

    /**
     * Tutorial titles come from resources named STRINGS[12] + application label + STRINGS[11] +
     * two-digit month, tried from 01 upward to 12.
     */
    private JPanel createTutorialsPanel() {
        boolean oldGuard = StartPage.guard;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(20, 10, 20, 20));
        panel.setBackground(this.mode.getTutorialsBackground());
        panel.setFont(this.baseFont);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets.left = 10;
        panel.add(new HeaderLabel(this, TUTORIALS_HEADER), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.top = 10;
        final NumberFormat monthFormat = NumberFormat.getIntegerInstance();
        // A minimum of two integer digits turns 3 into "03", while 12 stays "12".
        monthFormat.setMinimumIntegerDigits(2);

        for (int numeral = 1; numeral <= 12; numeral++) {
            final String month = monthFormat.format(numeral);
            final String resourceName = STRINGS[12] + Application.getInstance()
                .getLabel() + STRINGS[11] + month;
            String title = QResourceManager.getInstance().getString(resourceName).trim();
            if (oldGuard) {
                return panel;
            }
            // The first blank title ends the list, so tutorials must be numbered without gaps. If
            // titles exist for 01 to 04 and 05 is blank, four rows appear and 06 onward is never
            // read. trim makes a title of only spaces count as blank.
            if (!oldGuard && title.equals("")) {
                break;
            }
            final String urlText = STRINGS[10] + month + STRINGS[9] + title + STRINGS[1];
            gc.gridy++;
            gc.gridx = 0;
            gc.weightx = 0.0;
            gc.insets.left = 0;
            panel.add(new JLabel(SkinIcons.TUTORIAL.getIcon()), gc);
            gc.gridx++;
            gc.weightx = 1.0;
            gc.insets.left = 10;
            panel.add(this.createLink(urlText), gc);
        }
        gc.gridy++;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gc);
        return panel;
    }

    private JPanel createNewsPanel() {
        JPanel panel = new MinHeightPanel(this, new GridBagLayout());
        panel.setBackground(this.mode.getNewsBackground());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // The resolved URL is kept in newsUrl, because hyperlinkUpdate reloads the news view from
        // it.
        this.newsUrl = HyperlinkHandler.getInstance().getUrlBuilder().resolveUrl(STRINGS[4]);
        newsView = this.createNewsView(
            newsUrl, this.createNewsCard(newsUrl), this.createNewsCardAlt(newsUrl), NEWS_WIDTH);
        panel.add(newsView, gc);
        return panel;
    }

    /**
     * The two cards go to a NewsCardView, which is then given the base font, made transparent and
     * non-focusable, and asked to load the URL. Subclasses may override this method to supply
     * another view.
     */
    protected HelpController createNewsView(String url, JComponent firstCard, JComponent secondCard, int width) {
        boolean oldGuard = StartPage.guard;
        HelpController controller = new NewsCardView(this, firstCard, secondCard);
        controller.setFont(this.baseFont);
        controller.setOpaque(false);
        controller.setFocusable(false);
        controller.load(url);
        // Only the direct JScrollPane children lose their borders. Scroll panes nested deeper keep
        // theirs.
        for (Component component : controller.getComponents()) {
            if (oldGuard) {
                return controller;
            }
            if (component instanceof JScrollPane) {
                final JScrollPane scrollPane = (JScrollPane) component;
                scrollPane.setBorder(null);
            }
        }
        // The width is fixed after loading and border removal, as the last step before the view is
        // returned.
        DialogFactory.setFixedWidth(controller, width);
        return controller;
    }

    /**
     * The news link is created with this page as its listener, so clicks on it reach
     * hyperlinkUpdate. The other links here are created with no listener.
     */
    private JComponent createNewsCard(String url) {
        HtmlPane label = this.createLink("");
        label.setFont(this.baseFont.deriveFont(Font.BOLD));
        label.setText(NEWS_TEXT);
        HyperlinkLabel newsLink = this.createLink(NEWS_LINK, this);

        // Layout: the coloured title spans two columns, the news icon sits left of the bold text,
        // the link goes under the text in column 1, and vertical glue takes the remaining height.
        JPanel panel = new ParentWidthPanel(this, new GridBagLayout());
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        panel.setBackground(this.mode.getNewsBackground());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        HeaderLabel headerLabel = new HeaderLabel(this, NEWS_TITLE);
        headerLabel.setForeground(this.mode.getNewsTitleColor());
        panel.add(headerLabel, gc);
        gc.gridy++;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.top = 10;
        panel.add(new JLabel(NEWS_ICON), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 10;
        panel.add(label, gc);
        gc.gridy++;
        panel.add(newsLink, gc);
        gc.gridy++;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.VERTICAL;
        panel.add(Box.createVerticalGlue(), gc);
        return panel;
    }

    /**
     * A single-column card: the coloured title, the bold NEWS_BODY text, then glue. Unlike the
     * first card it has no icon and no link.
     */
    private JComponent createNewsCardAlt(String url) {
        HtmlPane label = this.createLink("");
        label.setFont(this.baseFont.deriveFont(Font.BOLD));
        label.setText(NEWS_BODY);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(this.mode.getNewsBackground());
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        HeaderLabel headerLabel = new HeaderLabel(this, NEWS_TITLE);
        headerLabel.setForeground(this.mode.getNewsTitleColor());
        panel.add(headerLabel, gc);
        gc.gridy++;
        gc.insets.top = 10;
        panel.add(label, gc);
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gc);
        return panel;
    }

    private JPanel createLinksPanel() {
        final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        // Each button gets an action object bound to this page. The third button is created only
        // when the application property STRINGS[23] is true, and an absent property counts as
        // true.
        JButton resourcesButton = new IconButton(BUILDER_ICON, null);
        resourcesButton.setCursor(handCursor);
        resourcesButton.addActionListener(new ShowResourceAction(this));
        JButton helpButton = new IconButton(this.mode.getProductIcon(), null);
        helpButton.setCursor(handCursor);
        helpButton.addActionListener(new ShowHelpAction(this));
        JButton optionsButton = null;
        if (Application.getInstance().getBooleanPropertyOr(STRINGS[23], true)) {
            optionsButton = new IconButton(QUIZ_ICON, null);
            optionsButton.setCursor(handCursor);
            optionsButton.addActionListener(new ShowSettingsAction(this));
        }

        JPanel panel = new LinksPanel(this, new GridBagLayout());
        panel.setBackground(this.mode.getLinksBackground());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        // Every button has weightx 1.0, so the row width is shared equally among two or three
        // buttons. ipady adds 10 pixels of internal padding to each button's height.
        gc.ipady = 10;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(resourcesButton, gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(helpButton, gc);
        if (optionsButton != null) {
            gc.gridx++;
            gc.weightx = 1.0;
            gc.weighty = 0.0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(optionsButton, gc);
        }
        return panel;
    }

    /**
     * Returns the resource text instead of the Component name, so setName has no effect on what
     * callers read here.
     */
    @Override
    public String getName() {
        return PANEL_NAME;
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * The shared static list itself is returned, so any change a caller makes is seen by every
     * page.
     */
    public List<Icon> getNewsIcons() {
        return StartPage.newsIcons;
    }

    /**
     * loading is set before showLoadingIcon runs. That method acts only when loading is false, so
     * it leaves the icon unchanged here.
     */
    private void startLoading() {
        this.loading = true;
        this.showLoadingIcon();
        this.loadThread = new LoadThread(this);
        this.loadThread.start();
    }

    /**
     * Cancels the worker and then blocks the calling thread until it ends. Any exception from
     * join, including an interrupt, is ignored. The loading flag is not reset here.
     */
    private void stopLoading() {
        if (this.loadThread == null) {
            return;
        }
        this.loadThread.cancel();
        try {
            this.loadThread.join();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Puts the plain refresh icon back once loading is false.
     */
    private void showLoadingIcon() {
        if (!this.loading) {
            this.refreshButton.setIcon(REFRESH_ICON);
        }
    }

    private HyperlinkLabel createLink(String string) {
        return this.createLink(string, null);
    }

    private HyperlinkLabel createLink(String string, HyperlinkListener listener) {
        // STRINGS[25] and STRINGS[24] are the default resize and repaint property names. A width
        // of 0 means no fixed width.
        return this.createLink(string, 0, listener, STRINGS[25], STRINGS[24]);
    }

    public HyperlinkLabel createLink
        (String string, int width, HyperlinkListener listener, String resizePropertyName, String repaintPropertyName) {
        HyperlinkLabel label = new HyperlinkLabel(listener, resizePropertyName, repaintPropertyName);
        this.styleText(label, string, width);
        return label;
    }

    /**
     * A null text falls back to the action's display name. createRecentEntry always passes text,
     * so the fallback applies only to other callers.
     */
    public ViewletEntry createViewletLink(RecentFileAction action, String string) {
        if (string == null) {
            string = action.getDisplayName();
        }
        ViewletEntry link = new ViewletEntry(action, STRINGS[25], STRINGS[24]);
        this.styleText(link, string, 0);
        return link;
    }

    /**
     * Same fallback as createViewletLink, then the full overload is called with width 0 and the
     * default property names.
     */
    public ViewletEntry createEntry(BaseAction action, String string) {
        if (string == null) {
            string = action.getDisplayName();
        }
        return this.createEntry(action, string, 0, STRINGS[25], STRINGS[24]);
    }

    public ViewletEntry createEntry
        (BaseAction action, String string, int width, String resizePropertyName, String repaintPropertyName) {
        ViewletEntry label = new ViewletEntry
            (action, resizePropertyName, repaintPropertyName);
        this.styleText(label, string, width);
        return label;
    }

    /**
     * Every link and entry passes through here, so all of them share the base font and are
     * transparent, read-only, non-focusable and without margins.
     */
    private void styleText(HtmlPane label, String string, int width) {
        label.setFont(this.baseFont);
        label.setOpaque(false);
        label.setEditable(false);
        label.setText(string);
        label.setFocusable(false);
        label.setMargin(new Insets(0, 0, 0, 0));
        // With a fixed width, the pane is first sized width × 1000 so its text can wrap at that
        // width. Its preferred height is then measured and fixed. For width 300, if the text wraps
        // to 48 pixels, the pane ends up 300 × 48.
        if (width != 0) {
            label.setSize(width, 1000);
            label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
            label.setSize(label.getPreferredSize());
        }
    }

    /**
     * A call that arrives while loading is true is dropped. Otherwise the button is shown, the
     * status card is blanked and brought to the front, and then both a LoadThread and a
     * RefreshThread are started with this page.
     */
    private void loadViewlets() {
        if (!this.loading) {
            this.refreshButton.setVisible(true);
            this.statusPanel.showBlankCard();
            this.cardLayout.show(this.cardPanel, StartPage.STATUS_CARD);
            this.startLoading();
            new RefreshThread(this).start();
        }
    }

    /**
     * The steps run in this order: refresh button visibility, stopLoading, then the case.
     * stopLoading joins the load thread, so this call waits for it to finish.
     */
    private void showViewletStats(List< QViewletStatInfo > all, Exception error) {
        boolean oldGuard = StartPage.guard;
        boolean loggedIn = RecentFileList.getInstance().hasOpenProject();
        // The refresh button stays visible only when a project is open and the load succeeded.
        this.refreshButton.setVisible(loggedIn && error == null);
        this.stopLoading();

        // With no open project, the upper status card is shown, and with guard clear the method
        // returns here.
        if (!loggedIn) {
            this.statusPanel.showUpperCard();
            if (!oldGuard) {
                return;
            }
        }

        if (error != null) {
            // Any error shows ERROR_TEXT, except a ViewletException whose key equals STRINGS[13],
            // which shows NOT_LOGGED_IN_TEXT. The error's localized message becomes the title
            // either way.
            String message = ERROR_TEXT;
            if (error instanceof ViewletException) {
                if (((ViewletException) error).getKey().equals(STRINGS[13])) {
                    message = NOT_LOGGED_IN_TEXT;
                }
            }

            String title = error.getLocalizedMessage();
            this.statusPanel.setTitleText(title);
            this.statusPanel.setDetailText(message);
            this.statusPanel.showLowerCard();
            if (!oldGuard) {
                return;
            }
        }

        // A null or empty list with no error leaves the status card as it was, still blank from
        // loadViewlets. Only a non-empty list rebuilds the rows.
        if (all != null && all.size() > 0) {
            this.viewletListPanel.removeAll();
            GridBagConstraints gc = new GridBagConstraints();
            for (QViewletStatInfo hist : all) {
                gc.gridy++;
                gc.weightx = 0.0;
                gc.fill = GridBagConstraints.HORIZONTAL;
                gc.anchor = GridBagConstraints.NORTHWEST;
                gc.insets = new Insets(3, 0, 0, 0);
                this.viewletListPanel.add(this.createViewletRow(hist), gc);
                if (oldGuard) {
                    break;
                }
            }

            if (!oldGuard) {
                gc.gridx++;
                gc.weightx = 1.0;
                gc.weighty = 1.0;
                gc.fill = GridBagConstraints.BOTH;
                this.viewletListPanel.add(Box.createGlue(), gc);

                // The list card is brought forward only after all rows exist. newsSplit then drops
                // its divider position and lays out to the new preferred sizes.
                this.cardLayout.show(this.cardPanel, VIEWLET_CARD);
                this.newsSplit.resetToPreferredSizes();
            }
            // ScrollToTopTask is queued with invokeLater rather than run now, so it runs after the
            // events already queued on the Swing event thread.
            SwingUtilities.invokeLater(new ScrollToTopTask(this));
        }
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        // Both opening and saving a document move its file to the top of the recent panel. Any
        // other event type is ignored.
        if (event.getAction() == EventType.OPENED) {
            this.updateRecent(event.getDocument().getFile());
            if (!StartPage.guard) return;
        }
        if (event.getAction() == EventType.SAVED) {
            this.updateRecent(event.getDocument().getFile());
        }
    }

    /**
     * The page is registered with the preference store in the constructor, but preference changes
     * do not alter it.
     */
    @Override
    public void onChange(PreferenceEvent event) {
        // no action
    }

    /**
     * All four divider positions are written, although the constructor restores only the root,
     * news and links ones.
     */
    public void saveDividers() {
        PreferenceStore.getInstance().setInt(SPLIT_PREF_NEWS, this.newsSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(SPLIT_PREF_BUILDER, this.tutorialsSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(SPLIT_PREF_LINKS, this.linksSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(SPLIT_PREF_ROOT, this.mainSplit.getDividerLocation());
    }

    /**
     * Every task event asks for a reload, and loadViewlets drops it while a load is already
     * running.
     */
    @Override
    public void onTaskEvent(ChangeEvent2 event) {
        this.loadViewlets();
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        boolean oldGuard = StartPage.guard;
        // Only ACTIVATED events are handled. The link description is the tag that selects the
        // case.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final String tag = event.getDescription();
            // The STRINGS[22] tag dismisses the session entry, but only when that entry is
            // available in the application frame.
            if (tag.equals(STRINGS[22])) {
                final OptionItem item = RecentFileList.getInstance().getSessionEntry();
                if (item.isAvailableIn(Application.getInstance().getFrame())) {
                    RecentFileList.getInstance().dismissItem(item);
                }
                if (!oldGuard) {
                    return;
                }
            }
            // With guard clear, each of the three matched tags returns after its own work, so only
            // unmatched tags reach HyperlinkHandler.
            if (tag.equals(STRINGS[20])) {
                // reload viewlet stats
                this.loadViewlets();
                if (!oldGuard) {
                    return;
                }
            }
            if (tag.equals(STRINGS[21])) {
                // reload news view
                newsView.load(this.newsUrl);
                if (!oldGuard) {
                    return;
                }
            }
            // Every other link is passed to the shared HyperlinkHandler.
            HyperlinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    /**
     * The activation rows are replaced while the page may already be showing. Validity is
     * therefore reset on both the panel and the page before repainting, so the new rows are laid
     * out.
     */
    @Override
    public void onChange(ActivationEvent event) {
        this.refreshActivationPanel();
        this.activationPanel.invalidate();
        this.activationPanel.revalidate();
        this.invalidate();
        this.revalidate();
        this.repaint();
    }

    // access to the page's state for the helper classes of this package

    static JPanel accessActionsPanel(StartPage page) {
        // The access methods below are package-level bridges. Helper classes that hold a StartPage
        // read its private state and call its private methods only through them.
        return page.actionsPanel;
    }

    static JPanel accessTutorialsPanel(StartPage page) {
        return page.tutorialsPanel;
    }

    static JPanel accessLinksPanel(StartPage page) {
        return page.linksPanel;
    }

    static Mode accessMode(StartPage page) {
        return page.mode;
    }

    static void accessLoadViewlets(StartPage page) {
        page.loadViewlets();
    }

    static JPanel accessViewletListPanel(StartPage page) {
        return page.viewletListPanel;
    }

    static JScrollPane accessViewletScroll(StartPage page) {
        return page.viewletScroll;
    }

    static Font accessTitleFont(StartPage page) {
        return page.titleFont;
    }

    static Font accessBaseFont(StartPage page) {
        return page.baseFont;
    }

    static void accessShowViewletStats(StartPage page, List list, Exception error) {
        page.showViewletStats(list, error);
    }

    /**
     * Returns its own argument, so a helper can set the flag and use the value in one expression.
     * This is the only way outside startLoading to change the loading flag.
     */
    static boolean accessSetLoading(StartPage page, boolean loading) {
        page.loading = loading;
        return loading;
    }

    static void accessShowLoadingIcon(StartPage page) {
        page.showLoadingIcon();
    }

    static IconButton accessRefreshButton(StartPage page) {
        return page.refreshButton;
    }

    static String getDefaultErrorText() {
        return DEFAULT_ERROR;
    }

    static HyperlinkLabel accessCreateLink(StartPage page, String string, HyperlinkListener listener) {
        return page.createLink(string, listener);
    }

    static Icon getViewletIcon() {
        return VIEWLET_ICON;
    }

    static HyperlinkLabel accessCreateLink(StartPage page, String string) {
        return page.createLink(string);
    }

    static String getErrorText() {
        return ERROR_TEXT;
    }

    static Icon getNewsIcon() {
        return NEWS_ICON;
    }

    // decodes the XOR-masked string constants
    private static char[] unmaskChars(String string) {
        // Copies the string into a new char array. Only a one-character string has that character
        // XORed with 0x77 first, and longer or empty strings are returned as plain copies.
        char[] original = string.toCharArray();
        if (original.length == 1) original[0] ^= 0x77;
        return original;
    }

    private static String unmaskString(final char[] original) {
        // Each character is XORed in place with a five-step cycle chosen by its index modulo 5,
        // the cycle being 'g', 'G', '>', '2' and 'w'. Index 7, for example, gives 7 % 5 = 2 and
        // uses '>'. Applying the same cycle twice gives back the input.
        int length = original.length;
        for (int numeral = 0; numeral < length; numeral++) {
            int mask;
            switch (numeral % 5) {
                case 0:
                    mask = 'g';
                    break;
                case 1:
                    mask = 'G';
                    break;
                case 2:
                    mask = '>';
                    break;
                case 3:
                    mask = '2';
                    break;
                default:
                    mask = 'w';
                    break;
            }
            original[numeral] ^= mask;
        }
        // The result is interned, so equal results share one String instance. The passed array is
        // left modified, because the XOR works on it directly.
        return new String(original).intern();
    }

}
