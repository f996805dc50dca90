/*
 * Settings page dialog for an item group that adds an expanded-state check box and a length value
 * shown in seconds to the pages its parent dialog manages. getPanels decides which panels exist.
 * loadSettings and saveSettings copy values between those controls and the ItemGroup passed in,
 * alongside the parent's own load and save. Both methods cast the node to ItemGroup, so any other
 * Node type fails with ClassCastException.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class EffectDialog extends PageSettingsDialog {

    protected static final String title = QResourceManager.getInstance().getString("");
    protected static final String checkBoxGroupTitle = QResourceManager.getInstance().getString("");
    protected static final String checkBoxLabel = QResourceManager.getInstance().getString("");

    private JTextField valueField;
    private JCheckBox checkBox;

    /**
     * Uses the default locale, so the decimal separator and grouping follow it; the constructor
     * fixes it at exactly one fraction digit with the separator always printed.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public EffectDialog(Frame owner, boolean modal) {
        super(owner, title, modal);

        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        if (numberFormat instanceof DecimalFormat)
            ((DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(true);
    }

    @Override
    protected List<JPanel> getPanels() {
        List<JPanel> panels = new ArrayList<>();

        Application app = Application.getInstance();
        // The info panel is added only when the application reports the system flag, so the list
        // holds two or three panels.
        if (app.hasSystemFlag())
            panels.add(createInfoPanel());

        panels.add(createTextPanel());
        sizePanel = createTypePanel();
        panels.add(sizePanel);

        return panels;
    }

    @Override
    public void loadSettings(Node settings) {
        super.loadSettings(settings);

        ItemGroup g = (ItemGroup) settings;
        // Either control may be null when its panel was not built, so each is checked before use.
        if (checkBox != null)
            checkBox.setSelected(g.getExpanded());
        if (valueField != null) {
            // Stored in milliseconds, shown in seconds
            double ms = g.getLength();
            // For example 1500 ms gives 1.5 and prints as 1.5, 1234 ms rounds to 1.2, and 2000 ms
            // prints as 2.0 in an English locale.
            valueField.setText(numberFormat.format(ms / 1000));
        }
    }

    @Override
    public void saveSettings(Node settings) {
        ItemGroup g = (ItemGroup) settings;
        // Only the expanded flag is written here, before the parent saves its own values.
        if (checkBox != null)
            g.setExpanded(checkBox.isSelected());

        super.saveSettings(settings);
    }

    protected JPanel createCheckBoxPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border border = ComponentFactory.createTitledBorder(checkBoxGroupTitle);
        panel.setBorder(border);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;

        checkBox = new JCheckBox(checkBoxLabel);
        panel.add(checkBox, c);

        return panel;
    }
}
