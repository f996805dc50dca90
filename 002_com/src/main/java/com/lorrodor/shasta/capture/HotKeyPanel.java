/*
 * Settings page where five buttons each show a hot key as their text. Clicking a button starts key
 * capture: the buttons are disabled, the dialog's glass pane is shown with a wait cursor and takes
 * focus and key events, the panel and dialog get component listeners, and a PollingThread is
 * started. Releasing a key, or hiding the panel or dialog, ends capture by stopping and joining
 * the thread, undoing each listener and visual change and clearing the hint. A key release also
 * writes the new QKeyStroke text onto the button. applySettings and storeSettings move hot keys to
 * and from the button texts through toString and QKeyStroke.parse.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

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

public class HotKeyPanel extends SettingsPanel implements ActionListener, KeyListener, ComponentListener {
	public static final String title;

	private static final String screenshotTitle;
	private static final String animationFrameTitle;
	private static final String pauseTitle;
	private static final String stopTitle;
	private static final String cancelTitle;
	private static final String hintText;

	/**
	 * Non-null only between startKeyCapture and stopKeyCapture.
	 */
	private PollingThread keyCaptureThread;
	private JButton screenshotButton;
	private JButton animationFrameButton;
	private JButton pauseButton;
	private JButton stopButton;
	private JButton cancelButton;
	/**
	 * Button whose text keyReleased replaces; set at the start of each capture.
	 */
	private JButton activeButton;
	private JLabel hintLabel;

	private static final String defaultButtonText;

	private static ThemeMetrics metrics;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(xorToString(toXorChars("")));
		screenshotTitle = rm.getString(xorToString(toXorChars("")));
		animationFrameTitle = rm.getString(xorToString(toXorChars("")));
		pauseTitle = rm.getString(xorToString(toXorChars("")));
		stopTitle = rm.getString(xorToString(toXorChars("")));
		cancelTitle = rm.getString(xorToString(toXorChars("")));
		hintText = rm.getString(xorToString(toXorChars("")));

		defaultButtonText = xorToString(toXorChars(""));

		metrics = ThemeMetrics.getInstance();
	}

	/**
	 * Sections are stacked in one full-width column.
	 */
	public HotKeyPanel() {
		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(buildScreenshotPanel(), gbc);
		gbc.gridy++;
		// The top inset is set only after the first section, so every later section gets a gap of
		// the theme's border height while the first sits flush.
		gbc.insets.top = metrics.getBorderSize().height;
		add(buildAnimationFramePanel(), gbc);
		gbc.gridy++;
		add(buildPausePanel(), gbc);
		gbc.gridy++;
		add(buildStopPanel(), gbc);
		gbc.gridy++;
		add(buildCancelPanel(), gbc);
		gbc.gridy++;
		add(buildHintPanel(), gbc);
		gbc.gridy++;
		// The final glue takes all spare vertical space, keeping the sections packed at the top.
		gbc.weighty = 1.0f;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	@Override
	public void applySettings(QCaptureSettings settings) {
		// The button text is the only place a hot key is held, so storeSettings below reads back
		// exactly what is shown here.
		screenshotButton.setText(settings.getScreenshotHotKey().toString());
		animationFrameButton.setText(settings.getAnimationFrameHotKey().toString());
		pauseButton.setText(settings.getPauseHotKey().toString());
		stopButton.setText(settings.getStopHotKey().toString());
		cancelButton.setText(settings.getCancelHotKey().toString());
	}

	@Override
	public void storeSettings(QCaptureSettings settings) {
		// Before any capture or applySettings, a button still holds defaultButtonText, and that
		// text is what gets parsed.
		settings.setScreenshotHotKey(QKeyStroke.parse(screenshotButton.getText()));
		settings.setAnimationFrameHotKey(QKeyStroke.parse(animationFrameButton.getText()));
		settings.setPauseHotKey(QKeyStroke.parse(pauseButton.getText()));
		settings.setStopHotKey(QKeyStroke.parse(stopButton.getText()));
		settings.setCancelHotKey(QKeyStroke.parse(cancelButton.getText()));
	}

	private JPanel buildScreenshotPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(screenshotTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// The button is anchored west in column 0, while the glue in column 1 takes all extra
		// width, so the button keeps its preferred size at the left.
		screenshotButton = new JButton(defaultButtonText);
		screenshotButton.addActionListener(this);
		panel.add(screenshotButton, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel buildAnimationFramePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(animationFrameTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// Same layout as the screenshot section: button at the left, glue absorbing the width.
		animationFrameButton = new JButton(defaultButtonText);
		animationFrameButton.addActionListener(this);
		panel.add(animationFrameButton, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel buildPausePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(pauseTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		pauseButton = new JButton(defaultButtonText);
		pauseButton.addActionListener(this);
		panel.add(pauseButton, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel buildStopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(stopTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		stopButton = new JButton(defaultButtonText);
		stopButton.addActionListener(this);
		panel.add(stopButton, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel buildCancelPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(cancelTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		cancelButton = new JButton(defaultButtonText);
		cancelButton.addActionListener(this);
		panel.add(cancelButton, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);

		return panel;
	}

	private JPanel buildHintPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// The label is measured with the full hint text, its size is fixed, and then it is
		// emptied. This keeps the layout from shifting when the hint is shown later through
		// getHintLabel.
		hintLabel = new JLabel(hintText);
		Dimension preferredSize = hintLabel.getPreferredSize();
		hintLabel.setPreferredSize(preferredSize);
		hintLabel.setMinimumSize(preferredSize);
		hintLabel.setText("");
		panel.add(hintLabel, gbc);

		return panel;
	}

	private void startKeyCapture(JButton button) {
		// Recorded so that keyReleased knows which button to update.
		activeButton = button;

		// Precondition: the panel must sit inside a JDialog, because the window ancestor is cast
		// to one.
		JDialog d = (JDialog)SwingUtilities.getWindowAncestor(this);
		Component glass = d.getGlassPane();

		// disable components to prevent changes during key capture
		setButtonsEnabled(false);

		glass.setVisible(true);
		glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Key events are routed to the focused glass pane while the buttons are disabled.
		glass.addKeyListener(this);
		glass.requestFocus();

		// Listening on both the panel and its dialog makes hiding either one end the capture
		// through componentHidden.
		addComponentListener(this);
		d.addComponentListener(this);

		keyCaptureThread = new PollingThread(this);
		keyCaptureThread.start();
	}

	private void stopKeyCapture() {
		JDialog d = (JDialog)SwingUtilities.getWindowAncestor(this);

		// wait until thread has stopped
		keyCaptureThread.requestStop();
		try {
			keyCaptureThread.join();
		}
		catch (Exception ex) {
		}
		keyCaptureThread = null;

		Component glass = d.getGlassPane();
		glass.setVisible(false);
		// Each listener added in startKeyCapture is removed, so a later hide event does not stop a
		// capture that is no longer running.
		glass.removeKeyListener(this);

		removeComponentListener(this);
		d.removeComponentListener(this);

		// enable all components
		setButtonsEnabled(true);

		// remove hints if any
		hintLabel.setText("");
	}

	/**
	 * Implementation of ActionListener interface
	 */
	public void actionPerformed(ActionEvent ae) {
		// The only action sources registered here are the five hot-key buttons, so any click
		// starts capture for that button.
		if (ae.getSource() instanceof JButton) {
			startKeyCapture((JButton)ae.getSource());
		}
	}

	/**
	 * Implementation of KeyListener interface
	 */
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Capture ends on release, and getModifiersEx reports the modifier keys still held at that
		// moment. For example, releasing S while Ctrl is down records Ctrl+S. The buttons are
		// re-enabled before the button text is set.
		stopKeyCapture();
		QKeyStroke keyStroke = new QKeyStroke(e.getKeyCode(), e.getModifiersEx());
		activeButton.setText(keyStroke.toString());
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Implementation of ComponentListener interface
	 */
	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
		// Ends capture without changing the button text, so the previous hot key is kept.
		stopKeyCapture();
	}

	private void setButtonsEnabled(boolean state) {
		screenshotButton.setEnabled(state);
		animationFrameButton.setEnabled(state);
		pauseButton.setEnabled(state);
		stopButton.setEnabled(state);
		cancelButton.setEnabled(state);
	}

	/**
	 * Package-level access to the hint text and label
	 */
	static String getHintText() {
		return hintText;
	}

	/**
	 * Static accessor that takes the instance. Any text set here by other code is cleared when
	 * stopKeyCapture runs.
	 */
	static JLabel getHintLabel(HotKeyPanel settingsPanel) {
		return settingsPanel.hintLabel;
	}

	//////////////////////////////////////////////////////////
	// Private stuff 
	// decodes a string stored in scrambled form
	private static char[] toXorChars(String s) {
		// A one-char input is XORed with 't' here, before xorToString applies its own
		// position-based key. Longer inputs pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 't');
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		// Each char is XORed with a key chosen by its index modulo 5, and the result is interned.
		for (int i = 0, len = chars.length; i < len; i++) {
			char xorKey = 0;
			switch (i % 5) {
				case 0: xorKey = 'n'; break;
				case 1: xorKey = '$'; break;
				case 2: xorKey = 'm'; break;
				case 3: xorKey = 'K'; break;
				case 4: xorKey = 't'; break;
			}
			chars[i] = (char)(chars[i] ^ xorKey);
		}

		return (new String(chars)).intern();
	}
}
