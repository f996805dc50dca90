/*
 * Edits a sequence of image items in a Swing panel that switches between two cards, a single-item
 * card (a read-only name field with add, browse and clear buttons) and a list card (a table plus a
 * button bar), beside a preview with navigation, playback and zoom controls. setSequence loads a
 * clone of the caller's PageSequence into the field sequence, and getItems hands its children
 * back. actionPerformed routes button and checkbox events to private operations. Each operation
 * changes sequence first, then fires table-model events, and then calls refreshItems or
 * updateSelectionState to resync the card, the buttons and the preview. Helper classes in the
 * package reach private state through the static accessors near the end.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.filechooser.AcceptFilterChooser;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui.CardSwitchLayout;
import com.lorrodor.shasta.ui.PaddedLayout;
import com.lorrodor.shasta.ui.ToolButton;
import com.lorrodor.shasta.ui.style.LayoutMetrics;
import com.lorrodor.shasta.tableheader.GridTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IconPainter;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ImageViewlet2;
import com.lorrodor.shasta.view.PageSequence;
import com.lorrodor.shasta.view.Widget;

/**
 * The panel registers itself as the ActionListener of its own buttons, its button bar and the
 * preview checkbox, so actionPerformed tells events apart by comparing the event source with each
 * stored component.
 */
public class ItemListPanel extends JPanel implements ActionListener {


	private static final Logger log;

	private static final LayoutMetrics layoutMetrics;



	/**
	 * Fixes the preview at 330x250; the table scroll pane reuses previewSize.height so that the
	 * list and the preview line up vertically.
	 */
	private static final Dimension previewSize;

	/**
	 * Fixed pixel width of the table's scroll pane, used for both its minimum and preferred size.
	 */
	private static final int LIST_WIDTH = 260;

	/**
	 * Ascending zoom steps from 0.1 to 2.0. zoomIn and zoomOut jump to the nearest step above or
	 * below the current zoom, and the first and last entries set when the zoom buttons are
	 * enabled.
	 */
	private static float[] zoomLevels;



	/**
	 * Preference key that stores whether the preview checkbox is on; read in createControlsPanel,
	 * setSequence and refreshItems.
	 */
	private static final String showPreviewKey;

	private static final String emptyText;

	private static final String firstHeader;

	private static final String listHeader;

	private static final String comboLabel;

	private static final String previewHeader;

	private static final String emptyLabel;

	/**
	 * MessageFormat pattern for the position label, filled with the 1-based index of the shown
	 * item and the total item count.
	 */
	private static final String infoFormat;

	private static final String showPreviewText;

	private static final String playTooltip;

	private static final String stopTooltip;

	private static final String addTooltip;

	private static final String browseTooltip;

	private static final String clearTooltip;

	/**
	 * Written into the name field when setSequence is called with changed set;
	 * updateSelectionState keeps the clear button enabled while the field holds exactly this text.
	 */
	private static final String multipleText;

	private static final String loadErrorPrefix;

	/**
	 * MessageFormat pattern for the zoom label; it receives the zoom as a whole-number percent
	 * string from percentFormat.
	 */
	private static final String zoomFormat;

	private static final String unsupportedMessage;

	private static final String nameHeader;

	private static final String sizeHeader;

	private static final String typeHeader;

	/**
	 * Formats numbers with at most one fraction digit; exposed to package helpers through
	 * getDecimalFormat.
	 */
	private static final NumberFormat decimalFormat;

	private static final NumberFormat percentFormat;



	private static final int MODE_NONE = 0;

	private static final int MODE_ONE = 1;

	private static final int MODE_TWO = 2;



	private static final Icon addIcon;

	private static final Icon addHoverIcon;

	private static final Icon browseIcon;

	private static final Icon clearIcon;

	private static final Icon clearHoverIcon;

	private static final Icon playIcon;

	private static final Icon stopIcon;


	/**
	 * Card names for cardLayout. emptyCard holds the add panel used in single-item mode, and
	 * contentCard holds the table panel used in list mode.
	 */
	private static final String emptyCard;

	private static final String contentCard;

	/**
	 * Twenty-four keys. Indices 0 to 13 give the icon and tooltip keys of the navigation buttons,
	 * indices 14 to 22 give those of the zoom buttons, and index 23 is the message logged when an
	 * image fails to load.
	 */
	private static final String[] resourceKeys;


	static {

		// Each string literal passes through unmask and then decode before use, so every key below
		// is the decoded result and not the literal itself.
		showPreviewKey = decode(unmask(""));

		emptyCard = decode(unmask(""));

		contentCard = decode(unmask(""));

		resourceKeys = new String[] {
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
		};

		log = LogHelper.getLogger(decode(unmask("")));

		layoutMetrics = LayoutMetrics.getInstance();

		previewSize = new Dimension(330, 250);

		zoomLevels = new float[] {

			0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,

			1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f,

		};



		// Localised texts are read once in this static block and shared by all instances.
		QResourceManager resources = QResourceManager.getInstance();



		emptyText = resources.getString(decode(unmask("")));

		firstHeader = resources.getString(decode(unmask("")));

		listHeader = resources.getString(decode(unmask("")));

		comboLabel = resources.getString(decode(unmask("")));

		previewHeader = resources.getString(decode(unmask("")));

		emptyLabel = resources.getString(decode(unmask("")));

		infoFormat = resources.getString(decode(unmask("")));

		showPreviewText = resources.getString(decode(unmask("")));

		playTooltip = resources.getString(decode(unmask("")));

		stopTooltip = resources.getString(decode(unmask("")));

		addTooltip = resources.getString(decode(unmask("")));

		browseTooltip = resources.getString(decode(unmask("")));

		clearTooltip = resources.getString(decode(unmask("")));

		multipleText = resources.getString(decode(unmask("")));

		loadErrorPrefix = resources.getString(decode(unmask("")));

		zoomFormat = resources.getString(decode(unmask("")));

		unsupportedMessage = resources.getString(decode(unmask("")));

		nameHeader = resources.getString(decode(unmask("")));

		typeHeader = resources.getString(decode(unmask("")));

		sizeHeader = resources.getString(decode(unmask("")));



		addIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

		addHoverIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

		browseIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

		clearIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

		clearHoverIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

		// Uses the same key that createNavigationPanel gives the play button, so updatePlayState
		// can swap back to the play image.
		playIcon = QResourceManager.getInstance().getImage(resourceKeys[0]);

		stopIcon = QResourceManager.getInstance().getImage(decode(unmask("")));



		decimalFormat = NumberFormat.getNumberInstance();

		decimalFormat.setMaximumFractionDigits(1);

		percentFormat = NumberFormat.getNumberInstance();

		// No fraction digits, so a zoom of 0.75 becomes 75 in the zoom label.
		percentFormat.setMaximumFractionDigits(0);

	}



	private JPanel cardPanel;

	private CardSwitchLayout cardLayout;

	private JTextField nameField;

	private JButton addButton, browseButton, clearButton;

	/**
	 * Created lazily on the first browse and reused afterwards, so its settings are applied only
	 * once.
	 */
	private AcceptFilterChooser fileChooser;

	/**
	 * Set to true by chooseImage and clearImage and reset to false by setSequence in single-item
	 * mode; callers read it through isImageChanged.
	 */
	private boolean imageChanged;

	/**
	 * Last image loaded by chooseImage, after any down-scaling; clearImage sets it back to null.
	 */
	private BufferedImage pendingImage;

	private JTable table;

	private ItemTableModel tableModel;

	private ButtonBar buttonBar;

	private JLabel positionLabel;

	private ImagePreviewPanel preview;

	private JComboBox comboBox;

	private Component previewPanel;

	private JCheckBox showPreviewBox;

	private JScrollPane tableScroll;

	private Component controlsPanel;

	private JButton firstButton;

	private JButton previousButton;

	private JButton playButton;

	private JButton nextButton;

	private JButton lastButton;

	private JButton zoomInButton;

	private JButton zoomOutButton;

	private JButton fitButton;

	private JLabel zoomValueLabel;

	/**
	 * Created lazily by getSettingsDialog and shared by addItem and editItem.
	 */
	private FrameSettingsDialog settingsDialog;

	private PlaybackTask playbackTask;

	/**
	 * True when there is at most one item or the dispatcher reports multiple. It selects the card
	 * and stops setShowPreview from persisting the checkbox state.
	 */
	private boolean singleItem;

	/**
	 * Written by startPlayback and by the package helper setPlaying; updatePlayState reads it to
	 * choose between the play and stop states.
	 */
	private boolean playing;

	/**
	 * True only while setSequence rebuilds the view, so helpers that call isLoading can ignore the
	 * selection events this causes.
	 */
	private boolean loading;

	/**
	 * Working copy of the items that every edit changes; the table model and the preview read from
	 * it.
	 */
	private PageSequence sequence;



	/**
	 * Builds the whole component tree first, so the AncestorHandler registered next finds every
	 * field already set.
	 */
	public ItemListPanel() {

		// Initialize GUI

		initLayout();

		// Add listeners

		addAncestorListener(new AncestorHandler(this));

	}


	/**
	 * initLayout
	 */
	private void initLayout() {

		// Starts with an empty sequence so that the table model and the preview have data before
		// the first setSequence call.
		sequence = new PageSequence();

		// create card panel switching between the single item and the list view
		cardPanel = new JPanel();
		cardLayout = new PaddedLayout();
		cardPanel.setLayout(cardLayout);

		JPanel addPanel = createAddPanel();
		JPanel tablePanel = createTablePanel();

		// Both cards are added up front, and switching later only calls cardLayout.show with
		// emptyCard or contentCard.
		cardPanel.add(addPanel, emptyCard);
		cardPanel.add(tablePanel, contentCard);
		cardLayout.show(cardPanel, contentCard);



		comboBox = new StyledComboBox();



		setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();


		// Column 0 stacks the card panel, the alignment label, the combo box and a glue row;
		// column 1 holds the preview.
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;

		add(cardPanel, gc);


		gc.gridy++;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 10;
		add(new JLabel(comboLabel), gc);


		gc.gridy++;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = layoutMetrics.getSmallGapSize().height;
		add(comboBox, gc);


		// The glue row takes all extra vertical space (weighty 1), which keeps the rows above
		// packed at the top.
		gc.gridy++;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weighty = 1.0;
		gc.insets.top = 0;
		add(Box.createVerticalGlue(), gc);

		// add preview panel
		previewPanel = createPreviewPanel();
		// The preview sits in column 1 and spans every row (REMAINDER), so its fixed size does not
		// stretch the left-hand rows.
		gc.gridx++;
		gc.gridy = 0;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		gc.gridheight = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 20;
		add(previewPanel, gc);

	}



	/**
	 * createAddPanel
	 * @return JPanel
	 */
	private JPanel createAddPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.anchor = GridBagConstraints.WEST;

		gc.fill = GridBagConstraints.HORIZONTAL;

		// The name field is disabled because only code writes to it: chooseImage, clearImage,
		// setSequence and refreshItems.
		nameField = new JTextField(30);

		nameField.setEnabled(false);

		panel.add(new JLabel(nameHeader), gc);



		gc.gridy++;

		gc.insets.top = layoutMetrics.getSmallGapSize().height;

		gc.weightx = 1;

		panel.add(nameField, gc);



		// The three tool buttons share row 1 with the name field, and each gets weightx 0 so that
		// only the field widens.
		gc.gridx++;

		gc.weightx = 0;

		gc.fill = GridBagConstraints.NONE;

		gc.insets.left = 3;

		addButton = new ToolButton(addIcon, addHoverIcon);

		addButton.setToolTipText(addTooltip);

		addButton.addActionListener(this);

		panel.add(addButton, gc);



		gc.gridx++;

		browseButton = new ToolButton(browseIcon);

		browseButton.addActionListener(this);

		browseButton.setToolTipText(browseTooltip);

		panel.add(browseButton, gc);



		gc.gridx++;

		// In actionPerformed, the clear button runs clearImage and then removeItem.
		clearButton = new ToolButton(clearIcon, clearHoverIcon);

		clearButton.setToolTipText(clearTooltip);

		clearButton.addActionListener(this);

		panel.add(clearButton, gc);



		return panel;

	}



	/**
	 * createTablePanel
	 * @return JPanel
	 */
	private JPanel createTablePanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.weightx = 0;

		gc.weighty = 0;

		gc.anchor = GridBagConstraints.WEST;

		gc.fill = GridBagConstraints.NONE;

		gc.insets.top = 0;

		panel.add(new JLabel(listHeader), gc);



		table = createTable();

		tableScroll = new JScrollPane(table);

		// Horizontal scrolling is turned off, so the three columns must fit within LIST_WIDTH.
		tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		tableScroll.setOpaque(true);

		tableScroll.getViewport().setOpaque(true);

		tableScroll.getViewport().setBackground(SystemColor.window);

		tableScroll.setMinimumSize(new Dimension(LIST_WIDTH, previewSize.height));

		tableScroll.setPreferredSize(new Dimension(LIST_WIDTH, previewSize.height));

		gc.gridy++;

		gc.weightx = 1;

		gc.anchor = GridBagConstraints.NORTHWEST;

		gc.fill = GridBagConstraints.BOTH;

		gc.insets.top = layoutMetrics.getSmallGapSize().height;

		panel.add(tableScroll, gc);



		// The bar's buttons report to this panel; actionPerformed matches them through
		// getFirstButton to getFifthButton, mapping them to move up, add, edit, remove and move
		// down.
		buttonBar = new ButtonBar(this, 31);

		gc.gridx++;

		gc.gridy = 1;

		gc.weightx = 0;

		gc.insets.left = 10;

		gc.anchor = GridBagConstraints.CENTER;

		gc.fill = GridBagConstraints.NONE;

		panel.add(buttonBar, gc);



		return panel;

	}


	/**
	 * createTable
	 * @return JTable
	 */
	private JTable createTable() {

		// create renderers

		IconCellRenderer iconRenderer = new IconCellRenderer(this);

		TimeCellRenderer timeRenderer = new TimeCellRenderer(this);

		ItemCellRenderer itemRenderer = new ItemCellRenderer(this);



		// create columns

		TableColumn firstColumn = new TableColumn(0);

		// Columns are bound to model indices 0, 1 and 2, and each has its own renderer, all of
		// which receive this panel to reach its state.
		firstColumn.setHeaderValue(nameHeader);

		firstColumn.setCellRenderer(iconRenderer);



		TableColumn secondColumn = new TableColumn(1);

		secondColumn.setHeaderValue(typeHeader);

		secondColumn.setCellRenderer(timeRenderer);



		TableColumn thirdColumn = new TableColumn(2);

		thirdColumn.setHeaderValue(sizeHeader);

		thirdColumn.setCellRenderer(itemRenderer);



		// build column model

		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

		columnModel.addColumn(firstColumn);

		columnModel.addColumn(secondColumn);

		columnModel.addColumn(thirdColumn);



		// create table model

		tableModel = new ItemTableModel(this, null);



		// create table

		table = new GridTable(tableModel, columnModel);

		table.setShowHorizontalLines(false);

		table.setShowVerticalLines(false);

		table.setColumnSelectionAllowed(false);

		// A vertical spacing of 1 pixel separates rows even though grid lines are hidden.
		table.setIntercellSpacing(new Dimension(0, 1));

		table.setRowHeight(30);

		// Single selection means getSelectedRows in moveUp and moveDown returns at most one index.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);



		// add listeners



		table.getSelectionModel().addListSelectionListener(new SelectionHandler(this));

		table.addMouseListener(new TableMouseHandler(this));



		return table;

	}



	/**
	 * createPreviewPanel
	 * @return JPanel
	 */
	private JPanel createPreviewPanel() {

		// create preview

		preview = new ImagePreviewPanel();

		// Setting the preferred, minimum and maximum sizes to the same value keeps the preview at
		// exactly 330x250.
		preview.setPreferredSize(previewSize);

		preview.setMinimumSize(previewSize);

		preview.setMaximumSize(previewSize);

		preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1),

			new LineBorder(SystemColor.window, 4)));

		// Mouse and wheel handlers get the panel, so they can call the static zoomIn, zoomOut and
		// updateZoomButtons accessors.
		preview.addMouseListener(new PreviewMouseHandler(this));

		preview.addMouseWheelListener(new PreviewWheelHandler(this));



		// create controls panel

		controlsPanel = createControlsPanel();



		// create the overall panel

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.weightx = 0;

		gc.weighty = 0;

		gc.anchor = GridBagConstraints.WEST;

		gc.fill = GridBagConstraints.NONE;

		gc.insets.top = 0;

		panel.add(new JLabel(previewHeader), gc);



		gc.gridy++;

		gc.anchor = GridBagConstraints.NORTHWEST;

		gc.fill = GridBagConstraints.BOTH;

		gc.insets.top = layoutMetrics.getSmallGapSize().height;

		panel.add(preview, gc);



		gc.gridy++;

		gc.insets.top = 10;

		gc.anchor = GridBagConstraints.CENTER;

		gc.fill = GridBagConstraints.NONE;

		panel.add(controlsPanel, gc);



		// The zoom column sits in row 1, beside the preview itself and not beside its header.
		gc.gridx++;

		gc.gridy = 1;

		gc.insets.left = 10;

		panel.add(createZoomPanel(), gc);



		return panel;

	}



	/**
	 * createControlsPanel
	 * @return JPanel
	 */
	private JPanel createControlsPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.weightx = 0;

		gc.weighty = 0;

		gc.anchor = GridBagConstraints.CENTER;

		gc.fill = GridBagConstraints.NONE;

		panel.add(createNavigationPanel(), gc);



		gc.gridy++;

		gc.insets.top = 5;

		positionLabel = new JLabel("");

		panel.add(positionLabel, gc);



		showPreviewBox = new JCheckBox(showPreviewText);

		showPreviewBox.addActionListener(this);

		// Restores the saved checkbox state. Because singleItem is still false here,
		// setShowPreview writes the same value back to the preferences.
		boolean flag = PreferenceStore.getInstance().getBooleanOrDefault(showPreviewKey, false);

		showPreviewBox.setSelected(flag);

		setShowPreview(flag);

		gc.gridy++;

		gc.weighty = 1;

		panel.add(showPreviewBox, gc);



		return panel;

	}



	/**
	 * createNavigationPanel
	 * @return JPanel
	 */
	private JPanel createNavigationPanel() {

		// Each navigation button takes a normal icon key, an armed icon key and a tooltip;
		// resource keys are paired by index as listed in resourceKeys.
		firstButton = createButton(resourceKeys[3], resourceKeys[6], QResourceManager.getInstance().getString(resourceKeys[11]));
		previousButton = createButton(resourceKeys[9], resourceKeys[8], QResourceManager.getInstance().getString(resourceKeys[2]));

		playButton = createButton(resourceKeys[0], resourceKeys[10], playTooltip);

		nextButton = createButton(resourceKeys[4], resourceKeys[5], QResourceManager.getInstance().getString(resourceKeys[13]));

		lastButton = createButton(resourceKeys[7], resourceKeys[12], QResourceManager.getInstance().getString(resourceKeys[1]));



		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.weightx = 1;

		gc.weighty = 1;

		gc.anchor = GridBagConstraints.NORTH;

		panel.add(firstButton, gc);



		gc.gridx++;

		panel.add(previousButton, gc);



		gc.gridx++;

		panel.add(playButton, gc);



		gc.gridx++;

		panel.add(nextButton, gc);



		gc.gridx++;

		panel.add(lastButton, gc);



		return panel;

	}



	/**
	 * createZoomPanel
	 * @return JPanel
	 */
	private JPanel createZoomPanel() {

		zoomInButton = createButton(resourceKeys[17], resourceKeys[16], QResourceManager.getInstance().getString(resourceKeys[21]));

		zoomOutButton = createButton(resourceKeys[22], resourceKeys[20], QResourceManager.getInstance().getString(resourceKeys[18]));

		fitButton = createButton(resourceKeys[14], resourceKeys[15], QResourceManager.getInstance().getString(resourceKeys[19]));

		// Stays empty until updateZoomButtons fills it with the formatted zoom.
		zoomValueLabel = new JLabel("");
		zoomValueLabel.setHorizontalAlignment(SwingConstants.CENTER);



		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();



		gc.gridx = 0;

		gc.gridy = 0;

		gc.insets = new Insets(0, 0, 0, 0);

gc.fill = GridBagConstraints.NONE;

		panel.add(zoomInButton, gc);



		gc.gridy++;

		gc.insets.top = 5;

		panel.add(zoomOutButton, gc);



		gc.gridy++;

		gc.insets.top = 5;

		panel.add(fitButton, gc);



		gc.gridy++;

		gc.insets.top = 5;

		panel.add(zoomValueLabel, gc);



		return panel;

	}



	/**
	 * createButton
	 * @param iconfile String
	 * @param iconfileArmed String
	 * @param tooltip String
	 * @return JButton
	 */
	private JButton createButton(String iconfile, String iconfileArmed, String tooltip) {

		// Loads the normal and armed images through the resource manager and registers this panel
		// for the button's action events.
		ImageIcon icon = QResourceManager.getInstance().getImage(iconfile);

		ImageIcon iconArmed = QResourceManager.getInstance().getImage(iconfileArmed);

		JButton button = new ToolButton(icon, iconArmed);

		button.setToolTipText(tooltip);

		button.addActionListener(this);

		return button;

	}


	/**
	 * showItem
	 * @param item ImageViewlet2
	 */
	private void showItem(ImageViewlet2 item) {

		// For a null item, the label and preview are cleared and the zoom buttons refreshed; the
		// method returns here only when AbstractInputDialog.flag is 0.
		int mode = AbstractInputDialog.flag;
		if (item == null) {

			positionLabel.setText("");

			preview.setItem((ImageViewlet2) null);
			if (mode == 0) {

				updateZoomButtons();

				return;

			}

		}

		// Position comes from the item's place in sequence. For the third of five items,
		// infoFormat receives 3 and 5; an item missing from sequence shows as 0.
		int index = sequence.getChildren().indexOf(item);


		String text = MessageFormat.format(infoFormat, (index + 1), sequence.getChildCount());


		positionLabel.setText(text);



		preview.setItem(item);

		updateZoomButtons();

	}


	/**
	 * updateSelectionState
	 */
	private void updateSelectionState() {

		// Reads the count and selection from the table, so it must run after every model event has
		// been fired.
		int itemCount = table.getRowCount();

		int selectedIndex = table.getSelectedRow();

		// Update navigation buttons

		buttonBar.updateButtonStates(selectedIndex, itemCount);

		updateNavButtons(selectedIndex, itemCount);

		// Update additional buttons

		addButton.setEnabled(itemCount > 0 && !EventDispatcher.getInstance().hasMultiple());

		// Add requires items and no multiple selection in the dispatcher. Clear needs either an
		// item or the multipleText marker in the name field.
		clearButton.setEnabled(itemCount > 0 || nameField.getText().equals(multipleText));

	}


	/**
	 * updatePlayState
	 */
	private void updatePlayState() {

		// While playing, the play button turns into a stop button and stays enabled so playback
		// can be stopped, and the four step buttons are disabled.
		if (playing) {

			if (playButton.getIcon() != stopIcon) {

				playButton.setIcon(stopIcon);

				playButton.setToolTipText(stopTooltip);

			}



			firstButton.setEnabled(false);

			previousButton.setEnabled(false);

			nextButton.setEnabled(false);

			lastButton.setEnabled(false);

			if (AbstractInputDialog.flag == 0) {

				return;

			}

		}



		// The icon and tooltip are replaced only when they differ, which avoids needless repaints
		// on repeated calls.
		if (playButton.getIcon() != playIcon) {

			playButton.setIcon(playIcon);

			playButton.setToolTipText(playTooltip);

		}


		int itemCount = table.getRowCount();

		int selectedIndex = table.getSelectedRow();

		updateNavButtons(selectedIndex, itemCount);

	}


	/**
	 * updateNavButtons
	 * @param selectedIndex int
	 * @param itemCount int
	 */
	private void updateNavButtons(int selectedIndex, int itemCount) {

		// With 5 items: selection 0 disables first and previous; selection 4 disables next and
		// last; selection -1 disables all four. Play depends only on there being at least one
		// item.
		firstButton.setEnabled(itemCount > 0 && selectedIndex > 0);
		previousButton.setEnabled(itemCount > 0 && selectedIndex > 0);

		nextButton.setEnabled(
				itemCount > 0 &&
				selectedIndex > -1 &&
				selectedIndex < itemCount - 1);


		lastButton.setEnabled(
				itemCount > 0 &&
				selectedIndex > -1 &&
				selectedIndex < itemCount - 1);

		playButton.setEnabled(itemCount > 0);

	}


	/**
	 * updateZoomButtons
	 */
	private void updateZoomButtons() {

		// With no rows, all zoom controls are disabled and the label is blanked; the method
		// returns there only when AbstractInputDialog.flag is 0.
		int itemCount = tableModel.getRowCount();
		int mode = AbstractInputDialog.flag;
		if (itemCount == 0) {

			zoomInButton.setEnabled(false);

			zoomOutButton.setEnabled(false);

			fitButton.setEnabled(false);

			zoomValueLabel.setText("");

			if (mode == 0) {
				
				return;
				
			}

		}

		float zoomLevel = preview.getZoom();

		// Zoom in stays enabled below 2.0 and zoom out above 0.1. Fit is enabled whenever the
		// current zoom differs from the preview's fit scale.
		zoomInButton.setEnabled(zoomLevel < zoomLevels[zoomLevels.length - 1]);

		zoomOutButton.setEnabled(zoomLevel > zoomLevels[0]);

		fitButton.setEnabled(zoomLevel != preview.getFitScale());

		// A zoom of 0.75 gives 75 after percentFormat, which is then inserted into zoomFormat.
		zoomValueLabel.setText(MessageFormat.format(zoomFormat, percentFormat.format(preview.getZoom() * 100F)));

	}


	/**
	 * setSequence
	 * @param items PageSequence
	 * @param changed boolean
	 * @param align boolean
	 */
	public void setSequence(PageSequence items, boolean changed, boolean align) {

		int mode = AbstractInputDialog.flag;
		if (items != null) {

			// The panel works on a clone, so edits change the caller's sequence only through what
			// getItems later returns.
			sequence = (PageSequence) items.clone();

		}

		if (items == null || mode != 0) {

			sequence = new PageSequence();

		}

		// Block updates

		loading = true;

		// Get data from initial sequence

		List<Widget> elements;

		Alignment alignment;

		// With null input, an empty element list and Alignment.DEFAULT are used, so the combo box
		// falls back to the default.
		if (items == null && mode == 0) {

			elements = new ArrayList<Widget>();

			alignment = Alignment.DEFAULT;

		} else {

			elements = sequence.getChildren();

			alignment = sequence.getAlignment();

		}

		int elementCount = elements.size();



		// Switch between the single item and the list view

		singleItem = elementCount <= 1 || EventDispatcher.getInstance().hasMultiple();

		if (singleItem) {

			// Loading a sequence discards any image picked earlier with browse or clear.
			imageChanged = false;
			pendingImage = null;

			if (elementCount > 0) {

				this.table.setRowSelectionInterval(0, 0);

			}

			// When changed is true, the name field shows the multiple marker and the preview is
			// emptied, and the first element is not shown.
			if (changed) {

				this.nameField.setText(multipleText);

				this.showItem(null);

			}

			if (!changed || mode != 0) {

				if (elementCount == 0) {

					this.nameField.setText("");

					this.showItem(null);

				}

				if (elementCount != 0 || mode != 0) {

					ImageViewlet2 item = (ImageViewlet2) this.sequence.getChildren().get(0);

					this.nameField.setText(item.getName7());

					this.showItem(item);

				}

			}

			this.controlsPanel.setVisible(false);

			// Single mode forces the preview checkbox off. Because singleItem is already true,
			// setShowPreview does not overwrite the stored preference.
			this.showPreviewBox.setSelected(false);

			this.setShowPreview(false);

			this.cardLayout.show(this.cardPanel, emptyCard);

		}

		if (!singleItem || mode != 0) {

			int selectedIndex = 0;

			// The row of the current viewlet from FactoryHolder is selected, or row 0 when there
			// is none; an index at or past the row count leaves the selection unchanged.
			ImageViewlet2 targetItem = FactoryHolder.getCurrentViewlet();

			if (targetItem != null) {

				selectedIndex = targetItem.getIndex3();

			}

			if (selectedIndex < this.table.getRowCount()) {

				this.table.setRowSelectionInterval(selectedIndex, selectedIndex);

				this.table.scrollRectToVisible(this.table.getCellRect(selectedIndex, 0, false));

			}

			this.showItem(this.tableModel.getItem(selectedIndex));

			this.controlsPanel.setVisible(true);

			boolean showPreview = PreferenceStore.getInstance().getBooleanOrDefault(showPreviewKey, false);

			this.showPreviewBox.setSelected(showPreview);

			this.setShowPreview(showPreview);

			this.cardLayout.show(this.cardPanel, contentCard);

		}



		((JDialog) SwingUtilities.getWindowAncestor(this)).pack();

		// Cleared only after the selection, card and pack are done, so helpers checking isLoading
		// skip every event fired in between.
		loading = false;



		// When align is false, the combo box takes the sequence's own alignment; when it is true,
		// the combo box resets to DEFAULT.
		if (!align) {

			comboBox.setSelectedItem(alignment);

			if (mode != 0) {

				comboBox.setSelectedItem(Alignment.DEFAULT);

			}

		} else {

			comboBox.setSelectedItem(Alignment.DEFAULT);

		}



		updatePreview();

	}


	/**
	 * updatePreview
	 */
	private void updatePreview() {

		// Only with rows present: the zoom resets to fit, and the view centres on half the
		// sequence size, so a 400x300 sequence centres at (200,150).
		if (tableModel.getRowCount() > 0) {



			// Reset preview zoom level

			setZoomValue(preview.getFitScale());



			// Reset preview center

			preview.setCenter(new Point(sequence.getWidth2() / 2, sequence.getHeight2() / 2));

		}

	}


	/**
	 * actionPerformed
	 * @param event ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		// Each branch compares the event source by identity and, when AbstractInputDialog.flag is
		// 0, returns after its action, so one event triggers one operation.
		int mode = AbstractInputDialog.flag;
		// Process button bar actions

		if (event.getSource() == buttonBar.getSecondButton()) {

			addItem();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == buttonBar.getFourthButton()) {

			removeItem();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == buttonBar.getThirdButton()) {

			editItem();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == buttonBar.getFirstButton()) {

			moveUp();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == buttonBar.getFifthButton()) {

			moveDown();
			if (mode == 0) {
				
				return;
				
			}

		}

		// Process navigation actions

		if (event.getSource() == firstButton) {

			selectFirst();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == previousButton) {

			selectPrevious();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == playButton) {

			togglePlay();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == nextButton) {

			selectNext();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == lastButton) {

			selectLast();
			if (mode == 0) {
				
				return;
				
			}

		}

		// Process zoom actions

		if (event.getSource() == zoomInButton) {

			zoomIn();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == zoomOutButton) {

			zoomOut();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == fitButton) {

			fitZoom();
			if (mode == 0) {
				
				return;
				
			}

		}

		// Process additional button actions

		if (event.getSource() == addButton) {

			addItem();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == browseButton) {

			chooseImage();
			if (mode == 0) {
				
				return;
				
			}

		}

		if (event.getSource() == clearButton) {

			// Clearing first drops the pending image and the name, then deletes the selected row
			// through removeItem.
			clearImage();

			removeItem();
			if (mode == 0) {
				
				return;
				
			}

		}

		// Process preview switch

		if (event.getSource() == showPreviewBox) {

			setShowPreview(showPreviewBox.isSelected());

		}

	}



	/**
	 * addItem
	 */
	private void addItem() {

		FrameSettingsDialog dlg = getSettingsDialog();

		// Loading null presents a blank dialog for a new item; cancelling returns before the
		// document or the table is touched.
		dlg.load((ImageViewlet2) null);

		if (!dlg.showDialog()) {
			
			return;
			
		}



		BaseDocument doc = (BaseDocument) DocumentManager.getInstance().getDocument();

		ImageViewlet2 newItem = new ImageViewlet2();

		newItem.attach((DocumentNode) doc);

		newItem.setMarked(dlg.isFlag1Selected());

		newItem.setLocked4(dlg.isFlag2Selected());

		newItem.setPicture(dlg.getSelectedImage());

		newItem.setDelay(dlg.getDelayMillis());

		newItem.setName(dlg.getSelectedImage().getName());

		// Dialog offsets are relative to the sequence origin: an X offset of 10 with a sequence X
		// of 50 stores 60.
		newItem.setX(dlg.getOffsetX() + sequence.getX2());

		newItem.setY(dlg.getOffsetY() + sequence.getY2());



		sequence.addPage(newItem);

		// The index is computed after addPage, so it points at the appended last row, which is
		// then selected and scrolled into view.
		int index = table.getRowCount() - 1;

		tableModel.fireTableRowsInserted(index, index);

		table.setRowSelectionInterval(index, index);

		Rectangle cellBounds = table.getCellRect(index, 0, false);

		if (cellBounds != null) table.scrollRectToVisible(cellBounds);



		// A second item can turn single mode into list mode, which refreshItems detects and
		// applies.
		refreshItems();

	}



	/**
	 * getSettingsDialog
	 * @return FrameSettingsDialog
	 */
	private FrameSettingsDialog getSettingsDialog() {

		if (settingsDialog == null) {
			
			// The owner is the enclosing dialog, so the settings dialog stays in front of it; this
			// needs a JDialog ancestor.
			settingsDialog = new FrameSettingsDialog((JDialog) SwingUtilities.getWindowAncestor(this));
			
		}

		return settingsDialog;

	}


	/**
	 * removeItem
	 */
	private void removeItem() {

		int index = table.getSelectedRow();

		if (index != -1) {

			// The item is removed from sequence before the delete event is fired, so the table
			// sees the new row count.
			sequence.removeChild(tableModel.getItem(index));

			tableModel.fireTableRowsDeleted(index, index);

		}



		// Selection moves to the row that now occupies the index, or to the last row. Removing row
		// 2 of 3 selects row 1; removing the only row leaves nothing selected.
		if (index >= tableModel.getRowCount()) {
			
			index = tableModel.getRowCount() - 1;
			
		}

		if (index >= 0) {
			
			table.setRowSelectionInterval(index, index);			
		}

		refreshItems();

	}


	/**
	 * editItem
	 */
	private void editItem() {

		int selectedIndex = table.getSelectedRow();

		if (selectedIndex == -1) {
			
			return;
		}



		// The dialog is filled from the selected item, and cancelling leaves that item unchanged.
		ImageViewlet2 selectedItem = tableModel.getItem(selectedIndex);

		FrameSettingsDialog dlg = getSettingsDialog();

		dlg.load(selectedItem);

		if (!dlg.showDialog()) {
			
			return;			
		}



		selectedItem.setMarked(dlg.isFlag1Selected());
		selectedItem.setLocked4(dlg.isFlag2Selected());
		selectedItem.setPicture(dlg.getSelectedImage());
		selectedItem.setX(dlg.getOffsetX());
		selectedItem.setY(dlg.getOffsetY());
		selectedItem.setDelay(dlg.getDelayMillis());
		selectedItem.setName(dlg.getSelectedImage().getName());

		// childrenChanged is called after the setters so the sequence can react to the new
		// pictures, positions and delays before the row and the preview repaint.
		sequence.childrenChanged();

		tableModel.fireTableRowsUpdated(selectedIndex, selectedIndex);

		showItem(selectedItem);

	}


	/**
	 * moveUp
	 */
	private void moveUp() {

		int mode = AbstractInputDialog.flag;
		// The selected items are saved before any reordering, because the row indices no longer
		// match once rows move.
		int[] indices = table.getSelectedRows();

		// Store selected elements

		List<ImageViewlet2> selectedElements = selectedItems(indices);

		// Abort if first element is selected

		if (isRowSelected(0, indices)) return;

		// Abort if the first selected element or the one above it has links

		if (hasLinks(sequence.getChildAt(indices[0])) || hasLinks(sequence.getChildAt(indices[0] - 1))) {
			
			// Items that carry links are not reordered; the user gets the unsupported message
			// instead.
			showMultipleError();
			
			return;
			
		}



		for (int i = 0; i < sequence.getChildCount(); i++) {

			if (mode != 0) {
				break;
			}

			// Move element

			if (isRowSelected(i, indices)) {

				// A marked item is lifted out and reinserted one row up. Its X and Y have the
				// sequence origin added before reinsertion.
				ImageViewlet2 element = (ImageViewlet2) sequence.getChildAt(i);

				if (element.isMarked()) {

					sequence.removeChild(element);

					element.setX(element.getX2() + sequence.getX2());

					element.setY(element.getY2() + sequence.getY2());

					sequence.insertPage(element, i - 1);
					if (mode == 0) {
						
						tableModel.fireTableRowsUpdated(i - 1, sequence.getChildCount() - 1);
						
						continue;
						
					}

				}

				// For an unmarked item, the row above is moved below it instead. Both paths swap
				// the two rows: A,B,C with C selected becomes A,C,B.
				ImageViewlet2 betweenElement = (ImageViewlet2) sequence.getChildren().get(i - 1);

				sequence.removeChild(betweenElement);
				betweenElement.setX(betweenElement.getX2() + sequence.getX2());
				betweenElement.setY(betweenElement.getY2() + sequence.getY2());
				sequence.insertPage(betweenElement, i);

				// Every row from the upper swapped row to the end is reported as updated, because
				// positions shift from there down.
				tableModel.fireTableRowsUpdated(i - 1, sequence.getChildCount() - 1);

			}

		}



		// Restore selection

		this.restoreSelection(selectedElements);

	}


	/**
	 * moveDown
	 */
	private void moveDown() {

		int mode = AbstractInputDialog.flag;
		int[] indices = table.getSelectedRows();

		// Store selected elements

		List<ImageViewlet2> selectedElements = selectedItems(indices);

		// Abort if last element is selected

		if (isRowSelected(sequence.getChildCount() - 1, indices)) return;

		// Abort if the first selected element or the one below it has links

		if (hasLinks(sequence.getChildAt(indices[0])) || hasLinks(sequence.getChildAt(indices[0] + 1))) {

			showMultipleError();

			return;

		}

		for (int i = this.sequence.getChildCount(); i >= 0; i--) {

			if (mode != 0) {
				break;
			}

			if (isRowSelected(i, indices)) {

				// Mirror of moveUp: a marked item moves to i+1, otherwise the row below moves to
				// i. A,B,C with A selected becomes B,A,C.
				ImageViewlet2 element = (ImageViewlet2) this.sequence.getChildAt(i);

				if (element.isMarked()) {

					this.sequence.removeChild(element);
					element.setX(element.getX2() + this.sequence.getX2());
					element.setY(element.getY2() + this.sequence.getY2());
					this.sequence.insertPage(element, i + 1);
					if (mode == 0) {

						this.tableModel.fireTableRowsUpdated(i, this.sequence.getChildCount() - 1);

						continue;

					}

				}

				ImageViewlet2 betweenElement = (ImageViewlet2) this.sequence.getChildren().get(i + 1);
				this.sequence.removeChild(betweenElement);
				betweenElement.setX(betweenElement.getX2() + this.sequence.getX2());
				betweenElement.setY(betweenElement.getY2() + this.sequence.getY2());
				this.sequence.insertPage(betweenElement, i);
				this.tableModel.fireTableRowsUpdated(i, this.sequence.getChildCount() - 1);

			}

		}

		// Restore selection

		this.restoreSelection(selectedElements);

	}



	/**
	 * hasLinks returns if a widget has links.
	 * @param widget The widget.
	 * @return Whether or not it has links.
	 */
	private boolean hasLinks(Widget widget) {

		List<?> links = widget.getLinks();

		// A null list and an empty list both count as having no links.
		return links != null && !links.isEmpty();

	}


	/**
	 * showMultipleError
	 */
	private void showMultipleError() {

		Dialogs.showError(unsupportedMessage, this);

	}



	/**
	 * isRowSelected returns if a row is selected.
	 * @param index The index of the row.
	 * @param selected The selection array.
	 * @return Whether or not it is selected.
	 */
	private boolean isRowSelected(int index, int[] selected) {

		int mode = AbstractInputDialog.flag;
		// When AbstractInputDialog.flag is 0, this is a linear search for index among the selected
		// rows.
		for (int entry : selected) {

			if (mode != 0) {
				entry &= 1; return (entry != 0);
				
			}

			if (entry == index) return true;
			if (mode != 0) {
				break;
			}

		}

		return false;

	}


	/**
	 * selectFirst
	 */
	private void selectFirst() {

		int index = 0;

		// Index 0 is selected only when the table has rows; the row is then scrolled into view.
		if (index < table.getRowCount()) {

			table.setRowSelectionInterval(index, index);

			table.scrollRectToVisible(table.getCellRect(index, 0, false));

		}

	}


	/**
	 * selectPrevious
	 */
	private void selectPrevious() {

		// With no selection, the index is -2 and nothing happens.
		int index = table.getSelectedRow() - 1;

		if (index >= 0) {

			table.setRowSelectionInterval(index, index);

			table.scrollRectToVisible(table.getCellRect(index, 0, false));

		}

	}


	/**
	 * togglePlay
	 */
	private void togglePlay() {

		if (!playing) {

			startPlayback();

			if (AbstractInputDialog.flag == 0) {

				return;

			}

		}



		stopPlayback();

	}


	/**
	 * startPlayback
	 */
	private void startPlayback() {

		// playing is set and the buttons switch to the stop state before the task thread starts.
		playing = true;

		updatePlayState();

		playbackTask = new PlaybackTask(this);

		playbackTask.start();

	}


	/**
	 * stopPlayback
	 */
	private void stopPlayback() {

		// Asks the task to stop and then joins it, blocking the caller until the thread ends; this
		// method leaves the playing field unchanged.
		if (playbackTask == null) return;



		// Signal playback to stop

		playbackTask.requestStop();



		// Wait for playback to stop

		try {

			playbackTask.join();

		} catch (Exception ex) {

			// ignore

		}

	}


	/**
	 * selectNext
	 */
	private void selectNext() {

		// With no selection, the index is 0, so the first row becomes selected if there is one.
		int index = table.getSelectedRow() + 1;

		if (index < table.getRowCount()) {

			table.setRowSelectionInterval(index, index);

			table.scrollRectToVisible(table.getCellRect(index, 0, false));

		}

	}


	/**
	 * selectLast
	 */
	private void selectLast() {

		// With an empty table, the index is -1 and nothing is selected.
		int index = table.getRowCount() - 1;

		if (index >= 0) {

			table.setRowSelectionInterval(index, index);

			table.scrollRectToVisible(table.getCellRect(index, 0, false));

		}

	}


	/**
	 * zoomIn
	 */
	private void zoomIn() {

		int mode = AbstractInputDialog.flag;
		// Picks the first step above the current zoom, so 0.75 goes to 0.8; at 2.0 or above none
		// qualifies and the zoom stays the same.
		float zoomLevel = preview.getZoom();

		for (int entry = 0; entry < zoomLevels.length; entry++) {

			float level = zoomLevels[entry];
			if (mode != 0) return;

			if (level > zoomLevel) {

				zoomLevel = level;

				break;

			}

		}

		setZoomValue(zoomLevel);

	}


	/**
	 * zoomOut
	 */
	private void zoomOut() {

		int mode = AbstractInputDialog.flag;
		// Scans downward for the first step below the current zoom, so 0.75 goes to 0.7; at 0.1
		// the zoom stays the same.
		float zoomLevel = preview.getZoom();

		for (int entry = zoomLevels.length - 1; entry >= 0; entry--) {
			float level = zoomLevels[entry];
			if (mode != 0) return;
			if (level < zoomLevel) {
				zoomLevel = level;
				break;
			}
		}

		setZoomValue(zoomLevel);

	}


	/**
	 * fitZoom
	 */
	private void fitZoom() {

		setZoomValue(preview.getFitScale());

	}



	/**
	 * setZoomValue
	 * @param zoomLevel float
	 */
	private void setZoomValue(float zoomLevel) {

		// Always passes through here so that the preview zoom, the zoom buttons and the label stay
		// in step.
		preview.setZoom(zoomLevel);

		updateZoomButtons();

	}


	/**
	 * chooseImage
	 */
	private void chooseImage() {

		if (fileChooser == null) {

			// Configured once for single-file selection only, and reused on later browses.
			fileChooser = new AcceptFilterChooser(browseTooltip);

			fileChooser.setMultiSelectionEnabled(false);

			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		}



		int result = fileChooser.showOpenDialog((JDialog) SwingUtilities.getWindowAncestor(this));

		if (result != JFileChooser.APPROVE_OPTION) return;


		File file = fileChooser.getSelectedFile();

		if (file == null) return;



		BaseDocument doc = (BaseDocument) DocumentManager.getInstance().getDocument();

		String symbol = FileUtils.getFileExtension(file);

		// This local shadows the field, and the field is written only after loading and scaling
		// succeed.
		BufferedImage pendingImage = null;



		// Load image data

		FileInputStream stream = null;

		// A read failure shows the error, logs it and returns without touching state; the finally
		// block closes the stream in every case.
		try {

			stream = new FileInputStream(file.getAbsolutePath());

			pendingImage = IconPainter.readImage(stream, symbol);

		} catch (Exception ex) {

			Dialogs.showError(loadErrorPrefix + "\n" + ex.getLocalizedMessage(), this);

			log.error(resourceKeys[23], ex);

			return;

		} finally {

			IoUtils.closeQuietly(stream);

		}



		// Down-scale image if it exceeds the document's maximum size

		Dimension size = doc.getPages().getMaximumImageSize();

		// The image is scaled when either side exceeds the document's maximum, so 3000x2000
		// against 1024x768 is passed to scaleImage with 1024 and 768.
		if (size != null && (pendingImage.getWidth() > size.getWidth() ||
			pendingImage.getHeight() > size.getHeight())) {

			pendingImage = IconPainter.scaleImage(pendingImage, size.width, size.height);

		}



		this.pendingImage = pendingImage;

		nameField.setText(file.getName());

		imageChanged = true;



		// The image is registered with the document, and the returned CachedImage is what items
		// reference as their picture.
		CachedImage spriteImage = doc.addImage(this.pendingImage, file.getName());

		// With an empty table, a new marked item is created and selected, and refreshItems runs
		// and returns when AbstractInputDialog.flag is 0.
		if (tableModel.getRowCount() == 0) {

			ImageViewlet2 newItem = new ImageViewlet2();

			newItem.attach((DocumentNode) doc);

			newItem.setMarked(true);

			newItem.setPicture(spriteImage);

			newItem.setName(file.getName());

			sequence.addPage(newItem);

			int index = table.getRowCount() - 1;

			tableModel.fireTableRowsInserted(index, index);

			table.setRowSelectionInterval(index, index);
			if (AbstractInputDialog.flag == 0) {
				
				refreshItems();
				
				return;
				
			}

		}



		// Otherwise row 0 receives the new picture and name, which in single-item mode is the only
		// row.
		ImageViewlet2 selectedItem = tableModel.getItem(0);

		selectedItem.setMarked(true);

		selectedItem.setPicture(spriteImage);

		selectedItem.setName(file.getName());

		sequence.childrenChanged();

		showItem(selectedItem);

		refreshItems();

	}


	/**
	 * clearImage
	 */
	private void clearImage() {

		// imageChanged is set to true so that callers of isImageChanged see the clear as a change,
		// with getPendingImage returning null.
		pendingImage = null;

		nameField.setText("");

		imageChanged = true;

	}


	/**
	 * setShowPreview
	 * @param show boolean
	 */
	private void setShowPreview(boolean show) {

		// The preference is written only in list mode, so the off state forced by single mode
		// keeps the user's saved choice.
		preview.setHighlighted(show);

		if (!singleItem) {

			PreferenceStore.getInstance().setBoolean(showPreviewKey, show);

		}

	}


	/**
	 * refreshItems
	 */
	private void refreshItems() {

		int mode = AbstractInputDialog.flag;
		int itemCount = tableModel.getRowCount();

		// The card decision is recomputed from the current row count. Going from 2 rows to 1
		// switches to the single card and shows the remaining item's name.
		singleItem = itemCount <= 1 || EventDispatcher.getInstance().hasMultiple();

		if (singleItem) {

			if (itemCount == 0) {

				nameField.setText("");

				showItem(null);

			}

			if (itemCount != 0 || mode != 0) {

				ImageViewlet2 item = tableModel.getItem(0);

				nameField.setText(item.getName7());

				showItem(item);

			}

			cardLayout.show(cardPanel, emptyCard);



			controlsPanel.setVisible(false);

			showPreviewBox.setSelected(false);

			setShowPreview(false);

			// The single-mode path repacks, resets the preview and refreshes the buttons here;
			// when AbstractInputDialog.flag is 0 it returns before the list-mode steps.
			if (mode == 0) {

				((JDialog) SwingUtilities.getWindowAncestor(this)).pack();

				updatePreview();

				updateSelectionState();

				return;

			}

		}

		cardLayout.show(cardPanel, contentCard);



		controlsPanel.setVisible(true);

		boolean showPreview = PreferenceStore.getInstance().getBooleanOrDefault(showPreviewKey, false);

		showPreviewBox.setSelected(showPreview);

		setShowPreview(showPreview);



		((JDialog) SwingUtilities.getWindowAncestor(this)).pack();

		updatePreview();

		updateSelectionState();

	}


	/**
	 * selectedItems
	 * @param indices int[]
	 * @return List<ImageViewlet2>
	 */
	private List<ImageViewlet2> selectedItems(int[] indices) {

		int mode = AbstractInputDialog.flag;
		List<ImageViewlet2> selectedElements = new ArrayList<ImageViewlet2>();

		// Maps row indices to items, so selection can be restored after rows move.
		for (int i : indices) {

			if (mode != 0) break;
			selectedElements.add(tableModel.getItem(i));

		}

		return selectedElements;

	}


	/**
	 * restoreSelection
	 * @param selectedElements List<ImageViewlet2>
	 */
	private void restoreSelection(List<ImageViewlet2> selectedElements) {

		int mode = AbstractInputDialog.flag;
		ListSelectionModel selectionModel = table.getSelectionModel();

		selectionModel.clearSelection();

		for (int i = 0; i < selectedElements.size(); i++) {

			ImageViewlet2 selectedElement = selectedElements.get(i);

			// Each saved item is found again by indexOf in the reordered sequence and added to the
			// selection.
			int itemIndex = sequence.getChildren().indexOf(selectedElement);

			selectionModel.addSelectionInterval(itemIndex, itemIndex);

			if (mode != 0) {

				return;

			}

		}



		if (selectedElements.size() > 0) {

			int index = table.getSelectedRow();



			Rectangle cellBounds = table.getCellRect(index, index, false);

			if (cellBounds != null) table.scrollRectToVisible(cellBounds);

		}

	}



	/**
	 * isPreviewVisible
	 * @return boolean
	 */
	public boolean isPreviewVisible() {

		return previewPanel.isVisible();

	}



	/**
	 * setPreviewVisible
	 * @param visible boolean
	 */
	public void setPreviewVisible(boolean visible) {

		previewPanel.setVisible(visible);

	}



	/**
	 * isImageChanged
	 * @return boolean
	 */
	public boolean isImageChanged() {

		return imageChanged;

	}



	/**
	 * getPendingImage
	 * @return BufferedImage
	 */
	public BufferedImage getPendingImage() {

		return pendingImage;

	}



	/**
	 * getNameText
	 * @return String
	 */
	public String getNameText() {

		return nameField.getText();

	}



	/**
	 * getSelectedAlignment
	 * @return Alignment
	 */
	public Alignment getSelectedAlignment() {

		Alignment alignment = (Alignment) comboBox.getSelectedItem();

		// Returns DEFAULT when the combo box has no selection.
		return alignment != null ? alignment: Alignment.DEFAULT;

	}



	/**
	 * getItems
	 * @return List<Widget>
	 */
	public List<Widget> getItems() {

		// Returns the working sequence's child list, reflecting every edit made in the panel.
		return sequence.getChildren();

	}


	/**
	 * refreshStates
	 * @param panel ItemListPanel
	 */
	/*default*/ static void refreshStates(ItemListPanel panel) {

		// Package-level static accessors let handlers, renderers and the playback task in this
		// package reach private members without widening their access.
		panel.updateSelectionState();

	}

	/**
	 * getTableModel
	 * @param panel ItemListPanel
	 * @return ItemTableModel
	 */
	/*default*/ static ItemTableModel getTableModel(ItemListPanel panel) {

		return panel.tableModel;

	}

	/**
	 * getEmptyLabel
	 * @return String
	 */
	/*default*/ static String getEmptyLabel() {

		return emptyLabel;

	}

	/**
	 * getDecimalFormat
	 * @return NumberFormat
	 */
	/*default*/ static NumberFormat getDecimalFormat() {

		return decimalFormat;

	}

	/**
	 * getEmptyText
	 * @return String
	 */
	/*default*/ static String getEmptyText() {

		return emptyText;

	}

	/**
	 * getFirstHeader
	 * @return String
	 */
	/*default*/ static String getFirstHeader() {

		return firstHeader;

	}

	/**
	 * isLoading
	 * @param panel ItemListPanel
	 * @return boolean
	 */
	/*default*/ static boolean isLoading(ItemListPanel panel) {

		return panel.loading;

	}

	/**
	 * setCurrentItem
	 * @param panel ItemListPanel
	 * @param item ImageViewlet2
	 */
	/*default*/ static void setCurrentItem(ItemListPanel panel, ImageViewlet2 item) {

		panel.showItem(item);

	}

	/**
	 * editSelected
	 * @param panel ItemListPanel
	 */
	/*default*/ static void editSelected(ItemListPanel panel) {

		panel.editItem();

	}

	/**
	 * zoomIn
	 * @param panel ItemListPanel
	 */
	/*default*/ static void zoomIn(ItemListPanel panel) {

		panel.zoomIn();

	}


	/**
	 * zoomOut
	 * @param panel ItemListPanel
	 */
	/*default*/ static void zoomOut(ItemListPanel panel) {

		panel.zoomOut();

	}

	/**
	 * updateZoomButtons
	 * @param panel ItemListPanel
	 */
	/*default*/ static void updateZoomButtons(ItemListPanel panel) {

		panel.updateZoomButtons();

	}

	/**
	 * getSequence
	 * @param panel ItemListPanel
	 * @return PageSequence
	 */
	/*default*/ static PageSequence getSequence(ItemListPanel panel) {

		return panel.sequence;

	}


	/**
	 * setPlaying
	 * @param panel ItemListPanel
	 * @param flag boolean
	 * @return boolean
	 */
	static /*default*/ boolean setPlaying(ItemListPanel panel, boolean flag) {

		// Returns the value just assigned, so a caller can set and test the flag in one
		// expression.
		return panel.playing = flag;

	}

	/**
	 * updatePlayState
	 * @param panel ItemListPanel
	 */
	static /*default*/ void updatePlayState(ItemListPanel panel) {

		panel.updatePlayState();

	}

	/**
	 * getTable
	 * @param panel ItemListPanel
	 * @return JTable
	 */
	static /*default*/ JTable getTable(ItemListPanel panel) {

		return panel.table;

	}


	/**
	 * First step of the string decoding: masks a single-character text.
	 * @param text String
	 * @return char[]
	 */
	private static char[] unmask(String text) {

		// Only a one-character input is changed, by XOR with 0x2a; inputs of any other length pass
		// through unchanged.
		char[] chars = text.toCharArray();

		if (chars.length == 1) {

			chars[0] ^= 0x2a;

		}

		return chars;

	}


	/**
	 * Second step of the string decoding: applies the rolling XOR key.
	 * @param chars char[]
	 * @return String
	 */
	private static String decode(char[] chars) {

		// Each character is XORed with a key that cycles every five positions through 12, 122, 76,
		// 89 and 42; position 7 gives 7 % 5 = 2 and so key 76.
		for (int i = 0; i < chars.length; i++) {

			int key;

			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 42;
				break;
			}

			chars[i] = (char) (chars[i] ^ key);

		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();

	}

}
