/*
 * Wraps a TextStyleSettings in a setting owned by a StatusLineAction, and hands reading and
 * writing to the wrapped settings after the superclass has done its part. When the class loads, it
 * looks up four static labels through QResourceManager and exposes them through package-level
 * getters. The resource keys for those labels, and KEY, are built by decodeString from literals.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class DataNode extends AbstractColorSetting
{
    /**
	 * Constructor.
     */
    public DataNode()
    {
        // The no-argument form starts with fresh default settings, so the read and write
        // delegation has an object to work on.
        this( new TextStyleSettings());
    }

    /**
	 * Constructor.
     */
    public DataNode( TextStyleSettings item)
    {
        this.settings = item;
        setOwner( new StatusLineAction( this));
    }

    /**
	 * Return the node type name.
     */
    public String getTypeName()
    {
        return KEY;
    }

    /**
	 * Return the node settings.
     */
    public TextStyleSettings getSettings()
    {
        return settings;
    }

    /**
	 * Set the node settings.
     */
    public void setSettings( TextStyleSettings settings)
    {
        // Callers must pass a non-null value, since readItem and writeItem call it without a
        // check.
        this.settings = settings;
    }

    /**
	 * Read the panel contents.
     */
    public void readItem( DocumentItem owner, Element parent) throws Exception
    {
        // The superclass reads first, then the settings read from the same element, so both take
        // their values from one element.
        super.readItem( owner, parent);
        settings.readItem( owner, parent);
    }

    /**
	 * Write the panel contents.
     */
    public void writeItem( DocumentItem owner, Element parent)
    {
        super.writeItem( owner, parent);
        settings.writeItem( owner, parent);
    }

    /**
     * Return the name text.
     */
    static String getNameText()
    {
        return nameLabel;
    }

    /**
     * Return the title text.
     */
    static String getTitleText()
    {
        return titleLabel;
    }

    /**
     * Return the hint text.
     */
    static String getHintText()
    {
        return hintLabel;
    }

    /**
     * Return the description text.
     */
    static String getDescriptionText()
    {
        return descriptionLabel;
    }

    /**
     * Decode the string.
     */
    private static char[] prepareChars( String s)
    {
        // toCharArray returns a new array, so the in-place changes here and in decodeString never
        // touch the literal.
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra mask; longer inputs pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 126;
        }
        return chars;
    }

    /**
     * Decode the string.
     */
    private static String decodeString( char[] chars)
    {
        // Each character is XORed in place with one of five masks chosen by its position modulo 5;
        // for example, position 7 uses the case 2 mask.
        int count = chars.length;
        for (int n = 0; n < count; ++n)
        {
            switch (n % 5)
            {
                case 0: chars[n] ^= 15; break;
                case 1: chars[n] ^= 107; break;
                case 2: chars[n] ^= 63; break;
                case 3: chars[n] ^= 9; break;
                default: chars[n] ^= 126; break;
            }
        }

        // Interning makes equal decoded keys the same String instance as any other interned copy.
        return new String( chars).intern();
    }

    /**
	 * The node settings.
     */
    private TextStyleSettings settings;

    /**
     * Query the item type.
     */
    public static final String KEY = decodeString( prepareChars( ""));

    /**
     * Localized strings.
     */
    private static final String nameLabel;
    private static final String titleLabel;
    private static final String hintLabel;
    private static final String descriptionLabel;

    /**
     * Runs once when the class is initialised, so an exception thrown by QResourceManager here
     * surfaces as a class initialisation error.
     */
    static
    {
        QResourceManager manager = QResourceManager.getInstance();
        nameLabel = manager.getString( decodeString( prepareChars( "")));
        manager = QResourceManager.getInstance();
        titleLabel = manager.getString( decodeString( prepareChars( "")));
        manager = QResourceManager.getInstance();
        hintLabel = manager.getString( decodeString( prepareChars( "")));
        manager = QResourceManager.getInstance();
        descriptionLabel = manager.getString( decodeString( prepareChars( "")));
    }
}
