/*
 * Builds a detail panel in one column: the inherited info section, then two titled rows, each
 * holding a read-only text field and a copy button, with glue taking up the leftover space.
 * showDetails lets the superclass handle the record first, then fills the two fields from the
 * record's ViewletInfo. Each button gets its own listener, built with this panel. The fields exist
 * only after initLayout has created them, so it must run before showDetails or the static getters.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.PreviewBox;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PathSettingsPanel extends DateInfoPanel {

    /**
     * All three labels are looked up once when the class initializes; both buttons share the same
     * label.
     */
    private static final String buttonText =
        QResourceManager.getInstance().getString(decode(""));
    private static final String firstTitle =
        QResourceManager.getInstance().getString(decode(""));
    private static final String secondTitle =
        QResourceManager.getInstance().getString(decode(""));
    private JTextField firstField;
    private JTextField secondField;

    // resource keys are stored XOR-masked
    private static String decode(String encoded) {
        // XORs each character with one of five keys chosen by its index mod 5, then interns the
        // result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void initLayout() {
        // One constraints object is reused for every row and gridy is bumped between rows, so an
        // inset set for one row carries on to the next. The glue row therefore keeps the header
        // spacing as its top inset.
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // add info component
        add(createInfoPanel(), constraints);

        // space between components
        constraints.gridy++;
        // The gap above the first path row is the glue style's spacing height; the second row uses
        // the header style's height instead.
        constraints.insets.top = ItemSelectionDialog.getGlueStyle().getSpacing().height;

        // add first path component
        add(createFirstPanel(), constraints);

        // space between components
        constraints.gridy++;
        constraints.insets.top = ItemSelectionDialog.getHeaderStyle().getSpacing().height;

        // add second path component
        add(createSecondPanel(), constraints);

        // glue at the end of components
        constraints.gridy++;
        constraints.weightx = 1;
        // Only this last cell has a vertical weight, so all extra height goes to the glue and the
        // rows above stay packed at the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    private Component createFirstPanel() {

        // create inside panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // add text field
        firstField = new JTextField(50);
        firstField.setEditable(false);
        panel.add(firstField, constraints);

        // add button
        constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // Puts a 10-pixel gap between the field and its button.
        constraints.insets.left = 10;
        JButton button = new JButton(buttonText);
        button.addActionListener(new CopyTextListener(this));
        panel.add(button, constraints);

        // create titled panel
        return new TitledPanel(firstTitle, panel, true);
    }

    private Component createSecondPanel() {

        // create inside panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // add text field
        secondField = new JTextField(50);
        secondField.setEditable(false);
        panel.add(secondField, constraints);

        // add button
        constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 10;
        JButton button = new JButton(buttonText);
        // This row matches the first one except for its field, its title and its listener class,
        // CopyTextListener2 rather than CopyTextListener.
        button.addActionListener(new CopyTextListener2(this));
        panel.add(button, constraints);

        // create titled panel
        return new TitledPanel(secondTitle, panel, true);
    }

    @Override
    public void showDetails(PreviewBox record) {
        // The superclass runs first. A null record, a null ViewletInfo, or fields that initLayout
        // has not yet created each cause a NullPointerException below.
        super.showDetails(record);
        ViewletInfo descriptor = record.getViewletInfo();
        firstField.setText(descriptor.getViewletUrl());
        secondField.setText(descriptor.getStatsUrl());
    }

    private PathSettingsPanel() {
    }

    PathSettingsPanel(AccessMarker marker) {
        this();
    }

    /**
     * Lets other classes in the package reach the fields directly; these return null until
     * initLayout has run.
     */
    static JTextField getFirstField(PathSettingsPanel panel) {
        return panel.firstField;
    }

    static JTextField getSecondField(PathSettingsPanel panel) {
        return panel.secondField;
    }
}
