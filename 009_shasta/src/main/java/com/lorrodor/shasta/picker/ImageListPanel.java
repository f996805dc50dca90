package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.bb.table.HeaderCellRenderer;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileImporter;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.shasta.widgets.ImagePanel;
import com.lorrodor.shasta.widgets.ThreeStatePaintButton;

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
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The image picker panel.
 */

public class ImageListPanel extends JPanel implements ActionListener {
  
  /**
   * Name of the bound property generated when adding images.
   */
  public static final String insertProperty = xorDecode(toXorChars(""));
  
  /**
   * Name of the bound property generated when removing images.
   */
  public static final String removeProperty = xorDecode(toXorChars(""));

  private static String strings[] = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
  };
  private static final String sizeFormat = xorDecode(toXorChars(""));

  private static final Dimension iconSize = new Dimension(138, 138);

  private static final String emptyText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String nameHeader = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String sizeHeader = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String nameLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String kbFormat = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final String sizeLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

  private static final DialogMetrics metrics = DialogMetrics.getInstance();
  private static final int nameColumn = 0;
  private static final int sizeColumn = 1;

  private TwoButtonDialog owner;

  private CheckTableModel tableModel;
  private JTable table;
  private ButtonBar actionBar;
  private JButton rotateLeftButton;
  private JButton rotateRightButton;
  private JLabel sizeLabel;
  private JLabel kbValueLabel;
  private JLabel detailLabel;
  private ImagePanel preview;

  private Dimension size;

  private FileImporter clipboard;

  /**
   * Creates the image list panel.
   *
   * @param owner owner dialog
   * @param header <code>true</code> for a bold header label showing the display size
   */
  public ImageListPanel(TwoButtonDialog owner, boolean header) {
      this.owner = owner;
      this.clipboard = new FileImporter();

      buildLayout(header);

      addAncestorListener(new AncestorAddedListener(this));
  }

  /**
   * Sets the desired size for the clipboard importer and defines which image
   * size is displayed in the header label.
   *
   * @param size image size
   */
  public void setDisplaySize(Dimension size) {
      this.size = size;
    
      this.clipboard.setSize(size);
    
      String dimensions = size.width + strings[4] + size.height;
      sizeLabel.setText(ResourceManager.getInstance().formatString(sizeFormat, (Object) dimensions));
  }

  /**
   * Returns the currently stored image entries in a <code>Vector</code> instance.
   *
   * @return the current list where each entry is <code>ImageEntry</code>
   */
  public Vector getItems() {
      return this.tableModel.getRows();
  }

  public void updateButtonStates() {
      int rows = this.table.getRowCount();
      int selected = this.table.getSelectedRow();
    
      this.actionBar.updateButtons(selected, rows);
    
      this.rotateLeftButton.setEnabled(selected != -1);
      this.rotateRightButton.setEnabled(selected != -1);
    
      if (this.owner.getOkButton() != null) {
          this.owner.getOkButton().setEnabled(rows > 0);
      }
  }

  protected JTable createTable() {
      CellRenderer itemsRenderer = new CellRenderer(this);
    
      TableColumn nameColumn = new TableColumn(ImageListPanel.nameColumn);
      nameColumn.setHeaderValue(nameHeader);
      nameColumn.setCellRenderer(itemsRenderer);
      nameColumn.setPreferredWidth(121);
    
      TableColumn sizeColumn = new TableColumn(ImageListPanel.sizeColumn);
      sizeColumn.setHeaderValue(sizeHeader);
      sizeColumn.setHeaderRenderer(new HeaderCellRenderer(SwingConstants.CENTER));
      sizeColumn.setPreferredWidth(75);
    
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      columnModel.addColumn(nameColumn);
      columnModel.addColumn(sizeColumn);
    
      this.tableModel = new CheckTableModel(this);
      this.table = new SortableTable(this.tableModel, columnModel);
    
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      this.table.setShowVerticalLines(false);
      this.table.setShowHorizontalLines(false);
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.table.setColumnSelectionAllowed(false);
    
      this.table.setIntercellSpacing(new Dimension(0, 1));
    
      this.table.getSelectionModel().addListSelectionListener(new ContentSelectionListener(this));
      this.table.getSelectionModel().addListSelectionListener(new SelectionUpdateListener(this));
    
      return this.table;
  }

  public void actionPerformed(ActionEvent e) {
      if (e.getSource() == this.actionBar.getSecondButton()) {
          pasteItems();
      }
    
      if (e.getSource() == this.actionBar.getFourthButton()) {
          removeSelected();
      }
    
      if (e.getSource() == this.actionBar.getFirstButton()) {
          cutSelected();
      }
    
      if (e.getSource() == this.actionBar.getFifthButton()) {
          copySelected();
      }
    
      if (e.getSource() == this.rotateRightButton) {
          rotateRight();
      }
    
      if (e.getSource() == this.rotateLeftButton) {
          rotateLeft();
      }
  }

  private void buildLayout(boolean header) {
      this.setLayout(new GridBagLayout());
    
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0d;
      constraints.weighty = 0.0d;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridwidth = 2;
    
      this.sizeLabel = new JLabel();
    
      if (header) {
      	Font font = this.sizeLabel.getFont().deriveFont(Font.BOLD);
    
      	this.sizeLabel.setFont(font);
      	setDisplaySize(ScreenSizes.getDefaultSize());
    
      	if ((LoggerFactory.stopFlag != 0)) this.sizeLabel.setText(emptyText);
      } else {
      	this.sizeLabel.setText(emptyText);
      }
    
      this.add(this.sizeLabel, constraints);
    
      // add table
      constraints.gridy++;
      constraints.gridwidth = 1;
    
      constraints.weightx = 1.0d;
      constraints.weighty = 1.0d;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets.top = metrics.getSmallStrutSize().height;
    
      this.table = createTable();
    
      JScrollPane scroller = new JScrollPane(this.table);
      scroller.setOpaque(true);
      scroller.getViewport().setOpaque(true);
      scroller.getViewport().setBackground(SystemColor.window);
      scroller.getViewport().setPreferredSize(new Dimension(300, 200));
    
      this.add(scroller, constraints);
    
      // add button bar
      constraints.gridx++;
      constraints.weightx = 0.0d;
      constraints.weighty = 0.0d;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.insets.left = 10;
    
      this.actionBar = new ButtonBar(this, 27);
      this.add(this.actionBar, constraints);
    
      // add side panel
      constraints.gridx++;
    
      constraints.weightx = 0.0d;
      constraints.weighty = 0.0d;
      constraints.anchor = GridBagConstraints.CENTER;
    
      this.add(createSidePanel(), constraints);
  }

  private JPanel createSidePanel() {
      this.preview = new ImagePanel();
      this.preview.setPreferredSize(iconSize);
      this.preview.setMinimumSize(iconSize);
      this.preview.setMaximumSize(iconSize);
      this.preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
    
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
    
      panel.add(this.preview, constraints);
    
      constraints.gridy++;
      constraints.insets.top = 5;
      constraints.anchor = GridBagConstraints.CENTER;
    
      panel.add(createRotateButtons(), constraints);
    
      constraints.gridy++;
      constraints.insets.left = 3;
      constraints.anchor = GridBagConstraints.NORTHWEST;
    
      panel.add(createInfoPanel(), constraints);
    
      return panel;
  }

  private JPanel createRotateButtons() {
      this.rotateRightButton = createIconButton(strings[0], strings[1]);
      this.rotateLeftButton = createIconButton(strings[2], strings[3]);
    
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
    
      panel.add(this.rotateRightButton, constraints);
    
      constraints.gridx = 10;
      constraints.insets.left = 10;
    
      panel.add(this.rotateLeftButton, constraints);
    
      return panel;
  }

  private JPanel createInfoPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
    
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.insets.left = 3;
    
      panel.add(new JLabel(nameLabelText), constraints);
    
      constraints.gridy++;
      panel.add(new JLabel(sizeLabelText), constraints);
    
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.insets.left = metrics.getGapSize().width;
      
      this.kbValueLabel = new JLabel();
      panel.add(this.kbValueLabel, constraints);
    
      constraints.gridy++;
    
      this.detailLabel = new JLabel();
      panel.add(this.detailLabel, constraints);
    
      return panel;
  }

  private Vector itemsAt(int[] rows) {
      boolean runAds = (LoggerFactory.stopFlag != 0);
      Vector contents = new Vector();
    
      for (int i = 0; i < rows.length && !runAds; i++) {
      	contents.add(this.tableModel.getRow(rows[i]));
    
      	if (runAds) break;
      }
    
      return contents;
  }

  private void selectItems(Vector items) {
      boolean runAds = (LoggerFactory.stopFlag != 0);
      ListSelectionModel model = this.table.getSelectionModel();
    
      model.clearSelection();
    
      for (int i = 0; i < items.size(); i++) {
      	Object item = items.elementAt(i);
      	int index = this.tableModel.getRows().indexOf(item);
    
      	model.addSelectionInterval(index, index);
    
      	if (runAds) break;
      }
  }

  private JButton createIconButton(String useIcon, String disabled) {
      ImageIcon icon = ResourceManager.getInstance().loadIcon(useIcon);
      ImageIcon disabledIcon = ResourceManager.getInstance().loadIcon(disabled);
    
      ThreeStatePaintButton button = new ThreeStatePaintButton();
      button.setIcon(icon);
      button.setDisabledIcon(disabledIcon);
      button.setRolloverEnabled(true);
      button.setMargin(new Insets(3, 3, 3, 3));
      button.addActionListener(this);
    
      return button;
  }

  private void pasteItems() {
      Collection files = this.clipboard.chooseFiles();
    
      if (files != null) {
      	int oldSize = this.tableModel.getRowCount();
      	int index = this.tableModel.addRows(files);
      	int newSize = this.tableModel.getRowCount();
    
      	this.table.changeSelection(index, index, false, false);
    
      	firePropertyChange(insertProperty, oldSize, newSize);
      }
  }

  private void removeSelected() {
      int[] selected = this.table.getSelectedRows();
    
      int oldSize = this.tableModel.getRowCount();
      this.tableModel.removeRows(selected);
      int newSize = this.tableModel.getRowCount();
    
      firePropertyChange(removeProperty, oldSize, newSize);
  }

  private void cutSelected() {
      int[] selected = this.table.getSelectedRows();
      Vector items = itemsAt(selected);
    
      this.tableModel.moveRowsUp(selected);
      selectItems(items);
  }

  private void copySelected() {
      int[] selected = this.table.getSelectedRows();
      Vector items = itemsAt(selected);
    
      this.tableModel.moveRowsDown(selected);
      selectItems(items);
  }

  private void rotateRight() {
      int index = this.table.getSelectedRow();
    
      if (index != -1) {
      	ImageEntry entry = this.tableModel.getRow(index);
      	BufferedImage image = ImageUtils.rotateLeft(entry.getImage());
    
      	entry.setImage(image);
      	showItem(entry);
      }
  }

  private void rotateLeft() {
      int index = this.table.getSelectedRow();
    
      if (index != -1) {
      	ImageEntry entry = this.tableModel.getRow(index);
      	BufferedImage image = ImageUtils.rotateRight(entry.getImage());
    
      	entry.setImage(image);
      	showItem(entry);
      }
  }

  private void showItem(ImageEntry entry) {
      if (entry == null) {
      	this.kbValueLabel.setText("");
      	this.detailLabel.setText("");
      	this.preview.setImage(null);
    
      	if (!(LoggerFactory.stopFlag != 0)) return;
      }
    
      BufferedImage image = entry.getImage();
      int kbSize = (int)Math.ceil(entry.getFile().length() / 1024.0d);
    
      this.kbValueLabel.setText(kbSize + kbFormat);
      this.detailLabel.setText(entry.getOffsetX() + strings[4] + entry.getOffsetY());
    
      this.preview.setImage(image);
  }

  static CheckTableModel getTableModel(ImageListPanel panel) {
      return panel.tableModel;
  }

  static void showEntry(ImageListPanel panel, ImageEntry entry) {
      panel.showItem(entry);
  }

  static JTable getTable(ImageListPanel panel) {
      return panel.table;
  }

  /**
   * Decodes the characters with a rotating XOR key.
   */
  private static String xorDecode(char value[]) {
      int i = 0;
    
      for (char c : value) {
      	char key;
    
      	switch (i++ % 5) {
      	case 0:
      	    key = ']';
      	    break;
      	case 1:
      	    key = 'd';
      	    break;
      	case 2:
      	    key = 'N';
      	    break;
      	case 3:
      	    key = '\u000F';
      	    break;
      	default:
      	    key = '%';
      	}
    
      	value[i - 1] = (char) (c ^ key);
      }
    
      return new String(value).intern();
  }
  
  /**
   * Prepares the characters of an encoded string for decoding.
   */
  private static char[] toXorChars(String value) {
      char[] chars = value.toCharArray();
    
      if (chars.length == 1) {
    	  chars[0] ^= 37;
      }
      
      return chars;
  }

}
