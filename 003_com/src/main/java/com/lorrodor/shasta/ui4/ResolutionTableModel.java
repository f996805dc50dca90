package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.ChoiceValue;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model listing ChoiceValue entries.
 */
class ResolutionTableModel extends AbstractTableModel
{
    private Vector items = new Vector();
    final EntryListPanel entryPanel;

    private static final String separator;

    public ResolutionTableModel(EntryListPanel entryPanel)
    {
        super();

        this.entryPanel = entryPanel;
    }

    /**
     * Returns the object for the given row.
     *
     * @param row the requested object's row
     * @return the object in the given row, a ChoiceValue
     */
    public ChoiceValue getItemAt(int row)
    {
        return (ChoiceValue)this.items.get(row);
    }

    /**
     * Returns the number of objects in the
     * model.
     *
     * @return an int with the object count
     */
    public int getItemCount()
    {
        return this.items.size();
    }

    /**
     * Appends an object to the model's set.
     *
     * @param obj a ChoiceValue object
     */
    public void addItem(ChoiceValue obj)
    {
        int index;


        this.items.add(obj);
        index = this.items.size() - 1;
        this.fireTableRowsInserted(index, index);
    }

    /**
     * Removes an object from the model's set.
     *
     * @param row the row in which the object is
     */
    public void removeItem(int row)
    {
        this.items.remove(row);
        this.fireTableRowsDeleted(row, row);
    }

    /**
     * Moves a row up.
     *
     * @param row the row to move
     */
    public void moveItemUp(int row)
    {
        Object obj0, obj1;


        if(row < 1 || row >= this.items.size()) return;
        obj0 = this.items.elementAt(row);
        obj1 = this.items.elementAt(row - 1);
        this.items.set(row, obj1);
        this.items.set(row - 1, obj0);
        this.fireTableRowsUpdated(row - 1, row);
    }

    /**
     * Moves a row down.
     *
     * @param row the row to move
     */
    public void moveItemDown(int row)
    {
        Object obj0, obj1;


        if(row < 0 || row >= this.items.size() - 1) return;
        obj0 = this.items.elementAt(row);
        obj1 = this.items.elementAt(row + 1);
        this.items.set(row, obj1);
        this.items.set(row + 1, obj0);
        this.fireTableRowsUpdated(row, row + 1);
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public int getRowCount()
    {
        return this.items.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        String str;
        ChoiceValue obj;
        boolean debug = SettingsPage.debugFlag != 0;


        if(this.items.size() <= rowIndex) return null;
        obj = (ChoiceValue)this.items.get(rowIndex);

        if(columnIndex == 0)
        {
            return obj;

        } else if(columnIndex == 1)
        {
            str = "";
            str += obj.getCommand().getLabel();
            if(obj.isChecked())
            {
                str += separator + EntryListPanel.getTitleText();
                if(!debug) return str;
            }

            str += separator + EntryListPanel.getHelpText();
            return str;

        } else
        {
            return null;
        }
    }

    @Override
    public Class getColumnClass(int column)
    {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    static Vector getItems(ResolutionTableModel model)
    {
        return model.items;
    }

    private static String decodeChars(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        String decoded = decodeChars("".toCharArray());
        separator = decoded;
    }
}
