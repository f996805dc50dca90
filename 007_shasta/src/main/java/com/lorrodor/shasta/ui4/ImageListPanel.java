/*
 * Shows an ordered, sortable table of images with a thumbnail column and a label column. It also
 * has a toolbar for adding, removing and reordering rows, two buttons that rotate the selected
 * image, and a preview with file size and dimensions. The constructor builds the layout, and
 * createTable creates both the table and its CheckableItemModel, which holds the rows. Toolbar and
 * rotate buttons all report to actionPerformed, which picks the action by event source. Adding or
 * removing rows fires a property change carrying the old and new row counts, and static accessors
 * at the end give the package's listener classes access to the table, model and preview.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.PaintedButton2;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortIconRenderer;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileImportAction;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.ScreenUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;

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

public class ImageListPanel extends JPanel implements ActionListener
{
  public static final String PROP_ADDED =
    decodeChars(encodeChars("")); //$NON-NLS-1$
  public static final String PROP_REMOVED =
    decodeChars(encodeChars("")); //$NON-NLS-1$

  /**
   * Thumbnail bound passed to FileImportAction when files are chosen; the preview box is 5 pixels
   * larger on each axis, so 128x128 gives 133x133.
   */
  private static final Dimension THUMB_SIZE = new Dimension(128, 128);
  private static final Dimension PREVIEW_SIZE =
    new Dimension(THUMB_SIZE.width + 5, THUMB_SIZE.height + 5);
  private static final String SIZE_FORMAT =
    decodeChars(encodeChars("")); //$NON-NLS-1$
  private static final String TITLE_TEXT =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final String THUMB_HEADER =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final int THUMB_COLUMN = 0;
  private static final String LABEL_HEADER =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final int LABEL_COLUMN = 1;
  private static final String WIDTH_LABEL =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final String HEIGHT_LABEL =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final String EMPTY_MESSAGE =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final String RAISE_TIP =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  private static final String LOWER_TIP =
    QResourceManager.getInstance().getString(decodeChars(encodeChars(""))); //$NON-NLS-1$
  /**
   * Shared spacing source; the table's top inset and the gap in the info panel both come from it.
   */
  private static final UiMetrics layoutMetrics = UiMetrics.getInstance();
  private JLabel sizeLabel;
  private Dimension size;
  private JTable table;
  private CheckableItemModel tableModel;
  private ButtonPanel toolbar;
  private ImagePanel preview;
  private JLabel fileSizeLabel;
  private JLabel dimensionsLabel;
  private JButton raiseButton;
  private JButton lowerButton;
  /**
   * Supplies newly chosen files for the add action; it is built with THUMB_SIZE so imported
   * thumbnails fit the preview.
   */
  private FileImportAction pendingSelection =
    new FileImportAction(THUMB_SIZE);
  /**
   * Index 0 is the separator placed between width and height in dimension strings; indices 1 to 4
   * are resource keys for the rotate buttons' normal and disabled icons.
   */
  private static final String[] texts;

  /**
   * Runs once at class load, so the constants are ready before any constructor uses them in
   * buildButtonPanel or setImageSize.
   */
  static
  {
    String[] textConstants = new String[5];
    textConstants[0] = ImageListPanel
      .decodeChars(ImageListPanel.encodeChars("")); //$NON-NLS-1$
    textConstants[1] = ImageListPanel
      .decodeChars(ImageListPanel.encodeChars("")); //$NON-NLS-1$
    textConstants[2] = ImageListPanel
      .decodeChars(ImageListPanel.encodeChars("")); //$NON-NLS-1$
    textConstants[3] = ImageListPanel
      .decodeChars(ImageListPanel.encodeChars("")); //$NON-NLS-1$
    textConstants[4] = ImageListPanel
      .decodeChars(ImageListPanel.encodeChars("")); //$NON-NLS-1$
    texts = textConstants;
  }
  /**
   * Layout is built before the ancestor listener is attached, so the handler sees fully created
   * components.
   */
  public ImageListPanel(TwoButtonDialog2 parent, boolean preferMiniSize)
  {
    buildLayout(preferMiniSize);
    addAncestorListener(new AncestorHandler(this));
  }
  /**
   * Stores the size and shows it through SIZE_FORMAT; for an 800x600 size the argument is "800",
   * then texts[0], then "600". sizeLabel must already exist, so this is only called after
   * buildLayout creates it.
   */
  public void setImageSize(Dimension dimmension)
  {
    size = dimmension;
    String str =
      size.width + texts[0] + size.height;
    sizeLabel
      .setText(QResourceManager.getInstance().getFormattedString(SIZE_FORMAT,
        str));
  }
  /**
   * Grid row 0 holds the size or title label across two columns. Row 1 holds the scrolling table
   * (the only cell that takes extra space), the toolbar at column 1 and the preview stack at
   * column 2. The insets object is reused, so the top spacing set for row 1 also applies to the
   * toolbar and preview.
   */
  private void buildLayout(boolean mini)
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridwidth = 2;
    sizeLabel = new JLabel();
    // Mini mode shows the current screen size in bold instead of the title. When the global
    // settings flag is on, the title replaces that size text again.
    if(mini)
    {
      Font smallFont = sizeLabel.getFont().deriveFont(Font.BOLD);
      sizeLabel.setFont(smallFont);
      setImageSize(ScreenUtils.getCurrentSize());
      if(AbstractSettingsPanel.enabledGlobally)
      {
        sizeLabel.setText(TITLE_TEXT);
      }
    }
    else
    {
      sizeLabel.setText(TITLE_TEXT);
    }
    add(sizeLabel, gbc);
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.top = layoutMetrics.getTextFieldSpacing().height;
    table = createTable();
    JScrollPane scroller = new JScrollPane(table);
    scroller.setOpaque(true);
    scroller.getViewport().setOpaque(true);
    scroller.getViewport().setBackground(SystemColor.window);
    // Preferred size is set on the viewport rather than the scroll pane, so the table area asks
    // for 300x200 plus the scroll bars.
    scroller.getViewport().setPreferredSize(new Dimension(300, 200));
    add(scroller, gbc);
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets.left = 10;
    // The toolbar receives this panel as its listener, which is how its buttons reach
    // actionPerformed.
    toolbar = new ButtonPanel(this, 27);
    add(toolbar, gbc);
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    add(buildPreviewPanel(), gbc);
  }
  /**
   * Stacks the preview, the rotate buttons and the info labels in one column. The preview size is
   * fixed in all three size settings, and its border takes 5 pixels per side (1 dark plus 4
   * window-colored), so the image area is 123x123 inside 133x133.
   */
  private JPanel buildPreviewPanel()
  {
    preview = new ImagePanel();
    preview.setPreferredSize(PREVIEW_SIZE);
    preview.setMinimumSize(PREVIEW_SIZE);
    preview.setMaximumSize(PREVIEW_SIZE);
    preview.setBorder(
      new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1),
        new LineBorder(SystemColor.window, 4)));
    JPanel buttonPanel =
      new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    buttonPanel.add(preview, gbc);
    gbc.gridy++;
    // The insets are reused, so the 5-pixel top gap set here stays in force for the info panel
    // below, along with the left inset set next.
    gbc.insets.top = 5;
    gbc.anchor = GridBagConstraints.CENTER;
    buttonPanel.add(buildButtonPanel(), gbc);
    gbc.gridy++;
    gbc.insets.left = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    buttonPanel.add(buildInfoPanel(), gbc);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    buttonPanel.add(Box.createGlue(), gbc);
    return buttonPanel;
  }
  /**
   * texts[3] and texts[4] give the icons for the counterclockwise button, and texts[1] and
   * texts[2] those for the clockwise button. Each pair is a normal icon key followed by a disabled
   * icon key.
   */
  private JPanel buildButtonPanel()
  {
    raiseButton =
      createIconButton(texts[3],
        texts[4]);
    lowerButton =
      createIconButton(texts[1],
        texts[2]);
    raiseButton.setToolTipText(RAISE_TIP);
    lowerButton.setToolTipText(LOWER_TIP);
    JPanel buttonPanel =
      new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    buttonPanel.add(raiseButton, gbc);
    gbc.gridx = 10;
    gbc.insets.left = 10;
    buttonPanel.add(lowerButton, gbc);
    return buttonPanel;
  }
  /**
   * Captions sit in column 0 and value labels in column 1, both on rows 1 and 2, because gridy is
   * bumped before the first add. showItem fills the value labels later.
   */
  private JPanel buildInfoPanel()
  {
    JPanel displayPanel =
      new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.insets.left = 3;
    displayPanel.add(new JLabel(WIDTH_LABEL), gbc);
    gbc.gridy++;
    displayPanel.add(new JLabel(HEIGHT_LABEL), gbc);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.insets.left = layoutMetrics.getSmallGap().width;
    fileSizeLabel = new JLabel();
    displayPanel.add(fileSizeLabel, gbc);
    gbc.gridy++;
    dimensionsLabel = new JLabel();
    displayPanel.add(dimensionsLabel, gbc);
    return displayPanel;
  }
  /**
   * Collects the row objects behind view indices before a move, so they can be found again after
   * the model reorders them.
   */
  private ArrayList<RotatableImage> itemsAt(int[] rows)
  {
    ArrayList<RotatableImage> items =
      new ArrayList<RotatableImage>();
    for(int index = 0; index < rows.length; index++)
    {
      if(AbstractSettingsPanel.enabledGlobally)
      {
        return items;
      }
      items.add(tableModel.getRow(rows[index]));
      if(AbstractSettingsPanel.enabledGlobally)
      {
        break;
      }
    }
    return items;
  }
  /**
   * Rebuilds the selection from item identity. indexOf looks up each object's new position, so a
   * moved block stays selected wherever it lands.
   */
  private void selectItems(ArrayList<RotatableImage> items)
  {
    ListSelectionModel selectionModel = table.getSelectionModel();
    selectionModel.clearSelection();
    for(RotatableImage item : items)
    {
      int index = tableModel.getRows().indexOf(item);
      selectionModel.addSelectionInterval(index, index);
      if(AbstractSettingsPanel.enabledGlobally)
      {
        break;
      }
    }
  }
  /**
   * Returns the model's own row list, in table order.
   */
  public ArrayList<RotatableImage> getItems()
  {
    return tableModel.getRows();
  }
  /**
   * Returns false and tells the user when the table has no rows; callers can use it to stop before
   * going on with an empty list.
   */
  public boolean checkHasRows()
  {
    boolean good = true;
    if(table.getRowCount() == 0)
    {
      Dialogs.showInfo(EMPTY_MESSAGE);
      good = false;
    }
    return good;
  }
  /**
   * getSelectedRow gives -1 when nothing is selected, so both rotate buttons are enabled only
   * while some row is selected. The toolbar gets both the row and the count to decide its own
   * buttons.
   */
  public void updateButtons()
  {
    int rowCount = table.getRowCount();
    int row = table.getSelectedRow();
    toolbar.updateEnabled(row, rowCount);
    raiseButton.setEnabled(row != -1);
    lowerButton.setEnabled(row != -1);
  }
  /**
   * Also creates tableModel, so no method that touches the model may run before this. The view
   * columns point at model columns 0 and 1 by index. Two selection listeners are attached to the
   * same selection model.
   */
  protected JTable createTable()
  {
    TooltipCellRenderer renderer = new TooltipCellRenderer(this);
    TableColumn column =
      new TableColumn(THUMB_COLUMN);
    column.setHeaderValue(THUMB_HEADER);
    column.setCellRenderer(renderer);
    column.setPreferredWidth(110);
    TableColumn labelColumn =
      new TableColumn(LABEL_COLUMN);
    labelColumn.setHeaderValue(LABEL_HEADER);
    labelColumn.setHeaderRenderer(new SortIconRenderer(JLabel.CENTER));
    labelColumn.setPreferredWidth(65);
    DefaultTableColumnModel tableColumnModel =
      new DefaultTableColumnModel();
    tableColumnModel.addColumn(column);
    tableColumnModel.addColumn(labelColumn);
    // The model is given this panel; the meaning of the null argument is not shown here.
    tableModel = new CheckableItemModel(this, null);
    table = new SortableTable(tableModel, tableColumnModel);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setColumnSelectionAllowed(false);
    table.setIntercellSpacing(new Dimension(0, 1));
    table.getSelectionModel()
      .addListSelectionListener(new SelectionListener(this));
    table.getSelectionModel()
      .addListSelectionListener(new SelectionHandler(this));
    return table;
  }
  /**
   * Does nothing if the chooser returns null. Otherwise it appends the files, selects the row
   * index returned by addRows, and fires PROP_ADDED. Component.firePropertyChange ignores equal
   * int values, so adding nothing (say 3 rows before and after) sends no event.
   */
  private void restorePendingSelection()
  {
    Collection availableFiles = pendingSelection.chooseFiles();
    if(availableFiles != null)
    {
      int previousRowCount = tableModel.getRowCount();
      int lastRowIndex =
        tableModel.addRows(availableFiles);
      int currentRowCount = tableModel.getRowCount();
      table.changeSelection(lastRowIndex, lastRowIndex, false, false);
      firePropertyChange(ImageListPanel.PROP_ADDED, previousRowCount,
        currentRowCount);
    }
  }
  /**
   * The row count is read before and after removal; as with adding, no event reaches listeners
   * when the count is unchanged.
   */
  private void removeSelected()
  {
    int[] indices = table.getSelectedRows();
    int originalRowCount = tableModel.getRowCount();
    tableModel.removeRows(indices);
    int finalRowCount = tableModel.getRowCount();
    firePropertyChange(ImageListPanel.PROP_REMOVED, originalRowCount,
      finalRowCount);
  }
  /**
   * The items must be captured before moveRowsUp, because the selected indices no longer match the
   * same rows afterwards.
   */
  private void moveRowsUp()
  {
    int[] selectedRows = table.getSelectedRows();
    ArrayList<RotatableImage> rowsToMove =
      itemsAt(selectedRows);
    tableModel.moveRowsUp(selectedRows);
    selectItems(rowsToMove);
  }
  private void moveRowsDown()
  {
    int[] selectedRows = table.getSelectedRows();
    ArrayList<RotatableImage> rowsToMove =
      itemsAt(selectedRows);
    tableModel.moveRowsDown(selectedRows);
    selectItems(rowsToMove);
  }
  /**
   * Despite the name, this rotates the selected image counterclockwise and then refreshes the
   * preview. With no selection (-1) nothing happens.
   */
  private void raiseSelected()
  {
    int selectedRow = table.getSelectedRow();
    if(selectedRow != -1)
    {
      RotatableImage item = tableModel.getRow(selectedRow);
      item.rotateCounterClockwise();
      showItem(item);
    }
  }
  /**
   * Rotates the selected image clockwise and refreshes the preview; a -1 selection is ignored.
   */
  private void lowerSelected()
  {
    int selectedRow = table.getSelectedRow();
    if(selectedRow != -1)
    {
      RotatableImage item = tableModel.getRow(selectedRow);
      item.rotateClockwise();
      showItem(item);
    }
  }
  /**
   * A null item clears the labels and the preview. For a real item the preview shows its current
   * image, the size comes from its file, and the dimensions read width, texts[0], height, so a 640
   * by 480 image gives 640, texts[0], 480.
   */
  private void showItem(RotatableImage item)
  {
    BufferedImage thumbnail;
    if(item == null)
    {
      fileSizeLabel.setText(""); //$NON-NLS-1$
      dimensionsLabel.setText(""); //$NON-NLS-1$
      preview.setImage(null);
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    thumbnail = item.getImage();
    fileSizeLabel.setText(FileIO.getFormattedSize(item.getFile()));
    dimensionsLabel.setText(
      item.getWidth() + texts[0] + item.getHeight());
    preview.setImage(thumbnail);
  }
  /**
   * Picks the action by source. The toolbar's second button adds, the fourth removes, the first
   * moves up and the fifth moves down. The two icon buttons rotate. When the global flag is off,
   * the first match returns at once.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if(evt.getSource() == toolbar.getSecondButton())
    {
      restorePendingSelection();
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    if(evt.getSource() == toolbar.getFourthButton())
    {
      removeSelected();
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    if(evt.getSource() == toolbar.getFirstButton())
    {
      moveRowsUp();
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    if(evt.getSource() == toolbar.getFifthButton())
    {
      moveRowsDown();
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    if(evt.getSource() == raiseButton)
    {
      raiseSelected();
      if(!AbstractSettingsPanel.enabledGlobally)
      {
        return;
      }
    }
    if(evt.getSource() == lowerButton)
    {
      lowerSelected();
    }
  }
  /**
   * Every button made here has this panel as its action listener, so its events end up in
   * actionPerformed.
   */
  private JButton createIconButton(String key, String disabledIconKey)
  {
    ImageIcon icon =
      QResourceManager.getInstance().getImage(key);
    ImageIcon disabledIcon =
      QResourceManager.getInstance().getImage(disabledIconKey);
    JButton button = new PaintedButton2();
    button.setIcon(icon);
    button.setDisabledIcon(disabledIcon);
    button.setRolloverEnabled(true);
    button.setMargin(new Insets(3, 3, 3, 3));
    button.addActionListener(this);
    return button;
  }
  /**
   * Package-level accessors let helper listeners and renderers reach the panel's private model,
   * preview and table without making them public.
   */
  static CheckableItemModel getModel(ImageListPanel panel)
  {
    return panel.tableModel;
  }
  static void showItemFor(ImageListPanel panel, RotatableImage item)
  {
    panel.showItem(item);
  }
  static JTable getTable(ImageListPanel panel)
  {
    return panel.table;
  }
  // First step of restoring a scrambled string constant.
  private static char[] encodeChars( String text)
  {
    char[] textKey = text.toCharArray();
    if(textKey.length == 1)
    {
      // Only a one-character array gets this extra XOR; longer arrays are returned unchanged.
      textKey[0] ^= 0x7C;
    }
    return textKey;
  }
  // Second step: XORs each char with a five-byte repeating key.
  private static String decodeChars( char[] text)
  {
    // The passed array is changed in place, so the caller's array holds the result afterwards.
    char[] textKey = text;
    int length = textKey.length;
    for(int index = 0; index < length; index++)
    {
      textKey[index] ^= (index % 5 == 0 ? 0x42 :
            (index % 5 == 1 ? 0x04 :
            (index % 5 == 2 ? 0x79 :
            (index % 5 == 3 ? 0x58 : 0x7C))));
    }
    // Interning makes equal constants share one String instance.
    String textValue =
      new String(textKey).intern();
    return textValue;
  }
}
