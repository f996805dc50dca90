/*
 * Read-only three-column table model over an ordered Vector of ControlSpec entries, owned by a
 * RecordTablePanel. The mutators add an entry, remove one, or swap two neighbours, and each fires
 * the matching row event. getValueAt renders column 0 as the spec itself, column 1 as a
 * description string, and column 2 as empty. The separator used in descriptions is built once,
 * when the class loads.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.database.ControlSpec;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
	private Vector items = new Vector();

	/**
	 * Static accessor that returns the backing Vector itself, so edits made through it bypass the
	 * table events.
	 */
	static Vector getItems(ItemTableModel model) {
		return model.items;
	}
    private static String separator;
    final RecordTablePanel owner;
		public ItemTableModel(RecordTablePanel itemTablePanel)
		{
			super();
			owner = itemTablePanel;
		}
		public ControlSpec getItem(int index)
		{
			return (ControlSpec) items.get(index);
		}
		public int getItemCount()
		{
			return items.size();
		}
		public void addItem(ControlSpec item)
		{
			items.add(item);
			int k = items.size()-1;
			fireTableRowsInserted(k, k);
		}
		public void removeItem(int index)
		{
			items.remove(index);
			fireTableRowsDeleted(index, index);
		}
		public void moveItemUp(int index)
		{
			// Index 0 and out-of-range indices are ignored, so repeated up-moves stop at the top.
			if (index < 1 || index >= items.size())
				return;
			Object a = items.elementAt(index);
			Object b = items.elementAt(index-1);
			items.set(index,b);
			items.set(index-1,a);
			fireTableRowsUpdated(index-1, index);
		}
		public void moveItemDown(int index)
		{
			// The upper bound is size-1 because the last entry has no neighbour below: with 3
			// items, moveItemDown(2) returns without change.
			if (index < 0 || index >= items.size()-1)
				return;
			Object a = items.elementAt(index);
			Object b = items.elementAt(index+1);
			items.set(index,b);
			items.set(index+1,a);
			fireTableRowsUpdated(index, index+1);
		}
		public int getColumnCount()
		{
			return 3;
		}
		public int getRowCount()
		{
			return items.size();
		}
		public Object getValueAt(int row, int col)
		{
			// Rows past the end yield null rather than throwing.
			if (items.size() <= row)
				return null;

			ControlSpec spec = (ControlSpec) items.get(row);
			if (col == 0)
			{
				return spec;
			}
			if (col == 1)
			{
				// The description is built as the type name, then separator, then the owner's
				// default title for read-only specs or its default hint otherwise.
				String desc = "";
				desc = spec.getType().getName();
				if (spec.isReadOnly())
					desc += separator + RecordTablePanel.getDefaultTitle();
				else
					desc += separator + RecordTablePanel.getDefaultHint();
				
				return desc;

			}
			// Column 2, and any other column, has no value.
			return null;
		}

		public Class getColumnClass(int col)
		{
			return String.class;
		}
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
        static {
            // Derives separator by XORing each character of the literal with a key chosen by its
            // position modulo 5, then interning the result.
            String s = "";
            char[] s1 = s.toCharArray();
            int i = s1.length;
            for(int j = 0; j < i; j++)
            {
                char c = s1[j];
                int k = 0;
                switch(j % 5)
                {
                case 0: // '\0'
                    k = 127;
                    break;

                case 1: // '\001'
                    k = 89;
                    break;

                case 2: // '\002'
                    k = 88;
                    break;

                case 3: // '\003'
                    k = 117;
                    break;

                default:
                    k = 64;
                    break;
                }
                s1[j] = (char)(c ^ k);
            }

            separator = (new String(s1)).intern();
        }
}
