/*
 * Holds an integer setting together with a skin and is edited through a RangeSectionItem. The
 * integer is saved as a name: writeItem converts it with RichTextViewlet.typeNameAt and readItem
 * converts it back with typeIndexOf, so the two lookups must be inverses for a value to survive a
 * save and reload. The skin is neither written nor read here. Package-level static peek and poke
 * methods read and write both fields directly, without the setters.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class IntSettingNode extends ColorSectionBase {
    
    static public final String TITLE = "".intern();
    
    public IntSettingNode() {
        // The no-argument form starts the value at 0.
        this(0);
    }
    public IntSettingNode(int value) {
        this.value = value;
        // The skin starts as the resource cache's current item.
        item = ResourceCache.getInstance().getCachedItem();
        setComponent(new RangeSectionItem(this, null));
    }

    @Override
    public String getTitle() {
        return TITLE;
    }
    
    static private final String ATTRIBUTE = "".intern();

    public Skin getItem() {
        return item;
    }
    public void setItem(Skin item) {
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
        
        // The attribute holds a type name, which typeIndexOf turns back into the index stored in
        // value.
        setValue(RichTextViewlet.typeIndexOf(element.getAttributeValue(ATTRIBUTE)));
    }
    @Override
    public void writeItem(DocumentItem parent, Element element) {
        super.writeItem(parent, element);
        
        element.setAttribute(ATTRIBUTE, RichTextViewlet.typeNameAt(value));
    }

    private int value;
    private Skin item;

    static int peekValue(IntSettingNode node) {
        return node.value;
    }
    static void pokeValue(IntSettingNode node, int value) {
        node.value = value;
    }
    static Skin peekItem(IntSettingNode node) {
        return node.item;
    }
    static void pokeItem(IntSettingNode node, Skin item) {
        node.item = item;
    }
}
