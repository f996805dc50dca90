/*
 * A Panel that shows an ImageResource: paint draws the resource's image at the node's position, or
 * a badge in the lower-right corner of the enclosing page when no resource is set. readItem
 * resolves the resource from the document by a name held in an attribute, and writeItem stores
 * that name.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class ImageNode
    extends Panel {

    public static final String TYPE_NAME = unscrambleString(scrambleChars(""));


    public static final String DESCRIPTION = ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public static final String IMAGE_ATTRIBUTE = unscrambleString(
            scrambleChars(""));


    // Badge drawn when no image is set

    private final static Icon BADGE_ICON = ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars(
            "")));


    /**
     * Null means no image; paint then draws the badge and writeItem adds no attribute.
     */
    private ImageResource image;


    /////////////////////////////////////////////////////////////////////

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }


    @Override
    public String getDescription() {
        return DESCRIPTION;
    }


    /////////////////////////////////////////////////////////////////////

    @Override
    public void paint(
            Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        // With a resource set the method returns here even if getImage() yields null, so the badge
        // appears only when no resource is set.
        if (image != null) {
            BufferedImage picture = image.getImage();
            if (picture != null) {
                g2.drawImage(picture, null, getX(), getY());
            }
            return;
        }

        // Without an image, draw a badge at the lower right corner of the page.

        Page page = (Page) findAncestor(Page.class);
        // Places the icon so its bottom-right corner meets the page's: for an 800 by 600 page and
        // a 16 by 16 icon it is painted at (784, 584). Without a Page ancestor nothing is drawn.
        if (page != null) {
            int x = page.getWidth();
            int y = page.getHeight();
            x -= BADGE_ICON.getIconWidth();
            y -= BADGE_ICON.getIconHeight();
            BADGE_ICON.paintIcon(null, g, x, y);
        }
    }


    /////////////////////////////////////////////////////////////////////

    @Override
    public void writeItem(
            DocumentItem doc,
            Element root) {

        // The panel's own data is written first, and the image attribute is added to the same
        // element.
        super.writeItem(doc, root);

        if (image != null) {
            doc.removeItem(image);
            root.setAttribute(IMAGE_ATTRIBUTE, image.getName());
        }
    }


    @Override
    public void readItem(
            DocumentItem doc,
            Element root) throws Exception {

        // A missing or empty attribute clears image; otherwise the name is looked up in doc and
        // cast, so an item of another type throws ClassCastException.
        super.readItem(doc, root);

        String src = root.getAttributeValue(IMAGE_ATTRIBUTE);
        if (src != null && src.length() > 0) {
            image = (ImageResource) doc.getItem(src);
        } else {
            image = null;
        }
    }


    private static char[] scrambleChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 21;
        }

        return chars;
    }


    private static String unscrambleString(char[] chars) {

        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x6F;
                    break;
                case 1:
                    mask = 0x4A;
                    break;
                case 2:
                    mask = 0x3D;
                    break;
                case 3:
                    mask = 0x60;
                    break;
                default:
                    mask = 0x15;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
