package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.skin.ButtonSkin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a button skin of the {@link ImageSelectionPanel} combo box by its title
 * (as 002 settings.TitledCellRenderer does for the theme combo of ThemePanel).
 */
final class SettingsSection extends DefaultListCellRenderer {

    private SettingsSection() {
    }

    SettingsSection(ImageSelectionPanel owner) {
        this();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ButtonSkin skin = (ButtonSkin) value;
        setText(skin.getTitle());
        return this;
    }
}
