package com.lorrodor.shasta.ui3;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Single-column table model over a vector of settings.
 */
class ItemTableModel3 extends AbstractTableModel
{

	private Vector<com.lorrodor.shasta.ui.ElementType> items;



    public ItemTableModel3()
    {
    	
        items = new Vector<com.lorrodor.shasta.ui.ElementType>();
        
    }



    /**
     * Sets the items.
     * 
     * @param v a Vector of com.lorrodor.shasta.ui.ElementType items.
     */
    public void setItems( final Vector<com.lorrodor.shasta.ui.ElementType> v )
    {
    	
        items = v;
        fireTableDataChanged();
        
    } // setItems



    /**
     * Gets an item.
     *
     * @param rowIndex index of the row to return
     * @return the com.lorrodor.shasta.ui.ElementType to return
     */
    public com.lorrodor.shasta.ui.ElementType getItem( final int rowIndex )
    {
    	
        return ( items.get(rowIndex) );
        
    } // getItem



    /**
     * Gets items.
     * 
     * @return a Vector of com.lorrodor.shasta.ui.ElementType entries.
     */
    public Vector<com.lorrodor.shasta.ui.ElementType> getItems()
    {
    	
        return (items);
        
    } // getItems



    /**
     * Adds a row to the table.
     * 
     * @param item the com.lorrodor.shasta.ui.ElementType item to add
     */
    public void addItem( final com.lorrodor.shasta.ui.ElementType item )
    {
    	
        items.add(item);
        int rowIndex = items.size() - 1;
        fireTableRowsInserted( rowIndex, rowIndex );
        
    } // addItem



    /**
     * Removes a row from the table.
     * 
     * @param rowIndex index of the row to remove
     */
    public void removeItem( final int rowIndex )
    {
    	
        items.remove(rowIndex);
        fireTableRowsDeleted( rowIndex, rowIndex );
        
    } // removeItem



    /**
     * Inserts a row into the table.
     * 
     * @param item the com.lorrodor.shasta.ui.ElementType item to insert
     * @param rowIndex index at which to insert the row
     */
    public void insertItem( final com.lorrodor.shasta.ui.ElementType item, final int rowIndex )
    {
    	
        items.insertElementAt( item, rowIndex );
        fireTableRowsInserted( rowIndex, rowIndex );
        
    } // insertItem



    public int getColumnCount()
    {
    	
        return (1);
        
    } // getColumnCount



    public int getRowCount()
    {
    	
        return (items.size());
        
    } // getRowCount



    public Object getValueAt( final int rowIndex, final int columnIndex )
    {
    	
        if ( items.size() <= rowIndex ) return (null);
        final com.lorrodor.shasta.ui.ElementType s = items.get(rowIndex);
        return ( 0 == columnIndex ? s : "" );
        
    } // getValueAt



    /**
     * Moves a row's value up a row. Does nothing for the first row.
     * 
     * @param rowIndex index of the row whose value should be pushed up
     */
    public void moveItemUp( final int rowIndex )
    {
    	
        if ( rowIndex < 1 || rowIndex >= items.size() ) return;
        final com.lorrodor.shasta.ui.ElementType currentEntry = items.elementAt(rowIndex);
        final com.lorrodor.shasta.ui.ElementType previousEntry = items.elementAt(rowIndex - 1);
        items.set( rowIndex, previousEntry );
        items.set( rowIndex - 1, currentEntry );
        fireTableRowsUpdated( rowIndex - 1, rowIndex );
        
    } // moveItemUp



    /**
     * Moves a row's value down a row. Does nothing for the last row.
     * 
     * @param rowIndex index of the row whose value should be pushed down
     */
    public void moveItemDown( final int rowIndex )
    {
    	
        if ( rowIndex < 0 || rowIndex >= items.size() - 1 ) return;
        com.lorrodor.shasta.ui.ElementType currentEntry = items.elementAt(rowIndex);
        com.lorrodor.shasta.ui.ElementType nextEntry = items.elementAt(rowIndex + 1);
        items.set( rowIndex, nextEntry );
        items.set( rowIndex + 1, currentEntry );
        fireTableRowsUpdated( rowIndex, rowIndex + 1 );
        
    } // moveItemDown



} // ItemTableModel3
