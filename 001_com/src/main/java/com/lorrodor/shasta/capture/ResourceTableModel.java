package com.lorrodor.shasta.capture;

import java.util.Locale;

import javax.swing.table.AbstractTableModel;

//##################################################################################################
/**
 * The model describing the data to display and manipulate the resource
 * entries of a locale.
 */
final class ResourceTableModel extends AbstractTableModel
{
  //################################################################################################
  // Member Data

  // The current resource bundle
  private LocaleRegion bundle;

  //################################################################################################
  // Constructor

  //------------------------------------------------------------------------------------------------

  /**
   * Creates the model
   */
  public ResourceTableModel()
  {

  }

  //################################################################################################
  // Publicly Accessible Methods

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the resource bundle
   * 
   * @param bundle
   *          the bundle to use
   */
  public void setBundle(LocaleRegion bundle)
  {
    this.bundle = bundle;
    fireTableStructureChanged();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the resource bundle of the specified locale
   * 
   * @param locale
   *          the locale whose bundle to use
   */
  public void setLocale( Locale locale )
  {
    bundle = LocaleRegionStore.getInstance().getRegion( locale );
    fireTableStructureChanged();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the resource bundle.
   * 
   * @return the resource bundle.
   */
  public LocaleRegion getBundle()
  {
    return bundle;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the number of columns in the model.
   * 
   * @return the number of columns in the model.
   */
  public int getColumnCount()
  {
    return 2;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the number of rows in the model.
   * 
   * @return the number of rows in the model.
   */
  public int getRowCount()
  {
    return LocaleRegion.getKeys().size();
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
    if (getRowCount() <= rowIndex)
    {
      return null;
    }

    String key = (String)(LocaleRegion.getKeys().get(rowIndex));

    if (columnIndex == 0) // return key
    {
      return bundle.getKeyLabel(key);
    }
    else if (columnIndex == 1) // return value
    {
      return bundle.getValue(key);
    }
    else
    {
      return null;
    }
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the value in the cell at the column and row column.
   * 
   * @param aValue
   *          the new value.
   * @param rowIndex
   *          the row whose value is to be changed.
   * @param columnIndex
   *          the column whose value is to be changed.
   */
  @Override
  public void setValueAt( Object aValue, int rowIndex, int columnIndex )
  {
    // only handle editing of the value column
    if ((columnIndex == 1) && (rowIndex < getRowCount()))
    {
      String key = (String)(LocaleRegion.getKeys().get(rowIndex));
      if (key != null)
      {
        bundle.setValue(key, (String)aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
      }
    }
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns String.class regardless of columnIndex.
   * 
   * @param columnIndex
   *          the column being queried.
   * @return the String.class.
   */
  @Override
  public Class<String> getColumnClass(final int columnIndex)
  {
    return String.class;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns true if the cell in the model at the specified indices is editable.
   * Only the value column is editable.
   * 
   * @param row
   *          the row being queried.
   * @param column
   *          the column being queried.
   * @return true if the cell is editable.
   */
  @Override
  public boolean isCellEditable(final int row, final int column)
  {
    return (column == 1);
  }
}
