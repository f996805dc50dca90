/*
 * Lets the user pick a running application to capture and, optionally, a fixed capture size. The
 * constructor stacks two rows: a combo of QApplicationInfo entries drawn by AppInfoCellRenderer
 * beside a refresh button, and a checkbox that enables a button which opens SizeDialog. The panel
 * listens to its own three controls. Refresh reruns reloadApps, the size button opens the dialog
 * and stores its result through setChosenSize, and the checkbox toggles the size button. Callers
 * read the choice back through getSelectedApp, isChecked and getChosenSize.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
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

final class CaptureAppPanel extends JPanel implements ActionListener {

    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox sizeCheckBox;
    private JButton sizeButton;
    /**
     * Starts null and is set only through setChosenSize, so getChosenSize returns null until a
     * size has been given.
     */
    private Dimension chosenSize;

    private static final String refreshTooltip;
    private static final String checkBoxLabel;
    private static final String[] labels;
    static {
        // labels[0] is the size button's first text, labels[1] and labels[2] are image keys for
        // the refresh button, and labels[3] goes between width and height.
        labels = new String[] { xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")) };
        // Tooltip and checkbox text are fetched from QResourceManager at class load with keys
        // recovered the same way, so the resource manager must be usable before this class is
        // first touched.
        refreshTooltip = QResourceManager.getInstance().getString(
                xorToString(toXorChars("")));
        checkBoxLabel = QResourceManager.getInstance().getString(
                xorToString(toXorChars("")));
    }

    public CaptureAppPanel(int borderWidth) {
        // this panel has two sub-panels (app panel and checkbox panel)
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        super.add(buildAppPanel(), gbc);
        gbc.gridy = 1;
        // The second row is pushed down by the theme's section spacing height.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        super.add(buildCheckPanel(), gbc);
    }

    private JPanel buildAppPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        appCombo = new JComboBox();
        // The minimum size is taken from the preferred size while the combo is still empty, before
        // reloadApps fills it.
        appCombo.setRenderer(new AppInfoCellRenderer());
        appCombo.setMinimumSize(appCombo.getPreferredSize());
        reloadApps();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        panel.add(appCombo, gbc);
        QResourceManager rmgr = QResourceManager.getInstance();
        // ToolbarButton gets two images from the resource manager, looked up by labels[1] and
        // labels[2].
        refreshButton = new ToolbarButton(rmgr.getImage(labels[1]),
                                          rmgr.getImage(labels[2]));
        refreshButton.setToolTipText(refreshTooltip);
        // The same listener serves refresh, checkbox and size button; actionPerformed tells them
        // apart by event source.
        refreshButton.addActionListener(CaptureAppPanel.this);
        gbc.gridx = 1;
        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        panel.add(refreshButton, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        super.add(Box.createGlue(), gbc);
        return panel;
    }

    private JPanel buildCheckPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        sizeCheckBox = new JCheckBox(checkBoxLabel);
        sizeCheckBox.addActionListener(CaptureAppPanel.this);
        panel.add(sizeCheckBox, gbc);
        sizeButton = new JButton(labels[0]);
        sizeButton.addActionListener(CaptureAppPanel.this);
        // Starts disabled to match the unchecked checkbox; only the checkbox action or setChecked
        // enables it.
        sizeButton.setEnabled(false);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(sizeButton, gbc);
        gbc.gridx = 2;
        // then a spacer
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Glue in the third column takes all extra width, keeping checkbox and button at the left.
        panel.add(Box.createGlue(), gbc);
        return panel;
    }

    // action listener

    public void actionPerformed(final ActionEvent e) {
        // Sources are compared by identity against the fields set up in the build methods.
        java.lang.Object source = e.getSource();
        if (source == refreshButton) {
            reloadApps();
            if (!BasePanel.testMode) {
                return;
            }
        }
        if (source == sizeButton) {
            showSizeDialog();
            if (!BasePanel.testMode) {
                return;
            }
        }
        if (source == sizeCheckBox) {
            // Keeps the size button enabled exactly while the checkbox is checked.
            sizeButton.setEnabled(sizeCheckBox.isSelected());
        }
    }

    // public controller

    public void reloadApps() {
        // Cleared first so repeated refreshes don't pile up duplicate entries.
        appCombo.removeAllItems();
        List appList = null;
        // Running applications are only queried on a smart-capture system; otherwise appList stays
        // null and the combo stays empty.
        if (QSystemUtilities.isSmartCaptureSystem()) {
            appList = QSystemUtilities.getRunningApps();
        }
        if (appList != null) {
            // get our main frame title (we will remove ourselves from list)
            String myTitle = BaseApplication.getInstance().getFrame().getTitle();
            Iterator iter = appList.iterator();
            while (iter.hasNext()) {
                QApplicationInfo appInfo = (QApplicationInfo) iter.next();
                if (!appInfo.getName().equals(myTitle)) {
                    appCombo.addItem(appInfo);
                }
                if (BasePanel.testMode) {
                    return;
                }
            }
        }
    }

    private void showSizeDialog() {
        // The window ancestor is cast to Dialog, so this panel must sit inside a Dialog when the
        // size button is used, or the cast throws ClassCastException.
        SizeDialog dialog = new SizeDialog(
            (Dialog)SwingUtilities.
                getWindowAncestor(CaptureAppPanel.this));
        // Passes the current size, which may still be null, as the dialog's starting value.
        dialog.setChosenSize(chosenSize);
        // Only a true result from showModal replaces the size; otherwise the old one is kept. The
        // dialog is disposed either way.
        if (dialog.showModal()) {
            setChosenSize(dialog.getChosenSize());
        }
        dialog.dispose();
    }

    public QApplicationInfo getSelectedApp() {
        // Returns null when the combo is empty.
        return (QApplicationInfo)appCombo.getSelectedItem();
    }

    public boolean isChecked() {
        return sizeCheckBox.isSelected();
    }

    public void setChecked(boolean aFlag) {
        sizeCheckBox.setSelected(aFlag);
        // setSelected fires no ActionEvent, so the button state is synced here as the checkbox
        // action would do.
        sizeButton.setEnabled(sizeCheckBox.isSelected());
    }

    public void setChosenSize(Dimension d) {
        chosenSize = d;
        // d must not be null since its fields are read at once; 640 by 480 shows "640", labels[3],
        // "480".
        sizeButton.setText(chosenSize.width + labels[3] +
                           chosenSize.height);
    }

    public Dimension getChosenSize() {
        return chosenSize;
    }

    // encode or decode string literals

    private static char[] toXorChars(String text) {
        // Only a one-char array is changed, XORed with 0x46; empty or longer text passes through
        // untouched.
        char[] a = text.toCharArray();
        if (a.length == 1) {
            a[0] ^= 0x46;
        }
        return a;
    }
    private static String xorToString(char[] a) {
        // Each char is XORed with one of five keys chosen by position modulo 5, changing the array
        // in place, and the result is interned.
        for (int i = 0, imax = a.length; i < imax; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: {
                    c ^= 0x0c;
                    break;
                }
                case 1: {
                    c ^= 0x17;
                    break;
                }
                case 2: {
                    c ^= 0x66;
                    break;
                }
                case 3: {
                    c ^= 0x7d;
                    break;
                }
                case 4: {
                    c ^= 0x46;
                    break;
                }
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }
}
