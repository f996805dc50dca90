/*
 * Serves as the base type for wizard choices: each step carries a name and a uid, and subclasses
 * supply availability, icons, title and rank. The uid is generated at construction and can be
 * replaced from XML through load, and save writes name and uid back. Equality compares the
 * concrete class and the uid, while ordering compares rank and then name, so equality and ordering
 * use different fields.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.util.UuidGenerator;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class WizardStep implements Cloneable, Comparable {
    private String name;
    private String uid;
    public static int strict;
    /**
     * Decoded once at class initialization: entries 2 and 3 are the XML attribute names for uid
     * and name, and entries 0 and 1 are the text placed before name and uid in toString.
     */
    private static String[] strings = new String[]{decode(""), decode(""), decode(""), decode("")};

    /**
     * WizardDialog calls this with itself as the window when a DefaultEntry is missing a value.
     */
    public abstract boolean isAvailable(Window window);

    public abstract Icon getIcon();

    public abstract Icon getLargeIcon();

    public abstract String getTitle();

    public abstract int getRank();

    public WizardStep() {
        this("");
    }

    public WizardStep(String name) {
        this.name = name;
        // Every new instance gets a fresh uid, so two steps built with the same name are still
        // unequal.
        this.uid = UuidGenerator.newUuid();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * The copy is shallow and keeps the uid, so a clone equals its original; obj stays null only
     * if super.clone throws.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        }
        catch (CloneNotSupportedException exc) {
            // it should never happen
        }
        return obj;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (this == object)
            return true;
        // Requiring the same concrete class means instances of two different subclasses are never
        // equal, even with matching uids.
        if (!this.getClass().equals(object.getClass()))
            return false;
        if (object instanceof WizardStep)
            return getUid().equalsIgnoreCase(((WizardStep) object).getUid());
        else
            return false;
    }

    /**
     * Lower rank sorts first; at equal rank, names compare ignoring case. For example, rank 1
     * against rank 2 gives -1, and "alpha" against "Beta" at equal rank gives a negative value; a
     * non-WizardStep argument always yields 1.
     */
    public int compareTo(Object object) {
        if (object instanceof WizardStep) {
            WizardStep step = (WizardStep) object;
            if (getRank() == step.getRank())
                return getName().compareToIgnoreCase(step.getName());
            if (getRank() < step.getRank())
                return -1;
            if (getRank() > step.getRank())
                return 1;
        }
        return 1;
    }

    /**
     * A missing name attribute becomes an empty name, and a missing or empty uid is replaced by a
     * newly generated one.
     */
    public void load(Element element) {
        name = XmlUtils.getAttributeString(element, strings[3], "");
        uid = XmlUtils.getAttributeString(element, strings[2], "");
        if (uid.equals(""))
            uid = UuidGenerator.newUuid();
    }

    /**
     * The name attribute is written only when name is not null; the uid is written every time.
     */
    public void save(Element element) {
        if (name != null)
            element.setAttribute(strings[3], name);
        element.setAttribute(strings[2], uid);
    }

    @Override
    public String toString() {
        return strings[0] + getName() + strings[1] + getUid();
    }

    // Unmasks a string stored XOR-ed with a repeating five-value key
    private static String decode(String masked) {
        // Works on a copy of the input's characters; position i uses the key chosen by i % 5, so
        // positions 0, 5 and 10 share one key.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
