/*
 * Editor dialog for IconTextCell items that lists their NamedToggle entries in a table with a
 * check-box column and an editable text column, beside a NavigationBar whose buttons add, remove,
 * edit and reorder rows. readFrom fills ItemTableModel2 with clones of the item's entries, and
 * writeTo copies the model's entries back into a new list on the item. The table, model and
 * buttons are all created in buildPanel, so they are null until it runs. Each row operation first
 * calls stopEditing so a value still being typed reaches the model before rows change.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.ui2.NavigationBar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class RowTableDialog extends BaseDialog
{
  private static final String listLabelText = QResourceManager.getInstance().getString(decode(""));
  private static final String indexHeader = QResourceManager.getInstance().getString(decode(""));
  private static final String valueHeader = QResourceManager.getInstance().getString(decode(""));
  private static final int   COLUMN_INDEX = 0;
  private static final int   COLUMN_VALUE = 1;
  private SortableTable table;
  private ItemTableModel2 tableModel;
  private NavigationBar   buttons;
  /**
   * Records whether indexColumn is currently out of the column model, letting setSimpleMode skip
   * requests that would remove or add it twice.
   */
  private boolean columnHidden = false;
  /**
   * Kept as a field so the same column can be put back after setSimpleMode(true) removed it.
   */
  private TableColumn  indexColumn;


  public RowTableDialog(Dialog paramDialog)
  {
    super(paramDialog, IconTextCell.DESCRIPTION);
  }


  public RowTableDialog(Frame paramFrame)
  {
    super(paramFrame, IconTextCell.DESCRIPTION);
  }

  // XOR-decodes an obfuscated resource key
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int m = 0; arrayOfChar.length > m; m++) {
      int i;
      switch (m % 5) {
        case 0:
          i = 96;
          break;
        case 1:
          i = 119;
          break;
        case 2:
          i = 63;
          break;
        case 3:
          i = 41;
          break;
        default:
          i = 46;
      }
      arrayOfChar[m] = ((char)(arrayOfChar[m] ^ i));
    }
    return new String(arrayOfChar).intern();
  }

  @Override
  public void readFrom(IconItemBase paramItem)
  {
    super.readFrom(paramItem);
    // The item must be an IconTextCell; its raw list is treated as holding NamedToggle entries.
    LinkedList localLinkedList = ((IconTextCell)paramItem).getItems();
    Vector<NamedToggle> localVector = new Vector<NamedToggle>(localLinkedList.size());
    for (NamedToggle localNamedToggle : (LinkedList<NamedToggle>)localLinkedList) {
      // Clones go into the table, so edits act on copies and the item keeps its own entries until
      // writeTo.
      localVector.add((NamedToggle)localNamedToggle.clone());
    }
    tableModel.setAll(localVector);
    // Brings the buttons in line with the new row count and the current selection index.
    refreshButtons();
  }

  @Override
  public void writeTo(IconItemBase paramItem)
  {
    super.writeTo(paramItem);
    IconTextCell localCell = (IconTextCell)paramItem;
    // A fresh LinkedList is built, so the item does not hold the model's own collection.
    LinkedList localLinkedList = new LinkedList();
    localLinkedList.addAll(ItemTableModel2.itemsOf(tableModel));
    localCell.setItems(localLinkedList);
  }

  @Override
  protected JPanel buildPanel()
  {
    // Model column 0 is drawn with check boxes at a preferred width of 50; model column 1 at 150
    // gets a text editor.
    indexColumn = new TableColumn(0);
    indexColumn.setPreferredWidth(50);
    indexColumn.setHeaderValue(indexHeader);
    indexColumn.setCellRenderer(new CheckBoxCellRenderer());
    TableColumn localTableColumn = new TableColumn(1);
    localTableColumn.setPreferredWidth(150);
    localTableColumn.setHeaderValue(valueHeader);
    JTextField localJTextField = new JTextField();
    // The editor's text field has an empty border so the edited text lines up with the rendered
    // cell text.
    localJTextField.setBorder(new EmptyBorder(0, 0, 0, 0));
    localTableColumn.setCellEditor(new DefaultCellEditor(localJTextField));
    DefaultTableColumnModel localDefaultTableColumnModel = new DefaultTableColumnModel();
    localDefaultTableColumnModel.addColumn(indexColumn);
    localDefaultTableColumnModel.addColumn(localTableColumn);
    tableModel = new ItemTableModel2();
    table = new SortableTable(tableModel, localDefaultTableColumnModel);
    // Mode 4 is AUTO_RESIZE_ALL_COLUMNS, but the call at 329 sets mode 0, AUTO_RESIZE_OFF, so the
    // columns keep their preferred widths of 50 and 150.
    table.setAutoResizeMode(4);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    table.setAutoResizeMode(0);
    table.setColumnSelectionAllowed(false);
    // Zero horizontal spacing and one pixel between rows, with grid lines turned off above.
    table.setIntercellSpacing(new Dimension(0, 1));
    // Mode 0 is SINGLE_SELECTION, so getSelectedRow names the only row every button operation acts
    // on.
    table.setSelectionMode(0);
    table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
    JScrollPane localJScrollPane = new JScrollPane(table);
    localJScrollPane.setPreferredSize(new Dimension(210, 100));
    localJScrollPane.setOpaque(true);
    localJScrollPane.getViewport().setOpaque(true);
    // The viewport is opaque and painted in the system window colour, which fills the area below
    // the last row.
    localJScrollPane.getViewport().setBackground(SystemColor.window);
    localJScrollPane.addMouseListener(new TableMouseAdapter(this));
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.0D;
    localGridBagConstraints.fill = 0;
    // Anchor 18 is NORTHWEST, placing the list label in the top-left cell.
    localGridBagConstraints.anchor = 18;
    localJPanel.add(new JLabel(listLabelText), localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 1.0D;
    // Fill 1 is BOTH with weights of 1, so the scroll pane takes the spare space in both
    // directions.
    localGridBagConstraints.fill = 1;
    localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
    localJPanel.add(localJScrollPane, localGridBagConstraints);
    // The buttons sit in column 1 of the table's row, centred and not stretched, 10 pixels right
    // of the table; the top title gap carries over from the previous component.
    localGridBagConstraints.gridx += 1;
    localGridBagConstraints.fill = 0;
    localGridBagConstraints.weightx = 0.0D;
    localGridBagConstraints.anchor = 10;
    localGridBagConstraints.insets.left = 10;
    buttons = new NavigationBar(this);
    localJPanel.add(buttons, localGridBagConstraints);
    return localJPanel;
  }

  private void refreshButtons()
  {
    int i = tableModel.getRowCount();
    int j = table.getSelectedRow();
    // The selected row is -1 when nothing is selected, and it is passed along with the row count.
    buttons.updateButtons(j, i);
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    // The source is matched by identity against each NavigationBar button: first adds, reload
    // removes, last edits, previous moves up and next moves down; any other source goes to
    // BaseDialog.
    if (paramActionEvent.getSource() == buttons.getFirstButton()) {
      addRow();
      return;
    }
    if (paramActionEvent.getSource() == buttons.getReloadButton()) {
      removeRow();
      return;
    }
    if (paramActionEvent.getSource() == buttons.getLastButton()) {
      editSelectedRow();
      return;
    }
    if (paramActionEvent.getSource() == buttons.getPreviousButton()) {
      moveRowUp();
      return;
    }
    if (paramActionEvent.getSource() == buttons.getNextButton()) {
      moveRowDown();
      return;
    }
    super.actionPerformed(paramActionEvent);
  }

  @Override
  public void commit()
  {
    // A pending cell edit is stopped before the base commit, so text still in the editor is stored
    // in the model first.
    stopEditing();
    super.commit();
  }


  private void stopEditing()
  {
    if (table.isEditing()) {
      TableCellEditor localTableCellEditor = table.getCellEditor();
      if (localTableCellEditor != null)
        localTableCellEditor.stopCellEditing();
    }
  }

  private void addRow()
  {
    stopEditing();
    int i = table.getSelectedRow();
    // The new row goes just below the selection: with row 2 selected it is inserted at 3, and with
    // no selection -1 becomes 0, so it goes at the top.
    if (++i == -1) {
      i = 0;
    }
    tableModel.insertItem(new NamedToggle(), i);
    table.setRowSelectionInterval(i, i);
    // The new row is scrolled into view, then its text cell is opened for editing.
    Rectangle localRectangle = table.getCellRect(i, 0, false);
    if (localRectangle != null) {
      table.scrollRectToVisible(localRectangle);
    }
    editSelectedRow();
  }

  private void removeRow()
  {
    stopEditing();
    int i = table.getSelectedRow();
    if (i != -1) {
      tableModel.removeItem(i);
    }
    // After a removal, the selection stays at the same index or moves to the new last row: with
    // three rows and row 2 removed, the count is 2, so row 1 is selected. An empty table gives -1
    // and selects nothing.
    if (i >= tableModel.getRowCount()) {
      i = tableModel.getRowCount() - 1;
    }
    if (i >= 0) {
      table.setRowSelectionInterval(i, i);
    }
  }

  private void editSelectedRow()
  {
    stopEditing();
    int i = table.getSelectedRow();
    if (i == -1) {
      return;
    }
    // Model column 1 is converted to its view index because setSimpleMode may remove or re-add the
    // check-box column; with it removed, the text column is view column 0.
    int j = table.convertColumnIndexToView(1);
    table.editCellAt(i, j);
    Component localComponent = table.getEditorComponent();
    if (localComponent != null) {
      // Focus goes to the editor so typing lands directly in the text field.
      localComponent.requestFocus();
    }
  }

  private void moveRowUp()
  {
    stopEditing();
    int i = table.getSelectedRow();
    if (i == -1) {
      return;
    }
    tableModel.moveUp(i);
    // The selection follows the moved row, so row 3 moved up leaves row 2 selected and scrolled
    // into view.
    i -= 1;
    table.setRowSelectionInterval(i, i);
    Rectangle localRectangle = table.getCellRect(i, 0, false);
    if (localRectangle != null) {
      table.scrollRectToVisible(localRectangle);
    }
  }

  private void moveRowDown()
  {
    stopEditing();
    int i = table.getSelectedRow();
    if (i == -1) {
      return;
    }
    tableModel.moveDown(i);
    // The selection follows the moved row, so row 3 moved down leaves row 4 selected and scrolled
    // into view.
    i += 1;
    table.setRowSelectionInterval(i, i);
    Rectangle localRectangle = table.getCellRect(i, 0, false);
    if (localRectangle != null) {
      table.scrollRectToVisible(localRectangle);
    }
  }

  @Override
  public void setSimpleMode(boolean paramBoolean)
  {
    if (paramBoolean == columnHidden) {
      return;
    }
    if (paramBoolean) {
      table.getColumnModel().removeColumn(indexColumn);
    }
    else {
      table.getColumnModel().addColumn(indexColumn);
      // addColumn appends the check-box column at view position 1; moving it to 0 restores it as
      // the first column.
      table.getColumnModel().moveColumn(1, 0);
    }


    columnHidden = paramBoolean;
  }

}
