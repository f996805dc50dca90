/*
 * Annotation is a document component that holds a note text and an optional AudioSample target,
 * and every instance shares one icon, label and XML element name. getDescription shows the label
 * alone, or the label joined to the text when the text is not blank. writeItem stores the text and
 * the target's name as attributes of the element. readItem restores the text, then finds the
 * target again by passing that stored name to the model's getItem.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class Annotation extends Component2 {
    /**
     * Every name and resource key in this class is built by passing a literal through
     * toScrambledChars and then unscramble, using the key table defined at the bottom of the
     * class.
     */
    public static final String textAttributeName = unscramble(toScrambledChars(""));

    public static final String targetAttributeName = unscramble(toScrambledChars(""));

    public static final String elementName = unscramble(toScrambledChars(""));

    private static final String title = ResourceManager.getInstance().getString(unscramble(toScrambledChars("")));

    public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

    /**
     * Starts as an empty string, so a new annotation's description is just the label until setText
     * is called.
     */
    private String text = "";

    private AudioSample target;

    /**
     * Clone this object.
     */
    @Override
    public Object clone() {
        return (Annotation) super.clone();
    }

    @Override
    public Icon getIcon() {
        return icon;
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
        // For example, with text "abc" the result is title, then the separator in strings, then
        // "abc"; with blank text only the title is returned.
        if (!StringUtils.isBlank(text))
            return title + strings + text;
        else
            return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public AudioSample getTarget() {
        return target;
    }

    public void setTarget(AudioSample target) {
        this.target = target;
    }

    // ---------------------- XML metadata handling --------------------------

    @Override
    public void writeItem(DocumentItem model, Element element) {
        element.setName(elementName);
        // setText accepts null, and then no text attribute is written; readItem turns the missing
        // attribute back into an empty string.
        if (getText() != null)
            element.setAttribute(textAttributeName, getText());
        if (target != null) {
            model.removeItem(target);
            element.setAttribute(targetAttributeName, target.getName());
        }
    }

    @Override
    public void readItem(DocumentItem model, Element element) throws Exception {
        // A missing text attribute yields "" rather than null.
        setText(element.getAttributeValue(textAttributeName, ""));
        String id = element.getAttributeValue(targetAttributeName);
        if (id != null) {
            // The cast requires that the item stored under this name is an AudioSample; any other
            // type throws ClassCastException.
            AudioSample audio = (AudioSample) model.getItem(id);
            setTarget(audio);
        }
    }

    // -------------------------- string literals --------------------------

    private static String strings = unscramble(toScrambledChars(""));

    /**
     * Returns the characters of s; only a one-character array has its single char XORed with a
     * constant here before unscramble runs.
     */
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '^';
        return chars;
    }

    /**
     * XORs each char in place with one of five key chars chosen by i % 5, so index 7 uses the
     * third key char. The result is interned so that equal names share one String instance.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char xor = switch (i % 5) {
                case 0 -> 'j';
                case 1 -> '3';
                case 2 -> 't';
                case 3 -> 'k';
                default -> '^';
            };
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }

}
