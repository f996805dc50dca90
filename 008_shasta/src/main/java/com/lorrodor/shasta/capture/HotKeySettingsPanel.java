/*
 * Edits five capture hot keys (screenshot, animation frame, pause, stop, cancel), each shown as
 * the text of a button in its own titled row. The button texts are the working values:
 * applySettings writes QKeyStroke strings into them, and storeSettings parses them back. Clicking
 * a button starts a capture: the buttons are disabled, the enclosing JDialog's glass pane is shown
 * with a wait cursor and takes keyboard focus, component listeners are attached, and an Engine
 * thread is started. The next key release, or hiding the panel or dialog, ends the capture through
 * endKeyCapture, which stops and joins the thread and undoes each of those steps.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class HotKeySettingsPanel extends CaptureSettingsPanel
        implements ActionListener, KeyListener, ComponentListener {
    public static final String title;
    /**
     * This is each button's text until applySettings replaces it. It is initialized before the
     * static block runs, because static initializers run in textual order.
     */
    private static final String placeholderText = xorToString(xorChars(""));
    private static final String screenshotHotKeyTitle;
    private static final String animationFrameHotKeyTitle;
    private static final String pauseHotKeyTitle;
    private static final String stopHotKeyTitle;
    private static final String cancelHotKeyTitle;
    private static final String hintText;
    private static ThemeMetrics layoutMetrics;

    /**
     * This is non-null only between beginKeyCapture and endKeyCapture.
     */
    private Engine keyCaptureThread;
    private JButton screenshotHotKeyButton;
    private JButton animationFrameHotKeyButton;
    private JButton pauseHotKeyButton;
    private JButton stopHotKeyButton;
    private JButton cancelHotKeyButton;
    private JButton activeButton; // the button whose hot key is being captured
    private JLabel hintLabel;

    static { // static initializer
        // All titles and the hint text are resource strings, looked up once when the class loads.
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorToString(xorChars("")));
        screenshotHotKeyTitle = resourceManager.getString(xorToString(xorChars("")));
        animationFrameHotKeyTitle = resourceManager.getString(xorToString(xorChars("")));
        pauseHotKeyTitle = resourceManager.getString(xorToString(xorChars("")));
        stopHotKeyTitle = resourceManager.getString(xorToString(xorChars("")));
        cancelHotKeyTitle = resourceManager.getString(xorToString(xorChars("")));
        hintText = resourceManager.getString(xorToString(xorChars("")));
        layoutMetrics = ThemeMetrics.getInstance();
    }

    /** Creates a new instance of HotKeySettingsPanel */
    public HotKeySettingsPanel() {
        // The rows stack in column 0 in a fixed order and stretch horizontally, followed by the
        // hint row and then the glue.
        super(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        add(buildScreenshotRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        // GridBagLayout copies the constraints on each add, so this spacing applies to every row
        // after the screenshot row, and to the glue.
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        add(buildAnimationRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(buildPauseRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(buildStopRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(buildCancelRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(buildHintPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        // filler
        gridBagConstraints.weighty = 1.0;
        // The glue takes all extra vertical space, so the rows stay packed at the top.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gridBagConstraints);
    }

    @Override
    public void applySettings(QCaptureSettings properties) {
        // Each button shows its key's toString text. storeSettings later runs that text back
        // through QKeyStroke.parse, so the two formats have to match.
        screenshotHotKeyButton.setText(properties.getScreenshotHotKey().toString());
        animationFrameHotKeyButton.setText(properties.getAnimationFrameHotKey().toString());
        pauseHotKeyButton.setText(properties.getPauseHotKey().toString());
        stopHotKeyButton.setText(properties.getStopHotKey().toString());
        cancelHotKeyButton.setText(properties.getCancelHotKey().toString());
    }

    @Override
    public void storeSettings(QCaptureSettings properties) {
        // This parses whatever text the buttons show. If applySettings has not run and no key was
        // captured, that text is still placeholderText.
        properties.setScreenshotHotKey(QKeyStroke.parse(screenshotHotKeyButton.getText()));
        properties.setAnimationFrameHotKey(QKeyStroke.parse(animationFrameHotKeyButton.getText()));
        properties.setPauseHotKey(QKeyStroke.parse(pauseHotKeyButton.getText()));
        properties.setStopHotKey(QKeyStroke.parse(stopHotKeyButton.getText()));
        properties.setCancelHotKey(QKeyStroke.parse(cancelHotKeyButton.getText()));
    }

    private JPanel buildScreenshotRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(screenshotHotKeyTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        // The panel is the action listener, so a click leads through actionPerformed to
        // beginKeyCapture.
        screenshotHotKeyButton = new JButton(placeholderText);
        screenshotHotKeyButton.addActionListener(this);
        panel.add(screenshotHotKeyButton, gridBagConstraints);

        // filler
        gridBagConstraints.gridx = 1;
        // Glue in column 1 takes the extra width, which keeps the button at its preferred size on
        // the left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gridBagConstraints);

        return panel;
    }

    private JPanel buildAnimationRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(animationFrameHotKeyTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        animationFrameHotKeyButton = new JButton(placeholderText);
        animationFrameHotKeyButton.addActionListener(this);
        panel.add(animationFrameHotKeyButton, gridBagConstraints);

        // filler
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gridBagConstraints);

        return panel;
    }

    private JPanel buildPauseRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(pauseHotKeyTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        pauseHotKeyButton = new JButton(placeholderText);
        pauseHotKeyButton.addActionListener(this);
        panel.add(pauseHotKeyButton, gridBagConstraints);

        // filler
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gridBagConstraints);

        return panel;
    }

    private JPanel buildStopRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(stopHotKeyTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        stopHotKeyButton = new JButton(placeholderText);
        stopHotKeyButton.addActionListener(this);
        panel.add(stopHotKeyButton, gridBagConstraints);

        // filler
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gridBagConstraints);

        return panel;
    }

    private JPanel buildCancelRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(cancelHotKeyTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        cancelHotKeyButton = new JButton(placeholderText);
        cancelHotKeyButton.addActionListener(this);
        panel.add(cancelHotKeyButton, gridBagConstraints);

        // filler
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gridBagConstraints);

        return panel;
    }

    private JPanel buildHintPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        // Sizing the label to the full hint text means the layout does not shift when text is
        // later set on the label.
        hintLabel = new JLabel(hintText);
        // fix the label's size to that of the hint text before clearing it
        Dimension actualSize = hintLabel.getPreferredSize();
        hintLabel.setPreferredSize(actualSize);
        hintLabel.setMinimumSize(actualSize);
        // The label starts empty and stays empty after each capture, because endKeyCapture clears
        // it.
        hintLabel.setText("");
        panel.add(hintLabel, gridBagConstraints);

        return panel;
    }

    private void beginKeyCapture(final JButton button) {
        activeButton = button; // the button that was clicked to start the capture

        // The panel must sit inside a JDialog. The cast fails for any other window, and a missing
        // ancestor leaves dialog null.
        JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);
        Component glassPane = dialog.getGlassPane();

        // Disabling the buttons stops a second capture from starting while this one is running.
        setButtonsEnabled(false);

        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The key listener is on the glass pane, and requesting focus for the glass pane sends the
        // next keys to keyReleased instead of to the controls under it.
        glassPane.addKeyListener(this);
        glassPane.requestFocus();

        // Both listeners are needed, because hiding either the panel or the dialog must end the
        // capture through componentHidden.
        addComponentListener(this);
        dialog.addComponentListener(this);

        // A new Engine is made for each capture and is given this panel.
        keyCaptureThread = new Engine(this);
        keyCaptureThread.start();
    }

    private void endKeyCapture() {
        // This undoes beginKeyCapture step by step. It assumes a capture is running, because it
        // dereferences keyCaptureThread.
        JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);

        // stop the key capture thread
        keyCaptureThread.requestStop();
        // join blocks the calling thread until the Engine thread ends, and any exception from the
        // wait is ignored.
        try {
            keyCaptureThread.join();
        } catch (Exception e) {
            // ignore
        }
        // Clearing the field marks that no capture is running.
        keyCaptureThread = null;

        // stop the glass pane
        Component glassPane = dialog.getGlassPane();
        glassPane.setVisible(false);
        glassPane.removeKeyListener(this);
        removeComponentListener(this);
        dialog.removeComponentListener(this);

        // The buttons are enabled again only after the thread has finished and the listeners are
        // gone.
        setButtonsEnabled(true);

        // remove the hint text
        hintLabel.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the five buttons have this panel as their action listener, and a click on any of
        // them starts a capture targeting that button.
        if (e.getSource() instanceof JButton)
            beginKeyCapture((JButton)e.getSource());
    }

    /**
     * Presses and typed keys are ignored, and the stroke is taken on release, so the modifiers
     * held at that moment are included.
     */
    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {
        // The capture is ended first, and then the stroke is written into the button. activeButton
        // is not cleared, so it still names the clicked button.
        endKeyCapture();
        // getModifiersEx reports the extended modifier bits, such as Shift or Ctrl, that are still
        // down when the key is released.
        QKeyStroke keyStroke = new QKeyStroke(e.getKeyCode(), e.getModifiersEx());
        activeButton.setText(keyStroke.toString());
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

    /**
     * This listener is attached only during a capture, so a hide event always finds a capture
     * running.
     */
    @Override
    public void componentHidden(ComponentEvent e) {
        endKeyCapture();
    }

    /**
     * This sets all five hot key buttons to the same enabled state.
     */
    private void setButtonsEnabled(boolean enabled) {
        screenshotHotKeyButton.setEnabled(enabled);
        animationFrameHotKeyButton.setEnabled(enabled);
        pauseHotKeyButton.setEnabled(enabled);
        stopHotKeyButton.setEnabled(enabled);
        cancelHotKeyButton.setEnabled(enabled);
    }

    /**
     * These give other classes in the package read access to the hint text and to a panel's hint
     * label.
     */
    static String getHintText() {
        return hintText;
    }

    static JLabel getHintLabel(HotKeySettingsPanel panel) {
        return panel.hintLabel;
    }

    /** First step of decoding a masked string: single characters get an extra mask. */
    private static char[] xorChars(String encoded) {
        // A string of exactly one char gets an extra XOR with 0x68 before the repeating mask. For
        // that char the total mask is 19 ^ 0x68 = 0x7B, while longer or empty strings get only the
        // repeating mask.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /** Second step of decoding a masked string: applies the repeating XOR mask. */
    private static String xorToString(char[] chars) {
        // The masks cycle 19, 31, 120, 47, 104 by index % 5. The array is changed in place, and
        // the result is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
