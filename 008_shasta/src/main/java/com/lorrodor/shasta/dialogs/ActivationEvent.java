/*
 * Models an editable element that points at a sound file and carries an enabled flag, and supplies
 * its icon, name, title and display summary. setFile adds a new SoundFile to the host panel
 * reached through getModel().getParent() and keeps the returned item as the target, and getFile
 * reads through that target. writeItem and readItem persist the target by name and the flag as
 * element attributes, and readItem resolves the name back through the document. The class
 * constants are built once at class initialisation from resource lookups and decoded literals.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ContainerNode;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class ActivationEvent extends ElementType
{
    // Key for the XOR-encoded string literals; initialised before the fields that decode with it.
    private static final char[] XOR_KEY = { '!', 'j', 'y', '\003', '\034' };

    public static final String tagName = decodeString(decodeChars(""));
    public static final String fileAttribute = decodeString(decodeChars(""));
    public static final String enabledAttribute = decodeString(decodeChars(""));

    private static final String label = QResourceManager.getInstance()
            .getString(decodeString(decodeChars("")));

    public static final Icon icon = QResourceManager.getInstance()
            .getImage(decodeString(decodeChars("")));

    private static final String separator = decodeString(decodeChars(""));

    /**
     * Sound item this event refers to. Null means no file is set, and getFile, getSummary and
     * writeItem each check for that before using it.
     */
    private SoundFile target;

    /**
     * A new instance starts enabled, but readItem falls back to false when the attribute is
     * absent.
     */
    private boolean enabled = true;

    @Override
    public Object clone()
    {
        // The cast only narrows the Object returned by the superclass clone to this type.
        return (ActivationEvent) super.clone();
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public String getName()
    {
        return tagName;
    }

    @Override
    public String getTitle()
    {
        return label;
    }

    @Override
    public String getSummary()
    {
        // The separator and file name are appended only when a target exists and its name is
        // non-empty. Otherwise the bare title label is returned.
        if (target != null)
        {
            if (!StringUtils2.isEmpty(target.getName()))
            {
                return label + separator + target.getName();
            }
        }
        return label;
    }

    public File getFile()
    {
        if (target != null)
        {
            return target.getFile();
        }
        return null;
    }

    public void setFile(File file)
    {
        // A null file clears the target without calling the host panel.
        if (file == null)
        {
            target = null;
            return;
        }
        // A new SoundFile is added only when there is no target yet or the chosen file differs
        // from the current target's file, so setting the same file again keeps the existing item.
        // The stored target is whatever addItem returns, cast to SoundFile.
        if ((target == null) || ((target != null) && !file.equals(target.getFile())))
        {
            ContainerNode selection = getModel();
            target = (SoundFile) selection.getParent().getHostPanel().addItem(new SoundFile(file));
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        element.setName(tagName);
        if (target != null)
        {
            // The document's removeItem runs on the target before the attribute is written. The
            // element keeps only the target's name, which readItem later resolves with getItem.
            document.removeItem(target);
            element.setAttribute(fileAttribute, target.getName());
        }
        element.setAttribute(enabledAttribute, Boolean.toString(enabled));
    }

    @Override
    public void readItem(DocumentItem document, Element element)
    {
        String file = element.getAttributeValue(fileAttribute);
        if (file != null)
        {
            // The stored name is looked up with document.getItem and cast to SoundFile. When the
            // file attribute is missing, the current target is left unchanged.
            target = (SoundFile) document.getItem(file);
        }
        // A missing enabled attribute yields false here, not the field's initial true.
        enabled = XmlUtils.getAttributeBoolean(element, enabledAttribute, false);
    }

    // XORs each character with the repeating key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        for (int length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ XOR_KEY[(i % XOR_KEY.length)]);
        // The array passed in is overwritten in place. Interning makes the returned constant the
        // pooled instance for that text.
        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR before decoding.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 28);
        return chars;
    }
}
