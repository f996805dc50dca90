/*
 * Blank is a component with no state of its own: a fixed element name, label and icon, and a
 * description that is just the label. writeItem only sets the element's name and readItem reads
 * nothing, so saving and loading carries no data except the element name itself.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class Blank extends Component2 {
    public static final String elementName = unscramble(toScrambledChars(""));

    private static final String title = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

    /**
     * Clone this object.
     */
    @Override
    public Object clone() {
        // The cast only narrows the type of whatever Component2.clone returns; there are no fields
        // to copy.
        return (Blank) super.clone();
    }


	@Override
	public String getElementName() {
		return elementName;
	}


	@Override
	public String getLabel() {
		return title;
	}


	@Override
	public String getDescription() {
		return title;
	}


    @Override
    public void writeItem(DocumentItem model, Element element) {
        element.setName(elementName);
    }


    /**
     * There is nothing to restore, because writeItem stores no attributes.
     */
    @Override
    public void readItem(DocumentItem model, Element element) throws Exception {
    }


    @Override
    public Icon getIcon() {
        return icon;
    }


    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '6';
        return chars;
    }

    /**
     * Uses the same position-mod-5 XOR scheme as Annotation, but with its own five key chars, so
     * each class can only decode its own literals.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char xor = switch (i % 5) {
                case 0 -> '^';
                case 1 -> '\033';
                case 2 -> 'j';
                case 3 -> '*';
                default -> '6';
            };
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }

}
