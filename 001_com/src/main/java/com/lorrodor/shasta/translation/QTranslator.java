/*
 * Builds and runs a Swing window for editing translation entries. A list of entries sits on the
 * left, the read-only original text and an editable translation sit on the right, and navigation
 * buttons and a status bar with per-status counts and character totals sit below. Selecting an
 * entry first writes any edited text back into the previous entry and marks the window dirty, then
 * refreshes the text areas, the enabled state of every action and the counts. Editor state is held
 * in package-visible fields, and every action and listener object receives this frame in its
 * constructor. The language menu is filled from a locale list file under the root directory, which
 * is written with default lines when absent.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Main frame holding all editor state; main creates one instance, and window closing is routed
 * through WindowClosingHandler instead of the default close.
 */
public final class QTranslator
extends JFrame
{
	/**
	 * Assigned at the end of the static initializer; it logs each changed translation and problems
	 * with the locale file.
	 */
	static Logger log;

	private static final String sharedText;

    /**
     * Single-selection list; its selection listener receives this frame, and selectTranslation
     * switches the displayed entry.
     */
    JList entryList;

    /**
     * Shows the caption for the selected entry's status 2, 1 or 0; it is cleared when nothing is
     * selected.
     */
    JLabel typeLabel;
    JTextArea sourceArea;
    JLabel translationLabel;
    /**
     * The only editable text component; saveCurrentTranslation compares its text with the selected
     * entry's stored translation.
     */
    JTextArea translationArea;

    /**
     * Count labels, then original-text length labels, for all entries and for statuses 2, 1 and 0,
     * all filled by updateCounts.
     */
    private JLabel totalCountLabel;
    private JLabel typeTwoCountLabel;
    private JLabel typeOneCountLabel;
    private JLabel typeZeroCountLabel;
    private JLabel totalLengthLabel;
    private JLabel typeTwoLengthLabel;
    private JLabel typeOneLengthLabel;
    private JLabel typeZeroLengthLabel;

    /**
     * Each action receives this frame; enableCommands calls updateState on all twelve after any
     * change so menus and buttons stay in step.
     */
    private SaveAction saveAction = new SaveAction(this);
    private SaveAndExitAction saveAsAction = new SaveAndExitAction(this);
    private FindAction reloadAction = new FindAction(this);
    FirstItemAction firstAction = new FirstItemAction(this);
    private PreviousItemAction previousAction = new PreviousItemAction(this);
    private NextItemAction nextAction = new NextItemAction(this);
    private LastItemAction lastAction = new LastItemAction(this);
    private ShowAllAction findAction = new ShowAllAction(this);
    private FilterTranslatedAction copyAction = new FilterTranslatedAction(this);
    private FilterStatusOneAction pasteAction = new FilterStatusOneAction(this);
    private FilterUntranslatedAction clearAction = new FilterUntranslatedAction(this);
    private ExitAction exitAction = new ExitAction(this);

    /**
     * Set in the constructor to a fixed file name under QSystemUtilities.getRootDir().
     */
    File translationsFile;
    String currentName;
    Locale currentLocale;
    /**
     * Null until entries are loaded; updateCounts treats null as zero entries.
     */
    Vector<TranslationEntry> entries;

    /**
     * Both flags start false in the constructor before the first enableCommands call; dirty
     * becomes true only in saveCurrentTranslation when stored text actually changes.
     */
    boolean dirty;
    boolean loaded;

    /**
     * Entry whose text is shown; while null, saveCurrentTranslation does nothing and the text
     * areas stay empty.
     */
    private TranslationEntry selectedEntry;

    /**
     * Static counter read into a local at the start of several methods; only createButtonPanel
     * increments it, when BaseAction.toggled is set, and a non-zero value makes those methods stop
     * early or blank fields.
     */
    public static int passCount;

    /**
     * Texts for captions, resource names, file lines and log messages, indexed by number; all 58
     * slots are filled in the static initializer before any constructor runs.
     */
    private static final String[] strings;

    /**
     * Each text passes through mask and then unmask; the logger is created last, and its name goes
     * through the same two steps.
     */
    static
    {
    	sharedText = unmask(mask(""));
    	strings = new String[58];
    	strings[0] = unmask(mask(""));
    	strings[1] = unmask(mask(""));
    	strings[2] = unmask(mask(""));
    	strings[3] = unmask(mask(""));
    	strings[4] = unmask(mask(""));
    	strings[5] = unmask(mask(""));
    	strings[6] = unmask(mask(""));
    	strings[7] = unmask(mask(""));
    	strings[8] = unmask(mask(""));
    	strings[9] = unmask(mask(""));
    	strings[10] = unmask(mask(""));
    	strings[11] = unmask(mask(""));
    	strings[12] = unmask(mask(""));
    	strings[13] = unmask(mask(""));
    	strings[14] = unmask(mask(""));
    	strings[15] = unmask(mask(""));
    	strings[16] = unmask(mask(""));
    	strings[17] = unmask(mask(""));
    	strings[18] = unmask(mask(""));
    	strings[19] = unmask(mask(""));
    	strings[20] = unmask(mask(""));
    	strings[21] = unmask(mask(""));
    	strings[22] = unmask(mask(""));
    	strings[23] = unmask(mask(""));
    	strings[24] = unmask(mask(""));
    	strings[25] = unmask(mask(""));
    	strings[26] = unmask(mask(""));
    	strings[27] = unmask(mask(""));
    	strings[28] = unmask(mask(""));
    	strings[29] = unmask(mask(""));
    	strings[30] = unmask(mask(""));
    	strings[31] = unmask(mask(""));
    	strings[32] = unmask(mask(""));
    	strings[33] = unmask(mask(""));
    	strings[34] = unmask(mask(""));
    	strings[35] = unmask(mask(""));
    	strings[36] = unmask(mask(""));
    	strings[37] = unmask(mask(""));
    	strings[38] = unmask(mask(""));
    	strings[39] = unmask(mask(""));
    	strings[40] = unmask(mask(""));
    	strings[41] = unmask(mask(""));
    	strings[42] = unmask(mask(""));
    	strings[43] = unmask(mask(""));
    	strings[44] = unmask(mask(""));
    	strings[45] = unmask(mask(""));
    	strings[46] = unmask(mask(""));
    	strings[47] = unmask(mask(""));
    	strings[48] = unmask(mask(""));
    	strings[49] = unmask(mask(""));
    	strings[50] = unmask(mask(""));
    	strings[51] = unmask(mask(""));
    	strings[52] = unmask(mask(""));
    	strings[53] = unmask(mask(""));
    	strings[54] = unmask(mask(""));
    	strings[55] = unmask(mask(""));
    	strings[56] = unmask(mask(""));
    	strings[57] = unmask(mask(""));
    	log = LoggerFactory.getLogger(unmask(mask("")));
    }

    /**
     * Sets the system look and feel before any component is built, then sets up the application,
     * the resource path and the error reporter, and finally shows a 640x480 window centred on
     * screen.
     */
    public static void main(String[] args)
    throws Exception
    {
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	new BaseApplication(strings[27]);

    	// The resource path must be set before the constructor runs, because the constructor and
    	// its panels load icons through QResourceManager.
    	QResourceManager.getInstance().setResourcePath(strings[28]);
    	ErrorReporter.getInstance();

    	QTranslator trans = new QTranslator();

    	trans.setSize(new Dimension(640,480));
    	// center reads the current bounds, so the size has to be set first or the window would be
    	// centred as if it were zero-sized.
    	trans.center();
    	trans.invalidate();
    	trans.setVisible(true);
    }

    public QTranslator()
    throws Exception
    {
    	super(strings[34]);

    	setJMenuBar(createMenuBar());

    	getContentPane().add(createContentPanel());
    	getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);

    	this.dirty = false;
    	this.loaded = false;
    	// Runs after the flags are reset, so each action's updateState sees an unloaded, unchanged
    	// editor.
    	enableCommands();

    	this.translationsFile = new File(QSystemUtilities.getRootDir(), strings[32]);

        // Closing the window does nothing by itself; the handler gets this frame and reaches the
        // exit action through _access$000.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowClosingHandler(this));

        List<Image> images = new LinkedList<Image>();
        QResourceManager res = QResourceManager.getInstance();
        if (res.getImage(strings[31]) != null) images.add(res.getImage(strings[31]).getImage());
        if (res.getImage(strings[30]) != null) images.add(res.getImage(strings[30]).getImage());
        if (res.getImage(strings[29]) != null) images.add(res.getImage(strings[29]).getImage());
        // Only the image named by strings[30] becomes the window icon, and only when the resource
        // manager finds it.
        if (res.getImage(strings[30]) != null) setIconImage(res.getImage(strings[30]).getImage());
    }

    /**
     * Places the frame so its centre matches the screen centre; for example, a 640x480 frame on a
     * 1920x1080 screen goes to (960-320, 540-240) = (640, 300). A frame larger than the screen
     * gets a negative coordinate.
     */
    public void center()
    {
    	Rectangle bounds = this.getBounds();
    	Point center = new Point(bounds.x,bounds.y);
    	Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

    	center.x = (size.width / 2) - (bounds.width / 2);
    	center.y = (size.height / 2) - (bounds.height / 2);

    	this.setLocation(center);
    }

    /**
     * Returns whether the caller may go on. With no unsaved change it returns true at once. When
     * dirty it asks with a Yes/No/Cancel dialog: Yes runs the save action and returns true while
     * passCount is 0, No returns true and Cancel returns false. Closing the dialog yields neither
     * Yes nor Cancel, so it also returns true.
     */
    protected boolean checkUpdate()
    {
    	int btn;

    	if (this.dirty)
    	{
    		btn = JOptionPane.showConfirmDialog(null,
    				                            strings[56]);
    		if (btn == JOptionPane.YES_OPTION)
    		{
    			// The save action is invoked directly with a null event, so its actionPerformed
    			// must not depend on the event.
    			this.saveAction.actionPerformed(null);

    			if (QTranslator.passCount == 0)
    			{
    				return true;
    			}
    		}

    		if (btn == JOptionPane.CANCEL_OPTION)
    		{
    			return false;
    		}
    	}

    	return true;
    }

    /**
     * Builds three UpdatingMenus. The first holds save, the language submenu and the save-and-exit
     * item. The second holds only the find action. The third holds the four filters, the four
     * navigation items and exit, with separators between the groups.
     */
    protected JMenuBar createMenuBar()
    {

    	JMenuBar menu = new JMenuBar();


    	JMenu fileMenu = new UpdatingMenu(strings[24]);
    	fileMenu.add(new JMenuItem(this.saveAction));

    	// A fresh ButtonGroup makes the language items mutually exclusive, so only one locale is
    	// marked at a time.
    	ButtonGroup group = new ButtonGroup();
    	fileMenu.add(createLanguageMenu("", strings[23], group));
    	fileMenu.add(new JSeparator());
    	fileMenu.add(new JMenuItem(this.saveAsAction));
    	menu.add(fileMenu);

    	JMenu actionMenu = new UpdatingMenu(strings[26]);
    	actionMenu.add(new JMenuItem(this.reloadAction));
    	menu.add(actionMenu);

    	JMenu editMenu = new UpdatingMenu(strings[25]);
    	editMenu.add(new JMenuItem(this.copyAction));
    	editMenu.add(new JMenuItem(this.pasteAction));
    	editMenu.add(new JMenuItem(this.clearAction));
    	editMenu.add(new JMenuItem(this.findAction));
    	editMenu.add(new JSeparator());

    	editMenu.add(new JMenuItem(this.firstAction));
    	editMenu.add(new JMenuItem(this.previousAction));
    	editMenu.add(new JMenuItem(this.nextAction));
    	editMenu.add(new JMenuItem(this.lastAction));
    	editMenu.add(new JSeparator());
    	editMenu.add(new JMenuItem(this.exitAction));
    	menu.add(editMenu);

    	return menu;
    }

    /**
     * Titles the submenu strings[57] followed by lang and adds one LanguageAction item per locale,
     * in the order loadLocales returns. Each item joins the group before it is added to the menu.
     * With a non-zero passCount the loop stops after the first item joins the group, before it
     * reaches the menu.
     */
    protected JMenu createLanguageMenu(String lang, String eol, ButtonGroup group)
    {
    	Locale locale;
    	LanguageAction item;
    	JMenuItem jmi;

    	int pass = QTranslator.passCount;

    	JMenu countryMenu = new UpdatingMenu(strings[57] + lang);

    	for (Iterator<Locale> i = loadLocales().iterator(); i.hasNext();)
    	{
    		locale = i.next();
    		item = new LanguageAction(this, eol, locale);
    		jmi = item.createMenuItem();
    		group.add(jmi);
    		if (pass != 0)
    		{
    			break;
    		}
    		countryMenu.add(jmi);
    		if (pass != 0)
    		{
    			break;
    		}
    	}

    	return countryMenu;
    }

    /**
     * Builds the source panel (captions plus the read-only original), the translation panel and
     * the list panel. It nests them in two split panes: the list on the left, and source over
     * translation on the right. Both splits give half of any extra space to each side, and the
     * horizontal divider starts 200 pixels from the left.
     */
    protected JComponent createContentPanel()
    {
    	int pass = QTranslator.passCount;

    	JPanel sourcePanel = new JPanel(new GridBagLayout());

    	GridBagConstraints gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.insets = new Insets(3,3,3,3);
    	gc.anchor = GridBagConstraints.WEST;
    	sourcePanel.add(new JLabel(strings[53]), gc);

    	gc.gridx++;
    	// The type caption sits 20 pixels right of the first label, and the value label follows
    	// with only a 1-pixel gap so caption and value read as one unit.
    	gc.insets.left = 20;
    	sourcePanel.add(new JLabel(strings[52]), gc);

    	gc.gridx++;
    	gc.insets.left = 1;
    	this.typeLabel = new JLabel();
    	sourcePanel.add(this.typeLabel, gc);

    	gc.gridx++;
    	// Glue in the fourth column takes all spare width, keeping the labels packed to the left;
    	// the text area in the next row spans all four columns.
    	gc.weightx = 1;
    	gc.fill = GridBagConstraints.HORIZONTAL;
    	sourcePanel.add(Box.createGlue(), gc);

    	gc.gridx = 0;
    	gc.gridy = 1;
    	gc.weightx = 1;
    	gc.weighty = 1;
    	gc.gridwidth = 4;
    	gc.fill = GridBagConstraints.BOTH;
    	gc.insets = new Insets(0,3,3,3);
    	this.sourceArea = new JTextArea(10,10);
    	this.sourceArea.setLineWrap(true);
    	this.sourceArea.setWrapStyleWord(true);
    	// Read-only, because this area shows the entry's original text, which is never written
    	// back.
    	this.sourceArea.setEditable(false);
    	sourcePanel.add(new JScrollPane(this.sourceArea), gc);

    	JPanel transPanel = new JPanel(new GridBagLayout());
    	gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.insets = new Insets(3,3,3,3);
    	gc.anchor = GridBagConstraints.WEST;
    	this.translationLabel = new JLabel(strings[55]);
    	transPanel.add(this.translationLabel, gc);

    	gc.gridy++;
    	gc.weightx = 1;
    	gc.weighty = 1;
    	gc.fill = GridBagConstraints.BOTH;
    	gc.insets.top = 0;
    	this.translationArea = new JTextArea(10,10);
    	this.translationArea.setWrapStyleWord(true);
    	this.translationArea.setLineWrap(true);
    	transPanel.add(new JScrollPane(this.translationArea), gc);

    	JPanel listPanel = new JPanel(new GridBagLayout());
    	gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.anchor = GridBagConstraints.WEST;
    	gc.insets = new Insets(3,3,3,3);
    	listPanel.add(new JLabel(strings[54]), gc);

    	gc.gridy++;
    	gc.weightx = 1;
    	gc.weighty = 1;
    	gc.fill = GridBagConstraints.BOTH;
    	gc.insets.top = 0;
    	this.entryList = new JList();
    	// Single selection keeps exactly one entry as the target of saveCurrentTranslation when
    	// the selection moves.
    	this.entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	this.entryList.setCellRenderer(new TranslationCellRenderer());
    	this.entryList.addListSelectionListener(new TranslationSelectionListener(this));
    	listPanel.add(new JScrollPane(this.entryList), gc);

    	JSplitPane rightSplit = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, sourcePanel, transPanel);
    	rightSplit.setResizeWeight(0.5);
    	rightSplit.setMinimumSize(new Dimension(30,30));
    	rightSplit.setBorder(new EmptyBorder(0,0,0,0));

    	JSplitPane globalSplit = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, rightSplit);
    	globalSplit.setResizeWeight(0.5);
    	globalSplit.setDividerLocation(200);
    	globalSplit.setMinimumSize(new Dimension(30,30));
    	globalSplit.setBorder(new EmptyBorder(0,0,0,0));

    	JPanel panel = new JPanel(new GridBagLayout());
    	gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.weightx = 1;
    	gc.weighty = 1;
    	gc.fill = GridBagConstraints.BOTH;
    	gc.insets = new Insets(5,5,5,5);
    	panel.add(globalSplit, gc);

    	// Flips the shared BaseAction.toggled flag when passCount is non-zero; the constructor
    	// calls this before createButtonPanel, which reads that flag.
    	if (pass != 0)
    	{
    		BaseAction.toggled = !BaseAction.toggled;
    	}
    	return panel;
    }

    /**
     * Stacks the button row, a horizontal separator and the status bar. Each row's minimum size is
     * pinned to its preferred size so GridBagLayout does not squeeze it when the window is small.
     */
    protected JComponent createBottomPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        JComponent temp = createButtonPanel();
        temp.setMinimumSize(temp.getPreferredSize());
        panel.add(temp, gc);

        gc.gridy++;
        panel.add(new JSeparator(SwingConstants.HORIZONTAL), gc);

        gc.gridy++;
        temp = createStatusPanel();
        temp.setMinimumSize(temp.getPreferredSize());
        panel.add(temp, gc);

        return panel;
    }

    /**
     * Puts the first, previous, next, last and exit buttons in one row with equal horizontal
     * weight, so they share the width evenly. Each button gets a normal icon and a separate icon
     * shown while its action is disabled.
     */
    protected JComponent createButtonPanel()
    {
    	int pass = QTranslator.passCount;

    	JPanel panel = new JPanel(new GridBagLayout());

    	GridBagConstraints gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.insets = new Insets(3,3,3,3);
    	gc.anchor = GridBagConstraints.WEST;

    	JButton firstButton = new JButton(this.firstAction);
    	firstButton.setHorizontalAlignment(JLabel.CENTER);
    	firstButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    	firstButton.setIcon(QResourceManager.getInstance().getImage(strings[36]));
    	firstButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[39]));

    	JButton prevButton = new JButton(this.previousAction);
    	prevButton.setHorizontalAlignment(JLabel.CENTER);
    	prevButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    	prevButton.setIcon(QResourceManager.getInstance().getImage(strings[45]));
    	prevButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[41]));

    	JButton nextButton = new JButton(this.nextAction);
    	nextButton.setHorizontalAlignment(JLabel.CENTER);
    	// Next and last put their text left of the icon, while first, previous and exit put it on
    	// the right.
    	nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
    	nextButton.setIcon(QResourceManager.getInstance().getImage(strings[40]));
    	nextButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[42]));

    	JButton lastButton = new JButton(this.lastAction);
    	lastButton.setHorizontalAlignment(JLabel.CENTER);
    	lastButton.setHorizontalTextPosition(SwingConstants.LEFT);
    	lastButton.setIcon(QResourceManager.getInstance().getImage(strings[43]));
    	lastButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[44]));

    	JButton exitButton = new JButton(this.exitAction);
    	exitButton.setHorizontalAlignment(JLabel.CENTER);
    	exitButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    	exitButton.setIcon(QResourceManager.getInstance().getImage(strings[38]));
    	exitButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[37]));

    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.weightx = 1;
    	gc.fill = GridBagConstraints.HORIZONTAL;
    	panel.add(firstButton, gc);

    	++gc.gridx;
    	panel.add(prevButton, gc);

    	++gc.gridx;
    	panel.add(nextButton, gc);

    	++gc.gridx;
    	panel.add(lastButton, gc);

    	++gc.gridx;
    	panel.add(exitButton, gc);

    	// Increments passCount when BaseAction.toggled is set; because createContentPanel may flip
    	// that flag earlier in the constructor, the order of the two calls decides the value seen
    	// later.
    	if (BaseAction.toggled)
    	{
    		pass++;
    		QTranslator.passCount = pass;
    	}
    	return panel;
    }

    /**
     * Lays out four status items in one row, for all entries and for statuses 2, 1 and 0; only the
     * last has no trailing separator. The labels start empty until updateCounts fills them.
     */
    protected JComponent createStatusPanel()
    {
    	JPanel panel = new JPanel(new GridBagLayout());

    	GridBagConstraints gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.insets = new Insets(3,3,3,3);
    	gc.weightx = 1;
    	gc.fill = GridBagConstraints.HORIZONTAL;
    	gc.anchor = GridBagConstraints.WEST;

    	this.totalCountLabel = new JLabel("");
    	this.typeTwoCountLabel = new JLabel("");
    	this.typeOneCountLabel = new JLabel("");
    	this.typeZeroCountLabel = new JLabel("");

    	this.totalLengthLabel = new JLabel("");
    	this.typeTwoLengthLabel = new JLabel("");
    	this.typeOneLengthLabel = new JLabel("");
    	this.typeZeroLengthLabel = new JLabel("");

    	panel.add(createStatusItem(strings[47],
                                   this.totalCountLabel,
                                   this.totalLengthLabel, true), gc);
    	gc.gridx++;
    	panel.add(createStatusItem(strings[49],
                                this.typeTwoCountLabel,
                                this.typeTwoLengthLabel, true), gc);
    	gc.gridx++;
    	panel.add(createStatusItem(strings[48],
                                this.typeOneCountLabel,
                                this.typeOneLengthLabel, true), gc);
    	gc.gridx++;
    	panel.add(createStatusItem(strings[46],
                                this.typeZeroCountLabel,
                                this.typeZeroLengthLabel, false), gc);
    	return panel;
    }

    /**
     * Lays out the caption, the count label, a spacer label and the length label, then glue that
     * takes the spare width, and finally an optional vertical separator at the right edge.
     */
    protected JComponent createStatusItem(String label, JLabel count, JLabel length, boolean separator)
    {
    	JPanel panel = new JPanel(new GridBagLayout());

    	GridBagConstraints gc = new GridBagConstraints();
    	gc.gridx = 0;
    	gc.gridy = 0;
    	gc.insets = new Insets(3,3,3,3);
    	gc.anchor = GridBagConstraints.WEST;
    	panel.add(new JLabel(label + ""), gc);

    	gc.gridx++;
    	panel.add(count);

    	gc.gridx++;
    	panel.add(new JLabel(""), gc);

    	gc.gridx++;
    	panel.add(length, gc);

    	gc.gridx++;
    	gc.weightx = 1;
    	gc.weighty = 0;
    	gc.fill = GridBagConstraints.HORIZONTAL;
    	panel.add(Box.createGlue(), gc);

    	if (separator)
    	{
    		// The separator stretches to the full row height through weighty 1 with vertical fill,
    		// and it comes after the glue so it marks the boundary with the next item.
    		gc.gridx++;
    		gc.weightx = 0;
    		gc.weighty = 1;
        	gc.fill = GridBagConstraints.VERTICAL;
    		panel.add(new JSeparator(SwingConstants.VERTICAL), gc);
    	}

    	return panel;
    }

    /**
     * Copies the translation area into the selected entry only when the text differs from the
     * stored translation, logs the key and new text, and sets dirty. For example, a stored "Hallo"
     * with "Hallo" in the area changes nothing, while "Hallo!" updates the entry and sets dirty.
     */
    protected void saveCurrentTranslation()
    {
    	if (this.selectedEntry == null)
    	{
    		return;
    	}

    	if (!this.translationArea.getText().equals(this.selectedEntry.getTranslation()))
    	{
    		QTranslator.log.info(strings[51] + this.selectedEntry.getKey() +
    				             strings[50] + this.translationArea.getText());
    		this.selectedEntry.setTranslation(this.translationArea.getText());
    		this.dirty = true;
    	}
    }

    /**
     * The exit action, run when the window is closed (translation.WindowClosingHandler).
     */
    static ExitAction _access$000(QTranslator translator)
    {
    	return translator.exitAction;
    }

    /**
     * Saves the edit of the previously selected entry before switching, so moving through the list
     * keeps typed text. It then shows the new entry's status caption, original and translation, or
     * clears all three for null, and finally refreshes action states and counts.
     */
    protected void selectTranslation(TranslationEntry entry)
    {
    	int pass = QTranslator.passCount;

    	saveCurrentTranslation();
    	this.selectedEntry = entry;

    	if (entry != null)
    	{
    		// A do/while(false) block lets each status check leave with break once a caption is
    		// set. A status other than 0, 1 or 2 leaves the previous entry's caption in place.
    		do
    		{
    			if (entry.getStatus() == 2)
    			{
    				this.typeLabel.setText(strings[49]);
    				if (pass == 0)
    				{
    					break;
    				}
    			}

    			if (entry.getStatus() == 1)
    			{
    				this.typeLabel.setText(strings[48]);
    				if (pass == 0)
    				{
    					break;
    				}
    			}

            	if (entry.getStatus() == 0)
            	{
            		this.typeLabel.setText(strings[46]);
            	}
            } while (false);

            this.sourceArea.setText(entry.getOriginal());
            this.translationArea.setText(entry.getTranslation());
            // With a non-zero passCount the three fields are blanked right after being filled.
            if (pass != 0)
            {
            	this.typeLabel.setText("");

            	this.sourceArea.setText("");

            	this.translationArea.setText("");

            }
    	}
    	else
    	{
        	this.typeLabel.setText("");
        	this.sourceArea.setText("");
        	this.translationArea.setText("");
    	}

    	// Runs after selectedEntry changes, so every action's updateState sees the new selection.
    	enableCommands();
    	updateCounts();
    }

    /**
     * Counts entries and sums their original-text lengths overall and for statuses 2, 1 and 0;
     * other statuses count only toward the total. For example, statuses 2, 0, 0 with lengths 5, 3,
     * 4 give a total of 3/12, status two 1/5, status one 0/0 and status zero 2/7. Null entries set
     * all eight labels to 0.
     */
    protected void updateCounts()
    {
    	int pass = QTranslator.passCount;

    	int total = 0;
    	int twoCount = 0;
    	int oneCount = 0;
    	int zeroCount = 0;

    	int totalLength = 0;
    	int twoLength = 0;
    	int oneLength = 0;
    	int zeroLength = 0;

    	if (this.entries != null)
    	{
    		int length;
    		TranslationEntry entry;

    		for (int i = 0; i < this.entries.size(); ++i)
    		{
    			entry = this.entries.get(i);
    			// Each entry must have a non-null original text, since its length is taken
    			// directly.
    			length = entry.getOriginal().length();

    			++total;
    			totalLength += length;

                // With a non-zero passCount the method returns after the first entry and leaves
                // all labels unchanged.
                if (pass != 0)
                {
                	return;
                }

    			if (entry.getStatus() == 2)
    			{
    				++twoCount;
    				twoLength += length;
    				if (pass == 0)
    				{
    					continue;
    				}
    			}

    			if (entry.getStatus() == 1)
    			{
    				++oneCount;
    				oneLength += length;
    				if (pass == 0)
    				{
    					continue;
    				}
    			}

    			if (entry.getStatus() == 0)
    			{
    				++zeroCount;
    				zeroLength += length;
    			}
            }
    	}

    	this.totalCountLabel.setText(Integer.toString(total));
    	this.typeTwoCountLabel.setText(Integer.toString(twoCount));
    	this.typeOneCountLabel.setText(Integer.toString(oneCount));
    	this.typeZeroCountLabel.setText(Integer.toString(zeroCount));

    	this.totalLengthLabel.setText(Integer.toString(totalLength));
    	this.typeTwoLengthLabel.setText(Integer.toString(twoLength));
    	this.typeOneLengthLabel.setText(Integer.toString(oneLength));
    	this.typeZeroLengthLabel.setText(Integer.toString(zeroLength));
    }

    /**
     * Call this after any change to the selection, the flags or the entries so that menu items and
     * buttons match the editor state.
     */
    protected void enableCommands()
    {
    	this.saveAction.updateState();
    	this.saveAsAction.updateState();
    	this.reloadAction.updateState();

    	this.firstAction.updateState();
    	this.previousAction.updateState();
    	this.nextAction.updateState();
    	this.lastAction.updateState();

    	this.findAction.updateState();

    	this.copyAction.updateState();
    	this.pasteAction.updateState();
    	this.clearAction.updateState();

    	this.exitAction.updateState();
    }

    /**
     * Reads one locale per line from a file under the root directory, first writing twenty default
     * lines if the file is missing. Blank lines and lines that QSystemUtilities.parseLocale turns
     * into null are skipped; the rest keep file order, duplicates included. If opening or reading
     * fails, it logs the file and appends Locale.ENGLISH to whatever was read so far.
     */
    private LinkedList<Locale> loadLocales()
    {
    	int pass = QTranslator.passCount;

    	LinkedList<Locale> result = new LinkedList<Locale>();

    	File localeFile = new File(QSystemUtilities.getRootDir(),strings[0]);

    	if (!localeFile.exists())
    	{
    		PrintWriter pw = null;
    		try
    		{
    			pw = new PrintWriter(new FileWriter(localeFile));
    			pw.println(strings[2]);
    			pw.println(strings[3]);
    			pw.println(strings[15]);
    			pw.println(strings[22]);
    			pw.println(strings[5]);
    			pw.println(strings[7]);
    			pw.println(strings[12]);
    			pw.println(strings[1]);
    			pw.println(strings[8]);
    			pw.println(strings[6]);
    			pw.println(strings[4]);
    			pw.println(strings[10]);
    			pw.println(strings[18]);
    			pw.println(strings[16]);
    			pw.println(strings[14]);
    			pw.println(strings[17]);
    			pw.println(strings[9]);
    			pw.println(strings[13]);
    			pw.println(strings[19]);
    			pw.println(strings[11]);
    		}
    		catch (Exception ex)
    		{
    			QTranslator.log.error(QTranslator.strings[20] + localeFile,ex);
    		}
    		finally
    		{
    			// The writer is closed in finally so a failed write still releases the file;
    			// reading goes ahead even after a write error.
    			StreamUtils.closeQuietly(pw);
    		}
    	}

    	Locale temp;
    	BufferedReader reader = null;

    	try
    	{
    		reader = new BufferedReader(new FileReader(localeFile));
    		String line = reader.readLine();

    		while (line != null)
    		{
    			// Trimming stops surrounding spaces from reaching parseLocale, and a line of only
    			// spaces becomes empty and is skipped.
    			line = line.trim();

    			if (pass != 0)
                {
                	return result;
                }

    			if (!StringUtils2.isEmpty(line))
    			{
    				temp = QSystemUtilities.parseLocale(line);
    				if (temp != null)
    				{
    					result.add(temp);
    				}
    			}

    			line = reader.readLine();
    		}
    	}
    	catch (Exception ex)
    	{
    		QTranslator.log.error(QTranslator.strings[21] + localeFile);
    		// Adding English after a read error leaves the language menu with at least one item.
    		result.add(Locale.ENGLISH);
    	}
    	finally
    	{
    		StreamUtils.closeQuietly(reader);
    	}

    	return result;
    }

    /**
     * Returns the characters of s as a new array. Only a one-character string has its single
     * character XORed with 0x38; longer strings pass through unchanged.
     */
    private static char[] mask(String s)
    {
    	char[] result = s.toCharArray();

    	if (result.length == 1)
    	{
    		result[0] = (char) (result[0] ^ 0x38);
    	}

    	return result;
    }

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, cycling through 32,
	 * 87, 99, 17 and 56; for example, index 7 gives 7 % 5 = 2 and key 99. The given array is
	 * modified, and the result is interned so equal texts share one String instance.
	 */
	private static String unmask(char[] data)
	{
		for (int i = 0, max = data.length; i < max; ++i)
		{
			char c = data[i];

			switch (i % 5)
			{
				case 0:
				{
					data[i] = (char) (c ^ 32);
					break;
				}
				case 1:
				{
					data[i] = (char) (c ^ 87);
					break;
				}
				case 2:
				{
					data[i] = (char) (c ^ 99);
					break;
				}
				case 3:
				{
					data[i] = (char) (c ^ 17);
					break;
				}
				default:
				{
					data[i] = (char) (c ^ 56);
				}
			}
		}
		return new String(data).intern();
	}

}
