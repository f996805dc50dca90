/*
 * Displays an editable, ordered list of image files in a sortable two-column table, beside a
 * button bar and a fixed-size preview with rotate buttons and size and dimension read-outs.
 * buildLayout runs once from the constructor and creates the table, the bar and the preview
 * widgets that every later method reads; creating the table also assigns itemModel.
 * actionPerformed dispatches ActionEvents from the bar and the rotate buttons to commands that
 * change itemModel and then set or restore the table selection. Import and remove also fire
 * PROPERTY_ADDED or PROPERTY_REMOVED with the old and new row counts. showItem fills the preview
 * and labels for one item, and package-level static accessors expose the model, the table and
 * showItem to other classes in the package.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ButtonBar;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.sorttable.SortHeaderRenderer;
import com.lorrodor.shasta.sorttable.SortableTable;
import com.lorrodor.shasta.util.ImageChooser;
import com.lorrodor.shasta.util.ImageItem;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.ScreenSize;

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

/**
 * Panel to browse through a list of image files.
 * Fires PROPERTY_ADDED and PROPERTY_REMOVED events when items
 * are added to or removed from the image list, respectively.
 */
public class ItemBrowserPanel extends JPanel implements ActionListener {
    /**
     * Property names passed to firePropertyChange by importItems and removeSelected; the old and
     * new values sent with them are row counts.
     */
    public static final String PROPERTY_ADDED = unscrambleString(toScrambledChars(""));
    public static final String PROPERTY_REMOVED = unscrambleString(toScrambledChars(""));

    /**
     * Fixed preview box in pixels; buildPreviewPanel sets it as the preferred, minimum and maximum
     * size, so the layout never stretches or shrinks the preview.
     */
    private static final Dimension PREVIEW_SIZE = new Dimension(138, 138);
    private static final String sizeFormat = unscrambleString(toScrambledChars(""));
    /**
     * Resolved through ResourceManager while the class initializes, so resources must be loadable
     * before the first panel is created.
     */
    private static final String emptyText = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final int FIRST_COLUMN = 0;
    private static final String nameHeader = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final int SECOND_COLUMN = 1;
    private static final String sizeHeader = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String nameLabelText = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String bytesSuffix = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String sizeLabelText = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
    /**
     * Dialog hosting this panel; only its confirm button is used here, enabled while the list has
     * rows.
     */
    private TwoButtonDialog owner;
    private JTable table;
    /**
     * Row model assigned inside createTable; every command reads or reorders rows through it.
     */
    private CheckTableModel itemModel;
    private ButtonBar toolbar;
    private JButton rotateLeftButton;
    private JButton rotateRightButton;
    private ImagePanel preview;
    private JLabel nameLabel;
    private JLabel sizeValueLabel;
    private JLabel sizeTextLabel;
    /**
     * Asked for new images by importItems.
     */
    private ImageChooser importer;
    private Dimension previewSize;

    /**
     * showSizeText chooses between a bold label built from the default screen size and the plain
     * empty text.
     */
    public ItemBrowserPanel(TwoButtonDialog owner, boolean showSizeText) {
        this.owner = owner;
        importer = new ImageChooser();
        buildLayout(showSizeText);
        addAncestorListener(new Marker(this));
    }

    /**
     * Joins width, a separator from labels and height into the argument for sizeFormat, e.g. 1024
     * and 768 give "1024", the separator, then "768". sizeTextLabel must already exist, which
     * buildLayout ensures by creating it before calling this.
     */
    public void setSizeText(Dimension previewSize) {
        this.previewSize = previewSize;
        String suffix = previewSize.width + labels[0] + previewSize.height;
        sizeTextLabel.setText(ResourceManager.getInstance().formatString(sizeFormat, suffix));
    }

    //
    //Layout methods
    //
    private void buildLayout(boolean useSizeText) {
        // Row 0 holds the size text spanning two columns; row 1 holds the table, the bar and the
        // preview in columns 0, 1 and 2. The same constraints object is reused, so insets carry
        // over: the vertical gap applies to all of row 1, and the 10-pixel left inset applies to
        // both the bar and the preview.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 2;
        sizeTextLabel = new JLabel();
        if (useSizeText) {
            Font boldFont = sizeTextLabel.getFont().deriveFont(Font.BOLD);
            sizeTextLabel.setFont(boldFont);
            // Called only after sizeTextLabel exists, since setSizeText writes into it.
            setSizeText(ScreenSize.getDefaultSize());
            if ((LoggerFactory.stopFlag != 0))
                sizeTextLabel.setText(emptyText);
        } else
            sizeTextLabel.setText(emptyText);
        add(sizeTextLabel, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        // Only the table has weight, so it takes all extra width and height when the dialog grows.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        table = createTable();
        JScrollPane tableScroller = new JScrollPane(table);
        tableScroller.setOpaque(true);
        tableScroller.getViewport().setOpaque(true);
        tableScroller.getViewport().setBackground(SystemColor.window);
        // Initial viewport request of 300 by 200; the column widths (121 + 75 = 196) are narrower,
        // so the window-coloured viewport background shows beside them.
        tableScroller.getViewport().setPreferredSize(new Dimension(300, 200));
        add(tableScroller, constraints);
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.left = 10;
        // The bar gets this panel as its action receiver; actionPerformed tells its buttons apart
        // by identity.
        toolbar = new ButtonBar(this, 27);
        add(toolbar, constraints);
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        add(buildPreviewPanel(), constraints);
    }

    private JPanel buildPreviewPanel() {
        preview = new ImagePanel();
        preview.setPreferredSize(PREVIEW_SIZE);
        preview.setMinimumSize(PREVIEW_SIZE);
        preview.setMaximumSize(PREVIEW_SIZE);
        // A 1-pixel dark outer line plus 4 pixels of window-coloured padding take 5 pixels per
        // side, leaving an inner area of 128 by 128 inside the 138-pixel box.
        preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
        // Stacks the preview in row 0, the rotate buttons in row 1 (5 pixels below) and the info
        // labels in row 2, which is also indented 3 pixels because the insets carry over.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(preview, constraints);
        constraints.gridy++;
        constraints.insets.top = 5;
        constraints.anchor = GridBagConstraints.CENTER;
        panel.add(buildActionPanel(), constraints);
        constraints.gridy++;
        constraints.insets.left = 3;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(buildInfoPanel(), constraints);
        return panel;
    }

    private JPanel buildActionPanel() {
        // Each call passes a default icon name, then a second name used as the button's disabled
        // icon.
        rotateLeftButton = createIconButton(labels[3], labels[2]);
        rotateRightButton = createIconButton(labels[1], labels[4]);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(rotateLeftButton, constraints);
        // GridBagLayout drops the empty columns between 0 and 10, so the two buttons sit side by
        // side, spaced only by the 10-pixel left inset.
        constraints.gridx = 10;
        constraints.insets.left = 10;
        panel.add(rotateRightButton, constraints);
        return panel;
    }

    private JPanel buildInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // gridy is bumped before the first add, so the captions fill rows 1 and 2 and row 0 stays
        // empty.
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.left = 3;
        panel.add(new JLabel(nameLabelText), constraints);
        constraints.gridy++;
        panel.add(new JLabel(sizeLabelText), constraints);
        // In the value column, sizeValueLabel sits beside the nameLabelText caption in row 1 and
        // nameLabel beside the sizeLabelText caption in row 2. showItem writes the file size into
        // the first and the pixel dimensions into the second.
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        sizeValueLabel = new JLabel();
        panel.add(sizeValueLabel, constraints);
        constraints.gridy++;
        nameLabel = new JLabel();
        panel.add(nameLabel, constraints);
        return panel;
    }

    //
    //Utility methods
    //
    private Vector rowsToItems(int[] rows) {
        // Captures the row objects at the given indices before a move, so selectItems can find
        // them again afterwards.
        Vector items = new Vector();
        for (int index = 0; index < rows.length; index++) {
            if ((LoggerFactory.stopFlag != 0))
                break;
            Object obj = itemModel.getRow(rows[index]);
            items.add(obj);
        }
        return items;
    }

    /**
     * Rebuilds the selection from objects rather than indices: each item is looked up in the
     * reordered rows with indexOf and selected where it now sits. For example, items at rows 2 and
     * 3 are reselected at rows 1 and 2 after moving up.
     */
    private void selectItems(Vector items) {
        ListSelectionModel selectionModel = table.getSelectionModel();
        // Cleared first so the indices selected before the move do not stay selected.
        selectionModel.clearSelection();
        for (int index = 0; index < items.size(); ++index) {
            Object obj = items.elementAt(index);
            int row = itemModel.getRows().indexOf(obj);
            selectionModel.addSelectionInterval(row, row);
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
    }

    //
    //Exposure methods
    //
    public Vector getItems() {
        // Returns the Vector from itemModel.getRows without making a copy here.
        return itemModel.getRows();
    }

    //
    //Selection methods
    //
    public void updateButtonStates() {
        // Uses the first selected row (-1 when none) and the row count. Rotation needs a
        // selection, confirming needs at least one row, and the confirm step is skipped when the
        // dialog has no confirm button.
        int rowCount = table.getRowCount();
        int row = table.getSelectedRow();
        toolbar.updateEnabled(row, rowCount);
        rotateLeftButton.setEnabled((row != -1));
        rotateRightButton.setEnabled((row != -1));
        if (owner.getConfirmButton() != null)
            owner.getConfirmButton().setEnabled(rowCount > 0);
    }

    //
    //Private methods
    //
    protected JTable createTable() {
        // Columns carry explicit model indices 0 and 1, which map them onto the model's first and
        // second columns whatever their display order.
        TableColumn name = new TableColumn(FIRST_COLUMN);
        name.setHeaderValue(nameHeader);
        name.setCellRenderer(new FileTooltipRenderer(this));
        name.setPreferredWidth(121);
        TableColumn size = new TableColumn(SECOND_COLUMN);
        size.setHeaderValue(sizeHeader);
        size.setHeaderRenderer(new SortHeaderRenderer(0));
        size.setPreferredWidth(75);
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(name);
        columnModel.addColumn(size);
        // Assigns itemModel and table as a side effect. The rest of the panel reads itemModel,
        // which only this method sets, so an override must set it too.
        itemModel = new CheckTableModel(this);
        table = new SortableTable(itemModel, columnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // Replaces the AUTO_RESIZE_ALL_COLUMNS mode set just above. With resizing off, the 121-
        // and 75-pixel widths hold and wider content scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // No horizontal gap between cells, and one pixel between rows.
        table.setIntercellSpacing(new Dimension(0, 1));
        // Both listeners receive every selection change on this table.
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new TableRefreshListener(this));
        selectionModel.addListSelectionListener(new RowSelectionListener(this));
        return table;
    }

    //
    //Command methods
    //
    private void importItems() {
        // A null result leaves the list untouched and fires nothing.
        Collection addedItems = importer.chooseImages();
        if (addedItems != null) {
            // Counts are read before and after, so the event reports for example 3 to 5 after
            // adding two images. Component.firePropertyChange delivers nothing when both counts
            // are equal.
            int oldRowCount = itemModel.getRowCount();
            // addRows returns the index of the first added row. changeSelection then makes that
            // row the only selection and scrolls to it when autoscrolling is on.
            int startRow = itemModel.addRows(addedItems);
            int newRowCount = itemModel.getRowCount();
            table.changeSelection(startRow, startRow, false, false);
            //Notify listeners of change
            firePropertyChange(PROPERTY_ADDED, oldRowCount, newRowCount);
        }
    }

    private void removeSelected() {
        // Removes all selected rows in one call; if the count comes out unchanged, no
        // PROPERTY_REMOVED event is delivered.
        int[] rows = table.getSelectedRows();
        int oldRowCount = itemModel.getRowCount();
        itemModel.removeRows(rows);
        int newRowCount = itemModel.getRowCount();
        //Notify listeners of change
        firePropertyChange(PROPERTY_REMOVED, oldRowCount, newRowCount);
    }

    private void moveSelectedUp() {
        int[] rows = table.getSelectedRows();
        // Items are captured before the move and reselected after it, so the selection travels
        // with the moved rows.
        Vector raw = rowsToItems(rows);
        itemModel.moveRowsUp(rows);
        selectItems(raw);
    }

    private void moveSelectedDown() {
        int[] rows = table.getSelectedRows();
        Vector raw = rowsToItems(rows);
        itemModel.moveRowsDown(rows);
        selectItems(raw);
    }

    /**
     * Replaces the selected item's image with the result of ImageUtils.rotateLeft and redraws it;
     * with no selection nothing happens.
     */
    private void rotateClockwise() {
        int selectRow = table.getSelectedRow();
        if (selectRow != -1) {
            ImageItem item = itemModel.getRow(selectRow);
            item.setImage(ImageUtils.rotateLeft(item.getImage()));
            showItem(item);
        }
    }

    /**
     * Replaces the selected item's image with the result of ImageUtils.rotateRight and redraws it;
     * with no selection nothing happens.
     */
    private void rotateCounterClockwise() {
        int selectRow = table.getSelectedRow();
        if (selectRow != -1) {
            ImageItem item = itemModel.getRow(selectRow);
            item.setImage(ImageUtils.rotateRight(item.getImage()));
            showItem(item);
        }
    }

    /**
     * A null item blanks both value labels and the preview.
     */
    private void showItem(ImageItem item) {
        if (item == null) {
            sizeValueLabel.setText("");
            nameLabel.setText("");
            preview.setImage(null);
            if (!(LoggerFactory.stopFlag != 0))
                return;
        }
        BufferedImage image = item.getImage();
        // File length in bytes divided by 1024 and rounded up: 1500 bytes gives 1.46, shown as 2
        // followed by bytesSuffix, and an empty file shows 0.
        int fileSize = (int) Math.ceil(((double) item.getFile().length()) / 1024);
        sizeValueLabel.setText(fileSize + bytesSuffix);
        // Pixel width and height joined by the same separator that setSizeText uses.
        nameLabel.setText(item.getWidth() + labels[0] + item.getHeight());
        preview.setImage(image);
    }

    //
    //Handler methods
    //
    public void actionPerformed(ActionEvent event) {
        // Sources are compared by identity: the previous button imports, the page button removes,
        // the first and last buttons move the selection up and down, and the two icon buttons
        // rotate.
        if (event.getSource() == toolbar.getPreviousButton())
            importItems();
        if (event.getSource() == toolbar.getPageButton())
            removeSelected();
        if (event.getSource() == toolbar.getFirstButton())
            moveSelectedUp();
        if (event.getSource() == toolbar.getLastButton())
            moveSelectedDown();
        if (event.getSource() == rotateLeftButton)
            rotateClockwise();
        if (event.getSource() == rotateRightButton)
            rotateCounterClockwise();
    }

    //
    //Private methods
    //
    private JButton createIconButton(String defaultImage, String rolloverImage) {
        // The second icon is installed as the disabled icon, which shows while updateButtonStates
        // keeps the button off for lack of a selection.
        ImageIcon baseIcon = ResourceManager.getInstance().loadIcon(defaultImage);
        ImageIcon rolloverIcon = ResourceManager.getInstance().loadIcon(rolloverImage);
        IconButton button = new IconButton(baseIcon);
        button.setIcon(baseIcon);
        button.setDisabledIcon(rolloverIcon);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(3, 3, 3, 3));
        // Clicks come back to this panel's actionPerformed.
        button.addActionListener(this);
        return button;
    }

    //
    //Static access methods
    //
    static CheckTableModel getItemModel(ItemBrowserPanel comp) {
        // Package-level accessor for the private model; with getTable and showItemFor, it lets
        // other classes in this package reach a given panel's internals.
        return comp.itemModel;
    }

    static void showItemFor(ItemBrowserPanel comp, ImageItem item) {
        comp.showItem(item);
    }

    static JTable getTable(ItemBrowserPanel comp) {
        return comp.table;
    }

    //Utility values
    private final static String labels[] = {
            unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars(""))
    };

    //
    //Obfuscation
    //
    //Applies the extra mask used for single-character strings
    private static char[] toScrambledChars(String s) {
        // toCharArray yields a new array, so the in-place XORs here and in unscrambleString never
        // touch s.
        char[] chars = s.toCharArray();

        // Only a one-character input gets this extra mask; its char ends up XORed with 0x4C here
        // and with 5 in unscrambleString.
        if (chars.length == 1)
        {
            chars[0] ^= 0x4C;
        }

        return chars;
    }

    //Decodes the chars in place with a five-value rotating XOR key
    private static String unscrambleString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i)
        {
            char xor;
            // The key repeats every five positions: index 7 gives 7 % 5 = 2 and key 70, while
            // index 9 gives key 76.
            switch (i % 5)
            {
                case 0:
                    xor = 5;
                    break;
                case 1:
                    xor = 53;
                    break;
                case 2:
                    xor = 70;
                    break;
                case 3:
                    xor = 65;
                    break;
                default:
                    xor = 76;
                    break;
            }
            chars[i] ^= xor;
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
