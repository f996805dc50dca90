/*
 * Holds one skin loaded from a bundle document. It has a preview image, seven required movies
 * (left, right, up, press, over, down and hit) plus an optional overlay, and the points, insets,
 * offset, size and flags that place them. readContent fills the fields from the root element's
 * children, and writeContent rebuilds the same element tree from them. The getters return the
 * parsed values or each movie's Movie. The static debugCount is shared by all instances and read
 * by SkinCache, and a nonzero value changes the icon, the cache scan and name lookup.
 */
package com.lorrodor.shasta.layout;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

public class SkinDescriptor extends Bundle implements Comparable {

    /**
     * Shared across all instances: readContent raises it when Node.globalCounter is nonzero, and
     * nothing here resets it.
     */
    public static int debugCount;

    private static final String[] messages = new String[] {
        unscramble(""),
        unscramble("")
    };

    /**
     * Tag and attribute names used by both readContent and writeContent, keeping the two
     * symmetric. refAttr carries the root's skin name and each child's bundle item name.
     */
    private static final String rootTag = unscramble("");
    private static final String refAttr = unscramble("");
    private static final String rendererAttr = unscramble("");
    private static final String leftTag = unscramble("");
    private static final String rightTag = unscramble("");
    private static final String upTag = unscramble("");
    private static final String pressTag = unscramble("");
    private static final String overTag = unscramble("");
    private static final String downTag = unscramble("");
    private static final String hitTag = unscramble("");
    private static final String overlayTag = unscramble("");

    private static final String hitFlagAttr = unscramble("");
    private static final String insetsAttr = unscramble("");
    private static final String pointAttr = unscramble("");
    private static final String offsetAttr = unscramble("");
    private static final String pressFlagAttr = unscramble("");
    private static final String widthAttr = unscramble("");
    private static final String heightAttr = unscramble("");

    // derived members
    private ImageIcon icon;

    // members read from and written to the skin document
    private CachedImage renderer;
    /**
     * Each movie is paired with the placement values read from the same child element.
     */
    private SwfDocument leftMovie;
    private Point leftPoint;
    private SwfDocument rightMovie;
    private Point rightPoint;
    private SwfDocument upMovie;
    private Point upPoint;
    private SwfDocument pressMovie;
    private int pressOffset;
    private Insets pressInsets;
    private boolean pressFlag;
    private SwfDocument overMovie;
    private Point overPoint;
    private SwfDocument downMovie;
    private Point downPoint;
    private SwfDocument hitMovie;
    private Insets hitInsets;
    private boolean hitFlag;
    private int hitWidth;
    private int hitHeight;
    private SwfDocument overlayMovie;

    // decodes the XOR-masked constant strings
    private static String unscramble(String s) {
        // Index 4 falls to the default branch and uses key 46; index 5 wraps around to key 29.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 29;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 41;
                break;
            case 3:
                key = 63;
                break;
            default:
                key = 46;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public int compareTo(Object o) {
        // Natural order follows the backing file, unlike NameComparator, which orders by name.
        SkinDescriptor other = (SkinDescriptor)o;
        return getFile().compareTo(other.getFile());
    }

    /**
     * <p>Populates this descriptor from a skin document.</p>
     * @param document must not be null
     */
	@Override
	protected void readContent(Document document) throws Exception {
        // count is a snapshot of debugCount taken on entry, so the update below is relative to
        // that value.
        int count = debugCount;

        Element root = document.getRootElement();
        // A wrong root element stops the read with an exception naming the tag found, before any
        // field is set.
        if (!root.getName().equals(rootTag))
            throw new Exception(messages[0] + root.getName());

        // The left, right, up, press, over, down and hit children must all exist. getChild returns
        // null for an absent element, and the next attribute read on it throws.
        setName2(root.getAttributeValue(refAttr));
        // Each ref value names a bundle item. The cast requires a CachedImage here and an
        // SwfDocument for each movie, otherwise ClassCastException is thrown.
        renderer = (CachedImage)getItem(root.getAttributeValue(rendererAttr));
        Element child = root.getChild(leftTag);
        leftMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        leftPoint = XmlValueConverter.getAttributePoint(child, pointAttr);
        child = root.getChild(rightTag);
        rightMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        rightPoint = XmlValueConverter.getAttributePoint(child, pointAttr);
        child = root.getChild(upTag);
        upMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        upPoint = XmlValueConverter.getAttributePoint(child, pointAttr);
        child = root.getChild(pressTag);
        pressMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        // The offset, press flag, hit flag, width and height are read with 0 or false passed as
        // fallbacks to XmlValueConverter.
        pressOffset = XmlValueConverter.getAttributeInt(child, offsetAttr, 0);
        pressInsets = XmlValueConverter.getAttributeInsets(child, insetsAttr);
        pressFlag = XmlValueConverter.getAttributeBoolean(child, pressFlagAttr, false);
        child = root.getChild(overTag);
        overMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        overPoint = XmlValueConverter.getAttributePoint(child, pointAttr);
        child = root.getChild(downTag);
        downMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        downPoint = XmlValueConverter.getAttributePoint(child, pointAttr);
        child = root.getChild(hitTag);
        hitMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        hitFlag = XmlValueConverter.getAttributeBoolean(child, hitFlagAttr, false);
        hitInsets = XmlValueConverter.getAttributeInsets(child, insetsAttr);
        hitWidth = XmlValueConverter.getAttributeInt(child, widthAttr, 0);
        hitHeight = XmlValueConverter.getAttributeInt(child, heightAttr, 0);
        // Only the overlay is optional. Without its element, overlayMovie keeps its previous
        // value, which is null on a fresh descriptor.
        child = root.getChild(overlayTag);
        if (child != null) {
            overlayMovie = (SwfDocument)getItem(child.getAttributeValue(refAttr));
        }

        // When Node.globalCounter is nonzero, debugCount becomes its entry value plus one (0
        // becomes 1). That switches getIcon and SkinCache to their alternate paths.
        if (Node.globalCounter != 0) {
            count++;
            debugCount = count;
        }
    }


	@Override
	protected void writeContent(Document document) throws Exception {
        // Read before any writing, so the final check uses debugCount as it stood on entry.
        int count = debugCount;

        // setRootElement replaces any existing root, so each write rebuilds the tree from scratch.
        Element root = new Element(rootTag);
        document.setRootElement(root);
        root.setAttribute(refAttr, getName2());
        // Each referenced item is passed to removeItem as its name is recorded. Every required
        // item must be non-null, since its getName is called.
        removeItem(renderer);
        root.setAttribute(rendererAttr, renderer.getName());

        Element child = new Element(leftTag);
        child.setAttribute(refAttr, leftMovie.getName());
        child.setAttribute(pointAttr, XmlValueConverter.pointToString(leftPoint));
        root.addContent(child);
        removeItem(leftMovie);

        child = new Element(rightTag);
        child.setAttribute(refAttr, rightMovie.getName());
        child.setAttribute(pointAttr, XmlValueConverter.pointToString(rightPoint));
        root.addContent(child);
        removeItem(rightMovie);

        child = new Element(upTag);
        child.setAttribute(refAttr, upMovie.getName());
        child.setAttribute(pointAttr, XmlValueConverter.pointToString(upPoint));
        root.addContent(child);
        removeItem(upMovie);

        child = new Element(pressTag);
        child.setAttribute(refAttr, pressMovie.getName());
        child.setAttribute(insetsAttr, XmlValueConverter.insetsToString(pressInsets));
        child.setAttribute(offsetAttr, XmlValueConverter.intToString(pressOffset));
        child.setAttribute(pressFlagAttr, XmlValueConverter.booleanToString(pressFlag));
        root.addContent(child);
        removeItem(pressMovie);

        child = new Element(overTag);
        child.setAttribute(refAttr, overMovie.getName());
        child.setAttribute(pointAttr, XmlValueConverter.pointToString(overPoint));
        root.addContent(child);
        removeItem(overMovie);

        child = new Element(downTag);
        child.setAttribute(refAttr, downMovie.getName());
        child.setAttribute(pointAttr, XmlValueConverter.pointToString(downPoint));
        root.addContent(child);
        removeItem(downMovie);

        // Attributes are added after the element joins root; JDOM elements are live objects, so
        // they still appear in the output.
        child = new Element(hitTag);
        child.setAttribute(refAttr, hitMovie.getName());
        root.addContent(child);
        removeItem(hitMovie);
        child.setAttribute(hitFlagAttr, Boolean.toString(hitFlag));
        child.setAttribute(insetsAttr, XmlValueConverter.insetsToString(hitInsets));
        child.setAttribute(widthAttr, XmlValueConverter.intToString(hitWidth));
        child.setAttribute(heightAttr, XmlValueConverter.intToString(hitHeight));

        // the overlay is optional
        if (overlayMovie != null) {
            // Omitting the element when there is no overlay matches the null check in readContent.
            child = new Element(overlayTag);
            child.setAttribute(refAttr, overlayMovie.getName());
            root.addContent(child);
            removeItem(overlayMovie);
        }

        // The counterpart of readContent: a nonzero debugCount on entry increments the shared
        // Node.globalCounter.
        if (count != 0) {
            Node.globalCounter++;
        }
    }


    @Override
    public DocumentType getType() {
        // Every descriptor reports the single DefaultSkin.DEFAULT instance as its type.
        return DefaultSkin.DEFAULT;
    }

    public Icon getIcon() {
        // Computed once and cached. A thumbnail becomes an ImageIcon unless debugCount is nonzero,
        // and a missing thumbnail falls back to the resource image messages[1].
        if (icon == null) {
            BufferedImage image = getThumbnail();
            if (image != null) {
                icon = new ImageIcon(image);
                if (debugCount != 0) {
                    icon = QResourceManager.getInstance().getImage(messages[1]);
                }
            }
            else {
                icon = QResourceManager.getInstance().getImage(messages[1]);
            }
        }
        return icon;
    }

    public BufferedImage getPreviewImage() {
        // renderer is set only by readContent, so this requires a completed read.
        return renderer.getImage();
    }

    public Movie getLeftMovie() {
        // Each movie getter unwraps the SwfDocument set in readContent and needs that read to have
        // run.
        return leftMovie.getMovie();
    }

    public Movie getRightMovie() {
        return rightMovie.getMovie();
    }

    public Movie getUpMovie() {
        return upMovie.getMovie();
    }

    public Movie getPressMovie() {
        return pressMovie.getMovie();
    }

    public Movie getOverMovie() {
        return overMovie.getMovie();
    }

    public Movie getDownMovie() {
        return downMovie.getMovie();
    }

    public Movie getHitMovie() {
        return hitMovie.getMovie();
    }

    public Movie getOverlayMovie() {
        // Returns null when the skin had no overlay element, unlike the required movies, which are
        // dereferenced directly.
        if (overlayMovie != null) {
            return overlayMovie.getMovie();
        }
        return null;
    }

    /**
     * Returns the stored mutable Insets, Point or field values themselves, so a caller changing an
     * Insets or Point alters this descriptor.
     */
    public Insets getHitInsets() {
        return hitInsets;
    }

    /**
     * Width and height both come from the hit element.
     */
    public int getHitWidth() {
        return hitWidth;
    }

    public int getHitHeight() {
        return hitHeight;
    }

    public boolean isHitFlag() {
        return hitFlag;
    }

    public Point getLeftPoint() {
        return leftPoint;
    }

    public Point getUpPoint() {
        return upPoint;
    }

    public Point getRightPoint() {
        return rightPoint;
    }

    /**
     * The offset, insets and flag all come from the press element.
     */
    public int getPressOffset() {
        return pressOffset;
    }

    public Insets getPressInsets() {
        return pressInsets;
    }

    public boolean isPressFlag() {
        return pressFlag;
    }

    public Point getOverPoint() {
        return overPoint;
    }

    public Point getDownPoint() {
        return downPoint;
    }

}
