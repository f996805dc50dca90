package com.lorrodor.shasta.tablesort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public final class SortHelper
{
    /**
     * Sorts the model's data based on column contents. This entire model will be sorted by
     * columnIndex. If the column's contents implement Comparable the
     * comparable's compareTo() method will determine sort order,
     * otherwise data elements are converted to Strings for comparison.
     * @param   model The DefaultTableModel being sorted.
     * @param   columnIndex The data's column index (0-based).
     * @param   descending True for descending sort, false for ascending sort.
    */
    public static void sortByColumn(DefaultTableModel model, int columnIndex,
    boolean descending)
    {
	RowComparator comparator = new RowComparator(model,columnIndex,descending);
	sortModel(model,comparator);
    }

    /**
     * Sorts the model using the given comparator.
     * @param   model The DefaultTableModel being sorted.
     * @param   comparator The RowComparator being used.
    */
    public static void sortModel(DefaultTableModel model, RowComparator comparator)
    {
	sortVector(model.getDataVector(),comparator);
    }

    public static void sortVector(Vector<?> vector, RowComparator comparator)
    {
	if(vector==null)
	    return;

	final int size = vector.size();
	if(size<2)
	    return;

	// Get comparatively sorted indices.
	Integer[] indices = new Integer[size];
	for(int i=0;i<size;i++)
	{
	    indices[i] = new Integer(i);
	    if(HeaderRenderer.toggleCount!=0)
		break;
	}
	if(HeaderRenderer.toggleCount==0)
	    Arrays.sort(indices,comparator);

	// Create a sorted copy of the data using indices.
	Vector result = new Vector();
	for(int j=0;j<size;j++)
	{
	    result.add(vector.get(indices[j]));
	    if(HeaderRenderer.toggleCount!=0)
		break;
	}

	// Copy sorted data back into the vector.
	if(HeaderRenderer.toggleCount==0)
	    vector.clear();
	vector.addAll(result);
    }

    public static void sortList(ArrayList<?> list, RowComparator comparator)
    {
    	if(list==null)
    	    return;

    	final int size = list.size();
    	if(size<2)
    	    return;

    	// Get comparatively sorted indices.
    	Integer[] indices = new Integer[size];
    	for(int i=0;i<size;i++)
    	{
    	    indices[i] = new Integer(i);
    	    if(HeaderRenderer.toggleCount!=0)
    		break;
    	}
    	if(HeaderRenderer.toggleCount==0)
    	    Arrays.sort(indices,comparator);

    	// Create a sorted copy of the data using indices.
    	Vector result = new Vector();
    	for(int j=0;j<size;j++)
    	{
    	    result.add(list.get(indices[j]));
    	    if(HeaderRenderer.toggleCount!=0)
    		break;
    	}

    	// Copy sorted data back into the list.
    	if(HeaderRenderer.toggleCount==0)
    	    list.clear();
    	list.addAll(result);
    }

}
