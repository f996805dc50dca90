package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class Footer extends Component2 {
    public static final String elementName = unscramble(toScrambledChars(""));

    private static final String title = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

    /**
     * Clone this object.
     */
    @Override
    public Object clone() {
        return (Footer) super.clone();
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
        return title;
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

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 'E';
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char xor = switch (i % 5) {
                case 0 -> '|';
                case 1 -> '.';
                case 2 -> '\004';
                case 3 -> '\032';
                default -> 'E';
            };
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }

}
