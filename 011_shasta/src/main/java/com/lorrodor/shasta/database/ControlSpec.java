/*
 * Describes one control by a FileRef type, a name and a read-only flag, and turns that description
 * into a live Window2 on a Page. The setters are plain state, and createValue reads that state
 * when it is called, so the setters must be called first. createValue picks the Window2 subclass
 * and its element from the type. It passes the owner, the name and the flag to that subclass's
 * layout method, then initializes the result against the same owner. A type it does not recognise
 * gives null instead of a control.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.BookmarksStrings;
import com.lorrodor.shasta.document2.Dropdown;
import com.lorrodor.shasta.document2.FileRef;
import com.lorrodor.shasta.document2.ImageItem;
import com.lorrodor.shasta.document2.IconShape;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageTool;
import com.lorrodor.shasta.document2.PagesStrings;
import com.lorrodor.shasta.document2.Panel2;
import com.lorrodor.shasta.document2.Window2;
import com.lorrodor.shasta.document2.SingleSlotShape;
import com.lorrodor.shasta.document2.TableGrid;
import com.lorrodor.shasta.document2.TableShape;
import com.lorrodor.shasta.document2.ToggleItem;

public class ControlSpec {
    /**
     * Chooses the branch in createValue; it is compared by identity (==) against the FileRef
     * constants, so only those exact instances match.
     */
    private FileRef type;
    private String name;
    private boolean readOnly;


    public FileRef getType() {
        return type;
    }

    public void setType(FileRef type) {
        this.type = type;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The three single-slot types use SingleSlotShape.layoutChild, and the table types use
     * TableShape.layoutRows. TABLE_NEW_ROW_TOGGLE is the exception and uses layoutNewRow.
     * GRID_TOGGLE uses TableGrid.setup. PAGE_TOOL and ICON_PANEL get no layout call. A null type,
     * or any other value, falls through every branch and returns null.
     */
    public Window2 createValue(Page owner) {
        Window2 val = null;

        // Each branch builds a new element object, such as a BookmarksStrings or a Dropdown, so
        // two controls made by separate calls never share one.
        if (type == FileRef.SINGLE_SLOT_BOOKMARKS) {
            SingleSlotShape tool = new SingleSlotShape();
            tool.layoutChild(owner, getName(), new BookmarksStrings(), isReadOnly());
            val = tool;
        } else if (type == FileRef.SINGLE_SLOT_DROPDOWN) {
            SingleSlotShape tool = new SingleSlotShape();
            tool.layoutChild(owner, getName(), new Dropdown(), isReadOnly());
            val = tool;
        } else if (type == FileRef.SINGLE_SLOT_PAGES) {
            SingleSlotShape tool = new SingleSlotShape();
            tool.layoutChild(owner, getName(), new PagesStrings(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_TOGGLE) {
            TableShape tool = new TableShape();
            tool.layoutRows(owner, getName(), new ToggleItem(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_ICON) {
            TableShape tool = new TableShape();
            tool.layoutRows(owner, getName(), new IconShape(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_BOOKMARKS) {
            TableShape tool = new TableShape();
            tool.layoutRows(owner, getName(), new BookmarksStrings(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_DROPDOWN) {
            TableShape tool = new TableShape();
            tool.layoutRows(owner, getName(), new Dropdown(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_PAGES) {
            TableShape tool = new TableShape();
            tool.layoutRows(owner, getName(), new PagesStrings(), isReadOnly());
            val = tool;
        } else if (type == FileRef.TABLE_NEW_ROW_TOGGLE) {
            TableShape tool = new TableShape();
            tool.layoutNewRow(owner, getName(), new ToggleItem(), isReadOnly());
            val = tool;
        } else if (type == FileRef.GRID_TOGGLE) {
            TableGrid tool = new TableGrid();
            tool.setup(owner, getName(), new ToggleItem(), isReadOnly());
            val = tool;
        } else if (type == FileRef.PAGE_TOOL) {
            // PageTool and ImageItem receive neither the name nor the read-only flag; initialize
            // is their only setup.
            val = new PageTool();
        } else if (type == FileRef.ICON_PANEL) {
            val = new ImageItem();
        }

        // initialize runs after the layout call and only when a branch matched, so a null result
        // is never initialized.
        if (val != null) {
            val.initialize(owner);
        }

        return val;
    }
}
