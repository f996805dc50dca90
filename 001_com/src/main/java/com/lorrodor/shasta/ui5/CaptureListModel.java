/*
 * Holds an ordered list of QCaptureSettings for a JList and reports each change through
 * AbstractListModel events, so views repaint only the affected rows. Lookups go through the list's
 * indexOf, so removeCapture and refreshCapture act on the first element equal to the argument and
 * do nothing when none matches.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.util.LinkedList;

import javax.swing.AbstractListModel;

final class CaptureListModel extends AbstractListModel {

    /**
     * Starts empty so getSize is 0 before setCaptures is called.
     */
    private LinkedList<QCaptureSettings> captures =
            new LinkedList<QCaptureSettings>();

    public CaptureListModel() {
    }

    public void setCaptures(LinkedList<QCaptureSettings> list) {
        // The removal of the old rows is announced before the swap, while getSize still reports
        // the old count.
        if (getSize() > 0) {
            fireIntervalRemoved(this, 0, getSize() - 1);
        }
        // The list is kept by reference and getCaptures hands back the same object; changes made
        // to it directly fire no events.
        captures = list;
        fireIntervalAdded(this, 0, captures.size() - 1);
    }

    public LinkedList<QCaptureSettings> getCaptures() {
        return captures;
    }

    // query methods

    public Object getElementAt(int index) {
        return captures.get(index);
    }

    public int getSize() {
        return captures.size();
    }

    public int indexOf(QCaptureSettings capture) {
        return captures.indexOf(capture);
    }

    // modify methods

    public void addCapture(QCaptureSettings capture) {
        captures.add(capture);
        // The new element sits at the end, so with 3 items after the add it is announced at index
        // 2.
        int indexOfNew = getSize() - 1;
        fireIntervalAdded(this, indexOfNew, indexOfNew);
    }

    public void insertCapture(int index, QCaptureSettings capture) {
        captures.add(index, capture);
        fireIntervalAdded(this, index, index);
    }

    public void removeCapture(QCaptureSettings capture) {
        int index = captures.indexOf(capture);
        if (index >= 0) {
            captures.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    public void refreshCapture(QCaptureSettings capture) {
        int index = captures.indexOf(capture);
        if (index >=  0) {
            // The row keeps its place; the event only makes views redraw it after the object's
            // contents changed.
            fireContentsChanged(this, index, index);
        }
    }
}
