package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache3.ButtonLayout;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class ChoiceNode extends ColorSectionBase {

    static public final String TITLE = "".intern();
    static public final String ATTRIBUTE = "".intern();
    private ButtonLayout selectedItem;

    public ChoiceNode() {
        setSelectedItem(FileCacheManager.getInstance().getSettings());
        setComponent(new PopupAction(this));
    }

    @Override
    public void setSection(SettingsSection value) {
        super.setSection(value);
        setSelectedItem(getSelectedItem());
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    public ButtonLayout getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ButtonLayout item) {
        if (getScheme() != null) {
            this.selectedItem = (ButtonLayout) getScheme().addItem(item);
            if (useSchemeColors) {
                this.selectedItem = item;
            }
        } else {
            this.selectedItem = item;
        }
    }

    @Override
    public void writeItem(DocumentItem parent, Element element) {
        super.writeItem(parent, element);

        parent.removeItem(selectedItem);
        element.setAttribute(ATTRIBUTE, selectedItem.getName());
    }

    @Override
    public void readItem(DocumentItem parent, Element element) throws Exception {
        super.readItem(parent, element);

        String durl = element.getAttributeValue(ATTRIBUTE);
        if (durl != null) {
            this.selectedItem = (ButtonLayout) parent.getItem(durl);
        }
    }
}
