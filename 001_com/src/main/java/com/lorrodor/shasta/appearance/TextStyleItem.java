package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

/**
 * The text style (the cached skin) of a page setup section.
 */
public final class TextStyleItem extends Setting
{
    public static final String NAME;
    private static final String ATTR_STYLE;
    private Skin style;

    static {
        NAME = "";
        ATTR_STYLE = "";
    }

    public TextStyleItem() {
        this.setStyle(ResourceCache.getInstance().getCachedItem());
        this.setComponent(new StylePickerAction(this));
    }

    @Override
    public void setOwner(final Properties2 owner) {
        super.setOwner(owner);
        this.setStyle(this.getStyle());
    }

    public String getName() {
        return TextStyleItem.NAME;
    }

    public Skin getStyle() {
        return this.style;
    }

    public void setStyle(final Skin style) {
        if (this.getSetting() != null) {
            this.style = (Skin)this.getSetting().addItem(style);
            if (Setting.mode == 0) {
                return;
            }
        }
        this.style = style;
    }

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        context.removeItem(this.style);
        element.setAttribute(TextStyleItem.ATTR_STYLE, this.style.getName());
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        final String id = element.getAttributeValue(TextStyleItem.ATTR_STYLE);
        if (id != null && context.getItem(id) != null) {
            this.style = (Skin)context.getItem(id);
        }
    }
}
