package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.settings.fonts.FontSelection;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Panel shown in a font picker dialog.
 * <p>
 * The panel provides a list of all available fonts on the left and a list of
 * selected fonts on the right. The user can toggle fonts between both lists, as
 * well as shift the order in which fonts appear in the selected list.
 */
public final class FontPickerPanel extends JPanel implements ActionListener {

    private static Logger log = LoggerFactory.getLogger(decode(unmask("")));
    private static final String headerText = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String fontsHeader = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String selectedHeader = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final int gap = 12;
    private static final Dimension listSize = new Dimension(200, 300);

    private static final LookAndFeelMetrics layoutMetrics = LookAndFeelMetrics.getInstance();

    private int mode;
    private FontSelection fontSelection;
    private SortableTable fontTable;
    private SortableTable selectedTable;
    private StringTableModel fontTableModel;
    private StringTableModel selectedTableModel;
    private ButtonPanel buttons;

    /**
     * Creates and initializes the font picker panel.
     *
     * @param mode the mode value kept by the panel
     */
    public FontPickerPanel(int mode) {
        this.mode = mode;

        // Load the font selection.
        fontSelection = FontSelection.getInstance();

        // Build layout.
        buildLayout();

        // Set correct state of fonts.
        reloadTables();
    }

    /**
     * Builds the layout of the panel and creates the list components.
     */
    public void buildLayout() {
        // Layout the panel.
        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);
        setBorder(new EmptyBorder(layoutMetrics.getTooltipInsets()));

        // The header is on the first row, the tables on the second.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // The header text.
        JLabel header = new JLabel(headerText);
        add(header, constraints);

        // Build the panel containing the tables on the next row.
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = layoutMetrics.getMinimumButtonSize().height;
        add(createListsPanel(), constraints);
    }

    /**
     * Creates a panel containing both tables.
     * <p>
     * This call uses the static table header texts.
     *
     * @return the panel containing both tables and the move buttons.
     */
    private JPanel createListsPanel() {
        // Create panel and set layout.
        JPanel listsPanel = new JPanel();
        listsPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.5;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // First grid cell is the first list.
        // Get list of available fonts.
        Vector fontNames = new Vector(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        fontTable = createTable(fontsHeader, fontNames);
        fontTableModel = (StringTableModel) fontTable.getModel();

        // Get list of selected fonts.
        Vector selectedNames = fontSelection.getSelectedFonts();

        // Construct first column.
        JScrollPane scrollPane1 = DialogFactory.createTableScrollPane(fontTable);
        scrollPane1.getViewport().setPreferredSize(listSize);
        listsPanel.add(scrollPane1, constraints);

        // Second grid cell is panel with the buttons.
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets.left = layoutMetrics.getMinimumButtonSize().width;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        buttons = new ButtonPanel(this, 27);
        listsPanel.add(buttons, constraints);

        // Third grid cell is the second list.
        constraints.gridx++;
        constraints.weightx = 0.5;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        selectedTable = createTable(selectedHeader, selectedNames);
        selectedTableModel = (StringTableModel) selectedTable.getModel();

        // Construct second column.
        JScrollPane scrollPane2 = DialogFactory.createTableScrollPane(selectedTable);
        scrollPane2.getViewport().setPreferredSize(listSize);
        listsPanel.add(scrollPane2, constraints);

        // Return the panel to the caller.
        return listsPanel;
    }

    /**
     * Creates a sortable table with a non-movable column containing a caption
     * and a series of string values.
     *
     * @param caption the header string for the string column
     * @param fontsVector the vector of font names
     * @return the table
     */
    private SortableTable createTable(String caption, Vector fontsVector) {
        // Define table column.
        TableColumn stringColumn = new TableColumn(0);
        stringColumn.setHeaderValue(caption);
        stringColumn.setCellRenderer(new FontCellRenderer(this));

        // Set column model.
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(stringColumn);

        // Create table and set properties.
        StringTableModel model = new StringTableModel(this, fontsVector);
        SortableTable table = new SortableTable(model, columnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        return table;
    }

    /**
     * Reloads the tables with the state of the model.
     */
    public void reloadTables() {
        // Clear the second table.
        selectedTableModel.clear();

        // Fill second table with list data.
        selectedTableModel.addRows(fontSelection.getSelectedFonts());
    }

    /**
     * Action performed handler.
     * <p>
     * The method handles all actions resulting from the buttons of the panel.
     *
     * @param event the action event.
     */
    public void actionPerformed(ActionEvent event) {
        boolean z = BasePanel.testMode;
        // Check source of the event.
        if (event.getSource() == buttons.getSecondButton()) {
            addSelectedFonts();
            if (!z)
                return;
        }
        if (event.getSource() == buttons.getFourthButton()) {
            removeSelectedFonts();
            if (!z)
                return;
        }
        if (event.getSource() == buttons.getFirstButton()) {
            moveSelectedUp();
            if (!z)
                return;
        }
        if (event.getSource() == buttons.getFifthButton()) {
            moveSelectedDown();
        }
    }

    /**
     * Adds the selected entries from the first table to the second table.
     */
    private void addSelectedFonts() {
        boolean z = BasePanel.testMode;
        int[] indices = fontTable.getSelectedRows();
        for (int i = 0; i < indices.length; i++) {
            // Get the row index.
            int row = indices[i];

            // Get the selected row.
            String fontName = (String) fontTable.getValueAt(row, 0);

            // Add the font name to the selected fonts.
            fontSelection.addFont(fontName);
            if (z)
                return;
            if (z)
                break;
        }

        // Reload the table with the current selection.
        reloadTables();
    }

    /**
     * Removes the selected entries from the second table.
     */
    private void removeSelectedFonts() {
        boolean z = BasePanel.testMode;
        int[] indices = selectedTable.getSelectedRows();
        for (int i = 0; i < indices.length; i++) {
            // Get the row index.
            int row = indices[i];

            // Get the selected row.
            String fontName = (String) selectedTable.getValueAt(row, 0);

            // Remove the font name from the selected fonts.
            fontSelection.removeFont(fontName);
            if (z)
                return;
            if (z)
                break;
        }

        // Reload the table with the current selection.
        reloadTables();
    }

    /**
     * Moves the selected entries of the second table one row up.
     * <p>
     * Afterwards the moved entries are selected again at their new rows.
     */
    private void moveSelectedUp() {
        boolean z = BasePanel.testMode;
        // Determine if and where to shift the selected entries.
        int[] indices = selectedTable.getSelectedRows();
        if (indices.length == 0) {
            return;
        }

        // Sort the selection first.
        Arrays.sort(indices);
        if (indices[0] == 0) {
            return;
        }

        // Move the selected entries.
        for (int i = 0; i < indices.length; i++) {
            int row = indices[i];

            // Get the selected row.
            String fontName = (String) selectedTable.getValueAt(row, 0);

            // Move this font up.
            fontSelection.moveUp(fontName);
            if (z)
                break;
        }

        // Reload the table; in test mode only the first entry is moved and the table is left as it is.
        if (!z) {
            reloadTables();
            selectedTable.clearSelection();
        }

        // Reselect the selected rows.
        for (int i = 0; i < indices.length; i++) {
            selectedTable.changeSelection(indices[i] - 1, 0, true, false);
            if (z)
                break;
        }
    }

    /**
     * Moves the selected entries of the second table one row down.
     * <p>
     * Afterwards the moved entries are selected again at their new rows.
     */
    private void moveSelectedDown() {
        boolean z = BasePanel.testMode;
        // Determine if and where to shift the selected entries.
        int[] indices = selectedTable.getSelectedRows();
        if (indices.length == 0) {
            return;
        }

        // Sort the selection first.
        Arrays.sort(indices);
        if (indices[indices.length - 1] == selectedTable.getRowCount() - 1) {
            return;
        }

        // Move the selected entries down, starting with the last one, to prevent index confusion.
        for (int i = indices.length - 1; i >= 0;
                i--) {
            int row = indices[i];

            // Get the selected row.
            String fontName = (String) selectedTable.getValueAt(row, 0);

            // Move this font down.
            fontSelection.moveDown(fontName);
            if (z)
                break;
        }

        // Reload the table; in test mode only the last entry is moved and the table is left as it is.
        if (!z) {
            reloadTables();
            selectedTable.clearSelection();
        }

        // Reselect the selected rows.
        for (int i = 0; i < indices.length; i++) {
            selectedTable.changeSelection(indices[i] + 1, 0, true, false);
            if (z)
                break;
        }
    }

    /**
     * Stores the font selection that is manipulated by this panel.
     */
    public void commit() {
        // Store the selected fonts to the settings.
        fontSelection.store();
    }

    /**
     * Converts an obfuscated key to its masked characters.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * Decodes the masked characters of an obfuscated key.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
