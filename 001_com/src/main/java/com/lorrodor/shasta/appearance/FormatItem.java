package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.TextStyleSettings;

import org.jdom.Element;

/**
 * The font (text style: font, size, bold, italic, underline) of a page setup
 * section.
 */
public final class FormatItem extends Setting
{
    public static final String NAME;
    private static final String unitLabel;
    private static final String hiddenLabel;
    private static final String enabledLabel;
    private static final String lockedLabel;
    private TextStyleSettings style;

    static {
        NAME = "";
        unitLabel = QResourceManager.getInstance().getString("");
        hiddenLabel = QResourceManager.getInstance().getString("");
        enabledLabel = QResourceManager.getInstance().getString("");
        lockedLabel = QResourceManager.getInstance().getString("");
    }

    public FormatItem() {
        this(new TextStyleSettings());
    }

    public FormatItem(final TextStyleSettings style) {
        this.style = style;
        this.setComponent(new FontItem(this));
    }

    public String getName() {
        return FormatItem.NAME;
    }

    public TextStyleSettings getStyle() {
        return this.style;
    }

    public void setStyle(final TextStyleSettings style) {
        this.style = style;
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        this.style.readItem(context, element);
    }

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        this.style.writeItem(context, element);
    }

    static TextStyleSettings getStyle(final FormatItem item) {
        return item.style;
    }

    static TextStyleSettings setStyle(final FormatItem item, final TextStyleSettings style) {
        return item.style = style;
    }

    static String getUnitLabel() {
        return FormatItem.unitLabel;
    }

    static String getHiddenLabel() {
        return FormatItem.hiddenLabel;
    }

    static String getEnabledLabel() {
        return FormatItem.enabledLabel;
    }

    static String getLockedLabel() {
        return FormatItem.lockedLabel;
    }
}
