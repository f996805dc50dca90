/*
 * Builds a Swing window for editing translations: a list of entries on one side, the selected
 * entry's read-only source text and an editable translation area on the other, and navigation
 * buttons with a status bar of counts and text lengths below. Selecting an entry goes through
 * selectTranslation, which first copies the translation area back into the previous entry through
 * saveCurrentTranslation. That step sets the modified flag, which checkUpdate later reads to offer
 * saving. The twelve action objects are each built with this frame and are refreshed together by
 * enableCommands. All captions, messages and resource names come from a table decoded when the
 * class loads.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * QTranslator is a tool for managing text translations.
 */
public class QTranslator extends JFrame
{
    /**
     * Assigned at the end of the static initializer, after the text table, and used by
     * saveCurrentTranslation and loadLocales to log edits and file errors.
     */
    private static Logger logger;
    private static final String SPARE_TEXT;
    /**
     * Table of 59 decoded texts, indexed by number throughout the class for window and menu
     * titles, labels, layout positions, image names, messages and the default language lines.
     */
    private static final String[] strings;

    /**
     * Single-selection list drawn by a TranslationCellRenderer and watched by a SelectionHandler
     * that is built with this frame.
     */
    private JList translationList;
    private JLabel typeLabel;
    /**
     * Shows the selected entry's English text without allowing edits; translationArea is the
     * editable counterpart whose text is copied into the entry's comment.
     */
    private JTextArea sourceArea;
    private JLabel translationLabel;
    private JTextArea translationArea;
    /**
     * Count and length labels filled by updateCounts, giving entry counts and total English text
     * lengths overall and for status 2, 1 and 0. They are created in createStatusPanel, so
     * updateCounts cannot run before the bottom panel exists.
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
     * Field initializers run after the JFrame super constructor but before the rest of the
     * constructor body, so every action is built while the frame's components do not yet exist.
     */
    private SaveTranslationsAction saveAction = new SaveTranslationsAction(this);
    private SaveAndExitAction exitAction = new SaveAndExitAction(this);
    private FindAction helpAction = new FindAction(this);
    private FirstItemAction previousUntranslatedAction = new FirstItemAction(this);
    private PreviousItemAction previousAction = new PreviousItemAction(this);
    private NextItemAction nextAction = new NextItemAction(this);
    private LastItemAction nextUntranslatedAction = new LastItemAction(this);
    private ShowAllAction findAction = new ShowAllAction(this);
    private ShowFuzzyAction findNextAction = new ShowFuzzyAction(this);
    private ShowTranslatedAction replaceAction = new ShowTranslatedAction(this);
    private ShowUntranslatedAction replaceAllAction = new ShowUntranslatedAction(this);
    private ApplyEditAction copySourceAction = new ApplyEditAction(this);

    private File configFile;
    private String filePath;
    private Locale currentLocale;

    /**
     * Holds TranslationEntry objects, since updateCounts casts each element to that type; while it
     * is null, updateCounts reports zero for everything.
     */
    private Vector entries;
    /**
     * Set by saveCurrentTranslation when the translation text differs from the stored one, and
     * read by checkUpdate to decide whether to ask about saving.
     */
    private boolean modified;
    private boolean updating;
    /**
     * Entry whose texts fill the two areas; saveCurrentTranslation writes the translation area
     * into it before it is replaced.
     */
    private TranslationEntry currentEntry;

    // Encoded text table, decoded once when the class is loaded.
    static
    {
        SPARE_TEXT = decode(toKeyedChars(""));
        // Every slot must be filled here because main and the constructor both index into strings,
        // and this block runs before either of them.
        String[] table = new String[59];
        table[0] = decode(toKeyedChars(""));
        table[1] = decode(toKeyedChars(""));
        table[2] = decode(toKeyedChars(""));
        table[3] = decode(toKeyedChars(""));
        table[4] = decode(toKeyedChars(""));
        table[5] = decode(toKeyedChars(""));
        table[6] = decode(toKeyedChars(""));
        table[7] = decode(toKeyedChars(""));
        table[8] = decode(toKeyedChars(""));
        table[9] = decode(toKeyedChars(""));
        table[10] = decode(toKeyedChars(""));
        table[11] = decode(toKeyedChars(""));
        table[12] = decode(toKeyedChars(""));
        table[13] = decode(toKeyedChars(""));
        table[14] = decode(toKeyedChars(""));
        table[15] = decode(toKeyedChars(""));
        table[16] = decode(toKeyedChars(""));
        table[17] = decode(toKeyedChars(""));
        table[18] = decode(toKeyedChars(""));
        table[19] = decode(toKeyedChars(""));
        table[20] = decode(toKeyedChars(""));
        table[21] = decode(toKeyedChars(""));
        table[22] = decode(toKeyedChars(""));
        table[23] = decode(toKeyedChars(""));
        table[24] = decode(toKeyedChars(""));
        table[25] = decode(toKeyedChars(""));
        table[26] = decode(toKeyedChars(""));
        table[27] = decode(toKeyedChars(""));
        table[28] = decode(toKeyedChars(""));
        table[29] = decode(toKeyedChars(""));
        table[30] = decode(toKeyedChars(""));
        table[31] = decode(toKeyedChars(""));
        table[32] = decode(toKeyedChars(""));
        table[33] = decode(toKeyedChars(""));
        table[34] = decode(toKeyedChars(""));
        table[35] = decode(toKeyedChars(""));
        table[36] = decode(toKeyedChars(""));
        table[37] = decode(toKeyedChars(""));
        table[38] = decode(toKeyedChars(""));
        table[39] = decode(toKeyedChars(""));
        table[40] = decode(toKeyedChars(""));
        table[41] = decode(toKeyedChars(""));
        table[42] = decode(toKeyedChars(""));
        table[43] = decode(toKeyedChars(""));
        table[44] = decode(toKeyedChars(""));
        table[45] = decode(toKeyedChars(""));
        table[46] = decode(toKeyedChars(""));
        table[47] = decode(toKeyedChars(""));
        table[48] = decode(toKeyedChars(""));
        table[49] = decode(toKeyedChars(""));
        table[50] = decode(toKeyedChars(""));
        table[51] = decode(toKeyedChars(""));
        table[52] = decode(toKeyedChars(""));
        table[53] = decode(toKeyedChars(""));
        table[54] = decode(toKeyedChars(""));
        table[55] = decode(toKeyedChars(""));
        table[56] = decode(toKeyedChars(""));
        table[57] = decode(toKeyedChars(""));
        table[58] = decode(toKeyedChars(""));
        strings = table;
        // The logger is assigned only after the table is complete, so nothing earlier in this
        // block can log.
        logger = AppLogs.getLogger(decode(toKeyedChars("")));
    }

    /**
     * Calls the AppConfig constructor and ExceptionReporter.getInstance only for their effects,
     * discarding their results, and then builds, sizes, centers and shows the frame.
     */
    public static void main(String[] args) throws Exception
    {
        // Set before any component exists, so every component built later takes on the system look
        // and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        new AppConfig(strings[4]);
        // The resource path must be set before the constructor runs, because the constructor loads
        // the window icons and the button images through QResourceManager.
        QResourceManager.getInstance().setResourcePath(strings[5]);
        ExceptionReporter.getInstance();
        QTranslator translator = new QTranslator();
        // The size is set before center because center computes the position from the current
        // bounds; a zero-sized frame would put its corner at the middle of the screen.
        translator.setSize(new java.awt.Dimension(640,480));
        translator.center();
        translator.invalidate();
        translator.setVisible(true);
    }

    /**
     * Builds the menu bar, adds the content panel and the bottom panel to the content pane with
     * strings[44] and strings[42] as layout constraints, sets the initial command states, and
     * installs close handling and the window icons.
     */
    public QTranslator() throws Exception
    {
        super(strings[39]);
        setJMenuBar(createMenuBar());
        getContentPane().add(createContentPanel(), strings[44]);
        getContentPane().add(createBottomPanel(), strings[42]);
        modified = false;
        updating = false;
        // Called only after the menu and both panels are built, so every action field and every
        // component already exists when the actions are refreshed.
        enableCommands();
        configFile = new File(QSystemUtilities.getRootDir(), strings[40]);
        // closing is handled by the window listener
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ExitWindowListener(this));
        // Three icon images are offered; Window.setIconImages lets the platform choose whichever
        // size fits each place it draws an icon.
        LinkedList icons = new LinkedList();
        QResourceManager resourceManager = QResourceManager.getInstance();
        icons.add(resourceManager.getImage(strings[38]).getImage());
        icons.add(resourceManager.getImage(strings[43]).getImage());
        icons.add(resourceManager.getImage(strings[41]).getImage());
        setIconImages(icons);
    }

    /**
     * Centers the window on the screen.
     */
    public void center()
    {
		Rectangle r1 = getBounds();
		Point p = new Point(r1.x, r1.y);
		java.awt.Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame's half size is subtracted from the screen's half size. Example: a 640x480
		// frame on a 1920x1080 screen gets x = 960 - 320 = 640 and y = 540 - 240 = 300.
		p.x = d2.width / 2 - r1.width / 2;
		p.y = d2.height / 2 - r1.height / 2;
		setLocation(p);
    }

    /**
     * Checks the modified flag and takes action if necessary.  If any changes
     * exist, the user is prompted to save them, discard them, or cancel the
     * operation.
     *
     * @return false if the user cancels the dialog, true otherwise.
     */
    protected boolean checkUpdate()
    {
        if (modified)
        {
            // The default confirm dialog offers yes, no and cancel; YES_OPTION has the same value
            // as OK_OPTION, so a yes answer saves through the save action, which receives a null
            // event.
            int choice = JOptionPane.showConfirmDialog(null, strings[13]);

            if (choice == JOptionPane.OK_OPTION)
            {
                saveAction.actionPerformed(null);
                return true;
            }

            // Only cancel returns false; a no answer falls through to true, so the caller goes on
            // and the changes are not saved.
            if (choice == JOptionPane.CANCEL_OPTION)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates the menu bar for the window.  By default, this method creates
     * and configures three menus.
     *
     * @return the menu bar.
     */
    protected JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new RefreshingMenu(strings[45]);
        fileMenu.add(new JMenuItem(saveAction));
        ButtonGroup languageGroup = new ButtonGroup();
        // No suffix is passed for the title. All items share languageGroup, so choosing one
        // language deselects the previous one.
        fileMenu.add(createLanguageMenu("", strings[46], languageGroup));
        fileMenu.add(new JSeparator());
        fileMenu.add(new JMenuItem(exitAction));
        menuBar.add(fileMenu);
        // Menus appear on the bar in the order they are added here: file, then help, then
        // translate.
        JMenu helpMenu = new RefreshingMenu(strings[48]);
        helpMenu.add(new JMenuItem(helpAction));
        menuBar.add(helpMenu);
        JMenu translateMenu = new RefreshingMenu(strings[47]);
        translateMenu.add(new JMenuItem(findNextAction));
        translateMenu.add(new JMenuItem(replaceAction));
        translateMenu.add(new JMenuItem(replaceAllAction));
        translateMenu.add(new JMenuItem(findAction));
        translateMenu.add(new JSeparator());
        translateMenu.add(new JMenuItem(previousUntranslatedAction));
        translateMenu.add(new JMenuItem(previousAction));
        translateMenu.add(new JMenuItem(nextAction));
        translateMenu.add(new JMenuItem(nextUntranslatedAction));
        translateMenu.add(new JSeparator());
        translateMenu.add(new JMenuItem(copySourceAction));
        menuBar.add(translateMenu);
        return menuBar;
    }

    /**
     * Creates a menu for changing the language.
     *
     * @param barName the text appended to the menu title.
     * @param baseName the name passed to each language action.
     * @param group the button group causes only one item to be selected.
     * @return the menu just created.
     */
    protected JMenu createLanguageMenu(String barName, String baseName, ButtonGroup group)
    {
        // Locales are read again each time this menu is built, and each one becomes one
        // LanguageAction whose menu item joins the group; an empty locale list gives an empty
        // menu.
        JMenu menu = new RefreshingMenu(strings[6] + barName);
        Iterator iter = loadLocales().iterator();

        while (iter.hasNext())
        {
            Locale locale = (Locale)iter.next();
            JMenuItem item = new LanguageAction(this, baseName, locale).createMenuItem();
            group.add(item);
            menu.add(item);
        }

        return menu;
    }

    /**
     * Creates the components for the window's content pane.
     *
     * @return the content pane.
     */
    protected JComponent createContentPanel()
    {
        JPanel detailPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Row 0 of the detail panel holds two labels, the status label typeLabel and a glue cell
        // that takes the spare width, keeping the labels at the left.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.anchor = GridBagConstraints.WEST;
        detailPanel.add(new JLabel(strings[3]), constraints);
        constraints.gridx++;
        // Reusing and changing one constraints object works because GridBagLayout stores a clone,
        // insets included, on each add. The first label keeps a left inset of 3, the second gets
        // 20, and typeLabel gets 1 so it sits close to its caption.
        constraints.insets.left = 20;
        detailPanel.add(new JLabel(strings[1]), constraints);
        constraints.gridx++;
        constraints.insets.left = 1;
        typeLabel = new JLabel();
        detailPanel.add(typeLabel, constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailPanel.add(Box.createGlue(), constraints);
        // Row 1 spans the four columns of row 0, and its vertical weight gives the source text all
        // the extra height.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 3, 3, 3);
        sourceArea = new JTextArea(10, 10);
        sourceArea.setLineWrap(true);
        sourceArea.setWrapStyleWord(true);
        // Only translationArea takes edits, and it is the area saveCurrentTranslation reads.
        sourceArea.setEditable(false);
        detailPanel.add(new JScrollPane(sourceArea), constraints);
        JPanel translationPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.gridx = 0;
        constraints2.gridy = 0;
        constraints2.insets = new Insets(3, 3, 3, 3);
        constraints2.anchor = GridBagConstraints.WEST;
        translationLabel = new JLabel(strings[2]);
        translationPanel.add(translationLabel, constraints2);
        constraints2.gridy ++;
        constraints2.weightx = 1.0;
        constraints2.weighty = 1;
        constraints2.fill = GridBagConstraints.BOTH;
        // Changing the top inset after the label was added affects only the text area below it,
        // because the label already received its own copy of the constraints.
        constraints2.insets.top = 0;
        translationArea = new JTextArea(10, 10);
        translationArea.setWrapStyleWord(true);
        translationArea.setLineWrap(true);
        translationPanel.add(new JScrollPane(translationArea), constraints2);
        JPanel listPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints3 = new GridBagConstraints();
        constraints3.gridx = 0;
        constraints3.gridy = 0;
        constraints3.anchor = GridBagConstraints.WEST;
        constraints3.insets = new Insets(3, 3, 3, 3);
        listPanel.add(new JLabel(strings[0]), constraints3);
        constraints3.gridy++;
        constraints3.weightx = 1.0;
        constraints3.weighty = 1.0;
        constraints3.fill = GridBagConstraints.BOTH;
        constraints3.insets.top = 0;
        translationList = new JList();
        // Single selection matches the single currentEntry field, so exactly one entry at most is
        // being edited.
        translationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        translationList.setCellRenderer(new TranslationCellRenderer(null));
        translationList.addListSelectionListener(new SelectionHandler(this));
        listPanel.add(new JScrollPane(translationList), constraints3);
        // The vertical split stacks the source details above the translation panel, and the
        // horizontal split then places the list beside that pair.
        SplitContainer split2 = new SplitContainer(JSplitPane.VERTICAL_SPLIT, detailPanel, translationPanel);
        // A resize weight of 0.5 shares extra space equally between the two sides when the window
        // grows.
        split2.setResizeWeight(0.5);
        split2.setMinimumSize(new Dimension(30, 30));
        split2.setBorder(new EmptyBorder(0, 0, 0, 0));
        SplitContainer mainSplit = new SplitContainer(JSplitPane.HORIZONTAL_SPLIT, listPanel, split2);
        mainSplit.setResizeWeight(0.5);
        // The list starts 200 pixels wide; after that the user's divider moves and the 0.5 resize
        // weight decide the split.
        mainSplit.setDividerLocation(200);
        mainSplit.setMinimumSize(new Dimension(30, 30));
        mainSplit.setBorder(new EmptyBorder(0, 0, 0, 0));
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints4 = new GridBagConstraints();
        constraints4.gridx = 0;
        constraints4.gridy = 0;
        constraints4.weightx = 1.0;
        constraints4.weighty = 1.0;
        constraints4.fill = GridBagConstraints.BOTH;
        constraints4.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(mainSplit, constraints4);
        return mainPanel;
    }

    /**
     * Creates the bottom panel holding the button panel and the status panel.
     *
     * @return the panel just created.
     */
    protected JComponent createBottomPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JComponent filterPanel = createButtonPanel();
        // Pinning the minimum size to the preferred size keeps GridBagLayout from falling back to
        // minimum sizes and squeezing the buttons when the window is narrower than its preferred
        // width.
        filterPanel.setMinimumSize(filterPanel.getPreferredSize());
        panel.add(filterPanel, constraints);
        constraints.gridy ++;
        // The horizontal separator divides the button row from the status row underneath.
        panel.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);
        constraints.gridy ++;
        JComponent statusPanel = createStatusPanel();
        statusPanel.setMinimumSize(statusPanel.getPreferredSize());
        panel.add(statusPanel, constraints);
        return panel;
    }

    /**
     * Creates the panel of navigation and edit buttons.
     *
     * @return the panel just created.
     */
    protected JComponent createButtonPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.anchor = GridBagConstraints.WEST;
        JButton previousUntranslatedButton = new JButton(previousUntranslatedAction);
        previousUntranslatedButton.setHorizontalAlignment(SwingConstants.CENTER);
        // Backward buttons put their text to the right of the icon, and forward buttons, set
        // below, put it to the left.
        previousUntranslatedButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Each button gets both an enabled and a disabled image, so Swing shows a matching image
        // when the button's action is disabled.
        previousUntranslatedButton.setIcon(QResourceManager.getInstance().getImage(strings[53]));
        previousUntranslatedButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[54]));
        JButton previousButton = new JButton(previousAction);
        previousButton.setHorizontalAlignment(SwingConstants.CENTER);
        previousButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        previousButton.setIcon(QResourceManager.getInstance().getImage(strings[50]));
        previousButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[52]));
        JButton nextButton = new JButton(nextAction);
        nextButton.setHorizontalAlignment(SwingConstants.CENTER);
        nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextButton.setIcon(QResourceManager.getInstance().getImage(strings[49]));
        nextButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[58]));
        JButton nextUntranslatedButton = new JButton(nextUntranslatedAction);
        nextUntranslatedButton.setHorizontalAlignment(SwingConstants.CENTER);
        nextUntranslatedButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextUntranslatedButton.setIcon(QResourceManager.getInstance().getImage(strings[56]));
        nextUntranslatedButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[57]));
        JButton copySourceButton = new JButton(copySourceAction);
        copySourceButton.setHorizontalAlignment(SwingConstants.CENTER);
        copySourceButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        copySourceButton.setIcon(QResourceManager.getInstance().getImage(strings[55]));
        copySourceButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[51]));
        constraints.gridx = 0;
        constraints.gridy = 0;
        // A weight of 1 on every cell splits extra width equally among the five buttons, and
        // horizontal fill stretches each button across its cell.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(previousUntranslatedButton, constraints);
        constraints.gridx ++;
        panel.add(previousButton, constraints);
        constraints.gridx ++;
        panel.add(nextButton, constraints);
        constraints.gridx ++;
        panel.add(nextUntranslatedButton, constraints);
        constraints.gridx ++;
        panel.add(copySourceButton, constraints);
        return panel;
    }

    /**
     * Creates the panel showing the entry counts and text lengths, in total
     * and for each translation status.
     *
     * @return the status panel
     */
    protected JComponent createStatusPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // The labels start empty and receive their numbers from updateCounts; they exist only once
        // this method has run.
        totalCountLabel = new JLabel("");
        typeTwoCountLabel = new JLabel("");
        typeOneCountLabel = new JLabel("");
        typeZeroCountLabel = new JLabel("");
        totalLengthLabel = new JLabel("");
        typeTwoLengthLabel = new JLabel("");
        typeOneLengthLabel = new JLabel("");
        typeZeroLengthLabel = new JLabel("");
        // The items come in the order total, status 2, status 1, status 0. strings[10], [8] and
        // [9] are the same captions selectTranslation shows in typeLabel for those statuses.
        panel.add(createStatusItem(strings[7], totalCountLabel, totalLengthLabel, true), constraints);
        constraints.gridx ++;
        panel.add(createStatusItem(strings[10], typeTwoCountLabel, typeTwoLengthLabel, true), constraints);
        constraints.gridx ++;
        panel.add(createStatusItem(strings[8], typeOneCountLabel, typeOneLengthLabel, true), constraints);
        constraints.gridx ++;
        // The last item gets no separator, so no rule follows the final column.
        panel.add(createStatusItem(strings[9], typeZeroCountLabel, typeZeroLengthLabel, false), constraints);
        return panel;
    }

    /**
     * Creates the panel used to display one status item.
     *
     * @param title the display title of the item
     * @param countLabel the label showing the count
     * @param lengthLabel the label showing the text length
     * @param hasSeparator determine whether to add the vertical separator
     * @return the component for displaying the given status item
     */
    protected JComponent createStatusItem(String title, JLabel countLabel, JLabel lengthLabel, boolean hasSeparator)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(title + ""), constraints);
        constraints.gridx ++;
        panel.add(countLabel);
        constraints.gridx ++;
        panel.add(new JLabel(""), constraints);
        constraints.gridx ++;
        panel.add(lengthLabel, constraints);
        constraints.gridx ++;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Glue with weight 1 takes the spare width, keeping the texts packed at the left and
        // pushing any separator to the right edge.
        panel.add(Box.createGlue(), constraints);
        if (hasSeparator)
        {
            constraints.gridx ++;
            constraints.weightx = 0.0;
            // The separator fills vertically with weighty 1 so it spans the full height of the
            // item.
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.VERTICAL;
            panel.add(new JSeparator(JSeparator.VERTICAL), constraints);
        }
        return panel;
    }

    /**
     * Saves the current information for the selected translation.
     */
    protected void saveCurrentTranslation()
    {
        // Only a real change is written back, so reselecting an entry without editing it does not
        // mark the data modified. A null stored comment never equals the area text, so it always
        // counts as a change.
        if (currentEntry != null && !translationArea.getText().equals(currentEntry.getComment()))
        {
            // The change is logged with the entry key and the new text before it is stored in the
            // entry.
            logger.info(strings[12] + currentEntry.getKey() + strings[11] + translationArea.getText());
            currentEntry.setComment(translationArea.getText());
            modified = true;
        }
    }

    /**
     * Sets the current translation to the one that is passed.
     *
     * @param entry the entry to select
     */
    protected void selectTranslation(TranslationEntry entry)
    {
        // Saving has to happen before currentEntry is replaced; otherwise the edits in
        // translationArea would be lost when the area is refilled from the new entry.
        saveCurrentTranslation();
        currentEntry = entry;

        if (entry != null)
        {
            // Status 2, 1 and 0 each select their own caption, matching the captions in the status
            // panel.
            if (entry.getStatus() == 2)
            {
                typeLabel.setText(strings[10]);
            }

            if (entry.getStatus() == 1)
            {
                typeLabel.setText(strings[8]);
            }

            if (entry.getStatus() == 0)
            {
                typeLabel.setText(strings[9]);
            }

            sourceArea.setText(entry.getEnglishText());
            // The translation area shows the entry's comment, the same field
            // saveCurrentTranslation writes to.
            translationArea.setText(entry.getComment());
        }
        else
        {
            // With no entry, all three fields are cleared, and the next save is skipped because
            // currentEntry is null.
            typeLabel.setText("");
            sourceArea.setText("");
            translationArea.setText("");
        }

        // Commands are refreshed once currentEntry has changed, and the counts are recomputed from
        // every entry.
        enableCommands();
        updateCounts();
    }

    /**
     * Updates the count of various types of translations.
     */
    protected void updateCounts()
    {
        TranslationEntry entry;
        int length;
        int count = 0;
        int countComplete = 0;
        int countFuzzy = 0;
        int countNone = 0;
        int lengthTotal = 0;
        int lengthComplete = 0;
        int lengthFuzzy = 0;
        int lengthNone = 0;

        // A full recount runs on every call; when entries is null every counter stays at zero, so
        // the labels show 0.
        if (entries != null)
        {
            for (int i = 0; i < entries.size(); i ++)
            {
                entry = (TranslationEntry)entries.get(i);
                // Lengths count characters of the English source text, not of the translation.
                // Example: one status-2 entry of length 5 and one status-0 entry of length 3 give
                // a total of 2 entries and 8 characters, status 2 with 1 and 5, status 0 with 1
                // and 3, and status 1 with zeros.
                length = entry.getEnglishText().length();
                count ++;
                lengthTotal += length;

                // The three status checks are separate ifs, so an entry whose status is none of 0,
                // 1 or 2 adds only to the totals.
                if (entry.getStatus() == 2)
                {
                    countComplete ++;
                    lengthComplete += length;
                }

                if (entry.getStatus() == 1)
                {
                    countFuzzy ++;
                    lengthFuzzy += length;
                }

                if (entry.getStatus() == 0)
                {
                    countNone ++;
                    lengthNone += length;
                }
            }
        }

        totalCountLabel.setText(Integer.toString(count));
        typeTwoCountLabel.setText(Integer.toString(countComplete));
        typeOneCountLabel.setText(Integer.toString(countFuzzy));
        typeZeroCountLabel.setText(Integer.toString(countNone));
        totalLengthLabel.setText(Integer.toString(lengthTotal));
        typeTwoLengthLabel.setText(Integer.toString(lengthComplete));
        typeOneLengthLabel.setText(Integer.toString(lengthFuzzy));
        typeZeroLengthLabel.setText(Integer.toString(lengthNone));
    }

    /**
     * Enables and disables commands as necessary.
     */
    protected void enableCommands()
    {
        // All twelve action fields are refreshed here, so a new action field needs its own line or
        // it is never refreshed with the others.
        saveAction.updateEnabled();
        exitAction.updateEnabled();
        helpAction.updateEnabled();
        previousUntranslatedAction.updateEnabled();
        previousAction.updateEnabled();
        nextAction.updateEnabled();
        nextUntranslatedAction.updateEnabled();
        findAction.updateEnabled();
        findNextAction.updateEnabled();
        replaceAction.updateEnabled();
        replaceAllAction.updateEnabled();
        copySourceAction.updateEnabled();
    }

    /**
     * Reads a list of languages from the languages file in the root directory,
     * writing a default file first if none exists.
     *
     * @return a list, possibly empty
     */
    private LinkedList loadLocales()
    {
        LinkedList result = new LinkedList();
        BufferedReader reader = null;
        String line;
        Locale locale;
        // The file is named by strings[34] and sits in the root directory that QSystemUtilities
        // reports.
        File file = new File(QSystemUtilities.getRootDir(), strings[34]);

        // A missing file is first written with 21 default lines, one per println below, and then
        // read like any other, so later runs read whatever the file holds by then.
        if (!file.exists())
        {
            PrintWriter out = null;
            try
            {
                out = new PrintWriter(new FileWriter(file));
                out.println(strings[31]);
                out.println(strings[19]);
                out.println(strings[36]);
                out.println(strings[16]);
                out.println(strings[21]);
                out.println(strings[25]);
                out.println(strings[29]);
                out.println(strings[35]);
                out.println(strings[20]);
                out.println(strings[37]);
                out.println(strings[15]);
                out.println(strings[18]);
                out.println(strings[28]);
                out.println(strings[24]);
                out.println(strings[30]);
                out.println(strings[17]);
                out.println(strings[23]);
                out.println(strings[33]);
                out.println(strings[26]);
                out.println(strings[14]);
                out.println(strings[27]);
            }
            catch (Exception e)
            {
                // A write failure is only logged; if the file still does not exist, opening the
                // reader below fails too, and English is added.
                logger.error(strings[32] + file, e);
            }
            finally
            {
                IoUtils.closeQuietly(out);
            }
        }

        try
        {
            reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();

            while (line != null)
            {
                // Lines are trimmed, blank lines are skipped, and lines that parseLocale turns
                // into null are dropped.
                line = line.trim();

                if (!StringUtils2.isEmptyOrNull(line))
                {
                    locale = QSystemUtilities.parseLocale(line);

                    if (locale != null)
                    {
                        result.add(locale);
                    }
                }

                line = reader.readLine();
            }
        }
        catch (Exception e)
        {
            // Any read failure keeps the locales collected so far and adds English, so the menu
            // has at least one item after an error. A successful read of an empty file still gives
            // an empty list.
            logger.error(strings[22] + file);
            result.add(Locale.ENGLISH);
        }
        finally
        {
            IoUtils.closeQuietly(reader);
        }

        return result;
    }

    /**
     * Turns text into a char array for decode. Only one-character input is changed first: its char
     * is XORed with 0x79, and because decode then XORs index 0 with 116 (0x74), the net key for
     * such a char is 0x79 ^ 0x74 = 0x0D. Longer input passes through unchanged.
     */
    private static char[] toKeyedChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5, cycling through 116, 109, 26, 106
     * and 121; for example, index 7 gives 7 % 5 = 2 and key 26. The array is changed in place, and
     * applying the same keys twice restores the input, since XOR undoes itself.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance, so equal decoded texts share one
        // object.
        return new String(chars).intern();
    }
}
