/*
 * Holds one skin: a frame image, movies for the up, over, down, disabled, focus, press and release
 * states, an optional extra movie, and the offsets, insets, timing and alignment that go with
 * them. readContent maps a JDOM document's root and its fixed child elements onto these fields,
 * turning each name attribute into a bundle item through getItem, and writeContent rebuilds the
 * same layout from the fields. The getters expose what was read, so readContent must run before
 * them. Skins sort by their file.
 */
package com.lorrodor.shasta.skin;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public final class Skin extends Bundle implements Comparable<Object> {

    private static final Logger log = LoggerFactory.getLogger(unscramble(toScrambledChars("")));

    private static final String ROOT_ELEMENT = unscramble(toScrambledChars(""));
    private static final String NAME_ATTR = unscramble(toScrambledChars(""));
    private static final String DOCUMENT_ATTR = unscramble(toScrambledChars(""));
    private static final String UP_ELEMENT = unscramble(toScrambledChars(""));
    private static final String OVER_ELEMENT = unscramble(toScrambledChars(""));
    private static final String DOWN_ELEMENT = unscramble(toScrambledChars(""));
    private static final String GENERAL_ELEMENT = unscramble(toScrambledChars(""));
    private static final String FOCUS_ELEMENT = unscramble(toScrambledChars(""));
    private static final String PRESS_ELEMENT = unscramble(toScrambledChars(""));
    private static final String RELEASE_ELEMENT = unscramble(toScrambledChars(""));
    private static final String EXTRA_ELEMENT = unscramble(toScrambledChars(""));
    private static final String LOOPING_ATTR = unscramble(toScrambledChars(""));
    private static final String INSETS_ATTR = unscramble(toScrambledChars(""));
    private static final String POINT_ATTR = unscramble(toScrambledChars(""));
    private static final String DELAY_ATTR = unscramble(toScrambledChars(""));
    private static final String ENABLED_ATTR = unscramble(toScrambledChars(""));
    private static final String ALIGNMENT_ATTR = unscramble(toScrambledChars(""));
    private static final String LOOP_COUNT_ATTR = unscramble(toScrambledChars(""));
    private static final String REPEAT_COUNT_ATTR = unscramble(toScrambledChars(""));

    /**
     * Index 0 starts the wrong-root error text in readContent; index 1 names the resource image
     * getIcon falls back to.
     */
    private static final String[] MESSAGES = {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };

    public static int revision2 = 0;

    /**
     * Built lazily by getIcon and then kept; readContent does not clear it, so a later reload
     * keeps the first icon.
     */
    private ImageIcon icon;
    /**
     * Bundle item named by the root's document attribute; getImage delegates to it.
     */
    private CachedImage frame;
    private SwfDocument upMovie;
    private Point upPoint;
    private SwfDocument overMovie;
    private Point overPoint;
    private SwfDocument downMovie;
    private Point downPoint;
    private SwfDocument disabledMovie;
    /**
     * Read from the general element; 0 when the attribute is absent.
     */
    private int delay;
    /**
     * Border insets come from the general element, while paddingInsets further down comes from the
     * release element; both use the same attribute name.
     */
    private Insets borderInsets;
    private boolean enabled;
    private Alignment alignment;
    private SwfDocument focusMovie;
    private Point focusPoint;
    private SwfDocument pressMovie;
    private Point pressPoint;
    private SwfDocument releaseMovie;
    private Insets paddingInsets;
    private boolean looping;
    /**
     * Both counts come from the release element and default to 0.
     */
    private int loopCount;
    private int repeatCount;
    private SwfDocument extraMovie; // optional

    /**
     * The root name must equal ROOT_ELEMENT, otherwise this throws with the actual name appended.
     * Every child except the extra one is required: getChild returns null for a missing element,
     * and the following getAttributeValue call then throws NullPointerException. Each cast throws
     * ClassCastException if the item getItem finds is of another type.
     */
    @Override
    protected void readContent(Document document) throws Exception {
        int changed = Skin.revision2;
        Element root = document.getRootElement();
        if (!root.getName().equals(ROOT_ELEMENT))
            throw new Exception(MESSAGES[0] + root.getName());
        // The root's name attribute becomes the skin name through setName2; writeContent reads it
        // back with getName2.
        setName2(root.getAttributeValue(NAME_ATTR));
        // The frame is looked up by the document attribute, not by the name attribute the child
        // elements use.
        frame = (CachedImage) getItem(root.getAttributeValue(DOCUMENT_ATTR));
        Element child = root.getChild(UP_ELEMENT);
        upMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        upPoint = XmlValueConverter.getAttributePoint(child, POINT_ATTR);
        child = root.getChild(OVER_ELEMENT);
        overMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        overPoint = XmlValueConverter.getAttributePoint(child, POINT_ATTR);
        child = root.getChild(DOWN_ELEMENT);
        downMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        downPoint = XmlValueConverter.getAttributePoint(child, POINT_ATTR);
        // The general element carries the disabled-state movie plus the skin-wide delay, border
        // insets, enabled flag and alignment.
        child = root.getChild(GENERAL_ELEMENT);
        disabledMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        delay = XmlValueConverter.getAttributeInt(child, DELAY_ATTR, 0);
        borderInsets = XmlValueConverter.getAttributeInsets(child, INSETS_ATTR);
        enabled = XmlValueConverter.getAttributeBoolean(child, ENABLED_ATTR, false);
        // The converter falls back to Alignment.NONE when the attribute is missing; the cast
        // assumes it returns the same enum type as that default.
        alignment = (Alignment) XmlValueConverter.getAttributeEnum(child, ALIGNMENT_ATTR, Alignment.NONE);
        child = root.getChild(FOCUS_ELEMENT);
        focusMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        focusPoint = XmlValueConverter.getAttributePoint(child, POINT_ATTR);
        child = root.getChild(PRESS_ELEMENT);
        pressMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        pressPoint = XmlValueConverter.getAttributePoint(child, POINT_ATTR);
        // The release element has no point; it carries the looping flag, padding insets and both
        // counts.
        child = root.getChild(RELEASE_ELEMENT);
        releaseMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        looping = XmlValueConverter.getAttributeBoolean(child, LOOPING_ATTR, false);
        paddingInsets = XmlValueConverter.getAttributeInsets(child, INSETS_ATTR);
        loopCount = XmlValueConverter.getAttributeInt(child, LOOP_COUNT_ATTR, 0);
        repeatCount = XmlValueConverter.getAttributeInt(child, REPEAT_COUNT_ATTR, 0);
        // The extra element is optional; when it is absent, extraMovie keeps whatever value it
        // already had.
        child = root.getChild(EXTRA_ELEMENT);
        if (child != null)
            extraMovie = (SwfDocument) getItem(child.getAttributeValue(NAME_ATTR));
        if (BaseAction.toggled) {
            changed++;
            Skin.revision2 = changed;
        }
    }

    /**
     * Writes the element layout that readContent expects, so the two must change together: the
     * same element names, the same attribute per element, and values formatted by
     * XmlValueConverter so they parse back. Each referenced item is also passed to removeItem.
     */
    @Override
    protected void writeContent(Document doc) throws Exception {
        int changedd = Skin.revision2;
        Element root = new Element(ROOT_ELEMENT);
        doc.setRootElement(root);
        root.setAttribute(NAME_ATTR, getName2());
        removeItem(frame);
        root.setAttribute(DOCUMENT_ATTR, frame.getName());
        // Each state element is built, filled with the item's name and point, then attached to
        // root.
        Element child = new Element(UP_ELEMENT);
        child.setAttribute(NAME_ATTR, upMovie.getName());
        child.setAttribute(POINT_ATTR, XmlValueConverter.pointToString(upPoint));
        root.addContent(child);
        removeItem(upMovie);
        child = new Element(OVER_ELEMENT);
        child.setAttribute(NAME_ATTR, overMovie.getName());
        child.setAttribute(POINT_ATTR, XmlValueConverter.pointToString(overPoint));
        root.addContent(child);
        removeItem(overMovie);
        child = new Element(DOWN_ELEMENT);
        child.setAttribute(NAME_ATTR, downMovie.getName());
        child.setAttribute(POINT_ATTR, XmlValueConverter.pointToString(downPoint));
        root.addContent(child);
        removeItem(downMovie);
        child = new Element(GENERAL_ELEMENT);
        child.setAttribute(NAME_ATTR, disabledMovie.getName());
        child.setAttribute(INSETS_ATTR, XmlValueConverter.insetsToString(borderInsets));
        child.setAttribute(DELAY_ATTR, XmlValueConverter.intToString(delay));
        child.setAttribute(ENABLED_ATTR, XmlValueConverter.booleanToString(enabled));
        child.setAttribute(ALIGNMENT_ATTR, XmlValueConverter.enumToString(alignment));
        root.addContent(child);
        removeItem(disabledMovie);
        child = new Element(FOCUS_ELEMENT);
        child.setAttribute(NAME_ATTR, focusMovie.getName());
        child.setAttribute(POINT_ATTR, XmlValueConverter.pointToString(focusPoint));
        root.addContent(child);
        removeItem(focusMovie);
        child = new Element(PRESS_ELEMENT);
        child.setAttribute(NAME_ATTR, pressMovie.getName());
        child.setAttribute(POINT_ATTR, XmlValueConverter.pointToString(pressPoint));
        root.addContent(child);
        removeItem(pressMovie);
        // The release attributes below are set after the element is attached; root holds the same
        // element object, so they still end up in the output.
        child = new Element(RELEASE_ELEMENT);
        child.setAttribute(NAME_ATTR, releaseMovie.getName());
        root.addContent(child);
        removeItem(releaseMovie);
        // Looping is written with Boolean.toString rather than the converter, so its value is the
        // plain text true or false.
        child.setAttribute(LOOPING_ATTR, Boolean.toString(looping));
        child.setAttribute(INSETS_ATTR, XmlValueConverter.insetsToString(paddingInsets));
        child.setAttribute(LOOP_COUNT_ATTR, XmlValueConverter.intToString(loopCount));
        child.setAttribute(REPEAT_COUNT_ATTR, XmlValueConverter.intToString(repeatCount));
        // An extra element is written only when an extra movie is set, matching the optional read.
        if (extraMovie != null) {
            child = new Element(EXTRA_ELEMENT);
            child.setAttribute(NAME_ATTR, extraMovie.getName());
            root.addContent(child);
            removeItem(extraMovie);
        }
        if (changedd != 0) {
            BaseAction.toggled = !BaseAction.toggled;
        }
    }

    /**
     * Ties every skin to the single DefaultSkin instance.
     */
    public DocumentType getType() {
        return DefaultSkin.DEFAULT;
    }

    /**
     * Built on first call: from the bundle thumbnail when there is one, otherwise from the
     * resource image named by MESSAGES[1].
     */
    public Icon getIcon() {
        if (icon == null) {
            BufferedImage bi = getThumbnail();
            if (bi != null) {
                icon = new ImageIcon(bi);
                if (Skin.revision2 != 0) {
                    icon = QResourceManager.getInstance().getImage(Skin.MESSAGES[1]);
                }
            } else
                icon = QResourceManager.getInstance().getImage(MESSAGES[1]);
        }
        return icon;
    }

    /**
     * Throws NullPointerException until readContent has set frame.
     */
    public BufferedImage getImage() {
        return frame.getImage();
    }

    /**
     * Each movie getter delegates to its SwfDocument and fails the same way before readContent;
     * only getExtraMovie allows the movie to be absent and returns null.
     */
    public Movie getUpMovie() {
        return upMovie.getMovie();
    }

    public Movie getOverMovie() {
        return overMovie.getMovie();
    }

    public Movie getDownMovie() {
        return downMovie.getMovie();
    }

    public Movie getDisabledMovie() {
        return disabledMovie.getMovie();
    }

    public Movie getFocusMovie() {
        return focusMovie.getMovie();
    }

    public Movie getPressMovie() {
        return pressMovie.getMovie();
    }

    public Movie getReleaseMovie() {
        return releaseMovie.getMovie();
    }

    public Movie getExtraMovie() {
        if (extraMovie != null)
            return extraMovie.getMovie();
        return null;
    }

    public Insets getPaddingInsets() {
        return paddingInsets;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isLooping() {
        return looping;
    }

    public Point getUpPoint() {
        return upPoint;
    }

    public Point getDownPoint() {
        return downPoint;
    }

    public Point getOverPoint() {
        return overPoint;
    }

    public int getDelay() {
        return delay;
    }

    public Insets getBorderInsets() {
        return borderInsets;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Point getFocusPoint() {
        return focusPoint;
    }

    public Point getPressPoint() {
        return pressPoint;
    }

    @Override
    public Object clone() {
        return null;
    }

    /**
     * Orders skins by comparing the values getFile returns; an argument that is not a Skin throws
     * ClassCastException, and null throws NullPointerException at that.getFile().
     */
    @Override
    public int compareTo(Object o) {
        final Skin that = (Skin) o;
        return this.getFile().compareTo(that.getFile());
    }

    /**
     * Only a one-character string gets its char XORed with a fixed value first; empty and longer
     * strings pass through unchanged to unscramble.
     */
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x2b;
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String unscramble(char[] chars) {
        // XORs each char in place with a repeating key, indexed by i modulo the key length, then
        // copies the result into an interned String.
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= "t)-\t+".charAt(i % "t)-\t+".length());
        }
        return new String(chars).intern();
    }
}
