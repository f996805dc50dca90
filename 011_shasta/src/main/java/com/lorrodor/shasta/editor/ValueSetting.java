package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;

import org.jdom.Element;

/**
 * Setting that holds a count (index) and a skin chosen together in a
 * ColumnSettingsDialog through its ValueAction. The index is saved as an
 * attribute, the skin by its name, which is looked up again on reading
 * (as IconSetting does with its item).
 */
public class ValueSetting extends Setting {
    public static final String TITLE = "";

    private static final String INDEX_ATTR = "";
    private static final String SKIN_ATTR = "";

    private int index;
    private Skin selection;

    public ValueSetting(final int index, final Skin selection) {
        this.index = index;
        this.selection = selection;
        setAction(new ValueAction(this));
    }

    public String getTitle() {
        return TITLE;
    }

    static int indexOf(final ValueSetting setting) {
        return setting.index;
    }

    static void assignIndex(final ValueSetting setting, final int index) {
        setting.index = index;
    }

    static Skin selectionOf(final ValueSetting setting) {
        return setting.selection;
    }

    static void assignSelection(final ValueSetting setting, final Skin selection) {
        setting.selection = selection;
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
        index = XmlUtil.getIntAttribute(node, INDEX_ATTR, index);
        final String id = node.getAttributeValue(SKIN_ATTR);
        if (id != null && source.getItem(id) instanceof Skin)
            selection = (Skin) source.getItem(id);
    }

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
        node.setAttribute(INDEX_ATTR, Integer.toString(index));
        if (selection != null) {
            target.removeItem(selection);
            node.setAttribute(SKIN_ATTR, selection.getName());
        }
    }
}
