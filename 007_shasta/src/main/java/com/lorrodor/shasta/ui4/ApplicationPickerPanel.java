/*
 * Lets the user pick another running application from a combo box, refresh that list, and
 * optionally choose a size through a dialog. The constructor stacks a top row (combo plus refresh
 * button) above a bottom row (check box plus size button), and this panel handles the events of
 * all three controls in actionPerformed. reloadApplications fills the combo only on Windows, from
 * QSystemUtilities.getRunningApps, skipping entries whose name equals this program's frame title.
 * Callers read back the chosen application, the check-box state and the size through the getters.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui5.SizeDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class ApplicationPickerPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = -7144627491481661388L;

    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox optionCheckBox;
    private JButton chooseSizeButton;

    /**
     * Both texts are looked up in QResourceManager once at class load, keyed by constants passed
     * through intern.
     */
    private static final String tooltipText = QResourceManager.getInstance().getString(intern(toCharArrayXor("")));
    private static final String checkBoxLabel = QResourceManager.getInstance().getString(intern(toCharArrayXor("")));

    /**
     * Null until setSelectedSize runs; chooseSize hands the current value, null included, to the
     * dialog as its starting size.
     */
    private Dimension selectedSize;

    /**
     * Indexes 0 and 1 are the image keys for the refresh button's two images, index 2 goes between
     * width and height in the size button text, and index 3 is the size button's first label.
     */
    private static final String[] encodedStrings = new String[]{
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor(""))};

    public ApplicationPickerPanel(int maxWidth) {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        JPanel topPanel = createTopPanel();
        add(topPanel, constraints);
        constraints.gridy = 1;
        // The gap above the bottom row equals the icon height from ModeSelectorPanel's metrics.
        constraints.insets.top = ModeSelectorPanel.getMetrics().getIconSize().height;
        JPanel bottomPanel = createBottomPanel();
        add(bottomPanel, constraints);
    }

    private JPanel createTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        appCombo = new JComboBox();
        appCombo.setRenderer(new ApplicationCellRenderer());
        // The minimum size is fixed from the preferred size of the still-empty combo, before any
        // items are loaded.
        appCombo.setMinimumSize(appCombo.getPreferredSize());

        // appCombo must already exist here, because reloadApplications clears and refills it.
        reloadApplications();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add(appCombo, constraints);

        QResourceManager res = QResourceManager.getInstance();
        refreshButton = new ToolbarButton(res.getImage(encodedStrings[0]), res.getImage(encodedStrings[1]));
        refreshButton.setToolTipText(tooltipText);
        refreshButton.addActionListener(this);
        constraints.gridx = 1;
        constraints.insets.left = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        panel.add(refreshButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);

        return panel;
    }

    private JPanel createBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // This panel handles both the check box and the size button in actionPerformed.
        optionCheckBox = new JCheckBox(checkBoxLabel);
        optionCheckBox.addActionListener(this);
        panel.add(optionCheckBox, constraints);
        chooseSizeButton = new JButton(encodedStrings[3]);
        chooseSizeButton.addActionListener(this);
        // The button starts disabled; only a check-box click or setOptionSelected changes that.
        chooseSizeButton.setEnabled(false);
        constraints.gridx = 1;
        constraints.insets.left = ModeSelectorPanel.getMetrics().getSmallGap().width;
        panel.add(chooseSizeButton, constraints);
        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The glue takes the extra width, so the check box and button stay at the left.
        panel.add(Box.createGlue(), constraints);
        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        // When the flag is false, each matched source returns right after its action. When it is
        // true, the checks go on to the next source.
        boolean disableExperimentalOptions = AbstractSettingsPanel.enabledGlobally;

        // Sources are compared by identity with the three controls that registered this listener.
        if (e.getSource() == refreshButton) {
            reloadApplications();
            if (!disableExperimentalOptions) return;
        }
        if (e.getSource() == chooseSizeButton) {
            chooseSize();
            if (!disableExperimentalOptions) return;
        }
        if (e.getSource() == optionCheckBox) {
            chooseSizeButton.setEnabled(optionCheckBox.isSelected());
        }
    }

    public void reloadApplications() {
        boolean disableExperimentalOptions = AbstractSettingsPanel.enabledGlobally;
        // The combo is cleared first, so it ends up empty on non-Windows systems or when
        // getRunningApps returns null.
        appCombo.removeAllItems();
        List list = null;
        if (QSystemUtilities.isWindows()) {
            list = QSystemUtilities.getRunningApps();
        }
        if (list != null) {
            // This program's own window is excluded by comparing each application's name with the
            // title of the BaseApplication frame.
            String selfName = BaseApplication.getInstance().getFrame().getTitle();
            for (Object aList : list) {
                QApplicationInfo info = (QApplicationInfo) aList;
                if (!info.getName().equals(selfName)) {
                    appCombo.addItem(info);
                }
                if (disableExperimentalOptions) break;
            }
        }
    }

    private void chooseSize() {
        // The window ancestor is cast to Dialog, so this panel must sit inside a Dialog when the
        // size button is pressed, or the cast throws.
        SizeDialog dialog = new SizeDialog((Dialog) javax.swing.SwingUtilities.getWindowAncestor(this));
        dialog.setChosenSize(selectedSize);
        // Only a confirmed dialog changes the size; the dialog is disposed either way.
        if (dialog.showModal()) {
            setSelectedSize(dialog.getChosenSize());
        }
        dialog.dispose();
    }

    public QApplicationInfo getSelectedApplication() {
        return (QApplicationInfo) appCombo.getSelectedItem();
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public void setOptionSelected(boolean selected) {
        optionCheckBox.setSelected(selected);
        // The button state is taken from the check box after it is set, matching what a user click
        // does in actionPerformed.
        chooseSizeButton.setEnabled(optionCheckBox.isSelected());
    }

    public void setSelectedSize(Dimension size) {
        selectedSize = size;
        // A size of 640 by 480 gives "640", then encodedStrings[2], then "480". A null size throws
        // NullPointerException here.
        chooseSizeButton.setText(selectedSize.width + encodedStrings[2] + selectedSize.height);
    }

    public Dimension getSelectedSize() {
        return selectedSize;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String intern(char[] s) {
        int[] key = {110, 124, 108, 108, 36};
        char[] chars = s;
        int l = chars.length;
        for (int i = 0; i < l; ++i) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character string has its char XORed with 0x24. Empty and longer strings pass
     * through unchanged before intern is applied.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x24);
        }
        return chars;
    }
}
