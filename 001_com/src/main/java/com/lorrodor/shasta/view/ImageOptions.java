package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.skin.Skin;
import com.lorrodor.shasta.skin.SkinCache;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * The skin settings of a {@link Document2}: the name of the skin (its file in
 * the skin cache) the movie is exported with, and the option of the image
 * settings page's check box. Same class as 002's view.Settings (which holds
 * a layout.SkinDescriptor), on this part's skin.Skin.
 */
public class ImageOptions implements XmlSerializer, Cloneable {

    private static final String[] strings = new String[] {
        "".intern(),
        "".intern(),
    };

    public static final String nameAttr = strings[0];

    public static final String checkedAttr = strings[1];

    private String name;

    private boolean checked;

    public ImageOptions() {
        this.name = SkinCache.getInstance().getFileName();
    }

    /**
     * Returns a shallow copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
    }

    /**
     * Returns the skin of this name from the skin cache (the default skin when
     * the cache has none of this name).
     */
    public Skin getSkin() {
        return SkinCache.getInstance().getSkin(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeItem(DocumentItem document, Element element) {
        element.setAttribute(nameAttr, name);
        element.setAttribute(checkedAttr, Boolean.toString(checked));
    }

    @Override
    public void readItem(DocumentItem document, Element element) throws Exception {
        String value = element.getAttributeValue(nameAttr);
        name = (value != null) ? value : SkinCache.getInstance().getFileName();
        checked = XmlValueConverter.getAttributeBoolean(element, checkedAttr, false);
    }
}
