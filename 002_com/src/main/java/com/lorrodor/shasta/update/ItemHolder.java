package com.lorrodor.shasta.update;

public class ItemHolder {

    protected UpdateFile items[];

    public ItemHolder(UpdateFile items[]) {
        this.items = items;
    }

    /**
     * Retrieves the items.
     * @return    returns the items.
     */
    public final UpdateFile[] getItems() {
        return items;
    }
}
