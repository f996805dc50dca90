/*
 * Edit action for the text style of a FormatItem, which it reads and writes through FormatItem's
 * static getStyle and setStyle. After a new style is set, and on every state refresh, it builds a
 * one-line summary and fires it as a property change. The summary holds the style's label, its
 * size followed by a unit label, and up to three flag labels. Setting a style also marks the
 * owning document as loaded.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.menu.StyleAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

public final class FontItem extends StyleAction
{
    private static final String text;

    static {
        text = decodeString("".toCharArray());
    }

    final FormatItem format;

    FontItem(final FormatItem format) {
        this.format = format;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The inherited action runs only when the registry's confirmSave returns true.
        if (DocumentRegistry.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    @Override
    public TextStyleSettings getSelection() {
        return FormatItem.getStyle(this.format);
    }

    @Override
    protected void setSelection(final TextStyleSettings value) {
        FormatItem.setStyle(this.format, value);
        this.updateSummary();
        // The format must already have an owner with a document, or this call fails.
        this.format.getOwner().getDocument().setLoaded(true);
    }

    @Override
    public void updateState() {
        super.updateState();
        this.updateSummary();
    }

    private void updateSummary() {
        final StringBuffer sb = new StringBuffer();
        // For example, a style labelled Serif at size 12 with only isEnabled true gives "Serif 12"
        // with the unit label appended and no space before it, then a space and the enabled label.
        sb.append(FormatItem.getStyle(this.format).getLabel());
        sb.append(" ");
        sb.append(FormatItem.getStyle(this.format).getSize());
        sb.append(FormatItem.getUnitLabel());
        // Each flag adds the label named in its branch: isPending adds the hidden label, isEnabled
        // the enabled label, and isVisible the locked label.
        if (FormatItem.getStyle(this.format).isPending()) {
            sb.append(" ");
            sb.append(FormatItem.getHiddenLabel());
        }
        if (FormatItem.getStyle(this.format).isEnabled()) {
            sb.append(" ");
            sb.append(FormatItem.getEnabledLabel());
        }
        if (FormatItem.getStyle(this.format).isVisible()) {
            sb.append(" ");
            sb.append(FormatItem.getLockedLabel());
        }
        this.firePropertyChange(FontItem.text, null, sb.toString());
    }

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 24;
                case 1 -> 43;
                case 2 -> 80;
                case 3 -> 91;
                default -> 97;
            };
        }
        return new String(arr).intern();
    }
}
