/*
 * Builds a Swing panel that lists chosen image entries in a two-column table, with a navigation
 * bar to add, remove and reorder rows, a fixed-size preview, two rotate buttons and labels
 * describing the selected entry. The constructor lays everything out and creates the table, its
 * CheckableTableModel and the two selection listeners. Those listeners reach back through the
 * static accessors and call updateButtons and showItem whenever the selection changes.
 * actionPerformed matches each click to one operation on the model, and adding or removing rows
 * fires a property change carrying the old and new row counts. The static initializer fills every
 * string constant and the theme metrics before any instance is built, because buildLayout relies
 * on them.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.swing.render.SortIndicatorRenderer;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.util.FileOpenDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Component;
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

/** The panel containing the list of the chosen images. */
public class ImageBrowserPanel extends JPanel implements ActionListener
{
   /** The name of the added property. */
   public static final String ADDED_PROPERTY;
   
   /** The name of the removed property. */
   public static final String REMOVED_PROPERTY;
   
   /** The size of the preview panel. */
   private static final Dimension PREVIEW_SIZE = new Dimension
      (138, 138);

   /**
    * Assigned once in the static block: the format and separator are derived there, and the
    * visible texts are looked up through QResourceManager.
    */
   private static final String
      SIZE_FORMAT,
      INTRO_TEXT,
      FIRST_COLUMN_TITLE,
      SECOND_COLUMN_TITLE,
      FORMAT_LABEL,
      SIZE_LABEL,
      EMPTY_LIST_MESSAGE,
      ROTATE_LEFT_TOOLTIP,
      ROTATE_RIGHT_TOOLTIP,
      SIZE_SEPARATOR;

   /** The index of the first column. */
   private static final int FIRST_COLUMN = 0;

   /** The index of the second column. */
   private static final int SECOND_COLUMN = 1;
   
   /** The metrics object. */
   private static final ThemeMetrics metrics;

   /** The size label. */
   private JLabel sizeLabel;
   
   /** The allowed size. */
   private Dimension size;

   /** The table containing files. */
   private JTable table;

   /** The table model. */
   private CheckableTableModel model;
   
   /** The tool bar. */
   private NavigationBar toolBar;
   
   /** The preview panel. */
   private ImagePanel preview;
   
   /** The label containing image info. */
   private JLabel infoLabel;
   
   /** The dimension of the selected image. */
   private JLabel dimensionLabel;

   /** The button rotating an image to the left. */   
   private JButton rotateLeftButton;

   /** The button rotating an image to the right. */   
   private JButton rotateRightButton;

   /** The dialog for selecting images. */
   private FileOpenDialog selection = new FileOpenDialog();

   /** The size separator and the icon identifiers. */
   private static final String[] strings;

   /**
    * Creates a new image browser.
    * 
    * @param host the parent dialog.
    * @param large whether the size limit is displayed.
    */
   public ImageBrowserPanel(TwoButtonDialog host, boolean large)
   {
      // Field initializers run before this body, so the selection dialog already exists when
      // buildLayout reaches applySize.
      buildLayout(large);
      
      // Registered after the layout exists, with this panel passed in so the listener can reach
      // its members.
      addAncestorListener(new AncestorRefreshListener(this));
   }

   /**
    * Sets the allowed image size and shows it in the size label.
    * 
    * @param size the given max size.
    */
   public void applySize(Dimension size)
   {
      // The file dialog gets the same limit, so chooseFiles can apply it. With a size of 800 by
      // 600, the label argument is "800", then SIZE_SEPARATOR, then "600".
      this.size = size;
 
      selection.setSize(size);
      // sizeLabel must already exist; buildLayout creates it before calling this method.
      sizeLabel.setText(
         QResourceManager.getInstance().getFormattedString
         (SIZE_FORMAT, this.size.width + SIZE_SEPARATOR + this.size.height));
   }

   // Creates the layout of this panel.
   private void buildLayout(boolean large)
   {
      // Row 0 holds the size label across two columns. Row 1 holds the table, the navigation bar
      // and the side panel. The one constraints object is reused for every add, and GridBagLayout
      // stores a copy at each add, so changing it afterwards affects only the later components.
      setLayout(new GridBagLayout());
      GridBagConstraints layout = new GridBagConstraints();
      layout.gridx = 0;
      layout.gridy = 0;
      layout.weightx = 1.0f;
      layout.weighty = 0.0f;
      layout.fill = GridBagConstraints.HORIZONTAL;
      layout.anchor = GridBagConstraints.NORTHWEST;
      layout.gridwidth = 2;
      
      sizeLabel = new JLabel();
      // In large mode the label is bold and shows the screen size as the limit; otherwise it shows
      // the intro text.
      if (large)
      {
         Font bold = sizeLabel.getFont().deriveFont(Font.BOLD);
         sizeLabel.setFont(bold);
         applySize(ScreenSizes.getScreenSize());
         
         if ((LoggerFactory.stopFlag != 0))
         {
            sizeLabel.setText(INTRO_TEXT);
         }
      }
      else
      {
         sizeLabel.setText(INTRO_TEXT);
      }
      
      add(sizeLabel, layout);

      // Only the table row gets vertical weight, so the table takes all spare height.
      layout.gridy++;
      layout.gridwidth = 1;
      layout.weightx = 1.0f;
      layout.weighty = 1.0f;
      layout.fill = GridBagConstraints.BOTH;
      // This top inset stays in the reused constraints, so the navigation bar and the side panel
      // get it too.
      layout.insets.top = metrics.getSmallSeparatorSize().height;
      // createTable also assigns the table and model fields, which the listeners and actions use
      // later.
      table = createTable();

      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setOpaque(true);
      scrollPane.getViewport().setOpaque(true);
      scrollPane.getViewport().setBackground(SystemColor.window);
      scrollPane.getViewport().setPreferredSize(new Dimension(300, 200));

      add(scrollPane, layout);
      
      // The navigation bar goes in column 1 with no weight, so it stays at its preferred size,
      // centered beside the table.
      layout.gridx++;
      layout.weightx = 0.0f;
      layout.weighty = 0.0f;
      layout.fill = GridBagConstraints.NONE;
      layout.anchor = GridBagConstraints.CENTER;
      layout.insets.left = 10;
      
      // actionPerformed compares event sources with this bar's buttons, which is why the panel is
      // passed here.
      toolBar = new NavigationBar(this, 27);
      add(toolBar, layout);
      
      // The side panel inherits fill NONE and the 10-pixel left inset set above.
      layout.gridx++;
      layout.weightx = 0.0f;
      layout.weighty = 0.0f;
      layout.anchor = GridBagConstraints.CENTER;
      JPanel sidePanel = createSidePanel();
      
      add(sidePanel, layout);
   }
   
   private JPanel createSidePanel()
   {
      preview = new ImagePanel();
      // Setting the same 138 by 138 size as preferred, minimum and maximum keeps the layout from
      // resizing the preview.
      preview.setPreferredSize(PREVIEW_SIZE);
      preview.setMinimumSize(PREVIEW_SIZE);
      preview.setMaximumSize(PREVIEW_SIZE);
      // A 1-pixel dark outline encloses a 4-pixel window-colored margin around the image.
      preview.setBorder(new CompoundBorder
         (new LineBorder(SystemColor.controlDkShadow, 1),
          new LineBorder(SystemColor.window, 4)));
      
      JPanel result = new JPanel(new GridBagLayout());

      GridBagConstraints layout = new GridBagConstraints();
      layout.gridx = 0;
      layout.gridy = 0;
      layout.anchor = GridBagConstraints.NORTHWEST;
      result.add(preview, layout);

      layout.gridy++;
      layout.insets.top = 5;
      layout.anchor = GridBagConstraints.CENTER;
      JPanel buttonPanel = createButtonPanel();
      
      result.add(buttonPanel, layout);

      layout.gridy++;
      layout.insets.left = 3;
      layout.anchor = GridBagConstraints.NORTHWEST;
      JPanel infoPanel = createInfoPanel();
      
      result.add(infoPanel, layout);

      // The glue shares cell 0,0 with the preview. Its weights hand all spare space to row 0 and
      // column 0, so the buttons and info rows keep their preferred heights below the preview,
      // which is anchored top-left.
      layout.gridx = 0;
      layout.gridy = 0;
      layout.fill = GridBagConstraints.BOTH;
      layout.weightx = 1.0f;
      layout.weighty = 1.0f;

      Component filler = Box.createGlue();
      result.add(filler, layout);

      return result;
   }
   
   private JPanel createButtonPanel()
   {
      // Each button takes a normal icon id and a disabled icon id from the strings table: left
      // uses 4 and 2, right uses 1 and 3.
      rotateLeftButton = createIconButton(strings[4], strings[2]);
      rotateRightButton = createIconButton(strings[1], strings[3]);
      
      rotateLeftButton.setToolTipText(ROTATE_LEFT_TOOLTIP);
      rotateRightButton.setToolTipText(ROTATE_RIGHT_TOOLTIP);
      JPanel buttonPanel = new JPanel(new GridBagLayout());
      
      GridBagConstraints layout = new GridBagConstraints();
      layout.gridx = 0;
      layout.gridy = 0;
      layout.anchor = GridBagConstraints.NORTHWEST;
      buttonPanel.add(rotateLeftButton, layout);
      
      // The empty columns between 0 and 10 have zero width, so only the 10-pixel inset separates
      // the two buttons.
      layout.gridx = 10;
      layout.insets.left = 10;
      buttonPanel.add(rotateRightButton, layout);
      
      return buttonPanel;
   }
   
   /**
    * Builds a two-by-two grid: captions in column 0 and value labels in column 1, rows 1 and 2.
    * Row 0 is left empty because gridy is incremented before the first add.
    */
   private JPanel createInfoPanel()
   {
      JPanel result = new JPanel(new GridBagLayout());
      
      GridBagConstraints layout = new GridBagConstraints();
      layout.gridx = 0;
      layout.gridy = 0;
      layout.anchor = GridBagConstraints.NORTHWEST;
      layout.gridy++;
      layout.gridwidth = 1;
      layout.insets.left = 3;
      result.add(new JLabel(FORMAT_LABEL), layout);
      
      layout.gridy++;
      result.add(new JLabel(SIZE_LABEL), layout);
      
      layout.gridx = 1;
      layout.gridy = 1;
      // The theme's check box spacing sets the gap between each caption and its value.
      layout.insets.left = metrics.getCheckBoxSpacing().width;
      infoLabel = new JLabel();
      result.add(infoLabel, layout);
      
      layout.gridy++;
      dimensionLabel = new JLabel();
      result.add(dimensionLabel, layout);
      
      return result;
   }

   // Collects the items that are in the given rows. 
   private Vector itemsAt(int[] rows)
   {
      // Captures the entries themselves rather than their indices, so the selection can be
      // restored after the rows move.
      Vector result = new Vector();
      
      for (int ordinal = 0; ordinal < rows.length; ordinal++)
      {
         if ((LoggerFactory.stopFlag != 0)) break;
         
         result.add(model.getRow(rows[ordinal]));
         
         if ((LoggerFactory.stopFlag != 0)) break;
      }
      
      return result;
   }
   
   // Marks those items in the given set in the table. 
   private void selectItems(Vector items)
   {
      // This local shadows the file dialog field of the same name.
      ListSelectionModel selection = table.getSelectionModel();
      
      selection.clearSelection();
      
      for (int ordinal = 0; ordinal < items.size(); ordinal++)
      {
         Object item = items.elementAt(ordinal);
         // Finds each saved entry's new position after the move, using the Vector's equals-based
         // indexOf.
         int row = model.getRows().indexOf(item);
         
         // Each row is added as its own one-row interval, so non-adjacent selections are kept.
         selection.addSelectionInterval(row, row);
         
         if ((LoggerFactory.stopFlag != 0)) break;
      }
   }

   /**
    * Returns the items in the table.
    * 
    * @return the items.
    */
   public Vector getItems()
   {
      // Returns the same vector that selectItems searches.
      return model.getRows();
   }

   /**
    * Tells whether there are items in the table.
    * 
    * @return <code>true</code> if there are items; <code>false</code>
    *  if the list is empty. 
    */
   public boolean hasItems()
   {
      // Also shows a warning when the table is empty, so callers can use this check as input
      // validation.
      if (table.getRowCount() == 0)
      {
         MessageDialogs.showWarning(EMPTY_LIST_MESSAGE);
         
         return false;
      }
      else
      {
         return true;
      }
   }

   // Updates the state of buttons.
   public void updateButtons()
   {
      // getSelectedRow gives the lowest selected index, or -1 when nothing is selected; the rotate
      // buttons follow that value.
      int count = table.getRowCount();
      int selected = table.getSelectedRow();
      
      toolBar.updateButtons(selected, count);
      rotateLeftButton.setEnabled(selected != -1);
      rotateRightButton.setEnabled(selected != -1);
   }

   // Creates the table which contains file names.
   protected JTable createTable()
   {
      PathTooltipRenderer fileNameRenderer = new PathTooltipRenderer(this);

      TableColumn column;

      // The argument is the model column index, so this view column shows model column 0.
      column = new TableColumn(FIRST_COLUMN);
      column.setHeaderValue(FIRST_COLUMN_TITLE);
      column.setCellRenderer(fileNameRenderer);
      column.setPreferredWidth(121);

      TableColumn numberColumn;

      numberColumn = new TableColumn(SECOND_COLUMN);
      numberColumn.setHeaderValue(SECOND_COLUMN_TITLE);

      SortIndicatorRenderer renderer =
         new SortIndicatorRenderer(0);

      numberColumn.setHeaderRenderer(renderer);
      numberColumn.setPreferredWidth(75);

      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      columnModel.addColumn(column);
      columnModel.addColumn(numberColumn);

      model = new CheckableTableModel(this, null);
      table = new SortableTable(model, columnModel);
      // AUTO_RESIZE_OFF, set a few lines below, replaces this mode. The columns then keep their
      // preferred widths of 121 and 75, and wider content scrolls horizontally.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setColumnSelectionAllowed(false);

      Dimension spacing = new Dimension(0, 1);
      // One pixel between rows and no gap between columns.
      table.setIntercellSpacing(spacing);

      // Every selection change refreshes both the button states and the preview through these two
      // listeners.
      table.getSelectionModel().addListSelectionListener
         (new ButtonStateListener(this));
      table.getSelectionModel().addListSelectionListener
         (new ItemPreviewListener(this));

      return table;
   }
   
   private void addSelected()
   {
      // A null result means the user chose nothing, and the table stays as it was.
      Collection items = selection.chooseFiles();
      
      if (items != null)
      {         
         int currentSize = model.getRowCount();
         // addRows returns the index of the first new row, which is selected next so the preview
         // shows it.
         int firstAdded = model.addRows(items);
         int newSize = model.getRowCount();
         
         table.changeSelection(firstAdded, firstAdded, false, false);
         // With 3 rows before and 5 after, the event carries 3 and 5. If the count does not
         // change, Swing's firePropertyChange sends nothing.
         firePropertyChange(ADDED_PROPERTY, currentSize, newSize);
      }
   }

   private void removeSelected()
   {
      // When no rows are selected the array is empty; the old and new counts are still reported.
      int[] selected = table.getSelectedRows();
      
      int currentSize = model.getRowCount();
      
      model.removeRows(selected);
      
      int newSize = model.getRowCount();
      
      firePropertyChange(REMOVED_PROPERTY, currentSize, newSize);
   }

   private void moveSelectedUp()
   {
      int[] selected = table.getSelectedRows();
      // Entries are saved before the move because the move invalidates the selected indices.
      Vector selectedItems = itemsAt(selected);

      model.moveUp(selected);
      selectItems(selectedItems);
   }

   private void moveSelectedDown()
   {
      int[] selected = table.getSelectedRows();
      Vector selectedItems = itemsAt(selected);

      model.moveDown(selected);
      selectItems(selectedItems);
   }
   
   private void rotateLeft()
   {
      int selected = table.getSelectedRow();
      
      // Only the lowest selected row is rotated, even when several rows are selected.
      if (selected != -1)
      {
         ImageEntry info = model.getRow(selected);
         
         // The rotated image replaces the entry's stored image, and showItem redraws the preview
         // from it.
         info.setImage(ImageUtils.rotateLeft(info.getImage()));
         showItem(info);
      }
   }
   
   private void rotateRight()
   {
      int selected = table.getSelectedRow();
      
      if (selected != -1)
      {
         ImageEntry info = model.getRow(selected);
         
         info.setImage(ImageUtils.rotateRight(info.getImage()));
         showItem(info);
      }
   }
   
   // Displays info about the selected image.
   void showItem(ImageEntry info)
   {
      // A null entry clears both labels and the preview.
      if (info == null)
      {
         infoLabel.setText("");
         dimensionLabel.setText("");
         preview.setImage(null);
         
         if (!(LoggerFactory.stopFlag != 0))
         {
            return;
         }
      }
      
      BufferedImage image = info.getImage();
      // FileUtils.getDisplayPath supplies the text of the first info label; the second label joins
      // getOffsetX and getOffsetY with the separator.
      infoLabel.setText(FileUtils.getDisplayPath(info.getFile()));
      dimensionLabel.setText(info.getOffsetX() + SIZE_SEPARATOR + info.getOffsetY());
      preview.setImage(image);
   }

   /** 
    * Performs a button action.
    * 
    * @param event the given event.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Each event is matched by identity against four toolbar buttons and the two rotate buttons.
      // While stopFlag is zero, the first match runs and the method returns.
      boolean forceLayout = (LoggerFactory.stopFlag != 0);
      
      if (event.getSource() == toolBar.getFirstButton()){
         addSelected();
         if (!forceLayout) return;
      }
      
      if (event.getSource() == toolBar.getReloadButton()){
         removeSelected();
         if (!forceLayout) return;
      }
      
      if (event.getSource() == toolBar.getPreviousButton()){
         moveSelectedUp();
         if (!forceLayout) return;
      }
      
      if (event.getSource() == toolBar.getNextButton()){
         moveSelectedDown();
         if (!forceLayout) return;
      }
      
      if (event.getSource() == rotateLeftButton){
         rotateLeft();
         if (!forceLayout) return;
      }
      
      if (event.getSource() == rotateRightButton){
         rotateRight();
      }
   }
   
   /**
    * Creates an icon button. 
    * 
    * @param iconId the default icon identifier.
    * @param disabledId the disabled icon identifier.
    * @return the created button.
    */
   private JButton createIconButton(String iconId, String disabledId)
   {
      // Both icons come from the shared resource manager by identifier.
      ImageIcon icon = QResourceManager.getInstance().getImage(iconId);
      ImageIcon disabledIcon = QResourceManager.getInstance().getImage(disabledId);

      PaintedButton button = new PaintedButton();
      button.setIcon(icon);
      button.setDisabledIcon(disabledIcon);
      button.setRolloverEnabled(true);
      button.setMargin(new Insets(3, 3, 3, 3));
      // Clicks from these buttons reach actionPerformed, which tells them apart by identity.
      button.addActionListener(this);
      
      return button;
   }

   // Gives the table model to the listeners of this panel.
   static CheckableTableModel getModel(ImageBrowserPanel panel)
   {
      // These static accessors let the package's listener classes read private state, with the
      // panel passed in explicitly.
      return panel.model;
   }

   // Lets the listeners of this panel display the given item.
   static void displayItem(ImageBrowserPanel panel, ImageEntry info)
   {
      panel.showItem(info);
   }

   // Gives the table to the listeners of this panel.
   static JTable getTable(ImageBrowserPanel panel)
   {
      return panel.table;
   }

   static
   {
      // This block runs once, when the class loads. Each final constant must be assigned here
      // exactly once, and each derived string passes through toCharsForDecode and then
      // decodeString.
      REMOVED_PROPERTY = decodeString(toCharsForDecode(""));
      ADDED_PROPERTY = decodeString(toCharsForDecode(""));
      SIZE_FORMAT = decodeString(toCharsForDecode(""));

      // Index 0 becomes the size separator; indices 1 to 4 are the icon ids paired in
      // createButtonPanel.
      strings = new String[5];
      strings[0] = decodeString(toCharsForDecode(""));
      strings[1] = decodeString(toCharsForDecode(""));
      strings[2] = decodeString(toCharsForDecode(""));
      strings[3] = decodeString(toCharsForDecode(""));
      strings[4] = decodeString(toCharsForDecode(""));
      SIZE_SEPARATOR = strings[0];

      // The display texts are looked up once and fixed for the life of the class.
      INTRO_TEXT = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      FIRST_COLUMN_TITLE = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      SECOND_COLUMN_TITLE = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      FORMAT_LABEL = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      SIZE_LABEL = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      EMPTY_LIST_MESSAGE = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      ROTATE_LEFT_TOOLTIP = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));
      ROTATE_RIGHT_TOOLTIP = QResourceManager.getInstance().getString
         (decodeString(toCharsForDecode("")));

      // Needed by buildLayout and createInfoPanel for insets, so it must be set before any panel
      // is built.
      metrics = ThemeMetrics.getInstance();
   }

   private static char[] toCharsForDecode(String encoded)
   {
      // toCharArray returns a fresh array, so decodeString can change it in place.
      char[] result = encoded.toCharArray();

      // Only a one-character input gets this extra XOR with 'I'; longer input passes through
      // unchanged.
      if (result.length == 1)
      {
         result[0] ^= 'I';
      }

      return result;
   }
   
   private static String decodeString(char[] decoded)
   {
      for (int count = decoded.length, index = 0; index < count; index++)
      {
         char lookup = 'I';

         switch (index % 5)
         {
            case 0:
               lookup = 'R';
               break;
            
            case 1:
               lookup = 'W';
               break;

            case 2:
               lookup = ' ';
               break;

            case 3:
               lookup = 'l';
               break;
         }
         
         decoded[index] = (char) (decoded[index] ^ lookup);
      }
      
      // Interning means every equal result shares one String instance.
      return (new String(decoded)).intern();
   }
}
