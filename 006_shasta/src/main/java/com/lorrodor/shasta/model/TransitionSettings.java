/*
 * Holds the parameters of a transition as a mutable bean and stores them as attributes on a JDOM
 * Element. The attribute names are decoded once when the class loads. writeItem and readItem
 * mirror each other. Both handle the amount field only for the type that uses it: slideAmount for
 * SLIDE and percentage for PERCENTAGE. The in and out effects are stored by name and looked up
 * again through the DocumentItem context on read. frameRate is not part of the XML and only feeds
 * getFrameDelay.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.document.DocumentItem;
import org.jdom.Element;

import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

public class TransitionSettings implements XmlSerializer, Cloneable
{
    private int steps = 0;
    private int delay = 0;
    /**
     * No initializer, so repeating starts as false, like the other flags.
     */
    private boolean repeating;
    private boolean fadeIn = false;
    private boolean fadeOut = false;
    private boolean mirror = false;
    private boolean loop = false;
    private ResizeMode type = ResizeMode.NONE;
    private int slideAmount = 0;
    /**
     * A new object starts at 100. readItem falls back to 50 when the type is PERCENTAGE but the
     * attribute is missing. For any other type, readItem leaves this field unchanged.
     */
    private int percentage = 100;
    private SwfResource inEffect;
    private SwfResource outEffect;
    private int frameRate = 18;
    
    public static final String ELEMENT_NAME;
    public static final String ATTR_STEPS;
    public static final String ATTR_DELAY;
    public static final String ATTR_REPEATING;
    public static final String ATTR_TYPE;
    public static final String ATTR_MIRROR;
    public static final String ATTR_LOOP;
    public static final String ATTR_FADE_IN;
    public static final String ATTR_FADE_OUT;
    public static final String ATTR_SLIDE_AMOUNT;
    public static final String ATTR_PERCENTAGE;
    public static final String ATTR_IN_EFFECT;
    public static final String ATTR_OUT_EFFECT;
    
    static
    {
        // Each name is decoded on its own, so the order of these assignments does not matter.
        ATTR_OUT_EFFECT = decode("");
        ATTR_PERCENTAGE = decode("");
        ATTR_REPEATING = decode("");
        ELEMENT_NAME = decode("");
        ATTR_MIRROR = decode("");
        ATTR_TYPE = decode("");
        ATTR_FADE_OUT = decode("");
        ATTR_FADE_IN = decode("");
        ATTR_STEPS = decode("");
        ATTR_DELAY = decode("");
        ATTR_IN_EFFECT = decode("");
        ATTR_SLIDE_AMOUNT = decode("");
        ATTR_LOOP = decode("");
    }

    // Attribute names are stored XOR-encoded and decoded at class load.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask depends on the position modulo 5. Applying the same XOR twice returns the
            // original characters.
            switch (index % 5)
            {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public Object clone()
    {
        TransitionSettings ret = null;
        try
        {
            // Object.clone makes a shallow copy. Primitives and the enum are copied, but the clone
            // shares the same inEffect and outEffect objects. Object.clone throws only when
            // Cloneable is not implemented, and this class implements it; if the exception did
            // occur, null would be returned.
            ret = (TransitionSettings) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return ret;
    }
    
    public boolean getFadeIn()
    {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn)
    {
        this.fadeIn = fadeIn;
    }

    public boolean getFadeOut()
    {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut)
    {
        this.fadeOut = fadeOut;
    }

    public boolean getLoop()
    {
        return loop;
    }

    public void setLoop(boolean loop)
    {
        this.loop = loop;
    }

    public boolean getMirror()
    {
        return mirror;
    }

    public void setMirror(boolean mirror)
    {
        this.mirror = mirror;
    }

    public int getSteps()
    {
        return steps;
    }

    public void setSteps(int steps)
    {
        this.steps = steps;
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }
    
    public boolean getRepeating()
    {
        return repeating;
    }

    public void setRepeating(boolean repeating)
    {
        this.repeating = repeating;
    }

    public ResizeMode getType()
    {
        return type;
    }

    public void setType(ResizeMode type)
    {
        this.type = type;
    }
    
    public int getSlideAmount()
    {
        return slideAmount;
    }

    public void setSlideAmount(int flipAmount)
    {
        this.slideAmount = flipAmount;
    }

    public int getPercentage()
    {
        return percentage;
    }

    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }

    public SwfResource getInEffect()
    {
        return inEffect;
    }

    public void setInEffect(SwfResource inEffect)
    {
        this.inEffect = inEffect;
    }

    public SwfResource getOutEffect()
    {
        return outEffect;
    }

    public void setOutEffect(SwfResource outEffect)
    {
        this.outEffect = outEffect;
    }
    
    public int getDefaultSteps()
    {
        // A fixed 6 that does not depend on the steps field.
        return 6;
    }
    
    public int getFrameRate()
    {
        return frameRate;
    }
    
    public void setFrameRate(int frameRate)
    {
        this.frameRate = frameRate;
    }
    
    public int getFrameDelay()
    {
        // Milliseconds per frame, rounded up. At 18 fps, 1000/18.0 is about 55.56, which becomes
        // 56. A rate of 0 gives Infinity, and the int cast turns that into Integer.MAX_VALUE. A
        // negative rate gives a negative delay, for example -4 gives -250.
        return (int)Math.ceil(1000/(double) getFrameRate());
    }
    
    @Override
    public void writeItem(DocumentItem context, Element elem)
    {
        elem.setAttribute(ATTR_STEPS, Integer.toString(steps));
        elem.setAttribute(ATTR_DELAY, Integer.toString(delay));
        elem.setAttribute(ATTR_REPEATING, Boolean.toString(repeating));
        elem.setAttribute(ATTR_FADE_IN, Boolean.toString(fadeIn));
        elem.setAttribute(ATTR_FADE_OUT, Boolean.toString(fadeOut));
        elem.setAttribute(ATTR_MIRROR, Boolean.toString(mirror));
        elem.setAttribute(ATTR_LOOP, Boolean.toString(loop));
        elem.setAttribute(ATTR_TYPE, XmlValueConverter.enumToString(type));
        
        // The slide amount is written only for SLIDE and the percentage only for PERCENTAGE; other
        // types write neither.
        if (type == ResizeMode.SLIDE)
        {
            elem.setAttribute(ATTR_SLIDE_AMOUNT, Integer.toString(slideAmount));
        }
        else if (type == ResizeMode.PERCENTAGE)
        {
            elem.setAttribute(ATTR_PERCENTAGE, Integer.toString(percentage));
        }
        
        
        if (inEffect != null)
        {
            // The effect is removed from the context, and only its name goes into the element.
            // readItem later finds it by that name.
            context.removeItem(inEffect);
            elem.setAttribute(ATTR_IN_EFFECT, inEffect.getName());
        }
        
        if (outEffect != null)
        {
            context.removeItem(outEffect);
            elem.setAttribute(ATTR_OUT_EFFECT, outEffect.getName());
        }
    }

    @Override
    public void readItem(DocumentItem context, Element elem) throws Exception
    {
        // A missing attribute takes the default given here: 0 for the counts, false for the flags,
        // NONE for the type.
        steps = XmlValueConverter.getAttributeInt(elem, ATTR_STEPS, 0);
        delay = XmlValueConverter.getAttributeInt(elem, ATTR_DELAY, 0);
        repeating = XmlValueConverter.getAttributeBoolean(elem, ATTR_REPEATING, false);
        fadeIn = XmlValueConverter.getAttributeBoolean(elem, ATTR_FADE_IN, false);
        fadeOut = XmlValueConverter.getAttributeBoolean(elem, ATTR_FADE_OUT, false);
        mirror = XmlValueConverter.getAttributeBoolean(elem, ATTR_MIRROR, false);
        loop = XmlValueConverter.getAttributeBoolean(elem, ATTR_LOOP, false);
        type = (ResizeMode) XmlValueConverter.getAttributeEnum(elem, ATTR_TYPE, ResizeMode.NONE);
        
        if (type == ResizeMode.SLIDE)
        {
            // A missing slide amount falls back to 1 here, even though a new object starts at 0.
            slideAmount = XmlValueConverter.getAttributeInt(elem, ATTR_SLIDE_AMOUNT, 1);
        }
        else if (type == ResizeMode.PERCENTAGE)
        {
            percentage = XmlValueConverter.getAttributeInt(elem, ATTR_PERCENTAGE, 50);
        }
        
        // JDOM returns null for a missing attribute, and that null is passed on to getItem. The
        // cast throws ClassCastException if the item found is not a SwfResource.
        inEffect = (SwfResource)context.getItem(elem.getAttributeValue(ATTR_IN_EFFECT));
        outEffect = (SwfResource)context.getItem(elem.getAttributeValue(ATTR_OUT_EFFECT));
    }
}
