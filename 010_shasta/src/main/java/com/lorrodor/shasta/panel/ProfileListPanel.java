/*
 * Lists CaptureItem entries in a two-column sortable table with a button bar beside it for adding,
 * removing, editing and reordering. actionPerformed routes button events to private methods that
 * change the ResolutionTableModel and then reselect and scroll to the affected row. A single
 * ItemChooserDialog is created on first use and shared by add and edit. New items start from an
 * enabled flag, given to the constructor, and a type key, read from Preferences. Each accepted add
 * replaces both defaults and writes them back to Preferences. Static helpers give other package
 * classes access to editing and to two resource texts.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog4.CaptureItem;
import com.lorrodor.shasta.dialog4.ItemChooserDialog;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.ButtonType;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.DialogUtils;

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

public class ProfileListPanel extends JPanel implements ActionListener {
  private static final String listLabelText;
  private static final String nameColumnHeader;
  private static final String valueColumnHeader;
  private static final String entryKeyText;
  private static final String removeKeyText;
  private static final String confirmMessage;
  /**
   * Model column indices: 0 feeds the type column drawn by TypeCellRenderer and 1 feeds the value
   * column.
   */
  private static final int FIRST_COLUMN = 0;
  private static final int SECOND_COLUMN = 1;
  /**
   * Preferred column widths in pixels.
   */
  private static int nameColumnWidth;
  private static int valueColumnWidth;
  private static final ThemeMetrics layoutMetrics;
  private static final String enabledPrefKey;
  private static final String valuePrefKey;
  private TwoButtonDialog2            profile;
  /**
   * The enabled flag and type key used to seed the next new item; each accepted add updates them.
   */
  private boolean                enabled;
  private String                 value;
  private SortableTable table;
  private ResolutionTableModel   tableModel;
  private ButtonBar              buttonPanel;
  /**
   * Created lazily by getEditor and then reused.
   */
  private ItemChooserDialog editorDialog;

  // Preference and resource keys are stored encoded and decoded at class load.
  static {
    // Each key passes through unmask and then decode; the first two are Preferences keys and the
    // rest are resource keys.
    enabledPrefKey = decode(unmask(""));
    valuePrefKey   = decode(unmask(""));

    QResourceManager resources = QResourceManager.getInstance();
    listLabelText     = resources.getString(decode(unmask("")));
    nameColumnHeader  = resources.getString(decode(unmask("")));
    valueColumnHeader = resources.getString(decode(unmask("")));
    entryKeyText      = resources.getString(decode(unmask("")));
    removeKeyText     = resources.getString(decode(unmask("")));
    confirmMessage    = resources.getString(decode(unmask("")));
    nameColumnWidth   = 150;
    valueColumnWidth  = 193;
    layoutMetrics     =  ThemeMetrics.getInstance();
  }

  /**
   * Creates a new ProfileListPanel object.
   */
  public ProfileListPanel(TwoButtonDialog2 profile, boolean enabled) {
    super(new GridBagLayout());

    this.profile = profile;
    this.enabled = enabled;

    Preferences preferences = Preferences.getInstance();
    value = preferences.getString(valuePrefKey);

    TableColumn typeColumn = new TableColumn(FIRST_COLUMN);
    typeColumn.setPreferredWidth(nameColumnWidth);
    typeColumn.setHeaderValue(nameColumnHeader);
    typeColumn.setCellRenderer(new TypeCellRenderer());

    TableColumn valueColumn = new TableColumn(SECOND_COLUMN);
    valueColumn.setPreferredWidth(valueColumnWidth);
    valueColumn.setHeaderValue(valueColumnHeader);

    DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    columnModel.addColumn(typeColumn);
    columnModel.addColumn(valueColumn);

    tableModel = new ResolutionTableModel(this);
    table = new SortableTable(tableModel, columnModel);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setColumnSelectionAllowed(false);
    table.setIntercellSpacing(new Dimension(0, 1));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
    table.addMouseListener(new RowClickHandler(this));

    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx   = 0;
    gridConstraints.gridy   = 0;
    gridConstraints.anchor  = GridBagConstraints.NORTHWEST;
    add(new JLabel(listLabelText), gridConstraints);
    gridConstraints.gridy = gridConstraints.gridy + 1;
    // The small separator height becomes the gap above the table. The same insets object stays in
    // use for the button bar, which also gets a left inset of 10.
    gridConstraints.insets.top = layoutMetrics.getSmallSeparatorSize().height;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weighty = 1;
    gridConstraints.weightx = 1;

    JScrollPane scrollPane = new JScrollPane(table);
    // A 100x100 preferred viewport keeps the table's content from setting the panel's preferred
    // size; weights of 1 let the pane take spare space.
    scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
    scrollPane.setOpaque(true);
    scrollPane.getViewport().setOpaque(true);
    scrollPane.getViewport().setBackground(SystemColor.window);
    add(scrollPane, gridConstraints);
    // The button bar sits in column 1 on the table's row, centred and not stretched.
    gridConstraints.gridx = gridConstraints.gridx + 1;
    gridConstraints.fill = GridBagConstraints.NONE;
    gridConstraints.weightx = 0;
    gridConstraints.anchor = GridBagConstraints.CENTER;
    gridConstraints.insets.left = 10;
    buttonPanel = new ButtonBar(this);
    add(buttonPanel, gridConstraints);
    // Sets the starting button states for an empty table with no selection (-1).
    updateButtons();
  }

  public Vector getItems() {
    // Vector.clone is shallow: the returned list is new, but the CaptureItem objects in it are
    // shared.
    return (Vector) ResolutionTableModel.getItems(tableModel).clone();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The source is compared with each button in turn: second adds, fourth removes, third edits,
    // first moves up and fifth moves down.
    if (event.getSource() == buttonPanel.getSecondButton()) {
      addItem();

    }

    if (event.getSource() == buttonPanel.getFourthButton()) {
      removeItem();
    }

    if (event.getSource() == buttonPanel.getThirdButton()) {
      editItem();
    }

    if (event.getSource() == buttonPanel.getFirstButton()) {
      moveItemUp();

    }

    if (event.getSource() == buttonPanel.getFifthButton()) {
      moveItemDown();
    }
  }

  private ItemChooserDialog getEditor() {
    if (editorDialog == null) {
      editorDialog = new ItemChooserDialog(profile);
    }

    return editorDialog;
  }

  private void addItem() {
    ItemChooserDialog         dialog = getEditor();

    CaptureItem       item   = new CaptureItem();

    // The new item starts from the last-used enabled flag and type key.
    item.setEnabled(enabled);
    item.setType(ButtonType.forKey(value));
    dialog.setValue(item);

    // On cancel, the defaults, the preferences and the table all stay unchanged.
    if (!dialog.showModal()) {
      return;
    }

    // The dialog's value replaces the seed item. Its enabled flag and type key become the new
    // defaults and are saved before the row is added.
    item = dialog.getValue();
    enabled = item.isEnabled();
    value = item.getType().getKey();
    savePreferences();
    tableModel.addItem(item);

    int rowCount = tableModel.getRowCount();
    // Selects the newly appended last row and scrolls to it; for example, with 3 rows, row 2 is
    // selected.
    table.setRowSelectionInterval(rowCount - 1, rowCount - 1);

    Rectangle cellRect = table.getCellRect(rowCount - 1, 0, false);

    if (cellRect != null) {
      table.scrollRectToVisible(cellRect);
    }
  }

    private ButtonType resolveEntry(String key) {
    ButtonType result = null;


    return result;
  }

  private void removeItem() {
    int selectedRow = table.getSelectedRow();

    if (selectedRow != -1) {
      tableModel.removeItem(selectedRow);
    }

    // Clamps the selection after a removal. Example: removing row 4 of 5 leaves 4 rows, so 4 >= 4
    // and row 3 is selected. Removing the only row gives -1, and nothing is selected. With no
    // selection, nothing is removed and -1 is left alone.
    if (selectedRow >= tableModel.getRowCount()) {
      selectedRow = tableModel.getRowCount() - 1;
    }

    if (selectedRow >= 0) {
      table.setRowSelectionInterval(selectedRow, selectedRow);
    }
  }

    private void editItem() {
    int selectedRow = table.getSelectedRow();
    if (selectedRow == -1) {
      return;
    }

    // The model's item is changed in place by copying the type, enabled flag and name from the
    // dialog result. Unlike add, this leaves the defaults and preferences as they were. The table
    // is repainted so the changed fields show.
    CaptureItem item = tableModel.getItem(selectedRow);
    ItemChooserDialog dialog = getEditor();

    dialog.setValue(item);

    if (dialog.showModal()) {
      CaptureItem edited = dialog.getValue();
      item.setType(edited.getType());
      item.setEnabled(edited.isEnabled());
      item.setName(edited.getName());
      table.invalidate();
      table.repaint();
    }
  }

  private void moveItemUp() {
    int selectedRow = table.getSelectedRow();

    if (selectedRow == -1) {
      return;
    }

    // Precondition: selectedRow must be above 0; for row 0, setRowSelectionInterval(-1, -1) throws
    // IllegalArgumentException.
    tableModel.moveItemUp(selectedRow);
    table.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);

    Rectangle cellRect = table.getCellRect(selectedRow - 1, 0, false);

    if (cellRect != null) {
      table.scrollRectToVisible(cellRect);
    }
  }

  private void moveItemDown() {
    int selectedRow = table.getSelectedRow();

    if (selectedRow == -1) {
      return;
    }

    // Precondition: selectedRow must be below the last row, or the new index lies outside the
    // table and the selection call throws.
    tableModel.moveItemDown(selectedRow);
    table.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);

    Rectangle cellRect = table.getCellRect(selectedRow + 1, 0, false);

    if (cellRect != null) {
      table.scrollRectToVisible(cellRect);
    }
  }

  public void updateButtons() {
    final int numberOfItems = tableModel.getRowCount();
    final int selectedRow = table.getSelectedRow();
    // Passes the selection (-1 when none) and the row count so the bar can set each button's
    // state.
    buttonPanel.updateStates(selectedRow, numberOfItems);
  }

  public boolean hasItems() {
    // With no rows, an alert is shown and false is returned so the caller can stop.
    if (tableModel.getRowCount() == 0) {
      DialogUtils.showCurrentAlert(confirmMessage);
      return false;
    } else {
      return true;
    }
  }


  /**
   * Writes both defaults; addItem calls this after each accepted dialog.
   */
  public void savePreferences() {
    Preferences preferences = Preferences.getInstance();
    preferences.setBoolean(enabledPrefKey, enabled);
    preferences.setAttributeValue(valuePrefKey, value);
  }

  /**
   * Gives other package classes that hold a panel a way to start editing the selected row.
   */
  static void openEditor(ProfileListPanel panel) {
    panel.editItem();
  }

  /**
   * Both texts are resolved from resources once at class load.
   */
  static String getFlaggedText() {
    return entryKeyText;
  }

  static String getUnflaggedText() {
    return removeKeyText;
  }

  /**
   * Only a one-char input is changed, by XOR with 0x42; empty and longer inputs come back as their
   * plain char arrays.
   */
  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x42;
    }
    return chars;
  }

  /**
   * XORs the given array in place with five keys chosen by index % 5, so the caller's array is
   * altered; the result is interned.
   */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 66;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
