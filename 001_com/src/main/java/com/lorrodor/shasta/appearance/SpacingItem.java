package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * The text spacing (layout kind) and the text style (cached skin) of a page
 * setup section.
 */
public final class SpacingItem extends Setting
{
    public static final String NAME;
    private static final String ATTR_SPACING;
    private int spacing;
    private Skin style;

    static {
        NAME = "";
        ATTR_SPACING = "";
    }

    public SpacingItem() {
        this(0);
    }

    public SpacingItem(final int spacing) {
        this.spacing = spacing;
        this.style = ResourceCache.getInstance().getCachedItem();
        this.setComponent(new SizeItem(this));
    }

    public String getName() {
        return SpacingItem.NAME;
    }

    public Skin getStyle() {
        return this.style;
    }

    public void setStyle(final Skin style) {
        this.style = style;
    }

    public int getLayout() {
        return this.spacing;
    }

    public void setLayout(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        this.setLayout(XmlValueConverter.getAttributeInt(element, SpacingItem.ATTR_SPACING, 0));
    }

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        element.setAttribute(SpacingItem.ATTR_SPACING, XmlValueConverter.intToString(this.spacing));
    }

    static int getSpacing(final SpacingItem item) {
        return item.spacing;
    }

    static int setSpacing(final SpacingItem item, final int spacing) {
        return item.spacing = spacing;
    }

    static Skin getChoiceSource(final SpacingItem item) {
        return item.style;
    }

    static Skin setChoiceSource(final SpacingItem item, final Skin style) {
        return item.style = style;
    }
}
