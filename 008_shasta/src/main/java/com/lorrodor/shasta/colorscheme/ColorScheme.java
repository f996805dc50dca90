/*
 * Holds a color scheme document as an ordered list of Page sections and moves it to and from XML.
 * addSection sets each page's owner to this scheme before appending it, and editors follow that
 * link back to mark the scheme dirty. addDefaultSections appends a fixed set of pages, and reset
 * clears the list and refills it. readDocument rebuilds the list from the root element's item
 * children, and writeDocument emits one item element per section in list order. Section titles and
 * XML names are static strings built by prepare and decode when the class loads.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Color scheme document holding the named style sections.
 */
public class ColorScheme extends Project {

    private static final Logger logger = LoggerFactory.getLogger(decode(prepare("")));

    /**
     * Looked up through the resource manager during class initialization, so QResourceManager must
     * be usable when this class is first loaded.
     */
    public static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * Section titles given to the pages in addDefaultSections and compared by findSection.
     */
    public static final String headerName = decode(prepare(""));
    public static final String textSectionName = decode(prepare(""));
    public static final String lineSectionName = decode(prepare(""));
    public static final String borderSectionName = decode(prepare(""));
    public static final String spacingSectionName = decode(prepare(""));
    public static final String greenName = decode(prepare(""));
    public static final String yellowName = decode(prepare(""));
    public static final String redName = decode(prepare(""));
    public static final String headingName = decode(prepare(""));
    public static final String labelName = decode(prepare(""));
    public static final String captionName = decode(prepare(""));
    public static final String hintName = decode(prepare(""));
    public static final String styleSectionName = decode(prepare(""));
    public static final String imageSectionName = decode(prepare(""));

    private static final String defaultName = decode(prepare(""));
    /**
     * XML names: rootTag must match the root element in readDocument, itemTag wraps each section,
     * and nameAttr carries the scheme name.
     */
    private static final String itemTag = decode(prepare(""));
    private static final String nameAttr = decode(prepare(""));
    private static final String descriptionText = decode(prepare(""));
    public static final String rootTag = decode(prepare(""));

    /**
     * Index 0 is the prefix of the wrong-root exception, index 1 is logged by clone, and index 2
     * is logged when default sections are added.
     */
    private static final String[] messages = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
    };

    /**
     * Page objects in insertion order. getSections hands out this same list, so callers that
     * change it change the scheme.
     */
    private LinkedList sections;
    private String name;
    /**
     * Starts true and keeps that value until readDocument sets it.
     */
    private boolean enabled = true;



    public ColorScheme() {
        this.sections = new LinkedList();
    }

    @Override
    protected String getKey() {
        return descriptionText;
    }

    public String getLabel() {
        // Derived from the document's file base name, not from the name attribute.
        return FileUtils.getBaseName(this.getFile());
    }

    @Override
    public DocumentType getType() {
        return ColorSchemeType.instance;
    }

    /**
     * Linear search that compares each section's title with equals. Returns the first match, or
     * null when no title matches.
     */
    public Page findSection(String style) {
        int counter = ColorSchemeNode.counter;
        for (Iterator it = this.sections.iterator(); it.hasNext();) {
            Page section = (Page) it.next();
            if (section.getTitle().equals(style)) {
                return section;
            }
            if (counter != 0) {
                break;
            }
        }
        return null;
    }

    public void addSection(Page section) {
        // The owner is set before the page joins the list, so its settings can reach this scheme
        // through getSection().getOwner().
        section.setOwner(this);
        this.sections.add(section);
    }

    // Getters and setters ------------------------------------------
    public LinkedList getSections() {
        return this.sections;
    }

    public String getName() {
        // A null name reads as the empty string, so writeDocument's emptiness check and other
        // callers never see null.
        return this.name == null ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Appends to whatever sections already exist and does not clear first. reset clears the list
     * beforehand to avoid duplicate titles.
     */
    public void addDefaultSections() {
        int counter = ColorSchemeNode.counter;
        logger.info(messages[2]);
        final Page base = new Page(headerName);
        // The header section holds a single white ColorSetting.
        base.addChild(new ColorSetting(Color.WHITE));
        this.addSection(base);

        final Page textColor = new Page(textSectionName);
        // The text and border sections share one layout: an item reference page, the pale yellow
        // color (255, 255, 204), then a list page.
        textColor.addChild(new ItemRefPage());
        textColor.addChild(new ColorSetting(new Color(0xFF, 0xFF, 0xCC)));
        textColor.addChild(new ListPage());
        this.addSection(textColor);

        final Page textBorder = new Page(borderSectionName);
        textBorder.addChild(new ItemRefPage());
        textBorder.addChild(new ColorSetting(new Color(0xFF, 0xFF, 0xCC)));
        textBorder.addChild(new ListPage());
        this.addSection(textBorder);

        final Page textSpacing = new Page(spacingSectionName);
        // The spacing section holds only a list page whose text style has size 16.
        final TextStyleSettings textPadding = new TextStyleSettings();
        textPadding.setSize(16);
        textSpacing.addChild(new ListPage(textPadding));
        this.addSection(textSpacing);

        final Page lineStyle = new Page(lineSectionName);
        lineStyle.addChild(new DefaultSetting());
        this.addSection(lineStyle);

        final Page green = new Page(greenName);
        // Green, yellow and red follow one pattern: a CounterPage built with 11, a color, then a
        // list page. Only the RGB values differ.
        green.addChild(new CounterPage(11));
        green.addChild(new ColorSetting(new Color(22, 234, 72)));
        green.addChild(new ListPage());
        this.addSection(green);

        final Page yellow = new Page(yellowName);
        yellow.addChild(new CounterPage(11));
        yellow.addChild(new ColorSetting(new Color(217, 234, 22)));
        yellow.addChild(new ListPage());
        this.addSection(yellow);

        final Page red = new Page(redName);
        red.addChild(new CounterPage(11));
        red.addChild(new ColorSetting(new Color(234, 22, 92)));
        red.addChild(new ListPage());
        this.addSection(red);

        final Page shapeStyle = new Page(imageSectionName);
        shapeStyle.addChild(new CompositeSetting());
        this.addSection(shapeStyle);

        final Page heading = new Page(headingName);
        // Heading, label, caption and hint each get CounterPage(0), a white color and a list page.
        // Only the heading uses size 24 and a pending style; the other three use size 16.
        heading.addChild(new CounterPage(0));
        heading.addChild(new ColorSetting(Color.WHITE));
        final TextStyleSettings headingPadding = new TextStyleSettings();
        headingPadding.setSize(24);
        headingPadding.setPending(true);
        heading.addChild(new ListPage(headingPadding));
        this.addSection(heading);

        final Page label = new Page(labelName);
        label.addChild(new CounterPage(0));
        label.addChild(new ColorSetting(Color.WHITE));
        final TextStyleSettings labelPadding = new TextStyleSettings();
        labelPadding.setSize(16);
        label.addChild(new ListPage(labelPadding));
        this.addSection(label);

        final Page caption = new Page(captionName);
        caption.addChild(new CounterPage(0));
        caption.addChild(new ColorSetting(Color.WHITE));
        final TextStyleSettings captionSpacing = new TextStyleSettings();
        captionSpacing.setSize(16);
        caption.addChild(new ListPage(captionSpacing));
        this.addSection(caption);

        final Page hint = new Page(hintName);
        hint.addChild(new CounterPage(0));
        hint.addChild(new ColorSetting(Color.WHITE));
        final TextStyleSettings hintSpacing = new TextStyleSettings();
        hintSpacing.setSize(16);
        hint.addChild(new ListPage(hintSpacing));
        this.addSection(hint);

        final Page style = new Page(styleSectionName);
        // The last section groups five settings pages under the style title.
        style.addChild(new PrefsPage());
        style.addChild(new NetworkSettings());
        style.addChild(new ServerSettings());
        style.addChild(new ClientSettings());
        style.addChild(new LogSettings());
        this.addSection(style);
        if (counter != 0) {
            LoggerFactory.stopFlag++;
        }
    }

    public void reset() {
        // Clearing first makes reset leave exactly the default sections.
        this.sections.clear();
        addDefaultSections();
    }

    /**
     * Cloning is not supported; logs an error.
     *
     * @return always null
     */
    @Override
    public Object clone() {
        logger.error(messages[1]);
        return null;
    }

    // Serialization
    @Override
    protected void readDocument(Document doc) throws Exception {
        int counter = ColorSchemeNode.counter;
        // The list is cleared before the root check. A document with the wrong root therefore
        // leaves the scheme empty, and the method then throws.
        this.sections.clear();
        final Element el = doc.getRootElement();
        if (!el.getName().equals(rootTag)) {
            // The message is messages[0] followed by the actual root element name.
            throw new Exception(messages[0] + el.getName());
        }
        this.setName(el.getAttributeValue(nameAttr));
        this.setEnabled(StringUtils2.isEmpty(this.getName()));
        for (Iterator iter = el.getChildren(itemTag).iterator(); iter.hasNext();) {
            // Each item child becomes a fresh Page initialized from that element with this scheme
            // as context. addSection then sets the page's owner.
            final Page section = new Page();
            section.initFromContext(this, (Element) iter.next());
            this.addSection(section);
            if (counter != 0) {
                break;
            }
        }
    }

    @Override
    protected void writeDocument(Document doc) throws Exception {
        int counter = ColorSchemeNode.counter;
        // The root is installed first. The name attribute is written only when getName is
        // non-empty, so a null or empty name produces no attribute.
        final Element el = new Element(rootTag);
        doc.setRootElement(el);
        if (!StringUtils2.isEmpty(this.getName())) {
            el.setAttribute(nameAttr, this.getName());
        }
        for (Iterator iter = this.sections.iterator(); iter.hasNext();) {
            final Element item = new Element(itemTag);
            // The item element is attached to the root before the section's save fills it in.
            el.addContent(item);
            final Page section = (Page) iter.next();
            section.save(this, item);
            if (counter != 0) {
                break;
            }
        }

    }

    /**
     * Flips bit 0x10 of the sole character when the text is one character long; longer text passes
     * through unchanged. decode then overwrites the returned array in place.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index mod 5, so indexes 0 and 5 share a
     * key, as do 1 and 6. The result is interned, and the same keys applied again restore the
     * input.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
