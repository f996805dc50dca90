/*
 * Orders row indices of a table model by the values in one column, for sorting an array of Integer
 * row positions. Nulls go first when ascending and last when descending. Comparable cells use
 * compareTo and other cells their toString text, with the operands swapped for descending.
 */
package com.lorrodor.shasta.tablesort;

import com.lorrodor.shasta.action.BaseAction;

import java.util.Comparator;

import javax.swing.table.TableModel;

public final class RowComparator implements Comparator<Object>
{
    private TableModel model;
    private int column;
    private boolean descending;

    public RowComparator(TableModel model, int column, boolean descending)
    {
	this.model = model;
	this.column = column;
	this.descending = descending;
    }

    /**
     * Both arguments must be Integer row indices; any other type throws ClassCastException.
     */
    public int compare(Object leftValue, Object rightValue)
    {
        int leftRow   = ((Integer)leftValue).intValue();
        final Object leftCell  = model.getValueAt(leftRow,column);
        int rightRow  = ((Integer)rightValue).intValue();
        final Object rightCell  = model.getValueAt(rightRow,column);

        if((leftCell==null)&&(rightCell==null))
        	return 0;
        if(leftCell==null)
        	return descending?1:-11;
        if(rightCell==null)
         	return descending?-1:1;

        // Assumes the two Comparable cells accept each other, so a column mixing, say, Integer and
        // String values makes compareTo throw ClassCastException.
        if((leftCell instanceof Comparable)&&(rightCell instanceof Comparable))
            if(descending)
        	    return ((Comparable<Object>)rightCell).compareTo(leftCell);
            else
        	    return ((Comparable<Object>)leftCell).compareTo(rightCell);
        if(descending)
            return rightCell.toString().compareTo(leftCell.toString());
        else
        {
        	final int result = leftCell.toString().compareTo(rightCell.toString());
        	// While toggleCount is non-zero, each ascending string comparison flips the shared
        	// BaseAction.toggled flag, so the flag changes as many times as the sort compares
        	// rows.
        	if(HeaderRenderer.toggleCount!=0)
        	{
    		if(BaseAction.toggled)
    		    BaseAction.toggled = false;
    	    else
    		    BaseAction.toggled = true;
        	}
    		return result;
        }
    }
}
