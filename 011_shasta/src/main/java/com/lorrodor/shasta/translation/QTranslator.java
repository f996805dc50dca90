/*
 * Builds and runs a Swing window for translating localization entries: an entry list on the left,
 * the read-only source text and an editable translation on the right, navigation and clear buttons
 * below, and per-state counts in a status bar. main sets up the look and feel, the application,
 * the resource bundles and the exception handler before it builds the frame. The constructor
 * creates every action first, because the menu, the buttons and enableCommands all use them.
 * Selecting an entry goes through selectTranslation, which first writes any edited text back into
 * the previous entry and marks the data modified, then refreshes the labels, action states and
 * counts. The static flowCounter, read at the start of several build and update methods, works
 * with BaseAction.flowToggle to choose which branches those methods take.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ActionBase;
import com.lorrodor.shasta.util.LoggingSetup;
import com.lorrodor.shasta.util.Platform;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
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
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Translator for localization files.
 */

public class QTranslator extends JFrame {

    /*
    * Gui Components
    */

    // List of localization entries
    private JList translationList;

    // Status of the current entry
    private JLabel stateLabel;

    // Source text area
    private JTextArea sourceArea;

    // Translation fields
    private JLabel translationLabel;
    /**
     * The only editable text component; saveCurrentTranslation reads its text back into the
     * current entry.
     */
    private JTextArea translationArea;

    // Status fields
    private JLabel totalCountLabel;
    /**
     * Count and length label pairs, one pair per state plus the totals, created by
     * createStatusPanel and filled by updateCounts.
     */
    private JLabel approvedCountLabel;
    private JLabel pendingCountLabel;
    private JLabel emptyCountLabel;
    private JLabel totalLengthLabel;
    private JLabel approvedLengthLabel;
    private JLabel pendingLengthLabel;
    private JLabel emptyLengthLabel;

    /*
    * Actions
    */
    // <file>
    private SaveAction saveAction;
    private ExitAction exitAction;

    // <help>
    private AboutAction aboutAction;

    // <edit>
    private FirstEntryAction firstEntryAction;
    /**
     * Navigation, clipboard, import/export and clear actions; each is shared by its menu item and,
     * for navigation and clear, by its button too.
     */
    private PreviousEntryAction previousEntryAction;
    private NextEntryAction nextEntryAction;
    private LastEntryAction lastEntryAction;
    private PasteAction pasteAction;
    private ImportAction importAction;
    private ExportAction exportAction;
    private CopyAction copyAction;
    private ClearAction clearAction;

    // Data file
    private File dataFile;

    // Locales
    private LinkedList locales;

    // Current file name
    private String currentFileName;

    // Current locale
    private Locale currentLocale;

    // List of localization entries
    private Vector entries;

    // Indicates if the entries have been modified
    private boolean modified;

    private boolean loaded;

    // Current entry that is being translated
    private TranslationEntry currentEntry;

    // Shared flow counter checked by the UI methods
    public static int flowCounter;

    private static final String INFO;

    /**
     * Filled once in the static initializer and indexed by fixed positions for titles, captions,
     * messages, icon keys, locale codes and layout constraints.
     */
    private static String[] strings;

    // Logger
    private static Logger logger;

	/**
	 * Cycled by index in fromXorChars, so character i is combined with keys[i % 5]; nothing else
	 * reads this table.
	 */
	private final static int[] keys = new int[] {53,14,42,113,40};

    static {
        // Runs once when the class loads, before main, so the 37-slot strings table and the logger
        // are ready before the frame is built. Each text passes through toXorChars and then
        // fromXorChars. Every index used elsewhere must stay below 37.
        String[] values = new String[37];
        INFO = fromXorChars(toXorChars(""));
        values[0] = fromXorChars(toXorChars(""));
        values[1] = fromXorChars(toXorChars(""));
        values[2] = fromXorChars(toXorChars(""));
        values[3] = fromXorChars(toXorChars(""));
        values[4] = fromXorChars(toXorChars(""));
        values[5] = fromXorChars(toXorChars(""));
        values[6] = fromXorChars(toXorChars(""));
        values[7] = fromXorChars(toXorChars(""));
        values[8] = fromXorChars(toXorChars(""));
        values[9] = fromXorChars(toXorChars(""));
        values[10] = fromXorChars(toXorChars(""));
        values[11] = fromXorChars(toXorChars(""));
        values[12] = fromXorChars(toXorChars(""));
        values[13] = fromXorChars(toXorChars(""));
        values[14] = fromXorChars(toXorChars(""));
        values[15] = fromXorChars(toXorChars(""));
        values[16] = fromXorChars(toXorChars(""));
        values[17] = fromXorChars(toXorChars(""));
        values[18] = fromXorChars(toXorChars(""));
        values[19] = fromXorChars(toXorChars(""));
        values[20] = fromXorChars(toXorChars(""));
        values[21] = fromXorChars(toXorChars(""));
        values[22] = fromXorChars(toXorChars(""));
        values[23] = fromXorChars(toXorChars(""));
        values[24] = fromXorChars(toXorChars(""));
        values[25] = fromXorChars(toXorChars(""));
        values[26] = fromXorChars(toXorChars(""));
        values[27] = fromXorChars(toXorChars(""));
        values[28] = fromXorChars(toXorChars(""));
        values[29] = fromXorChars(toXorChars(""));
        values[30] = fromXorChars(toXorChars(""));
        values[31] = fromXorChars(toXorChars(""));
        values[32] = fromXorChars(toXorChars(""));
        values[33] = fromXorChars(toXorChars(""));
        values[34] = fromXorChars(toXorChars(""));
        values[35] = fromXorChars(toXorChars(""));
        values[36] = fromXorChars(toXorChars(""));
        strings = values;
    	// The logger name goes through the same two helpers; saveCurrentTranslation uses this
    	// logger to record each change.
    	logger = LoggingSetup.getLogger(fromXorChars(toXorChars("")));
    }
    /**
     * The order of steps matters here. The look and feel is set before any component exists, and
     * the resource bundles are loaded before the constructor asks ResourceManager for button
     * icons. The size is set before center() because center works from the current bounds.
     */
    public static void main( String[] args ) throws Exception {

    	UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName()
                        );

        // Create the application
        new Application(strings[7], strings[9], strings[11], strings[10],
                1, false, "");

        // Initialize the resource bundles
        ResourceManager.getInstance().loadBundles(strings[8]);

        // Initialize the exception handler
        ExceptionHandler.getInstance();

        QTranslator app = new QTranslator();
        app.setSize( new Dimension( 640, 480 ) );
        app.center();
        app.invalidate();
        app.setVisible( true );
    }

    /**
     * Builds the whole frame in one pass. The locale list is filled first because createMenuBar
     * iterates it. Every action is created before the create methods wrap them in menu items and
     * buttons, and before enableCommands calls updateEnabled on each one.
     */
    public QTranslator() throws Exception {
        // The frame title uses the same table entry that main passes to Application.
        super(strings[7]);

        // Create the list of locales
        locales = new LinkedList();
        // The order of this list is the order of the items in the language menu; the last three
        // locales are built from language codes in the strings table.
        locales.add( Locale.ENGLISH );
        locales.add( Locale.FRENCH );
        locales.add( Locale.GERMAN );
        locales.add( Locale.ITALIAN );
        locales.add( Locale.JAPANESE );
        locales.add( Locale.SIMPLIFIED_CHINESE );
        locales.add( Locale.TRADITIONAL_CHINESE );
        locales.add( new Locale( strings[33] ) );
        locales.add( new Locale( strings[30] ) );
        locales.add( new Locale( strings[35] ) );

        // File and help actions
        saveAction = new SaveAction( this );
        exitAction = new ExitAction( this );
        aboutAction = new AboutAction( this );

        // Edit actions
        firstEntryAction = new FirstEntryAction( this );
        previousEntryAction = new PreviousEntryAction( this );
        nextEntryAction = new NextEntryAction( this );
        lastEntryAction = new LastEntryAction( this );
        pasteAction = new PasteAction( this );
        importAction = new ImportAction( this );
        exportAction = new ExportAction( this );
        copyAction = new CopyAction( this );
        clearAction = new ClearAction( this );

        // The content panel and the bottom panel are added to the content pane with placement
        // constraints taken from the strings table.
        setJMenuBar( createMenuBar() );
        getContentPane().add( createContentPanel(), strings[34] );
        getContentPane().add( createBottomPanel(), strings[32] );
        // The frame starts with no unsaved changes, so checkUpdate does not prompt until
        // saveCurrentTranslation sets modified.
        modified = false;
        loaded = false;
        // Gives every action its first enabled state, after all components exist.
        enableCommands();

        // The data file sits in the platform data directory under a name from the strings table.
        dataFile = new File( Platform.getDataDir(), strings[31] );

        // Close operation 
        setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        // With DO_NOTHING_ON_CLOSE the close button does not dispose the window by itself, so
        // closing is left to WindowCloseListener, which receives this frame.
        addWindowListener( new WindowCloseListener( this ) );

    }

    /**
     * Center the frame on the screen
     */
    public void center() {

        Rectangle bounds = getBounds();
        Point location = new Point( bounds.x, bounds.y );
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 640x480 frame on a 1920x1080 screen gives x = 960 - 320 = 640 and y = 540 -
        // 240 = 300. Integer division drops halves, so odd sizes can shift the frame by one pixel.
        // The original bounds.x and bounds.y are overwritten.
        location.x = dim.width / 2 - bounds.width / 2;
        location.y = dim.height / 2 - bounds.height / 2;
        setLocation( location );

    }


    /**
     * Returns whether the caller may go on. With no unsaved changes it returns true without
     * asking. When modified, Yes runs the save action and returns true, No returns true without
     * saving, and closing the dialog also returns true, because only CANCEL_OPTION leads to false.
     * After a Yes with a nonzero flowCounter, the code still reaches the final return true.
     */
    protected boolean checkUpdate() {
        if( modified ) {
            int result = JOptionPane.showConfirmDialog( null,
                    strings[12] );
            if( result == JOptionPane.YES_OPTION ) {
                // The save action is called directly with a null event rather than through a
                // button or menu.
                saveAction.actionPerformed( null );
                if( flowCounter == 0 ) {
                    return true;
                }
            }
            if( result == JOptionPane.CANCEL_OPTION ) {
                return false;
            }
        }
        return true;
    }

    /*
    * UI Create methods
    */

    // Create the menu bar
    protected JMenuBar createMenuBar() {

        // Menus go into the bar in the order file, help, edit. Every language item shares one
        // ButtonGroup, so at most one locale is selected at a time.
        JMenuBar menuBar = new JMenuBar();
        JMenu menu;

        // Create the file menu
        menu = new ActionBase( strings[1] );
        menu.add( new JMenuItem( saveAction ) );
        ButtonGroup group = new ButtonGroup();
        menu.add( createLanguageMenu( "", strings[2], group ) );
        menu.add( new JSeparator() );
        menu.add( new JMenuItem( exitAction ) );
        menuBar.add( menu );

        // Create the help menu
        menu = new ActionBase( strings[0] );
        menu.add( new JMenuItem( aboutAction ) );
        menuBar.add( menu );

        // Create the Edit menu
        menu = new ActionBase( strings[3] );
        menu.add( new JMenuItem( importAction ) );
        menu.add( new JMenuItem( exportAction ) );
        menu.add( new JMenuItem( copyAction ) );
        menu.add( new JMenuItem( pasteAction ) );
        menu.add( new JSeparator() );
        menu.add( new JMenuItem( firstEntryAction ) );
        menu.add( new JMenuItem( previousEntryAction ) );
        menu.add( new JMenuItem( nextEntryAction ) );
        menu.add( new JMenuItem( lastEntryAction ) );
        menu.add( new JSeparator() );
        menu.add( new JMenuItem( clearAction ) );
        menuBar.add( menu );

        return menuBar;

    }

    // Create the locale menu
    protected JMenu createLanguageMenu( String identity, String resource, ButtonGroup group ) {
        // Builds one item per locale through LanguageMenuItem, passing resource to each, and adds
        // each item to the group before adding it to the menu. flowCounter is read once at entry.
        // When it is 0, every locale gets an item, in list order. When it is nonzero, the method
        // returns after grouping the first item, and the menu is left with no items. The menu
        // title is strings[36] followed by identity.
        int flag = flowCounter;
        JMenuItem item;
        JMenu menu = new ActionBase( strings[36] + identity );
        Iterator itr = locales.iterator();
        while( itr.hasNext() ) {
            Locale locale = (Locale)itr.next();
            item = new LanguageMenuItem( this, resource, locale ).getMenuItem();
            group.add( item );
            if( flag != 0 ) {
                return menu;
            }
            menu.add( item );
            if( flag != 0 ) {
                break;
            }
        }
        return menu; 
    }

    // Create the content panel
    protected JComponent createContentPanel() {

        // Builds three panels and nests them in split panes: the entry list on the left, and on
        // the right the source panel above the translation panel. flowCounter is read once at
        // entry. When it is nonzero, BaseAction.flowToggle is flipped just before returning, and
        // createButtonPanel reads that flag later.
        int flag = flowCounter;
        JPanel panel;
        GridBagConstraints constraints;

/*
* Create the source panel
*/
        panel = new JPanel( new GridBagLayout() );

        // Create the constraints
        constraints = new GridBagConstraints();
        // One constraints object is reused for several adds. GridBagLayout copies the constraints,
        // insets included, when a component is added, so changing fields afterwards affects only
        // later components.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets( 3, 3, 3, 3 );
        constraints.anchor = GridBagConstraints.WEST;

        // Add the source label
        panel.add( new JLabel( strings[27] ), constraints );
        constraints.gridx++;

        // Add the status label
        constraints.insets.left = 20;
        panel.add( new JLabel( strings[28] ), constraints );
        constraints.gridx++;
        // A left inset of 20 for the status caption and then 1 for the state value spaces the
        // caption away from the source label while keeping the value right next to it.
        constraints.insets.left = 1;
        stateLabel = new JLabel();
        panel.add( stateLabel, constraints );
        constraints.gridx++;

        // Add a glue to keep the labels together
        constraints.weightx = 1.0;
        // The glue takes all spare width in row 0, so the three labels stay packed to the left.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add( Box.createGlue(), constraints );
        constraints.gridx = 0;
        constraints.gridy++;

        // Add the source area
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // A gridwidth of 4 spans the source area under all four row-0 cells: source label, status
        // caption, state value and glue.
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets( 0, 3, 3, 3 );
        sourceArea = new JTextArea( 10, 10 );
        sourceArea.setLineWrap( true );
        sourceArea.setWrapStyleWord( true );
        // The source is read-only; edits happen only in translationArea.
        sourceArea.setEditable( false );
        panel.add( new JScrollPane( sourceArea ), constraints );

/*
* Create the translation panel
*/
        JPanel transPanel = new JPanel( new GridBagLayout() );

        // Create the constraints
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets( 3, 3, 3, 3 );
        constraints.anchor = GridBagConstraints.WEST;

        // Add the translation label
        translationLabel = new JLabel( strings[26] );
        transPanel.add( translationLabel, constraints );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        // A top inset of 0 keeps the text area close to the label above it.
        constraints.insets.top = 0;

        // Add the translation area
        translationArea = new JTextArea( 10, 10 );
        translationArea.setWrapStyleWord( true );
        translationArea.setLineWrap( true );
        transPanel.add( new JScrollPane( translationArea ), constraints );

/*
* Create the entry panel
*/
        JPanel entryPanel = new JPanel( new GridBagLayout() );

        // Create the constraints
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets( 3, 3, 3, 3 );

        // Add the list label
        entryPanel.add( new JLabel( strings[29] ), constraints );
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = 0;

        // Add the list
        translationList = new JList();
        // Single selection matches the single currentEntry that selectTranslation tracks.
        translationList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        translationList.setCellRenderer( new EntryCellRenderer() );
        translationList.addListSelectionListener( new EntrySelectionListener( this ) );
        entryPanel.add( new JScrollPane( translationList ), constraints );


/*
* Add translation area and source area into a split pane
*/
        SplitPane vSplit = new SplitPane( JSplitPane.VERTICAL_SPLIT, panel, transPanel );
        // A resize weight of 0.5 gives each side half of any extra space when the window grows.
        vSplit.setResizeWeight( 0.5 );
        vSplit.setMinimumSize( new Dimension( 30, 30 ) );
        vSplit.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

/*
* Add entry panel and vertical split pane to one split pane
*/
        SplitPane hSplit =
                new SplitPane( JSplitPane.HORIZONTAL_SPLIT, entryPanel, vSplit );
        hSplit.setResizeWeight( 0.5 );
        // The divider starts 200 pixels in, which sets the first width of the entry list; later
        // size changes are shared by the 0.5 weight.
        hSplit.setDividerLocation( 200 );
        hSplit.setMinimumSize( new Dimension( 30, 30 ) );
        hSplit.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

/*
* Create a panel
*/
        panel = new JPanel( new GridBagLayout() );

        // Create the constraints
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        // The outer panel gives the split panes a 5-pixel margin and lets them fill both
        // directions.
        constraints.insets = new Insets( 5, 5, 5, 5 );

        // Add the split panel
        panel.add( hSplit, constraints );

        // Flip the shared flow toggle
        if( flag != 0 ) {
            // Reached only when flowCounter was nonzero at entry. The flipped flag decides whether
            // createButtonPanel, called later through createBottomPanel, changes flowCounter.
            BaseAction.flowToggle = !BaseAction.flowToggle;
        }

        return panel;

    }

    // Create the bottom panel
    protected JComponent createBottomPanel() {

        // Stacks the button row, a horizontal separator and the status panel in one column, each
        // stretched horizontally. Each minimum size is set to the preferred size, so GridBagLayout
        // does not squeeze the buttons or status labels when the frame is narrow.
        JPanel panel;
        GridBagConstraints constraints;

/*
* Create the button panel
*/
        panel = new JPanel( new GridBagLayout() );

        // Create the constraints
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Create the button panel
        JComponent buttonPanel = createButtonPanel();
        buttonPanel.setMinimumSize( buttonPanel.getPreferredSize() );

        // Add the button panel to the container
        panel.add( buttonPanel, constraints );
        constraints.gridy++;

        // Add a separator
        panel.add( new JSeparator( JSeparator.HORIZONTAL ), constraints );
        constraints.gridy++;

/*
* Create the status panel
*/
        // Create the status panel
        JComponent statusPanel = createStatusPanel();
        statusPanel.setMinimumSize( statusPanel.getPreferredSize() );
        panel.add( statusPanel, constraints );

        return panel;

    }

    // Create the button panel
    protected JComponent createButtonPanel() {

        // Puts five buttons in one row. Each wraps an action and takes a normal and a disabled
        // icon from ResourceManager by key. First, previous and clear show their text to the right
        // of the icon; next and last show it to the left.
        int flag = flowCounter;
        JPanel panel = new JPanel( new GridBagLayout() );

        // Create the constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets( 3, 3, 3, 3 );
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

/*
* Create the first button
*/
        JButton button = new JButton( firstEntryAction );
        button.setHorizontalAlignment( JButton.CENTER );
        button.setHorizontalTextPosition( JButton.RIGHT );
        button.setIcon( ResourceManager.getInstance().
                getIcon( strings[22] ) );
        button.setDisabledIcon( ResourceManager.getInstance().
                getIcon( strings[14] ) );
        panel.add( button, constraints );
        constraints.gridx++;

/*
* Create the previous button
*/
        button = new JButton( previousEntryAction );
        button.setHorizontalAlignment( JButton.CENTER );
        button.setHorizontalTextPosition( JButton.RIGHT );
        button.setIcon( ResourceManager.getInstance().
                getIcon( strings[21] ) );
        button.setDisabledIcon( ResourceManager.getInstance().
                getIcon( strings[17] ) );
        panel.add( button, constraints );
        constraints.gridx++;

/*
* Create the next button
*/
        button = new JButton( nextEntryAction );
        button.setHorizontalAlignment( JButton.CENTER );
        button.setHorizontalTextPosition( JButton.LEFT );
        button.setIcon( ResourceManager.getInstance().
                getIcon( strings[23] ) );
        button.setDisabledIcon( ResourceManager.getInstance().
                getIcon( strings[19] ) );
        panel.add( button, constraints );
        constraints.gridx++;

/*
* Create the last button
*/
        button = new JButton( lastEntryAction );
        button.setHorizontalAlignment( JButton.CENTER );
        button.setHorizontalTextPosition( JButton.LEFT );
        button.setIcon( ResourceManager.getInstance().
                getIcon( strings[20] ) );
        button.setDisabledIcon( ResourceManager.getInstance().
                getIcon( strings[15] ) );
        panel.add( button, constraints );
        constraints.gridx++;

/*
* Create the exchange button
*/
        button = new JButton( clearAction );
        button.setHorizontalAlignment( JButton.CENTER );
        button.setHorizontalTextPosition( JButton.RIGHT );
        button.setIcon( ResourceManager.getInstance().
                getIcon( strings[18] ) );
        button.setDisabledIcon( ResourceManager.getInstance().
                getIcon( strings[16] ) );
        panel.add( button, constraints );

        // Update the shared flow counter
        if( BaseAction.flowToggle ) {
            // When BaseAction.flowToggle is set, flowCounter becomes its value at entry plus one,
            // so 0 becomes 1. In the constructor this runs after the menu and content panel are
            // built, so the new value affects later calls such as selectTranslation, updateCounts
            // and checkUpdate.
            flag++;
            flowCounter = flag;
        }

        return panel;

    }

    // Create the status bar panel
    protected JComponent createStatusPanel() {

        // Creates the eight value labels that updateCounts later fills, then places four status
        // items side by side: total, approved, pending and empty. Only the last item is built with
        // sep false, so a vertical separator follows each of the first three but not the last.
        JPanel panel = new JPanel( new GridBagLayout() );

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets( 3, 3, 3, 3 );
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;

        // Create status value fields
        totalCountLabel = new JLabel( "" );
        approvedCountLabel = new JLabel( "" );
        pendingCountLabel = new JLabel( "" );
        emptyCountLabel = new JLabel( "" );
        totalLengthLabel = new JLabel( "" );
        approvedLengthLabel = new JLabel( "" );
        pendingLengthLabel = new JLabel( "" );
        emptyLengthLabel = new JLabel( "" );

/*
* Create the total status
*/
        panel.add( createStatusItem( strings[13], totalCountLabel,
                totalLengthLabel, true ), constraints );
        constraints.gridx++;

/*
* Create the approved status
*/
        panel.add( createStatusItem( strings[6], approvedCountLabel,
                approvedLengthLabel, true ), constraints );
        constraints.gridx++;

/*
* Create the pending status
*/
        panel.add( createStatusItem( strings[4], pendingCountLabel,
                pendingLengthLabel, true ), constraints );
        constraints.gridx++;

/*
* Create the empty status
*/
        panel.add( createStatusItem( strings[5], emptyCountLabel,
                emptyLengthLabel, false ), constraints );

        return panel;

    }

    // Create status item
    protected JComponent createStatusItem( String title, JLabel countField,
                                           JLabel lengthField, boolean sep ) {

        // Lays out one status item in a single row: the title, the count value, a fixed label, the
        // length value, glue that takes the spare width, and, when sep is true, a vertical
        // separator at the far right.
        GridBagConstraints constraints;

/*
* Create the total status
*/
        JPanel panel = new JPanel( new GridBagLayout() );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets( 3, 3, 3, 3 );
        constraints.anchor = GridBagConstraints.WEST;

        // Add the label
        panel.add( new JLabel( title + "" ), constraints );
        constraints.gridx++;

        // Add the count
        panel.add( countField );
        constraints.gridx++;

        // Add the words
        panel.add( new JLabel( "" ), constraints );
        constraints.gridx++;

        // Add the length
        panel.add( lengthField, constraints );
        constraints.gridx++;

        // Add a glue
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add( Box.createGlue(), constraints );

        // Add a vertical separator
        if( sep ) {
            // The separator gets no horizontal weight and fills vertically, so it stays thin while
            // spanning the item's height.
            constraints.gridx++;
            constraints.weightx = 0.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.VERTICAL;
            panel.add( new JSeparator( JSeparator.VERTICAL ), constraints );
        }

        return panel;

    }


    /**
     * Copies the edited text back into currentEntry only when it differs from what the entry
     * holds, so moving between entries without typing does not set modified. Nothing happens when
     * there is no current entry. Because equals is called on the area's text, an entry whose
     * translation is null counts as changed and takes the area's text. Each change is logged at
     * info level with the entry key and the new text.
     */
    protected void saveCurrentTranslation() {

/*
* If the translation has changed, save it
*/
        if( currentEntry != null && !translationArea.getText().equals( currentEntry.getTranslation() ) ) {

/*
* Log the change
*/
            logger.info( strings[25] + currentEntry.getKey() + strings[24] +
                    translationArea.getText());

            // Set the translation
            currentEntry.setTranslation( translationArea.getText() );
            modified = true;

        }

    }

    protected void selectTranslation( TranslationEntry entry ) {

        // Switches the editor to entry, or clears it when entry is null. Saving comes first, while
        // currentEntry still points at the old entry; setting currentEntry before saving would
        // write the old text into the new entry. Action states and counts are refreshed in every
        // case.
        int flag = flowCounter;

        // Save the current translation if it has changed
        saveCurrentTranslation();

        // Set the new entry
        currentEntry = entry;

        // Is the translation valid
        if( entry != null ) {

/*
* Set the status label
*/
            state:
            {
                // With flowCounter 0 at entry, the first matching state ends the block, so only
                // one of the three texts is shown. They are the same table entries as the
                // approved, pending and empty status titles, matching how updateCounts treats
                // states 2, 1 and 0. For any other state value, the label keeps its previous text.
                if (entry.getState() == 2) {
                    stateLabel.setText(strings[6] );
                    if (flag == 0) {
                        break state;
                    }
                }

                if (entry.getState() == 1) {
                    stateLabel.setText(strings[4] );
                    if (flag == 0) {
                        break state;
                    }
                }

                if (entry.getState() == 0) {
                    stateLabel.setText(strings[5] );
                }
            }

            // Set the source text
            sourceArea.setText( entry.getSource() );

            // Set the translation text
            translationArea.setText( entry.getTranslation() );

            // With a nonzero flowCounter, the label and both areas are cleared right after being
            // filled, so the entry's texts are not shown even though currentEntry now points to
            // it.
            if( flag != 0 ) {
                stateLabel.setText( "" );
                sourceArea.setText( "" );
                translationArea.setText( "" );
            }

        }

/*
* Invalid translation
*/
        else {
            // Clearing all three fields leaves no stale text. With currentEntry null,
            // saveCurrentTranslation does nothing until another entry is selected.
            stateLabel.setText( "" );
            sourceArea.setText( "" );
            translationArea.setText( "" );
        }

        // Update
        enableCommands();
        updateCounts();

    }

    // Update the status counts
    protected void updateCounts() {

        // Counts entries and sums source-text lengths, both in total and per state, then writes
        // all eight labels. Lengths use the source text, not the translation. Example with
        // flowCounter 0: states 2, 1 and 0 with source lengths 5, 3 and 4 give total 3 and 12,
        // approved 1 and 5, pending 1 and 3, empty 1 and 4. A state outside 0 to 2 counts only in
        // the totals. A null or empty entries vector shows zeros everywhere.
        int flag = flowCounter;
        int totalCount = 0;
        int approvedCount = 0;
        int pendingCount = 0;
        int emptyCount = 0;
        int totalLength = 0;
        int approvedLength = 0;
        int pendingLength = 0;
        int emptyLength = 0;

/*
* Calculate stats
*/
        if( entries != null ) {
            for( int loop = 0; loop < entries.size(); loop++ ) {
                TranslationEntry entry = (TranslationEntry)entries.get( loop );
                int length = entry.getSource().length();
                totalCount++;
                totalLength += length;
                // With a nonzero flowCounter, the method returns on the first entry, before any
                // label is written, so all labels keep their earlier values.
                if( flag != 0 ) {
                    return;
                }
                counts:
                {
                    // As in selectTranslation, the labeled block ends at the first matching state,
                    // so each entry is counted in at most one state.
                    if( entry.getState() == 2 ) {
                        approvedCount++;
                        approvedLength += length;
                        if( flag == 0 ) {
                            break counts;
                        }
                    }
                    if( entry.getState() == 1 ) {
                        pendingCount++;
                        pendingLength += length;
                        if( flag == 0 ) {
                            break counts;
                        }
                    }
                    if( entry.getState() == 0 ) {
                        emptyCount++;
                        emptyLength += length;
                    }
                }
            }
        }

/*
* Update the fields
*/
        totalCountLabel.setText( Integer.toString( totalCount ) );
        approvedCountLabel.setText( Integer.toString( approvedCount ) );
        pendingCountLabel.setText( Integer.toString( pendingCount ) );
        emptyCountLabel.setText( Integer.toString( emptyCount ) );
        totalLengthLabel.setText( Integer.toString( totalLength ) );
        approvedLengthLabel.setText( Integer.toString( approvedLength ) );
        pendingLengthLabel.setText( Integer.toString( pendingLength ) );
        emptyLengthLabel.setText( Integer.toString( emptyLength ) );

    }


    // Enable the commands
    protected void enableCommands() {
        // Asks each of the twelve actions to work out its own enabled state. This runs after
        // construction and on every selection change, so the menu items and buttons that share an
        // action stay in step.
        saveAction.updateEnabled();
        exitAction.updateEnabled();
        aboutAction.updateEnabled();
        firstEntryAction.updateEnabled();
        previousEntryAction.updateEnabled();
        nextEntryAction.updateEnabled();
        lastEntryAction.updateEnabled();
        pasteAction.updateEnabled();
        importAction.updateEnabled();
        exportAction.updateEnabled();
        copyAction.updateEnabled();
        clearAction.updateEnabled();
    }


    /**
     * XORs each character in place with keys[i % keys.length] and returns the result as an
     * interned String; with five keys, character 6 uses keys[1]. The passed array is changed.
     */
    private static String fromXorChars(char[] chars) {		
    	for(int i  = 0 , k = chars.length ; i < k ; i++) {
    		chars[i] = (char) (chars[i]^keys[i%keys.length]);
    	}
    	return new String(chars).intern();
    }
    
    /**
     * Copies s into a new char array. A one-character input also has its only character XORed with
     * 0x28; other lengths come back unchanged. The result is always passed on to fromXorChars.
     */
    private static char[] toXorChars(String s) {
    	char[] ch = s.toCharArray();
    	if(ch.length == 1) {
    		ch[0] ^= 0x28;
    	}
    	return ch;
    }
    
}
