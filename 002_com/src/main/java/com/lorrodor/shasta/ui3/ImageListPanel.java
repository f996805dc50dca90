/*
 * Builds a Swing panel, placed inside a JDialog, for editing an ordered list of slide items kept
 * in a private SlideGroup copy, with a side preview that has step, playback and zoom controls. A
 * card layout shows one of two pages. With at most one item, it shows a read-only file-name row
 * with add, import and clear buttons. Otherwise it shows a table with a NavigationBar for add,
 * remove, edit and reorder. Every button reports to actionPerformed, which dispatches by event
 * source; after each structural edit, refreshView chooses the page again, repacks the dialog and
 * recenters the preview. setProject loads the data, and the owner reads results back through
 * getItems, getPendingImage, isImageChanged, getFileName and getSelectedStyle.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.ImagePreviewPanel;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.ui2.PaddedCardLayout;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Acts as the ActionListener for its own buttons, the NavigationBar buttons and the fit checkbox,
 * so actionPerformed must recognise every source it registers.
 */
public class ImageListPanel extends JPanel implements ActionListener {

	/**
	 * Card keys: the page added under tablePageName is the file-name row, and the page added under
	 * previewPageName is the table with its NavigationBar.
	 */
	private static final String previewPageName = xorString(xorChars(""));
	private static final String tablePageName = xorString(xorChars(""));
	/**
	 * Preference key for the fit-to-window checkbox; setFitToWindow writes it only when the panel
	 * is not in single-item mode.
	 */
	private static final String prefKey = xorString(xorChars(""));

	/**
	 * Positional table of icon names, resource keys and a log message. createNavPanel,
	 * createZoomPanel, playIcon and chooseImage index into it, so reordering entries changes which
	 * icon or tooltip each button gets.
	 */
	private static final String[] strings = new String[] {
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars("")),
			xorString(xorChars("")), xorString(xorChars(""))
	};

	private static final Logger logger = LoggerFactory.getLogger(xorString(xorChars("")));

	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

	/**
	 * Fixed preview size; its height also sets the table scroll pane's minimum and preferred
	 * height.
	 */
	private static final Dimension panelSize = new Dimension(330, 250);
	private static final int LIST_WIDTH = 260;

	/**
	 * Ascending zoom steps. zoomIn and zoomOut snap to the next entry, and the first and last
	 * entries bound the zoom buttons' enabled state, so the array must stay sorted.
	 */
	private static float[] zoomLevels = new float[] {
			0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f,
			0.9f, 1, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f,
			1.8f, 1.9f, 2.0f
	};

	private static final String titleText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String addText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String listLabelText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String styleLabelText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String previewLabelText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));


	private static final String fitLabelText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	private static final String positionFormat = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	private static final String fitCheckText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String playTooltip = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String stopTooltip = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	private static final String addTooltip = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String importTooltip = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String clearTooltip = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	private static final String emptyText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String loadErrorText = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final String zoomFormat = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	/**
	 * Model column indices bound to the three TableColumns built in createTable.
	 */
	private static final int FIRST_INDEX = 0;
	private static final String columnTitle = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final int SECOND_INDEX = 1;
	private static final String sizeColumnTitle = QResourceManager
			.getInstance().getString(xorString(xorChars("")));
	private static final int THIRD_INDEX = 2;
	private static final String typeColumnTitle = QResourceManager
			.getInstance().getString(xorString(xorChars("")));

	private static final Icon zoomInIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));
	private static final Icon zoomInDisabledIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));
	private static final Icon importIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));
	private static final Icon clearIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));
	private static final Icon clearDisabledIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));
	private static final Icon playIcon = QResourceManager
			.getInstance().getImage(strings[5]);
	private static final Icon stopIcon = QResourceManager
			.getInstance().getImage(xorString(xorChars("")));

	/**
	 * Shared number formats: zoomNumberFormat is exposed to helpers through getSecondsFormat, and
	 * percentFormat renders the zoom label.
	 */
	private static final NumberFormat zoomNumberFormat
		= NumberFormat.getNumberInstance();
	private static final NumberFormat percentFormat
		= NumberFormat.getNumberInstance();

	static {
		// One fraction digit for the helper format; zero digits for percentages, so a zoom of
		// 1.254 shows as 125.
		zoomNumberFormat.setMaximumFractionDigits(1);
		percentFormat.setMaximumFractionDigits(0);
	}

	private JPanel cardPanel;
	private QCardLayout cardLayout;

	private JTextField fileNameField;
	private JButton addButton;
	private JButton importButton;
	private JButton clearButton;

	private PreviewFileChooser fileChooser;

	/**
	 * Set by chooseImage and clearImage, cleared by setProject in single-item mode; the owner
	 * reads it to decide whether the image changed.
	 */
	private boolean imageChanged;
	/**
	 * Image picked by chooseImage, after any downscaling; null after clearImage or after
	 * single-item setProject.
	 */
	private BufferedImage pendingImage;

	private JTable imageTable;
	private SlideTableModel tableModel;
	private NavigationBar toolbar;

	private JLabel positionLabel;
	private ImagePreviewPanel previewPanel;
	private JComboBox styleCombo;
	private Component sidePanel;
	private JCheckBox fitCheckBox;
	private JScrollPane tableScroll;

	private Component scalePanel;
	private JButton firstButton;
	private JButton previousButton;
	private JButton playButton;
	private JButton nextButton;
	private JButton lastButton;

	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton zoomResetButton;
	private JLabel zoomLabel;

	private ClipPropertiesDialog2 editDialog;
	private SequenceRunner playerThread;

	/**
	 * True when there are at most one item or EventDispatcher reports multiple active entries;
	 * selects the file-name page and suppresses preference writes.
	 */
	private boolean singleItem;
	private boolean playing;
	/**
	 * Held true while setProject loads data; exposed to helpers through isUpdating.
	 */
	private boolean updating;

	/**
	 * Private working group that the table model, preview and moves all read through getProject.
	 */
	private SlideGroup project;

	/**
	 * Layout must exist before the ancestor listener can react, so initLayout runs first.
	 */
	public ImageListPanel() {
		initLayout();

		addAncestorListener(new AncestorAdapter(this));
	}

	/**
	 * Left column: card panel, style label, style combo, then vertical glue that absorbs extra
	 * height. Right column: the preview side panel spanning every row.
	 */
	private void initLayout() {
		project = new SlideGroup();

		cardPanel = new JPanel();
		cardLayout = new PaddedCardLayout();
		cardPanel.setLayout(cardLayout);

		JPanel fp = createFilePanel();

		JPanel tp = createTablePanel();

		cardPanel.add(fp, tablePageName);
		cardPanel.add(tp, previewPageName);

		// Table page is shown initially; setProject or refreshView later picks the page that
		// matches the item count.
		cardLayout.show(cardPanel, previewPageName);

		styleCombo = new TypeComboBox();

		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(cardPanel, gbc);

		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 10;
		add(new JLabel(styleLabelText), gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = metrics.getCheckBoxSpacing().height;
		add(styleCombo, gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1;
		gbc.insets.top = 0;
		add(Box.createVerticalGlue(), gbc);

		// Built after the left column, but placed at gridx 1 with gridheight REMAINDER so it sits
		// beside all the left rows.
		sidePanel = createPreviewPanel();

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 20;
		add(sidePanel, gbc);
	}

	/**
	 * File-name row for single-item mode: a disabled text field that shows the name only, followed
	 * by add, import and clear buttons.
	 */
	private JPanel createFilePanel() {
		JPanel fp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		fileNameField = new JTextField(30);
		fileNameField.setEnabled(false);
		fp.add(new JLabel(columnTitle), gbc);
		gbc.gridy++;
		gbc.insets.top = metrics.getCheckBoxSpacing().height;
		gbc.weightx = 1;
		fp.add(fileNameField, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 3;

		addButton = new ToolbarButton(zoomInIcon, zoomInDisabledIcon);
		addButton.setToolTipText(addTooltip);
		addButton.addActionListener(this);
		fp.add(addButton, gbc);

		gbc.gridx++;
		importButton = new ToolbarButton(importIcon);
		importButton.addActionListener(this);
		importButton.setToolTipText(importTooltip);
		fp.add(importButton, gbc);

		gbc.gridx++;
		clearButton = new ToolbarButton(clearIcon, clearDisabledIcon);
		clearButton.setToolTipText(clearTooltip);
		clearButton.addActionListener(this);
		fp.add(clearButton, gbc);

		return fp;
	}

	/**
	 * Table page: label above a fixed-width scroll pane, with the NavigationBar to its right on
	 * the same grid row.
	 */
	private JPanel createTablePanel() {
		JPanel tp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 0;
		tp.add(new JLabel(listLabelText), gbc);

		imageTable = createTable();
		tableScroll = new JScrollPane(imageTable);
		tableScroll.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tableScroll.setOpaque(true);
		tableScroll.getViewport().setOpaque(true);
		tableScroll.getViewport().setBackground(SystemColor.window);
		// Minimum and preferred sizes are set equal so GridBagLayout keeps the list at LIST_WIDTH
		// instead of collapsing it.
		tableScroll.setMinimumSize(new Dimension(LIST_WIDTH, panelSize.height));
		tableScroll.setPreferredSize(new Dimension(LIST_WIDTH, panelSize.height));

		gbc.gridy++;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = metrics.getCheckBoxSpacing().height;
		tp.add(tableScroll, gbc);

		// The NavigationBar is given this panel as its listener; its buttons are matched by
		// identity in actionPerformed.
		toolbar = new NavigationBar(this, 31);
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.insets.left = 10;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		tp.add(toolbar, gbc);
		return tp;
	}

	/**
	 * Builds the column model explicitly so each header title and renderer binds to model indices
	 * 0 to 2. The resulting SortableTable allows single-row selection only, and gets a selection
	 * listener and a double-click listener that both hold this panel.
	 */
	private JTable createTable() {
		TableCellRenderer nameCell = new ItemCellRenderer6(this);

		TableCellRenderer durationCell = new SlideDurationRenderer(this);
		TableCellRenderer tempoCell = new ItemCellRenderer7(this);

		TableColumn nameColumn = new TableColumn(FIRST_INDEX);
		nameColumn.setHeaderValue(columnTitle);
		nameColumn.setCellRenderer(nameCell);

		TableColumn durationColumn = new TableColumn(SECOND_INDEX);
		durationColumn.setHeaderValue(sizeColumnTitle);
		durationColumn.setCellRenderer(durationCell);

		TableColumn tempoColumn = new TableColumn(THIRD_INDEX);
		tempoColumn.setHeaderValue(typeColumnTitle);
		tempoColumn.setCellRenderer(tempoCell);

		DefaultTableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(nameColumn);
		tcm.addColumn(durationColumn);
		tcm.addColumn(tempoColumn);

		tableModel = new SlideTableModel(this);

		imageTable = new SortableTable(tableModel, tcm);
		imageTable.setShowHorizontalLines(false);
		imageTable.setShowVerticalLines(false);
		imageTable.setColumnSelectionAllowed(false);
		imageTable.setIntercellSpacing(new Dimension(0, 1));
		imageTable.setRowHeight(30);

		// Single selection means getSelectedRows in the move methods returns at most one index.
		imageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		imageTable.getSelectionModel().addListSelectionListener(
				new SlideSelectionListener(this));

		imageTable.addMouseListener(new ProfileDoubleClick(this));
		return imageTable;
	}

	/**
	 * Preview is pinned to panelSize by equal preferred, minimum and maximum sizes. Below it sit
	 * the step and playback controls, and the zoom column sits beside it.
	 */
	private JPanel createPreviewPanel() {
		previewPanel = new ImagePreviewPanel();
		previewPanel.setPreferredSize(panelSize);
		previewPanel.setMinimumSize(panelSize);
		previewPanel.setMaximumSize(panelSize);
		previewPanel.setBorder(new CompoundBorder(
				new LineBorder(SystemColor.controlDkShadow, 1),
				new LineBorder(SystemColor.window, 4)));
		// Double-click and wheel handlers receive the panel; the static zoomInFrom, zoomOutFrom
		// and editSelected hooks are available to such helpers.
		previewPanel.addMouseListener(new ItemDoubleClick(this));
		previewPanel.addMouseWheelListener(new ScrollWheelHandler(this));

		scalePanel = createSidePanel();

		JPanel pp = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 0;
		pp.add(new JLabel(previewLabelText), gbc);

		gbc.gridy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = metrics.getCheckBoxSpacing().height;
		pp.add(previewPanel, gbc);

		gbc.gridy++;
		gbc.insets.top = 10;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		pp.add(scalePanel, gbc);

		gbc.gridx++;
		gbc.gridy = 1;
		gbc.insets.left = 10;
		pp.add(createZoomPanel(), gbc);

		return pp;
	}

    /**
     * Stacks the step buttons, the position label and the fit checkbox. The stored preference is
     * applied immediately; because singleItem is still false here, setFitToWindow also writes the
     * same value back.
     */
    private JPanel createSidePanel() {
        JPanel sp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
	    gbc.fill = GridBagConstraints.NONE;
		sp.add(createNavPanel(), gbc);

        gbc.gridy++;
        gbc.insets.top = 5;
        positionLabel = new JLabel("");
        sp.add(positionLabel, gbc);

        fitCheckBox = new JCheckBox(fitCheckText);
        fitCheckBox.addActionListener(this);
        boolean checked = PreferenceStore.getInstance()
                .getBooleanOrDefault(prefKey, false);
        fitCheckBox.setSelected(checked);
        setFitToWindow(checked);

        gbc.gridy++;
		gbc.weighty = 1;
		sp.add(fitCheckBox, gbc);

        return sp;
    }

    /**
     * Row of five step and playback buttons. Each gets its normal and rollover icon names and its
     * tooltip from the strings table or the resource manager.
     */
    private JPanel createNavPanel() {
		firstButton = createButton(strings[8], strings[1],
				QResourceManager.getInstance().getString(strings[0]));
		previousButton = createButton(strings[2], strings[12],
				QResourceManager.getInstance().getString(strings[13]));
		playButton = createButton(strings[5], strings[10],
				playTooltip);
		nextButton = createButton(strings[3], strings[9],
				QResourceManager.getInstance().getString(strings[7]));
		lastButton = createButton(strings[4], strings[6],
				QResourceManager.getInstance().getString(strings[11]));

		JPanel np = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		np.add(firstButton, gbc);

		gbc.gridx++;
		np.add(previousButton, gbc);

		gbc.gridx++;
		np.add(playButton, gbc);

		gbc.gridx++;
		np.add(nextButton, gbc);

		gbc.gridx++;
		np.add(lastButton, gbc);
		return np;
	}

	/**
	 * Vertical column of zoom in, zoom out and reset buttons above a centered percentage label,
	 * spaced 5 pixels apart.
	 */
	private JPanel createZoomPanel() {
		zoomInButton = createButton(strings[15], strings[19],
				QResourceManager.getInstance().getString(strings[17]));
		zoomOutButton = createButton(strings[21], strings[22],
				QResourceManager.getInstance().getString(strings[20]));
		zoomResetButton = createButton(strings[23], strings[16],
				QResourceManager.getInstance().getString(strings[18]));
		zoomLabel = new JLabel("");
		zoomLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel zp = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		zp.add(zoomInButton, gbc);

		gbc.gridy++;
		gbc.insets.top = 5;
		zp.add(zoomOutButton, gbc);

		gbc.gridy++;
		gbc.insets.top = 5;
		zp.add(zoomResetButton, gbc);

		gbc.gridy++;
		gbc.insets.top = 5;
		zp.add(zoomLabel, gbc);

		return zp;
	}

	/**
	 * Loads both icons by name, builds a ToolbarButton from them and registers this panel as its
	 * listener.
	 */
	private JButton createButton(String rolloutIconName,
			String rolloverIconName, String toolTip) {
		ImageIcon normalIcon = QResourceManager
				.getInstance().getImage(rolloutIconName);
		ImageIcon rolloverIcon = QResourceManager
				.getInstance().getImage(rolloverIconName);
		JButton b = new ToolbarButton(normalIcon, rolloverIcon);
		b.setToolTipText(toolTip);
		b.addActionListener(this);
		return b;
	}

	/**
	 * A null item clears the label and the preview. Otherwise the label shows a 1-based position:
	 * an item at index 2 of a 5-item group gives the arguments 3 and 5 to positionFormat. Zoom
	 * controls are refreshed in both cases.
	 */
	private void showItem(SlideViewlet item) {
		if (item == null) {
			positionLabel.setText("");
			previewPanel.setItem((SlideViewlet) null);

			if (ShapeEditorDialog.flags == 0) {
				updateZoomControls();
				return;
			}
		}

		int pos = project.getChildren().indexOf(item);
		int count = project.getChildCount();
		String labelText = MessageFormat.format(
				positionFormat, (pos + 1), count);
		positionLabel.setText(labelText);
		previewPanel.setItem(item);
		updateZoomControls();
	}

	/**
	 * Enabled state comes from the table's row count and selected row, where -1 means none. The
	 * add button additionally requires at least one row and no multiple-active state in
	 * EventDispatcher.
	 */
	private void updateControls() {
		int count = imageTable.getRowCount();
		int pos = imageTable.getSelectedRow();
		toolbar.updateButtons(pos, count);
		updateNavButtons(pos, count);
		addButton.setEnabled(count > 0
				&& !EventDispatcher.getInstance().hasMultipleActive());
		clearButton.setEnabled(count > 0 || fileNameField.getText().equals(emptyText));
	}

	/**
	 * While playing, the play button shows the stop icon and the four step buttons are disabled.
	 * Otherwise the play icon returns and step buttons follow the selection. Comparing icons first
	 * avoids resetting an icon that is already in place.
	 */
	private void updatePlayControls() {
		if (playing) {
			if (this.playButton.getIcon() != stopIcon) {
				this.playButton.setIcon(stopIcon);
				playButton.setToolTipText(stopTooltip);
			}
			firstButton.setEnabled(false);
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}

		if (this.playButton.getIcon() != playIcon) {
			this.playButton.setIcon(playIcon);
			playButton.setToolTipText(playTooltip);
		}
		int count = imageTable.getRowCount();
		int pos = imageTable.getSelectedRow();
		updateNavButtons(pos, count);
	}

	/**
	 * With 5 rows and row 0 selected, first and previous are off while next and last are on; row 4
	 * reverses that. With no selection (-1), all four are off but play stays on.
	 */
	private void updateNavButtons(int pos, int count) {
		firstButton.setEnabled(count > 0 && pos > 0);
		previousButton.setEnabled(count > 0 && pos > 0);
		nextButton.setEnabled(count > 0 && pos > -1 && pos < count - 1);
		lastButton.setEnabled(count > 0 && pos > -1 && pos < count - 1);
		playButton.setEnabled(count > 0);
	}

	/**
	 * An empty model disables all zoom controls and blanks the label. Otherwise zoom 0.1 disables
	 * zoom out, 2.0 disables zoom in, and reset is off when the zoom already equals the fit scale.
	 * A zoom of 0.5 is labelled with 50.
	 */
	private void updateZoomControls() {
		if (tableModel.getRowCount() == 0) {
			zoomInButton.setEnabled(false);
			zoomOutButton.setEnabled(false);
			zoomResetButton.setEnabled(false);
			zoomLabel.setText("");

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		float zoom = previewPanel.getZoom();
		zoomInButton.setEnabled(zoom < zoomLevels[zoomLevels.length - 1]);
		zoomOutButton.setEnabled(zoom > zoomLevels[0]);
		zoomResetButton.setEnabled(zoom != previewPanel.getFitScale());
		zoomLabel.setText(MessageFormat.format(zoomFormat,
				percentFormat.format(previewPanel.getZoom() * 100)));
	}

	/**
	 * Loads a clone of the given group, or an empty group for null. It then chooses single-item or
	 * table mode, selects and shows the starting item, applies the style, and resets zoom. With
	 * reset true in single mode, the field shows emptyText and the preview is cleared. With
	 * horizontal true, the style is forced to DEFAULT. The window ancestor must be a JDialog
	 * because the method casts it before pack.
	 */
	public void setProject(SlideGroup project, boolean reset, boolean horizontal) {
		if (project != null) {
			this.project = (SlideGroup) project.clone();

			if (ShapeEditorDialog.flags != 0) {
				this.project = new SlideGroup();
			}
		}
		else {
			this.project = new SlideGroup();
		}
		updating = true;

		List<Node> list;
		DisplayMode style;
		if (project != null) {
			list = this.project.getChildren();
			style = this.project.getLayout2();
		}
		else {
			list = new ArrayList<Node>();
			style = DisplayMode.DEFAULT;

			if (ShapeEditorDialog.flags != 0) {
				list = this.project.getChildren();
				style = this.project.getLayout2();
			}
		}

		int count = list.size();
		// Same mode rule as refreshView: zero or one item, or multiple active entries in
		// EventDispatcher, selects the file-name page.
		singleItem = (count <= 1)
				|| EventDispatcher.getInstance().hasMultipleActive();
		if (singleItem) {
			// A fresh load discards any image picked earlier, so isImageChanged starts false.
			imageChanged = false;
			pendingImage = null;

			if (count > 0) {
				imageTable.setRowSelectionInterval(0, 0);
			}
			
			if (reset) {
				fileNameField.setText(emptyText);
				showItem(null);
			}
			if (!reset || ShapeEditorDialog.flags != 0) {
				SlideViewlet item;
				if (count == 0) {
					fileNameField.setText("");
					showItem(null);

					if (ShapeEditorDialog.flags != 0) {
						item = (SlideViewlet) this.project.getChildren().get(0);
						fileNameField.setText(item.getName());
						showItem(item);
					}
				}
				else {
					item = (SlideViewlet) this.project.getChildren().get(0);
					fileNameField.setText(item.getName());
					showItem(item);
				}
			}
			// Single mode hides the scale controls and forces fit off; setFitToWindow does not
			// persist here because singleItem is already true.
			scalePanel.setVisible(false);
			fitCheckBox.setSelected(false);
			setFitToWindow(false);
			cardLayout.show(cardPanel, tablePageName);
		}

		if (!singleItem || ShapeEditorDialog.flags != 0) {
			int index = 0;
			// Table mode starts at the index of the application's current slide, or 0 when there
			// is none. The row is only selected and scrolled to when it exists, but showItem is
			// asked for that index either way.
			SlideViewlet current = AppContext.getCurrentSlide();
			if (current != null) {
				index = current.getIndex();
			}

			if (index < imageTable.getRowCount()) {
				imageTable.setRowSelectionInterval(index, index);
				Rectangle cellRect = imageTable.getCellRect(index, 0, false);
				imageTable.scrollRectToVisible(cellRect);
			}

			showItem(tableModel.getItem(index));
			scalePanel.setVisible(true);

			// Table mode restores the user's saved fit choice rather than the forced false used in
			// single mode.
			boolean checked = PreferenceStore.getInstance()
					.getBooleanOrDefault(prefKey, false);
			fitCheckBox.setSelected(checked);
			setFitToWindow(checked);
			cardLayout.show(cardPanel, previewPageName);
		}

	    ((JDialog) SwingUtilities.getWindowAncestor(this)).pack();
		// Cleared only after the dialog is repacked, so selection events raised during the load
		// still see updating as true.
		updating = false;

		if (!horizontal) {
			this.styleCombo.setSelectedItem(style);

			if (ShapeEditorDialog.flags != 0) {
				this.styleCombo.setSelectedItem(DisplayMode.DEFAULT);
			}
		}
		else {
			this.styleCombo.setSelectedItem(DisplayMode.DEFAULT);
		}
		centerPreview();
	}

	/**
	 * Only with at least one row: resets zoom to the preview's fit scale and centers on the
	 * group's midpoint, where an 800 by 600 group centers at 400,300 using integer division.
	 */
	private void centerPreview() {
		if (tableModel.getRowCount() > 0) {
			float fitScale = previewPanel.getFitScale();
			setZoom(fitScale);

			previewPanel.setCenter(new Point(project.getWidth() / 2,
					project.getHeight() / 2));
		}
	}

	/**
	 * Dispatches on event source. NavigationBar first, reload, last, previous and next map to add,
	 * remove, edit, move up and move down. Each handled branch returns while
	 * ShapeEditorDialog.flags is zero, so one click runs one action. Clear both drops the pending
	 * image and removes the selected row.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == toolbar.getFirstButton()) {
			addItem();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == toolbar.getReloadButton()) {
			removeItem();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == toolbar.getLastButton()) {
			editItem();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == toolbar.getPreviousButton()) {
			moveItemUp();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == toolbar.getNextButton()) {
			moveItemDown();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == firstButton) {
			selectFirst();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == previousButton) {
			selectPrevious();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == playButton) {
			togglePlay();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == nextButton) {
			selectNext();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == lastButton) {
			selectLast();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == zoomInButton) {
			zoomIn();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == zoomOutButton) {
			zoomOut();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == zoomResetButton) {
			resetZoom();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}

		if (e.getSource() == addButton) {
			addItem();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == importButton) {
			chooseImage();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		if (e.getSource() == clearButton) {
			clearImage();
			removeItem();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		// The fit checkbox applies its new state and, in table mode, persists it.
		if (e.getSource() == this.fitCheckBox) {
			boolean selected = fitCheckBox.isSelected();
			setFitToWindow(selected);
		}
	}

	/**
	 * Opens the shared edit dialog empty. On confirmation it builds a new item from the current
	 * document, copies the dialog's flags, source, duration and name, and offsets its position by
	 * the group's own origin. It then appends the item, selects and scrolls to its row, and
	 * refreshes the view.
	 */
	private void addItem() {
		ClipPropertiesDialog2 editDialog = getEditDialog();
		editDialog.populate((SlideViewlet) null);

		if (editDialog.showModal()) {
            Document2 document =
            		(Document2) DocumentManager.getInstance().getDocument();
			SlideViewlet item = new SlideViewlet();
			item.initFromContext((DocumentItem) document);
			item.setHidden(editDialog.isLooped());
			item.setSelected(editDialog.isMuted());
			item.setImage(editDialog.getSource());
			item.setSpan(editDialog.getDurationMillis());
			item.setName(editDialog.getSource().getName());
			item.setPosX(editDialog.getColumns()
					+ project.getPosX());
			item.setPosY(editDialog.getRows()
					+ project.getPosY());
			project.addItem(item);

			// The new item is appended, so its row is the last one; the model is notified before
			// the row is selected.
			int index = imageTable.getRowCount() - 1;
			tableModel.fireTableRowsInserted(index, index);
			imageTable.setRowSelectionInterval(index, index);
			Rectangle cellRect = imageTable.getCellRect(index, FIRST_INDEX, false);

			if (cellRect != null) {
				imageTable.scrollRectToVisible(cellRect);
			}
			refreshView();
		}
	}

	/**
	 * Created once and reused for add and edit; its owner is the enclosing window, which must be a
	 * JDialog.
	 */
	private ClipPropertiesDialog2 getEditDialog() {
		if (editDialog == null) {
			editDialog = new ClipPropertiesDialog2(
					(JDialog) SwingUtilities.getWindowAncestor(this));
		}
		return editDialog;
	}

	/**
	 * Removes the selected row, then clamps the selection. With 3 rows and row 2 removed, 2 rows
	 * remain and row 1 is selected. Removing the only row leaves -1, so nothing is selected. With
	 * no selection, nothing is removed and the view is only refreshed.
	 */
	private void removeItem() {
		int index = imageTable.getSelectedRow();

		if (index != -1) {
			project.removeChild(tableModel.getItem(index));
			tableModel.fireTableRowsDeleted(index, index);
		}

		if (index >= tableModel.getRowCount()) {
			index = tableModel.getRowCount() - 1;
		}

		if (index >= 0) {
			imageTable.setRowSelectionInterval(index, index);
		}
		refreshView();
	}

	/**
	 * Does nothing without a selection. Unlike addItem, positions are copied straight from the
	 * dialog without adding the group origin; updateBounds then recomputes the group's extent
	 * before the row and preview refresh.
	 */
	private void editItem() {
		int index = imageTable.getSelectedRow();

		if (index == -1) {
			return;
		}
		SlideViewlet item = tableModel.getItem(index);

		ClipPropertiesDialog2 editDialog = getEditDialog();
		editDialog.populate(item);

		if (editDialog.showModal()) {
			item.setHidden(editDialog.isLooped());
			item.setSelected(editDialog.isMuted());
			item.setImage(editDialog.getSource());
			item.setPosX(editDialog.getColumns());
			item.setPosY(editDialog.getRows());
			item.setSpan(editDialog.getDurationMillis());
			item.setName(editDialog.getSource().getName());
			project.updateBounds();
			tableModel.fireTableRowsUpdated(index, index);
			showItem(item);
		}
	}

	/**
	 * Stops if row 0 is selected. For each selected row i, the pair i-1 and i is swapped. A hidden
	 * item is itself reinserted at i-1; otherwise the row above is reinserted at i. For A,B,C with
	 * B selected, both routes give B,A,C. The moved item's position is offset by the group origin
	 * before reinsertion, and the old selection is then restored by identity.
	 */
	private void moveItemUp() {
		int[] indexes = imageTable.getSelectedRows();
		List<SlideViewlet> items = getSelectedItems(indexes);

		if (isRowSelected(0, indexes)) {
			return;
		}

		for (int i = 0; i < project.getChildCount(); i++) {
			if (!isRowSelected(i, indexes)) {
				continue;
			}
			SlideViewlet item = (SlideViewlet) project.getChildren().get(i);

			if (item.isHidden()) {
				project.removeChild(item);
				item.setPosX(item.getPosX()
						+ project.getPosX());
				item.setPosY(item.getPosY()
						+ project.getPosY());
				project.insertItem(item, i - 1);
			}
			else {
				item = (SlideViewlet) project.getChildren().get(i - 1);
				project.removeChild(item);
				item.setPosX(item.getPosX()
						+ project.getPosX());
				item.setPosY(item.getPosY()
						+ project.getPosY());
				project.insertItem(item, i);
			}
			// Rows from the swapped pair to the end are reported changed, so renderers repaint
			// every row that may have shifted.
			tableModel.fireTableRowsUpdated(i - 1, project.getChildCount() - 1);
		}
		selectItems(items);
	}

	/**
	 * Mirror of moveItemUp: stops if the last row is selected, swaps each selected row with the
	 * row below by the same hidden or visible rule, then restores the selection by identity.
	 */
	private void moveItemDown() {

		int[] indexes = imageTable.getSelectedRows();
		List<SlideViewlet> items = getSelectedItems(indexes);

		if (isRowSelected(project.getChildCount() - 1, indexes)) {
			return;
		}

		for (int i = project.getChildCount(); i >= 0; i--) {
			if (!isRowSelected(i, indexes)) {
				continue;
			}
			SlideViewlet item = (SlideViewlet) project.getChildren().get(i);

			if (item.isHidden()) {
				project.removeChild(item);
				item.setPosX(item.getPosX()
						+ project.getPosX());
				item.setPosY(item.getPosY()
						+ project.getPosY());
				project.insertItem(item, i + 1);
			}
			else {
				item = (SlideViewlet) project.getChildren().get(i + 1);
				project.removeChild(item);
				item.setPosX(item.getPosX()
						+ project.getPosX());
				item.setPosY(item.getPosY()
						+ project.getPosY());
				project.insertItem(item, i);
			}
			tableModel.fireTableRowsUpdated(i, project.getChildCount() - 1);
		}
		selectItems(items);
	}

	/**
	 * Linear membership test over the selected indexes; with single selection it compares against
	 * at most one value.
	 */
	private boolean isRowSelected(int row, int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			if (ShapeEditorDialog.flags != 0) {
				return (indexes[i] & 1) != 0;
			}
			if (indexes[i] == row) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects and scrolls to row 0; does nothing on an empty table.
	 */
	private void selectFirst() {
		int index = 0;

		if (index < imageTable.getRowCount()) {
			imageTable.setRowSelectionInterval(index, index);
			Rectangle cellRect = imageTable.getCellRect(index, FIRST_INDEX, false);
			imageTable.scrollRectToVisible(cellRect);
		}
	}

	/**
	 * With no selection the target is -2, so nothing happens.
	 */
	private void selectPrevious() {
		int index = imageTable.getSelectedRow() - 1;

		if (index >= 0) {
			imageTable.setRowSelectionInterval(index, index);
			Rectangle cellRect = imageTable.getCellRect(index, FIRST_INDEX, false);
			imageTable.scrollRectToVisible(cellRect);
		}
	}

	/**
	 * Starts playback when idle; otherwise stops the running sequence.
	 */
	private void togglePlay() {
		if (!playing) {
			startPlayback();

			if (ShapeEditorDialog.flags == 0) {
				return;
			}
		}
		stopPlayback();
	}

	/**
	 * The flag is set before the controls update so the stop icon and disabled step buttons
	 * appear, and then a new SequenceRunner thread is started for this panel.
	 */
	private void startPlayback() {
		playing = true;
		updatePlayControls();

		playerThread = new SequenceRunner(this);
		playerThread.start();
	}

	/**
	 * Asks the runner to stop, then blocks the calling thread in join until it ends; any exception
	 * from the join is discarded. The playing flag is not cleared here; helpers set it through
	 * setPlayingFlag.
	 */
	private void stopPlayback() {
		if (playerThread == null) {
			return;
		}
		playerThread.requestStop();

		try {
			playerThread.join();
		}
		catch (Exception localException) {
		}
	}

	/**
	 * With no selection the target is row 0, so next selects the first row.
	 */
	private void selectNext() {
		int index = imageTable.getSelectedRow() + 1;

		if (index < imageTable.getRowCount()) {
			imageTable.setRowSelectionInterval(index, index);
			Rectangle cellRect = imageTable.getCellRect(index, FIRST_INDEX, false);
			imageTable.scrollRectToVisible(cellRect);
		}
	}

	/**
	 * Selects the last row, or nothing when the table is empty.
	 */
	private void selectLast() {
		int index = imageTable.getRowCount() - 1;

		if (index >= 0) {
			imageTable.setRowSelectionInterval(index, index);
			Rectangle cellRect = imageTable.getCellRect(index, FIRST_INDEX, false);
			imageTable.scrollRectToVisible(cellRect);
		}
	}

	/**
	 * Picks the first level strictly above the current zoom: 0.73 becomes 0.8. At 2.0 nothing is
	 * higher, so the zoom stays the same.
	 */
	private void zoomIn() {
		float value = previewPanel.getZoom();
		float newZoom = value;

		for (int i = 0; i < zoomLevels.length; i++) {
			if (ShapeEditorDialog.flags != 0) {
				return;
			}
			if (zoomLevels[i] > value) {
				newZoom = zoomLevels[i];
				break;
			}
		}
		setZoom(newZoom);
	}

	/**
	 * Scans downward for the first level strictly below the current zoom: 0.73 becomes 0.7, and
	 * 0.1 stays 0.1.
	 */
	private void zoomOut() {
		float value = previewPanel.getZoom();
		float newZoom = value;

		for (int i = zoomLevels.length - 1; i >= 0; i--) {
			if (ShapeEditorDialog.flags != 0) {
				return;
			}
			if (zoomLevels[i] < value) {
				newZoom = zoomLevels[i];
				break;
			}
		}
		setZoom(newZoom);
	}

	private void resetZoom() {
		float fitScale = previewPanel.getFitScale();
		setZoom(fitScale);
	}

	/**
	 * Every zoom change goes through here so the buttons and label always match the preview.
	 */
	private void setZoom(float zoom) {
		previewPanel.setZoom(zoom);
		updateZoomControls();
	}

	/**
	 * Lets the user pick one file and reads it with a reader chosen by the file extension. A
	 * failure warns, logs and returns, and the stream is closed in every case. An image larger
	 * than the document's size in either dimension is scaled to fit. The image then becomes the
	 * pending image and is registered with the document. An empty table gains a new hidden item
	 * holding it; otherwise the first item is overwritten.
	 */
	private void chooseImage() {
		if (fileChooser == null) {
			fileChooser = new PreviewFileChooser(importTooltip);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
		int result = fileChooser.showOpenDialog(dialog);

		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = fileChooser.getSelectedFile();

		if (file == null) {
			return;
		}

		Document2 document =
				(Document2) DocumentManager.getInstance().getDocument();
		String extension = FileUtils.getExtension(file.getName());
		BufferedImage image = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file.getAbsolutePath());
			image = ImageUtils.readImage(fis, extension);
		}
		catch (Exception ex) {
			MessageDialogs.showWarning(loadErrorText
					+ "\n" + ex.getLocalizedMessage(), this);
			logger.error(strings[14], ex);
			return;
		}
		finally {
			StreamUtils.closeQuietly(fis);
		}

		// A null size means the document sets no limit, so the image keeps its read size.
		Dimension dimension = document.getItems3().getSize();

		if (dimension != null) {
			if (image.getWidth() > dimension.getWidth()
					|| image.getHeight() > dimension.getHeight()) {
				image = ImageUtils.scaleToFitSize(image,
						dimension.width, dimension.height);
			}
		}
		pendingImage = image;
		fileNameField.setText(file.getName());
		imageChanged = true;
		// The document's cached copy, not the raw image, is what the item stores.
		CachedImage cachedImage = document.addImage(pendingImage, file.getName());

		SlideViewlet item;
		if (tableModel.getRowCount() == 0) {
			item = new SlideViewlet();
			item.initFromContext((DocumentItem) document);
			item.setHidden(true);
			item.setImage(cachedImage);
			item.setName(file.getName());
			project.addItem(item);
			int index = imageTable.getRowCount() - 1;
			tableModel.fireTableRowsInserted(index, index);
			imageTable.setRowSelectionInterval(index, index);

			if (ShapeEditorDialog.flags == 0) {
				refreshView();
				return;
			}
		}

		item = tableModel.getItem(0);
		item.setHidden(true);
		item.setImage(cachedImage);
		item.setName(file.getName());
		project.updateBounds();
		showItem(item);
		refreshView();
	}

	/**
	 * Clears the picked image and name while marking the image as changed, so the owner can tell a
	 * removal from no edit.
	 */
	private void clearImage() {
		pendingImage = null;
		fileNameField.setText("");
		imageChanged = true;
	}

	/**
	 * The parameter drives the preview's highlighted state. The value is stored only in table
	 * mode, so single mode forcing it off does not overwrite the user's saved choice.
	 */
	private void setFitToWindow(boolean horizontal) {
		previewPanel.setHighlighted(horizontal);

		if (singleItem == false) {
			PreferenceStore.getInstance()
				.setBoolean(prefKey, horizontal);
		}
	}

	/**
	 * Rechecks the mode after an edit using the same rule as setProject. Single mode fills the
	 * file field from the first item, or blanks it when the table is empty. Table mode restores
	 * the saved fit choice. Both modes repack the dialog, recenter the preview and update the
	 * buttons.
	 */
	private void refreshView() {
		int count = tableModel.getRowCount();
		singleItem =
				(count <= 1)
				|| EventDispatcher.getInstance().hasMultipleActive();
		if (singleItem) {
			SlideViewlet item;
			if (count == 0) {
				fileNameField.setText("");
				showItem(null);

				if (ShapeEditorDialog.flags != 0) {
					item = tableModel.getItem(0);
					fileNameField.setText(item.getName());
					showItem(item);
				}
			}
			else {
				item = tableModel.getItem(0);
				fileNameField.setText(item.getName());
				showItem(item);
			}
			cardLayout.show(cardPanel, tablePageName);
			scalePanel.setVisible(false);
			fitCheckBox.setSelected(false);
			setFitToWindow(false);

			if (ShapeEditorDialog.flags == 0) {
				((JDialog) SwingUtilities.getWindowAncestor(this)).pack();
				centerPreview();
				updateControls();
				return;
			}
		}
		cardLayout.show(cardPanel, previewPageName);
		scalePanel.setVisible(true);
		boolean checked = PreferenceStore.getInstance()
				.getBooleanOrDefault(prefKey, false);
		fitCheckBox.setSelected(checked);
		setFitToWindow(checked);
		((JDialog) SwingUtilities.getWindowAncestor(this)).pack();
		centerPreview();
		updateControls();
	}

	/**
	 * Captures item objects before a move, so selection can follow the items after their indices
	 * change.
	 */
	private List<SlideViewlet> getSelectedItems(int[] indexes) {
		List<SlideViewlet> selectedItems = new ArrayList<SlideViewlet>();

		for (int i = 0; i < indexes.length; i++) {
			if (ShapeEditorDialog.flags != 0) {
				break;
			}
			selectedItems.add(tableModel.getItem(indexes[i]));
		}
		return selectedItems;
	}

	/**
	 * Rebuilds the selection from each item's new index, then scrolls the first selected row into
	 * view.
	 */
	private void selectItems(List<SlideViewlet> items) {
		ListSelectionModel selectionModel = imageTable.getSelectionModel();
		selectionModel.clearSelection();

		for (int i = 0; i < items.size(); i++) {
			SlideViewlet item = items.get(i);
			int index = project.getChildren().indexOf(item);
			selectionModel.addSelectionInterval(index, index);

			if (ShapeEditorDialog.flags != 0) {
				return;
			}
		}

		if (items.size() > 0) {
			int index = imageTable.getSelectedRow();
			Rectangle bounds = imageTable.getCellRect(index, index, false);

			if (bounds != null) {
				imageTable.scrollRectToVisible(bounds);
			}
		}
	}

	public boolean isSidePanelVisible() {
		return sidePanel.isVisible();
	}

	public void setSidePanelVisible(boolean visible) {
		sidePanel.setVisible(visible);
	}

	/**
	 * True after an import or clear since the last single-item load.
	 */
	public boolean isImageChanged() {
		return imageChanged;
	}

    public BufferedImage getPendingImage() {
        return pendingImage;
    }

    /**
     * Text currently in the file-name field: a file name, empty, or emptyText after a reset load.
     */
    public String getFileName() {
        return fileNameField.getText();
    }

    /**
     * Falls back to DEFAULT when the combo has no selection.
     */
    public DisplayMode getSelectedStyle() {
        DisplayMode style = (DisplayMode) styleCombo.getSelectedItem();

        if (style == null) {
            return DisplayMode.DEFAULT;
        }
        return style;
    }

    /**
     * Returns the child list of the private working copy, not of the group passed to setProject.
     */
    public List<Node> getItems() {
        return project.getChildren();
    }

	/**
	 * Static hooks give helper classes in this package access to private state and actions, with
	 * the panel passed in explicitly.
	 */
	static SlideGroup getProject(ImageListPanel panel) {
		return panel.project;
	}

	static SlideTableModel getModel(ImageListPanel panel) {
		return panel.tableModel;
	}

	static JTable getTable(ImageListPanel panel) {
		return panel.imageTable;
	}

	/**
	 * Lets listeners tell a selection change made by setProject from one made by the user.
	 */
	static boolean isUpdating(ImageListPanel panel) {
		return panel.updating;
	}

	static void showItemIn(ImageListPanel panel, SlideViewlet item) {
		panel.showItem(item);
	}

	static void refreshButtons(ImageListPanel panel) {
		panel.updateControls();
	}

	/**
	 * Only sets the field; call updatePlayButton afterwards to refresh the icons and step buttons.
	 */
	static void setPlayingFlag(ImageListPanel panel, boolean playing) {
		panel.playing = playing;
	}

	static void updatePlayButton(ImageListPanel panel) {
		panel.updatePlayControls();
	}

	static void zoomInFrom(ImageListPanel panel) {
		panel.zoomIn();
	}

	static void zoomOutFrom(ImageListPanel panel) {
		panel.zoomOut();
	}

	static void editSelected(ImageListPanel panel) {
		panel.editItem();
	}

	/**
	 * Returns the text loaded as titleText.
	 */
	static String getDurationFormat() {
		return titleText;
	}

	static NumberFormat getSecondsFormat() {
		return zoomNumberFormat;
	}

	/**
	 * Returns the text loaded as addText.
	 */
	static String getAddTooltip() {
		return addText;
	}

	/**
	 * Returns the text loaded as fitLabelText.
	 */
	static String getRemoveTooltip() {
		return fitLabelText;
	}

	static void refreshZoom(ImageListPanel panel) {
		panel.updateZoomControls();
	}

    // Reverses the XOR encoding of the string constants.
    private static char[] xorChars(String input) {
		// A one-character input has that character XORed with a fixed mask; any other length comes
		// back as its plain character array.
		char[] array = input.toCharArray();
		if (array.length == 1)
			array[0] ^= 0x30;
		return array;
	}
	
	/**
	 * XORs each character in place with a value picked by its position modulo 5, then interns the
	 * result so equal constants share one String instance.
	 */
	private static String xorString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; i++) {
			// The key repeats every five characters: positions 0 and 5 use the first case, 1 and 6
			// the second, and so on.
			input[i] ^= switch (i % 5) {
				case 0 -> 0x2F;
				case 1 -> 0x2D;
				case 2 -> 0x54;
				case 3 -> 0x0F;
				default -> 0x30;
			};
		}
		return new String(input).intern();
	}
	
}
