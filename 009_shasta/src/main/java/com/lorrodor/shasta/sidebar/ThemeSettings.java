/*
 * Holds a theme as an ordered list of keyed PropertyHolder entries plus an optional name, and maps
 * them to and from an XML document whose root carries the name and holds one child element per
 * entry. A new instance starts empty and enabled. loadDefaults or reset2 fills it with the
 * built-in entries, while readDocument replaces the list from XML and derives the enabled flag
 * from the name. Every entry is added through addEntry, so it knows this object as its owner.
 * findEntry and both XML loops read PropertyBase.stopAfterFirst and stop after the first entry
 * when it is set.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.archive.ZipArchive;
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
 * Theme settings, kept as a list of entries and stored as XML
 */
public class ThemeSettings extends ZipArchive
{
    /**
     * The logger
     */
    private static final Logger logger;

    /**
     * Localized text loaded from the resources
     */
    public static final String TITLE;

    /**
     * Keys of the entries built by loadDefaults, each passed to a PropertyHolder constructor; they
     * are assigned in the static block below.
     */
    public static final String BACKGROUND_KEY;

    public static final String BORDER_KEY;

    public static final String SHADOW_KEY;

    public static final String FONT_KEY;

    public static final String GREEN_KEY;

    public static final String YELLOW_KEY;

    public static final String RED_KEY;

    public static final String TEXT_KEY;

    public static final String HEADER_KEY;

    public static final String FOOTER_KEY;

    public static final String TITLE_KEY;

    public static final String SHORTCUT_KEY;

    private static final String PREFIX_KEY;

    /**
     * The name of an entry element
     */
    private static final String ENTRY_TAG;

    /**
     * The name attribute of the root element
     */
    private static final String NAME_ATTR;

    /**
     * The cipher key
     */
    private static final String DEFAULT_NAME2;

    /**
     * The root node
     */
    public static final String ROOT_TAG;

    /**
     * The entries
     */
    private LinkedList entries;

    /**
     * A name assigned to this object
     */
    private String name2;

    /**
     * True when no name is assigned
     */
    private boolean enabled;

    /**
     * Messages
     */
    private static String[] strings;

    /**
     * Assigns each static final exactly once, as the language requires for blank finals; each
     * value is its masked literal run through prepareChars and then decodeChars. The logger and
     * TITLE are set last, and TITLE needs the ResourceManager singleton to work while this class
     * is first initialized.
     */
    static
    {
        String[] values = new String[4];
        ROOT_TAG = decodeChars(prepareChars(""));
        RED_KEY = decodeChars(prepareChars(""));
        SHORTCUT_KEY = decodeChars(prepareChars(""));
        TITLE_KEY = decodeChars(prepareChars(""));
        BORDER_KEY = decodeChars(prepareChars(""));
        HEADER_KEY = decodeChars(prepareChars(""));
        YELLOW_KEY = decodeChars(prepareChars(""));
        TEXT_KEY = decodeChars(prepareChars(""));
        ENTRY_TAG = decodeChars(prepareChars(""));
        GREEN_KEY = decodeChars(prepareChars(""));
        FOOTER_KEY = decodeChars(prepareChars(""));
        FONT_KEY = decodeChars(prepareChars(""));
        PREFIX_KEY = decodeChars(prepareChars(""));
        DEFAULT_NAME2 = decodeChars(prepareChars(""));
        BACKGROUND_KEY = decodeChars(prepareChars(""));
        SHADOW_KEY = decodeChars(prepareChars(""));
        NAME_ATTR = decodeChars(prepareChars(""));
        // strings[0] is returned by getTypeName2, [1] is logged by loadDefaults, [2] is logged by
        // clone and [3] prefixes the wrong-root exception message.
        values[0] = decodeChars(prepareChars(""));
        values[1] = decodeChars(prepareChars(""));
        values[2] = decodeChars(prepareChars(""));
        values[3] = decodeChars(prepareChars(""));
        strings = values;
        logger = LogManager.getLogger(decodeChars(prepareChars("")));
        TITLE = ResourceManager.getInstance()
                               .getString(decodeChars(prepareChars("")));
    }

    /**
     * Constructor
     */
    public ThemeSettings()
    {
        // A fresh object has no name, so it starts enabled, matching the rule readDocument applies
        // to a blank name.
        this.enabled = true;
        entries = new LinkedList();
    }

    /**
     * @see ZipArchive#getTypeName2()
     */
    @Override
    public String getTypeName2()
    {
        return strings[0];
    }

    /**
     * @see ZipArchive#getCipherKey()
     */
    @Override
    protected String getCipherKey()
    {
        // Hands ZipArchive the decoded constant as the cipher key; every instance returns the same
        // value.
        return DEFAULT_NAME2;
    }

    /**
     * The base name of this archive's file
     *
     * @return a string of text.
     */
    public String toXmlString()
    {
        // Built from the base name of the archive's file as FileUtil.getBaseName computes it, not
        // from any XML content.
        return FileUtil.getBaseName(getFile());
    }

    public DocumentType getType()
    {
        // Pairs with ThemeFactory, whose createDocument builds new ThemeSettings objects.
        return ThemeFactory.INSTANCE;
    }

    /**
     * Finds by key
     */
    public PropertyHolder findEntry( String key )
    {
        // The flag is read once so the whole scan uses one value. When it is set, only the first
        // entry is compared: if its key differs, the loop breaks and null is returned even when a
        // later entry matches. Otherwise the first entry with an equal key wins, so with duplicate
        // keys the later entries are never found.
        boolean once = PropertyBase.stopAfterFirst;
        for ( Iterator i = entries.iterator(); i.hasNext(); )
        {
            PropertyHolder _entry = (PropertyHolder)i.next();
            if ( _entry.getKey().equals(key) )
                return _entry;
            if ( once )
                break;
        }
        // No match, or an empty list, gives null, so callers must check the result.
        return null;
    }

    /**
     * Adds an entry
     */
    public void addEntry( PropertyHolder entry )
    {
        // The owner is set first so that property editors can reach this object through
        // getEntry().getOwner(), as ColorChooserAction does when it calls setLoaded(true).
        entry.setOwner(this);
        this.entries.add(entry);
    }

    public LinkedList getEntries()
    {
        // Returns the live list itself, not a copy, so a caller's changes change this settings
        // object.
        return entries;
    }

    public String getName2()
    {
        // Never returns null: an unset name reads as an empty string, and that is what the blank
        // checks in readDocument and writeDocument receive.
        return name2 != null ? name2 : "";
    }

    public void setName2( String name2 )
    {
        this.name2 = name2;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    /**
     * Fills in the default entries
     */
    public void loadDefaults()
    {
        // Builds twelve entries in a fixed order and appends them without clearing the list first.
        // Calling this on a filled object duplicates every key, and findEntry then keeps returning
        // the older entry; reset2 clears the list before calling it.
        logger.info(strings[1]);

        ImageTool fillItem;
        ProfileItem outlineItem;
        ValueItem valueItem;
        ColorProperty colorProperty;
        TextStyleSettings options;
        StyleItem styleItem;
        ConfigItemTool itemPanelC;
        MetaItemTool itemPanelA;
        SecondaryTool secondaryTool;
        TertiaryTool tertiaryTool;
        DictItemTool itemPanelB;
        PrimaryTool primaryTool;
        PropertyHolder holder;

        // The background entry holds a white color and an image property.
        holder = new PropertyHolder(BACKGROUND_KEY);
        colorProperty = new ColorProperty(Color.WHITE);
        holder.addProperty(colorProperty);
        fillItem = new ImageTool();
        holder.addProperty(fillItem);
        addEntry(holder);

        // Border and shadow share one layout: a profile item, a pale yellow color (255, 255, 204)
        // and a default style.
        holder = new PropertyHolder(BORDER_KEY);
        outlineItem = new ProfileItem();
        holder.addProperty(outlineItem);
        colorProperty = new ColorProperty(new Color(255, 255, 204));
        holder.addProperty(colorProperty);
        styleItem = new StyleItem();
        holder.addProperty(styleItem);
        addEntry(holder);

        holder = new PropertyHolder(SHADOW_KEY);
        outlineItem = new ProfileItem();
        holder.addProperty(outlineItem);
        colorProperty = new ColorProperty(new Color(255, 255, 204));
        holder.addProperty(colorProperty);
        styleItem = new StyleItem();
        holder.addProperty(styleItem);
        addEntry(holder);

        // The font entry holds only a style whose text size is 16.
        holder = new PropertyHolder(FONT_KEY);
        options = new TextStyleSettings();
        options.setSize(16);
        styleItem = new StyleItem(options);
        holder.addProperty(styleItem);
        addEntry(holder);

        // Green, yellow and red share one layout: a value item of 11, their own color and a
        // default style.
        holder = new PropertyHolder(GREEN_KEY);
        valueItem = new ValueItem(11);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(new Color(22, 234, 72));
        holder.addProperty(colorProperty);
        styleItem = new StyleItem();
        holder.addProperty(styleItem);
        addEntry(holder);

        holder = new PropertyHolder(YELLOW_KEY);
        valueItem = new ValueItem(11);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(new Color(217, 234, 22));
        holder.addProperty(colorProperty);
        styleItem = new StyleItem();
        holder.addProperty(styleItem);
        addEntry(holder);

        holder = new PropertyHolder(RED_KEY);
        valueItem = new ValueItem(11);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(new Color(234, 22, 92));
        holder.addProperty(colorProperty);
        styleItem = new StyleItem();
        holder.addProperty(styleItem);
        addEntry(holder);

        // Text uses value 0, white and a size 24 style; it is the only default entry whose style
        // options are set enabled.
        holder = new PropertyHolder(TEXT_KEY);
        valueItem = new ValueItem(0);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(Color.WHITE);
        holder.addProperty(colorProperty);
        options = new TextStyleSettings();
        options.setSize(24);
        options.setEnabled(true);
        styleItem = new StyleItem(options);
        holder.addProperty(styleItem);
        addEntry(holder);

        // Header, footer and title share one layout: value 0, white and a size 16 style.
        holder = new PropertyHolder(HEADER_KEY);
        valueItem = new ValueItem(0);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(Color.WHITE);
        holder.addProperty(colorProperty);
        options = new TextStyleSettings();
        options.setSize(16);
        styleItem = new StyleItem(options);
        holder.addProperty(styleItem);
        addEntry(holder);

        holder = new PropertyHolder(FOOTER_KEY);
        valueItem = new ValueItem(0);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(Color.WHITE);
        holder.addProperty(colorProperty);
        options = new TextStyleSettings();
        options.setSize(16);
        styleItem = new StyleItem(options);
        holder.addProperty(styleItem);
        addEntry(holder);

        holder = new PropertyHolder(TITLE_KEY);
        valueItem = new ValueItem(0);
        holder.addProperty(valueItem);
        colorProperty = new ColorProperty(Color.WHITE);
        holder.addProperty(colorProperty);
        options = new TextStyleSettings();
        options.setSize(16);
        styleItem = new StyleItem(options);
        holder.addProperty(styleItem);
        addEntry(holder);

        // The shortcut entry holds six tool properties and no color.
        holder = new PropertyHolder(SHORTCUT_KEY);
        itemPanelC = new ConfigItemTool();
        holder.addProperty(itemPanelC);
        itemPanelA = new MetaItemTool();
        holder.addProperty(itemPanelA);
        secondaryTool = new SecondaryTool();
        holder.addProperty(secondaryTool);
        tertiaryTool = new TertiaryTool();
        holder.addProperty(tertiaryTool);
        itemPanelB = new DictItemTool();
        holder.addProperty(itemPanelB);
        primaryTool = new PrimaryTool();
        holder.addProperty(primaryTool);
        addEntry(holder);
    }

    /**
     * Restores defaults
     */
    public void reset2()
    {
        // Clearing first keeps the result at exactly the twelve default entries.
        entries.clear();
        loadDefaults();
    }

    /**
     * Cloning is not supported; logs an error
     *
     * @return null
     */
    @Override
    public Object clone()
    {
        // Returns null instead of a copy, so any caller of clone gets null after the error is
        // logged.
        logger.error(strings[2]);
        return null;
    }

    /**
     * Reads from XML
     *
     * @exception Exception Errors in reading
     */
    @Override
    protected void readDocument( Document doc ) throws Exception
    {
        // Entries are cleared before the root check, so a document with the wrong root leaves this
        // object with no entries; the exception message is strings[3] followed by the root's name.
        boolean once = PropertyBase.stopAfterFirst;
        entries.clear();
        Element root = doc.getRootElement();
        if ( !root.getName().equals(ROOT_TAG) )
            throw new Exception(strings[3] + root.getName());
        PropertyHolder holder;
        // Only direct children named ENTRY_TAG are read, in document order; other children are
        // skipped.
        List eList = root.getChildren(ENTRY_TAG);
        // A missing name attribute yields null, which getName2 turns into an empty string; enabled
        // is then true exactly when that name counts as blank.
        setName2(root.getAttributeValue(NAME_ATTR));
        setEnabled(StringUtils.isBlank(getName2()));
        for ( Iterator i = eList.iterator(); i.hasNext(); )
        {
            // Each entry element gets a fresh holder that reads its own content with this object
            // as owner. It then joins the list through addEntry so its owner is set.
            holder = new PropertyHolder();
            holder.readItem(this, (Element)i.next());
            addEntry(holder);
            // With stopAfterFirst set, only the first entry element is loaded.
            if ( once )
                break;
        }
    }

    /**
     * Writes to XML
     *
     * @exception Exception Errors in writing
     */
    @Override
    protected void writeDocument( Document doc ) throws Exception
    {
        boolean once = PropertyBase.stopAfterFirst;
        // The new root replaces whatever root the document already had.
        Element root = new Element(ROOT_TAG);
        doc.setRootElement(root);
        // The name attribute is written only for a non-blank name. A blank name is left out, reads
        // back as missing and so leaves the object enabled again.
        if ( !StringUtils.isBlank(getName2()) )
            root.setAttribute(NAME_ATTR, getName2());
        for ( Iterator i = entries.iterator(); i.hasNext(); )
        {
            PropertyHolder rec = (PropertyHolder)i.next();
            // Each element is attached to the root before its holder fills it, so the output keeps
            // the list order.
            Element entry = new Element(ENTRY_TAG);
            root.addContent(entry);
            rec.writeItem(this, entry);
            // With stopAfterFirst set, only the first entry is written.
            if ( once )
                break;
        }
    }

    /**
     * Masks the single character of a one-character string before decoding
     */
    private static char[] prepareChars( String text )
    {
        // Only a one-character string gets this extra XOR with 0x38 (56); empty and longer strings
        // pass through unchanged. For one character the two steps combine into a single XOR with
        // 56 ^ 116 = 76.
        char[] chars = text.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 0x38;
        return chars;
    }

    /**
     * Reverses the XOR masking applied to the string constants
     */
    private static String decodeChars( char[] chars )
    {
        // Each char is XORed in place with a key chosen by its position modulo 5, cycling through
        // 116, 48, 72, 90 and 56; position 7 gives 7 % 5 = 2, so key 72. Applying the same keys
        // again restores the input.
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded constants are the same object.
        return new String(chars).intern();
    }
}
