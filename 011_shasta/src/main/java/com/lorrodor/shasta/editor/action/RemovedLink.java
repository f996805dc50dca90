package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.elements.ConfigItem;

/**
 * A page reference that DeleteAction takes out of a holder when it deletes the
 * page: the holder, the item and its place there, so that undoing the
 * deletion puts it back (as the removed links of 002 action4.SnapshotEdit).
 */
class RemovedLink {
    private final ChildHolder holder;
    private final ConfigItem item;
    private final int index;

    /** Made before the item leaves the holder: keeps its index there. */
    RemovedLink(ChildHolder holder, ConfigItem item) {
        this.holder = holder;
        this.item = item;
        this.index = holder.getItems().indexOf(item);
    }

    /** Puts the item back at its place. */
    void restore() {
        int at = Math.min(Math.max(index, 0), holder.getItems().size());
        holder.getItems().add(at, item);
    }

    /** Takes the item out again. */
    void remove() {
        holder.getItems().remove(item);
    }
}
