package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * table model, which knows about a set of items (of any core layers).
 */
@SuppressWarnings("serial")
final class ItemTableModel4 extends AbstractTableModel {

    /**
     * log4j logger
     */
    private static final Logger logger = LoggerFactory
            .getLogger(decode(toChars("")));

    /**
     * vector containing items
     */
    private Vector<ElementType> items = new Vector<ElementType>();

    
    /**
     * creates new instance
     */
    public ItemTableModel4() {
        super();
    }

    
    /**
     * sets items in this model
     * @param itemsToUse vector containing ElementType instances
     */
    public void setItems(Vector<ElementType> itemsToUse) {
        logger.debug(strings[1]);
        
        this.items = itemsToUse;
        
        if (this.items == null) {
            logger.debug(strings[0]);
            this.items = new Vector<ElementType>();
            this.fireTableDataChanged();
            return;
        }
        if (items.isEmpty()) {
            logger.debug(strings[2]);
            this.fireTableDataChanged();
            return;
        }
        
        for (ElementType oneItem : itemsToUse) {
            oneItem.logState();
        }
        
        this.fireTableDataChanged();
    }

    
    /**
     * returns item at index
     * @param index index of item
     * @return ElementType instance
     */
    public ElementType getItem(int index) {
        return items.get(index);
    }

    
    /**
     * returns items
     * @return vector containing ElementType instances
     */
    public Vector<ElementType> getItems() {
        return this.items;
    }

    
    /**
     * adds item to the end of list
     * @param item item to add
     */
    public void addItem(ElementType item) {
        items.add(item);
        
        int last = items.size() - 1;
        this.fireTableRowsInserted(last, last);
    }

    /**
     * removes item at index
     * @param index index
     */
    public void removeItem(int index) {
        items.remove(index);
        this.fireTableRowsDeleted(index, index);
    }

    
    /**
     * inserts item at index
     * @param item item to insert
     * @param index insertion index
     */
    public void insertItem(ElementType item, int index) {
        items.insertElementAt(item, index);
        this.fireTableRowsInserted(index, index);
    }

    /**
     * returns number of columns
     */
    public int getColumnCount() {
        return 1;
    }

    /**
     * returns number of rows
     */
    public int getRowCount() {
        return items.size();
    }

    /**
     * returns value at row, column
     */
    public Object getValueAt(int row, int col) {
        if (items.size() <= row) {
            return null;
        }
        
        ElementType oneLayer = items.get(row);
        if (col == 0) {
            return oneLayer;
        } else {
            return "";
        }
    }
    
    
    /**
     * moves item at position one step up
     * @param index index of item to move
     */
    public void moveItemUp(int index)
    {
    	if ((index<1) || (index >= (items.size())))
    	{
    		return;
    	}

    	ElementType a = items.elementAt(index);
    	ElementType b = items.elementAt(index-1);
    	
    	items.set(index, b);
    	items.set(index-1, a);
        
    	this.fireTableRowsUpdated(index-1, index);
    }


    /**
     * move item at position one step down
     * @param index index of item to move
     */
    public void moveItemDown(int index)
    {
    	if ((index<0) || (index >= (items.size()-1)))
    	{
    		return;
    	}

    	ElementType a = items.elementAt(index);
    	ElementType b = items.elementAt(index+1);
    	
    	items.set(index, b);
    	items.set(index+1, a);
        
        this.fireTableRowsUpdated(index, index + 1);
    }
    
    private static String decode(char[] chars) {
    	for (int i = 0, len = chars.length; i < len; i++) {
    		switch (i % 5) {
    			case 0: chars[i] ^= 88; break;
    			case 1: chars[i] ^= 75; break;
    			case 2: chars[i] ^= 107; break;
    			case 3: chars[i] ^= 14; break;
    			default: chars[i] ^= 17; break;
    		}
    	}
    	
    	return new String(chars).intern();
    }
    
    private static char[] toChars(String value) {
    	char[] chars = value.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 0x11;
    	}
    	return chars;
    }
    
 private static final String strings[] = new String[] {
    			decode(toChars("")),
    			decode(toChars("")),
    			decode(toChars(""))
    		};

}
