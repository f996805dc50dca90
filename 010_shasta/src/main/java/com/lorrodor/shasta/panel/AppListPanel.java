/*
 * Lets the user pick a running application from a combo box and, optionally, a manual size for it.
 * An application row (combo plus refresh button) sits above an option row (checkbox plus size
 * button), and this panel listens to all three controls. actionPerformed routes refresh clicks to
 * refreshApps, size clicks to chooseSize, and checkbox toggles to the size button's enabled state.
 * The size field is set only through setCustomSize, which chooseSize also calls, and stays null
 * until then.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * An application list panel for displayed application selection.
 */
class AppListPanel extends JPanel
                   implements ActionListener {

    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox overrideCheck;
    private JButton sizeButton;
    private Dimension size;

    /**
     * Each resource key passes through toKeyedChars and then fromKeyedChars at class load and is
     * looked up in QResourceManager; labels is built by the same pair of helpers.
     */
    private static final String tooltip = QResourceManager.getInstance().
                                     getString(fromKeyedChars(toKeyedChars("")));
    private static final String checkboxLabel = QResourceManager.getInstance().
                                     getString(fromKeyedChars(toKeyedChars("")));

    private static final String labels[] = {
        fromKeyedChars(toKeyedChars("")),                    // 0
        fromKeyedChars(toKeyedChars("")),                    // 1
        fromKeyedChars(toKeyedChars("")),                    // 2
        fromKeyedChars(toKeyedChars(""))                     // 3
    };

    public AppListPanel(int displayIndex) {
        super(new GridBagLayout());

        // Create panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(buildAppPanel(), gbc);

        gbc.gridy = 1;
        gbc.insets.top = UiMetrics.getInstance().getCheckIconSize().height;
        add(buildOptionPanel(), gbc);
    }

    /**
     * Build the application panel.
     * @return the panel.
     */
    private JPanel buildAppPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        appCombo = new JComboBox();
        appCombo.setRenderer(new AppCellRenderer());
        // The minimum size is fixed from the preferred size before refreshApps adds any items, so
        // it does not depend on which applications happen to be running.
        appCombo.setMinimumSize(appCombo.getPreferredSize());
        refreshApps();

        // Add items to panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        panel.add(appCombo, gbc);

        QResourceManager rm = QResourceManager.getInstance();
        refreshButton = new ToolbarButton(rm.getImage(labels[3]), rm.getImage(labels[2]));
        refreshButton.setToolTipText(tooltip);
        refreshButton.addActionListener(this);
        gbc.gridx = 1;
        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        panel.add(refreshButton, gbc);

        // Create glue.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);

        return panel;
    }

    /**
     * Build the option panel.
     * @return the panel.
     */
    private JPanel buildOptionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // Create check box
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        overrideCheck = new JCheckBox(checkboxLabel);
        overrideCheck.addActionListener(this);
        panel.add(overrideCheck, gbc);

        // Create size button.
        sizeButton = new JButton(labels[1]);
        sizeButton.addActionListener(this);
        // Stays disabled until the override checkbox is selected; actionPerformed and
        // setOptionChecked keep the two in step.
        sizeButton.setEnabled(false);
        gbc.gridx = 1;
        gbc.insets.left = UiMetrics.getInstance().getIconGapSize().width;
        panel.add(sizeButton, gbc);

        // Add glue.
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    /**
     * Handle an action performed.
     * @param ae the event.
     */
    public void actionPerformed(ActionEvent ae) {
        // Sources are compared by identity, and the three checks are independent; an event from
        // any other source does nothing.
        if (ae.getSource() == refreshButton) {
            refreshApps();
        }
        if (ae.getSource() == sizeButton) {
            chooseSize();
        }
        if (ae.getSource() == overrideCheck) {
            sizeButton.setEnabled(overrideCheck.isSelected());
        }
    }

    /**
     * Refresh the displayed applications.
     */
    public void refreshApps() {
        // Items are cleared first so that a refresh never duplicates entries. Off Windows, or when
        // getRunningApps returns null, the combo is left with no items and getSelectedApp returns
        // null.
        appCombo.removeAllItems();
        if (QSystemUtilities.isWindows()) {
            List apps = QSystemUtilities.getRunningApps();
            if (apps != null) {
                String fn = Application.getInstance().getFrame().getTitle();
                Iterator iter = apps.iterator();
                while (iter.hasNext()) {
                    QApplicationInfo info = (QApplicationInfo)iter.next();

                    // Don't include this application itself.
                    if (!info.getName().equals(fn)) {
                        appCombo.addItem(info);
                    }
                }
            }
        }
    }

    /**
     * Choose new size.
     */
    private void chooseSize() {
        // The window ancestor is cast to Dialog, so this works only while the panel sits inside a
        // dialog; any other window causes ClassCastException. The current size, possibly null,
        // seeds the dialog, and the new size is adopted only when showModal returns true; the
        // dialog is disposed either way.
        OptionsDialog dlg = new OptionsDialog((Dialog)SwingUtilities.getWindowAncestor(this));
        dlg.setCustomSize(size);
        if (dlg.showModal()) {
            setCustomSize(dlg.getCustomSize());
        }
        dlg.dispose();
    }

    /**
     * Get the application selected.
     * @return the app selected.
     */
    public QApplicationInfo getSelectedApp() {
        return (QApplicationInfo)appCombo.getSelectedItem();
    }

    /**
     * Check whether manual options selected.
     * @return true if selected.
     */
    public boolean isOptionChecked() {
        return overrideCheck.isSelected();
    }

    /**
     * Set whether manual options are selected.
     * @param flag true if selected.
     */
    public void setOptionChecked(boolean flag) {
        overrideCheck.setSelected(flag);
        // Reads back the checkbox rather than flag, keeping the button's enabled state equal to
        // what the checkbox shows.
        sizeButton.setEnabled(overrideCheck.isSelected());
    }

    /**
     * Set the size.
     * @param size the size.
     */
    public void setCustomSize(Dimension size) {
        // size must not be null, since its width is read next. The reference itself is stored, so
        // later changes to the caller's Dimension show through getCustomSize. With 1024 and 768
        // the button reads "1024" + labels[0] + "768".
        this.size = size;
        sizeButton.setText(this.size.width + labels[0] + this.size.height);
    }

    /**
     * Get the size.
     * @return the size.
     */
    public Dimension getCustomSize() {
        return this.size;
    }

    /**
     * Changes only a single-char string, by XORing that char with 22; input of any other length
     * comes back as its chars unchanged, ready for fromKeyedChars.
     */
    private static char[] toKeyedChars(String str) {
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 22;
        }
        return buf;
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5, then interns the
     * resulting String so that equal results share one instance.
     */
    private static String fromKeyedChars(char[] buf) {
        int i = 0;
        for (int n = buf.length; i < n; i++) {
            char c = buf[i];
            switch (i % 5) {
            case 0: c ^= 18;
                break;
            case 1: c ^= 87;
                break;
            case 2: c ^= 66;
                break;
            case 3: c ^= 75;
                break;
            default:
                c ^= 22;
                break;
            }
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
