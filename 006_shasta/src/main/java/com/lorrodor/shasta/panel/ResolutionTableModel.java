/*
 * Backs a read-only, three-column table of RenderSettings kept in a Vector, with add, remove and
 * swap-with-neighbor operations that each fire the matching row event. Column 0 returns the
 * settings object itself, column 1 a text made of its type label, a separator and the owner
 * panel's flagged or unflagged text, and any other column null. getItems hands the live vector to
 * other classes in the package.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui3.RenderSettings;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ResolutionTableModel extends AbstractTableModel
{
    // Decodes the separator constant.
    static
    {
        String str = "";
        int ln = str.length ();
        char ch;
        char[] ca = str.toCharArray ();
        // Each character is XORed with one of five key characters chosen by its index mod 5, and
        // the result is interned.
        for (int i = 0; ln > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    ch = 'O';
                    break;
                case 1:
                    ch = 'b';
                    break;
                case 2:
                    ch = 'c';
                    break;
                case 3:
                    ch = '$';
                    break;
                default:
                    ch = '3';
                    break;
            }
            ca[i] = (char)(ca[i] ^ ch);
        }
        columnSeparator = (new String (ca)).intern();
    }

    private static final String columnSeparator;

    private Vector items;
    final ProfileListPanel owner;

    public ResolutionTableModel (ProfileListPanel optionsPanel) {
        super ();
        owner = optionsPanel;
        items = new Vector ();
    }
    public RenderSettings getItem (int index) {
        return (RenderSettings)items.get (index);
    }
    public int getItemCount () { return items.size (); }
    public void addItem (RenderSettings settings) {
        items.add (settings);
        // The new row is always the last index, so one insertion event covers it.
        int index = items.size () - 1;
        fireTableRowsInserted (index, index);
    }
    public void removeItem (int index) {
        // Vector.remove throws for an out-of-range index before any event is fired.
        items.remove (index);
        fireTableRowsDeleted (index, index);
    }
    /**
     * Swaps the row with the one above and ignores index 0 and indexes past the end. Example:
     * index 2 swaps rows 1 and 2 and reports rows 1 to 2 as updated.
     */
    public void moveItemUp (int index) {
        if (index < 1) {
            return;
        }
        if (index >= items.size ()) {
            return;
        }
        Object e0 = items.elementAt (index);
        Object e1 = items.elementAt (index - 1);
        items.set (index, e1);
        items.set (index - 1, e0);
        fireTableRowsUpdated (index - 1, index);
    }
    public void moveItemDown (int index) {
        if (index < 0) {
            return;
        }
        // The last row has no row below, so index size-1 and above return early.
        if (index >= items.size () - 1) {
            return;
        }
        Object e0 = items.elementAt (index);
        Object e1 = items.elementAt (index + 1);
        items.set (index, e1);
        items.set (index + 1, e0);
        fireTableRowsUpdated (index, index + 1);
    }
    public int getColumnCount () { return 3; }
    public int getRowCount () {return items.size ();}
    public Object getValueAt (int row, int column)
    {
        // Rows past the end yield null instead of throwing.
        if (items.size () <= row)
            return null;
        RenderSettings settings = (RenderSettings)items.get (row);
        if (column == 0)
        {
            return settings;
        }
        else if (column == 1)
        {
            String str = "";
            str = settings.getType ().getLabel ();
            // With the flag set and LoggerFactory.stopFlag at 0, the text ends with the flagged
            // text; otherwise the unflagged text is appended after what came before.
            if (settings.getFlag ())
            {
                str += columnSeparator + ProfileListPanel.getFlaggedText ();
                if (LoggerFactory.stopFlag == 0) {
                    return str;
                }
            }
            str += columnSeparator + ProfileListPanel.getUnflaggedText ();
            return str;
        }
        else
        {
            return null;
        }
    }
    public Class getColumnClass (int column)
    {
        return String.class;
    }
    public boolean isCellEditable (int row, int column) {return false;}

    static Vector getItems (ResolutionTableModel model) { return model.items; }
}
