/*
 * A Swing frame for editing translations: a single-selection list of entries, the chosen entry's
 * read-only source text above its editable target text, navigation buttons, and per-status count
 * and length totals along the bottom. Choosing an entry through selectTranslation first writes any
 * edited target text back into the previously current entry and sets the modified flag. It then
 * shows the new entry, refreshes every action's enabled state and recomputes the totals. Display
 * strings come from a static table filled at class load by XOR-decoding. The locale menu is built
 * from a text file in the install directory, which is written with default lines if it does not
 * exist.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.ui2.LazyMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;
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
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * The frame holds all editor state itself, and each action object is given this frame when it is
 * created.
 */
public class QTranslator extends JFrame {
	/**
	 * Decoded with the same prepare/decode pair as the string table; static initialisers run in
	 * textual order, so this runs before the static block further down.
	 */
	private static final String configKey = decode(prepare(""));

	private JList translationList;
	private JLabel stateLabel;
	private JTextArea sourceArea;
	private JLabel targetLabel;
	private JTextArea targetArea;
	private JLabel totalCountLabel;
	private JLabel translatedCountLabel;
	private JLabel reviewCountLabel;
	private JLabel untranslatedCountLabel;
	private JLabel totalLengthLabel;
	private JLabel translatedLengthLabel;
	private JLabel reviewLengthLabel;
	private JLabel untranslatedLengthLabel;
	/**
	 * Field initialisers run after the JFrame constructor returns but before the constructor body,
	 * so every action exists by the time createMenuBar and createButtonPanel wire them into menus
	 * and buttons.
	 */
	private SaveAction saveAction = new SaveAction(this);
	private SaveAndExitListener quitAction = new SaveAndExitListener(this);
	private AboutAction aboutAction = new AboutAction(this);
	private FirstAction firstAction = new FirstAction(this);
	private PreviousAction previousAction = new PreviousAction(this);
	private NextAction nextAction = new NextAction(this);
	private LastAction lastAction = new LastAction(this);
	private FindAction findAction = new FindAction(this);
	private StatusTwoFilter addAction = new StatusTwoFilter(this);
	private BackupLocator editAction = new BackupLocator(this);
	private StatusZeroFilter deleteAction = new StatusZeroFilter(this);
	private RevertAction revertAction = new RevertAction(this);
	private File dataFile;
	private String filePath;
	private Locale locale;
	private Vector entries;
	/**
	 * Set to true by saveCurrentTranslation when the target text of an entry changes; checkUpdate
	 * reads it to decide whether to offer a save.
	 */
	private boolean modified;
	private boolean busy;
	/**
	 * The entry whose texts are shown in the two areas, or null when nothing is selected.
	 */
	private TranslationEntry currentEntry;

	/**
	 * Default constructor
	 */
	public QTranslator() throws Exception {
		// The string table is already filled here, because class initialisation finishes before
		// any constructor runs.
		super(getString(45));
		setJMenuBar(createMenuBar());

		// The second argument is the layout constraint for the content pane, taken from the string
		// table like the one on the next line.
		getContentPane().add(createContentPanel(),
				getString(50));
		getContentPane().add(createBottomPanel(), getString(48));

		modified = false;
		busy = false;
		// Runs after the menu bar and both panels are built, so every action can refresh against a
		// fully constructed frame.
		enableCommands();

		dataFile = new File(QSystemUtilities.getInstallDir(),
				getString(51));

		// With DO_NOTHING_ON_CLOSE the window is not hidden automatically when closed; what
		// happens on close is left to the WindowCloseListener registered on the next line.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));

		// Load icons
		LinkedList icons = new LinkedList();
		QResourceManager resourceManager = QResourceManager.getInstance();
		icons.add(resourceManager.getImage(getString(47))
				.getImage());
		icons.add(resourceManager.getImage(getString(49))
				.getImage());
		icons.add(resourceManager.getImage(getString(46))
				.getImage());
		// The frame icon uses the same resource index, 49, as the second image placed in the list
		// above.
		setIconImage(resourceManager.getImage(
				getString(49)).getImage());
	}

	/**
	 * Center the frame on the screen.
	 */
	public void center() {
		Rectangle frameSize = getBounds();
		Point location = new Point(frameSize.x, frameSize.y);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Subtracts half the frame size from half the screen size; for a 1920x1080 screen and a
		// 640x480 frame this gives x = 960 - 320 = 640 and y = 540 - 240 = 300. The frame must
		// already have its size, as main ensures.
		location.x = (screenSize.width / 2) - (frameSize.width / 2);
		location.y = (screenSize.height / 2) - (frameSize.height / 2);
		setLocation(location);
	}

	/**
	 * Ask whether to save modified translation data.
	 * @return false if the user cancelled
	 */
	protected boolean checkUpdate() {
		// When nothing is modified the method returns true without showing a dialog. Any answer
		// other than yes or cancel, including no, also returns true and does not save.
		if (modified) {
			int result = JOptionPane.showConfirmDialog(null,
					getString(1));
			if (result == JOptionPane.YES_OPTION) {
				// Calls the save action directly with no event object, then lets the caller go on.
				saveAction.actionPerformed(null);
				return true;
			}
			if (result == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Create the menu bar.
	 *
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		// Create the file menu
		JMenu menu = new LazyMenu(getString(6));
		menu.add(new JMenuItem(saveAction));
		ButtonGroup group = new ButtonGroup();
		// An empty prefix leaves the language menu title as the base text alone. The shared group
		// is passed in so that all locale items belong to one ButtonGroup.
		menu.add(createLanguageMenu("", //$NON-NLS-1$
				getString(7), group));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(quitAction));
		menuBar.add(menu);

		// Create the help menu
		menu = new LazyMenu(getString(8));
		menu.add(new JMenuItem(aboutAction));
		menuBar.add(menu);

		// Create the selection menu
		menu = new LazyMenu(getString(9));
		menu.add(new JMenuItem(addAction));
		menu.add(new JMenuItem(editAction));
		menu.add(new JMenuItem(deleteAction));
		menu.add(new JMenuItem(findAction));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(firstAction));
		menu.add(new JMenuItem(previousAction));
		menu.add(new JMenuItem(nextAction));
		menu.add(new JMenuItem(lastAction));
		menu.add(new JSeparator());
		menu.add(new JMenuItem(revertAction));
		menuBar.add(menu);

		return menuBar;
	}

	/**
	 * Create the menu for language selection.
	 * @param prefix Text appended to the menu title
	 * @param label Text passed to each locale item
	 * @param group Button group
	 * @return Locale menu
	 */
	protected JMenu createLanguageMenu(String prefix,
			String label, ButtonGroup group) {
		// Create the language menu
		JMenu menu = new LazyMenu(getString(0) + prefix);

		// Add the supported locales
		JMenuItem menuItem;
		// The locale file is read again each time this method builds the menu.
		LinkedList locales = loadLocales();
		Iterator iter = locales.iterator();
		while (iter.hasNext()) {
			// Each locale is wrapped in a ListRendererToken, together with this frame and the
			// label, and that object builds the menu item. Adding every item to the group lets at
			// most one be selected at a time.
			ListRendererToken item = new ListRendererToken(this,
					label, (Locale) iter.next());
			menuItem = item.createMenuItem();
			group.add(menuItem);
			menu.add(menuItem);
		}
		return menu;
	}

	/**
	 * Create the main content panel.
	 *
	 */
	protected JComponent createContentPanel() {
		// Create the panel for the source text
		JPanel sourcePanel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every cell. This works because GridBagLayout stores
		// a copy of the constraints, including the Insets, when a component is added, so later
		// changes do not affect components already placed.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		sourcePanel.add(new JLabel(getString(2)),
				gridBagConstraints);
		gridBagConstraints.gridx++;
		// Only the left inset changes, which gives the second label a 20-pixel gap after the
		// first. The next cell sets it to 1 so the state label sits close to it.
		gridBagConstraints.insets.left = 20;
		sourcePanel.add(new JLabel(getString(5)),
				gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.insets.left = 1;
		stateLabel = new JLabel();
		sourcePanel.add(stateLabel, gridBagConstraints);
		gridBagConstraints.gridx++;
		// The glue in the fourth cell takes all spare width, keeping the three labels packed to
		// the west.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		sourcePanel.add(Box.createGlue(), gridBagConstraints);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The text area spans all four cells of row 0 and takes all spare space in both
		// directions.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		sourceArea = new JTextArea(10, 10);
		sourceArea.setLineWrap(true);
		sourceArea.setWrapStyleWord(true);
		// The source text is only for display; edits happen in the target area.
		sourceArea.setEditable(false);
		sourcePanel.add(new JScrollPane(sourceArea), gridBagConstraints);

		// Create the panel for the target text
		JPanel targetPanel = new JPanel(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		targetLabel = new JLabel(getString(4));
		targetPanel.add(targetLabel, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		// The target area stays editable. Its text is compared with the entry and copied into it
		// only when saveCurrentTranslation runs.
		targetArea = new JTextArea(10, 10);
		targetArea.setWrapStyleWord(true);
		targetArea.setLineWrap(true);
		targetPanel.add(new JScrollPane(targetArea),
				gridBagConstraints);

		// Create the panel for the translation list
		JPanel treePanel = new JPanel(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		treePanel.add(new JLabel(getString(3)),
				gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		translationList = new JList();
		translationList
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list holds one entry at a time, and its cell renderer is created with a null
		// argument.
		translationList.setCellRenderer(new TranslationListRenderer(
				null));
		// Selection changes are handled by a LanguageBundle listener that holds this frame.
		translationList
				.addListSelectionListener(new LanguageBundle(this));
		treePanel.add(new JScrollPane(translationList),
				gridBagConstraints);

		// Wrap the source and target panels in a split pane
		JSplitPane splitPane = new SettingsDialog(
				SettingsDialog.VERTICAL_SPLIT, sourcePanel, targetPanel);
		// A resize weight of 0.5 splits extra height evenly between the source and target panels.
		splitPane.setResizeWeight(.5);
		splitPane.setMinimumSize(new Dimension(30, 30));
		splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		// Wrap the translation list and the translation panels in a split pane
		splitPane = new SettingsDialog(
				SettingsDialog.HORIZONTAL_SPLIT, treePanel, splitPane);
		splitPane.setResizeWeight(.5);
		// The list side starts 200 pixels wide; with weight 0.5, later extra width is shared
		// evenly with the text side.
		splitPane.setDividerLocation(200);
		splitPane.setMinimumSize(new Dimension(30, 30));
		splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

		JPanel panel = new JPanel(new GridBagLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		panel.add(splitPane, gridBagConstraints);

		return panel;
	}

	/**
	 * Create the bottom panel.
	 *
	 */
	protected JComponent createBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		// Add the button bar
		JComponent component = createButtonPanel();
		// Setting the minimum size to the preferred size stops GridBagLayout from falling back to
		// smaller minimum sizes when the window is narrow. The status panel below gets the same
		// treatment.
		component.setMinimumSize(component.getPreferredSize());
		panel.add(component, gridBagConstraints);
		gridBagConstraints.gridy++;
		panel.add(new JSeparator(SwingConstants.HORIZONTAL),
				gridBagConstraints);
		gridBagConstraints.gridy++;

		// Add the status block
		component = createStatusPanel();
		component.setMinimumSize(component.getPreferredSize());
		panel.add(component, gridBagConstraints);

		return panel;
	}

	/**
	 * Create the panel of navigation buttons.
	 *
	 */
	protected JComponent createButtonPanel() {
		// Create the panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.WEST;

		// Create the buttons
		JButton button = new JButton(firstAction);
		// Each button takes its text and enabled state from its action. The two icons let Swing
		// show the disabled image whenever the action is disabled.
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setIcon(QResourceManager.getInstance()
				.getImage(getString(12)));
		button.setDisabledIcon(QResourceManager.getInstance()
				.getImage(getString(13)));

		JButton button2 = new JButton(previousAction);
		button2.setHorizontalAlignment(SwingConstants.CENTER);
		button2.setHorizontalTextPosition(SwingConstants.RIGHT);
		button2.setIcon(QResourceManager.getInstance()
				.getImage(getString(10)));
		button2.setDisabledIcon(QResourceManager.getInstance()
				.getImage(getString(17)));

		JButton button3 = new JButton(nextAction);
		button3.setHorizontalAlignment(SwingConstants.CENTER);
		// For next and last the text sits to the left of the icon, while first, previous and
		// revert place it to the right.
		button3.setHorizontalTextPosition(SwingConstants.LEFT);
		button3.setIcon(QResourceManager.getInstance()
				.getImage(getString(16)));
		button3.setDisabledIcon(QResourceManager.getInstance()
				.getImage(getString(18)));

		JButton button4 = new JButton(lastAction);
		button4.setHorizontalAlignment(SwingConstants.CENTER);
		button4.setHorizontalTextPosition(SwingConstants.LEFT);
		button4.setIcon(QResourceManager.getInstance()
				.getImage(getString(15)));
		button4.setDisabledIcon(QResourceManager.getInstance()
				.getImage(getString(19)));

		JButton button5 = new JButton(revertAction);
		button5.setHorizontalAlignment(SwingConstants.CENTER);
		button5.setHorizontalTextPosition(SwingConstants.RIGHT);
		button5.setIcon(QResourceManager.getInstance()
				.getImage(getString(11)));
		button5.setDisabledIcon(QResourceManager.getInstance()
				.getImage(getString(14)));

		// Add the buttons to the panel
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Every button gets weight 1.0 and horizontal fill, so the five buttons share the panel
		// width equally.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(button, gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(button2, gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(button3, gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(button4, gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(button5, gridBagConstraints);
		return panel;
	}

	/**
	 * Create the status panel.
	 *
	 */
	protected JComponent createStatusPanel() {
		// Create the panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		// Create the labels
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		totalCountLabel = new JLabel(""); //$NON-NLS-1$
		translatedCountLabel = new JLabel(""); //$NON-NLS-1$
		reviewCountLabel = new JLabel(""); //$NON-NLS-1$
		untranslatedCountLabel = new JLabel(""); //$NON-NLS-1$

		// Create the statistics labels
		totalLengthLabel = new JLabel(""); //$NON-NLS-1$
		translatedLengthLabel = new JLabel(""); //$NON-NLS-1$
		reviewLengthLabel = new JLabel(""); //$NON-NLS-1$
		untranslatedLengthLabel = new JLabel(""); //$NON-NLS-1$

		// Add the components to the panel
		panel.add(createStatusItem(getString(55), totalCountLabel,
				totalLengthLabel, true), gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(createStatusItem(getString(52),
				translatedCountLabel, translatedLengthLabel, true),
				gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(createStatusItem(getString(53),
				reviewCountLabel, reviewLengthLabel, true),
				gridBagConstraints);
		gridBagConstraints.gridx++;
		// The last item passes false, so only the first three items end with a vertical separator.
		panel.add(createStatusItem(getString(54),
				untranslatedCountLabel, untranslatedLengthLabel, false),
				gridBagConstraints);

		return panel;
	}

	/**
	 * Generate a component with a label and count.
	 * @param label The status label
	 * @param countLabel The count label
	 * @param lengthLabel The length label
	 * @param addNavigator Whether to add a vertical separator after the item.
	 *
	 */
	protected JComponent createStatusItem(String label,
			JLabel countLabel, JLabel lengthLabel, boolean addNavigator) {
		// Builds one row: the caption label, the count label, a spacer label, the length label,
		// glue that takes spare width, and an optional separator in the last cell.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label + ""), gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(countLabel);
		gridBagConstraints.gridx++;
		panel.add(new JLabel(""), gridBagConstraints); //$NON-NLS-1$
		gridBagConstraints.gridx++;
		panel.add(lengthLabel, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gridBagConstraints);
		// The separator fills vertically with zero horizontal weight, so it stays a thin line at
		// the right edge of the item.
		if (addNavigator) {
			gridBagConstraints.gridx++;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			panel.add(new JSeparator(SwingConstants.VERTICAL),
					gridBagConstraints);
		}
		return panel;
	}

	/**
	 * Store the edited target text in the current entry.
	 *
	 */
	protected void saveCurrentTranslation() {
		// With no current entry there is nothing to write back, and the modified flag is left as
		// it is.
		if (currentEntry != null) {
			String text = targetArea.getText();
			// Compares the area text with the entry's stored text, so only a real change is
			// logged, written into the entry and marks the data modified.
			if (!text.equals(currentEntry.getTargetText())) {
				log.info(getString(57)
						+ currentEntry.getKey() + getString(56) + text);
				currentEntry.setTargetText(text);
				modified = true;
			}
		}
	}

	/**
	 * Select a new translation entry.
	 *
	 */
	protected void selectTranslation(TranslationEntry te) {
		// Save the current translation
		saveCurrentTranslation();

		// Set the current entry and update the UI
		currentEntry = te;
		if (te != null) {
			// Status codes 2, 1 and 0 reuse the captions at indices 52, 53 and 54 that label the
			// status panel. A status outside 0 to 2 leaves the label showing its previous text.
			if (te.getStatus() == 2) {
				stateLabel.setText(getString(52));
			}
			if (te.getStatus() == 1) {
				stateLabel.setText(getString(53));
			}
			if (te.getStatus() == 0) {
				stateLabel.setText(getString(54));
			}

			// Set the source and target text
			sourceArea.setText(te.getSourceText());
			targetArea.setText(te.getTargetText());
		} else {
			// Clear the state display
			stateLabel.setText(""); //$NON-NLS-1$

			// Clear the source and target text
			sourceArea.setText(""); //$NON-NLS-1$
			targetArea.setText(""); //$NON-NLS-1$
		}

		// Update the indicators
		enableCommands();
		// Totals are rebuilt from all entries on every selection, because the write-back above may
		// have changed the modified state.
		updateCounts();
	}

	/**
	 * Update the indicator counts.
	 *
	 */
	protected void updateCounts() {
		// Initialize count totals
		int totalCount = 0;
		// Example: one entry with status 2 and source "abc" plus one with status 0 and source
		// "hello" gives total 2/8, translated 1/3, review 0/0 and untranslated 1/5. When entries
		// is null or empty, every label shows 0.
		int translatedCount = 0;
		int reviewCount = 0;
		int untranslatedCount = 0;

		// Initialize character totals
		int totalLength = 0;
		int translatedLength = 0;
		int reviewLength = 0;
		int untranslatedLength = 0;

		// Count the entries by status
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				// Count the total elements
				TranslationEntry te = (TranslationEntry) entries.elementAt(i);
				// The length is the source text's char count, so every entry needs non-null source
				// text. An entry with a status outside 0 to 2 is added only to the totals.
				int charCount = te.getSourceText().length();
				totalCount++;
				totalLength += charCount;

				// Count the specific elements
				if (te.getStatus() == 2) {
					translatedCount++;
					translatedLength += charCount;
				}
				if (te.getStatus() == 1) {
					reviewCount++;
					reviewLength += charCount;
				}
				if (te.getStatus() == 0) {
					untranslatedCount++;
					untranslatedLength += charCount;
				}
			}
		}

		// Update the count totals
		totalCountLabel.setText(Integer.toString(totalCount));
		translatedCountLabel.setText(Integer.toString(translatedCount));
		reviewCountLabel.setText(Integer.toString(reviewCount));
		untranslatedCountLabel.setText(Integer.toString(untranslatedCount));

		// Update the statistics totals
		totalLengthLabel.setText(Integer.toString(totalLength));
		translatedLengthLabel
				.setText(Integer.toString(translatedLength));
		reviewLengthLabel.setText(Integer.toString(reviewLength));
		untranslatedLengthLabel
				.setText(Integer.toString(untranslatedLength));
	}

	/**
	 * Enable / disable UI components depending on the state
	 * of the application.
	 *
	 */
	protected void enableCommands() {
		// Refreshes each of the twelve action fields so that their enabled state follows the
		// current frame state. Callers run it after any change to the selection or the flags.
		saveAction.refresh();
		quitAction.refresh();
		aboutAction.refresh();
		firstAction.refresh();
		previousAction.refresh();
		nextAction.refresh();
		lastAction.refresh();
		findAction.refresh();
		addAction.refresh();
		editAction.refresh();
		deleteAction.refresh();
		revertAction.refresh();
	}

	/**
	 * Load the supported locales.
	 *
	 */
	private LinkedList loadLocales() {
		LinkedList locales = new LinkedList();

		// Load the locale identifiers
		File file = new File(QSystemUtilities.getInstallDir(),
				getString(37));
		// When the locale file is missing, a default one with twenty lines from the string table
		// is written before it is read.
		if (!file.exists()) {
			// Create a default file
			PrintWriter pw = null;

			try {
				pw = new PrintWriter(new FileWriter(file));
				pw.println(getString(22));
				pw.println(getString(27));
				pw.println(getString(36));
				pw.println(getString(44));
				pw.println(getString(34));
				pw.println(getString(29));
				pw.println(getString(25));
				pw.println(getString(33));
				pw.println(getString(31));
				pw.println(getString(41));
				pw.println(getString(23));
				pw.println(getString(38));
				pw.println(getString(35));
				pw.println(getString(32));
				pw.println(getString(30));
				pw.println(getString(39));
				pw.println(getString(40));
				pw.println(getString(24));
				pw.println(getString(43));
				pw.println(getString(28));
			} catch (Exception ex) {
				// A write failure is logged with its exception. Reading is still attempted
				// afterwards and falls back as described below.
				log.error(getString(26) + file,
						ex);
			} finally {
				// Closes the writer even when an exception was thrown; the writer may still be
				// null if creating it failed.
				StreamUtils.closeQuietly(pw);
			}
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			while (line != null) {
				// Lines are trimmed, blank lines are skipped, and lines that parseLocale turns
				// into null are dropped.
				line = line.trim();
				if (!StringUtils2.isEmpty(line)) {
					Locale locale = QSystemUtilities.parseLocale(line);
					if (locale != null) {
						locales.add(locale);
					}
				}
				line = br.readLine();
			}
		} catch (Exception ex) {
			log.error(getString(42) + file);
			// On a read failure, any locales read so far are kept and English is added, so the
			// menu is not left empty when the file cannot be read at all.
			locales.add(Locale.ENGLISH);
		} finally {
			StreamUtils.closeQuietly(br);
		}
		return locales;
	}

	/**
	 * Start-up order matters: the look and feel is set before any component exists, and the
	 * resource path is set before the constructor loads images through the resource manager.
	 */
	public static void main(String[] args) throws Exception {
		// Set the system look and feel
		UIManager.setLookAndFeel(UIManager
				.getSystemLookAndFeelClassName());

		// Initialize the base application framework
		new BaseApplication(getString(20));
		// The frame's constructor and button panel fetch icons through this resource manager, so
		// the path has to be set first.
		QResourceManager.getInstance().setResourcePath(getString(21));
		ExceptionReporter.getInstance();

		// Create and display the frame and center it on the screen
		QTranslator frame = new QTranslator();
		// The size is set before center, which reads the frame bounds to place the window.
		frame.setSize(new Dimension(640, 480));
		frame.center();
		frame.invalidate();
		frame.setVisible(true);
	}

	/**
	 * Holds the 58 decoded display and resource strings; getString indexes into it.
	 */
	private static final String[] strings;
	private static Logger log;

	static {
		// The table has 58 slots, so valid indices for getString run from 0 to 57.
		String[] values = new String[58];
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		values[8] = decode(prepare(""));
		values[9] = decode(prepare(""));
		values[10] = decode(prepare(""));
		values[11] = decode(prepare(""));
		values[12] = decode(prepare(""));
		values[13] = decode(prepare(""));
		values[14] = decode(prepare(""));
		values[15] = decode(prepare(""));
		values[16] = decode(prepare(""));
		values[17] = decode(prepare(""));
		values[18] = decode(prepare(""));
		values[19] = decode(prepare(""));
		values[20] = decode(prepare(""));
		values[21] = decode(prepare(""));
		values[22] = decode(prepare(""));
		values[23] = decode(prepare(""));
		values[24] = decode(prepare(""));
		values[25] = decode(prepare(""));
		values[26] = decode(prepare(""));
		values[27] = decode(prepare(""));
		values[28] = decode(prepare(""));
		values[29] = decode(prepare(""));
		values[30] = decode(prepare(""));
		values[31] = decode(prepare(""));
		values[32] = decode(prepare(""));
		values[33] = decode(prepare(""));
		values[34] = decode(prepare(""));
		values[35] = decode(prepare(""));
		values[36] = decode(prepare(""));
		values[37] = decode(prepare(""));
		values[38] = decode(prepare(""));
		values[39] = decode(prepare(""));
		values[40] = decode(prepare(""));
		values[41] = decode(prepare(""));
		values[42] = decode(prepare(""));
		values[43] = decode(prepare(""));
		values[44] = decode(prepare(""));
		values[45] = decode(prepare(""));
		values[46] = decode(prepare(""));
		values[47] = decode(prepare(""));
		values[48] = decode(prepare(""));
		values[49] = decode(prepare(""));
		values[50] = decode(prepare(""));
		values[51] = decode(prepare(""));
		values[52] = decode(prepare(""));
		values[53] = decode(prepare(""));
		values[54] = decode(prepare(""));
		values[55] = decode(prepare(""));
		values[56] = decode(prepare(""));
		values[57] = decode(prepare(""));
		strings = values;
		// The logger name is decoded in the same way and assigned after the table. Both are ready
		// before any instance or main code uses them.
		log = LogFactory
				.getLogger(decode(prepare("")));
	}

	/**
	 * Plain array lookup; an index outside 0 to 57 throws ArrayIndexOutOfBoundsException.
	 */
	private static String getString(int ix) {
		return strings[ix];
	}

	/**
	 * Convert an encoded string to characters; a single character
	 * gets an extra XOR.
	 */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		// Only an input of exactly one character gets the extra XOR with 0x47. decode then XORs
		// index 0 with 54 (0x36), so the combined key for such a character is 0x71.
		if (chars.length == 1) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	/**
	 * Decode characters with a repeating five-value XOR key.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on position modulo 5: for example, index 7 gives 7 % 5 = 2 and key
			// 116, and index 10 gives 0 and key 54. XOR is its own inverse, so the same key
			// sequence applied twice restores the input.
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The array is changed in place and then copied into a new String. Interning makes equal
		// decoded strings share one instance.
		return new String(chars).intern();
	}

}
