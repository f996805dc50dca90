package com.lorrodor.shasta.ui;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class IndexedList extends JList {
    private int index = -1;

    /**
     * Constructs a {@link javax.swing.JList} with an empty model.
     */
    public IndexedList() {
        addHoverListener();
    }

    /**
     * Constructs a {@link javax.swing.JList} that displays the elements in
     * the specified <code>ListModel</code>.
     *
     * @param dataModel the model for the list
     * @exception IllegalArgumentException if <code>dataModel</code>
     *            is <code>null</code>
     */
    public IndexedList(ListModel dataModel) {
        super(dataModel);
        addHoverListener();
    }

    /**
     * Constructs a {@link javax.swing.JList} that displays the elements in
     * the specified array.
     *
     * @param listData the array of Objects to be loaded into the data model
     */
    public IndexedList(final Object[] listData) {
        super(listData);
        addHoverListener();
    }

    /**
     * Constructs a {@link javax.swing.JList} that displays the elements in
     * the specified <code>Vector</code>.
     *
     * @param listData the <code>Vector</code> to be loaded into the data model
     */
    public IndexedList(Vector<?> listData) {
        super(listData);
        addHoverListener();
    }

    public int getIndex() {
        return index;
    }

    private void addHoverListener() {
        addMouseMotionListener(new HoverTracker(this));
    }
}
