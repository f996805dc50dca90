/*
 * Panel with two rows used on one card of ResolutionPanel. The top row has a combo of running
 * applications and a refresh button, and the bottom row has a topmost checkbox and a button that
 * opens a size dialog. All three controls report to this panel's actionPerformed. The checkbox
 * enables the size button, which opens ResizableDialog and stores the result in chosenSize. The
 * button text is then rebuilt from that size. Resource keys for labels and icons come from the
 * strings table filled in the static block.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.app.Application;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class AppSelectionPanel extends JPanel implements ActionListener {
    private static final String tooltip;
    private static final String checkLabel;
    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox topmostBox;
    private JButton sizeButton;
    /**
     * Stays null until setChosenSize is called, so getChosenSize can return null before then.
     */
    private Dimension chosenSize;

    /**
     * Index use: [0] is the size button's starting text, [1] the refresh icon's active image, [2]
     * its regular image, and [3] the text placed between width and height on the size button.
     */
    private static final String[] strings;

    static {
        String[] keys = new String[4];
        keys[0] = unmask(toMaskedChars(""));
        keys[1] = unmask(toMaskedChars(""));
        keys[2] = unmask(toMaskedChars(""));
        keys[3] = unmask(toMaskedChars(""));
        strings = keys;

        QResourceManager manager = QResourceManager.getInstance();
        tooltip = manager.getString(unmask(toMaskedChars("")));
        manager = QResourceManager.getInstance();
        checkLabel = manager.getString(unmask(toMaskedChars("")));
    }


    /**
     * Row 0 holds the application row and row 1 the option row. Both stretch horizontally (fill 2
     * is HORIZONTAL), and row 1 is pushed down by the theme's icon height.
     */
    public AppSelectionPanel(int mode) {
        super(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        cs.fill = 2;
        cs.weightx = 1.0D;
        this.add(this.buildAppRow(), cs);
        cs.gridy = 1;
        cs.insets.top = ResolutionPanel.getMetrics().getIconSize().height;
        this.add(this.buildOptionRow(), cs);
    }

    /**
     * Creates the combo, fills it once through refreshApps, and places it next to a refresh
     * ToolbarButton whose clicks come back to actionPerformed.
     */
    private JPanel buildAppRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        this.appCombo = new JComboBox();
        this.appCombo.setRenderer(new AppInfoCellRenderer());
        // This size is measured before refreshApps fills the combo, so the minimum is the empty
        // combo's preferred size.
        this.appCombo.setMinimumSize(this.appCombo.getPreferredSize());
        this.refreshApps();
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        // Anchor 17 is WEST, and with weightx 1 the combo takes the row's spare width.
        cs.anchor = 17;
        cs.fill = 2;
        cs.weightx = 1.0D;
        panel.add(this.appCombo, cs);
        QResourceManager resources = QResourceManager.getInstance();
        ImageIcon regularIcon = resources.getImage(strings[2]);
        ImageIcon activeIcon = resources.getImage(strings[1]);
        this.refreshButton = new ToolbarButton(regularIcon, activeIcon);
        this.refreshButton.setToolTipText(tooltip);
        this.refreshButton.addActionListener(this);
        // The refresh button goes in column 1, 3 px from the combo, at its natural size with no
        // weight.
        cs.gridx = 1;
        cs.insets.left = 3;
        cs.fill = 0;
        cs.weightx = 0.0D;
        panel.add(this.refreshButton, cs);
        cs.gridx = 0;
        cs.gridy = 1;
        cs.weightx = 1.0D;
        cs.weighty = 1.0D;
        cs.fill = 1;
        this.add(Box.createGlue(), cs);
        return panel;
    }

    /**
     * Builds the option row: the checkbox in column 0, the size button in column 1 and glue in
     * column 2. The glue takes the extra width so both controls stay on the left.
     */
    private JPanel buildOptionRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        cs.anchor = 17;
        this.topmostBox = new JCheckBox(checkLabel);
        this.topmostBox.addActionListener(this);
        panel.add(this.topmostBox, cs);
        this.sizeButton = new JButton(strings[0]);
        this.sizeButton.addActionListener(this);
        // The size button starts disabled and follows the checkbox state from then on, through
        // actionPerformed and setTopmost.
        this.sizeButton.setEnabled(false);
        cs.gridx = 1;
        // The gap before the button is the theme's tab insets width, read through
        // ResolutionPanel's shared metrics.
        cs.insets.left = ResolutionPanel.getMetrics().getTabInsets().width;
        panel.add(this.sizeButton, cs);
        cs.gridx = 2;
        cs.weightx = 1.0D;
        cs.fill = 2;
        panel.add(Box.createGlue(), cs);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When AbstractSettingsPanel.forceLayout is set, each branch goes on to the later source
        // checks instead of returning. Only one source can match an event, so the same single
        // action runs either way.
        boolean debug = AbstractSettingsPanel.forceLayout;
        if (e.getSource() == this.refreshButton) {
            this.refreshApps();
            if (!debug) {
                return;
            }
        }

        if (e.getSource() == this.sizeButton) {
            this.chooseSize();
            if (!debug) {
                return;
            }
        }

        if (e.getSource() == this.topmostBox) {
            this.sizeButton.setEnabled(this.topmostBox.isSelected());
        }

    }

    /**
     * Clears the combo and then lists running applications, but only on Windows. On other systems,
     * or when the list is null, the combo is left empty.
     */
    public void refreshApps() {
        boolean debug = AbstractSettingsPanel.forceLayout;
        this.appCombo.removeAllItems();
        List list = null;
        if (QSystemUtilities.isWindows()) {
            list = QSystemUtilities.getRunningApps();
        }

        if (list != null) {
            // Entries whose name equals this application's own frame title are skipped, so its own
            // window is not listed.
            String title = Application.getInstance().getFrame().getTitle();
            Iterator it = list.iterator();

            do {
                if (!it.hasNext()) {
                    return;
                }

                QApplicationInfo info = (QApplicationInfo) it.next();
                if (!info.getName().equals(title)) {
                    this.appCombo.addItem(info);
                }
            } while (!debug);
        }

    }

    /**
     * Opens ResizableDialog with the current size. The new size is stored only if showDialog
     * returns true, and the dialog is disposed in both cases.
     */
    private void chooseSize() {
        // This cast requires the panel's window ancestor to be a Dialog; any other window type
        // throws ClassCastException.
        ResizableDialog dialog = new ResizableDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        dialog.setPanelSize(this.chosenSize);
        if (dialog.showDialog()) {
            this.setChosenSize(dialog.getPanelSize());
        }

        dialog.dispose();
    }

    /**
     * Returns null when the combo is empty, for example on systems other than Windows.
     */
    public QApplicationInfo getSelectedApp() {
        return (QApplicationInfo) this.appCombo.getSelectedItem();
    }

    public boolean isTopmost() {
        return this.topmostBox.isSelected();
    }

    /**
     * JCheckBox.setSelected fires no ActionEvent, so the size button is enabled here directly,
     * following the same rule as actionPerformed.
     */
    public void setTopmost(boolean topmost) {
        this.topmostBox.setSelected(topmost);
        this.sizeButton.setEnabled(this.topmostBox.isSelected());
    }

    /**
     * size must be non-null. For example, 800 by 600 sets the button text to "800", then
     * strings[3], then "600".
     */
    public void setChosenSize(Dimension size) {
        this.chosenSize = size;
        this.sizeButton.setText(this.chosenSize.width + strings[3] + this.chosenSize.height);
    }

    public Dimension getChosenSize() {
        return this.chosenSize;
    }

    // Masks a one-character key before the per-position XOR pass.
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by position modulo 5. For example, position 6 gives 6
     * % 5 = 1, which selects key 30. The array passed in is changed in place, and intern returns
     * the pooled String.
     */
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int k;
            switch (index % 5) {
                case 0:
                    k = 118;
                    break;
                case 1:
                    k = 30;
                    break;
                case 2:
                    k = 103;
                    break;
                case 3:
                    k = 104;
                    break;
                default:
                    k = 23;
            }
            chars[index] = (char) (chars[index] ^ k);
        }
        return new String(chars).intern();
    }

}
