/*
 * List that records which cell the mouse is over. Each constructor installs a HoverListener, which
 * reports the index through setHoverIndex for getHoverIndex to return.
 */
package com.lorrodor.shasta.ui2;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class ItemJList extends JList {

    public ItemJList() {
        installHoverListener();
    }

    public ItemJList(ListModel dataModel) {
        super(dataModel);
        installHoverListener();
    }

    public ItemJList(Object[] listData) {
        super(listData);
        installHoverListener();
    }

    public ItemJList(Vector<?> listData) {
        super(listData);
        installHoverListener();
    }

    /**
     * Returns -1 until the hover listener first sets an index.
     */
    public int getHoverIndex() {
        return hoverIndex;
    }

    /** Sets the index of the cell the mouse is over (its HoverListener calls this). */
    static void setHoverIndex(ItemJList list, int index) {
        list.hoverIndex = index;
    }

    private void installHoverListener() {
        addMouseMotionListener(new HoverListener(this));
    }

    private int hoverIndex = -1;

}
