package com.lorrodor.shasta.model;

import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Movie item that is a check box: its size is that of the icons of its image
 * set, and it shows the primary icon when checked, the hover icon when not.
 */
public class BooleanValue extends AbstractMovieItem {

    /** the user's name of this kind, from the resources under its registered kind name */
    public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(
            ProjectManager.getInstance().getNameByClass(BooleanValue.class));

    public static Icon ICON = QResourceManager.getInstance().getImage(
            ProjectManager.getInstance().getNameByClass(BooleanValue.class));

    private boolean value;

    private MenuStyle source;

    public BooleanValue() {
        setFocusable(false);
        setSource(ResourceCache.getInstance().getCachedMap());
    }

    @Override
    public Object clone() {
        BooleanValue copy = (BooleanValue) super.clone();
        copy.source = (MenuStyle) source.clone();

        return copy;
    }

    @Override
    public String getDefaultName() {
        return DISPLAY_NAME;
    }

    @Override
    public String getCaption() {
        return DISPLAY_NAME;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public MenuStyle getSource() {
        return source;
    }

    public void setSource(MenuStyle source) {
        if (getHostPanel() != null) {
            // register as a shared resource of the document
            this.source = (MenuStyle) getHostPanel().insertResource(source, true);
        } else {
            this.source = source;
        }
    }

    @Override
    public int getHeight() {
        return source.getFourthIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        return source.getFourthIcon().getIconWidth();
    }

    // the size is that of the icons: cannot resize a check box this way
    @Override
    public void setHeight(int h) {
    }

    // the size is that of the icons: cannot resize a check box this way
    @Override
    public void setWidth(int w) {
    }

    @Override
    public void copyFrom(AbstractMovieItem mi) {
        super.copyFrom(mi);
        if (mi instanceof BooleanValue) {
            setValue(((BooleanValue) mi).getValue());
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int frame) {
        super.paintIfVisible(g, frame);

        int x = getPosX();
        int y = getPosY();
        if (value) {
            source.getFirstIcon().paintIcon(null, g, x, y);
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        source.getFourthIcon().paintIcon(null, g, x, y);
    }

    @Override
    public void writeItem(DocumentItem context, Element e) {
        super.writeItem(context, e);
        e.setAttribute(IconViewlet.ATTR_SELECTED, Boolean.toString(value));

        context.removeItem(source);
        e.setAttribute(IconViewlet.ATTR_IMAGE, source.getName());
    }

    @Override
    public void readItem(DocumentItem context, Element e) throws Exception {
        super.readItem(context, e);
        value = XmlValueConverter.getAttributeBoolean(e, IconViewlet.ATTR_SELECTED, false);

        String sourceName = e.getAttributeValue(IconViewlet.ATTR_IMAGE);
        if (sourceName != null) {
            source = (MenuStyle) context.getItem(sourceName);
        }
    }
}
