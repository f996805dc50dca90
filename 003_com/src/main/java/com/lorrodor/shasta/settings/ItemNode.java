package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.cache3.ImageSkin;
import com.lorrodor.shasta.cache3.SkinBase;
import com.lorrodor.shasta.diagram.TiledIconElement;

import java.util.List;

import javax.swing.Icon;

public class ItemNode extends ChoiceSetting {
    static public final String title = "".intern();
    
    public ItemNode() {
        setValue((SkinBase)FileCacheManager.getInstance().getImages());
    }
    @Override
    public String getTitle() {
        return ItemNode.title;
    }
    @Override
    public String getTitle4() {
        return TiledIconElement.DESCRIPTION;
    }
    @Override
    public Icon getIcon() {
        return TiledIconElement.ICON;
    }
    public ImageSkin getItem() {
        return (ImageSkin)getValue();
    }
    public void setItem(ImageSkin item) {
        this.setValue((SkinBase)item);
    }
    
    @Override
    public List getItems() {
        return FileCacheManager.getInstance().getImageList();
    }
}
