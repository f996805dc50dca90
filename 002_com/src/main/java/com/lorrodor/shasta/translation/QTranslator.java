/*
 * Builds and runs a Swing window for editing translation entries: a list of entries on the left, a
 * read-only source text area above an editable translation area on the right, and buttons and
 * status counts along the bottom. Menu items and buttons are driven by action objects that each
 * receive this frame and are refreshed together through enableCommands. Choosing an entry goes
 * through selectTranslation, which first writes any edited text back into the previous entry's
 * comment, raising the shared modified flag that checkUpdate later consults. All display text,
 * locale codes and resource names come from the static strings table, which the static initializer
 * fills before any other code runs.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.ui2.ActionMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Main window. Closing is routed through WindowCloseListener instead of disposing directly,
 * because the constructor sets DO_NOTHING_ON_CLOSE.
 */
public class QTranslator
extends JFrame	
{
	/**
	 * Static, and assigned only at the end of the static initializer, after the strings table it
	 * is named from has been filled.
	 */
	@SuppressWarnings("hiding")
	private static Logger logger;
	
	private static final String bundleKey;
	
	/**
	 * Single-selection list drawn by TranslationCellRenderer; each selection change is passed to
	 * an EntrySelectionListener that holds this frame.
	 */
	private JList				languageList;
	private JLabel				typeLabel;
	/**
	 * Not editable; shows the source text of currentEntry, or nothing when no entry is selected.
	 */
	private JTextArea			sourceTextArea;
	private JLabel				translationLabel;
	/**
	 * Editable text of currentEntry; saveCurrentTranslation compares it with the entry's comment
	 * to decide whether anything changed.
	 */
	private JTextArea			translationArea;
	
	/**
	 * The four count labels are created in createStatusPanel and rewritten by updateCounts, so
	 * updateCounts must not run before the status panel exists.
	 */
	private JLabel				entryCountLabel;
	private JLabel				translatedCountLabel;
	private JLabel				pendingCountLabel;
	private JLabel				untranslatedCountLabel;
	/**
	 * Character totals matching the four count labels above, summed from source text lengths.
	 */
	private JLabel				characterCountLabel;
	private JLabel				translatedCharCountLabel;
	private JLabel				pendingCharCountLabel;
	private JLabel				untranslatedCharCountLabel;
	
	/**
	 * Every action field is built with this frame in the constructor and refreshed through its
	 * updateState in enableCommands.
	 */
	private SaveTranslationsAction saveAction;
	private SaveAndExitAction 	exitAction;
	private FindAction        	aboutAction;
	
	/**
	 * Holds a SelectFirstItemAction; createButtonPanel turns it into the first of the five bottom
	 * buttons, and the menu built in createMenuBar also lists it.
	 */
	private SelectFirstItemAction previousEntryAction;
	private SelectPreviousAction  nextEntryAction;
	private SelectNextAction 	  previousUntranslatedAction;
	private SelectLastAction  	  nextUntranslatedAction;
	
	/**
	 * Holds a ShowAllAction, listed fourth in the third menu.
	 */
	private ShowAllAction 		  lastEntryAction;
	private ShowAddedAction 	  firstEntryAction;
	
	private ShowModifiedAction	  previousFuzzyAction;
	private ShowUntranslatedAction nextFuzzyAction;
	
	/**
	 * Holds an ApplyTranslationAction; it backs both the last menu item and the fifth bottom
	 * button.
	 */
	private ApplyTranslationAction findAction;
	
	/**
	 * Placed under the directory reported by QSystemUtilities.getDataDirectory, with a file name
	 * taken from the strings table.
	 */
	private File 		dataFile;
	/**
	 * Created at declaration so the constructor can fill it at once; its order is the order of the
	 * language submenu items.
	 */
	private LinkedList	localeList = new LinkedList();
	
	private String 		currentFileName;
	private Locale 		currentLocale;
	/**
	 * TranslationEntry objects read by updateCounts; while it is null every count and character
	 * total shows zero.
	 */
	private Vector 		entries;
	
	/**
	 * Set by saveCurrentTranslation when a text really changes; checkUpdate offers to save only
	 * while it is true.
	 */
	private boolean 	modified;
	private boolean 	busy;
	
	/**
	 * Entry whose texts are on screen; null leaves the source and translation areas blank.
	 */
	private TranslationEntry currentEntry;
	
	/**
	 * All 57 slots are filled by the static initializer below. Some slots serve twice: indices 20,
	 * 21 and 22 label both the status panel items and the type label set in selectTranslation.
	 */
	private static final String[] strings = new String[57];
	static {
		// Each literal is passed through toXorChars and then fromXorChars, and the interned result
		// is stored; the table must be complete before the logger line and before any constructor
		// reads it.
		bundleKey = fromXorChars(toXorChars(""));
		strings[0] = fromXorChars(toXorChars(""));
		strings[1] = fromXorChars(toXorChars(""));
		strings[2] = fromXorChars(toXorChars(""));
		strings[3] = fromXorChars(toXorChars(""));
		strings[4] = fromXorChars(toXorChars(""));
		strings[5] = fromXorChars(toXorChars(""));
		strings[6] = fromXorChars(toXorChars(""));
		strings[7] = fromXorChars(toXorChars(""));
		strings[8] = fromXorChars(toXorChars(""));
		strings[9] = fromXorChars(toXorChars(""));
		strings[10] = fromXorChars(toXorChars(""));
		strings[11] = fromXorChars(toXorChars(""));
		strings[12] = fromXorChars(toXorChars(""));
		strings[13] = fromXorChars(toXorChars(""));
		strings[14] = fromXorChars(toXorChars(""));
		strings[15] = fromXorChars(toXorChars(""));
		strings[16] = fromXorChars(toXorChars(""));
		strings[17] = fromXorChars(toXorChars(""));
		strings[18] = fromXorChars(toXorChars(""));
		strings[19] = fromXorChars(toXorChars(""));
		strings[20] = fromXorChars(toXorChars(""));
		strings[21] = fromXorChars(toXorChars(""));
		strings[22] = fromXorChars(toXorChars(""));
		strings[23] = fromXorChars(toXorChars(""));
		strings[24] = fromXorChars(toXorChars(""));
		strings[25] = fromXorChars(toXorChars(""));
		strings[26] = fromXorChars(toXorChars(""));
		strings[27] = fromXorChars(toXorChars(""));
		strings[28] = fromXorChars(toXorChars(""));
		strings[29] = fromXorChars(toXorChars(""));
		strings[30] = fromXorChars(toXorChars(""));
		strings[31] = fromXorChars(toXorChars(""));
		strings[32] = fromXorChars(toXorChars(""));
		strings[33] = fromXorChars(toXorChars(""));
		strings[34] = fromXorChars(toXorChars(""));
		strings[35] = fromXorChars(toXorChars(""));
		strings[36] = fromXorChars(toXorChars(""));
		strings[37] = fromXorChars(toXorChars(""));
		strings[38] = fromXorChars(toXorChars(""));
		strings[39] = fromXorChars(toXorChars(""));
		strings[40] = fromXorChars(toXorChars(""));
		strings[41] = fromXorChars(toXorChars(""));
		strings[42] = fromXorChars(toXorChars(""));
		strings[43] = fromXorChars(toXorChars(""));
		strings[44] = fromXorChars(toXorChars(""));
		strings[45] = fromXorChars(toXorChars(""));
		strings[46] = fromXorChars(toXorChars(""));
		strings[47] = fromXorChars(toXorChars(""));
		strings[48] = fromXorChars(toXorChars(""));
		strings[49] = fromXorChars(toXorChars(""));
		strings[50] = fromXorChars(toXorChars(""));
		strings[51] = fromXorChars(toXorChars(""));
		strings[52] = fromXorChars(toXorChars(""));
		strings[53] = fromXorChars(toXorChars(""));
		strings[54] = fromXorChars(toXorChars(""));
		strings[55] = fromXorChars(toXorChars(""));
		strings[56] = fromXorChars(toXorChars(""));
		logger = LogUtil.getLogger(fromXorChars(toXorChars("")));
	}
	
	/**
	 * The steps run in a fixed order: locales and actions are needed by createMenuBar, the actions
	 * by createButtonPanel, and createStatusPanel creates the labels later calls update.
	 * enableCommands runs only after every action field is set, otherwise it would hit a null
	 * field.
	 */
	public QTranslator()
	throws Exception
	{
		super(strings[50]);
		
		// Twenty-one locales are added; three of them also carry a country code, and one language
		// code appears both with and without a country.
		localeList.add(new Locale(strings[37]));
		localeList.add(new Locale(strings[30]));
		localeList.add(new Locale(strings[47]));
		localeList.add(new Locale(strings[24]));
		localeList.add(new Locale(strings[31]));
		localeList.add(new Locale(strings[51]));
		localeList.add(new Locale(strings[35]));
		localeList.add(new Locale(strings[49]));
		localeList.add(new Locale(strings[46]));
		localeList.add(new Locale(strings[32]));
		localeList.add(new Locale(strings[39]));
		localeList.add(new Locale(strings[27]));
		localeList.add(new Locale(strings[28]));
		localeList.add(new Locale(strings[45]));
		localeList.add(new Locale(strings[29]));
		localeList.add(new Locale(strings[52],strings[33]));
		localeList.add(new Locale(strings[52]));
		localeList.add(new Locale(strings[42]));
		localeList.add(new Locale(strings[44]));
		localeList.add(new Locale(strings[34],strings[41]));
		localeList.add(new Locale(strings[34],strings[26]));
		
		// The actions must exist before createMenuBar and createBottomPanel, which wrap them in
		// menu items and buttons.
		saveAction 		 				= new SaveTranslationsAction(this);
		exitAction 		 				= new SaveAndExitAction(this);
		aboutAction 	 				= new FindAction(this);
		
		previousEntryAction 			= new SelectFirstItemAction(this);
		nextEntryAction 				= new SelectPreviousAction(this);
		previousUntranslatedAction 		= new SelectNextAction(this);
		nextUntranslatedAction 			= new SelectLastAction(this);
		
		lastEntryAction 				= new ShowAllAction(this);
		firstEntryAction 				= new ShowAddedAction(this);
		
		previousFuzzyAction				= new ShowModifiedAction(this);
		nextFuzzyAction					= new ShowUntranslatedAction(this);
		
		findAction 						= new ApplyTranslationAction(this);
	
		setJMenuBar(createMenuBar());
		
		// Both panels go into the content pane under layout constraints taken from the strings
		// table.
		getContentPane().add(createContentPanel(), strings[40]);
		getContentPane().add(createBottomPanel(), strings[48]);

		// A freshly built window starts with no unsaved edits and not busy.
		modified = false;
		busy 	 = false;
		
		enableCommands();
		
		dataFile = new File(QSystemUtilities.getDataDirectory(), strings[36]);
		
		// With this setting the frame stays open until WindowCloseListener decides what to do.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		addWindowListener(new WindowCloseListener(this));
		
		// Three icon images are offered so the platform can pick the size that suits each place an
		// icon is shown.
		LinkedList icons = new LinkedList();
		
		QResourceManager resourceMgr = QResourceManager.getInstance();
		
		icons.add(resourceMgr.getImage(strings[38]).getImage());
		icons.add(resourceMgr.getImage(strings[25]).getImage());
		icons.add(resourceMgr.getImage(strings[43]).getImage());
		
		setIconImages(icons);
	}

	/**
	 * Works from the current size, so the size must already be set. With a 1920x1080 screen and a
	 * 640x480 frame, x = 960 - 320 = 640 and y = 540 - 240 = 300. Integer division drops odd
	 * halves, and a frame larger than the screen gets a negative position.
	 */
	public void center()
	{
		Rectangle frameBounds = getBounds();
		
		Point loc = new Point(frameBounds.x, frameBounds.y);
		
		Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();
		
		loc.x = displaySize.width  / 2 - frameBounds.width  / 2 ;
		loc.y = displaySize.height / 2 - frameBounds.height / 2 ;

		setLocation(loc);
	}
	
	/**
	 * Returns false only when the user cancels. Yes saves through saveAction and returns true; No
	 * returns true and drops the edits; closing the dialog gives CLOSED_OPTION, which also returns
	 * true. With no unsaved edits, no dialog is shown.
	 */
	protected boolean checkUpdate()
	{
		if (modified) {
			int option = JOptionPane.showConfirmDialog(null, strings[23]);
			
			if (option == JOptionPane.OK_OPTION) {
				// A null event is passed since the save is started from code, not from a menu item
				// or button.
				saveAction.actionPerformed(null);
			}
			if (option == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Three menus. The first holds save, the language submenu and exit; the second holds one item;
	 * the third holds the four show actions, the four selection actions and the apply action, with
	 * separators between groups.
	 */
	protected JMenuBar createMenuBar()
	{
		JMenuBar 	 menuBar = new JMenuBar();
		
		JMenu 		 menu = new ActionMenu(strings[12]);
		JMenu 		 subMenu;
		ButtonGroup  localeGroup;
		
		menu.add(new JMenuItem(saveAction));
		// One group for all language items, so selecting one deselects the others.
		localeGroup = new ButtonGroup();
		// The empty menu name leaves the submenu title as strings[16] alone.
		subMenu = createLanguageMenu("", strings[15], localeGroup);
		menu.add(subMenu);
		menu.add(new JSeparator());
		menu.add(new JMenuItem(exitAction));
		menuBar.add(menu);
		
		menu = new ActionMenu(strings[13]);
		menu.add(new JMenuItem(aboutAction));
		menuBar.add(menu);
		
		menu = new ActionMenu(strings[14]);
		menu.add(new JMenuItem(firstEntryAction));
		menu.add(new JMenuItem(previousFuzzyAction));
		menu.add(new JMenuItem(nextFuzzyAction));
		menu.add(new JMenuItem(lastEntryAction));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(previousEntryAction));
		menu.add(new JMenuItem(nextEntryAction));
		menu.add(new JMenuItem(previousUntranslatedAction));
		menu.add(new JMenuItem(nextUntranslatedAction));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(findAction));
		menuBar.add(menu);
		
		return menuBar;
	}
	
	/**
	 * Adds one item per locale, in localeList order, each built by a LanguageAction that receives
	 * this frame, the base key and that locale. Adding each item to the group keeps at most one of
	 * them selected.
	 */
	protected JMenu createLanguageMenu(String menuName, String baseKey, ButtonGroup group)
	{
		JMenu menu = new ActionMenu(strings[16] + menuName);			
		for (Iterator it=localeList.iterator(); it.hasNext();) {
			JMenuItem item =  new LanguageAction(this, baseKey, (Locale)it.next()).createMenuItem();
			group.add(item);
			menu.add(item);
		}
		return menu;
	}
	
	/**
	 * Left side: the entry list. Right side: a vertical split with the source panel over the
	 * translation panel. Both splits give half of any extra space to each side, and the outer
	 * divider starts 200 pixels from the left.
	 */
	protected JComponent createContentPanel()
	{
		JPanel sourcePanel = new JPanel(new GridBagLayout());
		GridBagConstraints sourceConst = new GridBagConstraints();
		sourceConst.gridx = 0;
		sourceConst.gridy = 0;
		sourceConst.insets = new Insets(3, 3, 3, 3);
		sourceConst.anchor = GridBagConstraints.WEST;
		// Row 0 holds two labels, the type label and trailing glue; the glue takes the spare width
		// so the labels stay left-aligned.
		sourcePanel.add(new JLabel(strings[54]), sourceConst);
		sourceConst.gridx++;
		// The shared insets object may be changed after an add because GridBagLayout keeps its own
		// copy of the constraints for each component.
		sourceConst.insets.left = 20;
		sourcePanel.add(new JLabel(strings[55]), sourceConst);
		sourceConst.gridx++;
		sourceConst.insets.left = 1;
		typeLabel = new JLabel();
		sourcePanel.add(typeLabel, sourceConst);
		sourceConst.gridx++;
		sourceConst.weightx = 1;
		sourceConst.fill = GridBagConstraints.HORIZONTAL;
		sourcePanel.add(Box.createGlue(), sourceConst);
		// Row 1 spans all four columns of row 0 and fills both directions, so the source text
		// grows with the window.
		sourceConst.gridx = 0;
		sourceConst.gridy = 1;
		sourceConst.weightx = 1;
		sourceConst.weighty = 1;
		sourceConst.gridwidth = 4;
		sourceConst.fill = GridBagConstraints.BOTH;
		// A new Insets with a top of zero keeps the text area close under the label row without
		// touching the insets used above.
		sourceConst.insets = new Insets(0, 3, 3, 3);
		sourceTextArea = new JTextArea(10, 10);
		sourceTextArea.setLineWrap(true);
		sourceTextArea.setWrapStyleWord(true);
		sourceTextArea.setEditable(false);
		sourcePanel.add(new JScrollPane(sourceTextArea), sourceConst);
		
		JPanel translationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints translationConst = new GridBagConstraints();
		translationConst.gridx = 0;
		translationConst.gridy = 0;
		translationConst.insets = new Insets(3, 3, 3, 3);
		translationConst.anchor = GridBagConstraints.WEST;
		translationLabel = new JLabel(strings[53]);
		translationPanel.add(translationLabel, translationConst);
		translationConst.gridy++;
		translationConst.weightx = 1;
		translationConst.weighty = 1;
		translationConst.fill = GridBagConstraints.BOTH;
		// Changing the top inset after the label is added affects only the text area, since the
		// label's constraints were already copied.
		translationConst.insets.top = 0;
		translationArea = new JTextArea(10, 10);
		translationArea.setWrapStyleWord(true);
		translationArea.setLineWrap(true);
		translationPanel.add(new JScrollPane(translationArea), translationConst);
		
		JPanel languagePanel = new JPanel(new GridBagLayout());
		GridBagConstraints languageConst = new GridBagConstraints();
		languageConst.gridx = 0;
		languageConst.gridy = 0;
		languageConst.anchor = GridBagConstraints.WEST;
		languageConst.insets = new Insets(3, 3, 3, 3);
		languagePanel.add(new JLabel(strings[56]), languageConst);
		languageConst.gridy++;
		languageConst.weightx = 1;
		languageConst.weighty = 1;
		languageConst.fill = GridBagConstraints.BOTH;
		languageConst.insets.top = 0;
		languageList = new JList();
		languageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		languageList.setCellRenderer(new TranslationCellRenderer());
		languageList.addListSelectionListener(new EntrySelectionListener(this));
		languagePanel.add(new JScrollPane(languageList), languageConst);
		
		NestedSplitPane splitPane1 = new NestedSplitPane(JSplitPane.VERTICAL_SPLIT, sourcePanel, translationPanel);
		splitPane1.setResizeWeight(0.5);
		splitPane1.setMinimumSize(new Dimension(30,30));
		splitPane1.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		NestedSplitPane splitPane2 = new NestedSplitPane(JSplitPane.HORIZONTAL_SPLIT, languagePanel, splitPane1);
		splitPane2.setResizeWeight(0.5);
		splitPane2.setDividerLocation(200);
		splitPane2.setMinimumSize(new Dimension(30,30));
		splitPane2.setBorder(new EmptyBorder(0, 0, 0, 0));

		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints contentConst = new GridBagConstraints();
		contentConst.gridx = 0;
		contentConst.gridy = 0;
		contentConst.weightx = 1;
		contentConst.weighty = 1;
		contentConst.fill = GridBagConstraints.BOTH;
		contentConst.insets = new Insets(5, 5, 5, 5);
		contentPanel.add(splitPane2, contentConst);
		
		return contentPanel;
	}
	
	/**
	 * Stacks three rows: buttons, a horizontal separator and the status counts. Each panel's
	 * minimum size is set to its preferred size so GridBagLayout does not squeeze it when the
	 * window is small.
	 */
	protected JComponent createBottomPanel()
	{
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		JComponent componentPanel, separator;
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx   = 0;
		c.gridy   = 0;
		c.anchor  = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		componentPanel = createButtonPanel();
		componentPanel.setMinimumSize(componentPanel.getPreferredSize());
		bottomPanel.add(componentPanel, c);
		
		c.gridy++;
		separator = new JSeparator(SwingConstants.HORIZONTAL);		
		bottomPanel.add(separator, c);
		
		c.gridy++;
		componentPanel  = createStatusPanel();
		componentPanel.setMinimumSize(componentPanel.getPreferredSize());
		bottomPanel.add(componentPanel, c);
		
		return bottomPanel;
	}
	
	/**
	 * Five buttons with equal horizontal weight share the width evenly. Each has its own icon and
	 * a separate icon shown while its action is disabled; the first, second and fifth put their
	 * text right of the icon, the third and fourth put it left.
	 */
	protected JComponent createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx  = 0;
		c.gridy  = 0;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		
		JButton firstButton	 = new JButton(previousEntryAction);
		firstButton.setHorizontalAlignment(SwingConstants.CENTER);
		firstButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		firstButton.setIcon(QResourceManager.getInstance().getImage(strings[3]));
		firstButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[6]));
		JButton nextButton	 = new JButton(nextEntryAction);
		nextButton.setHorizontalAlignment(SwingConstants.CENTER);
		nextButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		nextButton.setIcon(QResourceManager.getInstance().getImage(strings[5]));
		nextButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[4]));
		JButton previousButton = new JButton(previousUntranslatedAction);
		previousButton.setHorizontalAlignment(SwingConstants.CENTER);
		previousButton.setHorizontalTextPosition(SwingConstants.LEFT);
		previousButton.setIcon(QResourceManager.getInstance().getImage(strings[9]));
		previousButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[11]));
		JButton nextUntranslatedButton = new JButton(nextUntranslatedAction);
		nextUntranslatedButton.setHorizontalAlignment(SwingConstants.CENTER);
		nextUntranslatedButton.setHorizontalTextPosition(SwingConstants.LEFT);
		nextUntranslatedButton.setIcon(QResourceManager.getInstance().getImage(strings[10]));
		nextUntranslatedButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[2]));
		JButton applyButton	 = new JButton(findAction);
		applyButton.setHorizontalAlignment(SwingConstants.CENTER);
		applyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		applyButton.setIcon(QResourceManager.getInstance().getImage(strings[8]));
		applyButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[7]));
		
		c.gridx  = 0;
		c.gridy  = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		buttonPanel.add(firstButton, c);
		c.gridx++;
		buttonPanel.add(nextButton, c);
		c.gridx++;
		buttonPanel.add(previousButton, c);
		c.gridx++;
		buttonPanel.add(nextUntranslatedButton, c);
		c.gridx++;
		buttonPanel.add(applyButton, c);
		
		return buttonPanel;
	}
	
	/**
	 * Four status items side by side: total, then statuses 2, 1 and 0, matching the order used in
	 * updateCounts. Only the last is built without a trailing vertical separator.
	 */
	protected JComponent createStatusPanel()
	{
		JPanel statusPanel = new JPanel(new GridBagLayout());
		JComponent item;
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx   	= 0;
		c.gridy   	= 0;
		c.insets    = new Insets(3, 3, 3, 3);
		c.weightx 	= 1;
		c.fill    	= GridBagConstraints.HORIZONTAL;
		c.anchor	= GridBagConstraints.WEST;
		
		entryCountLabel				 = new JLabel("");
		translatedCountLabel		 = new JLabel("");
		pendingCountLabel			 = new JLabel("");
		untranslatedCountLabel		 = new JLabel("");
		
		characterCountLabel			 = new JLabel("");
		translatedCharCountLabel	 = new JLabel("");
		pendingCharCountLabel		 = new JLabel("");
		untranslatedCharCountLabel	 = new JLabel("");
		
		item = createStatusItem(strings[19], entryCountLabel, characterCountLabel, true);
		statusPanel.add(item, c);
		
		c.gridx++;
		item = createStatusItem(strings[22], translatedCountLabel, translatedCharCountLabel, true);
		statusPanel.add(item, c);
		
		c.gridx++;
		item = createStatusItem(strings[21], pendingCountLabel, pendingCharCountLabel, true);
		statusPanel.add(item, c);
		
		c.gridx++;
		item = createStatusItem(strings[20], untranslatedCountLabel, untranslatedCharCountLabel, false);
		statusPanel.add(item, c);
		
		return statusPanel;
	}
	
	/**
	 * Lays out, left to right, the caption, the count label, a fixed label, the character count
	 * label and glue that absorbs spare width; when showSeparator is true a vertical separator
	 * follows that stretches to the item's height.
	 */
	protected JComponent createStatusItem(String labelText, JLabel countLabel, JLabel charCountLabel, boolean showSeparator)
	{
		JPanel item = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx   = 0;
		c.gridy   = 0;
		c.insets  = new Insets(3, 3, 3, 3);
		c.anchor  = GridBagConstraints.WEST;
	
		item.add(new JLabel(labelText+""), c);
		
		c.gridx++;
		item.add(countLabel);
		c.gridx++;
		item.add(new JLabel(""), c);
		c.gridx++;
		item.add(charCountLabel, c);
		c.gridx++;
		c.weightx = 1;
		c.weighty = 0;
		c.fill    = GridBagConstraints.HORIZONTAL;
		item.add(Box.createGlue(), c);
		
		if (showSeparator) {
			c.gridx++;
			c.weightx = 0;
			c.weighty = 1;
			c.fill    = GridBagConstraints.VERTICAL;
			JComponent separator = new JSeparator(SwingConstants.VERTICAL);
			item.add(separator, c);
		}
		
		return item;
	}
	
	/**
	 * Writes the translation area's text into the current entry's comment only when it differs, so
	 * revisiting an entry without editing it does not raise the modified flag. A null comment
	 * never equals the text, so it counts as a change.
	 */
	protected void saveCurrentTranslation()
	{
		if (currentEntry != null) {
			if (!translationArea.getText().equals(currentEntry.getComment())) {
				// Logs the entry key together with the new text before the entry is changed.
				logger.info(strings[0]+currentEntry.getKey()+strings[1]+translationArea.getText());
				currentEntry.setComment(translationArea.getText());
				modified = true;
			}
		}
	}
	
	/**
	 * Saving must come before currentEntry is replaced; otherwise the edited text would be lost or
	 * written into the newly selected entry.
	 */
	protected void selectTranslation(TranslationEntry entry)
	{
		saveCurrentTranslation();
		
		currentEntry = entry;
		
		if (entry != null) {
			// Status 2, 1 and 0 reuse the captions of the matching status items. Any other status
			// leaves the label showing whatever text the previous entry set.
			if (entry.getStatus() == 2) {
				typeLabel.setText(strings[22]);
			}
			if (entry.getStatus() == 1) {
				typeLabel.setText(strings[21]);
			}
			if (entry.getStatus() == 0) {
				typeLabel.setText(strings[20]);
			}
			sourceTextArea.setText(entry.getSource());
			translationArea.setText(entry.getComment());
		} else {
			typeLabel.setText("");
			sourceTextArea.setText("");
			translationArea.setText("");
		}
		
		// Actions are refreshed and counts recomputed after every selection, since the entry and
		// the modified flag may both have changed.
		enableCommands();
		updateCounts();
	}
	
	/**
	 * Recounts the whole list on each call. For three entries with source lengths 5 (status 2), 4
	 * (status 1) and 3 (status 0), the totals are 3 entries and 12 characters, and each status
	 * shows 1 entry with 5, 4 and 3 characters. An entry with any other status counts only toward
	 * the totals.
	 */
	protected void updateCounts()
	{
		int entryCount 			= 0;
		int translatedCount		= 0;
		int pendingCount		= 0;
		int untranslatedCount	= 0;
		
		int characterCount		   = 0;
		int translatedCharCount	   = 0;
		int pendingCharCount	   = 0;
		int untranslatedCharCount  = 0;
		
		if (entries != null) {
			for (int ii=0; ii<entries.size(); ii++) {
				TranslationEntry entry = (TranslationEntry)entries.get(ii);
				int length = entry.getSource().length();
				entryCount++;
				characterCount += length;
				if (entry.getStatus() == 2) {
					translatedCount++;
					translatedCharCount += length;
				}
				if (entry.getStatus() == 1) {
					pendingCount++;
					pendingCharCount += length;
				}
				if (entry.getStatus() == 0) {
					untranslatedCount++;
					untranslatedCharCount += length;
				}
			}
		}
		
		entryCountLabel.setText(Integer.toString(entryCount));
		translatedCountLabel.setText(Integer.toString(translatedCount));
		pendingCountLabel.setText(Integer.toString(pendingCount));
		untranslatedCountLabel.setText(Integer.toString(untranslatedCount));

		characterCountLabel.setText(Integer.toString(characterCount));
		translatedCharCountLabel.setText(Integer.toString(translatedCharCount));
		pendingCharCountLabel.setText(Integer.toString(pendingCharCount));
		untranslatedCharCountLabel.setText(Integer.toString(untranslatedCharCount));
	}
	
	/**
	 * Every action re-evaluates its own enabled state; called once at construction and again after
	 * each selection.
	 */
	protected void enableCommands()
	{
		saveAction.updateState();
		exitAction.updateState();
		aboutAction.updateState();
	
		previousEntryAction.updateState();
		nextEntryAction.updateState();
		previousUntranslatedAction.updateState();
		nextUntranslatedAction.updateState();
	
		lastEntryAction.updateState();
		firstEntryAction.updateState();
		
		previousFuzzyAction.updateState();
		nextFuzzyAction.updateState();
		
		findAction.updateState();
	}
	
	/**
	 * The look and feel is set before any component is created so every component uses it.
	 * Application, the resource path and ExceptionReporter are set up before the constructor,
	 * which loads images through QResourceManager.
	 */
	public static void main(String[] args)
	throws Exception
	{
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		new Application(strings[18]);
		QResourceManager.getInstance().setResourcePath(strings[17]);
		ExceptionReporter.getInstance();
		
		QTranslator translator = new QTranslator();
		
		// The size is set before center, which reads the current bounds.
		translator.setSize(new Dimension(640, 480));
		translator.center();
		translator.invalidate();
		translator.setVisible(true);
	}

	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Obfuscation methods
	//
	///////////////////////////////////////////////////////////////////////////////
		
	public static int depth = 0;
	
	/**
	 * toCharArray returns a new array, so the caller may change it freely. Only a one-character
	 * string has its character XORed with 3; empty and longer strings come back unchanged.
	 */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 3;
		return chars;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, then returns the
	 * interned result so equal strings share one instance. Applying the same keys again restores
	 * the input.
	 */
	private static String fromXorChars(final char[] chars)
	{
		final int limit = chars.length;
		for (int i = 0; i < limit; i++) {
			int key;
			// Index modulo 5 picks the key: 0 gives 39, 1 gives 65, 2 gives 10, 3 gives 81, 4
			// gives 3. For example, index 7 gives 7 % 5 = 2 and key 10.
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 3;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
