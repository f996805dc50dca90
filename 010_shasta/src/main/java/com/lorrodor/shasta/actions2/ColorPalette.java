/*
 * Document holding a named, ordered list of Section objects for a color palette, saved as XML
 * under a root element with one child element per section. addItem links each Section back to this
 * palette, which is how settings and their actions reach it through getItem().getModel() to set
 * the loaded flag. readContent and writeContent convert between the list and a JDOM Document,
 * while addDefaultItems and reset build a preset list of sections. ColorPaletteInfo is the
 * matching document type, whose createDocument returns a new instance of this class.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class ColorPalette
    extends Bundle
{
    private static final Logger LOG;

    public static final String TITLE;
    public static final String WHITE_ITEM_TITLE;
    public static final String YELLOW_ITEM_TITLE;
    public static final String FONT_ITEM_TITLE;
    public static final String PALE_ITEM_TITLE;
    public static final String SIZE_ITEM_TITLE;
    public static final String GREEN_ITEM_TITLE;
    public static final String YELLOW_GREEN_ITEM_TITLE;
    public static final String RED_ITEM_TITLE;
    public static final String RED_COMPONENT_TITLE;
    public static final String GREEN_COMPONENT_TITLE;
    public static final String BLUE_COMPONENT_TITLE;
    public static final String ALPHA_COMPONENT_TITLE;
    public static final String SUMMARY_ITEM_TITLE;
    public static final String PREVIEW_ITEM_TITLE;

    private static final String UNUSED_KEY;
    private static final String ITEM_ELEMENT;
    private static final String NAME_ATTRIBUTE;
    private static final String TYPE_KEY;
    public static final String ROOT_ELEMENT;

    /**
     * Raw LinkedList of Section in insertion order, which writeContent keeps in the XML and
     * findItem searches in.
     */
    private LinkedList items;

    private String name;

    private boolean visible = true;

    private static final String[] MESSAGES;

    /**
     * TITLE is a resource string looked up by key at class load, so a failure in QResourceManager
     * here stops the class from initializing.
     */
    static
    {
        ROOT_ELEMENT = decodeString(decodeChars(""));
        RED_ITEM_TITLE = decodeString(decodeChars(""));
        ALPHA_COMPONENT_TITLE = decodeString(decodeChars(""));
        SIZE_ITEM_TITLE = decodeString(decodeChars(""));
        RED_COMPONENT_TITLE = decodeString(decodeChars(""));
        PREVIEW_ITEM_TITLE = decodeString(decodeChars(""));
        GREEN_ITEM_TITLE = decodeString(decodeChars(""));
        FONT_ITEM_TITLE = decodeString(decodeChars(""));
        ITEM_ELEMENT = decodeString(decodeChars(""));
        NAME_ATTRIBUTE = decodeString(decodeChars(""));
        YELLOW_GREEN_ITEM_TITLE = decodeString(decodeChars(""));
        UNUSED_KEY = decodeString(decodeChars(""));
        YELLOW_ITEM_TITLE = decodeString(decodeChars(""));
        SUMMARY_ITEM_TITLE = decodeString(decodeChars(""));
        WHITE_ITEM_TITLE = decodeString(decodeChars(""));
        PALE_ITEM_TITLE = decodeString(decodeChars(""));
        GREEN_COMPONENT_TITLE = decodeString(decodeChars(""));
        TYPE_KEY = decodeString(decodeChars(""));
        BLUE_COMPONENT_TITLE = decodeString(decodeChars(""));
        String[] messages = new String[3];
        messages[0] = decodeString(decodeChars(""));
        messages[1] = decodeString(decodeChars(""));
        messages[2] = decodeString(decodeChars(""));
        MESSAGES = messages;
        LOG = LogConfig.getLogger(decodeString(decodeChars("")));
        TITLE = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    public ColorPalette()
    {
        items = new LinkedList<>();
    }

    @Override
    protected String getKey()
    {
        return TYPE_KEY;
    }

    public String getDisplayName()
    {
        // The display name comes from the backing file's base name, not from the name attribute
        // read from XML.
        return FileUtils.getBaseName(getFile());
    }

    @Override
    public DocumentType getType()
    {
        return ColorPaletteInfo.INSTANCE;
    }

    /**
     * Linear scan in list order that returns the first Section whose name equals name3, or null
     * when none match; with duplicate names the later sections are never returned.
     */
    public Section findItem(String name3)
    {
        int flag = AbstractColorSetting.breakFlag;
        for (Section item : (LinkedList<Section>) items)
        {
            if(item.getName().equals(name3))
                return item;
            if(flag != 0) break;
        }
        return null;
    }

    public void addItem(Section item)
    {
        // The back-reference is set before the Section joins the list, so its children can find
        // this palette through getModel().
        item.setModel(this);
        items.add(item);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in lookups and in the
     * saved XML.
     */
    public LinkedList getItems2()
    {
        return items;
    }

    public String getName()
    {
        // Maps an unset name to the empty string, so writeContent and other callers never see
        // null.
        return name == null ? "" : name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Appends, without clearing, 14 sections in a fixed order, each built from ColorSetting,
     * ChoicePanel, DataNode, IndexedNode, PrefsGroup or panel and selector children. Colors go
     * through Color(int rgb), so 0xea165c gives red 234, green 22 and blue 92.
     */
    public void addDefaultItems()
    {
        int flag = AbstractColorSetting.breakFlag;
        LOG.info(MESSAGES[2]);
        Section item1 = new Section(WHITE_ITEM_TITLE);
        item1.addChild(new ColorSetting(Color.WHITE));
        addItem(item1);
        Section item2 = new Section(YELLOW_ITEM_TITLE);
        item2.addChild(new ChoicePanel());
        item2.addChild(new ColorSetting(new Color(0xffffcc)));
        item2.addChild(new DataNode());
        addItem(item2);
        Section item3 = new Section(PALE_ITEM_TITLE);
        item3.addChild(new ChoicePanel());
        item3.addChild(new ColorSetting(new Color(0xffffcc)));
        item3.addChild(new DataNode());
        addItem(item3);
        Section item4 = new Section(SIZE_ITEM_TITLE);
        TextStyleSettings form = new TextStyleSettings();
        form.setSize(16);
        item4.addChild(new DataNode(form));
        addItem(item4);
        Section item5 = new Section(FONT_ITEM_TITLE);
        item5.addChild(new IdentityItem());
        addItem(item5);
        Section item6 = new Section(GREEN_ITEM_TITLE);
        // The three sections from here share one shape: IndexedNode(11), a ColorSetting with its
        // own RGB value, and a default DataNode.
        item6.addChild(new IndexedNode(11));
        item6.addChild(new ColorSetting(new Color(0x16ea48)));
        item6.addChild(new DataNode());
        addItem(item6);
        Section item7 = new Section(YELLOW_GREEN_ITEM_TITLE);
        item7.addChild(new IndexedNode(11));
        item7.addChild(new ColorSetting(new Color(0xd9ea16)));
        item7.addChild(new DataNode());
        addItem(item7);
        Section item8 = new Section(RED_ITEM_TITLE);
        item8.addChild(new IndexedNode(11));
        item8.addChild(new ColorSetting(new Color(0xea165c)));
        item8.addChild(new DataNode());
        addItem(item8);
        Section item11 = new Section(PREVIEW_ITEM_TITLE);
        item11.addChild(new PrefsGroup());
        addItem(item11);
        // The four sections from here each pair IndexedNode(0), a white ColorSetting and a
        // DataNode with its own style; only this first one uses size 24 and is marked pending.
        Section item12 = new Section(RED_COMPONENT_TITLE);
        item12.addChild(new IndexedNode(0));
        item12.addChild(new ColorSetting(Color.WHITE));
        TextStyleSettings form12 = new TextStyleSettings();
        form12.setSize(24);
        form12.setPending(true);
        item12.addChild(new DataNode(form12));
        addItem(item12);
        Section item13 = new Section(GREEN_COMPONENT_TITLE);
        item13.addChild(new IndexedNode(0));
        item13.addChild(new ColorSetting(Color.WHITE));
        TextStyleSettings form13 = new TextStyleSettings();
        form13.setSize(16);
        item13.addChild(new DataNode(form13));
        addItem(item13);
        Section item14 = new Section(BLUE_COMPONENT_TITLE);
        item14.addChild(new IndexedNode(0));
        item14.addChild(new ColorSetting(Color.WHITE));
        TextStyleSettings form14 = new TextStyleSettings();
        form14.setSize(16);
        item14.addChild(new DataNode(form14));
        addItem(item14);
        Section item15 = new Section(ALPHA_COMPONENT_TITLE);
        item15.addChild(new IndexedNode(0));
        item15.addChild(new ColorSetting(Color.WHITE));
        TextStyleSettings form15 = new TextStyleSettings();
        form15.setSize(16);
        item15.addChild(new DataNode(form15));
        addItem(item15);
        Section item16 = new Section(SUMMARY_ITEM_TITLE);
        item16.addChild(new ListPanel());
        item16.addChild(new ServerSelector());
        item16.addChild(new SecondaryItem());
        item16.addChild(new ConnectionSelector());
        item16.addChild(new DatabaseSelector());
        addItem(item16);
        if(flag != 0) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag += 1;
        }
    }

    /**
     * Clearing first matters because addDefaultItems only appends; without it, old sections would
     * stay ahead of the defaults and findItem would keep returning the old ones.
     */
    public void reset()
    {
        items.clear();
        addDefaultItems();
    }

    /**
     * A palette is not copied this way: the call only logs an error and returns null, so callers
     * cannot use the result as a copy.
     */
    @Override
    public Object clone()
    {
        LOG.error(MESSAGES[0]);
        return null;
    }

    @Override
    protected void readContent(Document doc)
        throws Exception
    {
        int flag = AbstractColorSetting.breakFlag;
        // The list is emptied before the root check, so a wrong root element leaves the palette
        // with no sections, and the exception carries that element's actual name.
        items.clear();
        Element root = doc.getRootElement();
        if(!root.getName().equals(ROOT_ELEMENT))
        {
            throw new Exception(MESSAGES[1] + root.getName());
        }
        // A missing name attribute gives null, which getName turns into the empty string.
        setName(root.getAttributeValue(NAME_ATTRIBUTE));
        setVisible(StringUtils2.isEmpty(getName()));
        // Only children named ITEM_ELEMENT are read, in document order, and other children are
        // skipped. Each Section reads its content before addItem links it to this palette.
        for (Element element : (List<Element>) root.getChildren(ITEM_ELEMENT))
        {
            Section item = new Section();
            item.readItem(this, element);
            addItem(item);
            if(flag != 0) break;
        }
    }

    @Override
    protected void writeContent(Document doc)
        throws Exception
    {
        int flag = AbstractColorSetting.breakFlag;
        // A fresh root is built on each call, so whatever root the Document had before is
        // replaced.
        Element root = new Element(ROOT_ELEMENT);
        doc.setRootElement(root);
        // The name attribute is written only when non-empty, which matches readContent, where an
        // absent attribute reads back as an empty name.
        if(!StringUtils2.isEmpty(getName()))
            root.setAttribute(NAME_ATTRIBUTE, getName());
        for (Section me : (LinkedList<Section>) items)
        {
            // Each element is attached to the root before its Section fills it, in list order,
            // which is the order readContent later restores.
            Element item = new Element(ITEM_ELEMENT);
            root.addContent(item);
            me.writeItem(this, item);
            if(flag != 0) break;
        }
    }

    // First stage of the string constant decoding.
    private static char[] decodeChars(String s) {
        // A one-char input is XORed with 108 here, and longer inputs pass through unchanged.
        // Combined with the index-0 key 50 in decodeString, a single char ends up XORed with 108 ^
        // 50 = 94.
        char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] = (char) ((a[0]) ^ 108);
        }
        return a;
    }

    // Second stage of the string constant decoding.
    private static String decodeString(char[] a) {
        // Works in place on the given array, XORing each char with 50, 8, 25, 54 or 108 according
        // to its index modulo 5, then returns the interned string.
        int ln = a.length;
        char[] b = a;
        for (int i = 0; i < ln; i++) {
            char c = b[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ 50);
                break;
            case 1:
                c = (char) (c ^ 8);
                break;
            case 2:
                c = (char) (c ^ 25);
                break;
            case 3:
                c = (char) (c ^ 54);
                break;
            default:
                c = (char) (c ^ 108);
                break;
            }
            b[i] = c;
        }
        return (new String(b)).intern();
    }

}
