/*
 * Builds a two-button dialog: a label, then a read-only text field with an icon button, then a
 * white, headerless two-column table of checked items. createContent creates the table model,
 * table, text field and button and keeps them in instance fields. The package-level static
 * accessors expose the text field, the model and the shared description and caption texts to other
 * package code, and the browse listener and table model are both handed this dialog. Every text
 * and the button icon are looked up once, in the static initializer, before any instance exists.
 * getItems reads the model, so createContent must have run first.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.ui7.AbstractItem;

public final class ColumnTableDialog extends DoubleButtonDialog
{
    /**
     * Blank static finals: the static initializer must assign each of these exactly once, and
     * every instance shares the results.
     */
    private static final String title;
    private static final String label;
    private static final String description;
    private static final String caption;
    private static final String tooltip;
    private static final Icon icon;
    /**
     * Model indexes of the icon and text columns; createContent passes the same values 0 and 1 as
     * literals to its TableColumn constructors.
     */
    private static final int iconColumn = 0;
    private static final int textColumn = 1;
    /**
     * All four are null until createContent runs. getItems and the static accessors return or use
     * them, so they depend on the content having been built.
     */
    private CheckedItemTableModel tableModel;
    private JTable table;
    private JTextField textField;
    private JButton button;
    
    public ColumnTableDialog(final Frame owner, final boolean modal)
    {
        // The title is already resolved here, because class initialization, including the static
        // block, finishes before any constructor runs.
        super(owner, ColumnTableDialog.title, modal);
    }
    
    @Override()
    protected JComponent createContent()
    {
        // Preferred, minimum and maximum widths are all 32 pixels, so the icon column cannot be
        // resized and any change in width goes to the text column.
        final TableColumn iconTableColumn = new TableColumn(0);
        iconTableColumn.setPreferredWidth(32);
        iconTableColumn.setMaxWidth(32);
        iconTableColumn.setMinWidth(32);
        final TableColumn textColumn = new TableColumn(1);
        // Only the text column gets a custom renderer; the icon column keeps the table's default
        // renderer.
        textColumn.setCellRenderer(new ItemTextCellRenderer());
        final TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(iconTableColumn);
        columnModel.addColumn(textColumn);
        tableModel = new CheckedItemTableModel(this);
        // Because an explicit column model is passed, JTable does not create columns from the
        // table model, so only these two columns appear whatever the model's column count is.
        table = new JTable(tableModel, columnModel);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // With the icon column fixed, AUTO_RESIZE_LAST_COLUMN sends width changes to the text
        // column.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setColumnSelectionAllowed(false);
        // Row and column selection are both turned off, so clicks never highlight cells.
        table.setRowSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        // A null header means the scroll pane shows no column-header row above the items.
        table.setTableHeader(null);
        table.setRowHeight(44);
        final JScrollPane sp = DialogFactory.createTableScrollPane(table);
        // The preferred size of 502 by 223 sets the dialog's initial table area. The white
        // viewport makes the space below the last row match the rows.
        sp.setPreferredSize(new Dimension(502, 223));
        sp.getViewport().setBackground(Color.white);
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // One GridBagConstraints object is reused. Row 0 holds the label across both columns, row
        // 1 holds the stretching text field and the natural-size button, and row 2 holds the table
        // across both columns.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(ColumnTableDialog.label), gbc);
        // From row 1 onward the line gap is the top inset; it stays in effect for the button in
        // the same row.
        ++gbc.gridy;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        textField = new JTextField();
        // The user cannot type here; only code changes its text, for example through getTextField.
        textField.setEditable(false);
        panel.add(textField, gbc);
        ++gbc.gridx;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // This left inset separates the button from the field. It is set back to 0 for row 2 so
        // the table lines up with the label and field.
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        button = new ToolbarButton(ColumnTableDialog.icon);
        button.setToolTipText(ColumnTableDialog.tooltip);
        button.addActionListener(new BrowseButtonListener(this));
        panel.add(button, gbc);
        // weightx is still 1.0 from row 1's field cell, so the table spans the full width.
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(sp, gbc);
        return panel;
    }
    
    /**
     * Delegates to the model, which exists only after createContent.
     */
    public List<AbstractItem> getItems() {
        return tableModel.getItems();
    }
    
    /**
     * Shared description text resolved in the static initializer.
     */
    static String getDescription() {
        return description;
    }
    
    /**
     * Static accessor taking the dialog explicitly, so package code holding a dialog reference can
     * reach its private text field.
     */
    static JTextField getTextField(final ColumnTableDialog dialog) {
        return dialog.textField;
    }
    
    /**
     * Same pattern for the private table model.
     */
    static CheckedItemTableModel getTableModel(final ColumnTableDialog dialog) {
        return dialog.tableModel;
    }
    
    /**
     * Shared caption text resolved in the static initializer.
     */
    static String getCaption() {
        return caption;
    }
    
    // Decodes the resource keys and looks up the dialog texts and icon.
    static {
        // Each of the six keys is produced the same way: the literal's characters are copied into
        // a new array, transformed in place, and the result is interned and looked up.
        QResourceManager qResourceManager = QResourceManager.getInstance();
        String s = "";
        char[] constantStringBuilder = s.toCharArray();
        int i = constantStringBuilder.length;
        int n = 0;
        int n2 = i;
        while (n2 > n) {
            // The XOR character repeats every five positions: positions 0 and 5 use 'V', 1 and 6
            // 'z', 2 and 7 'L', 3 and 8 '*', and 4 and 9 fall to the default 'J'.
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n4 = n;
            final char c = array[n4];
            char c2 = '\0';
            switch (n3) {
                case 0: {
                    c2 = 'V';
                    break;
                }
                case 1: {
                    c2 = 'z';
                    break;
                }
                case 2: {
                    c2 = 'L';
                    break;
                }
                case 3: {
                    c2 = '*';
                    break;
                }
                default: {
                    c2 = 'J';
                    break;
                }
            }
            // Each character is replaced by its XOR with the cycle character. Running the same
            // pass again would restore the literal, because XOR undoes itself.
            array[n4] = (char)(c ^ c2);
            ++n;
            n2 = i;
        }
        // intern returns the canonical pooled String for the resulting key.
        final String titleKey = new String(constantStringBuilder).intern();
        i = n2;
        // If a lookup throws here, class initialization fails with ExceptionInInitializerError,
        // and later uses of the class get NoClassDefFoundError.
        title = qResourceManager.getString(titleKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n5 = n;
            final char c3 = array[n5];
            char c4 = '\0';
            switch (n3) {
                case 0: {
                    c4 = 'V';
                    break;
                }
                case 1: {
                    c4 = 'z';
                    break;
                }
                case 2: {
                    c4 = 'L';
                    break;
                }
                case 3: {
                    c4 = '*';
                    break;
                }
                default: {
                    c4 = 'J';
                    break;
                }
            }
            array[n5] = (char)(c3 ^ c4);
            ++n;
            n2 = i;
        }
        // Second key, same cycle, feeds the label shown above the text field.
        final String labelKey = new String(constantStringBuilder).intern();
        i = n2;
        label = qResourceManager.getString(labelKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n6 = n;
            final char c5 = array[n6];
            char c6 = '\0';
            switch (n3) {
                case 0: {
                    c6 = 'V';
                    break;
                }
                case 1: {
                    c6 = 'z';
                    break;
                }
                case 2: {
                    c6 = 'L';
                    break;
                }
                case 3: {
                    c6 = '*';
                    break;
                }
                default: {
                    c6 = 'J';
                    break;
                }
            }
            array[n6] = (char)(c5 ^ c6);
            ++n;
            n2 = i;
        }
        // Third key feeds the description returned by getDescription.
        final String descriptionKey = new String(constantStringBuilder).intern();
        i = n2;
        description = qResourceManager.getString(descriptionKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n7 = n;
            final char c7 = array[n7];
            char c8 = '\0';
            switch (n3) {
                case 0: {
                    c8 = 'V';
                    break;
                }
                case 1: {
                    c8 = 'z';
                    break;
                }
                case 2: {
                    c8 = 'L';
                    break;
                }
                case 3: {
                    c8 = '*';
                    break;
                }
                default: {
                    c8 = 'J';
                    break;
                }
            }
            array[n7] = (char)(c7 ^ c8);
            ++n;
            n2 = i;
        }
        // Fourth key feeds the caption returned by getCaption.
        final String captionKey = new String(constantStringBuilder).intern();
        i = n2;
        caption = qResourceManager.getString(captionKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n8 = n;
            final char c9 = array[n8];
            char c10 = '\0';
            switch (n3) {
                case 0: {
                    c10 = 'V';
                    break;
                }
                case 1: {
                    c10 = 'z';
                    break;
                }
                case 2: {
                    c10 = 'L';
                    break;
                }
                case 3: {
                    c10 = '*';
                    break;
                }
                default: {
                    c10 = 'J';
                    break;
                }
            }
            array[n8] = (char)(c9 ^ c10);
            ++n;
            n2 = i;
        }
        // Fifth key feeds the browse button's tooltip.
        final String tooltipKey = new String(constantStringBuilder).intern();
        i = n2;
        tooltip = qResourceManager.getString(tooltipKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n9 = n;
            final char c11 = array[n9];
            char c12 = '\0';
            switch (n3) {
                case 0: {
                    c12 = 'V';
                    break;
                }
                case 1: {
                    c12 = 'z';
                    break;
                }
                case 2: {
                    c12 = 'L';
                    break;
                }
                case 3: {
                    c12 = '*';
                    break;
                }
                default: {
                    c12 = 'J';
                    break;
                }
            }
            array[n9] = (char)(c11 ^ c12);
            ++n;
            n2 = i;
        }
        final String iconKey = new String(constantStringBuilder).intern();
        i = n2;
        // The last key is resolved with getImage rather than getString and becomes the button
        // icon.
        icon = qResourceManager.getImage(iconKey);
    }
}
