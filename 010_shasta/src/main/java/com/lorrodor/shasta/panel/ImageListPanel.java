/*
 * Swing panel that keeps an ordered, sortable table of image entries, with a toolbar to add,
 * remove and reorder rows and a side preview with rotate buttons plus size and dimension labels
 * for the selected entry. The constructor builds the layout, and createTable creates both the
 * model and the table and registers the selection listeners on it. The panel is itself the action
 * listener: actionPerformed matches the event source against the toolbar and rotate buttons and
 * runs the matching operation. Adding and removing rows fire property changes carrying the row
 * count before and after. showItem refreshes the preview and is also reachable, like the model and
 * table, through package-private static accessors.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui.ImagePanel;
import com.lorrodor.shasta.ui2.FlatIconButton;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.table.IconCellRenderer;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileOpenDialog;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.util.ScreenSizes;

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

/**
 * Panel with a list of images to process.
 */
public class ImageListPanel extends JPanel
    implements ActionListener {

    /**
     * Item has been added.
     */
    public static final String addedProperty =

        xorToString(toCharArrayXor(""));

    /**
     * Item has been removed.
     */
    public static final String removedProperty =

        xorToString(toCharArrayXor(""));

    /**
     * Size of image preview panel.
     */
    private static final Dimension previewSize =

        new Dimension(138, 138);

    /**
     * Image dimension format.
     */
    private static final String sizeFormat =

        xorToString(toCharArrayXor(""));

    /**
     * Main title.
     */
    private static final String titleText =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Image column index.
     */
    private static final int imageColumnIndex = 0;

    /**
     * Image column title.
     */
    private static final String imageColumnTitle =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Size column index.
     */
    private static final int sizeColumnIndex = 1;

    /**
     * Size column title.
     */
    private static final String sizeColumnTitle =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Name text for image preview.
     */
    private static final String nameLabelText =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Size unit.
     */
    private static final String sizeUnit =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Size text for image preview.
     */
    private static final String sizeLabelText =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Empty list message.
     */
    private static final String emptyMessage =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Rotate left button tip.
     */
    private static final String rotateLeftTip =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Rotate right button tip.
     */
    private static final String rotateRightTip =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * UI metrics.
     */
    private static final UiMetrics metrics =

        UiMetrics.getInstance();

    /**
     * Constant labels.
     */
    private static final String[] labels = {

        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
    };

    /**
     * File selection dialog.
     */
    private FileOpenDialog selection =

        new FileOpenDialog();

    /**
     * Header label.
     */
    private JLabel headerLabel;

    /**
     * Image dimension.
     */
    private Dimension size;

    /**
     * List table.
     */
    private JTable table;

    /**
     * List model.
     */
    private SelectableTableModel model;

    /**
     * Toolbar.
     */
    private ButtonBar toolBar;

    /**
     * Image preview.
     */
    private ImagePanel preview;

    /**
     * Size text.
     */
    private JLabel sizeLabel;

    /**
     * Dimension text.
     */
    private JLabel dimensionLabel;

    /**
     * Rotate left button.
     */
    private JButton rotateLeftButton;

    /**
     * Rotate right button.
     */
    private JButton rotateRightButton;

    /**
     * Create image list panel.
     *
     * @param dialog reference dialog
     * @param header enable header label
     */
    public ImageListPanel(javax.swing.JDialog dialog, boolean header) {

        // Must run before anything reads table, model, preview or the labels, because buildLayout
        // and the helpers it calls create all of them; the selection dialog already exists because
        // field initializers run first.
        buildLayout(header);

        // The listener receives the panel itself, as do the selection listeners that createTable
        // registers.
        addAncestorListener(new ImageListAncestorListener(this));
    }

    /**
     * Set image dimension.
     *
     * @param size image size
     */
    public void setDimension(Dimension size) {

        // Kept in the field and handed to the file dialog before the header text is rebuilt.
        this.size = size;

        selection.setSize(size);

        // Width and height are joined by labels[0]; for 800 by 600 the value is "800" + labels[0]
        // + "600", which sizeFormat then wraps through the resource manager.
        String value = size.width + labels[0] + size.height;

        headerLabel.setText(
            QResourceManager.getInstance().getFormattedString(

             sizeFormat,  value));
    }

    /**
     * Build panel layout.
     *
     * @param header enable header label
     */
    private void buildLayout(boolean header) {

        // Main layout.

        setLayout(new GridBagLayout());

        // One constraints object is reused for every child; GridBagLayout copies the constraints
        // when a component is added, so each later change affects only the components added after
        // it.
        GridBagConstraints constraints =

            new GridBagConstraints();

        constraints.gridx      = 0;
        constraints.gridy      = 0;
        constraints.weightx    = 1.0;
        constraints.weighty    = 0.0;
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.anchor     = GridBagConstraints.NORTHWEST;
        // The header spans the first two columns of the row below it.
        constraints.gridwidth  = 2;

        // Title.

        headerLabel =

            new JLabel();

        if (header) {

            Font font = headerLabel.getFont().deriveFont(Font.BOLD);

            headerLabel.setFont(font);

            // headerLabel must already exist here because setDimension writes into it; with the
            // header enabled the label shows the formatted default size in bold instead of the
            // plain title.
            setDimension(ScreenSizes.getDefaultSize());
        }
        else {
            headerLabel.setText(titleText);
        }

        add(headerLabel, constraints);
        constraints.gridy ++;

        constraints.gridwidth  = 1;
        constraints.weightx    = 1.0;
        constraints.weighty    = 1.0;
        constraints.fill       = GridBagConstraints.BOTH;

        // This top gap stays in the shared insets, so the toolbar and preview added later get it
        // too.
        constraints.insets.top = metrics.getTitleGapSize().height;

        // Create the table.

        table = createTable();

        JScrollPane pane =

            new JScrollPane(table);

        pane.setOpaque(true);
        pane.getViewport().setOpaque(true);
        pane.getViewport().setBackground(SystemColor.window);

        // Fixes the viewport's preferred size at 300 by 200 so the table area has a starting size
        // before any rows exist.
        pane.getViewport().setPreferredSize(

            new Dimension(300, 200));

        add(pane, constraints);
        constraints.gridx ++;

        constraints.weightx  = 0.0;
        constraints.weighty  = 0.0;
        constraints.fill     = GridBagConstraints.NONE;
        constraints.anchor   = GridBagConstraints.CENTER;
        // The 10-pixel left inset carries over to the preview column as well.
        constraints.insets.left = 10;

        // Create the toolbar.

        toolBar =

            new ButtonBar(

                this, 27);

        add(toolBar, constraints);
        constraints.gridx ++;

        constraints.weightx  = 0.0;
        constraints.weighty  = 0.0;
        constraints.anchor   = GridBagConstraints.CENTER;

        // The preview column goes in at gridx 2, one column past the toolbar.
        add(createPreviewPanel(), constraints);
    }

    /**
     * Create preview panel.
     *
     * @return panel
     */
    private JPanel createPreviewPanel() {

        // Preview panel.

        preview =

            new ImagePanel();

        // Preferred, minimum and maximum are all 138 by 138, so the layout can neither stretch nor
        // shrink the preview.
        preview.setPreferredSize(previewSize);
        preview.setMinimumSize  (previewSize);
        preview.setMaximumSize  (previewSize);

        // Outer 1-pixel dark line, then a 4-pixel window-coloured margin between the line and the
        // image.
        preview.setBorder(

            new CompoundBorder(
                new LineBorder(SystemColor.controlDkShadow, 1),
                new LineBorder(SystemColor.window, 4)));

        // Main panel.

        JPanel panel =

            new JPanel(new GridBagLayout());

        GridBagConstraints constraints =

            new GridBagConstraints();

        // Preview.

        constraints.gridx  = 0;
        constraints.gridy  = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        panel.add(preview, constraints);
        constraints.gridy ++;

        // Button panel.

        constraints.insets.top = 5;
        constraints.anchor     = GridBagConstraints.CENTER;

        panel.add(createButtonPanel(), constraints);
        constraints.gridy ++;

        constraints.insets.left = 3;
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        panel.add(createInfoPanel(), constraints);

        // Create a glue to fill up the remaining space.

        constraints.gridx   = 0;
        constraints.gridy   = 0;
        constraints.fill    = GridBagConstraints.BOTH;

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        // The glue shares cell (0,0) with the preview and takes all the extra weight in both
        // directions.
        panel.add(Box.createGlue(), constraints);

        return panel;
    }

    /**
     * Create a panel with buttons for image manipulation.
     *
     * @return panel
     */
    private JPanel createButtonPanel() {

        // Create rotate buttons.

        rotateLeftButton = createIconButton(

            labels[2], labels[1]);

        // The rotate-right button takes its enabled and disabled icons from labels[3] and
        // labels[4]; the left button uses labels[2] and labels[1].
        rotateRightButton = createIconButton(

            labels[3], labels[4]);

        // Assign tool tips.

        rotateLeftButton.setToolTipText(rotateLeftTip);

        rotateRightButton.setToolTipText(rotateRightTip);

        // Assign the layout.

        JPanel panel =

            new JPanel(new GridBagLayout());

        GridBagConstraints constraints =

            new GridBagConstraints();

        constraints.gridx  = 0;
        constraints.gridy  = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        panel.add(rotateLeftButton, constraints);
        // Columns between 0 and 10 hold nothing, and GridBagLayout gives empty columns no width,
        // so the right button sits directly after the left one, spaced only by the 10-pixel inset.
        constraints.gridx = 10;

        constraints.insets.left = 10;
        panel.add(rotateRightButton, constraints);

        // Main panel.

        return panel;
    }

    /**
     * Create an informational panel.
     *
     * @return panel
     */
    private JPanel createInfoPanel() {

        JPanel panel =

            new JPanel(new GridBagLayout());

        GridBagConstraints constraints =

            new GridBagConstraints();

        constraints.gridx  = 0;
        constraints.gridy  = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 is left empty, so the labels start at row 1; an empty GridBagLayout row takes no
        // height.
        constraints.gridy ++;

        // Name label.

        constraints.gridwidth   = 1;
        constraints.insets.left = 3;

        panel.add(new JLabel(nameLabelText), constraints);
        constraints.gridy ++;

        // Size label.

        panel.add(new JLabel(sizeLabelText), constraints);
        // The value labels go in column 1 from row 1 down: sizeLabel beside the first caption,
        // dimensionLabel beside the second.
        constraints.gridx = 1;
        constraints.gridy = 1;

        // Create label.

        constraints.insets.left =

            metrics.getIconGapSize().width;

        sizeLabel =

            new JLabel();

        panel.add(sizeLabel, constraints);
        constraints.gridy ++;

        // Dimension label.

        dimensionLabel =

            new JLabel();

        panel.add(dimensionLabel, constraints);

        // Main panel.

        return panel;
    }

    /**
     * Return the items at array of indices.
     */
    private Vector itemsAt(int[] indices) {

        // Collects the entry objects at the given table indices, in the same order as the indices.
        Vector items = new Vector();

        for (int i = 0; i < indices.length; i ++) {

            items.add(

                model.getRow(indices[i]));
        }

        return items;
    }

    /**
     * Select items from vector.
     */
    private void selectItems(Vector items) {

        // Within this method the local name hides the file dialog field of the same name.
        ListSelectionModel selection =

            table.getSelectionModel();

        selection.clearSelection();

        for (int i = 0; i < items.size(); i ++) {

            Object item =

                items.elementAt(i);

            // Each entry is found again by its new position in the model's row vector, so the same
            // objects stay selected after their indices change.
            int index = model.getRows().indexOf(item);

            selection.addSelectionInterval(index, index);
        }
    }

    /**
     * Return vector with items in the list.
     *
     * @return file vector
     */
    public Vector getItems() {
        return model.getRows();
    }

    /**
     * Check not empty list.
     *
     * @return true if list not empty
     */
    public boolean checkNotEmpty() {

        // An empty table shows the alert and returns false; callers get true only when at least
        // one row exists.
        if (table.getRowCount() == 0) {

            DialogUtils.showCurrentAlert(emptyMessage);

            return false;
        }

        return true;
    }

    /**
     * Update list buttons.
     */
    public void updateButtons() {

        int rows = table.getRowCount();
        // JTable returns -1 here when no row is selected.
        int row = table.getSelectedRow();

        // Assume no rows are selected.

        boolean active = false;

        // Enable toolbar buttons.

        toolBar.updateStates(row, rows);

        // Enable image buttons.

        if (row != -1) {
            // The rotate buttons are enabled exactly when some row is selected; while disabled
            // they show their inactive icons.
            active = true;
        }

        rotateLeftButton.setEnabled(active);

        rotateRightButton.setEnabled(active);
    }

    /**
     * Create table.
     */
    protected JTable createTable() {

        // Create the column widgets.

        FileTooltipRenderer imageRenderer =

            new FileTooltipRenderer(this);

        TableColumn imageColumn =

            new TableColumn(imageColumnIndex);

        imageColumn.setHeaderValue(imageColumnTitle);
        imageColumn.setCellRenderer(imageRenderer);
        // With auto-resize turned off further down, columns keep these preferred widths and the
        // scroll pane scrolls horizontally instead.
        imageColumn.setPreferredWidth(121);

        TableColumn sizeColumn =

            new TableColumn(sizeColumnIndex);

        sizeColumn.setHeaderValue(sizeColumnTitle);

        sizeColumn.setHeaderRenderer(

            new IconCellRenderer(0));

        sizeColumn.setPreferredWidth(75);

        // Create a table.

        DefaultTableColumnModel columns =

            new DefaultTableColumnModel();

        columns.addColumn(imageColumn);
        columns.addColumn(sizeColumn);

        // Create the table.
        model =

            new SelectableTableModel(this);

        // The model field is assigned only in this method, so any override of createTable must
        // still set model and table or getItems, updateButtons and the row operations have nothing
        // to work on.
        table =

            new SortableTable(model, columns);

        // Set the interface properties.

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Only whole rows can be selected, never single cells.
        table.setColumnSelectionAllowed(false);

        // No horizontal gap between cells and a 1-pixel vertical gap between rows.
        table.setIntercellSpacing(
            new Dimension(0, 1));

        // Add list selection listeners.

        table.getSelectionModel().addListSelectionListener(

            new SelectionUpdateListener(this));

        // Both selection listeners are handed the panel so they can reach its model, table and
        // preview.
        table.getSelectionModel().addListSelectionListener(

            new ImageListSelectionListener(this));

        return table;
    }

    /**
     * Add items to the list.
     */
    private void addItems() {

        Collection items =

            selection.chooseFiles();

        // A null result from the dialog leaves the list unchanged and fires no event.
        if (items == null) {
            return;
        }

        int first = model.getRowCount();
        // addRows returns the row index that is selected next.
        int last  = model.addRows(items);

        int count = model.getRowCount();

        // Select the row returned by the model.

        table.changeSelection(last, last, false, false);

        // Carries the counts before and after; for example 3 rows plus 2 added fires 3 to 5.
        // Component.firePropertyChange sends nothing when both integers are equal.
        firePropertyChange(addedProperty, first, count);
    }

    /**
     * Remove items from the list.
     */
    private void removeItems() {

        // All selected rows are removed; with 5 rows and 2 selected the event goes from 5 to 3,
        // and with nothing selected no event is sent because the counts match.
        int[] rows = table.getSelectedRows();

        int first = model.getRowCount();

        model.removeRows(rows);

        int count = model.getRowCount();

        firePropertyChange(removedProperty, first, count);
    }

    /**
     * Move selection up.
     */
    private void moveUp() {

        int[] rows = table.getSelectedRows();

        // The entries are captured before the move because the selected indices no longer point at
        // them afterwards.
        Vector items =

            itemsAt(rows);

        model.moveUp(rows);

        selectItems(items);
    }

    /**
     * Move selection down.
     */
    private void moveDown() {

        int[] rows = table.getSelectedRows();

        Vector items =

            itemsAt(rows);

        model.moveDown(rows);

        selectItems(items);
    }

    /**
     * Rotate image.
     */
    private void rotateLeft() {

        // getSelectedRow yields the lowest selected index, so with several rows selected only that
        // one is rotated.
        int row = table.getSelectedRow();

        if (row != -1) {

            ImageEntry item =

                model.getRow(row);

            BufferedImage image = item.getImage();

            image = ImageUtils.rotateLeft(image);

            // The rotated image replaces the one stored in the entry, so each press rotates
            // further from the previous result.
            item.setImage(image);

            // Refreshes the preview and labels from the entry just changed.
            showItem(item);
        }
    }

    /**
     * Rotate image.
     */
    private void rotateRight() {

        int row = table.getSelectedRow();

        if (row != -1) {

            ImageEntry item =

                model.getRow(row);

            BufferedImage image = item.getImage();

            image = ImageUtils.rotateRight(image);

            item.setImage(image);

            showItem(item);
        }
    }

    /**
     * Show image file information and preview.
     *
     * @param item image item
     */
    private void showItem(ImageEntry item) {

        // A null item clears both labels and the preview.
        if (item == null) {

            sizeLabel.setText("");
            dimensionLabel.setText("");

            preview.setImage(null);

            return;
        }

        BufferedImage image =

            item.getImage();

        // File information.

        int size = (int)

            Math.ceil((double) item.getFile().length() / 1024);

        // The file size is shown in 1024-byte units rounded up: 1500 bytes gives 1500 / 1024 =
        // 1.46, which becomes 2; an empty file shows 0.
        sizeLabel.setText(

            size + " " + sizeUnit);

        // Shows the entry's offsets joined by labels[0], the same separator that setDimension
        // uses.
        dimensionLabel.setText(

            item.getOffsetX() + labels[0] + item.getOffsetY());

        // Image preview.

        preview.setImage(image);
    }

    /**
     * Handles button events.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // Sources are matched by identity: the second toolbar button adds, the fourth removes, the
        // first moves up and the fifth moves down; a source that matches nothing is ignored.
        if (event.getSource() == toolBar.getSecondButton()) {
            addItems();
            return;
        }

        if (event.getSource() == toolBar.getFourthButton()) {
            removeItems();
            return;
        }

        if (event.getSource() == toolBar.getFirstButton()) {
            moveUp();
            return;
        }

        if (event.getSource() == toolBar.getFifthButton()) {
            moveDown();
            return;
        }

        // Image buttons.

        if (event.getSource() == rotateLeftButton) {
            rotateLeft();
            return;
        }

        if (event.getSource() == rotateRightButton) {
            rotateRight();
            return;
        }
    }

    /**
     * Create a rollover icon button.
     *
     * @param active enable icon
     *
     * @param inactive disable icon
     *
     * @return button
     */
    private JButton createIconButton(String active, String inactive) {

        // Get active icons.

        ImageIcon activeIcon =

            QResourceManager.getInstance().getImage(active);

        // The inactive icon becomes the disabled icon, which Swing shows whenever updateButtons
        // disables the button.
        ImageIcon inactiveIcon =

            QResourceManager.getInstance().getImage(inactive);

        // Create the button.

        FlatIconButton button =

            new FlatIconButton(activeIcon);

        button.setIcon(activeIcon);
        button.setDisabledIcon(inactiveIcon);

        button.setRolloverEnabled(true);

        // Assign the margins.

        button.setMargin(new Insets(3, 3, 3, 3));

        // Every icon button reports to this panel's actionPerformed, which tells them apart by
        // source.
        button.addActionListener(this);

        // Return the button.

        return button;
    }

    /**
     * Access list model.
     *
     * @return table model
     */
    static SelectableTableModel getModel(ImageListPanel panel) {
        // Package-private static access to a panel's model, for code in this package that holds a
        // panel reference.
        return panel.model;
    }

    /**
     * Show item information.
     *
     * @param panel image panel
     *
     * @param item image item
     */
    static void showItemFor(ImageListPanel panel, ImageEntry item) {
        // Runs the panel's private showItem, so its null handling applies here as well.
        panel.showItem(item);
    }

    /**
     * Access list table.
     *
     * @return list table
     */
    static JTable getTable(ImageListPanel panel) {
        // Package-private static access to the panel's table.
        return panel.table;
    }

    /**
     * Xor array values.
     *
     * @param key string key
     *
     * @return xor array
     */
    private static char[] toCharArrayXor(String key) {

        // Copies the key's characters; only a one-character key is also XORed with 0x76, and
        // longer keys pass through unchanged.
        char[] chars = key.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }

        return chars;
    }

    /**
     * Return xor string.
     *
     * @param chars xor array
     *
     * @return string
     */
    private static String xorToString(char[] chars) {

        // XORs each character in place with a character of a five-character key string chosen by
        // index modulo 5, so index 7 uses key position 2.
        for (int i = 0; i < chars.length; i ++) {
            // The compound assignment narrows the int result back to char without an explicit
            // cast.
            chars[i] ^= (int) ("u2^?v"

                .charAt(i % 5));
        }

        // intern returns the canonical instance, so equal results from different calls are the
        // same String object.
        return (new String(chars)).intern();
    }
}
