package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.theme.UiMetrics;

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

public class HotKeyPanel extends BaseInfoPanel
        implements ActionListener, KeyListener, ComponentListener {
    // Constants
    public static final String title;
    private static final String screenshotHotKeyTitle;
    private static final String animationFrameHotKeyTitle;
    private static final String pauseHotKeyTitle;
    private static final String stopHotKeyTitle;
    private static final String cancelHotKeyTitle;
    static final String waitingMessage;
    private static UiMetrics metrics;

    // Initial text of the hot key buttons
    private static final String emptyText = decodeString(encodeChars(""));

    // Variables
    private CaptureRefreshThread keyWaiter;
    private JButton screenshotButton;
    private JButton animationFrameButton;
    private JButton pauseButton;
    private JButton stopButton;
    private JButton cancelButton;
    private JButton pendingButton;
    JLabel messageLabel;

    public HotKeyPanel() {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Hot Key panels
        add(createScreenshotPanel(), gbc);
        ++gbc.gridy;
        gbc.insets.top = metrics.getArrowSize().height;
        add(createAnimationFrameHotKeyPanel(), gbc);
        ++gbc.gridy;
        add(createPausePanel(), gbc);
        ++gbc.gridy;
        add(createStopPanel(), gbc);
        ++gbc.gridy;
        add(createCancelPanel(), gbc);

        // Message panel
        ++gbc.gridy;
        add(createMessagePanel(), gbc);

        // Glue
        ++gbc.gridy;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    @Override
    public void loadSettings(QCaptureSettings settings) {
        screenshotButton.setText(settings.getScreenshotHotKey().toString());
        animationFrameButton.setText(settings.getAnimationFrameHotKey().toString());
        pauseButton.setText(settings.getPauseHotKey().toString());
        stopButton.setText(settings.getStopHotKey().toString());
        cancelButton.setText(settings.getCancelHotKey().toString());
    }

    @Override
    public void saveSettings(QCaptureSettings settings) {
        settings.setScreenshotHotKey(QKeyStroke.parse(screenshotButton.getText()));
        settings.setAnimationFrameHotKey(QKeyStroke.parse(animationFrameButton.getText()));
        settings.setPauseHotKey(QKeyStroke.parse(pauseButton.getText()));
        settings.setStopHotKey(QKeyStroke.parse(stopButton.getText()));
        settings.setCancelHotKey(QKeyStroke.parse(cancelButton.getText()));
    }

    private JPanel createScreenshotPanel() {
        // Create the panel for the screenshot hot key setting
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(UiFactory.createTitledBorder(screenshotHotKeyTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add button
        screenshotButton = new JButton(emptyText);
        screenshotButton.addActionListener(this);
        panel.add(screenshotButton, gbc);

        // Right-side glue
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createAnimationFrameHotKeyPanel() {
        // Create the panel for the animation frame hot key setting
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(UiFactory.createTitledBorder(animationFrameHotKeyTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add button
        animationFrameButton = new JButton(emptyText);
        animationFrameButton.addActionListener(this);
        panel.add(animationFrameButton, gbc);

        // Right-side glue
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createPausePanel() {
        // Create the panel for the pause hot key setting
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(UiFactory.createTitledBorder(pauseHotKeyTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add button
        pauseButton = new JButton(emptyText);
        pauseButton.addActionListener(this);
        panel.add(pauseButton, gbc);

        // Right-side glue
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createStopPanel() {
        // Create the panel for the stop hot key setting
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(UiFactory.createTitledBorder(stopHotKeyTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add button
        stopButton = new JButton(emptyText);
        stopButton.addActionListener(this);
        panel.add(stopButton, gbc);

        // Right-side glue
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createCancelPanel() {
        // Create the panel for the cancel hot key setting
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(UiFactory.createTitledBorder(cancelHotKeyTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add button
        cancelButton = new JButton(emptyText);
        cancelButton.addActionListener(this);
        panel.add(cancelButton, gbc);

        // Right-side glue
        ++gbc.gridx;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createMessagePanel() {
        // Create the panel for the waiting message
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Add the message label, sized to fit the waiting message
        messageLabel = new JLabel(waitingMessage);

        Dimension preferredSize = messageLabel.getPreferredSize();
        messageLabel.setPreferredSize(preferredSize);
        messageLabel.setMinimumSize(preferredSize);
        messageLabel.setText("");

        panel.add(messageLabel, gbc);
        return panel;
    }

    private void startCapture(JButton button) {
        // Get the parent dialog's glass pane component to catch key events
        pendingButton = button;
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
        Component glassPane = dialog.getGlassPane();

        // Disable all the hot key buttons
        setButtonsEnabled(false);

        // Enable the glass pane, change the cursor and get keyboard focus
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addKeyListener(this);
        glassPane.requestFocus();

        // Listen for hiding events on this panel AND the owning dialog
        addComponentListener(this);
        dialog.addComponentListener(this);

        // Start the refresh thread
        keyWaiter = new CaptureRefreshThread(this);
        keyWaiter.start();
    }

    private void stopCapture() {
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);

        // Stop the thread and wait for it to exit
        keyWaiter.requestStop();
        try {
            keyWaiter.join();
        } catch (Exception e) {
            // Ignore any errors; we're stopping anyway
        }
        keyWaiter = null;

        // Disable the glass pane
        Component glassPane = dialog.getGlassPane();
        glassPane.setVisible(false);
        glassPane.removeKeyListener(this);

        // Stop listening for hiding events
        removeComponentListener(this);
        dialog.removeComponentListener(this);

        // Re-enable all the hot key buttons
        setButtonsEnabled(true);

        // Clear the waiting message
        messageLabel.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof JButton) {
            startCapture((JButton) source);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Nothing to do here
    }

    @Override
    public void keyReleased(KeyEvent e) {
        stopCapture();
        QKeyStroke keyStroke = new QKeyStroke(e.getKeyCode(), e.getModifiersEx());
        pendingButton.setText(keyStroke.toString());
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Nothing to do here
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Nothing to do here
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // Nothing to do here
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Nothing to do here
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // This panel or its dialog was hidden, so stop waiting for the
        // user to type a key
        stopCapture();
    }

    /**
     * Enables or disables all the hot key buttons.
     * @param enabled false to disable the buttons; otherwise true.
     */
    private void setButtonsEnabled(boolean enabled) {
        screenshotButton.setEnabled(enabled);
        animationFrameButton.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        stopButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    /**
     * Converts a string to a character array, XOR-ing the first character
     * with 0x3A when the string is shorter than two characters.
     *
     * @param s the string to convert.
     * @return the resulting character array.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3A;
        }
        return chars;
    }

    /**
     * Decodes a string from a character array using a repeating XOR key.
     *
     * @param chars the character array to decode.
     * @return a string constructed from the decoded character array.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: chars[i] ^= '.'; break;
                case 1: chars[i] ^= ':'; break;
                case 2: chars[i] ^= 'V'; break;
                case 3: chars[i] ^= 'E'; break;
                default: chars[i] ^= ':'; break;
            }
        }
        // Create a string and intern() it
        return new String(chars).intern();
    }

    static {
        // Get the string resources
        QResourceManager resManager = QResourceManager.getInstance();
        title = resManager.getString(decodeString(encodeChars("")));
        screenshotHotKeyTitle = resManager.getString(decodeString(encodeChars("")));
        animationFrameHotKeyTitle = resManager.getString(decodeString(encodeChars("")));
        pauseHotKeyTitle = resManager.getString(decodeString(encodeChars("")));
        stopHotKeyTitle = resManager.getString(decodeString(encodeChars("")));
        cancelHotKeyTitle = resManager.getString(decodeString(encodeChars("")));
        waitingMessage = resManager.getString(decodeString(encodeChars("")));

        // Get the theme metrics manager
        metrics = UiMetrics.getInstance();
    }
}
