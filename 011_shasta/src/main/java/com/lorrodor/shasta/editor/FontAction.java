package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document2.DisplaySettings;
import com.lorrodor.shasta.ui.menu.FontPickerAction;

import java.awt.event.ActionEvent;

/**
 * Action of a FontSetting; stores the chosen display settings and shows
 * them, with their style flags, in its label.
 */
class FontAction extends FontPickerAction {
    final FontSetting owner;
    private static String TITLE = "";

    FontAction(final FontSetting owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        if (PageManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    public DisplaySettings getDisplaySettings() {
        return FontSetting.settingsOf(owner);
    }

    protected void setDisplaySettings(final DisplaySettings displaySettings) {
        FontSetting.assignSettings(owner, displaySettings);
        updateLabel();
        owner.getOwner().getViewSettings().setModified(true);
    }

    public void refresh() {
        super.refresh();
        updateLabel();
    }

    private void updateLabel() {
        final StringBuffer label = new StringBuffer();
        label.append(FontSetting.settingsOf(owner).getFontName());
        label.append(" ");
        label.append(FontSetting.settingsOf(owner).getFontSize());
        label.append(FontSetting.getSizeSuffix());
        if (FontSetting.settingsOf(owner).isBold()) {
            label.append(" ");
            label.append(FontSetting.getBoldLabel());
        }

        if (FontSetting.settingsOf(owner).isItalic()) {
            label.append(" ");
            label.append(FontSetting.getItalicLabel());
        }

        if (FontSetting.settingsOf(owner).isUnderlined()) {
            label.append(" ");
            label.append(FontSetting.getUnderlineLabel());
        }

        firePropertyChange(TITLE, null, label.toString());
    }

    protected void install() {
    }

    protected void uninstall() {
    }

}
