/*
 * A panel that shows a single-selection table of ChoiceValue rows next to a ButtonPanel whose five
 * buttons move a row up, add, edit, remove and move a row down. actionPerformed tells the buttons
 * apart by event source. The rows live in a ResolutionTableModel. Add and edit both open one
 * ChoiceDialog, which is created on first use. An accepted add stores the dialog's checked flag
 * and command key in XmlPreferences, so the next add starts from them. Labels, headers, preference
 * keys and column widths are static and are loaded once, when the class loads. Callers read the
 * rows through getItems, which returns a copy, and test them with checkNotEmpty.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.diagram.Command;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui3.ChoiceDialog;
import com.lorrodor.shasta.ui3.ChoiceValue;
import com.lorrodor.shasta.util.Dialogs;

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
* This class displays a list of entries, with action buttons for
* adding, removing or editing entries as well as changing their order.
* The add and edit commands launch a dialog for choosing an entry.
* checkNotEmpty() reports an empty entry set.  Preferences are saved
* automatically when an entry is added.
*/
public class EntryListPanel extends JPanel implements ActionListener {
    ////////////////////
    // Display Strings
    ////////////////////

    private static final String tableLabelText;
    private static final String firstHeader;
    private static final String secondHeader;
    private static final String titleText;
    private static final String helpText;
    private static final String emptyMessage;

    
    ////////////////////////
    // Laying Out the Table 
    ////////////////////////

    private static final int OPTION_NONE=0;
    private static final int OPTION_ONE=1;

    /**
     * These are preferred column widths in pixels, 150 and 193, assigned in the static block.
     */
    private static int firstColumnWidth;  
    private static int secondColumnWidth;

    /////////////////////////
    // Key window components
    /////////////////////////

    private TwoButtonDialog2 dialog;

    private SortableTable table;

    /**
     * The table model owns the row list. Every add, remove and move goes through it, and getItems
     * copies its list.
     */
    private ResolutionTableModel tableModel;

    /**
     * The dialog is null until getEditorDialog first runs; after that, one instance serves every
     * add and edit.
     */
    private ChoiceDialog editorDialog;

    ////////////////////////////////////
    // Key data areas and preferences
    ////////////////////////////////////

    private static final LayoutMetrics layoutMetrics;

    private static final String flagPreferenceKey;
    private static final String valuePreferenceKey;

    /**
     * checked and savedValue are the defaults offered by the next add. checked starts from the
     * constructor argument, not from the stored flag preference, while savedValue starts from the
     * stored value preference.
     */
    private boolean checked;
    private String savedValue;
    private ButtonPanel buttonPanel;

    ////////////////////
    // Static Methods
    ////////////////////

    static
    {
        // Each preference key and resource key passes through toXorChars and then xorDecode. The
        // resource texts are fetched from QResourceManager while the class is being initialised,
        // so the resource manager must be ready before this class is first used.
        flagPreferenceKey = xorDecode(toXorChars(""));
        valuePreferenceKey = xorDecode(toXorChars(""));

        tableLabelText = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        firstHeader = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        secondHeader = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        titleText = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        helpText = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        emptyMessage = 
                QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        
        firstColumnWidth=150;	
        secondColumnWidth=193;

        layoutMetrics = LayoutMetrics.getInstance();
    }

    ////////////////////////
    // Constructor Methods
    ////////////////////////

    public EntryListPanel(TwoButtonDialog2 dialog, boolean flag)
    {
        super(new GridBagLayout());
        this.dialog = dialog;
        this.checked = flag;
        XmlPreferences prefs = XmlPreferences.getInstance();
        this.savedValue = prefs.getString(valuePreferenceKey);

        // Column 0 draws its cells with EntryColumnRenderer; column 1 uses the table's default
        // renderer. The column models take model indices 0 and 1.
        TableColumn col1 = new TableColumn(0);
        col1.setPreferredWidth(EntryListPanel.firstColumnWidth);
        col1.setHeaderValue(firstHeader);

        col1.setCellRenderer(new EntryColumnRenderer());

        TableColumn col2 = new TableColumn(1); 
        col2.setPreferredWidth(secondColumnWidth);
        col2.setHeaderValue(secondHeader);

        DefaultTableColumnModel colModel=new DefaultTableColumnModel();
        colModel.addColumn(col1);
        colModel.addColumn(col2);

        tableModel = new ResolutionTableModel(this);
        table = new SortableTable(tableModel,colModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // This second call overrides AUTO_RESIZE_ALL_COLUMNS set just above. Columns keep their
        // preferred widths, and the scroll pane scrolls sideways when they are wider than the
        // view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // With grid lines hidden, the spacing of 0 by 1 leaves a one-pixel vertical gap between
        // rows.
        table.setIntercellSpacing(new Dimension(0, 1));
        // Single selection makes getSelectedRow the one row that edit, remove and move act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new SelectionForwarder(this));
        table.addMouseListener(new DoubleClickListener(this));

        // layout the table with instructions
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(tableLabelText), gbc);
        gbc.gridy++;
        // The label goes in row 0. The scroller takes row 1 with a tight top inset, and its
        // weights of 1 let it absorb all extra space. GridBagLayout copies the constraints on each
        // add, so changing gbc afterwards does not affect components already added.
        gbc.insets.top = layoutMetrics.getTightSpacerSize().height;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        JScrollPane scroller = new JScrollPane(table);
        // A 100 by 100 viewport keeps the panel's preferred size small; the table grows only
        // through the weights.
        scroller.getViewport().setPreferredSize(new Dimension(100, 100));
        scroller.setOpaque(true);
        scroller.getViewport().setOpaque(true);
        scroller.getViewport().setBackground(SystemColor.window);
        add(scroller, gbc);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        // The button panel sits at column 1, row 1, beside the table. It is centered and kept at
        // its own size, with a 10-pixel left gap.
        gbc.insets.left = 10;

        // Create the button panel
        buttonPanel = new ButtonPanel(this);
        add(buttonPanel,gbc);
        // Called once here so the buttons start in the state that matches an empty table with no
        // selection.
        updateButtons();
        if (SettingsPage.debugFlag != 0)
        {
            Node.flag = !Node.flag;
        }
    }

    //////////////////////
    // Accessor Methods
    //////////////////////

    public Vector getItems()
    {
        // return a copy, so the table model can't be 
        // changed from this class
        return (Vector)ResolutionTableModel.getItems(tableModel).clone();
    }

    //////////////////////////////////////////////////////////
    // ActionListener implementation for entry list buttons
    //////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent e)
    {
        // The second button adds, the fourth removes, the third edits, the first moves up and the
        // fifth moves down. When debugFlag is 0, each branch returns after its action.
        if (e.getSource() == buttonPanel.getSecondButton())
        {
            addItem();
            if (SettingsPage.debugFlag == 0)
            {
                return;
            }
        }
        if (e.getSource() == buttonPanel.getFourthButton())
        {
            removeSelected();
            if (SettingsPage.debugFlag == 0)
            {
                return;
            }
        }
        if (e.getSource() == buttonPanel.getThirdButton())
        {
            editSelected();
            if (SettingsPage.debugFlag == 0)
            {
                return;
            }
        }
        if (e.getSource() == buttonPanel.getFirstButton())
        {
            moveUp();
            if (SettingsPage.debugFlag == 0)
            {
                return;
            }
        }
        if (e.getSource() == buttonPanel.getFifthButton())
        {
            moveDown();
        }
    }

    /////////////////////////////
    // Handling dialog creation
    /////////////////////////////

    // This method is a accessor method for the dialog
    private ChoiceDialog getEditorDialog()
    {
        if (editorDialog == null)
        {
            editorDialog = new ChoiceDialog(dialog);
        }
        return editorDialog;
    }

    //////////////////////
    // Operations on items
    //////////////////////

    // This method adds the item to the list
    private void addItem()
    {
        // The dialog is seeded with the last checked flag and with the Command for the saved key.
        // If the dialog is not accepted, nothing changes, and that includes the preferences.
        ChoiceDialog dialog = getEditorDialog();
        ChoiceValue choice = new ChoiceValue();
        choice.setChecked(checked);
        choice.setCommand(Command.forKey(savedValue));
        dialog.populate(choice);
        if (! dialog.isAccepted())
        {
            return;
        }
        choice = dialog.getChoice();
        // The accepted choice becomes the default for the next add and is written out before the
        // row is appended.
        this.checked = choice.isChecked();
        this.savedValue = choice.getCommand().getKey();
        savePreferences();
        tableModel.addItem(choice);
        // The new row is always last. For example, with 3 rows before the add the count becomes 4,
        // so row 3 is selected and scrolled into view.
        int row = tableModel.getRowCount()-1;
        table.setRowSelectionInterval(row, row);
        Rectangle cellBounds = table.getCellRect(row, 0, false);
        if (null != cellBounds)
        {
            table.scrollRectToVisible(cellBounds);
        }
    }

    // Unused; always returns null
    private Command parseSavedValue(java.lang.String text)
    {
        return null;
    }

    // This method removes the current item from the table
    private void removeSelected()
    { // remove the selected item
        // When no row is selected, row stays -1 and both checks below fail, so nothing changes.
        // Example: with 5 rows and row 4 removed, 4 rows remain, and since 4 >= 4 the selection
        // moves to row 3. Removing the only row leaves a count of 0 and row -1, so nothing is
        // selected.
        int row = table.getSelectedRow();
        if (row != -1)
        {
            tableModel.removeItem(row);
        }
        // re-select a row (lowest one, or none if empty)
        if (row >= tableModel.getRowCount())
        {
            row = tableModel.getRowCount()-1;
        }
        if (row >= 0)
        {
            table.setRowSelectionInterval(row, row);
        }
    }

    // This method edits the current item in the table
    private void editSelected()
    {
        int row = table.getSelectedRow();
        if (row == -1)
        {
            return;
        }
        // The edit copies the command, flag and text into the ChoiceValue already held by the
        // model rather than replacing it. The table is then invalidated and repainted directly, so
        // the row shows the new values.
        ChoiceValue choice = tableModel.getItemAt(row);
        ChoiceDialog dialog = getEditorDialog();
        dialog.populate(choice);
        if (dialog.isAccepted())
        { 
            ChoiceValue dialogChoice = dialog.getChoice();
            choice.setCommand(dialogChoice.getCommand());
            choice.setChecked(dialogChoice.isChecked());
            choice.setText(dialogChoice.getText());
            table.invalidate();
            table.repaint();
        }
    }

    // This method moves the current item up one position in the list
    private void moveUp()
    {
        int row = table.getSelectedRow();
        if (row == -1)
        {
            return;
        }
        // The selection follows the moved item. For example, selected row 2 moves to index 1, and
        // row 1 is then selected and scrolled into view.
        tableModel.moveItemUp(row);
        row--;
        table.setRowSelectionInterval(row, row);
        Rectangle cellBounds = table.getCellRect(row, 0, false);
        if (null != cellBounds)
        {
            table.scrollRectToVisible(cellBounds);
        }
    }

    // This method moves the current item down one position in the list
    private void moveDown()
    {       // move down
        int row = table.getSelectedRow();
        if (row == -1)
        {
            return;
        }
        // This mirrors moveUp: selected row 2 moves to index 3, and the selection and scroll
        // follow it there.
        tableModel.moveItemDown(row);
        row++;
        table.setRowSelectionInterval(row, row);
        Rectangle cellBounds = table.getCellRect(row, 0, false);
        if (null != cellBounds)
        {
            table.scrollRectToVisible(cellBounds);
        }
    }

    /////////////////////////////////////////
    // Button enabling based on selected row
    /////////////////////////////////////////

    public void updateButtons()
    {
        // The row count and the selected row, which is -1 when none is selected, are passed on so
        // ButtonPanel can decide which buttons to enable.
        int maxRows = tableModel.getRowCount();
        int selectedRow=table.getSelectedRow();
        buttonPanel.updateEnabled(selectedRow, maxRows);
    }

    ////////////////////////////////////
    // Entry point for the table's user
    ////////////////////////////////////

    // Call this from the table's user to assert non-empty; shows a
    // message when the table is empty
    public boolean checkNotEmpty()
    {
        // With zero rows, a warning is shown and false is returned; otherwise the method returns
        // true and shows nothing.
        if (tableModel.getRowCount() == 0)
        {
            Dialogs.showWarning(emptyMessage);
            return false;
        }
        return true;
    }

    // This method saves preferences for this table.  Called automatically when
    // an item is added.
    public void savePreferences() {
        // The checked flag is stored as a boolean under one key, and the command key as an
        // attribute under the other.
        XmlPreferences prefs = XmlPreferences.getInstance();
        prefs.setBoolean(flagPreferenceKey, checked);
        prefs.setAttribute(valuePreferenceKey, savedValue);
    }

    // Gives other classes in this package access to editSelected()
    static void editSelectedIn(EntryListPanel entryListPanel) {
        entryListPanel.editSelected();		
    }

    static java.lang.String getTitleText() {
        return titleText;
    }

    static java.lang.String getHelpText() {
        return helpText;
    }

    /**
     * Only a one-char array gets an extra XOR with 22 (octal 26); longer or empty arrays pass
     * through unchanged. For example, a single char ends up XORed with 22 here and then with 27 in
     * xorDecode, a net XOR of 13.
     */
    private static char[] toXorChars(String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            final char ch = (char) (chars[0] ^ (byte) '\026');
            chars[0] = ch;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        final char[] chs = chars;
        final int len = chs.length;
        char c = 0;
        // The array is changed in place. Each char is XORed with a mask chosen by its index mod 5:
        // 27, 108 ('l'), 43 ('+'), 39 (quote) and 22, in that order. For example, index 6 gives 6
        // % 5 = 1 and is XORed with 108. The result is interned.
        for (int i = 0; i < len; i++) {
            c = chs[i];
            switch (i % 5) {
                case 0:
                    chs[i] = (char) (c ^ (byte) '\033');
                    break;
                case 1:
                    chs[i] = (char) (c ^ (byte) 'l');
                    break;
                case 2:
                    chs[i] = (char) (c ^ (byte) '+');
                    break;
                case 3:
                    chs[i] = (char) (c ^ (byte) '\'');
                    break;
                default:
                    chs[i] = (char) (c ^ (byte) '\026');
            }
        }
        return new String(chars).intern();
    }
}
