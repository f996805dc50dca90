/*
 * A setting whose value is one BaseSkin chosen from a list that subclasses supply, along with a
 * title and icon. The constructor installs an OptionPickerAction as the edit component, and that
 * action writes each pick back through setValue. Attaching an owner sends the current value
 * through setValue again so the owner's document can take part. On save the value's name is
 * written as an attribute, and on load that name is looked up in the reading context.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ChoiceSetting extends Setting
{
    protected BaseSkin value;
    public static final String ATTR_VALUE;
    private static final String ATTR_LABEL;

    static {
        ATTR_VALUE = decodeString("".toCharArray());
        ATTR_LABEL = decodeString("".toCharArray());
    }

    public ChoiceSetting() {
        this.setComponent(new OptionPickerAction(this));
    }

    @Override
    public void setOwner(final Properties2 owner) {
        super.setOwner(owner);
        // Re-applies the current value now that getSetting can reach a document.
        this.setValue(this.getValue());
    }

    public BaseSkin getValue() {
        return this.value;
    }

    public void setValue(final BaseSkin value) {
        if (this.getSetting() != null) {
            // The document's addItem result replaces the given value. It is kept only when
            // Setting.mode is zero; otherwise the assignment below overwrites it with the
            // argument.
            this.value = (BaseSkin)this.getSetting().addItem(value);
            if (Setting.mode == 0) {
                return;
            }
        }
        this.value = value;
    }

    public abstract String getTitle();

    public abstract Icon getIcon();

    public abstract List<? extends BaseSkin> getOptions();

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        // Requires a non-null value, because getName is called on it below.
        context.removeItem(this.value);
        element.setAttribute(ChoiceSetting.ATTR_VALUE, this.value.getName());
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        final String value = element.getAttributeValue(ChoiceSetting.ATTR_VALUE);
        // If the attribute is missing or the context does not know the name, the current value is
        // left unchanged.
        if (value != null && context.getItem(value) != null) {
            this.value = (BaseSkin)context.getItem(value);
        }
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 44;
                case 1 -> 54;
                case 2 -> 67;
                case 3 -> 126;
                default -> 69;
            };
        }
        return new String(arr).intern();
    }
}
