package com.lorrodor.shasta.ui2;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list that keeps the index of the item under the mouse, updated by a
 * mouse motion listener installed on construction.
 */
public final class HoverList extends JList {

    private int hoverIndex = -1;

    /**
     * Instantiates a new hover list.
     */
    public HoverList() {
        super();
        installMotionListener();
    }

    /**
     * Instantiates a new hover list.
     *
     * @param model the model
     */
    public HoverList(ListModel model) {
        super(model);
        installMotionListener();
    }

    /**
     * Instantiates a new hover list.
     *
     * @param listData the list data
     */
    public HoverList(final Object[] listData) {
        super(listData);
        installMotionListener();
    }

    /**
     * Instantiates a new hover list.
     *
     * @param listData the list data
     */
    public HoverList(final Vector<?> listData) {
        super(listData);
        installMotionListener();
    }

    /**
     * Gets the hover index.
     *
     * @return the hover index
     */
    public int getHoverIndex() {
        return hoverIndex;
    }

    private void installMotionListener() {
        addMouseMotionListener(new HoverSelectListener(this));
    }
    
    static int setHoverIndex(HoverList list, int hi) {
        list.hoverIndex = hi;
        return hi;
    }
}
