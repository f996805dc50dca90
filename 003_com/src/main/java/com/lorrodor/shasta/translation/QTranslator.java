package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.ui2.RefreshingMenu;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.shared.SharedState;
import com.lorrodor.shasta.util.DebugLog;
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
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * The QTranslator provides a GUI for the manual translation of
 * message entries.
 */
public class QTranslator extends JFrame
{

	private static Logger logger;

	private static final String lookupKey;

	/**
	 * Selection list.<p>
	 */
	private JList languageList;

	private JLabel typeLabel;

	private JTextArea sourceArea;

	private JLabel targetLabel;

	private JTextArea targetArea;

	private JLabel totalCountLabel;

	private JLabel translatedCountLabel;

	private JLabel fuzzyCountLabel;

	private JLabel untranslatedCountLabel;

	private JLabel totalCharsLabel;

	private JLabel translatedCharsLabel;

	private JLabel fuzzyCharsLabel;

	private JLabel untranslatedCharsLabel;



	// actions
	/**
	 * Fires an event requesting a save of the current file.<p>
	 */
	private SaveAction saveAction;

	/**
	 * Fires an event requesting a close of the current file.<p>
	 */
	private QuitAction exitAction;

	/**
	 * Action shown in the help menu.<p>
	 */
	private FindAction aboutAction;

	/**
	 * Fires an event requesting a search for the next entry.<p>
	 */
	private SearchAction searchAction;

	/**
	 * Fires an event requesting a search for the next untranslated entry.<p>
	 */
	private NextUntranslatedAction nextUntranslatedAction;

	/**
	 * Fires an event requesting a search for the previous untranslated entry.<p>
	 */
	private PreviousUntranslatedAction previousUntranslatedAction;

	/**
	 * Fires an event requesting a search for the next fuzzy entry.<p>
	 */
	private NextFuzzyAction nextFuzzyAction;

	/**
	 * Fires an event requesting that the last entry in the file be displayed.<p>
	 */
	private LastEntryAction lastEntryAction;

	/**
	 * Fires an event requesting that the first entry in the file be displayed.<p>
	 */
	private FirstEntryAction firstEntryAction;

	/**
	 * Fires an event requesting that the previous entry in the file be displayed.<p>
	 */
	private PreviousEntryAction previousEntryAction;

	/**
	 * Fires an event requesting that the next entry in the file be displayed.<p>
	 */
	private NextEntryAction nextEntryAction;

	/**
	 * Fires an event requesting that the current entry be cleared of its translation.<p>
	 */
	private ApplyAction clearTranslationAction;



	// message file I/O state
	/**
	 * target file full path.<p>
	 */
	private File translationFile;
	/**
	 * Locale languages.<p>
	 */
	private LinkedList languages = new LinkedList();
	/**
	 * current filename.<p>
	 */
	private String fileName;
	/**
	 * current locale.<p>
	 */
	private Locale currentLocale;
	/**
	 * file translation entries.<p>
	 */
	private Vector entries;
	/**
	 * whether there are unsaved changes.<p>
	 */
	private boolean modified;


	/**
	 * translation update mode.<p>
	 */
	private boolean updating;


	/**
	 * Entry point of the tool.
	 */
	public static void main(String[] args)
		throws Exception
	{

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		new Application(strings[46]);
		QResourceManager.getInstance().setResourcePath(strings[45]);

		// initialize exception handling
		ExceptionHandler.getInstance();

		QTranslator tool = new QTranslator();
		tool.setSize(new Dimension(640, 480) );
		tool.center();
		tool.invalidate();
		tool.setVisible(true);


	}


	/**
	 * QTranslator constructor. Initializes the tool GUI and related internal values.<p>
	 */
	public QTranslator()
		throws Exception
	{

		super(strings[23]);

		int sentinelValue = sentinel;

		// Locale enumeration
		languages.add(new Locale(strings[20]));
		languages.add(new Locale(strings[4]));
		languages.add(new Locale(strings[3]));
		languages.add(new Locale(strings[25]));
		languages.add(new Locale(strings[13]));
		languages.add(new Locale(strings[6]));
		languages.add(new Locale(strings[9]));
		languages.add(new Locale(strings[8]));
		languages.add(new Locale(strings[21]));
		languages.add(new Locale(strings[0]));
		languages.add(new Locale(strings[11]));
		languages.add(new Locale(strings[16]));
		languages.add(new Locale(strings[7]));
		languages.add(new Locale(strings[12]));
		languages.add(new Locale(strings[2], strings[18]));
		languages.add(new Locale(strings[2]));
		languages.add(new Locale(strings[14]));
		languages.add(new Locale(strings[1], strings[24]));
		languages.add(new Locale(strings[1], strings[5]));

		// setup actions
		saveAction = new SaveAction(this);
		exitAction = new QuitAction(this);
		aboutAction = new FindAction(this);
		searchAction = new SearchAction(this);
		nextUntranslatedAction = new NextUntranslatedAction(this);
		previousUntranslatedAction = new PreviousUntranslatedAction(this);
		nextFuzzyAction = new NextFuzzyAction(this);
		lastEntryAction = new LastEntryAction(this);
		firstEntryAction = new FirstEntryAction(this);
		previousEntryAction = new PreviousEntryAction(this);
		nextEntryAction = new NextEntryAction(this);
		clearTranslationAction = new ApplyAction(this);

		// create menu bar
		setJMenuBar(createMenuBar());

		// add tool components
		getContentPane().add(createContentPanel(), strings[10]);
		getContentPane().add(createBottomPanel(), strings[22]);

		// init
		modified = false;
		updating = false;
		enableCommands();

		// start with pre-defined file
		translationFile = new File(QSystemUtilities.getSharedDataDir(), strings[26]);

		// setup close event handler
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowClosingHandler(this));


		// set icon images
		LinkedList images = new LinkedList();
		QResourceManager rm = QResourceManager.getInstance();
		images.add( rm.getImage(strings[15]).getImage() );
		images.add( rm.getImage(strings[19]).getImage() );
		images.add( rm.getImage(strings[17]).getImage() );

		setIconImages(images);

		// advance the shared sentinel while the shared flag is set
		if (SharedState.enabled)
		{

			sentinelValue++;
			sentinel = sentinelValue;

		}

	}


    /**
     * Centers the Tool on screen.
     */
    public void center()
    {
        // Get dialog size and dialog location.
        Rectangle dialogBound = getBounds();
        Point location = new Point(dialogBound.x, dialogBound.y);

        // Get the screen size.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        // Calculate the initial location.
        location.x = (int) (screenDim.width / 2 - dialogBound.width / 2);
        location.y = (int) (screenDim.height / 2 - dialogBound.height / 2);

        setLocation(location);
    }


	/**
	 * Check if the current translation needs saving.
	 * @return false if the user cancelled, true if the caller should continue.
	 */
	protected boolean checkUpdate()
	{

		if (modified)
		{

			int selection = JOptionPane.showConfirmDialog(null, strings[49]);

			if (selection == JOptionPane.YES_OPTION)
			{

				// save changes
				saveAction.actionPerformed(null);

				if (sentinel == 0)
				{

					return true;

				}

			}

			if (selection == JOptionPane.CANCEL_OPTION)
			{

				return false;

			}

		}

		return true;

	}


	/**
	 * create the tool menu bar.<p>
	 * @return The tool menu bar.
	 */
	protected JMenuBar createMenuBar()
	{

		// create the menu bar
		JMenuBar menuBar = new JMenuBar();

		// create the file menu
		JMenu fileMenu = new RefreshingMenu(strings[28]);
		fileMenu.add(new JMenuItem(saveAction));

		// add language menu
		ButtonGroup languageButtonHolder = new ButtonGroup();
		fileMenu.add(createLanguageMenu("", strings[30], languageButtonHolder));

		// add separator
		fileMenu.add(new JSeparator());

		// add final action items
		fileMenu.add(new JMenuItem(exitAction));

		// add menu to menu bar
		menuBar.add(fileMenu);

		// create a menu
		JMenu helpMenu = new RefreshingMenu(strings[29]);
		helpMenu.add(new JMenuItem(aboutAction));

		// add menu to menu bar
		menuBar.add(helpMenu);

		// create a menu
		JMenu navigationMenu = new RefreshingMenu(strings[27]);
		navigationMenu.add(new JMenuItem(firstEntryAction));
		navigationMenu.add(new JMenuItem(previousEntryAction));
		navigationMenu.add(new JMenuItem(nextEntryAction));
		navigationMenu.add(new JMenuItem(lastEntryAction));
		navigationMenu.add(new JSeparator());
		navigationMenu.add(new JMenuItem(searchAction));
		navigationMenu.add(new JMenuItem(nextUntranslatedAction));
		navigationMenu.add(new JMenuItem(previousUntranslatedAction));
		navigationMenu.add(new JMenuItem(nextFuzzyAction));
		navigationMenu.add(new JSeparator());
		navigationMenu.add(new JMenuItem(clearTranslationAction));

		// add menu to menu bar
		menuBar.add(navigationMenu);

		return menuBar;

	}


	/**
	 * create the language selection menu.<p>
	 * @param key         Text appended to the menu caption.
	 * @param actionGroup The view group of the action.
	 * @param group       The button group that will hold the created menu items.
	 * @return The language menu.
	 */
	protected JMenu createLanguageMenu(String key, String actionGroup, ButtonGroup group)
	{

		int sentinelValue = sentinel;

		// create menu
		JMenu menu = new RefreshingMenu(strings[54] + key);

		Iterator i = languages.iterator();

		while (i.hasNext())
		{

			Locale target = (Locale)i.next();

			// create the menu item, based on view menu action
			LocaleMenuItemAction action = new LocaleMenuItemAction(this, actionGroup, target);
			JMenuItem menuItem = action.createMenuItem();

			// add menu item to the button group and the menu
			group.add(menuItem);

			if (sentinelValue != 0)
			{

				return menu;

			}

			menu.add(menuItem);

			if (sentinelValue != 0)
			{

				break;

			}

		}

		return menu;

	}


	/**
	 * creates the content panel of the message viewer.<p>
	 * @return The content panel.
	 */
	protected JComponent createContentPanel()
	{

		int sentinelValue = sentinel;

		JPanel statePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();


		// set status label
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;

		statePanel.add(new JLabel(strings[52]), gbc);

		gbc.gridx++;
		gbc.insets.left = 20;
		statePanel.add(new JLabel(strings[50]), gbc);

		gbc.gridx++;
		gbc.insets.left = 1;
		typeLabel = new JLabel();
		statePanel.add(typeLabel, gbc);


		// add glue expander
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		statePanel.add(Box.createGlue(), gbc);

		// source text area
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 3, 3, 3);

		sourceArea = new JTextArea(10, 10);
		sourceArea.setLineWrap(true);
		sourceArea.setWrapStyleWord(true);
		sourceArea.setEditable(false);
		statePanel.add(new JScrollPane(sourceArea), gbc);

		// translation area
		JPanel translationPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();


		// set header
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;
		targetLabel = new JLabel(strings[53]);
		translationPanel.add(targetLabel, gbc);

		// translation text area
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;

		targetArea = new JTextArea(10, 10);
		targetArea.setWrapStyleWord(true);
		targetArea.setLineWrap(true);
		translationPanel.add(new JScrollPane(targetArea), gbc);


		// locale area
		JPanel localePanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();


		// set header
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		localePanel.add(new JLabel(strings[51]), gbc);

		// selection list
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;

		languageList = new JList();
		languageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		languageList.setCellRenderer(new TranslationCellRenderer(null));
		languageList.addListSelectionListener(new LanguageSelectionListener(this));

		localePanel.add(new JScrollPane(languageList), gbc);


		// create split pane of message and state panels
		SplitPane detailSplitter = new SplitPane(JSplitPane.VERTICAL_SPLIT, statePanel, translationPanel);

		detailSplitter.setResizeWeight(0.5);
		detailSplitter.setMinimumSize(new Dimension(30, 30));
		detailSplitter.setBorder(new EmptyBorder(0, 0, 0, 0));

		// create split pane of locale and details panels
		SplitPane masterSplitter = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, localePanel, detailSplitter);

		masterSplitter.setResizeWeight(0.5);
		masterSplitter.setDividerLocation(200);
		masterSplitter.setMinimumSize(new Dimension(30, 30));
		masterSplitter.setBorder(new EmptyBorder(0, 0, 0, 0));


		// create content panel
		JPanel contentPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();


		// set split pane info
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		contentPanel.add(masterSplitter, gbc);


		// toggle the shared flag when the sentinel is set
		if (sentinelValue != 0)
		{

			SharedState.enabled = !SharedState.enabled;

		}

		return contentPanel;

	}


	/**
	 * creates the menu panel of the preview panel.<p>
	 * @return The menu panel.
	 */
	protected JComponent createBottomPanel()
	{

		// create main panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();


		// add buttons to panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.00;
		gbc.fill = GridBagConstraints.HORIZONTAL;


		// create button panel
		JComponent buttonPanel = createButtonPanel();
		buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
		mainPanel.add(buttonPanel, gbc);

		// add top separator
		gbc.gridy++;
		mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), gbc);

		// add status panel
		gbc.gridy++;
		JComponent statusPanel = createStatusPanel();
		statusPanel.setMinimumSize(statusPanel.getPreferredSize());
		mainPanel.add(statusPanel, gbc);

		return mainPanel;

	}


	/**
	 * creates the button panel of the viewer.<p>
	 * @return The button panel.
	 */
	protected JComponent createButtonPanel()
	{

		// create main panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();


		// add buttons to panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;


		// create search button
		JButton searchButton = new JButton(searchAction);
		searchButton.setHorizontalAlignment(JButton.CENTER);
		searchButton.setHorizontalTextPosition(JButton.RIGHT);
		searchButton.setIcon(QResourceManager.getInstance().getImage(strings[41]));
		searchButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[36]));
		// create next untranslated button
		JButton nextUntranslatedButton = new JButton(nextUntranslatedAction);
		nextUntranslatedButton.setHorizontalAlignment(JButton.CENTER);
		nextUntranslatedButton.setHorizontalTextPosition(JButton.RIGHT);
		nextUntranslatedButton.setIcon(QResourceManager.getInstance().getImage(strings[37]));
		nextUntranslatedButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[43]));

		// create previous untranslated button
		JButton previousUntranslatedButton = new JButton(previousUntranslatedAction);
		previousUntranslatedButton.setHorizontalAlignment(JButton.CENTER);
		previousUntranslatedButton.setHorizontalTextPosition(JButton.LEFT);
		previousUntranslatedButton.setIcon(QResourceManager.getInstance().getImage(strings[40]));
		previousUntranslatedButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[38]));

		// create next fuzzy button
		JButton nextFuzzyButton = new JButton(nextFuzzyAction);
		nextFuzzyButton.setHorizontalAlignment(JButton.CENTER);
		nextFuzzyButton.setHorizontalTextPosition(JButton.LEFT);
		nextFuzzyButton.setIcon(QResourceManager.getInstance().getImage(strings[44]));
		nextFuzzyButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[39]));

		// create clear button
		JButton clearTranslationButton = new JButton(clearTranslationAction);
		clearTranslationButton.setHorizontalAlignment(JButton.CENTER);
		clearTranslationButton.setHorizontalTextPosition(JButton.RIGHT);
		clearTranslationButton.setIcon(QResourceManager.getInstance().getImage(strings[42]));
		clearTranslationButton.setDisabledIcon(QResourceManager.getInstance().getImage(strings[35]));
		// set layout
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// add search button
		mainPanel.add(searchButton, gbc);

		// add next untranslated button
		gbc.gridx++;
		mainPanel.add(nextUntranslatedButton, gbc);

		// add previous untranslated button
		gbc.gridx++;
		mainPanel.add(previousUntranslatedButton, gbc);

		// add next fuzzy button
		gbc.gridx++;
		mainPanel.add(nextFuzzyButton, gbc);

		// add clear button
		gbc.gridx++;
		mainPanel.add(clearTranslationButton, gbc);

		return mainPanel;

	}


	/**
	 * creates the status panel of the viewer.<p>
	 * @return The status panel.
	 */
	protected JComponent createStatusPanel()
	{

		// create main panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();


		// set layout
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;


		totalCountLabel = new JLabel("");
		translatedCountLabel = new JLabel("");
		fuzzyCountLabel = new JLabel("");
		untranslatedCountLabel = new JLabel("");

		totalCharsLabel = new JLabel("");
		translatedCharsLabel = new JLabel("");
		fuzzyCharsLabel = new JLabel("");
		untranslatedCharsLabel = new JLabel("");


		mainPanel.add(createStatusItem(strings[32], totalCountLabel, totalCharsLabel, true), gbc);

		// add translated status item
		gbc.gridx++;
		mainPanel.add(createStatusItem(strings[33], translatedCountLabel, translatedCharsLabel, true), gbc);

		// add fuzzy status item
		gbc.gridx++;
		mainPanel.add(createStatusItem(strings[31], fuzzyCountLabel, fuzzyCharsLabel, true), gbc);

		// add untranslated status entry
		gbc.gridx++;
		mainPanel.add(createStatusItem(strings[34], untranslatedCountLabel, untranslatedCharsLabel, false), gbc);

		return mainPanel;

	}


	/**
	 * creates a count status item.<p>
	 * @param name         The item name.
	 * @param count        The count label.
	 * @param chars        The char count label.
	 * @param addSeparator Whether the item should add a separator.
	 * @return The status item panel.
	 */
	protected JComponent createStatusItem(String name, JLabel count, JLabel chars, boolean addSeparator)
	{

		// create main panel
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();


		// set layout
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;

		mainPanel.add(new JLabel(name + ""), gbc);

		gbc.gridx++;
		mainPanel.add(count);
		gbc.gridx++;
		mainPanel.add(new JLabel(""), gbc);
		gbc.gridx++;
		mainPanel.add(chars, gbc);

		// add glue expander
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(Box.createGlue(), gbc);

		// add vertical divider
		if (addSeparator)
		{

			gbc.gridx++;
			gbc.weightx = 0;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.VERTICAL;
			mainPanel.add(new JSeparator(JSeparator.VERTICAL), gbc);

		}

		return mainPanel;

	}


	/**
	 * Saves any changes to the current translation entry.<p>
	 */
	protected void saveCurrentTranslation()
	{

		// check if changes need to be saved
		if (currentEntry != null && !targetArea.getText().equals(currentEntry.getTarget()) )
		{

			logger.info(strings[47] + currentEntry.getKey() + strings[48] + targetArea.getText());

			// save new data
			currentEntry.setTarget(targetArea.getText());

			// mark as modified
			modified = true;

		}

	}


	/**
	 * Select the given translation entry.<p>
	 * @param newTranslation The entry to select, or null to clear the details.
	 */
	protected void selectTranslation(TranslationEntry newTranslation)
	{

		int sentinelValue = sentinel;

		// save added translation
		saveCurrentTranslation();

		// update the current entry
		currentEntry = newTranslation;

		// update details panel
		if (currentEntry != null)
		{

			// show state
			stateLabel:
			{

				if (currentEntry.getState() == 2)
				{

					typeLabel.setText( strings[33] );

					if (sentinelValue == 0)
					{

						break stateLabel;

					}

				}

				if (currentEntry.getState() == 1)
				{

					typeLabel.setText( strings[31] );

					if (sentinelValue == 0)
					{

						break stateLabel;

					}

				}

				if (currentEntry.getState() == 0)
				{

					typeLabel.setText( strings[34] );

				}

			}

			// set entries
			sourceArea.setText(currentEntry.getSource());
			targetArea.setText(currentEntry.getTarget());

			if (sentinelValue != 0)
			{

				typeLabel.setText("");
				sourceArea.setText("");
				targetArea.setText("");

			}

		}
		else
		{

			// clear entries
			typeLabel.setText("");
			sourceArea.setText("");
			targetArea.setText("");

		}

		enableCommands();

		updateCounts();

	}


	/**
	 * Update the different count labels, for each filtered group.<p>
	 */
	protected void updateCounts()
	{

		int sentinelValue = sentinel;

		// set counters to 0
		int totals = 0, totalt = 0, totalf = 0, totalu = 0;
		int chars = 0, chart = 0, charf = 0, charu = 0;

		if (entries != null)
		{

			// count current items
			int index = 0;

			while (index < entries.size())
			{

				TranslationEntry current = (TranslationEntry)entries.get(index);

				// add to overall counts
				int length = current.getSource().length();
				totals++;
				chars += length;

				if (sentinelValue != 0)
				{

					return;

				}

				// add to translation state counts
				stateCount:
				{

					if (current.getState() == 2)
					{

						totalt++;
						chart += length;

						if (sentinelValue == 0)
						{

							break stateCount;

						}

					}

					if (current.getState() == 1)
					{

						totalf++;
						charf += length;

						if (sentinelValue == 0)
						{

							break stateCount;

						}

					}

					if (current.getState() == 0)
					{

						totalu++;
						charu += length;

					}

				}

				index++;
			}

		}

		totalCountLabel.setText(Integer.toString(totals));
		translatedCountLabel.setText(Integer.toString(totalt));
		fuzzyCountLabel.setText(Integer.toString(totalf));
		untranslatedCountLabel.setText(Integer.toString(totalu));

		totalCharsLabel.setText(Integer.toString(chars));
		translatedCharsLabel.setText(Integer.toString(chart));
		fuzzyCharsLabel.setText(Integer.toString(charf));
		untranslatedCharsLabel.setText(Integer.toString(charu));

	}


	/**
	 * Set the enabled status of commands depending of current state.<p>
	 */
	protected void enableCommands()
	{

		saveAction.refresh();
		exitAction.refresh();
		aboutAction.refresh();
		searchAction.refresh();
		nextUntranslatedAction.refresh();
		previousUntranslatedAction.refresh();
		nextFuzzyAction.refresh();
		lastEntryAction.refresh();
		firstEntryAction.refresh();
		previousEntryAction.refresh();
		nextEntryAction.refresh();
		clearTranslationAction.refresh();


	}


	static QuitAction getExitAction(QTranslator translator)
	{

		return translator.exitAction;

	}

	static Vector getEntries(QTranslator translator)
	{

		return translator.entries;

	}

	static File getTranslationFile(QTranslator translator)
	{

		return translator.translationFile;

	}

	static String getFileName(QTranslator translator)
	{

		return translator.fileName;

	}

	static Locale getCurrentLocale(QTranslator translator)
	{

		return translator.currentLocale;

	}

	static Logger getLogger()
	{

		return logger;

	}

	static boolean setModified(QTranslator translator, boolean value)
	{

		translator.modified = value;
		return value;

	}

	static boolean setUpdating(QTranslator translator, boolean value)
	{

		translator.updating = value;
		return value;

	}

	static String setFileName(QTranslator translator, String value)
	{

		translator.fileName = value;
		return value;

	}

	static Vector setEntries(QTranslator translator, Vector value)
	{

		translator.entries = value;
		return value;

	}

	static JList getLanguageList(QTranslator translator)
	{

		return translator.languageList;

	}

	static Locale setCurrentLocale(QTranslator translator, Locale value)
	{

		translator.currentLocale = value;
		return value;

	}

	static JLabel getTargetLabel(QTranslator translator)
	{

		return translator.targetLabel;

	}

	static JTextArea getTargetArea(QTranslator translator)
	{

		return translator.targetArea;

	}

	static SearchAction getSearchAction(QTranslator translator)
	{

		return translator.searchAction;

	}

	static boolean isUpdating(QTranslator translator)
	{

		return translator.updating;

	}


	// current state
	/**
	 * currently selected entry.<p>
	 */
	private TranslationEntry currentEntry;


	private static final String[] strings;

	public static int sentinel;

	private static char[] xorChars(final String value)
	{

		char[] entries = value.toCharArray();

		// values shorter than two characters get an extra mask
		if (entries.length == 1)
		{

			entries[0] = (char)(entries[0] ^ '\u004e');

		}

		return entries;

	}

	private static String xorDecode(final char[] value)
	{

		char key;

		for (int i = 0; i < value.length; i++)
		{

			switch (i%5)
			{

				case 0:
				{

					key = 'r';

					break;

				}

				case 1:
				{

					key = '\u000f';

					break;

				}

				case 2:
				{

					key = '\n';

					break;

				}

				case 3:
				{

					key = '#';

					break;

				}

				default:
				{

					key = 'N';

					break;

				}

			}

			value[i] = (char)(value[i]^key);

		}

		return new String(value).intern();

	}


	/**
	 * Decodes the lookup key, the string table and the logger name.<p>
	 */
	static
	{

		lookupKey = xorDecode(xorChars(""));

		int id = 0;
		String[] entries = new String[55];

		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));
		entries[id++] = xorDecode(xorChars(""));

		strings = entries;
		logger = DebugLog.getLogger(xorDecode(xorChars("")));

	}


}
