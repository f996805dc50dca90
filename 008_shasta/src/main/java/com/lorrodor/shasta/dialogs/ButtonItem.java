package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.settings.NoneSetting;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The item that does nothing: saved as its bare tag, with nothing to read back.
 * Its tag, title and icon are those of the same item in the settings package.
 */
public class ButtonItem extends Item {
    public static final String tagName = NoneSetting.elementName;

    private static final String title = new NoneSetting().getLabel();

    public static final Icon icon = NoneSetting.icon;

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
