/*
 * Abstract base for settings items. It holds the Section the item belongs to and an associated
 * BaseAction, and gives empty XML read and write defaults that subclasses may override.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.Element;

public abstract class OptionItem implements XmlSerializer {

    private BaseAction context;
    private Section item;
    /**
     * OptionsModel's loops copy this into a local; any nonzero value makes them stop after the
     * first section.
     */
    public static int flag = 0;

    public Section getItem() {
        return item;
    }

    public void setItem(Section section) {
        item = section;
    }

    /**
     * Returns null until setItem has supplied a section.
     */
    public OptionsModel getEntry() {
        return item != null ? item.getParent() : null;
    }

    public BaseAction getContext() {
        return context;
    }

    public void setContext(BaseAction action) {
        context = action;
    }

    public abstract String getLabel();

    @Override
    public void readItem(DocumentItem node, Element element) throws Exception {
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
    }
}
