/*
 * A choice setting over the style sheets in the resource cache that starts at the cache's current
 * sheet. The superclass stores the value as a BaseSkin and it is read back as a ComponentStyle.
 * The description and icon come from TextNote.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.TextNote;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.List;

import javax.swing.Icon;

public class FilterNode extends ChoiceSetting {
    static public final String title = "".intern();

    public FilterNode() {
        setValue((BaseSkin)ResourceCache.getInstance().getCachedSheet());
    }

    @Override
    public String getTitle() {
        return FilterNode.title;
    }
    @Override
    public String getTitle4() {
        return TextNote.DESCRIPTION;
    }
    @Override
    public Icon getIcon() {
        return TextNote.icon;
    }
    public ComponentStyle getItem() {
        // Casts the superclass value, so anything passed to setValue must be a ComponentStyle or
        // this throws ClassCastException.
        return (ComponentStyle)getValue();
    }
    public void setItem(ComponentStyle filter) {
        this.setValue((BaseSkin)filter);
    }
    
    @Override
    public List getItems() {
        return ResourceCache.getInstance().getSheets();
    }
}
