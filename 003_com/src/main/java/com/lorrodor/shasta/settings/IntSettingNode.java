package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache3.ButtonLayout;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class IntSettingNode extends ColorSectionBase {
    
    static public final String TITLE = "".intern();
    
    public IntSettingNode() {
        this(0);
    }
    public IntSettingNode(int value) {
        this.value = value;
        item = FileCacheManager.getInstance().getSettings();
        setComponent(new RangeSectionItem(this, null));
    }

    @Override
    public String getTitle() {
        return TITLE;
    }
    
    static private final String ATTRIBUTE = "".intern();

    public ButtonLayout getItem() {
        return item;
    }
    public void setItem(ButtonLayout item) {
        this.item = item;
    }

    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }
    
    @Override
    public void readItem(DocumentItem parent, Element element) throws Exception {
        super.readItem(parent, element);
        
        setValue(TextViewlet.modeIndexOf(element.getAttributeValue(ATTRIBUTE)));
    }
    @Override
    public void writeItem(DocumentItem parent, Element element) {
        super.writeItem(parent, element);
        
        element.setAttribute(ATTRIBUTE, TextViewlet.nameOfMode(value));
    }

    private int value;
    private ButtonLayout item;

    static int peekValue(IntSettingNode node) {
        return node.value;
    }
    static void pokeValue(IntSettingNode node, int value) {
        node.value = value;
    }
    static ButtonLayout peekItem(IntSettingNode node) {
        return node.item;
    }
    static void pokeItem(IntSettingNode node, ButtonLayout item) {
        node.item = item;
    }
}
