/*
 * Pairs a Page with an index and its owning ReorderCommand; entries sort by index in ascending
 * order.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Page;

final class SortEntry implements Comparable <Object>{
	Page shape;
	int index;

	public SortEntry(ReorderCommand expansion , Page shape, int index)
	{ this.owner=expansion;
	  this.shape = shape;
	  this.index = index;
	}

	public int getIndex(){
 		return index;
	}

	public Page getShape(){
 		return shape;
	}

	final ReorderCommand owner;
	public int compareTo(Object o){
 	// The cast throws ClassCastException for any other type, and equal indices compare as 0.
 	SortEntry se=(SortEntry)o;
	return new Integer(getIndex()).compareTo(new Integer(se.getIndex()));
	}
}
