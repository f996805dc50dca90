/*
 * A diagram node that links to a SoundClip and takes its length from the clip's sample count. At
 * class load it fills its name constants, and uses decoded keys to look up its title, description
 * format and three icons in QResourceManager. When saved, the clip is dropped from the document
 * and only its resource id is written as an attribute. Loading reads that id back and resolves it
 * through the document. The description shows the node's name, start and end as seconds fractions.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.item.NewImageAction;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.audio.AudioFormatRegistry;
import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormatter;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A {@link Node} which contains an image.
 */
public class ImageShape extends Node
{

    private static final Icon iconNormal;
    private static final Icon iconHover;
    private static final Icon iconDisabled;

    public static final String nameText;
    // The constant strings are stored masked and decoded when the class loads.
    static
    {
        // Each final static must be assigned exactly once in this block; every value goes through
        // prepare and then decode, and the resource-backed ones use the result as a lookup key.
        imageAttribute = decode(prepare(""));
        nameText = decode(prepare(""));
        QResourceManager instance = QResourceManager.getInstance();
        titleText = instance.getString(decode(prepare("")));
        instance = QResourceManager.getInstance();
        iconNormal = instance.getImage(decode(prepare("")));
        instance = QResourceManager.getInstance();
        iconHover = instance.getImage(decode(prepare("")));
        instance = QResourceManager.getInstance();
        iconDisabled = instance.getImage(decode(prepare("")));
        instance = QResourceManager.getInstance();
        descriptionFormat = instance.getString(decode(prepare("")));
    }

    public static final String titleText;

    public static final String imageAttribute;

    private static final String descriptionFormat;

    private SoundClip clip;

    /**
     * Starts as a persistent, priority-100 node with no hint, shape or background, constrained by
     * a CopyParentBehavior.
     */
    public ImageShape()
    {
        setHintEnabled(false);
        setShapeVisible(false);
        setBackgroundVisible(false);

        setPersistent(true);

        setPriority(100);
        setConstraint(new CopyParentBehavior());
    }

    @Override
    public String getTypeName()
    {
        return nameText;
    }

    @Override
    public String getDisplayName()
    {
        return titleText;
    }

    @Override
    public BaseAction getController()
    {
        return NewImageAction.instance;
    }

    /**
     * Whether a file is supported is decided entirely by the audio format registry.
     */
    public static boolean isSupportedFile(File file)
    {
        return AudioFormatRegistry.INSTANCE.isSupported(file);
    }

    public SoundClip getClip()
    {
        return clip;
    }

    /**
     * The clip must be non-null because its sample count is read at once; the node length is then
     * in samples, e.g. a 44100-sample clip gives length 44100.
     */
    public void setClip(SoundClip clip)
    {
        this.clip = clip;
        setLength(this.clip.getSampleCount());
    }

    @Override
    public void writeItem(DocumentItem doc, Element element)
    {
        // Base node content is written before the clip reference.
        super.writeContent(doc, element);
        if (clip != null)
        {
            // The clip is removed from the document's items and only its resource id is stored;
            // readItem turns that id back into the clip with doc.getItem.
            doc.removeItem(clip);

            element.setAttribute(imageAttribute, clip.getResourceId());
        }
    }

    @Override
    public void readItem(DocumentItem doc, Element element) throws Exception
    {
        super.readContent(doc, element);

        // If the attribute is absent, the clip stays as it was and the length is not changed.
        String nodeId = element.getAttributeValue(imageAttribute);
        if (nodeId != null)
        {
            // The item found under that id is cast to SoundClip, so an item of any other type
            // throws ClassCastException.
            setClip((SoundClip) doc.getItem(nodeId));
        }
    }

    @Override
    public Icon getIcon()
    {
        return iconNormal;
    }

    @Override
    public Icon getHoverIcon()
    {
        return iconHover;
    }

    @Override
    public Icon getSelectedIcon()
    {
        // The selected state uses the icon loaded into iconDisabled.
        return iconDisabled;
    }

    @Override
    public String getDescription()
    {
        // The format receives three arguments in this order: name, start and end.
        return MessageFormat.format(descriptionFormat, //
                getName(), //
                TextFormatter.formatSecondsFraction(getStart()),//
                TextFormatter.formatSecondsFraction(getEnd()));
    }

    /**
     * Copies the characters; only a single-character string has its one character XORed with 0x56,
     * and other lengths pass through unchanged.
     */
    private static char[] prepare(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x56;
        return chars;
    }

    // Reverses the masking of a constant string with a repeating five-value key.
    private static String decode(char[] chars)
    {
        // Each character is XORed with a key chosen by index mod 5 (index 0, 5, 10 uses 72; index
        // 1, 6 uses 102; and so on); because XOR is its own inverse, applying the same key twice
        // restores the input.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 72;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 67;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 86;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share a single String instance.
        return new String(chars).intern();
    }
}
