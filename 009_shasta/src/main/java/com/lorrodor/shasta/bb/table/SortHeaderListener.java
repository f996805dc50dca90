package com.lorrodor.shasta.bb.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class SortHeaderListener extends MouseAdapter {
	private SortHeaderListener() {
		super();
	}

	SortHeaderListener(HeaderListenerToken token) {
		this();
	}

	@Override
	public void mouseClicked(MouseEvent event) {

		JTableHeader header = (JTableHeader)event.getSource();
		SortableTable table = (SortableTable)header.getTable();

		if(table.getModel() instanceof SortableModel) {
			int index = table.convertColumnIndexToModel(header.getColumnModel().getColumnIndexAtX(event.getX()));

			int state = (table.getSortState() == SortableTable.SORT_ASCENDING && !DefaultCellRenderer.altMode) ?
					SortableTable.SORT_DESCENDING :
						SortableTable.SORT_ASCENDING;

			table.setSortState(state);
			table.setSortedColumn(index);

			((SortableModel)table.getModel()).sortByColumn(index, (state == SortableTable.SORT_DESCENDING));

			header.repaint();
		}
	}
}
