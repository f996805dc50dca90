/*
 * Edits a FontSetting's TextStyleSettings through the inherited StyleAction flow, but only while
 * PageManager reports the page dirty. A new selection is written into the owner, the label is
 * rebuilt, and the owner's view settings are flagged as loaded; updateState rebuilds the label as
 * well.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.menu.StyleAction;

import java.awt.event.ActionEvent;

/**
 * Action of a FontSetting; stores the chosen display settings and shows
 * them, with their style flags, in its label.
 */
class FontAction extends StyleAction {
    final FontSetting owner;
    private static String TITLE = "";

    FontAction(final FontSetting owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        if (PageManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    public TextStyleSettings getSelection() {
        return FontSetting.settingsOf(owner);
    }

    /**
     * The owning FontSetting must already have a ComponentHost, since its view settings are
     * dereferenced.
     */
    protected void setSelection(final TextStyleSettings displaySettings) {
        FontSetting.assignSettings(owner, displaySettings);
        updateLabel();
        owner.getOwner().getViewSettings().setLoaded(true);
    }

    public void updateState() {
        super.updateState();
        updateLabel();
    }

    private void updateLabel() {
        // Built as label, space, size and suffix, with no space between the last two; then each
        // set flag adds a space and its word: isEnabled gives bold, isVisible italic, isPending
        // underline, so with only isEnabled and isPending true the text ends in the bold word and
        // then the underline word.
        final StringBuffer label = new StringBuffer();
        label.append(FontSetting.settingsOf(owner).getLabel());
        label.append(" ");
        label.append(FontSetting.settingsOf(owner).getSize());
        label.append(FontSetting.getSizeSuffix());
        if (FontSetting.settingsOf(owner).isEnabled()) {
            label.append(" ");
            label.append(FontSetting.getBoldLabel());
        }

        if (FontSetting.settingsOf(owner).isVisible()) {
            label.append(" ");
            label.append(FontSetting.getItalicLabel());
        }

        if (FontSetting.settingsOf(owner).isPending()) {
            label.append(" ");
            label.append(FontSetting.getUnderlineLabel());
        }

        firePropertyChange(TITLE, null, label.toString());
    }

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

}
