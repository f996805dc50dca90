package com.lorrodor.shasta.capture;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

//##################################################################################################

/**
 * A table model used for displaying {@link QKeyStroke} object data.
 */
final class KeyStrokeTableModel extends AbstractTableModel
{
  //################################################################################################
  // Member Data

  // The key strokes.
  private LinkedList<QKeyStroke> keyStrokes;

  final KeyStrokeListDialog owner;

  //################################################################################################
  // Constructor

  /**
   * Creates a new model.
   */
  public KeyStrokeTableModel( KeyStrokeListDialog owner )
  {
    this.owner = owner;
    keyStrokes = new LinkedList<QKeyStroke>();
  }

  //################################################################################################
  // Publicly Accessible Methods

  /**
   * Sets the model's key strokes.
   * 
   * @param keyStrokes
   *          the model's key strokes to set.
   */
  public void setKeyStrokes( LinkedList<QKeyStroke> keyStrokes )
  {
    this.keyStrokes = keyStrokes;
    fireTableStructureChanged();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the model's key strokes.
   * 
   * @return the model's key strokes.
   */
  public LinkedList<QKeyStroke> getKeyStrokes()
  {
    return keyStrokes;
  }

  //################################################################################################
  // AbstractTableModel Implementation

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the number of columns in the model.
   * 
   * @return the number of columns in the model.
   */
  public int getColumnCount()
  {
    return 1;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the number of rows in the model.
   * 
   * @return the number of rows in the model.
   */
  public int getRowCount()
  {
    return keyStrokes.size();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the value for the cell at columnIndex and rowIndex.
   * 
   * @param rowIndex
   *          the row whose value is to be queried.
   * @param columnIndex
   *          the column whose value is to be queried.
   * @return the value Object at the specified cell.
   */
  public Object getValueAt( int rowIndex, int columnIndex )
  {
    if( getRowCount() <= rowIndex )
    {
      return null;
    }

    QKeyStroke keyStroke = keyStrokes.get( rowIndex );

    return keyStroke.toString();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns String.class regardless of the column.
   * 
   * @param columnIndex
   *          the column being queried.
   * @return the String.class.
   */
  @Override
  public Class<String> getColumnClass( final int columnIndex )
  {
    return String.class;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * This TableModel is immutable, thus no cell is editable.
   * 
   * @param rowIndex
   *          the row being queried.
   * @param columnIndex
   *          the column being queried.
   * @return false since the entire model is uneditable.
   */
  @Override
  public boolean isCellEditable( final int rowIndex, final int columnIndex )
  {
    return false;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Adds the key stroke at the end of the table.
   * 
   * @param keyStroke
   *          the key stroke to add.
   * @return the row number the key stroke is inserted.
   */
  public int addKeyStroke( QKeyStroke keyStroke )
  {
    int rowIndex = keyStrokes.size();

    keyStrokes.add( keyStroke );
    fireTableRowsInserted( rowIndex, rowIndex );

    return rowIndex;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Removes the selected key strokes.
   */
  public void removeSelectedKeyStrokes()
  {
    int[] selectedRows =
        KeyStrokeListDialog.getTable( owner ).getSelectedRows();
    LinkedList<QKeyStroke> list = new LinkedList<QKeyStroke>();
    boolean isSelected = false;

    for( int i = 0, j = keyStrokes.size(); i < j; i++ )
    {
      isSelected = false;
      if( SettingsPanel.busyState != 0 )
      {
        break;
      }

      for( int k = 0; k < selectedRows.length; k++ )
      {
        if( selectedRows[k] == i )
        {
          isSelected = true;
          if( SettingsPanel.busyState == 0 )
          {
            break;
          }
        }
      }

      if( false == isSelected )
      {
        list.add( keyStrokes.get( i ) );
      }
    }

    keyStrokes = list;
    for( int i = selectedRows.length - 1; i >= 0; i-- )
    {
      fireTableRowsDeleted( selectedRows[i], selectedRows[i] );
      if( SettingsPanel.busyState != 0 )
      {
        break;
      }
    }

    int j = -1;

    if( selectedRows.length > 0 )
    {
      j = selectedRows[0] - 1;
    }

    if( j > 0 && j < keyStrokes.size() )
    {
      KeyStrokeListDialog.getTable( owner ).setRowSelectionInterval( j, j );
    }
    else if( keyStrokes.size() != 0 )
    {
      KeyStrokeListDialog.getTable( owner ).setRowSelectionInterval( 0, 0 );
    }
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Moves the selected key strokes up.
   */
  public void moveSelectedUp()
  {
    int i, j, array[] = null;
    array = KeyStrokeListDialog.getTable( owner ).getSelectedRows();

    if( isRowSelected( 0, array ) )
    {
      return;
    }

    Vector<Integer> vector = new Vector<Integer>();
    QKeyStroke one, two;

    for( i = 0, j = keyStrokes.size(); i < j; i++ )
    {
      if( SettingsPanel.busyState != 0 )
      {
        break;
      }

      if( isRowSelected( i, array ) )
      {
        one = keyStrokes.get( i );
        two = keyStrokes.get( i - 1 );

        keyStrokes.set( i, two );
        keyStrokes.set( i - 1, one );

        vector.add( Integer.valueOf( i - 1 ) );
        fireTableRowsUpdated( i - 1, i );
      }
    }

    KeyStrokeListDialog.getTable( owner ).clearSelection();
    ListSelectionModel selectionModel =
        KeyStrokeListDialog.getTable( owner ).getSelectionModel();

    for( i = 0, j = vector.size(); i < j; i++ )
    {
      Integer integer = vector.get( i );
      selectionModel.addSelectionInterval( integer.intValue(),
          integer.intValue() );
      if( SettingsPanel.busyState != 0 )
      {
        return;
      }
    }
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Moves the selected key strokes down.
   */
  public void moveSelectedDown()
  {
    int i, j, array[] = null;
    array = KeyStrokeListDialog.getTable( owner ).getSelectedRows();
    if( isRowSelected( keyStrokes.size() - 1, array ) )
    {
      return;
    }

    Vector<Integer> vector = new Vector<Integer>();
    QKeyStroke one, two;

    for( i = keyStrokes.size(), j = 0; i >= j; i-- )
    {
      if( SettingsPanel.busyState != 0 )
      {
        break;
      }

      if( isRowSelected( i, array ) )
      {
        one = keyStrokes.get( i );
        two = keyStrokes.get( i + 1 );

        keyStrokes.set( i, two );
        keyStrokes.set( i + 1, one );

        vector.add( Integer.valueOf( i + 1 ) );
        fireTableRowsUpdated( i, i + 1 );
      }
    }

    KeyStrokeListDialog.getTable( owner ).clearSelection();
    ListSelectionModel selectionModel =
        KeyStrokeListDialog.getTable( owner ).getSelectionModel();
    for( i = 0, j = vector.size(); i < j; i++ )
    {
      Integer integer = vector.get( i );
      selectionModel.addSelectionInterval( integer.intValue(),
          integer.intValue() );
      if( SettingsPanel.busyState != 0 )
      {
        return;
      }
    }
  }

  //################################################################################################
  // Utility Methods

  /**
   * Checks if the specified row is selected.
   * 
   * @param row
   *          the row to check.
   * @param array
   *          the selected rows.
   * @return the flag indicating whether the specified row is selected.
   */
  private boolean isRowSelected( int row, int[] array )
  {
    boolean b = false;
    for( int i = 0, j = array.length; i < j; i++ )
    {
      if( SettingsPanel.busyState != 0 )
      {
        return ((array[i]) & 1) != 0;
      }

      if( array[i] == row )
      {
        b = true;
        break;
      }
    }

    return b;
  }
}
