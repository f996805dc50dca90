/*
 * Holds a setting whose value is one Skin, shown through a PopupAction and saved as an attribute
 * on the node's XML element. The starting skin comes from the resource cache. setSelectedItem
 * sends the skin through the section's scheme when there is one, and setSection runs it again once
 * a section is attached. readItem finds the saved name again through the parent document item.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class ChoiceNode extends ColorSectionBase {

    static public final String TITLE = "".intern();
    static public final String ATTRIBUTE = "".intern();
    private Skin selectedItem;

    public ChoiceNode() {
        setSelectedItem(ResourceCache.getInstance().getCachedItem());
        setComponent(new PopupAction(this));
    }

    @Override
    public void setSection(SettingsSection value) {
        super.setSection(value);
        // Runs the current skin through setSelectedItem again so that, now that a section is set,
        // the scheme branch there can apply to it.
        setSelectedItem(getSelectedItem());
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    public Skin getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Skin item) {
        if (getScheme() != null) {
            // Stores whatever the scheme's addItem returns for the item, which may not be the
            // argument itself.
            this.selectedItem = (Skin) getScheme().addItem(item);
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
        // Only the skin's name goes into the attribute, and readItem looks the item up by that
        // name through the parent.
        element.setAttribute(ATTRIBUTE, selectedItem.getName());
    }

    @Override
    public void readItem(DocumentItem parent, Element element) throws Exception {
        super.readItem(parent, element);

        String durl = element.getAttributeValue(ATTRIBUTE);
        if (durl != null) {
            // If the attribute is absent, the skin set by the constructor stays. A found item is
            // assigned straight to the field and skips the scheme handling in setSelectedItem.
            this.selectedItem = (Skin) parent.getItem(durl);
        }
    }
}
