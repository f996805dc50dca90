package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QSystemUtilities;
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

/**
 * <p>
 * Title: App Selection Panel
 * </p>
 * 
 * <p>
 * Description: A panel for selecting one of the running apps and a size.
 * </p>
 * 
 */
class AppSelectionPanel extends JPanel implements ActionListener {

    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox selectCheckBox;
    private JButton browseButton;
    private Dimension dimension;

    private static final String labels[];
    private static final String refreshTooltip;
    private static final String checkboxLabel;

    static {
        labels = new String[] { xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")), };

        QResourceManager res = QResourceManager.getInstance();

        refreshTooltip = res.getString(xorToString(toXorChars("")));
        checkboxLabel = res.getString(xorToString(toXorChars("")));
    }

    /**
     * constructor
     */
    public AppSelectionPanel(int screenIndex) {
        super(new GridBagLayout());
        GridBagConstraints layoutCons = new GridBagConstraints();
        layoutCons.gridx = 0;
        layoutCons.gridy = 0;
        layoutCons.fill = GridBagConstraints.HORIZONTAL;
        layoutCons.weightx = 1.0;
        this.add(this.buildTopPanel(), layoutCons);

        layoutCons.gridy = 1;
        layoutCons.insets.top = ModeAndSizePanel.getLayoutMetrics().getIconSize().height;
        this.add(this.buildBottomPanel(), layoutCons);
    }

    /**
     * Builds the top panel.
     * 
     * @return the top panel
     */
    private JPanel buildTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        appCombo = new JComboBox();
        appCombo.setRenderer(new AppCellRenderer());
        appCombo.setMinimumSize(appCombo.getPreferredSize());
        reloadApps();

        GridBagConstraints layoutCons = new GridBagConstraints();

        layoutCons.gridx = 0;
        layoutCons.gridy = 0;
        layoutCons.anchor = GridBagConstraints.WEST;
        layoutCons.fill = GridBagConstraints.HORIZONTAL;
        layoutCons.weightx = 1.0;
        panel.add(appCombo, layoutCons);

        QResourceManager res = QResourceManager.getInstance();
        refreshButton = new PaintedButton(res.getImage(labels[3]), res.getImage(labels[2]));
        refreshButton.setToolTipText(refreshTooltip);
        refreshButton.addActionListener(this);

        layoutCons.gridx = 1;
        layoutCons.insets.left = 3;
        layoutCons.fill = GridBagConstraints.NONE;
        layoutCons.weightx = 0.0;
        panel.add(refreshButton, layoutCons);

        layoutCons.gridx = 0;
        layoutCons.gridy = 1;
        layoutCons.weightx = 1.0;
        layoutCons.weighty = 1.0;
        layoutCons.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), layoutCons);

        return panel;
    }

    /**
     * Builds the bottom panel.
     * 
     * @return the bottom panel
     */
    private JPanel buildBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints layoutCons = new GridBagConstraints();

        layoutCons.gridx = 0;
        layoutCons.gridy = 0;
        layoutCons.anchor = GridBagConstraints.WEST;

        selectCheckBox = new JCheckBox(checkboxLabel);
        selectCheckBox.addActionListener(this);
        panel.add(selectCheckBox, layoutCons);

        browseButton = new JButton(labels[0]);
        browseButton.addActionListener(this);
        browseButton.setEnabled(false);

        layoutCons.gridx = 1;
        layoutCons.insets.left = ModeAndSizePanel.getLayoutMetrics().getIconTextGapSize().width;
        panel.add(browseButton, layoutCons);

        layoutCons.gridx = 2;
        layoutCons.weightx = 1.0;
        layoutCons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), layoutCons);

        return panel;
    }

    /**
     * Called when a button is hit.
     * 
     * @param evt
     *            the <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == refreshButton) {
            reloadApps();
        }
        if (evt.getSource() == browseButton) {
            openSizeDialog();
        }
        if (evt.getSource() == selectCheckBox) {
            browseButton.setEnabled(selectCheckBox.isSelected());
        }
    }

    /**
     * Gets a list of running apps and adds them to the appCombo.
     */
    public void reloadApps() {
        List<QApplicationInfo> running;
        appCombo.removeAllItems();
        running = null;

        if (QSystemUtilities.isWindows()) {
            running = QSystemUtilities.getRunningApps();
        }

        if (running != null) {
            String name = Application.getInstance().getFrame().getTitle();
            for (QApplicationInfo info : running) {
                if (!info.getName().equals(name)) {
                    appCombo.addItem(info);
                }
            }
        }
    }

    private void openSizeDialog() {
        Dialog owner = (Dialog) SwingUtilities.getWindowAncestor(this);
        SizeDialog dlg = new SizeDialog(owner);

        dlg.setChosenSize(dimension);

        if (dlg.showModal()) {
            setDimension(dlg.getChosenSize());
        }

        dlg.dispose();
    }

    /**
     * Accessor for the selected app
     * 
     * @return the selected app
     */
    public QApplicationInfo getSelectedApp() {
        return (QApplicationInfo) appCombo.getSelectedItem();
    }

    /**
     * Accessor for the checked status
     * 
     * @return true if checked, false otherwise
     */
    public boolean isChecked() {
        return selectCheckBox.isSelected();
    }

    /**
     * Mutator for the checked status
     * 
     * @param state
     *            set true for checked, false for not checked
     */
    public void setChecked(boolean state) {
        selectCheckBox.setSelected(state);
        browseButton.setEnabled(selectCheckBox.isSelected());
    }

    /**
     * Mutator for the dimension
     * 
     * @param dim
     *            the new dimension
     */
    public void setDimension(Dimension dim) {
        dimension = dim;
        browseButton.setText(dimension.width + labels[1] + dimension.height);
    }

    /**
     * Accessor for the dimension
     * 
     * @return the current dimension
     */
    public Dimension getDimension() {
        return dimension;
    }

    private static char[] toXorChars(String data) {
        char[] ch = data.toCharArray();

        if (ch.length == 1) {
            ch[0] = (char) (ch[0] ^ 'U');
        }

        return ch;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++)
            data[i] = (char) (data[i] ^ (i % 5 == 0 ? 'I' : i % 5 == 1 ? '\u0004' : i % 5 == 2 ? '\u0015'
                    : i % 5 == 3 ? '\u001a' : 'U'));
        return new String(data).intern();
    }
}
