/*
 * Defines a document element that carries a reference to a sound resource and saves it by name.
 * The constructor turns off resizing, moving, selecting and painting. writeNode calls
 * node.removeItem on the sound and records its name in an attribute, and readNode later resolves
 * that name through node.getItem. canLoad delegates file checks to the shared audio format
 * registry. Type name, display name and icons are built once in static initialisers.
 */
package com.lorrodor.shasta.document2;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.audio.AudioFormatRegistry;

public class Attribute2 extends Element2 {
    public static final String TYPE_NAME = decodeString(toKeyedChars(""));

    public static final String DISPLAY_NAME;

    public static final String SOUND_ATTR = decodeString(toKeyedChars(""));

    private static final Icon ICON;

    private static final Icon LARGE_ICON;

    /**
     * Stays null until setSound or readNode assigns it, and writeNode only emits the sound
     * attribute when it is non-null.
     */
    private SoundResource sound;

    static {
        DISPLAY_NAME = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
        LARGE_ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
    }

    /**
     * Every interaction flag is switched off, so the element exists only as data inside its parent
     * and is never drawn or manipulated on its own.
     */
    public Attribute2() {
        setResizable(false);
        setMovable(false);
        setSelectable(false);
        setPaintable(false);
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Accepts a file only when AudioFormatRegistry.INSTANCE reports its format as acceptable.
     */
    public static boolean canLoad(File file) {
        return AudioFormatRegistry.INSTANCE.acceptsFile(file);
    }

    public SoundResource getSound() {
        return sound;
    }

    public void setSound(SoundResource sound) {
        this.sound = sound;
    }

    /**
     * The parent's attributes are written first; the sound is then passed to node.removeItem
     * before its name is stored, so only the name ends up in this element.
     */
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        if (sound != null) {
            node.removeItem(sound);
            element.setAttribute(SOUND_ATTR, sound.getName());
        }
    }

    /**
     * When the attribute is absent the current sound is left as it was; when present, the item
     * found under that name is cast to SoundResource, and any other type throws
     * ClassCastException.
     */
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        String id = element.getAttributeValue(SOUND_ATTR);
        if (id != null) setSound((SoundResource) node.getItem(id));
    }

    public Icon getIcon() {
        return ICON;
    }

    public Icon getLargeIcon() {
        return LARGE_ICON;
    }

    /**
     * Only a one-character array is altered, by xoring its single character with a fixed value;
     * longer or empty arrays come back unchanged.
     */
    private static char[] toKeyedChars(final String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) result[0] ^= 96;
        return result;
    }

    /**
     * Xors each character in place with one of five fixed values chosen by its index modulo 5,
     * then interns the resulting string.
     */
    private static String decodeString(final char[] string) {
        char[] result = string;
        for (int i = 0, n = result.length; i < n; i++) {
            int key = ' ';
            switch (i % 5) {
                case 0: key = 117; break;
                case 1: key = 44; break;
                case 2: key = 124; break;
                case 3: key = 97; break;
                case 4: default: key = 96; break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
