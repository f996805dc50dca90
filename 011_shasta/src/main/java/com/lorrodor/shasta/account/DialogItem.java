/*
 * An item kind whose name and title are fixed. They come from a resource string and a default
 * constant, and are applied again after every XML read, so values stored in XML never survive a
 * load. Writing removes two attributes after the base class has written its own. Editing goes
 * through a modal DialogItemDialog that loads this item and saves back into it only when
 * confirmed. Attribute names and resource keys are built when the class loads by XORing
 * characters.
 */
package com.lorrodor.shasta.account;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

import com.lorrodor.shasta.resource.ResourceManager;

@SuppressWarnings("unused")
public class DialogItem
        extends ItemBase
{
    public static final String defaultTitle = decodeString(toXorChars(""));
    /**
     * Set in the static block from the resource manager, so the resource manager must be usable
     * when this class first loads.
     */
    private static final String initialTitle;
    private static final String displayName;
    public static final String defaultPath = decodeString(toXorChars(""));

    private static String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public DialogItem()
    {
        super();
        setName(initialTitle);
        setTitle(defaultTitle);
    }


    public String getLabel()
    {
        return displayName;
    }


    /**
     * Returns -1, which sets this kind apart from the base type code 0.
     */
    public int getType()
    {
        return -1;
    }


    public void readXml(Element root)
    {
        // The base read fills every field, and the two setters then overwrite name and title, so
        // only path, value and inherited data come from XML.
        super.readXml(root);
        setName(initialTitle);
        setTitle(defaultTitle);
    }


    public void writeXml(Element root)
    {
        super.writeXml(root);
        // These two attributes are never stored for this kind, whatever the base class wrote.
        root.removeAttribute(strings[0]);
        root.removeAttribute(strings[1]);
    }


    public boolean edit(Window owner)
    {
        DialogItemDialog dialog = null;
        // Only a Dialog or Frame owner gets an editor. Any other window, including null, leaves
        // dialog null, and edit returns false without touching the item.
        if (owner instanceof Dialog)
            dialog = new DialogItemDialog((Dialog)owner, true);
        else if (owner instanceof Frame)
            dialog = new DialogItemDialog((Frame)owner, true);

        if (dialog != null)
        {
            dialog.loadData(this);
            if (dialog.showModal())
            {
                dialog.saveData(this);
                return true;
            }
        }

        return false;
    }


    static
    {
        initialTitle = ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        displayName = ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
    }


    /**
     * A one-character seed has that character XORed with a fixed constant. Empty or longer seeds
     * pass through unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 0x59;

        return target;
    }


    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result so equal names share one instance.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 16;
                    break;
                case 1:
                    c = 81;
                    break;
                case 2:
                    c = 34;
                    break;
                case 3:
                    c = 46;
                    break;
                default:
                    c = 89;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
