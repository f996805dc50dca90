/*
 * A ZipDocument holding an ordered list of named ComponentHost sections, a path and a visibility
 * flag. buildSections fills the list with twelve default sections and their color, size, font and
 * other settings, and reset clears the list and rebuilds it. readDocument and writeDocument map
 * the list to and from a JDOM tree, with one child element per section in list order and the path
 * as an optional root attribute. Each section reads or writes its own element. Sections added
 * through addSection get this document as owner, and findSection looks them up by name.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.ZipDocument;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Document holding named sections of view settings.
 */
public class ViewSettings extends ZipDocument {

    /**
     * Section names, decoded at class load. buildSections names one section after each constant,
     * and findSection matches against these names.
     */
    public static final String SECTION_LENS = xorString(xorChars(""));
    public static final String SECTION_YELLOW = xorString(xorChars(""));
    public static final String SECTION_WHITE = xorString(xorChars(""));
    public static final String SECTION_YELLOW_ALT = xorString(xorChars(""));
    public static final String SECTION_FIRST_TEXT = xorString(xorChars(""));
    public static final String SECTION_SECOND_TEXT = xorString(xorChars(""));
    public static final String SECTION_THIRD_TEXT = xorString(xorChars(""));
    public static final String SECTION_FOURTH_TEXT = xorString(xorChars(""));
    public static final String SECTION_GREEN = xorString(xorChars(""));
    public static final String SECTION_LIME = xorString(xorChars(""));
    public static final String SECTION_RED = xorString(xorChars(""));
    public static final String SECTION_RULES = xorString(xorChars(""));
    private static final String ROOT_PATH_KEY = xorString(xorChars(""));
    public static final String ROOT_ELEMENT = xorString(xorChars(""));
    private static final String ELEMENT_NAME = xorString(xorChars(""));
    private static final String ATTRIBUTE_NAME = xorString(xorChars(""));
    private static final String TYPE_KEY = xorString(xorChars(""));
    /**
     * Index 0 is the document type name, 1 the message prefix for a wrong root element, 2 the text
     * logged by buildSections, and 3 the error logged by clone.
     */
    private static String[] texts = new String[]{
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
    };
    private static final Logger LOG = LogManager.getLogger(xorString(xorChars("")));


    /**
     * Read from ResourceManager during class initialization, so that instance must be usable
     * before ViewSettings is first loaded.
     */
    public static final String DISPLAY_NAME = ResourceManager.getInstance().getString(xorString(xorChars("")));
    /**
     * ComponentHost entries kept in insertion order. getSections returns this same list, so
     * changes made through it skip addSection and its owner assignment.
     */
    private LinkedList sections;
    private String path;
    private boolean visible = true;

    public ViewSettings() {
        sections = new LinkedList();
    }

    @Override
    public String getDocumentType() {
        return texts[0];
    }

    @Override
    protected String getCipherKey() {
        return TYPE_KEY;
    }

    public String getPathText() {
        return FileUtil.getBaseName(getFile());
    }

    public DocumentType getType() {
        return DefaultViewSettings.INSTANCE;
    }

    /**
     * Looks for section by its name
     *
     * @param sectionId name of section
     * @return section or null
     */
    public ComponentHost findSection(String sectionId) {
        // Scans the list in order and returns the first section whose name equals sectionId, or
        // null if none does. With duplicate names the earlier section wins, and a null sectionId
        // never matches. While LoggerFactory.stopFlag is nonzero only the first section is
        // checked, so a match further down the list still gives null.
        int hit = LoggerFactory.stopFlag;
        final Iterator i = sections.iterator();
        while (i.hasNext()) {
            ComponentHost component = (ComponentHost) i.next();

            if (component.getName().equals(sectionId))
                return component;

            if (hit != 0)
                break;
        }
        return null;
    }

    public void addSection(ComponentHost section) {
        // The owner is set before the section joins the list. There is no duplicate check, so the
        // same name can appear twice.
        section.setOwner(this);
        sections.add(section);
    }

    public LinkedList getSections() {
        return sections;
    }

    public String getPath() {
        // Maps an unset path to an empty string, so the read and write code can test for blankness
        // without null checks.
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Appends the twelve default sections without clearing first, so calling it on a non-empty
     * document adds a second set of names; reset clears before building. The order used here
     * becomes the list order and the written element order.
     */
    public void buildSections() {
        LOG.info(texts[2]);
        ComponentHost section1 = new ComponentHost(SECTION_WHITE);
        section1.addSetting(new ColorSetting(Color.WHITE));
        section1.addSetting(new ImageSetting());
        addSection(section1);

        ComponentHost section2 = new ComponentHost(SECTION_YELLOW);
        section2.addSetting(new ViewNode());
        section2.addSetting(new ColorSetting(new Color(0xFFFFCC)));
        section2.addSetting(new FontSetting());
        addSection(section2);

        ComponentHost section3 = new ComponentHost(SECTION_YELLOW_ALT);
        section3.addSetting(new ViewNode());
        section3.addSetting(new ColorSetting(new Color(0xFFFFCC)));
        section3.addSetting(new FontSetting());
        addSection(section3);

        ComponentHost section4 = new ComponentHost(SECTION_LENS);
        TextStyleSettings display1 = new TextStyleSettings();
        display1.setSize(16);
        section4.addSetting(new FontSetting(display1));
        addSection(section4);

        ComponentHost section5 = new ComponentHost(SECTION_GREEN);
        section5.addSetting(new SizeSetting(11));
        section5.addSetting(new ColorSetting(new Color(0x16EA48)));
        section5.addSetting(new FontSetting());
        addSection(section5);

        ComponentHost section6 = new ComponentHost(SECTION_LIME);
        section6.addSetting(new SizeSetting(11));
        section6.addSetting(new ColorSetting(new Color(0xD9EA16)));
        section6.addSetting(new FontSetting());
        addSection(section6);

        ComponentHost section7 = new ComponentHost(SECTION_RED);
        section7.addSetting(new SizeSetting(11));
        section7.addSetting(new ColorSetting(new Color(0xEA165C)));
        section7.addSetting(new FontSetting());
        addSection(section7);

        // This is the only one of the four text sections that uses size 24 and calls
        // setEnabled(true); the other three use 16 and leave enabled untouched.
        ComponentHost section8 = new ComponentHost(SECTION_FIRST_TEXT);
        section8.addSetting(new SizeSetting(0));
        section8.addSetting(new ColorSetting(Color.WHITE));
        TextStyleSettings display2 = new TextStyleSettings();
        display2.setSize(24);
        display2.setEnabled(true);
        section8.addSetting(new FontSetting(display2));
        addSection(section8);

        ComponentHost section9 = new ComponentHost(SECTION_SECOND_TEXT);
        section9.addSetting(new SizeSetting(0));
        section9.addSetting(new ColorSetting(Color.WHITE));
        TextStyleSettings display3 = new TextStyleSettings();
        display3.setSize(16);
        section9.addSetting(new FontSetting(display3));
        addSection(section9);

        ComponentHost section10 = new ComponentHost(SECTION_THIRD_TEXT);
        section10.addSetting(new SizeSetting(0));
        section10.addSetting(new ColorSetting(Color.WHITE));
        TextStyleSettings display4 = new TextStyleSettings();
        display4.setSize(16);
        section10.addSetting(new FontSetting(display4));
        addSection(section10);

        ComponentHost section11 = new ComponentHost(SECTION_FOURTH_TEXT);
        section11.addSetting(new SizeSetting(0));
        section11.addSetting(new ColorSetting(Color.WHITE));
        TextStyleSettings display5 = new TextStyleSettings();
        display5.setSize(16);
        section11.addSetting(new FontSetting(display5));
        addSection(section11);

        ComponentHost section12 = new ComponentHost(SECTION_RULES);
        BookmarksNode bookmarks = new BookmarksNode();
        section12.addSetting(bookmarks);
        section12.addSetting(new ToggleSource());
        section12.addSetting(new LayoutHolder());
        section12.addSetting(new DropdownSource());
        PagesNode pages = new PagesNode();
        section12.addSetting(pages);
        section12.addSetting(new ShapeSetting());
        addSection(section12);
    }

    /**
     * Clearing first makes the result exactly the twelve defaults; any sections that were read or
     * added are dropped.
     */
    public void reset() {
        sections.clear();
        buildSections();
    }

    @Override
    public Object clone() {
        // Logs an error and returns null without copying anything, so callers of clone get no
        // document.
        LOG.error(texts[3]);
        return null;
    }

    @Override
    protected void readDocument(Document document) throws Exception {
        int hit = LoggerFactory.stopFlag;
        // The list is cleared before the root check, so a file with the wrong root element throws
        // with the sections already gone.
        sections.clear();

        final Element root = document.getRootElement();

        if (!root.getName().equals(ROOT_ELEMENT))
            throw new Exception(texts[1] + root.getName());

        // A missing attribute gives null, which getPath turns into an empty string. visible
        // becomes true only when the path is blank, so a file that stores any non-blank path is
        // read back hidden.
        setPath(root.getAttributeValue(ATTRIBUTE_NAME));
        setVisible(StringUtils.isBlank(getPath()));

        final List secs = root.getChildren(ELEMENT_NAME);
        for (int i = 0; i < secs.size(); ++i) {
            final Element element = (Element) secs.get(i);
            // Each section element becomes a new ComponentHost that reads its own content, and
            // addSection then sets its owner. A nonzero LoggerFactory.stopFlag stops the loop
            // after the first element.
            ComponentHost component = new ComponentHost();
            component.readNode(this, element);
            addSection(component);

            if (hit != 0)
                break;
        }
    }

    @Override
    protected void writeDocument(Document document) throws Exception {
        int hit = LoggerFactory.stopFlag;
        final Element root = new Element(ROOT_ELEMENT);
        document.setRootElement(root);

        // The path attribute is written only when it is non-blank. The visibility flag itself is
        // not written; readDocument derives it from the path alone.
        if (!StringUtils.isBlank(getPath()))
            root.setAttribute(ATTRIBUTE_NAME, getPath());

        final Iterator i = sections.iterator();
        while (i.hasNext()) {
            ComponentHost component = (ComponentHost) i.next();
            final Element element = new Element(ELEMENT_NAME);
            // The element is attached to the root before writeNode fills it. A nonzero stopFlag
            // writes only the first section.
            root.addContent(element);
            component.writeNode(this, element);

            if (hit != 0)
                break;
        }
    }

    /**
     * Only a one-character string gets an extra XOR with 0x19 before xorString. Combined with
     * xorString's first key of 75, the net key for that character is 0x19 ^ 75 = 82.
     */
    private static char[] xorChars(String s) {
        final char[] result = s.toCharArray();
        if (result.length == 1)
            result[0] ^= 0x19;
        return result;
    }

    /**
     * XORs the array in place, with keys cycling by position mod 5 through 75, 108, 40, 126 and
     * 25, so position 5 uses 75 again, and then interns the result.
     */
    private static String xorString(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
