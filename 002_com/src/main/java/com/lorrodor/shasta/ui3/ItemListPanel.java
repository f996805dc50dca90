/*
 * Panel that edits the ordered child list of a ContainerNode. setItem loads the children of a
 * clone into a one-column SortableTable, and copyRowsTo writes the current rows into a given node.
 * A NavigationBar beside the table drives add, remove, edit and move actions through
 * actionPerformed, and a double click on the table also starts an edit. Add and edit share one
 * lazily built ItemSelectionDialog whose class depends on the node's name. updateButtons derives
 * each button's enabled state from the row count and the selection, and subclasses can replace the
 * header and cell renderer through the protected factory methods.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.SelectorDialog;
import com.lorrodor.shasta.ui.ItemSelectionDialog;
import com.lorrodor.shasta.ui.EditorTypeDialog;
import com.lorrodor.shasta.ui.TextListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel for editing the list of items of a command list.
 */
public class ItemListPanel
  extends JPanel
  implements ActionListener
{
  // private member data
  private static final String columnTitle = QResourceManager.getInstance().getString( decode("") );
  private static final int defaultIndex = 0;

  private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

  /**
   * Width given to the header text area; the table column itself prefers 330.
   */
  protected static final int preferredWidth = 420;

  // member variables

  private JComponent header;

  private SortableTable table;

  /**
   * Clone made by setItem; null before the first call, a case that createEditor and updateButtons
   * both check.
   */
  private ContainerNode item;

  private ItemTableModel3 rowModel;

  private NavigationBar buttons;

  /**
   * Built on first use by getDialogHelper and then reused for every add and edit.
   */
  private ItemSelectionDialog editor;

  // public methods

  public ItemListPanel( String headerText )
  {
    // set up a table model

    TableColumn column = new TableColumn( 0 );

    column.setPreferredWidth( 330 );
    column.setHeaderValue( columnTitle );
    column.setCellRenderer( createCellRenderer() );

    DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    columnModel.addColumn( column );

    this.rowModel = new ItemTableModel3();
    this.table = new SortableTable( this.rowModel, columnModel );

    this.table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    this.table.setShowHorizontalLines( false );
    this.table.setShowVerticalLines( false );
    this.table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    this.table.setColumnSelectionAllowed( false );
    this.table.setIntercellSpacing( new Dimension( 0, 1 ) );
    this.table.setRowHeight( 30 );
    this.table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    ( this.table.getSelectionModel() ).addListSelectionListener( new SelectionHandler2( this ) );

    // double click edits the row (ui3.DoubleClickListener is the AboutDialog one)
    this.table.addMouseListener( new java.awt.event.MouseAdapter()
    {
      public void mouseClicked( java.awt.event.MouseEvent e )
      {
        // Only a second or later click in a sequence starts an edit; a single click just selects.
        if ( e.getClickCount() > 1 )
          editRow( ItemListPanel.this );
      }
    } );

    JScrollPane scrollPane = new JScrollPane( this.table );
    scrollPane.getViewport().setPreferredSize( new Dimension( 330, 175 ) );
    scrollPane.setOpaque( true );
    scrollPane.getViewport().setOpaque( true );
    scrollPane.getViewport().setBackground( SystemColor.window );

    setLayout( new GridBagLayout() );

    // add header above table

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.anchor = GridBagConstraints.NORTHWEST;
    cc.weightx = 1.0;
    cc.fill = GridBagConstraints.HORIZONTAL;

    // Row 0 holds the header, stretched across the width.
    this.header = createHeader( headerText );
    add( header, cc );

    // add table

    cc.gridy++;
    // Row 1 holds the table, which fills both directions and takes all extra height; the vertical
    // gap separates it from the header.
    cc.insets.top = metrics.getVerticalGap();
    cc.fill = GridBagConstraints.BOTH;
    cc.weighty = 1.0;
    cc.weightx = 1.0;

    add( scrollPane, cc );

    // add buttons to right of table

    cc.gridx++;
    // Column 1 of the table's row: the buttons keep their own size, centred, 10 pixels right of
    // the table.
    cc.fill = GridBagConstraints.NONE;
    cc.weightx = 0.0;
    cc.anchor = GridBagConstraints.CENTER;
    cc.insets.left = 10;
    this.buttons = new NavigationBar( this );

    add( this.buttons, cc );

    // update the buttons accordingly

    updateButtons();
  }

  protected JComponent createHeader( String headerText )
  {
    // create a header for the panel
    return ComponentFactory.createTextArea( headerText, preferredWidth );
  }

  protected TableCellRenderer createCellRenderer()
  {
    return new IconTextCellRenderer();
  }

  public void setItem( ContainerNode item )
  {
    // All later edits work on this clone, and they reach a node only through copyRowsTo.
    this.item = (ContainerNode) item.clone();

    // The rows are a Vector copy of the clone's children.
    this.rowModel.setItems( new Vector<ElementType>( this.item.getChildren() ) );

    // Preselects the first row; an empty list leaves nothing selected.
    if ( this.rowModel.getRowCount() > 0 )
      this.table.setRowSelectionInterval( 0, 0 );
  }

  /**
   * Replaces the target's children with a LinkedList of the rows in their current table order.
   */
  public void copyRowsTo( ContainerNode item )
  {
    // copy the rows into the item
    item.setChildren( new LinkedList( this.rowModel.getItems() ) );
  }

  public void setEnabled( boolean enabled )
  {
    super.setEnabled( enabled );

    this.header.setEnabled( enabled );
    this.table.setEnabled( enabled );

    // Disabling turns off every button; enabling falls back to the per-selection rules of
    // updateButtons.
    if ( !enabled )
    {
      this.buttons.setEnabled( false );
      return;
    }

    updateButtons();
  }

  // implements ActionListener interface

  public void actionPerformed( ActionEvent event )
  {
    // handle actions from navigation bar

    if ( event.getSource() == this.buttons.getFirstButton() )
    {
      // First adds, reload removes, last edits, previous moves up and next moves down.
      onAdd();
    }

    if ( event.getSource() == this.buttons.getReloadButton() )
    {
      onRemove();
    }

    if ( event.getSource() == this.buttons.getLastButton() )
    {
      onEdit();
    }

    if ( event.getSource() == this.buttons.getPreviousButton() )
    {
      onMoveUp();
    }

    if ( event.getSource() == this.buttons.getNextButton() )
    {
      onMoveDown();
    }
  }

  // protected methods

  protected ContainerNode getItem()
  {
    return this.item;
  }

  protected SortableTable getTable()
  {
    return this.table;
  }

  // private methods

  private ItemSelectionDialog getDialogHelper()
  {
    // Created once, from the node current at first use, so later setItem calls don't change its
    // class. The cast requires the panel's window to be a JDialog.
    if ( this.editor == null )
    {
      // create the edit dialog
      this.editor = createEditor( (JDialog) SwingUtilities.getWindowAncestor( this ) );
    }

    return this.editor;
  }

  protected ItemSelectionDialog createEditor( Dialog owner )
  {
    ContainerNode item = getItem();

    // The node's name picks the editor: entry 2 gives a TextListDialog, entry 0 a SelectorDialog
    // and entry 1 an EditorTypeDialog. A null node or any other name gets the plain dialog.
    if ( ( item != null ) && item.getName().equals( typeNames[ 2 ] ) )
    {
      return new TextListDialog( owner );
    }
    else if ( ( item != null ) && item.getName().equals( typeNames[ 0 ] ) )
    {
      return new SelectorDialog( owner );
    }
    else if ( ( item != null ) && item.getName().equals( typeNames[ 1 ] ) )
    {
      return new EditorTypeDialog( owner );
    }
    else
    {
      return new ItemSelectionDialog( owner );
    }
  }

  private void onAdd()
  {
    ItemSelectionDialog dialog = getDialogHelper();

    dialog.selectItem( null );

    // on cancel

    if ( !dialog.showModal() )
      return;

    // The new element is tied to the cloned node before it is appended at the end.
    ElementType item = dialog.getSelectedItem();
    item.setModel( this.item );
    this.rowModel.addItem( item );

    // The appended row is the last one, so with 4 rows it is index 3, which is then selected and
    // scrolled into view.
    int row = this.rowModel.getRowCount() - 1;
    this.table.setRowSelectionInterval( row, row );

    Rectangle r = this.table.getCellRect( row, 0, false );

    if ( r != null )
      this.table.scrollRectToVisible( r );
  }

  private void onRemove()
  {
    int row = this.table.getSelectedRow();

    if ( row != -1 )
    {
      this.rowModel.removeItem( row );
    }

    // Keeps the selection in range after a removal. Removing row 2 of 3 leaves 2 rows, so row
    // drops to 1; removing the only row gives -1, and nothing is selected.
    if ( row >= this.rowModel.getRowCount() )
      row = this.rowModel.getRowCount() - 1;

    if ( row >= 0 )
      this.table.setRowSelectionInterval( row, row );
  }

  private void onEdit()
  {
    int row = this.table.getSelectedRow();

    if ( row == -1 )
      return;

    ElementType item = this.rowModel.getItem( row );
    ItemSelectionDialog dialog = getDialogHelper();
    dialog.selectItem( item );

    // on OK

    if ( dialog.showModal() )
    {
      // The edited element replaces the old one at the same index by a remove followed by an
      // insert, so the order of the other rows is kept.
      item = dialog.getSelectedItem();
      this.rowModel.removeItem( row );
      this.rowModel.insertItem( item, row );
      this.table.setRowSelectionInterval( row, row );

      Rectangle r = this.table.getCellRect( row, 0, false );

      if ( r != null )
        this.table.scrollRectToVisible( r );
    }
  }

  private void onMoveUp()
  {
    int row = this.table.getSelectedRow();

    if ( row == -1 )
      return;

    // The selection follows the moved element to row - 1; updateButtons enables Previous only when
    // row > 0.
    this.rowModel.moveItemUp( row );
    row -= 1;
    this.table.setRowSelectionInterval( row, row );

    Rectangle r = this.table.getCellRect( row, 0, false );

    if ( r != null )
      this.table.scrollRectToVisible( r );
  }

  private void onMoveDown()
  {
    int row = this.table.getSelectedRow();

    if ( row == -1 )
      return;

    // The selection follows the moved element to row + 1; updateButtons enables Next only when the
    // row is above the last.
    this.rowModel.moveItemDown( row );
    row += 1;
    this.table.setRowSelectionInterval( row, row );
  }

  protected void updateButtons()
  {
    int rowCount = this.rowModel.getRowCount();
    int row = this.table.getSelectedRow();

    // Add starts enabled, but for a node whose name matches typeNames entry 0 it turns off once
    // the row count reaches the number of Described values.
    this.buttons.getFirstButton().setEnabled( true );

    this.buttons.getPreviousButton().setEnabled( ( rowCount > 0 ) && ( row > 0 ) );

    this.buttons.getLastButton().setEnabled( ( rowCount > 0 ) && ( row != -1 ) );

    this.buttons.getReloadButton().setEnabled( ( rowCount > 0 ) && ( row != -1 ) );

    // With 5 rows and row 4 selected, 4 < 4 fails, so Next is off; with no selection (-1), Next is
    // off as well.
    this.buttons.getNextButton().setEnabled( ( rowCount > 0 ) && ( row > -1 ) && ( row < rowCount - 1 ) );

    // do a quick check for add action

    if ( ( this.item != null ) && this.item.getName().equals( typeNames[ 0 ] ) )
      this.buttons.getFirstButton().setEnabled( rowCount < Described.values().length );
  }

  // static methods

  static void editRow( ItemListPanel panel )
  {
    // Static entry point used by the double-click listener to reach the private onEdit.
    panel.onEdit();
  }

  // string decoding helpers

  private final static char[] xorChars(final String s)
  {
    final char[] chars = s.toCharArray();
    // A one-character string gets an extra XOR before the positional pass; longer strings are
    // passed on unchanged.
    if (chars.length == 1)
    {
        chars[0] = (char) (chars[0] ^ 29);
    }
    return chars;
  }

  private final static String xorString(final char[] chars)
  {
    final int len = chars.length;
    char[] c = chars;
    // Each char is XORed in place with one of five keys, chosen by its index mod 5, and the
    // resulting string is interned.
    for (int i = 0; i < len; i++)
    {
        char k;
        switch (i % 5)
        {
            case 0:  { k = (char) 59; break; }
            case 1:  { k = (char) 104; break; }
            case 2:  { k = (char) 25; break; }
            case 3:  { k = (char) 31; break; }
            default: { k = (char) 29; break; }
        }
        c[i] = (char) (c[i] ^ k);
    }
    return new String(c).intern();
  }

  // decodes an obfuscated string constant
  private static final String decode(final String s)
  {
    return xorString(xorChars(s));
  }

  // member variables

  private static final String[] typeNames = new String[] { 
    decode(""),
    decode(""),
    decode("")
  };
}
