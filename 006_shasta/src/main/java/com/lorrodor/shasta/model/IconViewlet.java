/*
 * Places a viewlet picture on the movie as an item whose size comes from the fourth icon of its
 * ToolbarStyle, and which setWidth and setHeight cannot resize. When a host panel is present the
 * style is shared with it: setImage passes the style through the panel's addItem and keeps
 * whatever that returns. Loading a style section copies a LineItem's style into the item, and
 * unloading stores a clone of the item's style back into it. The selected flag picks which icon
 * paintIfVisible draws, and it is saved to XML with the style's name, which readItem looks up in
 * the document to get the style back.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.LineItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Movie item that shows a viewlet image.
 */
public class IconViewlet extends AbstractMovieItem {

    /**
     * Each string constant is computed once at class load by passing literal characters through
     * toXorChars and then xorDecode; DESCRIPTION, HELP_TEXT and ICON use that result as a resource
     * key.
     */
    public static final String NAME = xorDecode(toXorChars("")).intern();

    public static final String DESCRIPTION = QResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));

    public static final String HELP_TEXT = QResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));

    public static Icon ICON = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));

    public static final String ATTR_SELECTED = xorDecode(toXorChars("")).intern();

    public static final String ATTR_IMAGE = xorDecode(toXorChars("")).intern();

    private boolean selected;

    private ToolbarStyle image;

    /**
     * Starts from the cache's texture; at construction getHostPanel() may still be null, and in
     * that case setImage stores the style as given.
     */
    public IconViewlet() {
        setFocusable(false);
        setImage(ResourceCache.getInstance().getCachedTexture());
    }

    @Override
    public void initFromContext(DocumentItem n) {
        super.initFromContext(n);
        // Passes the current style back through setImage so that, once the context has supplied a
        // host panel, the style is registered with it and replaced by the panel's instance.
        setImage(getImage());
    }

    @Override
    public Object clone() {
        IconViewlet copy = (IconViewlet) super.clone();
        // The style is cloned so the copy holds its own ToolbarStyle instead of referring to this
        // item's one.
        copy.image = (ToolbarStyle) image.clone();

        return copy;
    }

    @Override
    public String getClassName() {
        return NAME;
    }

    @Override
    public String getDefaultName() {
        return DESCRIPTION;
    }

    @Override
    public String getCaption() {
        return HELP_TEXT;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void onStyleLoaded(Properties2 classSection) {
        LineItem c = (LineItem) classSection.getItem(LineItem.class);
        if (c != null) {
            this.setImage(c.getStyle());
        }
    }

    @Override
    public void onStyleUnloaded(Properties2 classSection) {
        LineItem c = (LineItem) classSection.getItem(LineItem.class);
        if (c != null) {
            // A clone is stored so later changes to this item's style do not reach the section.
            c.setStyle((ToolbarStyle) getImage().clone());
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ToolbarStyle getImage() {
        return image;
    }

    public void setImage(ToolbarStyle image) {
        // The panel's return value replaces the argument, so getImage() may afterwards return a
        // different object from the one passed in.
        if (getHostPanel() != null) {
            // register as a shared resource
            this.image = (ToolbarStyle) getHostPanel().addItem(image);
        } else {
            this.image = image;
        }
    }

    @Override
    public int getHeight() {
        // Width and height both come from the fourth icon, the same one drawn when the item is not
        // selected.
        return image.getFourthIcon().getIconHeight();
    }

    @Override
    public int getWidth() {
        return image.getFourthIcon().getIconWidth();
    }

    // cannot resize a viewlet this way
    @Override
    public void setHeight(int h) {
    }

    // cannot resize a viewlet this way
    @Override
    public void setWidth(int w) {
    }

    @Override
    public void copyFrom(AbstractMovieItem mi) {
        super.copyFrom(mi);
        if (mi instanceof IconViewlet) {
            setSelected((((IconViewlet) mi).isSelected()));
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int floor) {
        super.paintIfVisible(g, floor);

        int x = getPosX();
        int y = getPosY();
        // When selected, the first icon is drawn at the item's position, and if
        // LoggerFactory.stopFlag is non-zero the fourth icon is then drawn over it at the same
        // spot.
        if (selected) {
            image.getFirstIcon().paintIcon(null, g, x, y);
            if (LoggerFactory.stopFlag != 0) {
                image.getFourthIcon().paintIcon(null, g, x, y);
            }
        } else {
            image.getFourthIcon().paintIcon(null, g, x, y);
        }

    }

    @Override
    public void writeItem(DocumentItem n, Element e) {
        super.writeItem(n, e);
        // Only the style's name is written; readItem resolves that name back to a style with the
        // document's getItem.
        e.setAttribute(ATTR_SELECTED, Boolean.toString(selected));

        n.removeItem(image);
        e.setAttribute(ATTR_IMAGE, image.getName());
    }

    @Override
    public void readItem(DocumentItem n, Element e) throws Exception {
        super.readItem(n, e);
        selected = XmlValueConverter.getAttributeBoolean(e, ATTR_SELECTED, false);

        String imageName = e.getAttributeValue(ATTR_IMAGE);
        if (imageName != null) {
            // If the attribute is absent, the style already held is kept.
            image = (ToolbarStyle) n.getItem(imageName);
        }
    }

    /**
     * Copies the characters; a string of exactly one character first has that character XORed with
     * 'b', while longer or empty strings pass through unchanged.
     */
    private static char[] toXorChars(String s) {
		char[] xorChars = s.toCharArray();
		if (xorChars.length == 1) {
			// single-character strings get an extra XOR with 'b'
			xorChars[0] ^= 'b';
		}
		return xorChars;
	}

	private static String xorDecode(char[] chars) {
		final char[] key = { 5, '&', '^', 'J', 'b' };
		int keyLen = key.length;
		for (int i = 0; i < chars.length; i++) {
			// Each character is XORed with key[i % 5], so the key repeats every five characters;
			// for example index 7 uses key[2]. The array passed in is changed in place.
			chars[i] ^= key[i % keyLen];
		}
		return new String(chars).intern();
	}
    
}
