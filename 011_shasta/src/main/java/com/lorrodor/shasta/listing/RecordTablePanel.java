/*
 * Edits an ordered list of ControlSpec records shown in a two-column sortable table with single
 * selection, next to a button bar. actionPerformed turns button clicks into add, delete, edit and
 * move commands that change the ItemTableModel and then reselect the affected row. Adding and
 * editing go through one DbTypeDialog, created on first use and then reused. Adding also remembers
 * the dialog's path and flag and writes them to Settings. refreshButtons enables the bar's buttons
 * for the current row, and enables the owner's confirm button only while records exist.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.database.ControlSpec;
import com.lorrodor.shasta.database.DbTypeDialog;
import com.lorrodor.shasta.document2.FileRef;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.ui2.ButtonBar;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.sorttable.SortableTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel for editing a collection of control spec objects.
 */
public class RecordTablePanel extends JPanel implements ActionListener {
    private static final String labelText = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String firstColumnHeader = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String secondColumnHeader = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String defaultTitle = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final String defaultHint = ResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
    private static final int FIRST_COLUMN = 0;
    private static final int SECOND_COLUMN = 1;
    /**
     * Static and not final, so these starting widths are shared by every panel.
     */
    private static int firstColumnWidth = 150;
    private static int secondColumnWidth = 193;
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
    /**
     * Settings keys written by saveSettings; only the path key is read back, in the constructor.
     */
    private static final String settingKeyFlag = unscrambleString(toScrambledChars(""));
    private static final String settingKeyPath = unscrambleString(toScrambledChars(""));
    private TwoButtonDialog owner;
    /**
     * Flag preset on each new record and updated from the last accepted add.
     */
    private boolean autoSave;
    /**
     * Path preset on each new record; starts from Settings and follows the last accepted add.
     */
    private String lastPath;
    private SortableTable table;
    private ItemTableModel model;
    private ButtonBar toolbar;
    private DbTypeDialog dialog;

    public RecordTablePanel(TwoButtonDialog owner, boolean showAutoSave) {
        super(new GridBagLayout());
        this.owner = owner;
        // The flag starts from the argument, not from Settings.
        autoSave = showAutoSave;
        lastPath = Settings.getInstance().getString(settingKeyPath);
        TableColumn firstColumn = new TableColumn(FIRST_COLUMN);
        firstColumn.setPreferredWidth(firstColumnWidth);
        firstColumn.setHeaderValue(firstColumnHeader);
        firstColumn.setCellRenderer(new ItemCellRenderer());
        TableColumn secondColumn = new TableColumn(SECOND_COLUMN);
        secondColumn.setPreferredWidth(secondColumnWidth);
        secondColumn.setHeaderValue(secondColumnHeader);
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(firstColumn);
        columnModel.addColumn(secondColumn);
        model = new ItemTableModel(this);
        table = new SortableTable(model, columnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // Replaces the auto-resize mode set just above, so the 150- and 193-pixel widths are kept.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        // Single selection matches the commands, which act only on getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ModelRefreshListener(this));
        table.addMouseListener(new TableMouseListener(this));
        //Layout table
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Row 0 holds the caption. Row 1 holds the table, which takes all extra space, and the
        // button bar to its right with a 10-pixel gap.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(labelText), constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);
        add(scrollPane, constraints);
        constraints.gridx++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.left = 10;
        toolbar = new ButtonBar(this);
        add(toolbar, constraints);
        // Needs toolbar, model and the owner's confirm button to exist already; that button is
        // used here without a null check.
        refreshButtons();
        if ((LoggerFactory.stopFlag != 0))
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
    }

    public Vector getItems() {
        // Returns a shallow copy of the model's Vector: callers may change the list without
        // touching the table, but the ControlSpec objects stay shared.
        return (Vector) ItemTableModel.getItems(model).clone();
    }

    //
    //Handler methods
    //
    public void actionPerformed(ActionEvent event) {
        // Buttons are matched by identity: previous adds, page deletes, next edits, and first and
        // last move the selection up or down.
        if (event.getSource() == toolbar.getPreviousButton())
            addRecord();
        if (event.getSource() == toolbar.getPageButton())
            deleteSelected();
        if (event.getSource() == toolbar.getNextButton())
            editSelected();
        if (event.getSource() == toolbar.getFirstButton())
            moveSelectionUp();
        if (event.getSource() == toolbar.getLastButton())
            moveSelectionDown();
    }

    //
    //Private methods
    //
    private DbTypeDialog getDialog() {
        // Created once per panel and reused by addRecord and editSelected.
        if (dialog == null)
            dialog = new DbTypeDialog(owner);
        return dialog;
    }

    //
    //Various action methods
    //
    private void addRecord() {
        DbTypeDialog dialog = getDialog();
        // A fresh spec prefilled with the remembered flag and path, so each add starts where the
        // last accepted one left off.
        ControlSpec spec = new ControlSpec();
        spec.setReadOnly(autoSave);
        spec.setType(FileRef.fromPath(lastPath));
        dialog.setValue(spec);
        // Cancelling leaves the model, the remembered values and Settings unchanged.
        if (!dialog.showModal())
            return;
        spec = dialog.getValue();
        autoSave = spec.isReadOnly();
        lastPath = spec.getType().getPath();
        // Settings are saved before the record is appended.
        saveSettings();
        model.addItem(spec);
        // The new record is the last row, e.g. index 3 when the list had three rows; it is then
        // selected and scrolled into view.
        int row = model.getRowCount() - 1;
        table.setRowSelectionInterval(row, row);
        Rectangle cellRect = table.getCellRect(row, FIRST_COLUMN, false);
        if (cellRect != null)
            table.scrollRectToVisible(cellRect);
    }

    //Path resolution is not supported; always yields null
    private FileRef resolvePath(String name) {
        return null;
    }

    private void deleteSelected() {
        int row = table.getSelectedRow();
        if (row != -1)
            model.removeItem(row);
        // Keeps the selection on the same index, or moves it to the new last row when the last row
        // was deleted: deleting row 4 of 5 selects row 3, while deleting the only row leaves -1
        // and no selection. With nothing selected, neither branch changes anything.
        if (row >= model.getRowCount())
            row = model.getRowCount() - 1;
        if (row >= 0)
            table.setRowSelectionInterval(row, row);
    }

    private void editSelected() {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        ControlSpec spec = model.getItem(row);
        DbTypeDialog dialog = getDialog();
        dialog.setValue(spec);
        // Copies the edited fields into the spec already stored in the model, keeping that object;
        // the table is repainted because the model is not told of the change.
        if (dialog.showModal()) {
            ControlSpec edited = dialog.getValue();
            spec.setType(edited.getType());
            spec.setReadOnly(edited.isReadOnly());
            spec.setName(edited.getName());
            table.invalidate();
            table.repaint();
        }
    }

    private void moveSelectionUp() {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        // The selection follows the record to its new index, one lower, and the view scrolls to
        // it.
        model.moveItemUp(row);
        --row;
        table.setRowSelectionInterval(row, row);
        Rectangle cellRect = table.getCellRect(row, FIRST_COLUMN, false);
        if (cellRect != null)
            table.scrollRectToVisible(cellRect);
    }

    private void moveSelectionDown() {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        // The selection follows the record to its new index, one higher, and the view scrolls to
        // it.
        model.moveItemDown(row);
        ++row;
        table.setRowSelectionInterval(row, row);
        Rectangle cellRect = table.getCellRect(row, FIRST_COLUMN, false);
        if (cellRect != null)
            table.scrollRectToVisible(cellRect);
    }

    //Refresh button toolbar and dialog confirm action
    public void refreshButtons() {
        // The bar gets the selected row (-1 when none) and the row count; confirming needs at
        // least one record.
        int rowCount = model.getRowCount();
        int row = table.getSelectedRow();
        toolbar.updateEnabled(row, rowCount);
        owner.getConfirmButton().setEnabled(rowCount > 0);
    }

    /**
     * Writes both remembered values; called after each accepted add.
     */
    public void saveSettings() {
        Settings settings = Settings.getInstance();
        settings.setBoolean(settingKeyFlag, autoSave);
        settings.setString(settingKeyPath, lastPath);
    }

    /**
     * Package-level hooks: triggerEdit runs editSelected on a given panel, and the two getters
     * return the default title and hint texts resolved when the class initialized.
     */
    static void triggerEdit(RecordTablePanel comp) {
        comp.editSelected();
    }

    static String getDefaultTitle() {
        return defaultTitle;
    }

    static String getDefaultHint() {
        return defaultHint;
    }

    //
    //Obfuscation
    //
    //Applies the extra mask used for single-character strings
    private static char[] toScrambledChars(String s) {
        // toCharArray returns a new array, so the XORs never change s.
        char[] chars = s.toCharArray();

        // Only a one-character input gets this mask; its char is XORed with 0x2C here and with 102
        // in unscrambleString.
        if (chars.length == 1)
        {
            chars[0] ^= 0x2C;
        }

        return chars;
    }

    //Decodes the chars in place with a five-value rotating XOR key
    private static String unscrambleString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i)
        {
            char xor;
            // The key repeats every five chars: index 8 gives 8 % 5 = 3 and key 107, the same key
            // as index 2.
            switch (i % 5)
            {
                case 0:
                    xor = 102;
                    break;
                case 1:
                    xor = 114;
                    break;
                case 2:
                    xor = 107;
                    break;
                case 3:
                    xor = 107;
                    break;
                default:
                    xor = 44;
                    break;
            }
            chars[i] ^= xor;
        }

        // intern hands back the pooled instance, so equal results share one object.
        return new String(chars).intern();
    }
}
