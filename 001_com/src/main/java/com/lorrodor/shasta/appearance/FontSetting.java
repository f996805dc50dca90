/*
 * A setting made of three ShapeStyle parts, stored in the fields family, size and style and
 * exposed as first, second and third through the SlotHolder accessors. Saving writes each part
 * into its own child element under the setting's element. Loading reads back each child that is
 * present and leaves a part untouched when its child is missing. The constructor attaches a
 * SummaryTextField as the edit component. Five display labels are fetched from QResourceManager
 * once, during class initialisation, and handed out through package-level getters.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.SlotHolder;

import org.jdom.Element;

public final class FontSetting extends Setting implements SlotHolder
{
    public static final String TYPE_NAME;
    private static final String FAMILY_LABEL;
    private static final String SIZE_LABEL;
    private static final String STYLE_LABEL;
    private static final String SAMPLE_LABEL;
    private static final String EXTRA_LABEL;
    public static final String FAMILY_TAG;
    public static final String SIZE_TAG;
    public static final String STYLE_TAG;
    private ShapeStyle family;
    private ShapeStyle size;
    private ShapeStyle style;
    private boolean enabled;

    static {
        // The three tags and the type name are decoded directly. The five labels below are decoded
        // keys passed to QResourceManager, so the resource lookups run once, when the class is
        // first initialised.
        STYLE_TAG = decodeString(prepareChars(""));
        SIZE_TAG = decodeString(prepareChars(""));
        TYPE_NAME = decodeString(prepareChars(""));
        FAMILY_TAG = decodeString(prepareChars(""));
        FAMILY_LABEL = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        SIZE_LABEL = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        STYLE_LABEL = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        SAMPLE_LABEL = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        EXTRA_LABEL = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    }

    public FontSetting() {
        // Each part starts as a new ShapeStyle, so a fresh setting shares no part with another
        // one.
        this(new ShapeStyle(), new ShapeStyle(), new ShapeStyle());
    }

    public FontSetting(final ShapeStyle first, final ShapeStyle second, final ShapeStyle third) {
        this.family = first;
        this.size = second;
        this.style = third;
        this.setComponent(new SummaryTextField(this));
    }

    public String getName() {
        return FontSetting.TYPE_NAME;
    }

    static String getFamilyLabel() {
        return FontSetting.FAMILY_LABEL;
    }

    static String getSizeLabel() {
        return FontSetting.SIZE_LABEL;
    }

    static String getStyleLabel() {
        return FontSetting.STYLE_LABEL;
    }

    static String getSampleLabel() {
        return FontSetting.SAMPLE_LABEL;
    }

    static String getExtraLabel() {
        return FontSetting.EXTRA_LABEL;
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        final Element child = element.getChild(FontSetting.FAMILY_TAG);
        if (child != null) {
            // Reads into the existing ShapeStyle instead of replacing it, so references already
            // returned by getFirst, getSecond or getThird still see the loaded data.
            this.family.readItem(context, child);
        }
        final Element child2 = element.getChild(FontSetting.SIZE_TAG);
        if (child2 != null) {
            this.size.readItem(context, child2);
        }
        final Element child3 = element.getChild(FontSetting.STYLE_TAG);
        if (child3 != null) {
            this.style.readItem(context, child3);
        }
    }

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        // Each child is attached to the element before its part writes into it. readItem finds the
        // children by tag name, so their order only affects the shape of the output.
        final Element child = new Element(FontSetting.FAMILY_TAG);
        element.addContent(child);
        this.family.writeItem(context, child);
        final Element child2 = new Element(FontSetting.SIZE_TAG);
        element.addContent(child2);
        this.size.writeItem(context, child2);
        final Element child3 = new Element(FontSetting.STYLE_TAG);
        element.addContent(child3);
        this.style.writeItem(context, child3);
    }

    public ShapeStyle getFirst() {
        return this.family;
    }

    public void setFirst(final ShapeStyle first) {
        this.family = first;
    }

    public ShapeStyle getSecond() {
        return this.size;
    }

    public void setSecond(final ShapeStyle second) {
        this.size = second;
    }

    public ShapeStyle getThird() {
        return this.style;
    }

    public void setThird(final ShapeStyle third) {
        this.style = third;
    }

    /**
     * Held only in memory: readItem and writeItem do not touch this flag, and it starts false on
     * every new instance.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // Applies an extra XOR step to the first character of literals shorter than two characters.
    private static char[] prepareChars(final String s) {
        final char[] arr = s.toCharArray();
        // Only one-character arrays get the extra step; empty and longer arrays are returned
        // unchanged.
        if (arr.length == 1) {
            arr[0] ^= '*';
        }
        return arr;
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int len = arr.length, i = 0; i < len; ++i) {
            final char[] array = arr;
            final int n = i;
            array[n] ^= switch (i % 5) {
                case 0 -> 'k';
                case 1 -> 'D';
                case 2 -> 'b';
                case 3 -> ']';
                default -> '*';
            };
        }
        // intern returns the pooled instance, so equal decoded names are the same String object.
        return new String(arr).intern();
    }
}
