/*
 * Holds the row and column index that SlideGridLayout takes as a component's constraint; an index
 * not passed to a constructor is 0.
 */
package com.lorrodor.shasta.timeline;

public class GridCell {
	public int row;
	public int column;
	
	
	public GridCell() {
		super();
		this.row = 0;
		this.column = 0;
	}
	
	
	public GridCell(int row) {
		super();
		this.row = row;
		this.column = 0;
	}
	
	
	public GridCell(int row, int column) {
		super();
		this.row = row;
		this.column = column;
	}

}
