/*
 * Builds a settings panel with three checkboxes and a button that records a keyboard shortcut.
 * startCapture disables the button, shows the dialog's glass pane with a wait cursor, routes key
 * and component events to this panel, and starts a RefreshTimer. The next key release, or the
 * panel or dialog being hidden, calls stopCapture, which stops and joins the timer and restores
 * the dialog. keyReleased then turns the held modifiers and the key into text using the modifier
 * label table and stores the result as the shortcut.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ShortcutPanel extends JPanel implements KeyListener, ComponentListener {
    /**
     * Index 0 names the icon loaded for the heading. Indices 1 to 3 are the text that keyReleased
     * appends for Alt, Ctrl and Shift.
     */
    private static String[] modifierNames = {
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor(""))
    };
    /**
     * Each label is a resource key that is looked up once when the class loads, so later changes
     * to the resource manager's strings do not reach these panels.
     */
    private static final String titleText = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String sectionTitle = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String firstCheckLabel = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String secondCheckLabel = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String thirdCheckLabel = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String captionText = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final String captureHint = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    private int rowIndex;
    private JCheckBox enableBox;
    private JCheckBox dependentBox;
    private JCheckBox optionBox;

    private JButton shortcutButton;
    private JLabel statusLabel;

    /**
     * The field starts null, so the button is built with no text until setShortcut is called.
     */
    private String shortcut;
    /**
     * Set only between startCapture and stopCapture.
     */
    private RefreshTimer captureThread;

    public ShortcutPanel(TwoButtonDialog dialog, int i) {
        rowIndex = i;
        ImageIcon icon = ResourceManager.getInstance().loadIcon(modifierNames[0]);
        // createOptionsPanel runs here, after rowIndex is assigned, because it passes rowIndex to
        // createTextArea. It also creates the checkboxes and button that every accessor relies on.
        LabeledRowPanel panel = new LabeledRowPanel(titleText, icon, createOptionsPanel());
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        add(panel, gbc);
        gbc.gridy++;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        // The glue in row 1 takes all spare height, which pushes the labeled block to the top.
        add(Box.createGlue(), gbc);
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String sh) {
        shortcut = sh;
        shortcutButton.setText(shortcut);
    }

    public boolean isEnableSelected() {
        return enableBox.isSelected();
    }

    public void setEnableSelected(boolean state) {
        enableBox.setSelected(state);
        // The dependent box is synced here because setSelected on a JCheckBox does not fire its
        // action listener, so the RefreshAction path would not run.
        updateDependentEnabled();
    }

    public boolean isDependentSelected() {
        if (dependentBox != null)
            return dependentBox.isSelected();
        return false;
    }

    public void setDependentSelected(boolean state) {
        if (dependentBox != null)
            dependentBox.setSelected(state);
    }

    public boolean isOptionSelected() {
        if (optionBox != null)
            return optionBox.isSelected();
        return false;
    }

    public void setOptionSelected(boolean state) {
        if (optionBox != null)
            optionBox.setSelected(state);
    }

    protected JPanel createOptionsPanel() {
        enableBox = new JCheckBox(firstCheckLabel);
        // The listener receives this panel; refreshDependent gives package classes access to
        // updateDependentEnabled.
        enableBox.addActionListener(new RefreshAction(this));
        dependentBox = new JCheckBox(secondCheckLabel);
        optionBox = new JCheckBox(thirdCheckLabel);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The section text spans both columns of row 0, while the checkboxes and the shortcut row
        // stay in column 0.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(ComponentFactory.createTextArea(sectionTitle, rowIndex), gbc);
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.insets.top = metrics.getVerticalGap();
        panel.add(enableBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        panel.add(dependentBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        panel.add(optionBox, gbc);
        gbc.gridy++;
        gbc.insets.top = 2;
        gbc.insets.left = 5;
        panel.add(createShortcutPanel(), gbc);
        // This glue inherits the 2-pixel top and 5-pixel left insets set for the shortcut row.
        // With weightx 1 it takes the spare width, which keeps the column-0 controls left-aligned.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        panel.add(Box.createGlue(), gbc);
        return panel;
    }

    protected JPanel createShortcutPanel() {
        shortcutButton = new JButton(shortcut);
        shortcutButton.addActionListener(new ReloadAction(this));
        statusLabel = new JLabel();
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(captionText), gbc);
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(shortcutButton, gbc);
        gbc.gridx++;
        panel.add(statusLabel, gbc);
        return panel;
    }

    private void startCapture() {
        // The panel must sit inside a JDialog: another window type makes the cast fail, and no
        // ancestor leads to a failure at getGlassPane.
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
        Component glassPane = dialog.getGlassPane();
        shortcutButton.setEnabled(false);
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The visible glass pane takes focus, so key events reach this panel's listener methods
        // while the dialog shows a wait cursor.
        glassPane.addKeyListener(this);
        glassPane.requestFocus();
        // Listening on both the panel and the dialog lets componentHidden end the capture if
        // either one is hidden.
        addComponentListener(this);
        dialog.addComponentListener(this);
        captureThread = new RefreshTimer(this);
        captureThread.start();
    }

    private void stopCapture() {
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
        // requestStop followed by join waits for the timer thread to finish before the listeners
        // are removed. An exception during join is swallowed and cleanup still runs.
        captureThread.requestStop();
        try {
            captureThread.join();
        } catch (Exception ignored) {
        }
        captureThread = null;
        Component glassPane = dialog.getGlassPane();
        glassPane.setVisible(false);
        glassPane.removeKeyListener(this);
        removeComponentListener(this);
        dialog.removeComponentListener(this);
        shortcutButton.setEnabled(true);
        // Clears any text the status label showed during capture.
        statusLabel.setText("");
    }

    private void updateDependentEnabled() {
        dependentBox.setEnabled(enableBox.isSelected());
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Capture ends before the text is built, so no second key event can reach this method.
        // Modifiers are always written in the order Ctrl, Shift, Alt, whatever order they were
        // pressed in. For example, releasing A with Shift and Ctrl held gives modifierNames[2] +
        // modifierNames[3] + "A".
        stopCapture();
        StringBuffer buffer = new StringBuffer();
        if ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0) {
            buffer.append(modifierNames[2]);
        }
        if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) > 0) {
            buffer.append(modifierNames[3]);
        }
        if ((e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) > 0) {
            buffer.append(modifierNames[1]);
        }
        buffer.append(KeyEvent.getKeyText(e.getKeyCode()).toUpperCase());
        setShortcut(buffer.toString());
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // This listener is registered only during a capture, so it runs only while captureThread
        // is set and stopCapture has something to stop.
        stopCapture();
    }

    static void refreshDependent(ShortcutPanel panel) {
        panel.updateDependentEnabled();
    }

    static void startCaptureFor(ShortcutPanel panel) {
        panel.startCapture();
    }

    /**
     * getCaptureHint and getStatusLabel expose the hint text and the status label to package
     * classes.
     */
    static String getCaptureHint() {
        return captureHint;
    }

    static JLabel getStatusLabel(ShortcutPanel panel) {
        return panel.statusLabel;
    }

    // pre-step of the string decoding: single-character strings get their first char flipped
    private static char[] toCharsXor(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 100);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int goal = chars.length;
        for (int i = 0; goal > i; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 4 ? 100 : ((i % 5) == 0 ? 38 : ((i % 5) == 3 ? 55 :
                    ((i % 5) == 2 ? 92 : ((i % 5) == 1 ? 73 : 92))))));
        return new String(chars).intern();
    }

}
