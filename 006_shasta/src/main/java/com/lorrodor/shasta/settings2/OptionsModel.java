/*
 * Settings document that holds an ordered list of named Sections, each linked back to this model
 * when added. createDefaults fills a fixed set of sections, and reset clears the list and fills it
 * again. readContent and writeContent map the list to and from an XML root element with one child
 * element per section. Sections handle their own XML through readItem and writeItem, which receive
 * this model. All key and tag names come from the static block, which runs before any instance can
 * read or write.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class OptionsModel extends Bundle {

    private static final Logger LOG4;
    public static final String title5;
    public static final String headerKey;
    public static final String lightColorKey;
    public static final String smallFontKey;
    public static final String darkColorKey;
    public static final String fontKey;
    public static final String greenKey;
    public static final String yellowKey;
    public static final String redKey;
    public static final String titleFontKey;
    public static final String bodyFontKey;
    public static final String captionFontKey;
    public static final String footerFontKey;
    public static final String shadowKey;
    public static final String toggleKey;
    private static final String defaultKey;
    private static final String itemTag;
    private static final String nameAttribute;
    private static final String keyName;
    public static final String rootTag;
    /**
     * Untyped list of Section objects in insertion order; the loops cast it to
     * LinkedList<Section>.
     */
    private LinkedList items2;
    private String name2;
    /**
     * Starts true; readContent sets it to true only when the loaded name is empty.
     */
    private boolean enabled = true;
    private static final String[] messages;

    public OptionsModel() {
        items2 = new LinkedList();
    }

    @Override
    protected String getKey() {
        return keyName;
    }

    public String getEncodedText() {
        return FileUtils.getBaseName(getFile());
    }

    @Override
    public DocumentType getType() {
        return OptionsFactory.INSTANCE;
    }

    /**
     * Linear search that returns the first section whose name equals s, or null when none matches.
     */
    public Section findItem(String s) {
        int flag = OptionItem.flag;
        for (Section section : (LinkedList<Section>) items2) {
            if (section.getName().equals(s))
                return section;
            if (flag != 0)
                break;
        }
        return null;
    }

    public void addItem(Section section) {
        // The parent is set before the section joins the list, so every section in the list
        // already points at this model.
        section.setParent(this);
        items2.add(section);
    }

    public LinkedList getItems2() {
        return items2;
    }

    public String getName4() {
        // Never returns null, so callers can test for emptiness with StringUtils2.isEmpty.
        return name2 != null ? name2 : "";
    }

    public void setName(String s) {
        name2 = s;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * Adds fourteen sections in a fixed order: header, light and dark colors, font, small font,
     * green, yellow and red, toggle, the title, body, caption and footer fonts, and shadow. Green,
     * yellow and red each hold counter 11, a color and a config. The four font sections each hold
     * counter 0, white and a config of size 16, except title, which uses size 24 and is marked
     * pending.
     */
    public void createDefaults() {
        int flag = OptionItem.flag;
        LOG4.info(messages[0]);
        Section section = new Section(headerKey);
        section.addChild(new ColorSetting(Color.WHITE));
        addItem(section);
        section = new Section(lightColorKey);
        section.addChild(new LinkNode());
        section.addChild(new ColorSetting(new Color(255, 255, 204)));
        section.addChild(new ConfigNode());
        addItem(section);
        section = new Section(darkColorKey);
        section.addChild(new LinkNode());
        section.addChild(new ColorSetting(new Color(255, 255, 204)));
        section.addChild(new ConfigNode());
        addItem(section);
        section = new Section(fontKey);
        TextStyleSettings textstylesettings = new TextStyleSettings();
        textstylesettings.setSize(16);
        section.addChild(new ConfigNode(textstylesettings));
        addItem(section);
        section = new Section(smallFontKey);
        section.addChild(new AppChoice());
        addItem(section);
        section = new Section(greenKey);
        section.addChild(new CounterNode(11));
        section.addChild(new ColorSetting(new Color(22, 234, 72)));
        section.addChild(new ConfigNode());
        addItem(section);
        section = new Section(yellowKey);
        section.addChild(new CounterNode(11));
        section.addChild(new ColorSetting(new Color(217, 234, 22)));
        section.addChild(new ConfigNode());
        addItem(section);
        section = new Section(redKey);
        section.addChild(new CounterNode(11));
        section.addChild(new ColorSetting(new Color(234, 22, 92)));
        section.addChild(new ConfigNode());
        addItem(section);
        section = new Section(toggleKey);
        section.addChild(new ParamGroup());
        addItem(section);
        section = new Section(titleFontKey);
        section.addChild(new CounterNode(0));
        section.addChild(new ColorSetting(Color.WHITE));
        textstylesettings = new TextStyleSettings();
        textstylesettings.setSize(24);
        textstylesettings.setPending(true);
        section.addChild(new ConfigNode(textstylesettings));
        addItem(section);
        section = new Section(bodyFontKey);
        section.addChild(new CounterNode(0));
        section.addChild(new ColorSetting(Color.WHITE));
        textstylesettings = new TextStyleSettings();
        textstylesettings.setSize(16);
        section.addChild(new ConfigNode(textstylesettings));
        addItem(section);
        section = new Section(captionFontKey);
        section.addChild(new CounterNode(0));
        section.addChild(new ColorSetting(Color.WHITE));
        textstylesettings = new TextStyleSettings();
        textstylesettings.setSize(16);
        section.addChild(new ConfigNode(textstylesettings));
        addItem(section);
        section = new Section(footerFontKey);
        section.addChild(new CounterNode(0));
        section.addChild(new ColorSetting(Color.WHITE));
        textstylesettings = new TextStyleSettings();
        textstylesettings.setSize(16);
        section.addChild(new ConfigNode(textstylesettings));
        addItem(section);
        section = new Section(shadowKey);
        section.addChild(new RootNode());
        section.addChild(new SecondaryListModel());
        section.addChild(new ModuleChoice());
        section.addChild(new PrimaryListModel());
        section.addChild(new TertiaryListModel());
        addItem(section);
        // A nonzero OptionItem.flag does not shorten this method; it only increments
        // LoggerFactory.stopFlag after all sections are added.
        if (flag != 0)
            LoggerFactory.stopFlag++;
    }

    public void reset() {
        // Clearing first stops reset from appending the defaults after the sections already
        // present.
        items2.clear();
        createDefaults();
    }

    @Override
    public Object clone() {
        // Cloning is not supported: it logs an error and returns null, so callers get no copy.
        LOG4.error(messages[1]);
        return null;
    }

    @Override
    protected void readContent(Document document) throws Exception {
        int flag = OptionItem.flag;
        // The list is cleared before parsing, so a failed read leaves the model empty or partly
        // filled rather than holding the old sections.
        items2.clear();
        Element element = document.getRootElement();
        // A root element with any other name aborts the read with an exception that names the
        // element found.
        if (!element.getName().equals(rootTag))
            throw new Exception(messages[2] + element.getName());
        setName(element.getAttributeValue(nameAttribute));
        // A document with no name attribute gives getName4 an empty string and so is enabled; any
        // non-empty name disables it.
        setEnabled(StringUtils2.isEmpty(getName4()));
        // Only children named itemTag are read; other children of the root are ignored.
        for (Element element1 : (List<Element>) element.getChildren(itemTag)) {
            Section section = new Section();
            // The section reads its XML before addItem links it to this model.
            section.readItem(this, element1);
            addItem(section);
            if (flag != 0)
                break;
        }
    }

    @Override
    protected void writeContent(Document document) throws Exception {
        int flag = OptionItem.flag;
        Element element = new Element(rootTag);
        document.setRootElement(element);
        // The name attribute is written only when it is non-empty, so reading an unnamed model
        // back yields enabled true again.
        if (!StringUtils2.isEmpty(getName4()))
            element.setAttribute(nameAttribute, getName4());
        // Sections are written in list order, each into an itemTag child that is attached to the
        // root before the section fills it.
        for (Section section : (LinkedList<Section>) items2) {
            Element element1 = new Element(itemTag);
            element.addContent(element1);
            section.writeItem(this, element1);
            if (flag != 0)
                break;
        }
    }

    /**
     * Only a one-character string is XORed here, with 0x5f; longer strings pass to decodeString
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x5f;
        return ac;
    }

    /**
     * XORs each character with a key chosen by its index mod 5 and interns the result, so equal
     * constants share one String instance.
     */
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; i < j; i++) {
            char c = ac[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '\037';
                    break;

                case 1:
                    key = ',';
                    break;

                case 2:
                    key = 'E';
                    break;

                case 3:
                    key = 't';
                    break;

                default:
                    key = '_';
                    break;
            }
            ac[i] = (char) (c ^ key);
        }

        return (new String(ac)).intern();
    }

    // Decodes the obfuscated string constants.
    static {
        toggleKey = decodeString(decodeChars(""));
        defaultKey = decodeString(decodeChars(""));
        itemTag = decodeString(decodeChars(""));
        rootTag = decodeString(decodeChars(""));
        shadowKey = decodeString(decodeChars(""));
        footerFontKey = decodeString(decodeChars(""));
        redKey = decodeString(decodeChars(""));
        bodyFontKey = decodeString(decodeChars(""));
        nameAttribute = decodeString(decodeChars(""));
        titleFontKey = decodeString(decodeChars(""));
        darkColorKey = decodeString(decodeChars(""));
        fontKey = decodeString(decodeChars(""));
        keyName = decodeString(decodeChars(""));
        headerKey = decodeString(decodeChars(""));
        captionFontKey = decodeString(decodeChars(""));
        lightColorKey = decodeString(decodeChars(""));
        yellowKey = decodeString(decodeChars(""));
        greenKey = decodeString(decodeChars(""));
        smallFontKey = decodeString(decodeChars(""));
        String as[] = new String[3];
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        as[2] = decodeString(decodeChars(""));
        messages = as;
        LOG4 = DebugLog.getLogger(decodeString(decodeChars("")));
        // title5 is looked up through QResourceManager during class initialization, so the
        // resource manager must be usable before this class loads.
        title5 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
}
