package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.RepeatedIcon;

import java.util.List;

import javax.swing.Icon;

public class ItemNode extends ChoiceSetting {
    static public final String title = "".intern();
    
    public ItemNode() {
        setValue((BaseSkin)ResourceCache.getInstance().getCachedScript());
    }
    @Override
    public String getTitle() {
        return ItemNode.title;
    }
    @Override
    public String getTitle4() {
        return RepeatedIcon.DESCRIPTION;
    }
    @Override
    public Icon getIcon() {
        return RepeatedIcon.ICON;
    }
    public ImageTheme getItem() {
        return (ImageTheme)getValue();
    }
    public void setItem(ImageTheme item) {
        this.setValue((BaseSkin)item);
    }
    
    @Override
    public List getItems() {
        return ResourceCache.getInstance().getScripts();
    }
}
