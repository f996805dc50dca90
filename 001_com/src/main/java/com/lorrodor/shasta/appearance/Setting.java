/*
 * Base for appearance settings. Each setting has a Properties2 owner, a BaseAction used as its
 * edit component, and XML read and write hooks that do nothing here and are extended by
 * subclasses. getSetting reaches the owner's document, or returns null until an owner is set.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public abstract class Setting implements XmlSerializer
{
    private Properties2 owner;
    private BaseAction component;
    /**
     * Static, so one value is shared by all settings; ChoiceSetting.setValue checks whether it is
     * zero.
     */
    public static int mode;

    public Properties2 getOwner() {
        return this.owner;
    }

    public void setOwner(final Properties2 owner) {
        this.owner = owner;
    }

    public PageSetupDocument getSetting() {
        if (this.owner != null) {
            return this.owner.getDocument();
        }
        return null;
    }

    public BaseAction getComponent() {
        return this.component;
    }

    public void setComponent(final BaseAction component) {
        this.component = component;
    }

    public abstract String getName();

    public void readItem(final DocumentItem context, final Element element) throws Exception {
    }

    public void writeItem(final DocumentItem context, final Element element) {
    }
}
