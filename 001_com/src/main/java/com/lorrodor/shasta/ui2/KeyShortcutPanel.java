/*
 * Captures a keyboard shortcut inside a JDialog. The button's listener starts capture: it hands
 * key input to the dialog's glass pane, turns off focus traversal keys so keys such as Tab reach
 * it, clears the default button, and runs a PollingThread. The first key release, or hiding the
 * panel or dialog, calls stopCapture, which undoes all of this. On a release, the modifiers and
 * the main key become both a text form and a key-code list. Each code's mapping is checked, then
 * the result is stored and ShortcutListeners are told.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui4.ConfirmCheckboxDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class KeyShortcutPanel extends JPanel implements KeyListener, ComponentListener {
    private final static Logger logger;

    private static final String buttonText;

    private static final String hintText;

    private static final String keyFormat;

    private static final LookAndFeelMetrics layoutMetrics;

    private JButton button;

    private JLabel statusLabel;

    private JTextField shortcutField;

    /**
     * Read in addNotify and put back in stopCapture, because startCapture clears the dialog's
     * default button so Enter cannot fire it while capturing.
     */
    private JButton savedDefaultButton;

    private String shortcut;

    /**
     * Holds modifiers first, always in the order Ctrl, Shift, Alt, followed by the main key.
     */
    private List<Integer> keyCodes = new LinkedList<Integer>();

    /**
     * Non-null only while a capture is running; stopCapture treats null as "not capturing", so
     * extra calls do nothing.
     */
    private PollingThread captureThread;

    private List<ShortcutListener> listeners = new ArrayList<ShortcutListener>();

    /**
     * Records only the components whose traversal keys this panel turned off, so stopCapture turns
     * back on only those.
     */
    private HashSet<Component> disabledFocusComponents;

    private static final String[] stringTable;

    // Prepares an encoded string for decoding
    private static char[] prepare(String s) {
        char[] val;

        val = s.toCharArray();
        if (val.length == 1) {
            val[0] ^= 10;
        }
        return val;
    }

    // Decodes an encoded string with a repeating XOR key
    private static String decode(char[] val) {
        char[] cryptBuf;
        char c;
        int i, padlen;
        padlen = (cryptBuf = val).length;
        for (i = 0; padlen > i; i++) {
            c = cryptBuf[i];
            switch (i % 5) {
            case 0:
                c ^= 46;
                break;
            case 1:
                c ^= 37;
                break;
            case 2:
                c ^= 103;
                break;
            case 3:
                c ^= 40;
                break;
            default:
                c ^= 10;
            }
            cryptBuf[i] = c;
        }
        return new String(cryptBuf).intern();
    }

    public KeyShortcutPanel() {
        super(new GridBagLayout());

        // The shortcut is still null here, so the field starts empty. It is neither editable nor
        // enabled, so only setShortcut changes its text.
        shortcutField = new JTextField(shortcut);
        shortcutField.setEditable(false);
        shortcutField.setEnabled(false);

        // Create the shortcut button
        button = new JButton(buttonText);
        button.addActionListener(new ControllerActionListener(this));

        // Create the status label
        statusLabel = new JLabel(hintText);
        // The label is sized to the hint text before that text is cleared, so the layout keeps
        // room for it and does not shift when the hint appears later.
        statusLabel.setMinimumSize(statusLabel.getPreferredSize());
        statusLabel.setPreferredSize(statusLabel.getPreferredSize());
        statusLabel.setText("");

        GridBagConstraints game = new GridBagConstraints();

        // Add the text box.
        game.gridx = 0;
        game.gridy = 0;
        game.weightx = 1.0;
        game.anchor = GridBagConstraints.WEST;
        game.fill = GridBagConstraints.HORIZONTAL;
        this.add(shortcutField, game);

        // Add the capture button
        game.gridx++;
        game.weightx = 0;
        game.fill = GridBagConstraints.NONE;
        // The gap before the button matches the look-and-feel's menu item width.
        game.insets.left = layoutMetrics.getMenuItemSize().width;
        this.add(button, game);

        // Add the status label
        game.gridx = 0;
        game.gridy++;
        // The status label sits on the second row and spans both columns.
        game.gridwidth = 2;
        game.weighty = 1.0;
        game.anchor = GridBagConstraints.CENTER;
        game.insets.top = 3;
        this.add(statusLabel, game);
    }

    public void addNotify() {
        super.addNotify();

        // Runs once the panel joins a displayable hierarchy. The window ancestor must be a
        // JDialog, or the cast throws.
        savedDefaultButton = ((JDialog) SwingUtilities.getWindowAncestor(this)).getRootPane().getDefaultButton();
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
        shortcutField.setText(this.shortcut);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getKeyCodes() {
        return keyCodes;
    }

    public void setKeyCodes(List<Integer> keyCodes) {
        this.keyCodes = keyCodes;
    }

    private void startCapture() {
        JDialog dialog;
        Component glassPane;

        dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
        glassPane = dialog.getGlassPane();

        // Disabling the button stops a second capture from starting while one is running.
        button.setEnabled(false);

        disabledFocusComponents = new HashSet<Component>();
        disableFocusTraversal(dialog, disabledFocusComponents);

        dialog.getRootPane().setDefaultButton(null);
        // The visible glass pane shows a wait cursor and takes focus, so key events reach this
        // panel's keyReleased.
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addKeyListener(this);
        glassPane.requestFocus();
        // Listening to both the panel and the dialog lets componentHidden end capture if either
        // one is hidden.
        addComponentListener(this);
        dialog.addComponentListener(this);

        captureThread = new PollingThread(this);
        captureThread.start();
    }

    /**
     * Recurses through Container children but enters only JComponent children. It stops early when
     * LoggerFactory.stopFlag is nonzero.
     */
    private void disableFocusTraversal(Component comp, HashSet<Component> components) {
        if (comp.getFocusTraversalKeysEnabled()) {
            comp.setFocusTraversalKeysEnabled(false);
            components.add(comp);
        }

        if (comp instanceof Container) {
            Container cont;
            int i;
            cont = (Container) comp;
            for (i = 0; i < cont.getComponentCount(); i++) {
                comp = cont.getComponent(i);
                if (comp instanceof JComponent) {
                    disableFocusTraversal(comp, components);
                }
                if ((LoggerFactory.stopFlag != 0) == true) {
                    break;
                }
            }
        }
    }

    public void stopCapture() {
        JDialog dialog;
        Component glassPane;

        if (captureThread == null) {
            return;
        }

        dialog = (JDialog) SwingUtilities.getWindowAncestor(this);

        // The stop request comes first, then join waits for the thread to end; any exception from
        // join is ignored.
        captureThread.requestStop();

        try {
            captureThread.join();
        }
        catch (Exception e) {
        }

        captureThread = null;

        glassPane = dialog.getGlassPane();
        glassPane.setVisible(false);
        glassPane.removeKeyListener(this);

        removeComponentListener(this);
        dialog.removeComponentListener(this);

        // Puts back the default button saved in addNotify.
        dialog.getRootPane().setDefaultButton(savedDefaultButton);

        for (Component cmp : disabledFocusComponents) {
            cmp.setFocusTraversalKeysEnabled(true);
            if ((LoggerFactory.stopFlag != 0) == true) {
                return;
            }
        }

        button.setEnabled(true);
        statusLabel.setText("");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        // We handle all of the work in the keyReleased() method.
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        StringBuffer shortcut;
        LinkedList<Integer> keyCodes;

        // Capture ends on the first key release, so the modifiers held at that moment decide the
        // shortcut.
        stopCapture();

        shortcut = new StringBuffer();
        keyCodes = new LinkedList<Integer>();

        // Add the control key
        if ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0) {
            // Releasing S while Ctrl and Shift are held gives the codes VK_CONTROL, VK_SHIFT,
            // VK_S. The text is the two modifier strings followed by "S".
            shortcut.append(stringTable[2]);
            keyCodes.add(KeyEvent.VK_CONTROL);
        }

        // Add the shift key
        if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) > 0) {
            shortcut.append(stringTable[6]);
            keyCodes.add(KeyEvent.VK_SHIFT);
        }

        // Add the alt key
        if ((e.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) > 0) {
            shortcut.append(stringTable[4]);
            keyCodes.add(KeyEvent.VK_ALT);
        }

        // Add the main key
        shortcut.append(KeyEvent.getKeyText(e.getKeyCode()).toUpperCase());
        keyCodes.add(e.getKeyCode());

        // Log it
        logger.debug(stringTable[1] + shortcut.toString());

        // Each code is looked up with FlashUtils.findKeyMapping. An UNSET mapping shows an info
        // message and returns, so nothing is stored or announced. A mapping that is not inclusive
        // shows a confirmation that can be suppressed, and the shortcut is still accepted.
        for (Integer name : keyCodes) {
            com.lorrodor.shasta.util.Span key = com.lorrodor.shasta.util.FlashUtils.findKeyMapping(name);

            if ((LoggerFactory.stopFlag != 0) == true) {
                return;
            }

            // If this key has no mapping, don't use it.
            if (key == com.lorrodor.shasta.util.Span.UNSET) {
                com.lorrodor.shasta.util.Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(keyFormat, shortcut), this);
                return;
            }

            // If this is not a standard key, warn
            if (!key.isInclusive()) {
                ConfirmCheckboxDialog.showUnlessSuppressed((Dialog) SwingUtilities.getWindowAncestor(this), QResourceManager
                    .getInstance().getString(stringTable[5]), MessageFormat.format(QResourceManager.getInstance()
                    .getString(stringTable[0]), shortcut.toString()), stringTable[3]);
            }

            if ((LoggerFactory.stopFlag != 0) == true) {
                break;
            }
        }

        // A new list replaces the old one, so a list handed out earlier by getKeyCodes is not
        // changed.
        this.keyCodes = keyCodes;
        setShortcut(shortcut.toString());

        // Notify all of the listeners
        notifyListeners(new SelectionEvent(this, getShortcut()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    public void componentMoved(ComponentEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    public void componentShown(ComponentEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    public void componentHidden(ComponentEvent e) {
        // Stops capture when the panel or dialog is hidden, so the glass pane and listeners are
        // not left in place.
        stopCapture();
    }

    /**
     * Adds a shortcut listener to be notified of changes in this panel
     * 
     * @param listener Listener to add
     */
    public void addListener(ShortcutListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a shortcut listener to be notified of changes in this panel
     * 
     * @param listener Listener to remove from the list
     */
    public void removeListener(ShortcutListener listener) {
        listeners.remove(listener);
    }

    /**
     * Causes a shortcut event to be propogated to all listeners
     * 
     * @param event Event to send to all listeners
     */
    public void notifyListeners(SelectionEvent event) {
        // Notify all the listeners
        for (ShortcutListener curListener : listeners) {
            curListener.onShortcutChanged(event);
            if ((LoggerFactory.stopFlag != 0) == true) {
                break;
            }
        }
    }

    /**
     * Package-level hooks that let other classes start capture and reach the hint text and status
     * label.
     */
    static void beginCapture(KeyShortcutPanel panel) {
        panel.startCapture();
    }

    static String getHintText() {
        return hintText;
    }

    static JLabel getStatusLabel(KeyShortcutPanel panel) {
        return panel.statusLabel;
    }
    static {
        // Every text constant is built by decode(prepare(...)). The logger, the button label and
        // the hint text come from keys built that way.
        stringTable = new String[7];
        keyFormat = decode(prepare("".intern()));
        stringTable[0] = decode(prepare("".intern()));
        stringTable[1] = decode(prepare("".intern()));
        stringTable[2] = decode(prepare("".intern()));
        stringTable[3] = decode(prepare("".intern()));
        stringTable[4] = decode(prepare("".intern()));
        stringTable[5] = decode(prepare("".intern()));
        stringTable[6] = decode(prepare("".intern()));
        logger = com.lorrodor.shasta.util.LoggerFactory.getLogger(decode(
                prepare("".intern())));
        buttonText = QResourceManager.getInstance().getString(decode(
                prepare("".intern())));
        hintText = QResourceManager.getInstance().getString(decode(
                prepare("".intern())));
        layoutMetrics = LookAndFeelMetrics.getInstance();
    }
}
