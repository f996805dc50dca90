/*
 * A Swing list model over a LinkedList of QCaptureSettings that fires the matching interval event
 * for each change, so attached lists update only the affected rows. Lookups use indexOf, which
 * matches by equals, so removeItem and updateItem act only on the first equal entry.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.util.LinkedList;

import javax.swing.AbstractListModel;

class CaptureSettingsListModel extends AbstractListModel {
    private LinkedList<QCaptureSettings> items;

    public CaptureSettingsListModel() {
        items = new LinkedList<QCaptureSettings>();
    }

    /**
     * The old rows are reported as removed before the list is swapped in. The new list is kept by
     * reference, so later outside changes to it bypass these events.
     */
    public void setItems(LinkedList<QCaptureSettings> list) {
        if (getSize() > 0) {
            fireIntervalRemoved(this, 0, getSize() - 1);
        }
        items = list;
        fireIntervalAdded(this, 0, items.size() - 1);
    }

    public LinkedList<QCaptureSettings> getItems() {
        return items;
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public int indexOfItem(QCaptureSettings settings) {
        return items.indexOf(settings);
    }

    public void addItem(QCaptureSettings settings) {
        items.add(settings);
        // After the append, the new element is the last index.
        int pos = getSize() - 1;
        fireIntervalAdded(this, pos, pos);
    }

    /**
     * pos must lie between 0 and size; otherwise LinkedList.add throws IndexOutOfBoundsException
     * and no event is fired.
     */
    public void insertItem(int pos, QCaptureSettings settings) {
        items.add(pos, settings);
        fireIntervalAdded(this, pos, pos);
    }

    public void removeItem(QCaptureSettings settings) {
        int pos = items.indexOf(settings);
        if (pos >= 0) {
            items.remove(pos);
            fireIntervalRemoved(this, pos, pos);
        }
    }

    /**
     * Fires only a change event for an entry already in the list, so views repaint it after the
     * caller has modified it. Unknown entries are ignored.
     */
    public void updateItem(QCaptureSettings settings) {
        int pos = items.indexOf(settings);
        if (pos >= 0) {
            fireContentsChanged(this, pos, pos);
        }
    }
}
