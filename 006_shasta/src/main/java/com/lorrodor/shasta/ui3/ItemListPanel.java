package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.model.GroupNode;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.NavigationPanel;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.ui2.table.ItemTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

// This class is responsible for displaying a list of media items and their properties
public class ItemListPanel extends JPanel implements ActionListener
{
   // Width & height of the panel containing the preview image
   static final Dimension previewSize = new Dimension(200, 200);

   // Constants that define the index of a given column in the list table
   private static final int FIRST_COLUMN_INDEX = 0;
   private static final int SECOND_COLUMN_INDEX = 1;

   // Caption of the column containing the object name
   private static final String nameHeader;

   // Caption of the column containing the object properties
   private static final String valueHeader;

   // Format string used by the cell renderers to display object properties
   private static final String infoFormat;

   // Format string for the position label
   private static final String positionFormat;

   // Tooltip text of the play button in the default state
   private static final String playTooltip;

   // Tooltip text of the play button in the active state
   private static final String stopTooltip;

   // Number formatter for the object measure
   private static final NumberFormat numberFormat;

   // Object list
   private JTable table;
   private ItemTableModel model;

   // List manipulation toolbar
   private NavigationPanel toolbar;

   // Label that displays the position of the given object in the list (1 of 4 etc)
   private JLabel positionLabel;

   // Panel that displays the preview image
   private ImagePanel2 previewPanel;

   // Default media list navigation buttons
   private JButton firstButton;
   private JButton previousButton;
   private JButton playButton;
   private JButton nextButton;
   private JButton lastButton;

   // Images of the play/stop buttons
   private static final Icon playIcon;
   private static final Icon stopIcon;

   // Object property editor dialog
   private ObjectPropertiesDialog editDialog;

   // This thread is used to iterate through the items list during playback
   private PlaybackTask playbackThread;

   // Flag indicating that we're in playback state
   private boolean playing = false;

   // Resource keys of the button icons and tooltips
   private static final String[] resourceKeys =
   {
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   // Current playback list
   private GroupNode playlist;

   public ItemListPanel()
   {
      layoutComponents();

      //listen for ancestor added and removed events on the panel
      addAncestorListener(new AncestorAddedHandler(this));
   }

   // Compose the sub-components
   private void layoutComponents()
   {
      setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.BOTH;

      //create table and scroll pane
      table = createTable();
      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setOpaque(true);
      scrollPane.getViewport().setOpaque(true);
      scrollPane.getViewport().setBackground(SystemColor.window);
      scrollPane.getViewport().setPreferredSize(new Dimension(260, 200));
      add(scrollPane, gbc);

      gbc.gridx++;

      //create navigation bar
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets.left = 10;
      toolbar = new NavigationPanel(this, 23 + 8);
      add(toolbar, gbc);

      gbc.gridx++;

      //preview image panel
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.insets.left = 20;
      add(createPreviewPanel(), gbc);

      updateNavigation();
   }

   // Create the table containing the media list
   private JTable createTable()
   {
      //create name & value renderer components
      NameCellRenderer2 nameRenderer = new NameCellRenderer2(this);
      ValueCellRenderer valueRenderer = new ValueCellRenderer(this);

      //create name & value columns
      TableColumn nameColumn = new TableColumn(FIRST_COLUMN_INDEX);
      nameColumn.setHeaderValue(nameHeader);
      nameColumn.setCellRenderer(nameRenderer);
      nameColumn.setPreferredWidth(140);

      TableColumn valueColumn = new TableColumn(SECOND_COLUMN_INDEX);
      valueColumn.setHeaderValue(valueHeader);
      valueColumn.setCellRenderer(valueRenderer);
      valueColumn.setPreferredWidth(100);

      //insert columns in column model
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      columnModel.addColumn(nameColumn);
      columnModel.addColumn(valueColumn);

      //create table
      model = new ItemTableModel(this, null);
      table = new ItemTable(model, columnModel);

      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setColumnSelectionAllowed(false);
      table.setIntercellSpacing(new Dimension(0, 1));
      table.setRowHeight(30);

      //allow a single selected row
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getSelectionModel().addListSelectionListener(new ListSelectionHandler2(this));

      table.getSelectionModel().addListSelectionListener(new SelectionHandler(this));

      return table;
   }

   // Show the position and the preview of the supplied object
   private void selectTrack(ItemViewlet track)
   {
      if (track == null)
      {
         positionLabel.setText("");
         previewPanel.setPage(null);
         return;
      }

      int i = model.getItems().indexOf(track);
      int tot = model.getRowCount();
      positionLabel.setText(formatPosition(i, tot));
      previewPanel.setPage(track);
   }

   // Create the panel holding the preview image, the playback controls and the position label
   private JPanel createPreviewPanel()
   {
      previewPanel = new ImagePanel2();
      previewPanel.setPreferredSize(previewSize);
      previewPanel.setMinimumSize(previewSize);
      previewPanel.setMaximumSize(previewSize);
      previewPanel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));

      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      panel.add(previewPanel, gbc);

      gbc.gridy++;
      gbc.insets.top = 5;
      gbc.anchor = GridBagConstraints.CENTER;
      panel.add(createControlPanel(), gbc);

      gbc.gridy++;
      gbc.anchor = GridBagConstraints.CENTER;
      panel.add(createStatusPanel(), gbc);

      return panel;
   }

   // Create the panel that displays media playback controls (play / stop / prev etc)
   private JPanel createControlPanel()
   {
      firstButton = createButton(resourceKeys[13], resourceKeys[10], QResourceManager.getInstance().getString(resourceKeys[3]));
      previousButton = createButton(resourceKeys[12], resourceKeys[0], QResourceManager.getInstance().getString(resourceKeys[2]));
      playButton = createButton(resourceKeys[11], resourceKeys[6], playTooltip);
      nextButton = createButton(resourceKeys[4], resourceKeys[1], QResourceManager.getInstance().getString(resourceKeys[8]));
      lastButton = createButton(resourceKeys[7], resourceKeys[5], QResourceManager.getInstance().getString(resourceKeys[9]));

      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.NORTH;

      panel.add(firstButton, gbc);
      gbc.gridx++;
      panel.add(previousButton, gbc);
      gbc.gridx++;
      panel.add(playButton, gbc);
      gbc.gridx++;
      panel.add(nextButton, gbc);
      gbc.gridx++;
      panel.add(lastButton, gbc);

      return panel;
   }

   // Create panel that displays the position label
   private JPanel createStatusPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      positionLabel = new JLabel("");
      panel.add(positionLabel, gbc);

      return panel;
   }

   // Create a string containing the position of the selected object on the list
   private String formatPosition(int index, int numItems)
   {
      return MessageFormat.format(positionFormat, new Object[]
      {
         new Integer(index + 1), new Integer(numItems)
      });
   }

   // Refresh the state of the navigation toolbar and playback controls
   private void updateNavigation()
   {
      int numRows = table.getRowCount();
      int index = table.getSelectedRow();

      toolbar.updateButtonStates(index, numRows);
      updateButtonStates(index, numRows);
   }

   // Change the state of playback & actions buttons depending on the active state
   private void updatePlayState()
   {
      if (playing)
      {
         if (playButton.getIcon() != stopIcon)
         {
            playButton.setIcon(stopIcon);
            playButton.setToolTipText(stopTooltip);
         }

         //disable all action controls, as we're in playback state
         firstButton.setEnabled(false);
         previousButton.setEnabled(false);
         nextButton.setEnabled(false);
         lastButton.setEnabled(false);
      }
      else
      {
         if (playButton.getIcon() != playIcon)
         {
            playButton.setIcon(playIcon);
            playButton.setToolTipText(playTooltip);
         }

         //enable and update action buttons depending on current selection
         int numRows = table.getRowCount();
         int index = table.getSelectedRow();

         updateButtonStates(index, numRows);
      }
   }

   // Change the enabled state of list navigation buttons and other relevant aspects of the UI
   private void updateButtonStates(int index, int numRows)
   {
      firstButton.setEnabled((numRows > 0) && (index > 0));
      previousButton.setEnabled((numRows > 0) && (index > 0));
      nextButton.setEnabled((numRows > 0) && (index > -1) && (index < (numRows - 1)));
      lastButton.setEnabled((numRows > 0) && (index > -1) && (index < (numRows - 1)));
      playButton.setEnabled(numRows > 0);
   }

   // Restore a specified set of selected items
   private void selectTracks(List<ItemViewlet> tracks)
   {
      //clear selection
      ListSelectionModel selectionModel = table.getSelectionModel();
      selectionModel.clearSelection();

      //select the supplied positions
      for (int i = 0; i < tracks.size(); i++)
      {
         ItemViewlet track = tracks.get(i);
         int index = model.getItems().indexOf(track);
         selectionModel.addSelectionInterval(index, index);
      }

      //make sure the selection is visible
      if (tracks.size() > 0)
      {
         int index = table.getSelectedRow();
         Rectangle rect = table.getCellRect(index, index, false);

         if (rect != null)
         {
            table.scrollRectToVisible(rect);
         }
      }
   }

   // Retrieve a list containing all tracks
   private List<ItemViewlet> getTracks()
   {
      return model.getItems();
   }

   // Store a list containing the tracks on the given indices
   private List<ItemViewlet> tracksAt(int[] indices)
   {
      List<ItemViewlet> tracks = new ArrayList<ItemViewlet>();

      for (int i = 0; i < indices.length; i++)
      {
         tracks.add(model.getItem(indices[i]));
      }

      return tracks;
   }

   // Initialize the track list with a copy of the given GroupNode
   public void setPlaylist(GroupNode group)
   {
      this.playlist = (GroupNode) group.clone();
      model.setItems(playlist.getChildren());

      //select first media list event
      if (model.getRowCount() > 0)
      {
         table.setRowSelectionInterval(0, 0);
         Rectangle rect = table.getCellRect(0, 0, false);

         if (rect != null)
         {
            table.scrollRectToVisible(rect);
         }
      }
   }

   // Pass the tracks of the list to the given GroupNode
   public void storeTracks(GroupNode group)
   {
      group.addAll(model.getItems());
   }

   // Handle events generated on the toolbar and other buttons
   @Override
   public void actionPerformed(ActionEvent event)
   {
      //toolbar button pressed
      if (event.getSource() == toolbar.getSecondButton())
      {
         addTrack();
         return;
      }

      //toolbar button pressed
      if (event.getSource() == toolbar.getFourthButton())
      {
         deleteTrack();
         return;
      }

      //toolbar button pressed
      if (event.getSource() == toolbar.getThirdButton())
      {
         editTrack();
         return;
      }

      //toolbar button pressed
      if (event.getSource() == toolbar.getFirstButton())
      {
         removeSelectedRows();
         return;
      }

      //toolbar button pressed
      if (event.getSource() == toolbar.getFifthButton())
      {
         deleteSelectedRows();
         return;
      }

      //default navigation button pressed
      if (event.getSource() == firstButton)
      {
         selectFirst();
         return;
      }

      //default navigation button pressed
      if (event.getSource() == previousButton)
      {
         selectPrevious();
         return;
      }

      //play button pressed
      if (event.getSource() == playButton)
      {
         togglePlayback();
         return;
      }

      //default navigation button pressed
      if (event.getSource() == nextButton)
      {
         selectNext();
         return;
      }

      //default navigation button pressed
      if (event.getSource() == lastButton)
      {
         selectLast();
      }
   }

   // Add an item to the playback list
   private void addTrack()
   {
      ObjectPropertiesDialog dialog = getEditDialog();
      dialog.populate(null);

      if (dialog.isConfirmed())
      {
         ItemViewlet trackObject = new ItemViewlet();
         trackObject.attach((Node) playlist.getOwnerNode());
         trackObject.setDefinition(dialog.getItem());
         trackObject.setItemWidth(dialog.getItemWidth());
         trackObject.setItemHeight(dialog.getItemHeight());
         trackObject.setDuration(dialog.getDuration());

         playlist.addChild(trackObject);
         model.addItem(trackObject);
         int index = table.getRowCount() - 1;
         table.setRowSelectionInterval(index, index);

         Rectangle rect = table.getCellRect(index, FIRST_COLUMN_INDEX, false);

         if (rect != null)
         {
            table.scrollRectToVisible(rect);
         }
      }
   }

   // Return the object property editor dialog, creating it on first use
   private ObjectPropertiesDialog getEditDialog()
   {
      if (editDialog == null)
      {
         editDialog = new ObjectPropertiesDialog((JDialog) SwingUtilities.getWindowAncestor(this));
      }

      return editDialog;
   }

   // Remove the selected track from the playback list
   private void deleteTrack()
   {
      int index = table.getSelectedRow();

      if (index != -1)
      {
         GroupNode parent = model.getItem(index).getParentViewlet();
         model.removeItem(index);
         parent.recalculateBounds();
      }

      if (index >= model.getRowCount())
      {
         index = model.getRowCount() - 1;
      }

      if (index >= 0)
      {
         table.setRowSelectionInterval(index, index);
      }
   }

   // Edit the properties of the selected item
   private void editTrack()
   {
      int index = table.getSelectedRow();

      if (index == -1)
      {
         return;
      }

      ItemViewlet track = model.getItem(index);
      ObjectPropertiesDialog dialog = getEditDialog();
      dialog.populate(track);

      if (dialog.isConfirmed())
      {
         track.setDefinition(dialog.getItem());
         track.setItemWidth(dialog.getItemWidth());
         track.setItemHeight(dialog.getItemHeight());
         track.setDuration(dialog.getDuration());

         playlist.recalculateBounds();

         selectTrack(track);
      }
   }

   // Move the selected rows up in the list and keep the same items selected
   private void removeSelectedRows()
   {
      int[] rows = table.getSelectedRows();
      List<ItemViewlet> tracks = tracksAt(rows);
      model.moveRowsUp(rows);
      selectTracks(tracks);
   }

   // Move the selected rows down in the list and keep the same items selected
   private void deleteSelectedRows()
   {
      int[] index = table.getSelectedRows();
      List<ItemViewlet> tracks = tracksAt(index);
      model.moveRowsDown(index);
      selectTracks(tracks);
   }

   // Change the selection to the first media item on the list
   private void selectFirst()
   {
      int index = 0;

      if (index < table.getRowCount())
      {
         table.setRowSelectionInterval(index, index);
         Rectangle rect = table.getCellRect(index, FIRST_COLUMN_INDEX, false);
         table.scrollRectToVisible(rect);
      }
   }

   // Change the selection to the previous item on the list
   private void selectPrevious()
   {
      int index = table.getSelectedRow() - 1;

      if (index >= 0)
      {
         table.setRowSelectionInterval(index, index);
         Rectangle rect = table.getCellRect(index, FIRST_COLUMN_INDEX, false);
         table.scrollRectToVisible(rect);
      }
   }

   // Toggle the playback state
   private void togglePlayback()
   {
      if (!playing)
      {
         startPlayback();
         return;
      }

      stopPlayback();
   }

   // Initiates playback of the selected media list
   private void startPlayback()
   {
      playing = true;
      updatePlayState();
      playbackThread = new PlaybackTask(this);
      playbackThread.start();
   }

   // Stops a playback that is underway
   private void stopPlayback()
   {
      if (playbackThread == null)
      {
         return;
      }

      playbackThread.requestStop();

      try
      {
         playbackThread.join();
      }
      catch (Exception e)
      {
      }
   }

   // Change the selection to next item on the list
   private void selectNext()
   {
      int index = table.getSelectedRow() + 1;

      if (index < table.getRowCount())
      {
         table.setRowSelectionInterval(index, index);
         Rectangle rect = table.getCellRect(index, FIRST_COLUMN_INDEX, false);
         table.scrollRectToVisible(rect);
      }
   }

   // Change the selection to the last item on the list
   private void selectLast()
   {
      int index = table.getRowCount() - 1;

      if (index >= 0)
      {
         table.setRowSelectionInterval(index, index);
         Rectangle rect = table.getCellRect(index, FIRST_COLUMN_INDEX, false);
         table.scrollRectToVisible(rect);
      }
   }

   // Create a button using the specified icons and tooltips
   private JButton createButton(String standardIconName, String rolloverIconName, String toolTipName)
   {
      ImageIcon standardIcon = (ImageIcon) QResourceManager.getInstance().getImage(standardIconName);
      ImageIcon rolloverIcon = (ImageIcon) QResourceManager.getInstance().getImage(rolloverIconName);
      JButton button = new StatefulButton(standardIcon, rolloverIcon);
      button.setToolTipText(toolTipName);
      button.addActionListener(this);
      return button;
   }

   static
   {
      //retrieve localizable strings
      nameHeader = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
      valueHeader = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
      infoFormat = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
      positionFormat = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
      playTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
      stopTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

      //initialize resources
      playIcon = QResourceManager.getInstance().getImage(resourceKeys[11]);
      stopIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));

      //create number formatters
      numberFormat = NumberFormat.getNumberInstance();
      numberFormat.setMaximumFractionDigits(1);
   }

   static void refreshNavigation(ItemListPanel trackPanel)
   {
      trackPanel.updateNavigation();
   }

   static ItemTableModel getModel(ItemListPanel trackPanel)
   {
      return trackPanel.model;
   }

   static String getInfoFormat()
   {
      return infoFormat;
   }

   static NumberFormat getNumberFormat()
   {
      return numberFormat;
   }

   static void selectTrackOf(ItemListPanel trackPanel, ItemViewlet track)
   {
      trackPanel.selectTrack(track);
   }

   static List getTrackList(ItemListPanel aItemListPanel)
   {
      return aItemListPanel.getTracks();
   }

   static boolean setPlayingFlag(ItemListPanel trackPanel, boolean playing)
   {
      return trackPanel.playing = playing;
   }

   static void refreshPlayState(ItemListPanel trackPanel)
   {
      trackPanel.updatePlayState();
   }

   static JTable getTableOf(ItemListPanel trackPanel)
   {
      return trackPanel.table;
   }

   // Turn an encoded literal into characters, flipping the first one of very short literals
   private static char[] toXorChars(String text)
   {
      char[] chars = text.toCharArray();

      if (chars.length == 1)
      {
         chars[0] ^= 3;
      }

      return chars;
   }

   // Decode the characters with a rotating five value key
   private static String xorDecode(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;

         switch (i % 5)
         {
            case 0:
               key = 18;
               break;
            case 1:
               key = 81;
               break;
            case 2:
               key = 39;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 3;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
