/*
 * Builds a tree of configuration nodes from JDOM elements. A subclass's load reads its own
 * attributes and then calls loadChildren, which visits the element's content. Each child element
 * is matched by tag name against the ElementTypes registry, instantiated, loaded and handed to
 * addChild; text content goes to onText. The static nestLevel is shared by every node, and while
 * it is non-zero a walk stops after the first content item. getEnumAttribute is a static helper
 * for reading an enum attribute with a fallback.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.settings.xml.model.api.Loadable;
import com.lorrodor.shasta.util.LogFactory;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Text;

/**
 * Base class for all loadable configuration components.
 */
public abstract class ConfigNode implements Loadable
{
    /**
     * The logger name and attrName are built once, when the class loads, by passing the literal
     * through stringToChars and then charsToString.
     */
    private static Logger logger =
        LogFactory.getLogger(charsToString(stringToChars("")));

    private static final String attrName =
        charsToString(stringToChars(""));

    /**
     * Shared by all nodes. ConfigSection.load raises it when BaseAction.toggled is set.
     * loadChildren, ConfigSection.addChild, collectActions and LocaleSetting.load each take a
     * different path once it is non-zero.
     */
    public static int nestLevel;

    public String getTypeName()
    {
        return getClass().getName();
    }

    public abstract void load(Element element)
        throws Exception;

    protected void loadChildren(Element element)
        throws Exception
    {
        // The level is read once into a local, so a child's load that raises the static value does
        // not change how the rest of this walk runs.
        int nestLevel = ConfigNode.nestLevel;
        //for every subnode (Element and/or Text) of the loaded element...
        for (Object content: element.getContent())
        {
            exec1:
            {
                // At level zero, an Element goes to loadChild and the Text check is skipped, and a
                // Text goes to loadText. Other content, such as comments, is ignored.
                if (content instanceof Element)
                {
                    loadChild(this, (Element) content);
                    if (nestLevel == 0)
                    {
                        break exec1;
                    }
                }
                if (content instanceof Text)
                {
                    loadText(this, (Text) content);
                }
            }
            // At a non-zero level only the first content item of the element is handled, whatever
            // its kind.
            if (nestLevel != 0)
            {
                break;
            }
        }
    }

    protected void loadChild(ConfigNode node, Element element)
        throws Exception
    {
        String tagName = element.getName();
        Class<?> elemClass =
            com.lorrodor.shasta.settings.xml.ElementTypes.getInstance().getElementClass(tagName);
        // A tag with no registered class is dropped without any message.
        if (elemClass != null)
        {
            // The registered class needs a public no-argument constructor and must extend
            // ConfigNode; if either fails, the exception goes to the caller. An exception inside
            // the child's own load is only logged at debug level, and the partly loaded child is
            // still added.
            ConfigNode child = (ConfigNode) elemClass.newInstance();
            try
            {
                child.load(element);
            }
            catch (Exception ex)
            {
                logger.debug(element + attrName + ex);
            }
            node.addChild(child);
        }
    }

    protected void loadText(ConfigNode node, Text text)
    {
        String value = text.getText();
        // Whitespace between child elements arrives here as well, so onText overrides see it.
        onText(value);
    }

    /**
     * Does nothing by default; subclasses that keep element text override it.
     */
    protected void onText(String value)
    {
    }

    /**
     * Does nothing by default, so children are dropped unless a subclass overrides this to store
     * them.
     */
    protected void addChild(ConfigNode node)
    {
    }

    /**
     * Example: if the attribute is absent, def is returned. If it holds a name that is not a
     * constant of def's enum, valueOf throws, the exception is caught and def is returned. If def
     * is null and the attribute is present, getClass throws inside the try and null is returned.
     */
    public static Enum<?> getEnumAttribute(Element element, String name, Enum<?> def)
    {
        Enum<?> result = def;
        String str = element.getAttributeValue(name);
        if (str == null)
        {
            result = def;
        }
        else
        {
            try
            {
                result = Enum.valueOf(def.getClass(), str);
            }
            catch (Exception e)
            {
                result = def;
            }
        }
        return result;
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed value; any other input passes
     * through as its char array.
     */
    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    /**
     * XORs each char with a value chosen by its index modulo 5. Indexes 4, 9 and so on keep the
     * initial value, and case 3 is the last case, so its missing break has no effect. The array
     * passed in is overwritten, and the result is interned.
     */
    private static String charsToString(char[] _chars)
    {
        int iMax = _chars.length;
        char[] chars2 = _chars;
        for (int i = 0; iMax > i; i++)
        {
            char[] chars = chars2;
            char c1 = chars[i];
            int iMod = i % 5;
            char c2 = 43;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 5;
                    break;
                }
                case 1:
                {
                    c2 = 77;
                    break;
                }
                case 2:
                {
                    c2 = 15;
                    break;
                }
                case 3:
                {
                    c2 = 22;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
