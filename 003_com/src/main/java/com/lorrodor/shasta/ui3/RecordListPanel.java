/*
 * Shows a document's records in a sortable single-selection table, next to a button panel and a
 * fixed-size preview with first, previous, play, next and last buttons and a position label.
 * loadDocument clones the given group and fills the table model from the clone; additions, edits,
 * cuts, copies and deletions then act on the model and the clone, and storeRecords hands the
 * model's items to another group. The navigation buttons, and the button panel that receives this
 * panel, report to actionPerformed, which dispatches on the event source. Button enablement
 * follows the selected row and row count, except while playing, when a DocumentLoadingThread runs
 * and the navigation buttons stay disabled.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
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

/**
 * List of records.
 */
public class RecordListPanel extends JPanel implements ActionListener
{
   /**
    * Model column indices given to the two TableColumns, so the name renderer gets model column 0
    * and the value renderer model column 1.
    */
   private static final int FIRST_COLUMN = 0;
   private static final String firstColumnTitle;

   private static final int SECOND_COLUMN = 1;
   private static final String secondColumnTitle;

   private static final String titleText;
   private static final String positionFormat;
   private static final String startTooltip;
   private static final String stopTooltip;

   /**
    * Shared formatter with at most one fraction digit, so 3.14159 formats as 3.1, using the
    * default locale's separator; handed out by getNumberFormat.
    */
   private static final NumberFormat numberFormat;

   /**
    * The two play button icons; updatePlaybackState compares the button's current icon to these by
    * identity to decide whether to swap icon and tooltip.
    */
   private static final Icon startIcon;
   private static final Icon stopIcon;

   /**
    * Preferred, minimum and maximum size of the preview are all set to this, so the grid bag
    * layout neither stretches nor shrinks it.
    */
   static final Dimension previewSize = new Dimension( 200, 200 );

   private JTable table;
   private RecordTableModel tableModel;
   private ButtonPanel buttonPanel;
   private JLabel positionLabel;
   private ImagePanel previewPanel;
   private JButton firstButton;
   private JButton previousButton;
   private JButton playButton;
   private JButton nextButton;
   private JButton lastButton;

   /**
    * Created on first use by getEditDialog and reused for every later add and edit.
    */
   private ItemEditDialog editDialog;

   /**
    * Thread from the most recent startPlayback; stays null until playback has started once, which
    * stopPlayback checks.
    */
   private DocumentLoadingThread playbackThread;

   /**
    * Clone made by loadDocument; addRecord and editRecord use it, so loadDocument must have run
    * before either of them.
    */
   private ItemGroup currentDocument;

   /**
    * Set by startPlayback and by the setPlaying helper; while true, updatePlaybackState disables
    * the four navigation buttons.
    */
   private boolean playing = false;

   /**
    * Create new list panel.
    */
   public RecordListPanel()
   {
      // buildLayout runs first, so the table, model, buttons and preview exist before anything
      // else touches the panel.
      buildLayout();
      addAncestorListener( new ParentAncestorListener( this ) );
   }

   /**
    * Build the layout.
    */
   private void buildLayout()
   {
      // Three cells in one row: the scrolling table takes all extra width, then the button panel,
      // then the preview column.
      setLayout( new GridBagLayout() );
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.BOTH;

      table = createTable();
      JScrollPane scrollPane = new JScrollPane( table );
      scrollPane.setOpaque( true );
      scrollPane.getViewport().setOpaque( true );
      scrollPane.getViewport().setBackground( SystemColor.window );
      scrollPane.getViewport().setPreferredSize(
            new Dimension( 260, 200 ) );
      add( scrollPane, c );

      // The button panel keeps its own size, centred in its cell and 10 pixels from the table.
      c.gridx++;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.insets.left = 10;
      // This panel is passed as the first argument; actionPerformed matches the panel's buttons
      // through its first to fifth button getters.
      buttonPanel = new ButtonPanel( this, 31 );
      add( buttonPanel, c );

      c.gridx++;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTH;
      c.insets.left = 20;
      // createPreview also creates the navigation buttons and the position label that
      // updateToolbar and showRecord need.
      JPanel previewPanel = createPreview();
      add( previewPanel, c );

      // Must come after createPreview because updateButtons reads the navigation buttons; with the
      // model still empty, count is 0 and all navigation buttons and play end up disabled.
      updateToolbar();
   }

   /**
    * Create the table. 
    */
   private JTable createTable()
   {
      // Name column
      RecordNameRenderer recordNameRenderer = new RecordNameRenderer( this );
      // value column
      RecordValueRenderer pageValueRenderer = new RecordValueRenderer( this );

      // create information table
      TableColumn c = new TableColumn( FIRST_COLUMN );
      c.setHeaderValue( firstColumnTitle );
      c.setCellRenderer( recordNameRenderer );
      c.setPreferredWidth( 140 );

      TableColumn c2 = new TableColumn( SECOND_COLUMN );
      c2.setHeaderValue( secondColumnTitle );
      c2.setCellRenderer( pageValueRenderer );
      c2.setPreferredWidth( 100 );
      
      // create column model for table
      DefaultTableColumnModel columns = new DefaultTableColumnModel();
      columns.addColumn( c );
      columns.addColumn( c2 );

      // Assigns the tableModel field before the table is built on it; loadDocument fills it later.
      tableModel = new RecordTableModel( this, null );
      table = new SortableTable( tableModel, columns );

      table.setShowHorizontalLines( false );
      table.setShowVerticalLines( false );
      // With auto-resize off, the columns keep their 140 and 100 pixel widths and the scroll pane
      // scrolls sideways when needed.
      table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
      table.setColumnSelectionAllowed( false );
      // A spacing of 0 by 1 leaves a one-pixel gap between rows and none between columns.
      table.setIntercellSpacing( new Dimension( 0, 1 ) );
      table.setRowHeight( 30 );
      // Single selection means getSelectedRows in cut and copy yields at most one row.
      table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

      // Both listeners receive every selection change, in the order they are added here.
      table.getSelectionModel().addListSelectionListener(
            new FileListSelectionListener( this ) );
      table.getSelectionModel().addListSelectionListener(
            new RecordListSelectionListener( this ) );

      return table;
   }

   /**
    * Show the specified record.
    */
   private void showRecord( ItemViewlet item )
   {
      // A null item clears both the position text and the preview image.
      if( item == null ) {
         positionLabel.setText( "" );
         previewPanel.setImage( null );
         return;
      }

      // indexOf gives the item's zero-based place in the model list; the third of ten items gives
      // position 2 and max 10, which formatPosition turns into 3 and 10.
      int position = tableModel.getItems().indexOf( item );
      int max = tableModel.getRowCount();
      positionLabel.setText( formatPosition( position, max ) );

      previewPanel.setImage( item );
   }

   /**
    * Create preview component.
    */
   private JPanel createPreview()
   {
      // Sets the previewPanel field; the JPanel returned below only wraps it with the buttons and
      // label.
      previewPanel = new ImagePanel();
      previewPanel.setPreferredSize( previewSize );
      previewPanel.setMinimumSize( previewSize );
      previewPanel.setMaximumSize( previewSize );
      previewPanel.setBorder(
            new CompoundBorder( 
                  new LineBorder( SystemColor.controlDkShadow, 1 ), 
                  new LineBorder( SystemColor.window, 4 ) ) );

      // Stacks preview, navigation row and position label in one column; the 5-pixel top inset set
      // for the buttons stays for the label too.
      JPanel panel = new JPanel( new GridBagLayout() );

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      panel.add( previewPanel, c );

      c.gridy++;
      c.insets.top = 5;
      c.anchor = GridBagConstraints.CENTER;
      panel.add( createNavigationButtons(), c );

      c.gridy++;
      c.anchor = GridBagConstraints.CENTER;
      panel.add( createPositionPanel(), c );

      return panel;
   }

   private JPanel createNavigationButtons()
   {
      // Each button gets a normal and a second icon plus a tooltip, with keys taken from
      // buttonLabels by index; the play button uses the startTooltip field instead of a lookup.
      QResourceManager manager = QResourceManager.getInstance();

      // first button
      firstButton = createButton( buttonLabels[6], buttonLabels[7], 
            manager.getString( buttonLabels[11] ) );

      // previous button
      previousButton = createButton( buttonLabels[8], buttonLabels[2], 
            manager.getString( buttonLabels[9] ) );

      // play button
      playButton = createButton( buttonLabels[1], buttonLabels[3], 
            startTooltip );

      // next button
      nextButton = createButton( buttonLabels[10], buttonLabels[13], 
            manager.getString( buttonLabels[12] ) );

      // last button
      lastButton = createButton( buttonLabels[4], buttonLabels[0], 
            manager.getString( buttonLabels[5] ) );

      // The five buttons sit side by side with equal weight in the order first, previous, play,
      // next, last.
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.NORTH;
      panel.add( firstButton, c );
      
      c.gridx++;
      panel.add( previousButton, c );

      c.gridx++;
      panel.add( playButton, c );

      c.gridx++;
      panel.add( nextButton, c );

      c.gridx++;
      panel.add( lastButton, c );

      return panel;
   }

   private JPanel createPositionPanel()
   {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      // Starts empty; showRecord fills it when a record is shown.
      positionLabel = new JLabel( "" );
      panel.add( positionLabel, c );

      return panel;
   }

   /**
    * Format the position string.
    * @param position Zero based position.
    * @param max Max. position.
    */
   private String formatPosition( int position, int max )
   {
      // Converts the zero-based position to one-based before filling the resource pattern:
      // position 0 with max 4 passes 1 and 4.
      return MessageFormat.format( positionFormat, 
            new Object[] { 
               new Integer( position + 1 ), 
               new Integer( max ) } );
   }

   /**
    * Update state of tool bar buttons.
    */
   private void updateToolbar()
   {
      // getSelectedRow is -1 when nothing is selected; the button panel and the navigation buttons
      // are updated from the same row and count.
      int count = table.getRowCount();
      int row = table.getSelectedRow();

      buttonPanel.updateEnabled( row, count );

      updateButtons( row, count );
   }

   /**
    * Update state of buttons.
    */
   private void updatePlaybackState()
   {
      if( playing ) {
         // The identity check avoids resetting icon and tooltip on every call while the state is
         // unchanged.
         if( playButton.getIcon() != stopIcon ) {
            playButton.setIcon( stopIcon );
            playButton.setToolTipText( stopTooltip );
         }

         // While playing, all four navigation buttons are off regardless of selection; the play
         // button's enabled state is left as it was so it can stop playback.
         firstButton.setEnabled( false );
         previousButton.setEnabled( false );
         nextButton.setEnabled( false );
         lastButton.setEnabled( false );
      }
      else {
         if( playButton.getIcon() != startIcon ) {
            playButton.setIcon( startIcon );
            playButton.setToolTipText( startTooltip );
         }

         // Out of playback, enablement is recomputed from the current selection, the same way
         // updateToolbar does.
         int count = table.getRowCount();
         int row = table.getSelectedRow();

         updateButtons( row, count );
      }
   }

   /**
    * Update state of buttons.
    */
   private void updateButtons( int row, int count )
   {
      // With 5 rows: row 0 disables first and previous, row 4 disables next and last, row 2
      // enables all four, and row -1 disables all four; play needs only one row.
      firstButton.setEnabled( ( count > 0 ) && ( row > 0 ) );
      previousButton.setEnabled( ( count > 0 ) && ( row > 0 ) );
      nextButton.setEnabled( ( count > 0 ) && ( row > -1 ) && 
            ( row < count - 1 ) );
      lastButton.setEnabled( ( count > 0 ) && ( row > -1 ) && 
            ( row < count - 1 ) );
      playButton.setEnabled( count > 0 );
   }

   /**
    * Select specified items.
    */
   private void selectRecords( List<ItemViewlet> items )
   {
      // Clear selection
      ListSelectionModel model = table.getSelectionModel();
      // Selection is rebuilt by item identity, because cut or copy may have moved the items to
      // other rows.
      model.clearSelection();

      // Restore selection
      for( int i = 0; i < items.size(); i++ ) {
         ItemViewlet item = items.get( i );
         int index = tableModel.getItems().indexOf( item );
         // Under single selection each added interval replaces the previous one, so the last item
         // in the list ends up selected.
         model.addSelectionInterval( index, index );
      }

      // Scroll the first selected item into visible area
      if( items.size() > 0 ) {
         // getSelectedRow returns the lowest selected index, which is the row scrolled to.
         int row = table.getSelectedRow();

         Rectangle rect = table.getCellRect( row, row, false );
         if( rect != null ) {
            table.scrollRectToVisible( rect );
         }
      }
   }

   /**
    * @return All records in current document.
    */
   private List<ItemViewlet> getRecords()
   {
      return tableModel.getItems();
   }

   /**
    * Get records for specified table rows.
    */
   private List<ItemViewlet> recordsForRows( int[] rows )
   {
      // Items keep the order of rows and are captured before the model changes them.
      List<ItemViewlet> records = new ArrayList<ItemViewlet>();

      for( int i = 0; i < rows.length; i++ ) {
         ItemViewlet item = tableModel.getItem( rows[i] );
         records.add( item );
      }

      return records;
   }

   //============================================================
   // Interface methods
   //============================================================
   /**
    * Load images from specified document into this list.
    */
   public void loadDocument( ItemGroup document )
   {
      // Keeps a clone; later additions go to the clone and the model, not to the group passed in.
      currentDocument = (ItemGroup)document.clone();
      tableModel.setItems( currentDocument.getItems() );

      // Update selection
      if( tableModel.getRowCount() > 0 ) {
         // Selects the first record when there is one; an empty document leaves the selection as
         // it was.
         table.setRowSelectionInterval( 0, 0 );

         // Scroll first record into visible rectangle
         Rectangle rect = table.getCellRect( 0, 0, false );
         if( rect != null ) {
            table.scrollRectToVisible( rect );
         }
      }
   }

   /**
    * Store records from this list into specified document.
    */
   public void storeRecords( ItemGroup document )
   {
      // Takes the model's current items, so cuts, deletions and additions made in this panel are
      // reflected.
      document.addItems( tableModel.getItems() );
   }

   //============================================================
   // Implementation of the ActionListener interface
   //============================================================
   @Override
   public void actionPerformed( ActionEvent e )
   {
      // Check if record was added
      if( e.getSource() == buttonPanel.getSecondButton() ) {
         // Sources are compared by identity and at most one branch runs; events from any other
         // source are ignored.
         addRecord();
      }

      // Check if record was deleted
      else if( e.getSource() == buttonPanel.getFourthButton() ) {
         deleteRecord();
      }

      // Check if record was edited
      else if( e.getSource() == buttonPanel.getThirdButton() ) {
         editRecord();
      }

      // Check if page was cut
      else if( e.getSource() == buttonPanel.getFirstButton() ) {
         cutSelected();
      }

      // Check if page was copied
      else if( e.getSource() == buttonPanel.getFifthButton() ) {
         copySelected();
      }

      // Check if selection moved to first page
      else if( e.getSource() == firstButton ) {
         selectFirst();
      }

      // Check if selection moved to previous page
      else if( e.getSource() == previousButton ) {
         selectPrevious();
      }

      // Start or stop playback
      else if( e.getSource() == playButton ) {
         // One button both starts and stops, depending on the playing flag.
         togglePlayback();
      }

      // Check if selection moved to next page
      else if( e.getSource() == nextButton ) {
         selectNext();
      }

      // Check if selection moved to last page
      else if( e.getSource() == lastButton ) {
         selectLast();
      }
   }

   /**
    * Add new record.
    */
   private void addRecord()
   {
      // Setting a null clip prepares the shared dialog for a new record rather than editing one.
      ItemEditDialog editDialog = getEditDialog();
      editDialog.setClip( (ItemViewlet)null );

      // Show edit dialog
      if( editDialog.showModal() ) {
         // Only an accepted dialog creates a record; it is attached to the document's root node
         // and filled from the dialog's item, hours, minutes and duration.
         ItemViewlet item = new ItemViewlet();
         item.setNode( (DocumentItem)currentDocument.getRootNode() );
         item.setTarget( editDialog.getItem() );
         item.setHours( editDialog.getHours() );
         item.setMinutes( editDialog.getMinutes() );
         item.setLength( editDialog.getDurationMillis() );

         // Added to both the document clone and the table model so the two stay in step.
         currentDocument.addItem( item );

         tableModel.addItem( item );

         // Scroll new item into visible rectangle
         int row = table.getRowCount() - 1;
         // Selects the last table row and scrolls it into view.
         table.setRowSelectionInterval( row, row );
         Rectangle rect = table.getCellRect( row, 0, false );
         if( rect != null ) {
            table.scrollRectToVisible( rect );
         }
      }
   }

   /**
    * Get instance of edit dialog.
    */
   private ItemEditDialog getEditDialog()
   {
      if( editDialog == null ) {
         // Looked up at first use, when the panel already sits in a window; the cast requires that
         // window to be a JDialog.
         Window parent = SwingUtilities.getWindowAncestor( this );
         editDialog = new ItemEditDialog( (JDialog) parent );
      }

      return editDialog;
   }

   /**
    * Delete the selected record.
    */
   private void deleteRecord()
   {
      int row = table.getSelectedRow();
      if( row != -1 ) {
         // The item's group is read before removal because updateBounds runs on it afterwards.
         ItemViewlet item = tableModel.getItem( row );
         ItemGroup group = item.getGroup();

         tableModel.removeRow( row );
         group.updateBounds();
      }

      // Restore selection
      if( row >= tableModel.getRowCount() ) {
         // Deleting the last row moves the selection up: deleting row 4 of 5 leaves 4 rows, so row
         // becomes 3.
         row = tableModel.getRowCount() - 1;
      }

      // With no selection row stays -1, and when the table became empty it becomes -1, so nothing
      // is selected.
      if( row >= 0 ) {
         table.setRowSelectionInterval( row, row );
      }
   }

   /**
    * Edit the selected record.
    */
   private void editRecord()
   {
      int row = table.getSelectedRow();
      // Nothing happens when no row is selected.
      if( row == -1 ) {
         return;
      }

      // Open selected record for edit
      ItemViewlet item = tableModel.getItem( row );

      ItemEditDialog editDialog = getEditDialog();
      editDialog.setClip( item );

      // Show edit dialog
      if( editDialog.showModal()) {
         // The selected item is changed in place, then the document bounds are recalculated and
         // the preview and position refreshed.
         item.setTarget( editDialog.getItem() );
         item.setHours( editDialog.getHours() );
         item.setMinutes( editDialog.getMinutes() );
         item.setLength( editDialog.getDurationMillis() );

         ItemGroup document = currentDocument;
         document.updateBounds();

         // Show selected record
         showRecord( item );
      }
   }

   /**
    * Cut selected control.
    */
   private void cutSelected()
   {
      // Selected items are captured before cutRows so the selection can follow them afterwards.
      int[] rows = table.getSelectedRows();
      List<ItemViewlet> selected = recordsForRows( rows );

      tableModel.cutRows( rows );
      selectRecords( selected );
   }

   /**
    * Copy selected controls.
    */
   private void copySelected()
   {
      int[] rows = table.getSelectedRows();
      List<ItemViewlet> selected = recordsForRows( rows );

      // Same pattern as cut: rows copied by the model, then the original items reselected.
      tableModel.copyRows( rows );
      selectRecords( selected );
   }

   /**
    * Select first page.
    */
   private void selectFirst()
   {
      // The loop runs at most once because of the break: it selects row 0 when the table has rows
      // and does nothing otherwise.
      for( int i = 0; i < table.getRowCount(); i++ ) {
         table.setRowSelectionInterval( i, i );

         // Scroll the last selected item into visible area
         Rectangle rect = table.getCellRect( i, 0, false );
         table.scrollRectToVisible( rect );
         break;
      }
   }

   /**
    * Select previous page, if any.
    */
   private void selectPrevious()
   {
      // With no selection this is -2, so nothing changes; on row 0 it is -1, also nothing.
      int row = table.getSelectedRow() - 1;

      if( row >= 0 ) {
         table.setRowSelectionInterval( row, row );

         // Scroll the last selected item into visible area
         Rectangle rect = table.getCellRect( row, 0, false );
         table.scrollRectToVisible( rect );
      }
   }

   /**
    * Start or stop playback.
    */
   private void togglePlayback()
   {
      if( !playing ) {
         startPlayback();
      }
      else {
         stopPlayback();
      }
   }

   /**
    * Start playback.
    */
   private void startPlayback()
   {
      // The flag and button state are set before the thread starts, so navigation is already
      // disabled while it runs.
      playing = true;
      updatePlaybackState();

      // A new thread is created for each start and is given this panel.
      playbackThread = new DocumentLoadingThread( this );
      playbackThread.start();
   }

   /**
    * Stop playback.
    */
   private void stopPlayback()
   {
      // Nothing to stop if playback was never started.
      if( playbackThread == null ) {
         return;
      }

      // Asks the thread to end, then join blocks the caller until it has ended; an interruption
      // while waiting is ignored.
      playbackThread.requestStop();
      try {
         playbackThread.join();
      }
      catch( Exception e ) {
         // Ignore
      }
   }

   /**
    * Select next page, if any.
    */
   private void selectNext()
   {
      // With no selection this becomes 0, so next selects the first row; on the last row it equals
      // the row count and nothing changes.
      int row = table.getSelectedRow() + 1;

      if( row < table.getRowCount() ) {
         table.setRowSelectionInterval( row, row );

         // Scroll the last selected item into visible area
         Rectangle rect = table.getCellRect( row, 0, false );
         table.scrollRectToVisible( rect );
      }
   }

   /**
    * Select last page, if any.
    */
   private void selectLast()
   {
      // An empty table gives -1 and nothing is selected.
      int row = table.getRowCount() - 1;

      if( row >= 0 ) {
         table.setRowSelectionInterval( row, row );

         // Scroll the last selected item into visible area
         Rectangle rect = table.getCellRect( row, 0, false );
         table.scrollRectToVisible( rect );
      }
   }

   private JButton createButton( String iconName, String iconName2, String toolTip )
   {
      // Both icons are looked up by key and cast to ImageIcon; the new button reports its clicks
      // to this panel.
      ImageIcon icon = (ImageIcon)QResourceManager.getInstance().getImage( iconName );
      ImageIcon icon2 = (ImageIcon)QResourceManager.getInstance().getImage( iconName2 );

      JButton b = new PaintedButton( icon, icon2 );
      b.setToolTipText( toolTip );
      b.addActionListener( this );

      return b;
   }

   //============================================================
   // Package access helpers
   //============================================================
   static void refreshToolbar( RecordListPanel panel ) { panel.updateToolbar(); }

   static RecordTableModel getTableModel( RecordListPanel panel ) { return panel.tableModel; }

   static String getTitleText() { return titleText; }

   static NumberFormat getNumberFormat() { return numberFormat; }

   static void displayRecord( RecordListPanel panel, ItemViewlet item ) { panel.showRecord( item ); }

   static List<ItemViewlet> recordsOf( RecordListPanel panel ) { return panel.getRecords(); }

   /**
    * Only sets the flag and returns the value passed; refreshPlaybackState must be called to
    * update the buttons.
    */
   static boolean setPlaying( RecordListPanel panel, boolean playing ) { panel.playing = playing; return playing; }

   static void refreshPlaybackState( RecordListPanel panel ) { panel.updatePlaybackState(); }

   static JTable getTable( RecordListPanel panel ) { return panel.table; }

   //============================================================
   // Resource keys
   //============================================================
   private static final String[] buttonLabels = new String[] {
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ),
      decode( toKeyChars( "" ) ) };

   static {
      // Static initializers run in textual order, so buttonLabels, declared above this block, is
      // already filled when startIcon reads its element 1.
      QResourceManager manager = QResourceManager.getInstance();
      firstColumnTitle = manager.getString( decode( toKeyChars( "" ) ) );
      secondColumnTitle = manager.getString( decode( toKeyChars( "" ) ) );
      titleText = manager.getString( decode( toKeyChars( "" ) ) );
      positionFormat = manager.getString( decode( toKeyChars( "" ) ) );
      startTooltip = manager.getString( decode( toKeyChars( "" ) ) );
      stopTooltip = manager.getString( decode( toKeyChars( "" ) ) );
      startIcon = QResourceManager.getInstance().getImage( buttonLabels[1] );
      stopIcon = manager.getImage( decode( toKeyChars( "" ) ) );
      numberFormat = NumberFormat.getNumberInstance();
      numberFormat.setMaximumFractionDigits( 1 );
   }

   /**
    * Convert an encoded key to characters, masking a single character key.
    */
   private static char[] toKeyChars( String text )
   {
      // A one-character input has that character XORed with one fixed mask; any other length is
      // returned as its plain character array.
      char[] chars = text.toCharArray();
      if( chars.length == 1 ) {
         chars[0] ^= 0x58;
      }
      return chars;
   }

   /**
    * Decode characters with a repeating XOR key.
    */
   private static String decode( char[] chars )
   {
      // Each character is XORed in place with a key picked by its index modulo 5, so indices 0, 4,
      // 5 and 9 use the same key as each other where it applies.
      for( int i = 0; i < chars.length; i++ ) {
         int key;
         switch( i % 5 ) {
            case 0:
               key = 88;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 15;
               break;
            default:
               key = 88;
               break;
         }
         chars[i] = (char)( chars[i] ^ key );
      }
      // Interning returns the canonical String instance for equal text.
      return new String( chars ).intern();
   }
}
