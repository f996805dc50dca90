/*
 * Builds a Swing panel that lists image entries in a two-column sortable table, with a toolbar, a
 * fixed-size preview and two rotate buttons beside it. The panel is its own ActionListener:
 * toolbar and rotate clicks call private handlers that change the CheckableTableModel, keep or set
 * the table selection, and fire INSERTED_PROPERTY or DELETED_PROPERTY with the old and new row
 * counts. Selection changes reach updateButtons through TableSelectionListener. The package-level
 * getModel, getTable and static showItem let the listener and renderer classes read the model and
 * drive the preview. The static initializer supplies the labels, column titles and icon keys, so
 * it runs before any instance is built.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.tableheader.SortIconRenderer;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileOpenDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.ThumbnailEntry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class GalleryPanel extends JPanel implements ActionListener {
    public static final String INSERTED_PROPERTY;
    public static final String DELETED_PROPERTY;
    private static final Dimension PREVIEW_SIZE;
    private static final String SIZE_FORMAT;
    private static final String EMPTY_TEXT;
    private static final int FIRST_COLUMN = 0;
    private static final String FIRST_COLUMN_TITLE;
    private static final int SECOND_COLUMN = 1;
    private static final String SECOND_COLUMN_TITLE;
    private static final String NAME_LABEL;
    private static final String SIZE_LABEL;
    private static final String EMPTY_MESSAGE;
    private static final String ROTATE_LEFT_TIP;
    private static final String ROTATE_RIGHT_TIP;
    private static final ThemeMetrics METRICS;
    private JLabel messageLabel;
    private Dimension imageSize;
    private JTable table;
    private CheckableTableModel model;
    private ButtonBar toolBar;
    private ImagePanel preview;
    private JLabel dateLabel;
    private JLabel sizeLabel;
    private JButton rotateLeftButton;
    private JButton rotateRightButton;
    /**
     * File chooser used by pasteItems; buildView gives it a size, either through setImageSize or a
     * fixed 2000x2000.
     */
    private FileOpenDialog selection = new FileOpenDialog();
    /**
     * Index 0 joins two numbers in setImageSize and showItem; indexes 1 to 4 are icon keys for the
     * rotate buttons, with each enabled key followed two places later by its disabled key.
     */
    private static final String strings[];

    // Decodes the property names and icon keys, then loads the localized texts.
    static {
        String[] texts = new String[5];
        INSERTED_PROPERTY = decode(prepare(""));
        SIZE_FORMAT = decode(prepare(""));
        DELETED_PROPERTY = decode(prepare(""));
        texts[0] = decode(prepare(""));
        texts[1] = decode(prepare(""));
        texts[2] = decode(prepare(""));
        texts[3] = decode(prepare(""));
        texts[4] = decode(prepare(""));
        strings = texts;
        // Used as the preferred, minimum and maximum size of the preview, so the preview never
        // stretches or shrinks.
        PREVIEW_SIZE = new Dimension(138, 138);
        EMPTY_TEXT = QResourceManager.getInstance().getString(decode(prepare("")));
        FIRST_COLUMN_TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
        SECOND_COLUMN_TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
        NAME_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
        SIZE_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
        EMPTY_MESSAGE = QResourceManager.getInstance().getString(decode(prepare("")));
        ROTATE_LEFT_TIP = QResourceManager.getInstance().getString(decode(prepare("")));
        ROTATE_RIGHT_TIP = QResourceManager.getInstance().getString(decode(prepare("")));
        METRICS = ThemeMetrics.getInstance();
    }

    public GalleryPanel(TwoButtonDialog dialog, boolean isFullSize) {
        buildView(isFullSize);
        addAncestorListener(new AncestorWatcher(this));
    }

    /**
     * Needs messageLabel from buildView to exist. For width 800 and height 600, the text handed to
     * SIZE_FORMAT is "800", strings[0] and "600" joined in that order.
     */
    public void setImageSize(Dimension size) {
        this.imageSize = size;
        this.selection.setSize(size);
        String text = this.imageSize.width + strings[0] + this.imageSize.height;
        this.messageLabel.setText(QResourceManager.getInstance().getFormattedString(SIZE_FORMAT, text));
    }

    private void buildView(boolean isFullSize) {
        // Row 0 holds the message label across two columns; row 1 holds the scrolling table, the
        // toolbar and the preview column from left to right. One constraints object is reused, so
        // insets set for one cell carry over to the cells added after it.
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = FIRST_COLUMN;
        gc.gridy = FIRST_COLUMN;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        // Fill 2 is HORIZONTAL and anchor 18 is NORTHWEST.
        gc.fill = 2;
        gc.anchor = 18;
        gc.gridwidth = 2;
        this.messageLabel = new JLabel();
        showSize: {
            // Full size makes the label bold (style 1) and sizes the chooser from the default
            // screen size; otherwise the label shows EMPTY_TEXT and the chooser is given
            // 2000x2000.
            if (isFullSize) {
                Font fontDeriveFont = this.messageLabel.getFont().deriveFont(SECOND_COLUMN);
                this.messageLabel.setFont(fontDeriveFont);
                setImageSize(ScreenSizes.getDefaultSize());
                if (LoggerFactory.stopFlag == 0) {
                    break showSize;
                }
            }
            this.messageLabel.setText(EMPTY_TEXT);
            this.selection.setSize(new Dimension(2000, 2000));
        }
        add(this.messageLabel, gc);
        gc.gridy++;
        gc.gridwidth = SECOND_COLUMN;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        // Fill 1 is BOTH, so with both weights at 1 the table's scroll pane takes the extra space.
        gc.fill = SECOND_COLUMN;
        gc.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        this.table = createTable();
        JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);
        scrollPane.getViewport().setPreferredSize(new Dimension(300, 200));
        add(scrollPane, gc);
        gc.gridx++;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        // The toolbar keeps its own size and is centred; the 10-pixel left inset also stays in
        // force for the preview column.
        gc.fill = FIRST_COLUMN;
        gc.anchor = 10;
        gc.insets.left = 10;
        this.toolBar = new ButtonBar(this, 27);
        add(this.toolBar, gc);
        gc.gridx++;
        gc.weightx = 0.0d;
        gc.weighty = 0.0d;
        gc.anchor = 10;
        add(createPreviewPanel(), gc);
    }

    /**
     * Stacks the preview, the rotate buttons and the info labels in one column. The preview's
     * border is a 1-pixel dark shadow line outside a 4-pixel window-coloured line.
     */
    private JPanel createPreviewPanel() {
        this.preview = new ImagePanel();
        this.preview.setPreferredSize(PREVIEW_SIZE);
        this.preview.setMinimumSize(PREVIEW_SIZE);
        this.preview.setMaximumSize(PREVIEW_SIZE);
        this.preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, SECOND_COLUMN), new LineBorder(SystemColor.window, 4)));
        JPanel previewPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = FIRST_COLUMN;
        gc.gridy = FIRST_COLUMN;
        gc.anchor = 18;
        previewPanel.add(this.preview, gc);
        gc.gridy++;
        gc.insets.top = 5;
        gc.anchor = 10;
        previewPanel.add(createButtonPanel(), gc);
        gc.gridy++;
        gc.insets.left = 3;
        gc.anchor = 18;
        previewPanel.add(createInfoPanel(), gc);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = SECOND_COLUMN;
        gc.weightx = 1.0d;
        gc.weighty = 1.0d;
        previewPanel.add(Box.createGlue(), gc);
        return previewPanel;
    }

    private JPanel createButtonPanel() {
        this.rotateLeftButton = createButton(strings[1], strings[3]);
        this.rotateRightButton = createButton(strings[2], strings[4]);
        this.rotateLeftButton.setToolTipText(ROTATE_LEFT_TIP);
        this.rotateRightButton.setToolTipText(ROTATE_RIGHT_TIP);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = FIRST_COLUMN;
        gc.gridy = FIRST_COLUMN;
        gc.anchor = 18;
        panel.add(this.rotateLeftButton, gc);
        // Column 10 leaves no visible gap, because empty GridBagLayout columns take no width; only
        // the 10-pixel inset separates the two buttons.
        gc.gridx = 10;
        gc.insets.left = 10;
        panel.add(this.rotateRightButton, gc);
        return panel;
    }

    /**
     * gridy is raised before the first add, so the headings sit in rows 1 and 2 of column 0. The
     * value labels go in column 1 of the same rows, indented by the theme's line gap.
     */
    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = FIRST_COLUMN;
        gc.gridy = FIRST_COLUMN;
        gc.anchor = 18;
        gc.gridy++;
        gc.gridwidth = SECOND_COLUMN;
        gc.insets.left = 3;
        infoPanel.add(new JLabel(NAME_LABEL), gc);
        gc.gridy++;
        infoPanel.add(new JLabel(SIZE_LABEL), gc);
        gc.gridx = SECOND_COLUMN;
        gc.gridy = SECOND_COLUMN;
        gc.insets.left = ThemeMetrics.getInstance().getLineGap();
        this.dateLabel = new JLabel();
        infoPanel.add(this.dateLabel, gc);
        gc.gridy++;
        this.sizeLabel = new JLabel();
        infoPanel.add(this.sizeLabel, gc);
        return infoPanel;
    }

    /**
     * Turns selected row indexes into model items. stopFlag is read once, and a nonzero value ends
     * the loop before any item is added.
     */
    private Vector itemsAt(int[] selectedRows) {
        int state = LoggerFactory.stopFlag;
        Vector items = new Vector();
        for (int i = FIRST_COLUMN; i < selectedRows.length; i += SECOND_COLUMN) {
            if (state != 0) {
                break;
            }
            items.add(this.model.getItem(selectedRows[i]));
        }
        return items;
    }

    /**
     * Rebuilds the selection from items rather than indexes, using Vector.indexOf. Equal items
     * therefore map to their first occurrence.
     */
    private void selectItems(Vector items) {
        int state = LoggerFactory.stopFlag;
        ListSelectionModel lsm = this.table.getSelectionModel();
        lsm.clearSelection();
        for (int i = FIRST_COLUMN; i < items.size(); i += SECOND_COLUMN) {
            Object item = items.elementAt(i);
            int position = this.model.getItems().indexOf(item);
            lsm.addSelectionInterval(position, position);
            if (state != 0) {
                return;
            }
        }
    }

    public Vector getItems() {
        return this.model.getItems();
    }

    /**
     * An empty table shows EMPTY_MESSAGE and returns false; any row count above zero returns true.
     */
    public boolean hasItems() {
        if (this.table.getRowCount() == 0) {
            Dialogs.showError(EMPTY_MESSAGE);
            return FIRST_COLUMN != 0;
        }
        return SECOND_COLUMN != 0;
    }

    /**
     * getSelectedRow gives the lowest selected index, or -1 when nothing is selected. The toolbar
     * decides its own states from that row and the row count.
     */
    public void updateButtons() {
        int rowCount = this.table.getRowCount();
        int row = this.table.getSelectedRow();
        this.toolBar.updateStates(row, rowCount);
        this.rotateLeftButton.setEnabled(row != -1);
        this.rotateRightButton.setEnabled(row != -1);
    }

    /**
     * Builds the column model by hand, so column 0 renders through ItemCellRenderer2 and column
     * 1's header uses SortIconRenderer. It also assigns model and table as side effects, which the
     * accessors below depend on.
     */
    protected JTable createTable() {
        ItemCellRenderer2 renderer = new ItemCellRenderer2(this);
        TableColumn column1 = new TableColumn(FIRST_COLUMN);
        column1.setHeaderValue(FIRST_COLUMN_TITLE);
        column1.setCellRenderer(renderer);
        column1.setPreferredWidth(121);
        TableColumn column2 = new TableColumn(SECOND_COLUMN);
        column2.setHeaderValue(SECOND_COLUMN_TITLE);
        column2.setHeaderRenderer(new SortIconRenderer(FIRST_COLUMN));
        column2.setPreferredWidth(75);
        DefaultTableColumnModel cm = new DefaultTableColumnModel();
        cm.addColumn(column1);
        cm.addColumn(column2);
        this.model = new CheckableTableModel(this, null);
        this.table = new SortableTable(this.model, cm);
        this.table.setAutoResizeMode(4);
        this.table.setShowHorizontalLines(FIRST_COLUMN != 0);
        this.table.setShowVerticalLines(FIRST_COLUMN != 0);
        // Mode 0, AUTO_RESIZE_OFF, replaces the earlier mode 4, AUTO_RESIZE_ALL_COLUMNS. The
        // preferred widths of 121 and 75 therefore hold, and the table can grow wider than the
        // viewport.
        this.table.setAutoResizeMode(FIRST_COLUMN);
        this.table.setColumnSelectionAllowed(FIRST_COLUMN != 0);
        // Zero horizontal and 1-pixel vertical spacing, with grid lines turned off.
        this.table.setIntercellSpacing(new Dimension(FIRST_COLUMN, SECOND_COLUMN));
        this.table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        this.table.getSelectionModel().addListSelectionListener(new PreviewSelectionListener(this));
        return this.table;
    }

    /**
     * A null result from chooseFiles leaves everything unchanged. Example: with 3 rows and 2 files
     * chosen, the event carries 3 and 5. If no row is added, the counts are equal and
     * Component.firePropertyChange sends nothing. The row at the index returned by addAll becomes
     * the selection.
     */
    private void pasteItems() {
        Collection items = this.selection.chooseFiles();
        if (items != null) {
            int startIndex = this.model.getRowCount();
            int insertIndex = this.model.addAll(items);
            int endIndex = this.model.getRowCount();
            this.table.changeSelection(insertIndex, insertIndex, FIRST_COLUMN != 0, FIRST_COLUMN != 0);
            firePropertyChange(INSERTED_PROPERTY, startIndex, endIndex);
        }
    }

    /**
     * When nothing is selected, rows is empty and the counts before and after are equal, so no
     * DELETED_PROPERTY event is delivered.
     */
    private void deleteSelected() {
        int[] rows = this.table.getSelectedRows();
        int oldCount = this.model.getRowCount();
        this.model.removeRows(rows);
        int newCount = this.model.getRowCount();
        firePropertyChange(DELETED_PROPERTY, oldCount, newCount);
    }

    /**
     * Items are captured before moveUp because the rows change index. selectItems then selects
     * them wherever the model has put them.
     */
    private void moveSelectedUp() {
        int[] selectedRows = this.table.getSelectedRows();
        Vector selectedItems = itemsAt(selectedRows);
        this.model.moveUp(selectedRows);
        selectItems(selectedItems);
    }

    private void moveSelectedDown() {
        int[] selectedRows = this.table.getSelectedRows();
        Vector selectedItems = itemsAt(selectedRows);
        this.model.moveDown(selectedRows);
        selectItems(selectedItems);
    }

    /**
     * Acts only on the lowest selected row. It stores the rotated image back in the entry and
     * redraws the preview from it.
     */
    private void rotateLeftSelected() {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow != -1) {
            ThumbnailEntry entry = this.model.getItem(selectedRow);
            BufferedImage image = entry.getImage();
            BufferedImage image2 = ImageUtils.rotateLeft(image);
            entry.setImage(image2);
            showItem(entry);
        }
    }

    private void rotateRightSelected() {
        int rowIndex = this.table.getSelectedRow();
        if (rowIndex != -1) {
            ThumbnailEntry entry = this.model.getItem(rowIndex);
            BufferedImage image = entry.getImage();
            BufferedImage image2 = ImageUtils.rotateRight(image);
            entry.setImage(image2);
            showItem(entry);
        }
    }

    /**
     * Null clears both labels and the preview. Otherwise dateLabel shows the display path of the
     * entry's file and sizeLabel shows its position and level, joined by strings[0].
     */
    private void showItem(ThumbnailEntry entry) {
        if (entry == null) {
            this.dateLabel.setText("");
            this.sizeLabel.setText("");
            this.preview.setImage(null);
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        BufferedImage image = entry.getImage();
        this.dateLabel.setText(FileUtils.getDisplayPath(entry.getFile()));
        this.sizeLabel.setText((entry.getPosition() + strings[0]) + entry.getLevel());
        this.preview.setImage(image);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        // Matches the event source by identity: toolbar buttons 2, 4, 1 and 5 paste, delete, move
        // up and move down. When stopFlag is zero, only the first matching handler runs.
        int state = LoggerFactory.stopFlag;
        if (e.getSource() == this.toolBar.getSecondButton()) {
            pasteItems();
            if (state == 0) {
                return;
            }
        }
        if (e.getSource() == this.toolBar.getFourthButton()) {
            deleteSelected();
            if (state == 0) {
                return;
            }
        }
        if (e.getSource() == this.toolBar.getFirstButton()) {
            moveSelectedUp();
            if (state == 0) {
                return;
            }
        }
        if (e.getSource() == this.toolBar.getFifthButton()) {
            moveSelectedDown();
            if (state == 0) {
                return;
            }
        }
        if (e.getSource() == this.rotateLeftButton) {
            rotateLeftSelected();
            if (state == 0) {
                return;
            }
        }
        if (e.getSource() == this.rotateRightButton) {
            rotateRightSelected();
        }
    }

    /**
     * Loads both icons from resource keys and enables rollover. Because the panel is registered as
     * the listener, actionPerformed can recognise the button by identity.
     */
    private JButton createButton(String iconKey, String iconDisabledKey) {
        ImageIcon icon = QResourceManager.getInstance().getImage(iconKey);
        ImageIcon disabledIcon = QResourceManager.getInstance().getImage(iconDisabledKey);
        ToolbarButton button = new ToolbarButton();
        button.setIcon(icon);
        button.setDisabledIcon(disabledIcon);
        button.setRolloverEnabled(SECOND_COLUMN != 0);
        button.setMargin(new Insets(3, 3, 3, 3));
        button.addActionListener(this);
        return button;
    }

    // Accessors used by the listener and renderer classes of this package.
    static CheckableTableModel getModel(GalleryPanel panel) {
        return panel.model;
    }

    static void showItem(GalleryPanel panel, ThumbnailEntry entry) {
        panel.showItem(entry);
    }

    static JTable getTable(GalleryPanel panel) {
        return panel.table;
    }

    /**
     * Only a one-character array changes: its character is XORed with 0x3e. Arrays of any other
     * length pass through unchanged to decode.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5, from the sequence 93, 49, 8,
     * 55, 62. The result is interned, so equal results are the same String instance.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
