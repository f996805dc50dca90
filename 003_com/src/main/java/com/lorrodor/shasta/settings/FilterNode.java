package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.ReportPanel;

import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.cache3.FullSkin;
import com.lorrodor.shasta.cache3.SkinBase;

import java.util.List;

import javax.swing.Icon;

public class FilterNode extends ChoiceSetting {
    static public final String title = "".intern();

    public FilterNode() {
        setValue((SkinBase)FileCacheManager.getInstance().getLayout());
    }

    @Override
    public String getTitle() {
        return FilterNode.title;
    }
    @Override
    public String getTitle4() {
        return ReportPanel.description;
    }
    @Override
    public Icon getIcon() {
        return ReportPanel.icon;
    }
    public FullSkin getItem() {
        return (FullSkin)getValue();
    }
    public void setItem(FullSkin filter) {
        this.setValue((SkinBase)filter);
    }
    
    @Override
    public List getItems() {
        return FileCacheManager.getInstance().getLayoutList();
    }
}
