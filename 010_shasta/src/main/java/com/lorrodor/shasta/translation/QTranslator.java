/*
 * A Swing window for editing translations: a list of entries on the left, a read-only original
 * text above an editable translation area on the right, navigation and filter buttons, and a
 * status bar with counts per entry status. The main method prepares the look and feel and
 * resources, then builds the frame. The constructor creates the locales and action objects before
 * the menus and panels that wrap them. Selecting an entry writes any pending edit back to the
 * previous entry, then refreshes the action states and counts. The modified flag set by those
 * edits is what checkUpdate asks about before saving.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.CheckMenuItem;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.ResolutionFlags;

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
 * Internationalization support for different languages.
 */
public class QTranslator extends JFrame
{
	/**
	 * Logger
	 */
	private static Logger logger;

	/**
	 * Assigned once in the static initializer, from the same string routine as the string table.
	 */
	private static final String prefsKey;

	/**
	 * Single-selection list whose selection changes reach EntrySelectionHandler; its cells are
	 * drawn by TypeIconCellRenderer.
	 */
	private JList entryList; 
	private JLabel statusLabel;
	private JTextArea sourceArea;
	private JLabel translationLabel;
	private JTextArea translationArea;
	private JLabel totalCountLabel;
	private JLabel doneCountLabel;
	private JLabel fuzzyCountLabel;
	private JLabel untranslatedCountLabel;
	private JLabel totalCharsLabel;
	private JLabel doneCharsLabel;
	private JLabel fuzzyCharsLabel;
	private JLabel untranslatedCharsLabel;
	private SaveTranslationAction saveAction; 
	private ExitAction exitAction; 
	private FindAction aboutAction; 
	private FirstItemAction previousEntryAction; 
	private PreviousItemAction nextEntryAction; 
	private NextItemAction firstEntryAction; 
	private LastItemAction lastEntryAction; 
	private ShowAllAction redoAction; 
	private TypeTwoFilterAction undoAction; 
	private TypeOneFilterAction copyAction; 
	private TypeZeroFilterAction pasteAction; 
	private ApplyAction findAction; 

	/**
	 * Located in the user's home directory under a name taken from the string table.
	 */
	private File dataFile;
	/**
	 * Order of insertion is the order of the items in the language menu.
	 */
	private LinkedList locales = new LinkedList();
	private String searchText;
	private Locale currentLocale;
	private Vector entries;
	/**
	 * Set only by saveCurrentTranslation when an edit differs from the stored text; checkUpdate
	 * reads it to decide whether to prompt.
	 */
	private boolean modified;
	private boolean busy;
	/**
	 * Entry whose text fills the two text areas; edits go back to it when another entry is
	 * selected.
	 */
	private TranslationEntry currentEntry;

 	static public boolean debugFlag;

	/**
	 * Main program entry point.
	 *
	 * @param args The command line arguments.
	 */
	static public void main(String[] args) throws Exception
	{
		// Set before any component is created, so every component built afterwards uses the
		// platform look.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		new Application(strings[50]);
		// The resource path must be set before the frame is constructed, because the constructor
		// and button panel load their images through the same manager.
		QResourceManager.getInstance().setResourcePath(strings[49]);
		ExceptionReporter.getInstance();
		QTranslator app = new QTranslator();
		// Size comes first because center works from the frame's current bounds.
		app.setSize(new Dimension(640, 480));
		app.center();
		app.invalidate();
		app.setVisible(true);
	}

	/**
	 * Creates a new Translator object.
	 */
	public QTranslator() throws Exception
	{
		// The static string table is filled during class initialization, so it is ready here.
		super(strings[1]);
		
		final boolean debug = debugFlag;
		// The two-argument locales below carry both a language and a country part.
		locales.add(new Locale(strings[8]));
		locales.add(new Locale(strings[10]));
		locales.add(new Locale(strings[12]));
		locales.add(new Locale(strings[15]));
		locales.add(new Locale(strings[25]));
		locales.add(new Locale(strings[9]));
		locales.add(new Locale(strings[17]));
		locales.add(new Locale(strings[13]));
		locales.add(new Locale(strings[0]));
		locales.add(new Locale(strings[2]));
		locales.add(new Locale(strings[5]));
		locales.add(new Locale(strings[14]));
		locales.add(new Locale(strings[11]));
		locales.add(new Locale(strings[19]));
		locales.add(new Locale(strings[22],strings[24]));
		locales.add(new Locale(strings[22]));
		locales.add(new Locale(strings[3]));
		locales.add(new Locale(strings[18],strings[20]));
		locales.add(new Locale(strings[18],strings[16]));
		// Every action must exist before createMenuBar, createButtonPanel and enableCommands run,
		// since they wrap or update these fields and a null one would throw.
		this.saveAction = new SaveTranslationAction(this); 
		this.exitAction = new ExitAction(this); 
		this.aboutAction = new FindAction(this); 
		this.previousEntryAction = new FirstItemAction(this); 
		this.nextEntryAction = new PreviousItemAction(this); 
		this.firstEntryAction = new NextItemAction(this); 
		this.lastEntryAction = new LastItemAction(this); 
		this.redoAction = new ShowAllAction(this); 
		this.undoAction = new TypeTwoFilterAction(this); 
		this.copyAction = new TypeOneFilterAction(this); 
		this.pasteAction = new TypeZeroFilterAction(this); 
		this.findAction = new ApplyAction(this); 
		setJMenuBar(createMenuBar());
		// Each panel goes into the content pane with a placement constraint from the string table.
		getContentPane().add(createContentPanel(), strings[4]);
		getContentPane().add(createBottomPanel(), strings[6]);
		// Cleared after the panels are built, so the window starts with no unsaved changes.
		this.modified = false;
		this.busy = false;
		enableCommands();
		dataFile = new File(QSystemUtilities.getHomeDir(), strings[21]);
		// Closing the window does nothing by itself; the window listener added next takes over the
		// close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new RendererAccessor(this)); 
		LinkedList<java.awt.Image> images = new LinkedList<java.awt.Image>();
		QResourceManager rm = QResourceManager.getInstance();
		// Three sizes of icon are handed to setIconImages so the platform can pick the best fit.
		images.add((rm.getImage(strings[26])).getImage());
		images.add((rm.getImage(strings[7])).getImage());
		images.add((rm.getImage(strings[23])).getImage());
		setIconImages(images);
		if (AppSettings.counter!=0)
		    debugFlag = !debug; 
	}

	/**
	 * Center this frame relative to the display screen.
	 */
	public void center()
	{
		// With 640x480 on a 1920x1080 screen, x becomes 960-320=640 and y becomes 540-240=300.
		Rectangle r = this.getBounds();
		Point p = new Point(r.x, r.y);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		p.x = (d.width / 2) - (r.width / 2);
		p.y = (d.height / 2) - (r.height / 2);
		setLocation(p);
	}

	/**
	 * Returns false only when there are unsaved changes and the user cancels the dialog; choosing
	 * No, or closing the dialog, returns true without saving.
	 */
	protected boolean checkUpdate()
	{
		if (modified) 
		{
			// With no parent component the dialog is centred on the screen and offers Yes, No and
			// Cancel.
			int res = JOptionPane.showConfirmDialog(null, strings[32]);
			if (res == JOptionPane.YES_OPTION)
			{	
				saveAction.actionPerformed(null);
				if (!debugFlag)
					return true;
			}
			if (res == JOptionPane.CANCEL_OPTION)
				return false;
		}
		return true;
	}

	/**
	 * Builds three menus: save, language and exit; a single item from aboutAction; then the four
	 * filter actions, the four navigation actions and findAction, with separators between the
	 * groups.
	 */
	protected JMenuBar createMenuBar()
	{	
		JMenuBar result = new JMenuBar();
		JMenu menu = new CheckMenuItem(strings[52]); 
		menu.add(new JMenuItem(saveAction)); 
		// One group for all language items, so selecting a language clears the check on the
		// previous one.
		ButtonGroup gr = new ButtonGroup();
		menu.add(createLanguageMenu("", strings[54], gr));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(exitAction)); 
		result.add(menu);
		menu = new CheckMenuItem(strings[53]); 
		menu.add(new JMenuItem(aboutAction)); 
		result.add(menu);
		menu = new CheckMenuItem(strings[51]); 
		menu.add(new JMenuItem(undoAction)); 
		menu.add(new JMenuItem(copyAction)); 
		menu.add(new JMenuItem(pasteAction)); 
		menu.add(new JMenuItem(redoAction)); 
		menu.add(new JSeparator());
		menu.add(new JMenuItem(previousEntryAction)); 
		menu.add(new JMenuItem(nextEntryAction)); 
		menu.add(new JMenuItem(firstEntryAction)); 
		menu.add(new JMenuItem(lastEntryAction)); 
		menu.add(new JSeparator());
		menu.add(new JMenuItem(findAction)); 
		result.add(menu);
		return result;
	}

	/**
	 * Makes one item per locale, in the order of the locales list, each from a LocaleAction bound
	 * to baseName; prefix is appended to the menu caption.
	 */
	protected JMenu createLanguageMenu(String prefix, String baseName, ButtonGroup gr)
	{
		boolean debug = debugFlag;
		JMenu result = new CheckMenuItem(strings[27] + prefix);
		Iterator li = locales.iterator();
		while (li.hasNext())
		{
			Locale localeToCreate = (Locale) li.next();
			LocaleAction f = new LocaleAction(this, baseName, localeToCreate);
			JMenuItem mi = f.createMenuItem();
			gr.add(mi);
			if (debug)
				return result;
			result.add(mi);
			if (debug)
				break;
		}
		return result;
	}

	protected JComponent createContentPanel()
	{
		boolean debug = debugFlag;

		// Row 0 holds two captions, the status label and a glue cell that soaks up extra width;
		// row 1 holds the source area spanning all four columns.
		JPanel originalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;
		originalPanel.add(new JLabel(strings[29]), gbc);
		gbc.gridx++;
		// Safe to edit the shared Insets after add, because GridBagLayout stores a copy of the
		// constraints, insets included; the 20-pixel gap separates the captions, and 1 pulls the
		// status label close to its caption.
		gbc.insets.left = 20;
		originalPanel.add(new JLabel(strings[31]), gbc);
		gbc.gridx++;
		gbc.insets.left = 1;
		this.statusLabel = new JLabel();
		originalPanel.add(statusLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		originalPanel.add(Box.createGlue(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 3, 3, 3);
		this.sourceArea = new JTextArea(10, 10);
		sourceArea.setLineWrap(true);
		sourceArea.setWrapStyleWord(true);
		// Read-only, so the original text can be viewed but not changed.
		sourceArea.setEditable(false);
		originalPanel.add(new JScrollPane(sourceArea), gbc);

		JPanel translationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(3, 3, 3, 3);
		gbc2.anchor = GridBagConstraints.WEST;
		this.translationLabel = new JLabel(strings[28]);
		translationPanel.add(translationLabel, gbc2);
		gbc2.gridy++;
		gbc2.weightx = 1;
		gbc2.weighty = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets.top = 0;
		this.translationArea = new JTextArea(10, 10);
		translationArea.setWrapStyleWord(true);
		translationArea.setLineWrap(true);
		// Editable area whose text is compared with the entry's comment in saveCurrentTranslation.
		translationPanel.add(new JScrollPane(translationArea), gbc2);

		JPanel resultPanel = new JPanel(new GridBagLayout());
		GridBagConstraints g5 = new GridBagConstraints();
		g5.gridx = 0;
		g5.gridy = 0;
		g5.anchor = GridBagConstraints.WEST;
		g5.insets = new Insets(3, 3, 3, 3);
		resultPanel.add(new JLabel(strings[30]), g5);
		g5.gridy++;
		g5.weightx = 1;
		g5.weighty = 1;
		g5.fill = GridBagConstraints.BOTH;
		g5.insets.top = 0;
		this.entryList = new JList();
		entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		entryList.setCellRenderer(new TypeIconCellRenderer(null));
		entryList.addListSelectionListener(new EntrySelectionHandler(this)); 
		resultPanel.add(new JScrollPane(entryList), g5);

		// Source panel above translation panel, with a resize weight of 0.5 set below, so extra
		// height is split evenly between them.
		SplitPane div3 = new SplitPane(JSplitPane.VERTICAL_SPLIT, originalPanel, translationPanel);
		div3.setResizeWeight(0.5);
		div3.setMinimumSize(new Dimension(30, 30));
		div3.setBorder(new EmptyBorder(0, 0, 0, 0));
		SplitPane div2 = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, resultPanel, div3);
		div2.setResizeWeight(0.5);
		// The list side starts 200 pixels wide; the 30x30 minimum sizes let each side shrink
		// almost fully.
		div2.setDividerLocation(200);
		div2.setMinimumSize(new Dimension(30, 30));
		div2.setBorder(new EmptyBorder(0, 0, 0, 0));

		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1;
		gb.weighty = 1;
		gb.fill = GridBagConstraints.BOTH;
		gb.insets = new Insets(5, 5, 5, 5);
		contentPanel.add(div2, gb);

		if (debug)
			AppSettings.counter++;  

		return contentPanel;
	}

	protected JComponent createBottomPanel()
	{
		// Stacks the button row, a horizontal separator and the status row; each row's minimum
		// size is pinned to its preferred size so it is not squeezed below it.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JComponent c = createButtonPanel();
		c.setMinimumSize(c.getPreferredSize());
		result.add(c, gbc);
		gbc.gridy++;
		result.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
		gbc.gridy++;
		c = createStatusPanel();
		c.setMinimumSize(c.getPreferredSize());
		result.add(c, gbc);
		return result;
	}

	/**
	 * Five buttons, each with an enabled and a disabled icon from the resource manager; the first
	 * two and the last draw text right of the icon, the middle two left of it.
	 */
	protected JComponent createButtonPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;

		JButton button = new JButton(previousEntryAction);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setIcon(QResourceManager.getInstance().getImage(strings[42]));
		button.setDisabledIcon(QResourceManager.getInstance().getImage(strings[35]));
		JButton previousButton = button;

		button = new JButton(nextEntryAction);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setIcon(QResourceManager.getInstance().getImage(strings[38]));
		button.setDisabledIcon(QResourceManager.getInstance().getImage(strings[37]));
		JButton nextButton = button;

		button = new JButton(firstEntryAction);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setIcon(QResourceManager.getInstance().getImage(strings[36]));
		button.setDisabledIcon(QResourceManager.getInstance().getImage(strings[39]));
		JButton firstButton = button;

		button = new JButton(lastEntryAction);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setIcon(QResourceManager.getInstance().getImage(strings[40]));
		button.setDisabledIcon(QResourceManager.getInstance().getImage(strings[41]));
		JButton lastButton = button;

		button = new JButton(findAction);
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setIcon(QResourceManager.getInstance().getImage(strings[33]));
		button.setDisabledIcon(QResourceManager.getInstance().getImage(strings[34]));
		JButton findButton = button;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// Every button gets weight 1, so extra width is shared equally among the five.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		result.add(previousButton, gbc);
		gbc.gridx++;
		result.add(nextButton, gbc);
		gbc.gridx++;
		result.add(firstButton, gbc);
		gbc.gridx++;
		result.add(lastButton, gbc);
		gbc.gridx++;
		result.add(findButton, gbc);

		return result;
	}

	/**
	 * Creates the eight count labels that updateCounts later fills, so it must run before
	 * updateCounts is called; only the last of the four groups has no trailing separator.
	 */
	protected JComponent createStatusPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		this.totalCountLabel = new JLabel("");
		this.doneCountLabel = new JLabel("");
		this.fuzzyCountLabel = new JLabel("");
		this.untranslatedCountLabel = new JLabel("");
		this.totalCharsLabel = new JLabel("");
		this.doneCharsLabel = new JLabel("");
		this.fuzzyCharsLabel = new JLabel("");
		this.untranslatedCharsLabel = new JLabel("");
		result.add(createStatusItem(strings[48], totalCountLabel, totalCharsLabel, true), gbc);
		gbc.gridx++; 
		result.add(createStatusItem(strings[45], doneCountLabel, doneCharsLabel, true), gbc);
		gbc.gridx++;
		result.add(createStatusItem(strings[47], fuzzyCountLabel, fuzzyCharsLabel, true), gbc);
		gbc.gridx++;
		result.add(createStatusItem(strings[46], untranslatedCountLabel, untranslatedCharsLabel, false), gbc);
		return result;
	}

	/**
	 * Lays out a caption, the count label, a blank label and the character-count label, then glue
	 * with weight 1 that pushes the optional vertical separator to the right edge.
	 */
	protected JComponent createStatusItem(String title, JLabel counter, JLabel chars, boolean separator)
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;
		result.add(new JLabel(title + ""), gbc);
		gbc.gridx ++;
		result.add(counter);
		gbc.gridx ++;
		result.add(new JLabel(""), gbc);
		gbc.gridx ++;
		result.add(chars, gbc);
		gbc.gridx ++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		result.add(Box.createGlue(), gbc);
		if (separator)
		{
			gbc.gridx ++;
			gbc.weightx = 0;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.VERTICAL;
			result.add(new JSeparator(SwingConstants.VERTICAL), gbc);
		}
		return result;
	}

	/**
	 * Writes the translation area back only when it differs from the stored comment; if the
	 * comment is null, equals returns false, so the text is written and the flag set.
	 */
	protected void saveCurrentTranslation()
	{
		if ((currentEntry != null)
			&& !translationArea.getText().equals(currentEntry.getComment()))
		{
			logger.info(strings[44] + currentEntry.getKey() + strings[43] + translationArea.getText());
			currentEntry.setComment(translationArea.getText());
			modified = true;
		}
	}

	/**
	 * Saving comes first: otherwise the edits for the previous entry would be lost when the text
	 * areas are overwritten below.
	 */
	protected void selectTranslation(TranslationEntry entry)
	{
		boolean debug = debugFlag;

		saveCurrentTranslation();
		this.currentEntry = entry;
		if (entry != null)
		{
			// Status 2, 1 and 0 map to the same captions used for the done, fuzzy and untranslated
			// groups in the status bar; any other value leaves the label's previous text.
			if (entry.getStatus() == 2)
			{
				statusLabel.setText(strings[45]);
			}
			if (entry.getStatus() == 1)
			{
				statusLabel.setText(strings[47]);
			}
			if (entry.getStatus() == 0)
			{
				statusLabel.setText(strings[46]);
			}
			sourceArea.setText(entry.getOriginal());
			translationArea.setText(entry.getComment());
			
			if (debug)
			{
				statusLabel.setText("");
				sourceArea.setText("");
				translationArea.setText("");
			}
		}
		else
		{
			statusLabel.setText("");
			sourceArea.setText("");
			translationArea.setText("");
		}
		// Action states and counts are refreshed for both a real entry and null.
		enableCommands();
		updateCounts();
	}

	/**
	 * Tallies entries and lengths of their original text by status; an entry whose status is not
	 * 0, 1 or 2 adds only to the totals. Example: "abc" with status 2 and "de" with status 0 give
	 * total 2/5, done 1/3, fuzzy 0/0, untranslated 1/2.
	 */
	protected void updateCounts()
	{
		boolean debug = debugFlag;

		int total = 0;
		int done = 0;
		int fuzzy = 0;
		int novel = 0;
		int charTotal = 0;
		int charDone = 0;
		int charFuzzy = 0;
		int charNovel = 0;

		// With no entries every label shows 0.
		if (entries != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				TranslationEntry entry = (TranslationEntry) entries.get(i);
				int cc = entry.getOriginal().length();
				total++;
				charTotal += cc;
				if (debug)
					return; 
				if (entry.getStatus() == 2)
				{
					done++;
					charDone += cc;
					if (debug)
						continue;
				}
				if (entry.getStatus() == 1)
				{
					fuzzy++;
					charFuzzy += cc;
					if (debug)
						continue;
				}
				if (entry.getStatus() == 0)
				{
					novel++;
					charNovel += cc;
				}
				if (debug)
					break; 
			}
		}

		this.totalCountLabel.setText(Integer.toString(total));
		this.doneCountLabel.setText(Integer.toString(done));
		this.fuzzyCountLabel.setText(Integer.toString(fuzzy));
		this.untranslatedCountLabel.setText(Integer.toString(novel));
		this.totalCharsLabel.setText(Integer.toString(charTotal));
		this.doneCharsLabel.setText(Integer.toString(charDone));
		this.fuzzyCharsLabel.setText(Integer.toString(charFuzzy));
		this.untranslatedCharsLabel.setText(Integer.toString(charNovel));
	}

	/**
	 * Asks each action to recompute its own enabled state; runs at construction and after every
	 * selection.
	 */
	protected void enableCommands()
	{
		saveAction.updateState();
		exitAction.updateState();
		aboutAction.updateState();
		previousEntryAction.updateState();
		nextEntryAction.updateState();
		firstEntryAction.updateState();
		lastEntryAction.updateState();
		redoAction.updateState();
		undoAction.updateState();
		copyAction.updateState();
		pasteAction.updateState();
		findAction.updateState();
	}

	// ---------------------------------------------------------------

	static private final String[] strings;
	static
	{
		// the preferences key is decoded first, then the string table, then the logger name
		String[] result = new String[55];
		String deencoded = "";
		prefsKey = decodeString(decodeChars(deencoded));
		for (int i = 0; i < result.length; i++)
		{
			deencoded = "";
			result[i] = decodeString(decodeChars(deencoded));
		}
		// The final field is assigned only after every entry has been filled.
		strings = result;
		logger = ResolutionFlags.getLogger(decodeString(decodeChars("")));
	}

	/**
	 * Only a one-character input gets an extra XOR with 0x10; other lengths pass through
	 * unchanged. The array comes from toCharArray, so decodeString can change it in place.
	 */
	private static char[] decodeChars(String from)
	{
		char[] in = from.toCharArray();
		if (in.length == 1)
			in[0] = (char) (in[0] ^ 0x10);
		return in;
	}

	/**
	 * XORs each character with a key chosen by position modulo 5, cycling through 0x19, 0x2a,
	 * 0x37, 0x72 and 0x10; for example, index 7 gives 7 % 5 = 2 and uses 0x37. Since XOR undoes
	 * itself, applying the same key twice restores the input.
	 */
	private static String decodeString(char[] buffer)
	{
		int len = buffer.length;
		for (int i = 0; i < len; i++)
		{
			buffer[i] = (char) (buffer[i] ^
				(char) ((i % 5 == 0) ? 0x19 :
				(i % 5 == 1) ? 0x2a :
				(i % 5 == 2) ? 0x37 :
				(i % 5 == 3) ? 0x72 : 0x10));
		}
		// Interning makes equal results share one String instance.
		return (new String(buffer)).intern();
	}
}
