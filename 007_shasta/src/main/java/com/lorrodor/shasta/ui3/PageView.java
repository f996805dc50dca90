/*
 * Edits the ordered slide items of one page model through a Swing panel that has a preview,
 * playback controls and zoom. setPage works on a copy of the given PageModel and picks one of two
 * cards. With at most one item, or a multiple selection, it shows a single-item card with a name
 * field; otherwise it shows a sortable list card. Button actions reach actionPerformed, which
 * calls methods that change pageModel, fire ItemTableModel events and usually end in refreshView.
 * refreshView works out the mode again, repacks the enclosing JDialog and resets button states.
 * Callers read the result back through getItems, getSelectedType, getNameText, hasNewImage and
 * getPendingImage.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.filechooser2.FormatFileChooser;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.PageModel;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.ViewUtils;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Acts as its own listener for every toolbar button, for the ButtonPanel buttons and for the
 * details check box, so all clicks go through actionPerformed and are told apart by event source.
 */
public final class PageView extends JPanel implements ActionListener
{
    private static final long serialVersionUID = -2849803244351362456L;

    private static final Logger logger;
    private static final UiMetrics metrics;

    /**
     * Fixed 330 by 250 size of the preview pane; its height also sets the list's minimum and
     * preferred height, so the list and the preview line up.
     */
    private static final Dimension PANEL_SIZE;
    private static final int LIST_WIDTH = 260;
    /**
     * Twenty zoom steps from 0.1 to 2.0 in steps of 0.1. zoomIn and zoomOut move to the
     * neighbouring step, and the first and last entries decide when those buttons are disabled.
     */
    private static float[] ZOOM_LEVELS;
    private static final String PREF_SHOW_DETAILS;
    private static final String TITLE;
    private static final String PANEL_TITLE;
    private static final String LIST_LABEL;
    private static final String TYPE_LABEL;
    private static final String PREVIEW_LABEL;
    private static final String ITEM_LABEL;
    private static final String POSITION_FORMAT;
    private static final String SHOW_DETAILS_TEXT;
    private static final String TOOLTIP_PLAY;
    private static final String TOOLTIP_PAUSE;
    private static final String TOOLTIP_ADD;
    private static final String TOOLTIP_IMPORT;
    private static final String TOOLTIP_REMOVE;
    private static final String EMPTY_NAME;
    private static final String LOAD_ERROR_PREFIX;
    private static final String ZOOM_LABEL_FORMAT;
    private static final String DELETE_WARNING;
    /**
     * Allows at most one fraction digit, and uses the default locale's number symbols.
     */
    private static final NumberFormat ONE_DECIMAL_FORMAT;
    /**
     * Rounds to whole numbers, so a zoom of 0.333 shows as 33 in the zoom label.
     */
    private static final NumberFormat PERCENT_FORMAT;
    private static final int NAME_COLUMN_INDEX = 0;
    private static final int TYPE_COLUMN_INDEX = 1;
    private static final int VALUE_COLUMN_INDEX = 2;

    private static final Icon ICON_ADD;
    private static final Icon ICON_ADD_ROLLOVER;
    private static final Icon ICON_IMPORT;
    private static final Icon ICON_REMOVE;
    private static final Icon ICON_REMOVE_ROLLOVER;
    private static final Icon ICON_PLAY;
    private static final Icon ICON_PAUSE;

    /**
     * Card names that QCardLayout uses to switch between the single-item panel and the list panel.
     */
    private static final String SINGLE_CARD;
    private static final String LIST_CARD;

    private JPanel cardPanel;
    private QCardLayout cardLayout;
    private JTextField nameField;
    private JButton addButton;
    private JButton importButton;
    private JButton removeButton;
    private FormatFileChooser fileChooser;
    /**
     * Reported by hasNewImage. importImage and clearImage set it to true, and setPage resets it to
     * false when it enters the single-item card.
     */
    private boolean imageSelected;
    /**
     * Image chosen through importImage, after any downscaling. clearImage and the single-item
     * branch of setPage reset it to null.
     */
    private BufferedImage pendingImage;
    private JTable table;
    private ItemTableModel tableModel;
    private ButtonPanel buttonPanel;
    private JLabel positionLabel;
    private ImagePreviewPanel imagePreview;
    private JComboBox typeComboBox;
    private Component sidePanel;
    private JCheckBox detailsCheck;
    private JScrollPane tableScroll;
    private Component detailsPanel;
    private JButton toStartButton;
    private JButton previousButton;
    private JButton playButton;
    private JButton nextButton;
    private JButton toEndButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton fitButton;
    private JLabel zoomLabel;
    /**
     * Created on first use by getPropertiesDialog, then reused for each add and edit.
     */
    private PagePropertiesDialog propertiesDialog;
    private PlaybackThread playbackThread;
    /**
     * True when the single-item card is showing. setPage and refreshView set it from the item
     * count and the selection, and setHighlight reads it to decide whether to save the preference.
     */
    private boolean singleMode;
    /**
     * Set to true by startPlayback. updatePlaybackButtons uses it to choose between the pause icon
     * with the navigation buttons disabled and the play icon with normal navigation.
     */
    private boolean playing;
    /**
     * True only while setPage changes the selection, the name field, the cards and the packing; it
     * is reset to false before the type combo box is set.
     */
    private boolean updating;
    private PageModel pageModel;
    private static final String NAME_LABEL;
    private static final String TYPE_COLUMN;
    private static final String VALUE_COLUMN;
    /**
     * Twenty-four resource keys read by position. They supply the icon, rollover and tooltip keys
     * of the playback and zoom buttons, and the log message key used when an import fails.
     */
    private static final String[] KEYS;

    static
    {
        // Fills a local array and assigns KEYS only once all entries are set, because the icon
        // loading below reads KEYS[19].
        final String[] keys = new String[24];
        LIST_CARD = decodeString(toXorChars(""));
        SINGLE_CARD = decodeString(toXorChars(""));
        PREF_SHOW_DETAILS = decodeString(toXorChars(""));
        keys[0] = decodeString(toXorChars(""));
        keys[1] = decodeString(toXorChars(""));
        keys[2] = decodeString(toXorChars(""));
        keys[3] = decodeString(toXorChars(""));
        keys[4] = decodeString(toXorChars(""));
        keys[5] = decodeString(toXorChars(""));
        keys[6] = decodeString(toXorChars(""));
        keys[7] = decodeString(toXorChars(""));
        keys[8] = decodeString(toXorChars(""));
        keys[9] = decodeString(toXorChars(""));
        keys[10] = decodeString(toXorChars(""));
        keys[11] = decodeString(toXorChars(""));
        keys[12] = decodeString(toXorChars(""));
        keys[13] = decodeString(toXorChars(""));
        keys[14] = decodeString(toXorChars(""));
        keys[15] = decodeString(toXorChars(""));
        keys[16] = decodeString(toXorChars(""));
        keys[17] = decodeString(toXorChars(""));
        keys[18] = decodeString(toXorChars(""));
        keys[19] = decodeString(toXorChars(""));
        keys[20] = decodeString(toXorChars(""));
        keys[21] = decodeString(toXorChars(""));
        keys[22] = decodeString(toXorChars(""));
        keys[23] = decodeString(toXorChars(""));
        // KEYS has to be assigned before ICON_PLAY is loaded, since that lookup reads KEYS[19];
        // moving this line lower would make the static initializer read a null array.
        KEYS = keys;
        logger = LoggerFactory.getLogger(decodeString(toXorChars("")));
        metrics = UiMetrics.getInstance();
        // All of these static resources are resolved once per class load through
        // QResourceManager's singleton, so every PageView shares the same strings and icons.
        PANEL_SIZE = new Dimension(330, 250);
        PageView.ZOOM_LEVELS = new float[] { 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f };
        TITLE = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        PANEL_TITLE = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        LIST_LABEL = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TYPE_LABEL = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        PREVIEW_LABEL = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        ITEM_LABEL = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        POSITION_FORMAT = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        SHOW_DETAILS_TEXT = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TOOLTIP_PLAY = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TOOLTIP_PAUSE = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TOOLTIP_ADD = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TOOLTIP_IMPORT = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TOOLTIP_REMOVE = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        EMPTY_NAME = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        LOAD_ERROR_PREFIX = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        ZOOM_LABEL_FORMAT = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        DELETE_WARNING = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        NAME_LABEL = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        TYPE_COLUMN = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        VALUE_COLUMN = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        ICON_ADD = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        ICON_ADD_ROLLOVER = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        ICON_IMPORT = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        ICON_REMOVE = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        ICON_REMOVE_ROLLOVER = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        // Uses the same key as the play button's icon in createPlaybackPanel.
        ICON_PLAY = QResourceManager.getInstance().getImage(PageView.KEYS[19]);
        ICON_PAUSE = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
        (ONE_DECIMAL_FORMAT = NumberFormat.getNumberInstance()).setMaximumFractionDigits(1);
        (PERCENT_FORMAT = NumberFormat.getNumberInstance()).setMaximumFractionDigits(0);
    }

    /**
     * The whole component tree is built here, so every field that setPage and the action handlers
     * use is non-null once the constructor returns.
     */
    public PageView() {
        super();
        // Builds the layout before the ancestor listener is added, so the listener never sees a
        // half-built view.
        this.buildLayout();
        this.addAncestorListener(new AncestorRefreshListener(this));
    }

    /**
     * Lays out a left column (the card panel, a type label, the type combo box and a vertical
     * glue) and a side panel on the right that holds the preview.
     */
    private void buildLayout() {
        // Starts from an empty PageModel, so getItems and the table have a model to use before
        // setPage is first called.
        this.pageModel = new PageModel();
        this.cardPanel = new JPanel();
        this.cardLayout = new QCardLayout();
        this.cardPanel.setLayout(this.cardLayout);
        final JPanel topPanel = this.createTopPanel();
        final JPanel listPanel = this.createListPanel();
        this.cardPanel.add(topPanel, PageView.SINGLE_CARD);
        this.cardPanel.add(listPanel, PageView.LIST_CARD);
        // The list card is shown until setPage or refreshView picks a card from the item count.
        this.cardLayout.show(this.cardPanel, PageView.LIST_CARD);
        this.typeComboBox = new TypeComboBox();
        this.setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // Anchor 18 is NORTHWEST and fill 1 is BOTH, so the card panel stretches across the
        // column.
        gbc.anchor = 18;
        gbc.fill = 1;
        this.add(this.cardPanel, gbc);
        ++gbc.gridy;
        // Anchor 17 is WEST and fill 0 is NONE, so the type label keeps its natural size on the
        // left.
        gbc.anchor = 17;
        gbc.fill = 0;
        gbc.insets.top = 10;
        this.add(new JLabel(PageView.TYPE_LABEL), gbc);
        ++gbc.gridy;
        gbc.fill = 2;
        gbc.insets.top = PageView.metrics.getSmallGap().height;
        this.add(this.typeComboBox, gbc);
        ++gbc.gridy;
        // Fill 3 is VERTICAL. The glue takes weighty 1.0, so any extra height collects under the
        // combo box and the rows above stay at the top.
        gbc.fill = 3;
        gbc.weighty = 1.0;
        gbc.insets.top = 0;
        this.add(Box.createVerticalGlue(), gbc);
        // createPreviewPanel builds imagePreview before createDetailsPanel runs, and that matters
        // because createDetailsPanel calls setHighlight, which uses imagePreview.
        this.sidePanel = this.createPreviewPanel();
        ++gbc.gridx;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        // gridheight 0 is REMAINDER, so the side panel spans every row of the left column. Anchor
        // 11 (NORTH) keeps it at the top.
        gbc.gridheight = 0;
        gbc.anchor = 11;
        gbc.fill = 0;
        gbc.insets.left = 20;
        this.add(this.sidePanel, gbc);
    }

    /**
     * Single-item card: a name label above a read-only name field, with the add, import and remove
     * buttons on the same row as the field.
     */
    private JPanel createTopPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = 17;
        gbc.fill = 2;
        (this.nameField = new JTextField(30)).setEnabled(false);
        panel.add(new JLabel(PageView.NAME_LABEL), gbc);
        ++gbc.gridy;
        gbc.insets.top = PageView.metrics.getSmallGap().height;
        gbc.weightx = 1.0;
        panel.add(this.nameField, gbc);
        // Advancing gridx while gridy stays the same puts each of the three buttons to the right
        // of the name field, 3 pixels apart.
        ++gbc.gridx;
        gbc.weightx = 0.0;
        gbc.fill = 0;
        gbc.insets.left = 3;
        (this.addButton = new ToolbarButton(PageView.ICON_ADD, PageView.ICON_ADD_ROLLOVER)).setToolTipText(PageView.TOOLTIP_ADD);
        this.addButton.addActionListener(this);
        panel.add((Component)this.addButton, gbc);
        ++gbc.gridx;
        (this.importButton = new ToolbarButton(PageView.ICON_IMPORT)).addActionListener(this);
        this.importButton.setToolTipText(PageView.TOOLTIP_IMPORT);
        panel.add((Component)this.importButton, gbc);
        ++gbc.gridx;
        (this.removeButton = new ToolbarButton(PageView.ICON_REMOVE, PageView.ICON_REMOVE_ROLLOVER)).setToolTipText(PageView.TOOLTIP_REMOVE);
        this.removeButton.addActionListener(this);
        panel.add((Component)this.removeButton, gbc);
        return panel;
    }

    /**
     * List card: a label over a scrollable item table, with the ButtonPanel to its right in the
     * same row as the table.
     */
    private JPanel createListPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = 17;
        gbc.fill = 0;
        gbc.insets.top = 0;
        panel.add(new JLabel(PageView.LIST_LABEL), gbc);
        this.table = this.createTable();
        (this.tableScroll = new JScrollPane(this.table)).setHorizontalScrollBarPolicy(31);
        this.tableScroll.setOpaque(true);
        this.tableScroll.getViewport().setOpaque(true);
        // An opaque viewport with the window colour fills the empty area below the last row, so it
        // does not show the panel background.
        this.tableScroll.getViewport().setBackground(SystemColor.window);
        this.tableScroll.setMinimumSize(new Dimension(260, PageView.PANEL_SIZE.height));
        this.tableScroll.setPreferredSize(new Dimension(260, PageView.PANEL_SIZE.height));
        ++gbc.gridy;
        gbc.weightx = 1.0;
        gbc.anchor = 18;
        gbc.fill = 1;
        gbc.insets.top = PageView.metrics.getSmallGap().height;
        panel.add((Component)this.tableScroll, gbc);
        // The five buttons of this panel are matched by identity in actionPerformed: first moves
        // up, second adds, third edits, fourth deletes, fifth moves down.
        this.buttonPanel = new ButtonPanel(this, 31);
        ++gbc.gridx;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.insets.left = 10;
        gbc.anchor = 10;
        gbc.fill = 0;
        panel.add(this.buttonPanel, gbc);
        return panel;
    }

    /**
     * Builds an explicit column model whose three columns read model columns 0, 1 and 2, each with
     * its own renderer, then wraps ItemTableModel in a SortableTable.
     */
    private JTable createTable() {
        final CellRenderer nameRenderer = new CellRenderer(this);
        final DurationCellRenderer typeRenderer = new DurationCellRenderer(this);
        final StatusCellRenderer valueRenderer = new StatusCellRenderer(this);
        final TableColumn nameColumn = new TableColumn(0);
        nameColumn.setHeaderValue(PageView.NAME_LABEL);
        nameColumn.setCellRenderer(nameRenderer);
        final TableColumn typeColumn = new TableColumn(1);
        typeColumn.setHeaderValue(PageView.TYPE_COLUMN);
        typeColumn.setCellRenderer(typeRenderer);
        final TableColumn valueColumn = new TableColumn(2);
        valueColumn.setHeaderValue(PageView.VALUE_COLUMN);
        valueColumn.setCellRenderer(valueRenderer);
        final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(nameColumn);
        columnModel.addColumn(typeColumn);
        columnModel.addColumn(valueColumn);
        this.tableModel = new ItemTableModel(this, null);
        (this.table = new SortableTable(this.tableModel, columnModel)).setShowHorizontalLines(false);
        this.table.setShowVerticalLines(false);
        this.table.setColumnSelectionAllowed(false);
        this.table.setIntercellSpacing(new Dimension(0, 1));
        // Fixed 30-pixel rows; the horizontal spacing of 0 and vertical spacing of 1 replace the
        // hidden grid lines.
        this.table.setRowHeight(30);
        // Mode 0 is SINGLE_SELECTION, so getSelectedRows in the move methods returns at most one
        // index.
        this.table.setSelectionMode(0);
        // Selection changes go to ListSelectionHandler, so the navigation methods below only need
        // to change the table selection.
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this));
        this.table.addMouseListener(new DoubleClickListener(this));
        return this.table;
    }

    /**
     * Builds the right-hand side: a labelled, fixed-size preview with the details panel under it
     * and the zoom column beside it.
     */
    private JPanel createPreviewPanel() {
        (this.imagePreview = new ImagePreviewPanel()).setPreferredSize(PageView.PANEL_SIZE);
        this.imagePreview.setMinimumSize(PageView.PANEL_SIZE);
        this.imagePreview.setMaximumSize(PageView.PANEL_SIZE);
        // A 1-pixel dark outline around a 4-pixel inner margin in the window colour.
        this.imagePreview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
        this.imagePreview.addMouseListener(new DoubleClickAdapter(this));
        this.imagePreview.addMouseWheelListener(new WheelScrollListener(this));
        // Has to come after imagePreview exists, because createDetailsPanel calls setHighlight,
        // and setHighlight calls imagePreview.setHighlighted.
        this.detailsPanel = this.createDetailsPanel();
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = 17;
        gbc.fill = 0;
        gbc.insets.top = 0;
        panel.add(new JLabel(PageView.PREVIEW_LABEL), gbc);
        ++gbc.gridy;
        gbc.anchor = 18;
        gbc.fill = 1;
        gbc.insets.top = PageView.metrics.getSmallGap().height;
        panel.add((Component)this.imagePreview, gbc);
        ++gbc.gridy;
        gbc.insets.top = 10;
        gbc.anchor = 10;
        gbc.fill = 0;
        panel.add(this.detailsPanel, gbc);
        // gridx 1 and gridy 1 put the zoom column directly to the right of the preview image, not
        // beside the details panel.
        ++gbc.gridx;
        gbc.gridy = 1;
        gbc.insets.left = 10;
        panel.add(this.createZoomPanel(), gbc);
        return panel;
    }

    /**
     * Stacks the playback buttons, the position label and the show-details check box. The check
     * box starts from the saved preference.
     */
    private JPanel createDetailsPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = 10;
        gbc.fill = 0;
        panel.add(this.createPlaybackPanel(), gbc);
        ++gbc.gridy;
        gbc.insets.top = 5;
        this.positionLabel = new JLabel("");
        panel.add(this.positionLabel, gbc);
        (this.detailsCheck = new JCheckBox(PageView.SHOW_DETAILS_TEXT)).addActionListener(this);
        final boolean showDetails = XmlPreferences.getInstance().getBooleanOrDefault(PageView.PREF_SHOW_DETAILS, false);
        this.detailsCheck.setSelected(showDetails);
        // singleMode is still false at this point, so setHighlight writes the value it just read
        // back to the preferences, which leaves the stored setting unchanged.
        this.setHighlight(showDetails);
        ++gbc.gridy;
        // weighty 1.0 on the last row pushes the extra vertical space below the check box.
        gbc.weighty = 1.0;
        panel.add(this.detailsCheck, gbc);
        return panel;
    }

    /**
     * Creates the five playback buttons from KEYS pairs of icon and rollover key. Each tooltip is
     * looked up from a further key, except the play button's, which uses TOOLTIP_PLAY.
     */
    private JPanel createPlaybackPanel() {
        this.toStartButton = this.createButton(PageView.KEYS[14], PageView.KEYS[21], QResourceManager.getInstance().getString(PageView.KEYS[15]));
        this.previousButton = this.createButton(PageView.KEYS[18], PageView.KEYS[10], QResourceManager.getInstance().getString(PageView.KEYS[9]));
        this.playButton = this.createButton(PageView.KEYS[19], PageView.KEYS[13], PageView.TOOLTIP_PLAY);
        this.nextButton = this.createButton(PageView.KEYS[16], PageView.KEYS[17], QResourceManager.getInstance().getString(PageView.KEYS[11]));
        this.toEndButton = this.createButton(PageView.KEYS[22], PageView.KEYS[12], QResourceManager.getInstance().getString(PageView.KEYS[20]));
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Every button gets weightx 1.0, so extra width is shared equally and the row stays spread
        // out.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = 11;
        panel.add((Component)this.toStartButton, gbc);
        ++gbc.gridx;
        panel.add((Component)this.previousButton, gbc);
        ++gbc.gridx;
        panel.add((Component)this.playButton, gbc);
        ++gbc.gridx;
        panel.add((Component)this.nextButton, gbc);
        ++gbc.gridx;
        panel.add((Component)this.toEndButton, gbc);
        return panel;
    }

    /**
     * Stacks the zoom-in, zoom-out and fit buttons with the zoom percentage label under them, 5
     * pixels apart.
     */
    private JPanel createZoomPanel() {
        this.zoomInButton = this.createButton(PageView.KEYS[1], PageView.KEYS[5], QResourceManager.getInstance().getString(PageView.KEYS[8]));
        this.zoomOutButton = this.createButton(PageView.KEYS[0], PageView.KEYS[6], QResourceManager.getInstance().getString(PageView.KEYS[2]));
        this.fitButton = this.createButton(PageView.KEYS[4], PageView.KEYS[7], QResourceManager.getInstance().getString(PageView.KEYS[3]));
        (this.zoomLabel = new JLabel("")).setHorizontalAlignment(0);
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = 0;
        panel.add((Component)this.zoomInButton, gbc);
        ++gbc.gridy;
        gbc.insets.top = 5;
        panel.add((Component)this.zoomOutButton, gbc);
        ++gbc.gridy;
        gbc.insets.top = 5;
        panel.add((Component)this.fitButton, gbc);
        ++gbc.gridy;
        gbc.insets.top = 5;
        panel.add((Component)this.zoomLabel, gbc);
        return panel;
    }

    /**
     * Every button made here sends its clicks to this view's actionPerformed. The icon comes from
     * iconPath and the rollover icon from rolloverPath.
     */
    private JButton createButton(final String iconPath, final String rolloverPath, final String tooltip) {
        final ImageIcon icon = QResourceManager.getInstance().getImage(iconPath);
        final ImageIcon rolloverIcon = QResourceManager.getInstance().getImage(rolloverPath);
        final ToolbarButton button = new ToolbarButton(icon, rolloverIcon);
        button.setToolTipText(tooltip);
        button.addActionListener(this);
        return button;
    }

    /**
     * Shows the item's 1-based position and preview, then refreshes the zoom controls. An item at
     * index 2 of 5 gives the format arguments 3 and 5.
     */
    private void showItem(final SlideViewlet item) {
        // A null item clears the position label and the preview but still refreshes the zoom
        // controls, which then see the current row count.
        if (item == null) {
            this.positionLabel.setText("");
            this.imagePreview.setPage(null);
            if (!(LoggerFactory.stopFlag != 0)) {
                this.updateZoomButtons();
                return;
            }
        }
        // indexOf compares against the children of the working copy; an item not in that list
        // gives -1, which shows as position 0.
        final int pos = this.pageModel.getChildren().indexOf(item);
        final int total = this.pageModel.getChildCount();
        final String posText = MessageFormat.format(PageView.POSITION_FORMAT, pos + 1, total);
        this.positionLabel.setText(posText);
        this.imagePreview.setPage(item);
        this.updateZoomButtons();
    }

    /**
     * Recomputes the ButtonPanel, navigation, add and remove states from the table's row count and
     * selected row.
     */
    private void updateButtons() {
        final int total = this.table.getRowCount();
        final int selected = this.table.getSelectedRow();
        this.buttonPanel.updateEnabled(selected, total);
        this.updateNavButtons(selected, total);
        // Add on this card is allowed only when rows exist and SelectionManager does not report a
        // multiple selection.
        this.addButton.setEnabled(total > 0 && !SelectionManager.getInstance().hasMultiple());
        // Remove is enabled whenever rows exist, or when the name field holds the EMPTY_NAME text
        // that setPage puts there when selectFirst is true.
        this.removeButton.setEnabled(total > 0 || this.nameField.getText().equals(PageView.EMPTY_NAME));
    }

    /**
     * While playing, the play button shows the pause icon and all four navigation buttons are
     * disabled. Otherwise the play icon comes back and navigation follows the current selection.
     */
    private void updatePlaybackButtons() {
        if (this.playing) {
            // The identity check changes the icon and tooltip only when they differ, so repeated
            // calls do no extra work.
            if (this.playButton.getIcon() != PageView.ICON_PAUSE) {
                this.playButton.setIcon(PageView.ICON_PAUSE);
                this.playButton.setToolTipText(PageView.TOOLTIP_PAUSE);
            }
            this.toStartButton.setEnabled(false);
            this.previousButton.setEnabled(false);
            this.nextButton.setEnabled(false);
            this.toEndButton.setEnabled(false);
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        if (this.playButton.getIcon() != PageView.ICON_PLAY) {
            this.playButton.setIcon(PageView.ICON_PLAY);
            this.playButton.setToolTipText(PageView.TOOLTIP_PLAY);
        }
        final int total = this.table.getRowCount();
        final int selected = this.table.getSelectedRow();
        this.updateNavButtons(selected, total);
    }

    /**
     * With 5 rows and row 0 selected, start and previous are off while next and end are on; with
     * row 4 selected it is the other way round. With no selection (-1) all four are off, and play
     * is enabled whenever rows exist.
     */
    private void updateNavButtons(final int selected, final int total) {
        this.toStartButton.setEnabled(total > 0 && selected > 0);
        this.previousButton.setEnabled(total > 0 && selected > 0);
        this.nextButton.setEnabled(total > 0 && selected > -1 && selected < total - 1);
        this.toEndButton.setEnabled(total > 0 && selected > -1 && selected < total - 1);
        this.playButton.setEnabled(total > 0);
    }

    /**
     * With no rows, all zoom controls are disabled and the label is blank. Otherwise the current
     * zoom is compared with the ends of ZOOM_LEVELS and with the preview's fit scale.
     */
    private void updateZoomButtons() {
        if (this.tableModel.getRowCount() == 0) {
            this.zoomInButton.setEnabled(false);
            this.zoomOutButton.setEnabled(false);
            this.fitButton.setEnabled(false);
            this.zoomLabel.setText("");
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        final float zoom = this.imagePreview.getZoom();
        // At 2.0 zoom-in is disabled, and at 0.1 zoom-out is disabled.
        this.zoomInButton.setEnabled(zoom < PageView.ZOOM_LEVELS[PageView.ZOOM_LEVELS.length - 1]);
        this.zoomOutButton.setEnabled(zoom > PageView.ZOOM_LEVELS[0]);
        // Fit is enabled only when the zoom differs exactly from the scale that imagePreview
        // reports for fitting.
        this.fitButton.setEnabled(zoom != this.imagePreview.getScale());
        // The zoom is multiplied by 100 and formatted with no fraction digits, so 0.5 becomes 50
        // before it goes into ZOOM_LABEL_FORMAT.
        this.zoomLabel.setText(MessageFormat.format(PageView.ZOOM_LABEL_FORMAT, new Object[] { PageView.PERCENT_FORMAT.format(this.imagePreview.getZoom() * 100.0f) }));
    }

    /**
     * Loads a page for editing. A null page gives an empty model and DEFAULT type. Single mode
     * shows the first item, or nothing when selectFirst is true; list mode selects the active
     * item's row. resetType forces DEFAULT in the type combo box.
     */
    public void setPage(final PageModel page, final boolean selectFirst, final boolean resetType) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        modelSetup: {
            if (page != null) {
                // The view edits page.clone() and never the caller's object; getItems later
                // returns the children of this copy.
                this.pageModel = (PageModel)page.clone();
                if (!debug) {
                    break modelSetup;
                }
            }
            this.pageModel = new PageModel();
        }
        this.updating = true;
        List<Node> items;
        DisplayMode type;
        if (page == null) {
            items = new ArrayList<Node>();
            type = DisplayMode.DEFAULT;
            if (debug) {
                items = this.pageModel.getChildren();
                type = this.pageModel.getAlignment();
            }
        }
        else {
            items = this.pageModel.getChildren();
            type = this.pageModel.getAlignment();
        }
        final int count = items.size();
        // One item gives single mode. Three items with SelectionManager reporting a multiple
        // selection also give single mode; three items otherwise give list mode.
        this.singleMode = (count <= 1 || SelectionManager.getInstance().hasMultiple());
        layoutSetup: {
            if (this.singleMode) {
                // Entering single mode drops any earlier import state, so hasNewImage is false and
                // getPendingImage is null until the user imports or clears again.
                this.imageSelected = false;
                this.pendingImage = null;
                if (count > 0) {
                    this.table.setRowSelectionInterval(0, 0);
                    if (debug) {
                        this.table.clearSelection();
                    }
                }
                else {
                    this.table.clearSelection();
                }
                nameSetup: {
                    if (selectFirst) {
                        // With selectFirst, the name field shows EMPTY_NAME and the preview stays
                        // empty, even when the model has items.
                        this.nameField.setText(PageView.EMPTY_NAME);
                        this.showItem(null);
                        if (!debug) {
                            break nameSetup;
                        }
                    }
                    if (count == 0) {
                        this.nameField.setText("");
                        this.showItem(null);
                        if (debug) {
                            final SlideViewlet first = (SlideViewlet)this.pageModel.getChildren().get(0);
                            this.nameField.setText(first.getItemName());
                            this.showItem(first);
                        }
                    }
                    else {
                        final SlideViewlet first = (SlideViewlet)this.pageModel.getChildren().get(0);
                        this.nameField.setText(first.getItemName());
                        this.showItem(first);
                    }
                }
                // Single mode hides the details panel and forces highlighting off. setHighlight
                // does not save this because singleMode is already true.
                this.detailsPanel.setVisible(false);
                this.detailsCheck.setSelected(false);
                this.setHighlight(false);
                this.cardLayout.show(this.cardPanel, PageView.SINGLE_CARD);
                if (!debug) {
                    break layoutSetup;
                }
            }
            // Row 0 is used unless ViewUtils reports an active item, in which case that item's
            // index is used.
            int row = 0;
            final SlideViewlet active = ViewUtils.getActiveItem();
            if (active != null) {
                row = active.getIndex();
            }
            // An index at or past the row count is not selected, but showItem below still receives
            // tableModel.getItem for that row.
            if (row < this.table.getRowCount()) {
                this.table.setRowSelectionInterval(row, row);
                this.table.scrollRectToVisible(this.table.getCellRect(row, 0, false));
            }
            this.showItem(this.tableModel.getItem(row));
            this.detailsPanel.setVisible(true);
            final boolean showDetails = XmlPreferences.getInstance().getBooleanOrDefault(PageView.PREF_SHOW_DETAILS, false);
            this.detailsCheck.setSelected(showDetails);
            this.setHighlight(showDetails);
            this.cardLayout.show(this.cardPanel, PageView.LIST_CARD);
        }
        ((JDialog)SwingUtilities.getWindowAncestor(this)).pack();
        this.updating = false;
        // When resetType is false the combo box takes the page's alignment, or DEFAULT when page
        // was null.
        if (!resetType) {
            this.typeComboBox.setSelectedItem(type);
            if (debug) {
                this.typeComboBox.setSelectedItem(DisplayMode.DEFAULT);
            }
        }
        else {
            this.typeComboBox.setSelectedItem(DisplayMode.DEFAULT);
        }
        // Runs after packing, so the preview is fitted and centred at its final size.
        this.centerPreview();
    }
    
    /**
     * Does nothing with no rows. Otherwise it zooms to the fit scale and centres the view on the
     * page: an 800 by 600 page gives the offset (400, 300), using integer division.
     */
    private void centerPreview() {
        if (this.tableModel.getRowCount() > 0) {
            this.applyZoom(this.imagePreview.getScale());
            this.imagePreview.setViewOffset(new Point(this.pageModel.getWidth() / 2, this.pageModel.getHeight() / 2));
        }
    }
    
    /**
     * Matches the event source by identity and runs one handler. Add is reachable from both the
     * ButtonPanel's second button and the single card's add button.
     */
    public void actionPerformed(final ActionEvent e) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        if (e.getSource() == this.buttonPanel.getSecondButton()) {
            this.addItem();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.buttonPanel.getFourthButton()) {
            this.deleteItem();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.buttonPanel.getThirdButton()) {
            this.editItem();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.buttonPanel.getFirstButton()) {
            this.moveItemUp();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.buttonPanel.getFifthButton()) {
            this.moveItemDown();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.toStartButton) {
            this.selectFirst();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.previousButton) {
            this.selectPrevious();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.playButton) {
            this.togglePlayback();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.nextButton) {
            this.selectNext();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.toEndButton) {
            this.selectLast();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.zoomInButton) {
            this.zoomIn();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.zoomOutButton) {
            this.zoomOut();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.fitButton) {
            this.fitZoom();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.addButton) {
            this.addItem();
            if (!debug) {
                return;
            }
        }
        if (e.getSource() == this.importButton) {
            this.importImage();
            if (!debug) {
                return;
            }
        }
        // Remove on the single card first drops the pending image and name, then deletes the
        // selected row, if any.
        if (e.getSource() == this.removeButton) {
            this.clearImage();
            this.deleteItem();
            if (!debug) {
                return;
            }
        }
        // Turning the check box on or off changes the preview highlighting, and in list mode it
        // also saves the choice.
        if (e.getSource() == this.detailsCheck) {
            this.setHighlight(this.detailsCheck.isSelected());
        }
    }
    
    /**
     * Opens the properties dialog for a new item; a cancelled dialog leaves the model unchanged.
     * The new item is appended, its row is selected and scrolled into view, and refreshView may
     * then switch cards.
     */
    private void addItem() {
        final PagePropertiesDialog dlg = this.getPropertiesDialog();
        dlg.setPage(null);
        if (!dlg.showModal()) {
            return;
        }
        final Document2 page = (Document2)AppController.getInstance().getDocument();
        final SlideViewlet item = new SlideViewlet();
        item.initFromContext(page);
        item.setHidden(dlg.isHidden());
        item.setLockState(dlg.isLocked());
        item.setImage(dlg.getSelectedImage());
        item.setDuration(dlg.getDuration());
        item.setKind(dlg.getSelectedImage().getKind());
        // Absolute position is the dialog offset plus the page model's origin: an offset of 10
        // with a model x of 100 gives x = 110.
        item.setX(dlg.getXOffset() + this.pageModel.getX());
        item.setY(dlg.getYOffset() + this.pageModel.getY());
        this.pageModel.addPage(item);
        // The new item is appended, so its row is the last one: three rows before the add make
        // newRow 3.
        final int newRow = this.table.getRowCount() - 1;
        this.tableModel.fireTableRowsInserted(newRow, newRow);
        this.table.setRowSelectionInterval(newRow, newRow);
        final Rectangle cellRect = this.table.getCellRect(newRow, 0, false);
        if (cellRect != null) {
            this.table.scrollRectToVisible(cellRect);
        }
        this.refreshView();
    }
    
    /**
     * Created lazily with the enclosing JDialog as its parent, so it needs the same JDialog
     * ancestor as setPage.
     */
    private PagePropertiesDialog getPropertiesDialog() {
        if (this.propertiesDialog == null) {
            final JDialog parent = (JDialog)SwingUtilities.getWindowAncestor(this);
            this.propertiesDialog = new PagePropertiesDialog(parent);
        }
        return this.propertiesDialog;
    }
    
    /**
     * Removes the selected row and then keeps a selection where possible. Deleting row 2 of 3
     * leaves 2 rows, so row 1 is selected. When nothing was selected, nothing is removed and the
     * selection is cleared.
     */
    private void deleteItem() {
        int row = this.table.getSelectedRow();
        if (row != -1) {
            this.pageModel.removeChild(this.tableModel.getItem(row));
            this.tableModel.fireTableRowsDeleted(row, row);
        }
        // Clamps to the new last row; with no rows left the value becomes -1 and the selection is
        // cleared.
        if (row >= this.tableModel.getRowCount()) {
            row = this.tableModel.getRowCount() - 1;
        }
        if (row >= 0) {
            this.table.setRowSelectionInterval(row, row);
            if ((LoggerFactory.stopFlag != 0)) {
                this.table.clearSelection();
            }
        }
        else {
            this.table.clearSelection();
        }
        this.refreshView();
    }
    
    /**
     * Does nothing without a selection or when the dialog is cancelled. The dialog's values are
     * copied back onto the same item object, and the row is redrawn.
     */
    private void editItem() {
        final int row = this.table.getSelectedRow();
        if (row == -1) {
            return;
        }
        final SlideViewlet item = this.tableModel.getItem(row);
        final PagePropertiesDialog dlg = this.getPropertiesDialog();
        dlg.setPage(item);
        if (!dlg.showModal()) {
            return;
        }
        item.setHidden(dlg.isHidden());
        item.setLockState(dlg.isLocked());
        item.setImage(dlg.getSelectedImage());
        // Unlike addItem, the dialog offsets are stored through setPosX and setPosY without adding
        // the model origin.
        item.setPosX(dlg.getXOffset());
        item.setPosY(dlg.getYOffset());
        item.setDuration(dlg.getDuration());
        item.setKind(dlg.getSelectedImage().getKind());
        this.pageModel.refreshLayout();
        this.tableModel.fireTableRowsUpdated(row, row);
        this.showItem(item);
    }
    
    /**
     * Moves the selected item up one place by swapping it with the row above. Row 0 cannot move,
     * and items with child nodes on either side stop the move with a warning. For example, with
     * [A, B, C] and B selected the result is [B, A, C], and B stays selected at row 0.
     */
    private void moveItemUp() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final int[] selectedRows = this.table.getSelectedRows();
        final List<SlideViewlet> selected = this.selectedItems(selectedRows);
        // The check reads selectedRows[0] next, so at least one row must be selected when this
        // runs.
        if (this.isRowSelected(0, selectedRows)) {
            return;
        }
        if (this.hasChildren(this.pageModel.getChildAt(selectedRows[0])) || this.hasChildren(this.pageModel.getChildAt(selectedRows[0] - 1))) {
            this.showRestrictionWarning();
            return;
        }
        for (int row = 0; row < this.pageModel.getChildCount(); ++row) {
            if (debug) {
                break;
            }
            if (this.isRowSelected(row, selectedRows)) {
                final SlideViewlet item = (SlideViewlet)this.pageModel.getChildAt(row);
                reorder: {
                    // A hidden item is moved itself. Otherwise the item above is moved down into
                    // this row. Either way the two rows swap, and each moved item gets absolute x
                    // and y rebuilt from its position plus the model origin before it is inserted
                    // again.
                    if (item.isHidden()) {
                        this.pageModel.removeChild(item);
                        item.setX(item.getPosX() + this.pageModel.getX());
                        item.setY(item.getPosY() + this.pageModel.getY());
                        this.pageModel.insertPage(item, row - 1);
                        if (!debug) {
                            break reorder;
                        }
                    }
                    final SlideViewlet previous = (SlideViewlet)this.pageModel.getChildren().get(row - 1);
                    this.pageModel.removeChild(previous);
                    previous.setX(previous.getPosX() + this.pageModel.getX());
                    previous.setY(previous.getPosY() + this.pageModel.getY());
                    this.pageModel.insertPage(previous, row);
                }
                // Everything from the upper of the two rows to the end is redrawn.
                this.tableModel.fireTableRowsUpdated(row - 1, this.pageModel.getChildCount() - 1);
            }
        }
        // Selection follows the moved item objects rather than the old indices.
        this.restoreSelection(selected);
    }
    
    /**
     * Moves the selected item down one place by swapping it with the row below, using the same
     * limits as moveItemUp. For example, with [A, B, C] and B selected the result is [A, C, B],
     * with B selected at row 2.
     */
    private void moveItemDown() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final int[] selectedRows = this.table.getSelectedRows();
        final List<SlideViewlet> selected = this.selectedItems(selectedRows);
        if (this.isRowSelected(this.pageModel.getChildCount() - 1, selectedRows)) {
            return;
        }
        if (this.hasChildren(this.pageModel.getChildAt(selectedRows[0])) || this.hasChildren(this.pageModel.getChildAt(selectedRows[0] + 1))) {
            this.showRestrictionWarning();
            return;
        }
        // Walks from the end toward the start; a row index equal to the child count never matches
        // a selected row, so the first pass does nothing.
        for (int row = this.pageModel.getChildCount(); row >= 0; --row) {
            if (debug) {
                break;
            }
            if (this.isRowSelected(row, selectedRows)) {
                final SlideViewlet item = (SlideViewlet)this.pageModel.getChildAt(row);
                reorder: {
                    // A hidden item is moved itself. Otherwise the item below is moved up into
                    // this row, with absolute x and y rebuilt from its position plus the model
                    // origin.
                    if (item.isHidden()) {
                        this.pageModel.removeChild(item);
                        item.setX(item.getPosX() + this.pageModel.getX());
                        item.setY(item.getPosY() + this.pageModel.getY());
                        this.pageModel.insertPage(item, row + 1);
                        if (!debug) {
                            break reorder;
                        }
                    }
                    final SlideViewlet next = (SlideViewlet)this.pageModel.getChildren().get(row + 1);
                    this.pageModel.removeChild(next);
                    next.setX(next.getPosX() + this.pageModel.getX());
                    next.setY(next.getPosY() + this.pageModel.getY());
                    this.pageModel.insertPage(next, row);
                }
                this.tableModel.fireTableRowsUpdated(row, this.pageModel.getChildCount() - 1);
            }
        }
        this.restoreSelection(selected);
    }
    
    /**
     * A null child list counts as having no children.
     */
    private boolean hasChildren(final Node item) {
        final List children = item.getChildNodes();
        return children != null && !children.isEmpty();
    }
    
    /**
     * Explains why a move was refused, using the DELETE_WARNING text with this view as the
     * dialog's parent.
     */
    private void showRestrictionWarning() {
        Dialogs.showInfo(PageView.DELETE_WARNING, this);
    }
    
    /**
     * Linear search of the selected indices; it returns false for an empty array or for a row that
     * is not listed.
     */
    private boolean isRowSelected(final int row, final int[] selectedRows) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        int i = 0;
        while (i < selectedRows.length) {
            final int selected = selectedRows[i];
            if (debug) {
                return (selected & 0x1) != 0x0;
            }
            if (selected == row) {
                return true;
            }
            ++i;
            if (debug) {
                break;
            }
        }
        return (0x0 & 0x1) != 0x0;
    }
    
    /**
     * Selects and scrolls to row 0 when the table has rows; the selection listener reacts to the
     * change.
     */
    private void selectFirst() {
        final int pos = 0;
        if (pos < this.table.getRowCount()) {
            this.table.setRowSelectionInterval(pos, pos);
            this.table.scrollRectToVisible(this.table.getCellRect(pos, 0, false));
        }
    }
    
    /**
     * With no selection the target is -2, and with row 0 selected it is -1; both leave the table
     * unchanged.
     */
    private void selectPrevious() {
        final int pos = this.table.getSelectedRow() - 1;
        if (pos >= 0) {
            this.table.setRowSelectionInterval(pos, pos);
            this.table.scrollRectToVisible(this.table.getCellRect(pos, 0, false));
        }
    }
    
    /**
     * Starts playback when idle and otherwise stops it.
     */
    private void togglePlayback() {
        if (!this.playing) {
            this.startPlayback();
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        this.stopPlayback();
    }
    
    /**
     * playing is set and the buttons switch to the pause state before the thread starts, so the
     * thread begins with navigation already disabled.
     */
    private void startPlayback() {
        this.playing = true;
        this.updatePlaybackButtons();
        (this.playbackThread = new PlaybackThread(this)).start();
    }
    
    /**
     * Cancels the playback thread and blocks the calling thread in join until it ends. An
     * interruption or other exception during the join is ignored.
     */
    private void stopPlayback() {
        if (this.playbackThread == null) {
            return;
        }
        this.playbackThread.cancel();
        try {
            this.playbackThread.join();
        }
        catch (Exception ex) {}
    }
    
    /**
     * With no selection (-1) the target is 0, so the first row is selected. At the last row
     * nothing changes.
     */
    private void selectNext() {
        final int pos = this.table.getSelectedRow() + 1;
        if (pos < this.table.getRowCount()) {
            this.table.setRowSelectionInterval(pos, pos);
            this.table.scrollRectToVisible(this.table.getCellRect(pos, 0, false));
        }
    }
    
    /**
     * Selects and scrolls to the last row; an empty table gives -1 and nothing happens.
     */
    private void selectLast() {
        final int rowCount = this.table.getRowCount();
        final int pos = rowCount - 1;
        if (pos >= 0) {
            this.table.setRowSelectionInterval(pos, pos);
            final Rectangle cellRect = this.table.getCellRect(pos, 0, false);
            this.table.scrollRectToVisible(cellRect);
        }
    }
    
    /**
     * Chooses the first level strictly above the current zoom: 0.55 goes to 0.6, and 0.6 goes to
     * 0.7. At 2.0 or above no level matches, so the zoom is applied again unchanged.
     */
    private void zoomIn() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final float currentZoom = this.imagePreview.getZoom();
        float newZoom = currentZoom;
        for (int i = 0; i < PageView.ZOOM_LEVELS.length; ++i) {
            final float level = PageView.ZOOM_LEVELS[i];
            if (debug) {
                return;
            }
            if (level > currentZoom) {
                newZoom = level;
                if (!debug) {
                    break;
                }
            }
            if (debug) {
                break;
            }
        }
        this.applyZoom(newZoom);
    }
    
    /**
     * Chooses the highest level strictly below the current zoom: 0.55 goes to 0.5. At 0.1 or below
     * no level matches, so the zoom stays the same.
     */
    private void zoomOut() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final float currentZoom = this.imagePreview.getZoom();
        float newZoom = currentZoom;
        for (int i = PageView.ZOOM_LEVELS.length - 1; i >= 0; --i) {
            final float level = PageView.ZOOM_LEVELS[i];
            if (debug) {
                return;
            }
            if (level < currentZoom) {
                newZoom = level;
                if (!debug) {
                    break;
                }
            }
            if (debug) {
                break;
            }
        }
        this.applyZoom(newZoom);
    }
    
    /**
     * Goes back to the scale imagePreview reports for fitting the page, which also disables the
     * fit button.
     */
    private void fitZoom() {
        this.applyZoom(this.imagePreview.getScale());
    }
    
    /**
     * Every zoom change goes through here, so the preview and the zoom buttons and label always
     * change together.
     */
    private void applyZoom(final float level) {
        this.imagePreview.setZoom(level);
        this.updateZoomButtons();
    }
    
    /**
     * Reads one image file and registers it with the document. It becomes the image of a new
     * hidden item when the table is empty, and otherwise replaces the image of the first item. A
     * cancelled chooser or a failed read leaves everything unchanged.
     */
    private void importImage() {
        // Created on first use and then reused. Mode 0 is FILES_ONLY, and only one file can be
        // picked.
        if (this.fileChooser == null) {
            (this.fileChooser = new FormatFileChooser(PageView.TOOLTIP_IMPORT)).setMultiSelectionEnabled(false);
            this.fileChooser.setFileSelectionMode(0);
        }
        final JDialog parent = (JDialog)SwingUtilities.getWindowAncestor(this);
        final int result = this.fileChooser.showOpenDialog(parent);
        // Any result other than 0 (APPROVE_OPTION), such as cancel or error, returns without
        // changes.
        if (result != 0) {
            return;
        }
        final File selected = this.fileChooser.getSelectedFile();
        if (selected == null) {
            return;
        }
        final Document2 page = (Document2)AppController.getInstance().getDocument();
        final String extension = FileUtils.getFileExtension(selected);
        FileInputStream fin = null;
        BufferedImage image;
        try {
            fin = new FileInputStream(selected.getAbsolutePath());
            image = ImageUtils.readImage(fin, extension);
        }
        catch (Exception e) {
            Dialogs.showInfo(String.valueOf(PageView.LOAD_ERROR_PREFIX) + "\n" + e.getLocalizedMessage(), this);
            PageView.logger.error(PageView.KEYS[23], e);
            return;
        }
        finally {
            StreamUtils.closeQuietly(fin);
        }
        // The image is downscaled only when the document reports dimensions and either side is too
        // large: a 2000 by 1000 image against 800 by 600 is scaled to fit, while a 640 by 480
        // image is kept.
        final Dimension dims = page.getItems3().getDimensions();
        if (dims != null && (image.getWidth() > dims.getWidth() || image.getHeight() > dims.getHeight())) {
            image = ImageUtils.scaleToFitSize(image, dims.width, dims.height);
        }
        // The pending image, the name and the flag are set before the resource is added, so the
        // getters show the import even if a later step throws.
        this.pendingImage = image;
        this.nameField.setText(selected.getName());
        this.imageSelected = true;
        final FileResource resource = page.addImage(this.pendingImage, selected.getName());
        // With no rows, a new hidden item built from the document context is appended and
        // selected, and refreshView finishes the job.
        if (this.tableModel.getRowCount() == 0) {
            final SlideViewlet item = new SlideViewlet();
            item.initFromContext(page);
            item.setHidden(true);
            item.setImage(resource);
            item.setDisplayName(selected.getName());
            this.pageModel.addPage(item);
            final int newRow = this.table.getRowCount() - 1;
            this.tableModel.fireTableRowsInserted(newRow, newRow);
            this.table.setRowSelectionInterval(newRow, newRow);
            if (!(LoggerFactory.stopFlag != 0)) {
                this.refreshView();
                return;
            }
        }
        // With existing rows, the first item is hidden and given the new resource and name,
        // whatever row is selected.
        final SlideViewlet first = this.tableModel.getItem(0);
        first.setHidden(true);
        first.setImage(resource);
        first.setDisplayName(selected.getName());
        this.pageModel.refreshLayout();
        this.showItem(first);
        this.refreshView();
    }
    
    /**
     * Clearing counts as a change: hasNewImage becomes true while getPendingImage returns null and
     * the name is blank.
     */
    private void clearImage() {
        this.pendingImage = null;
        this.nameField.setText("");
        this.imageSelected = true;
    }
    
    /**
     * Always applies highlighting to the preview, but saves it to the preferences only in list
     * mode, so the forced false of single mode never overwrites the saved choice.
     */
    private void setHighlight(final boolean flag) {
        this.imagePreview.setHighlighted(flag);
        if (!this.singleMode) {
            XmlPreferences.getInstance().setBoolean(PageView.PREF_SHOW_DETAILS, flag);
        }
    }
    
    /**
     * Package-private entry point for the helper classes, which share this view's full refresh.
     */
    void refreshSelection() {
        this.refreshView();
    }

    /**
     * Works out single or list mode again from the table's row count and the selection, fills the
     * card that applies, then repacks the JDialog ancestor, recentres the preview and resets the
     * buttons.
     */
    private void refreshView() {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final int count = this.tableModel.getRowCount();
        // Uses the same rule as setPage, so adding a second item moves the view from the single
        // card to the list card.
        this.singleMode = (count <= 1 || SelectionManager.getInstance().hasMultiple());
        if (this.singleMode) {
            if (count == 0) {
                this.nameField.setText("");
                this.showItem(null);
                if (debug) {
                    final SlideViewlet first = this.tableModel.getItem(0);
                    this.nameField.setText(first.getItemName());
                    this.showItem(first);
                }
            }
            else {
                final SlideViewlet first = this.tableModel.getItem(0);
                this.nameField.setText(first.getItemName());
                this.showItem(first);
            }
            this.cardLayout.show(this.cardPanel, PageView.SINGLE_CARD);
            this.detailsPanel.setVisible(false);
            this.detailsCheck.setSelected(false);
            this.setHighlight(false);
            if (!debug) {
                final JDialog parent = (JDialog)SwingUtilities.getWindowAncestor(this);
                parent.pack();
                this.centerPreview();
                this.updateButtons();
                return;
            }
        }
        this.cardLayout.show(this.cardPanel, PageView.LIST_CARD);
        this.detailsPanel.setVisible(true);
        final boolean showDetails = XmlPreferences.getInstance().getBooleanOrDefault(PageView.PREF_SHOW_DETAILS, false);
        this.detailsCheck.setSelected(showDetails);
        this.setHighlight(showDetails);
        final JDialog parent = (JDialog)SwingUtilities.getWindowAncestor(this);
        parent.pack();
        this.centerPreview();
        this.updateButtons();
    }
    
    /**
     * Keeps the selected item objects before a move, so restoreSelection can find them at their
     * new indices.
     */
    private List<SlideViewlet> selectedItems(final int[] indices) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final List<SlideViewlet> result = new ArrayList<SlideViewlet>();
        int i = 0;
        while (i < indices.length) {
            if (debug) {
                return result;
            }
            result.add(this.tableModel.getItem(indices[i]));
            ++i;
            if (debug) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Selects each item again at its current index in the working model, then scrolls to the first
     * selected row.
     */
    private void restoreSelection(final List<SlideViewlet> items) {
        final boolean debug = (LoggerFactory.stopFlag != 0);
        final ListSelectionModel selectionModel = this.table.getSelectionModel();
        selectionModel.clearSelection();
        int i = 0;
        while (i < items.size()) {
            final SlideViewlet item = items.get(i);
            final int pos = this.pageModel.getChildren().indexOf(item);
            selectionModel.addSelectionInterval(pos, pos);
            ++i;
            if (debug) {
                return;
            }
            if (debug) {
                break;
            }
        }
        if (items.size() > 0) {
            final int last = this.table.getSelectedRow();
            final Rectangle cellRect = this.table.getCellRect(last, last, false);
            if (cellRect != null) {
                this.table.scrollRectToVisible(cellRect);
            }
        }
    }
    
    /**
     * The side panel holds the preview, the playback controls and the zoom controls, so this shows
     * or hides all of them at once.
     */
    public boolean isPreviewVisible() {
        return this.sidePanel.isVisible();
    }
    
    public void setPreviewVisible(final boolean flag) {
        this.sidePanel.setVisible(flag);
    }
    
    /**
     * True after an import or a clear since the last time setPage entered single mode.
     */
    public boolean hasNewImage() {
        return this.imageSelected;
    }
    
    public BufferedImage getPendingImage() {
        return this.pendingImage;
    }
    
    public String getNameText() {
        return this.nameField.getText();
    }
    
    /**
     * Returns DEFAULT when the combo box has no selection.
     */
    public DisplayMode getSelectedType() {
        final DisplayMode selected = (DisplayMode)this.typeComboBox.getSelectedItem();
        return (selected == null) ? DisplayMode.DEFAULT : selected;
    }
    
    /**
     * Returns the children of the working copy made by setPage, including every add, edit, move
     * and delete made in this view.
     */
    public List<Node> getItems() {
        return this.pageModel.getChildren();
    }
    
    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(final String str) {
        // Only a one-character input has that character XORed with 'M'; longer arrays pass through
        // unchanged to decodeString.
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'M';
        }
        return chars;
    }
    
    // Second step of decoding an obfuscated string literal: XOR with a repeating five-value key.
    private static String decodeString(final char[] chars) {
        // The characters are changed in place, so the array passed in is consumed by this call.
        final int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int key;
            // Each character is XORed with one of five fixed values, chosen by its index modulo 5,
            // so index 5 uses the same value as index 0.
            switch (i % 5) {
                case 0: {
                    key = 113;
                    break;
                }
                case 1: {
                    key = 102;
                    break;
                }
                case 2: {
                    key = 92;
                    break;
                }
                case 3: {
                    key = 51;
                    break;
                }
                default: {
                    key = 77;
                    break;
                }
            }
            chars[i] ^= (char)key;
        }
        // Interning makes equal results share one String instance across all the static fields.
        return new String(chars).intern();
    }
}
