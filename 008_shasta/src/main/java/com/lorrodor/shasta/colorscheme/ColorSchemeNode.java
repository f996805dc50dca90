package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.action.BaseAction;

import org.jdom.Element;

/**
 * Base class of the settings held by a color scheme section.
 */
public abstract class ColorSchemeNode implements XmlSerializer {

    private BaseAction panel;
    private Page section;
    /** Shared guard value; when non-zero, loops in this package stop after the first item. */
    public static int counter;

    public Page getSection() {
        return section;
    }

    public void setSection(Page section) {
        this.section = section;
    }

    public ColorScheme getScheme() {
        if (this.section != null) {
            return this.section.getOwner();
        } else {
            return null;
        }
    }

    public BaseAction getPanel() {
        return panel;
    }

    public void setPanel(BaseAction panel) {
        this.panel = panel;
    }

    public abstract String getKey();

    @Override
    public void readItem(DocumentItem profile, Element el) throws Exception {
    }

    @Override
    public void writeItem(DocumentItem profile, Element el) {
    }


}
