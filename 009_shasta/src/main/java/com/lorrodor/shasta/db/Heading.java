package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class Heading extends Component2 {
    public static final String elementName = unscramble(toScrambledChars(""));

    public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

    public static final String attributeName = unscramble(toScrambledChars(""));

    private static final String title = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    private static final String positivePrefix = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    private static final String negativePrefix = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    private static final String pluralSuffix = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    private static final String singularSuffix = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    private int level;

    /**
     * Constructs a heading of level 1.
     */
    public Heading() {
        this.level = 1;
    }

    /**
     * Constructs a new heading with the indicated level.
     *
     * @param level heading level
     */
    public Heading(int level) {
        this.level = level;
    }

    /**
     * Clone this object.
     */
    @Override
    public Object clone() {
        return (Heading) super.clone();
    }

    /**
     * Gets the XML element name.
     *
     * @return element name
     */
    @Override
    public String getElementName() {
        return elementName;
    }

    /**
     * Gets a label for this component.
     *
     * @return label
     * @see Component2#getLabel()
     */
    @Override
    public String getLabel() {
        return title;
    }

    /**
     * Gets a description for this component.
     *
     * @return description
     * @see Component2#getDescription()
     */
    @Override
    public String getDescription() {
        StringBuffer buf = new StringBuffer();
        if (this.level >= 0) {
            buf.append(positivePrefix);
            buf.append(strings);
            buf.append(this.level);
            buf.append(" ");
            if (this.level > 1) {
                buf.append(pluralSuffix);
                if (!traceEnabled)
                    return buf.toString();
            }
            buf.append(singularSuffix);
            if (!traceEnabled)
                return buf.toString();
        }
        buf.append(negativePrefix);
        buf.append(strings);
        buf.append(-this.level);
        buf.append(" ");
        if (this.level < 1) {
            buf.append(pluralSuffix);
            if (traceEnabled)
                buf.append(singularSuffix);
        } else {
            buf.append(singularSuffix);
        }
        return buf.toString();
    }

    /**
     * Gets the heading level.
     *
     * @return heading level
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Sets the heading level.
     *
     * @param level heading level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    // ---------------------- XML metadata handling --------------------------

    /**
     * Write properties of this object to an XML element.
     *
     * @param model current model
     * @param element XML element
     */
    @Override
    public void writeItem(DocumentItem model, Element element) {
        element.setName(elementName);
        element.setAttribute(attributeName, Integer.toString(this.level));
    }

    /**
     * Read properties of this object from an XML element.
     *
     * @param model current model
     * @param element XML element
     * @throws Exception for any errors
     */
    @Override
    public void readItem(DocumentItem model, Element element) throws Exception {
        setLevel(XmlUtils.getAttributeInt(element, attributeName, 1));
    }

    // ------------------------------ display ------------------------------

    /**
     * Gets the icon for this component.
     *
     * @return icon image
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    // -------------------------- string literals --------------------------

    private static String strings = unscramble(toScrambledChars(""));

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= ' ';
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char xor = switch (i % 5) {
                case 0 -> '`';
                case 1 -> 'E';
                case 2 -> 'N';
                case 3 -> 't';
                default -> ' ';
            };
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }

}
