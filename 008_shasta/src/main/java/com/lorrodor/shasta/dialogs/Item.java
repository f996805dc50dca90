/*
 * Abstract base for dialog items that hold a ContainerNode selection, read and write themselves
 * against a DocumentItem and an XML Element, and can be copied with clone. The static create maps
 * a kind string to a new concrete item by comparing it with a table of names that toChars and
 * decode build once at class load. Subclasses supply kind, name, caption and the two XML methods,
 * and they may override the shared default icon and the empty arrange.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Reflowable;
import com.lorrodor.shasta.view.Target;

import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * <p>
 * Base class for items bound to a <code>ContainerNode</code> selection.
 * {@link #create(String)} builds the concrete item for a kind.
 * </p>
 */
public abstract class Item implements XmlSerializer, Cloneable, Reflowable
{
    public abstract String getKind();

    public abstract String getName();

    public abstract String getCaption();

    /**
     * Changed only through setSelection; because clone copies fields shallowly, a clone refers to
     * the same ContainerNode as its source until one of them is given another.
     */
    private ContainerNode selection;

    public ContainerNode getSelection()
    {
        return this.selection;
    }

    public void setSelection(ContainerNode paramContainerNode)
    {
        this.selection = paramContainerNode;
    }

    @Override
    public Object clone()
    {
        // Stays null if super.clone throws, so the caller gets null rather than an exception once
        // the failure has been passed to ExceptionReporter.
        Item localItem = null;
        try
        {
            localItem = (Item) super.clone();
        }
        catch (CloneNotSupportedException localCloneNotSupportedException)
        {
            ExceptionReporter.getInstance().report(localCloneNotSupportedException);
        }
        return localItem;
    }

    @Override
    public abstract void readItem(DocumentItem paramStore, Element paramElement) throws Exception;

    @Override
    public abstract void writeItem(DocumentItem paramStore, Element paramElement);

    /**
     * Filled in declaration order during class initialization, so it is ready before create can
     * run; create checks every one of its 19 entries.
     */
    private static final String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    public static Item create(String paramString)
    {
        Item localObject = null;
        // Null input and a kind matching no entry both return null. The first matching branch
        // wins, so if two entries held equal text the later branch could not be reached. Entries
        // 13 and 10 both yield a SpacerOption. Matching uses equals, so the caller's string need
        // not be interned.
        if (paramString != null)
            if (paramString.equals(names[17]))
                localObject = new TitledItem();
            else if (paramString.equals(names[1]))
                localObject = new NamedLink();
            else if (paramString.equals(names[11]))
                localObject = new OpenWindowItem();
            else if (paramString.equals(names[0]))
                localObject = new ScriptItem();
            else if (paramString.equals(names[9]))
                localObject = new PageLink();
            else if (paramString.equals(names[8]))
                localObject = new RepeatCount();
            else if (paramString.equals(names[2]))
                localObject = new NamedItem();
            else if (paramString.equals(names[13]))
                localObject = new SpacerOption();
            else if (paramString.equals(names[14]))
                localObject = new BlankOption();
            else if (paramString.equals(names[7]))
                localObject = new KeyComboNode();
            else if (paramString.equals(names[4]))
                localObject = new CodeItem();
            else if (paramString.equals(names[3]))
                localObject = new ContainerItem();
            else if (paramString.equals(names[18]))
                localObject = new ActivationEvent();
            else if (paramString.equals(names[6]))
                localObject = new GroupNode();
            else if (paramString.equals(names[5]))
                localObject = new FileTypeItem();
            else if (paramString.equals(names[10]))
                localObject = new SpacerOption();
            else if (paramString.equals(names[16]))
                localObject = new DefaultItem();
            else if (paramString.equals(names[12]))
                localObject = new FolderTypeItem();
            else if (paramString.equals(names[15]))
                localObject = new ButtonItem();
        return localObject;
    }

    /**
     * Loaded once when the class is initialized and returned by every item that does not override
     * getIcon.
     */
    public static final Icon defaultIcon = QResourceManager.getInstance().getImage(decode(toChars("")));

    public Icon getIcon()
    {
        return defaultIcon;
    }

    /**
     * Empty default for Reflowable, so calling it on an item that does not override it has no
     * effect.
     */
    @Override
    public void arrange(Map<Integer, Target> paramMap, boolean paramBoolean)
    {
    }

    /** Checked by loops in this package; they run to completion while it is zero. */
    public static int stopFlag;

    // Strings shorter than two characters get their first character masked.
    private static char[] toChars(String paramString)
    {
        // toCharArray returns a new array, so the in-place XOR here and in decode never changes
        // the string literal itself.
        char[] arrayOfChar = paramString.toCharArray();
        // Only one-character input is changed here; combined with decode's key of 127 at position
        // 0, that character ends up XORed with 0x35 ^ 0x7F = 0x4A overall. Empty and longer
        // strings pass through unchanged.
        if (arrayOfChar.length == 1)
            arrayOfChar[0] ^= 0x35;
        return arrayOfChar;
    }

    // Undoes the repeating five-key XOR mask.
    private static String decode(char[] paramArrayOfChar)
    {
        for (int i = 0; i < paramArrayOfChar.length; ++i)
        {
            int key;
            // The key is picked by position modulo 5; for example index 7 gives 7 % 5 = 2 and key
            // 120, and index 10 starts the cycle again at 127.
            switch (i % 5)
            {
            case 0:
                key = 127;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 120;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 53;
            }
            paramArrayOfChar[i] = (char) (paramArrayOfChar[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(paramArrayOfChar).intern();
    }
}
