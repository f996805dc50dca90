package com.lorrodor.shasta.ui2;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A record list panel whose rows are drawn as groups (GroupCellRenderer: a
 * title and the list of the group's items), in the table colours: primary and
 * secondary for a plain row, tertiary and quaternary for a selected one
 * (as 002 ui3.HighlightTableRenderer / 006 ui3.TableStyle on their item lists).
 */
public class TableColors extends RecordListPanel {

    /**
     * @param header the header text of the panel
     */
    public TableColors(String header) {
        super(header);
    }

    @Override
    protected TableCellRenderer createCellRenderer() {
        return new GroupCellRenderer(this);
    }

    /** Background of a plain row. */
    static Color getPrimaryColor() {
        return UIManager.getColor("Table.background");
    }

    /** Text colour of a plain row. */
    static Color getSecondaryColor() {
        return UIManager.getColor("Table.foreground");
    }

    /** Background of a selected row. */
    static Color getTertiaryColor() {
        return UIManager.getColor("Table.selectionBackground");
    }

    /** Text colour of a selected row. */
    static Color getQuaternaryColor() {
        return UIManager.getColor("Table.selectionForeground");
    }
}
