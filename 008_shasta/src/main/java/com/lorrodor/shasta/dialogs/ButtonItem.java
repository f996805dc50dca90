package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.TagNode;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The item that does nothing: saved as its bare tag, with nothing to read back.
 * Its tag, title and icon are those of the same item in the ui package.
 */
public class ButtonItem extends Item {
    public static final String tagName = TagNode.TAG_NAME;

    private static final String title = new TagNode().getTitle();

    public static final Icon icon = TagNode.icon;

    @Override
    public Object clone() {
        return (ButtonItem) super.clone();
    }

    @Override
    public String getKind() {
        return tagName;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getCaption() {
        return title;
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        element.setName(tagName);
    }

    @Override
    public void readItem(DocumentItem node, Element element) {
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
