/*
 * Lets the user pick a running application window from a combo box and, optionally, a custom width
 * and height for it. The combo is filled by reloadApps, first during construction and again
 * whenever the refresh button fires. The checkbox only enables or disables the size button. The
 * size button opens a modal settings dialog, and an accepted result is stored in customSize and
 * shown as the button text. All three controls report to the single actionPerformed, and callers
 * read the choice back through getSelectedApp, isOptionSelected and getCustomSize.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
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

class AppWindowPanel extends JPanel implements ActionListener {
    
    // Constants
    
    private static final String optionLabel;
    /**
     * Index 0 is the size button's starting text and index 1 the separator between width and
     * height. Indexes 2 and 3 are the two image names handed to the refresh button.
     */
    private static final String[] labels;
    private static final String refreshTooltip;
    
    static {
        // Everything is resolved once at class load. The tooltip and checkbox texts are looked up
        // through the resource manager, while the labels array is used as decoded.
        QResourceManager rm = QResourceManager.getInstance();
        String[] s = new String[] {
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
        refreshTooltip = rm.getString(decodeString(toXorChars("")));
        optionLabel = rm.getString(decodeString(toXorChars("")));
        labels = s;
    }
    
    // Members
    
    private JComboBox appCombo;
    private JButton refreshButton;
    private JCheckBox optionCheckBox;
    private JButton sizeButton;
    private Dimension customSize;
    
    // ==
    
    public AppWindowPanel(int monitorIndex) {
        
        super(new GridBagLayout());
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        
        add(buildAppPanel(), gc);
        gc.gridy = 1;
        // The option row sits below the application row, separated by the theme's section spacing.
        gc.insets.top = GaugeBar.getTheme().getSectionSpacing().height;
        add(buildOptionPanel(), gc);
    }
        
    private JPanel buildAppPanel() {
                
        JPanel panel = new JPanel(new GridBagLayout());
        
        appCombo = new JComboBox();
        // Items are QApplicationInfo values, drawn by AppCellRenderer.
        appCombo.setRenderer(new AppCellRenderer());
        // The minimum size is fixed before reloadApps adds any items.
        appCombo.setMinimumSize(appCombo.getPreferredSize());
        reloadApps();
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        panel.add(appCombo, gc);
        
        QResourceManager rm = QResourceManager.getInstance();
        refreshButton = new ToolbarButton(
                rm.getImage(labels[3]), rm.getImage(labels[2]));
        refreshButton.setToolTipText(refreshTooltip);
        refreshButton.addActionListener(this);
        
        gc.gridx = 1;
        // The refresh button stays at its natural size, 3 pixels right of the combo, which takes
        // all the spare width.
        gc.insets.left = 3;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0;
        panel.add(refreshButton, gc);
        
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gc);
        
        return panel;
    }
    
    private JPanel buildOptionPanel() {
        
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        
        optionCheckBox = new JCheckBox(optionLabel);
        optionCheckBox.addActionListener(this);
        panel.add(optionCheckBox, gc);
        
        sizeButton = new JButton(labels[0]);
        sizeButton.addActionListener(this);
        // The button stays disabled until the checkbox is ticked; actionPerformed and
        // setOptionSelected keep the two in step.
        sizeButton.setEnabled(false);
        
        gc.gridx++;
        gc.insets.left = GaugeBar.getTheme().getVerticalGap();
        panel.add(sizeButton, gc);
        
        gc.gridx++;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);
        
        return panel;
    }
    
    // Events
    
    @Override
    public void actionPerformed(ActionEvent event) {
        
        // Source base logic
        if (event.getSource() == refreshButton) {
            // Sources are compared by identity, so only one branch can match a given event.
            reloadApps();
        }
        if (event.getSource() == sizeButton) {
            showSizeDialog();
        }
        if (event.getSource() == optionCheckBox) {
            // The size button follows the checkbox on every click, and the stored customSize is
            // left as it is.
            sizeButton.setEnabled(optionCheckBox.isSelected());
        }
    }

    // ==
    
    public void reloadApps() {
        // Clear first
        appCombo.removeAllItems();
        // List running apps
        List apps = null;
        // Running applications are listed only on Windows. On other systems apps stays null and
        // the combo ends up empty.
        if (QSystemUtilities.isWindows()) {
            apps = QSystemUtilities.getRunningApps();
        }
        // Update combobox items, skipping the own main window
        if (apps != null) {
            // The main frame's title is read once, and any entry with exactly that name is left
            // out.
            String title = Application.getInstance().getFrame().getTitle(); 
            Iterator iterator = apps.iterator();
            while (iterator.hasNext()) {
                // Each list element must be a QApplicationInfo, or the cast throws
                // ClassCastException.
                QApplicationInfo info = (QApplicationInfo)iterator.next();
                if (! info.getName().equals(title)) {
                    appCombo.addItem(info);
                }
            }
        }        
    }
    
    private void showSizeDialog() {
        
        Window parent = SwingUtilities.getWindowAncestor(this);
        // The window ancestor must be a Dialog, or this cast throws ClassCastException.
        SettingsDialog dialog = new SettingsDialog((Dialog)parent);
        
        // The dialog starts from the stored size, which is null until setCustomSize has been
        // called.
        dialog.setSelectedSize(customSize);
        // Only an accepted dialog changes customSize; the dialog is disposed on both paths.
        if (dialog.showModal()) {
            setCustomSize(dialog.getSelectedSize());
        }
        dialog.dispose();
    }
    
    // Querys and settings
    
    public QApplicationInfo getSelectedApp() {
        // Returns null when the combo is empty, for example after reloadApps on a non-Windows
        // system.
        return (QApplicationInfo)appCombo.getSelectedItem();
    }
    
    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }
    
    public void setOptionSelected(boolean optionSelected) {
        optionCheckBox.setSelected(optionSelected);
        // setSelected fires no ActionEvent, so the size button is synced here directly.
        sizeButton.setEnabled(optionCheckBox.isSelected());
    }
    
    public void setCustomSize(Dimension customSize) {
        this.customSize = customSize;
        // The Dimension is stored as given, not copied, and must not be null. For 1024 by 768, the
        // button shows "1024", labels[1] and "768" joined.
        sizeButton.setText(customSize.width + labels[1] + customSize.height);
    }
    
    public Dimension getCustomSize() {
        return customSize;
    }
    
    // String decoding
    
    private static char[] toXorChars(String s) {
        // toCharArray returns a fresh array, so the XOR steps here and in decodeString never touch
        // the input String. Longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        // Single characters get an extra XOR step
        if (chars.length == 1) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        // Chars are XORed in place with five keys that cycle by index modulo 5, so index 3 and
        // index 8 both use 52.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded texts share one instance.
        return new String(chars).intern();
    }
        
}
