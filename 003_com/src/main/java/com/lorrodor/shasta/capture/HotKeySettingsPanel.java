/*
 * Lets the user pick five capture hot keys, each shown as the text of a button in its own titled
 * section, with a hint label below. Clicking a button starts a capture: all buttons are disabled,
 * the dialog's glass pane is shown with a wait cursor and given focus to receive key events, and a
 * KeyCaptureThread is started. Releasing a key, or hiding the panel or dialog, ends the capture; a
 * key release also writes the resulting QKeyStroke text into the clicked button. The button text
 * is the only store of the chosen keys. loadSettings writes each key's toString into its button,
 * and saveSettings parses the text back with QKeyStroke.parse.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;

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

/**
 * Panel containing controls for changing capture settings related to hot keys.
 */
public class HotKeySettingsPanel extends BuildFlags implements ActionListener, KeyListener, ComponentListener
{
	/**
	 * Resource keys are passed through toScrambledChars and then unscrambleString before the
	 * lookup, once at class initialisation.
	 */
	public static final String panelTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String screenshotTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String animationFrameTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String pauseTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String stopTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String cancelTitle = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));
	private static final String hintText = QResourceManager.getInstance().getString(unscrambleString(toScrambledChars("")));

	private static LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

	/**
	 * Holds a thread only between beginKeyCapture and endKeyCapture; otherwise it is null.
	 */
	private KeyCaptureThread keyCaptureThread;

	private JButton screenshotButton;
	private JButton animationFrameButton;
	private JButton pauseButton;
	private JButton stopButton;
	private JButton cancelButton;
	/**
	 * The button whose click started the current capture; keyReleased writes the new key text into
	 * it.
	 */
	private JButton capturingButton;

	private JLabel hintLabel;

	/**
	 * Creates the panel's GUI components and layout.
	 */
	public HotKeySettingsPanel()
	{
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createScreenshotPanel(), c);
		c.gridy++;

		// From the second section onward, each row gets the tight spacer as its top inset.
		c.insets.top = layoutMetrics.getTightSpacerSize().height;
		add(createAnimationFramePanel(), c);
		c.gridy++;
		add(createPausePanel(), c);
		c.gridy++;
		add(createStopPanel(), c);
		c.gridy++;
		add(createCancelPanel(), c);
		c.gridy++;

		add(createHintPanel(), c);
		c.gridy++;

		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	@Override
	public void loadSettings(QCaptureSettings settings)
	{
		// saveSettings parses this text back, so the text must survive a round trip from toString
		// through QKeyStroke.parse.
		screenshotButton.setText(settings.getScreenshotHotKey().toString());
		animationFrameButton.setText(settings.getAnimationFrameHotKey().toString());
		pauseButton.setText(settings.getPauseHotKey().toString());
		stopButton.setText(settings.getStopHotKey().toString());
		cancelButton.setText(settings.getCancelHotKey().toString());
	}

	@Override
	public void saveSettings(QCaptureSettings settings)
	{
		settings.setScreenshotHotKey(QKeyStroke.parse(screenshotButton.getText()));
		settings.setAnimationFrameHotKey(QKeyStroke.parse(animationFrameButton.getText()));
		settings.setPauseHotKey(QKeyStroke.parse(pauseButton.getText()));
		settings.setStopHotKey(QKeyStroke.parse(stopButton.getText()));
		settings.setCancelHotKey(QKeyStroke.parse(cancelButton.getText()));
	}

	private JPanel createScreenshotPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(screenshotTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		// placeholderText is declared near the end of the class, but as a static field it is
		// initialised before any constructor runs.
		screenshotButton = new JButton(placeholderText);
		screenshotButton.addActionListener(this);
		panel.add(screenshotButton, c);

		// Glue in column 1 absorbs the extra width, so the button keeps its natural size on the
		// left.
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createAnimationFramePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(animationFrameTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		animationFrameButton = new JButton(placeholderText);
		animationFrameButton.addActionListener(this);
		panel.add(animationFrameButton, c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createPausePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(pauseTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		pauseButton = new JButton(placeholderText);
		pauseButton.addActionListener(this);
		panel.add(pauseButton, c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createStopPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(stopTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		stopButton = new JButton(placeholderText);
		stopButton.addActionListener(this);
		panel.add(stopButton, c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createCancelPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.titledBorder(cancelTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		cancelButton = new JButton(placeholderText);
		cancelButton.addActionListener(this);
		panel.add(cancelButton, c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createHintPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;

		hintLabel = new JLabel(hintText);
		// The label is sized to the full hint text and then cleared, so showing or clearing the
		// hint later does not shift the layout.
		Dimension dim = hintLabel.getPreferredSize();
		hintLabel.setPreferredSize(dim);
		hintLabel.setMinimumSize(dim);
		hintLabel.setText("");
		panel.add(hintLabel, c);
		return panel;
	}

	/*
	 * Start the key capture thread (KeyCaptureThread) and display a wait cursor over the whole dialog.
	 * Listen for key stroke events specifically over the glass pane of the dialog.
	 */
	private void beginKeyCapture(JButton pb)
	{
		capturingButton = pb;
		// A capture can only begin while the panel sits inside a JDialog, because of the cast and
		// because the glass pane comes from that dialog.
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
		Component glassPane = dialog.getGlassPane();
		// Disabling the buttons prevents a second capture from starting while one is running.
		setButtonsEnabled(false);
		glassPane.setVisible(true);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addKeyListener(this);
		// The glass pane receives key events only when it has focus, so it is made visible first
		// and then asked for focus.
		glassPane.requestFocus();
		// Listening on both the panel and the dialog means that hiding either one calls
		// componentHidden, which ends the capture.
		addComponentListener(this);
		dialog.addComponentListener(this);
		// A new thread is created for each capture and started last, after the listeners are in
		// place.
		keyCaptureThread = new KeyCaptureThread(this);
		keyCaptureThread.start();
	}

	/*
	 * Stop the key capture thread, stop listening for key events on the glass pane of the dialog and hide the glass pane again.
	 */
	private void endKeyCapture()
	{
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
		// The thread is cancelled and then joined, so it has finished before the UI is restored;
		// any exception from join is ignored.
		keyCaptureThread.cancel();
		try
		{
			keyCaptureThread.join();
		}
		catch (Exception x) { }
		keyCaptureThread = null;
		Component glassPane = dialog.getGlassPane();
		glassPane.setVisible(false);
		// Each listener added in beginKeyCapture is removed here, so each capture registers them
		// exactly once.
		glassPane.removeKeyListener(this);
		removeComponentListener(this);
		dialog.removeComponentListener(this);
		setButtonsEnabled(true);
		hintLabel.setText("");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Every button registers this panel as its listener, so any click starts a capture with
		// that button as the target.
		if (e.getSource() instanceof JButton)
		{
			beginKeyCapture((JButton) e.getSource());
		}
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Capture ends before the stroke is built. The stroke combines the released key's code
		// with the modifiers still held; for example, releasing S while Ctrl is down records S
		// together with the Ctrl mask.
		endKeyCapture();
		QKeyStroke p = new QKeyStroke(e.getKeyCode(), e.getModifiersEx());
		capturingButton.setText(p.toString());
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
		// This listener is attached only during a capture, so hiding the panel or dialog
		// mid-capture ends it cleanly.
		endKeyCapture();
	}

	private void setButtonsEnabled(boolean enable)
	{
		screenshotButton.setEnabled(enable);
		animationFrameButton.setEnabled(enable);
		pauseButton.setEnabled(enable);
		stopButton.setEnabled(enable);
		cancelButton.setEnabled(enable);
	}

	/*
	 * Package-private accessors for the hint text and the hint label.
	 */

	static String getHintText()
	{
		return hintText;
	}

	/**
	 * This is static, so it takes the panel instance whose label it returns.
	 */
	static JLabel getHintLabel(HotKeySettingsPanel o)
	{
		return o.hintLabel;
	}

	private static final String placeholderText = unscrambleString(toScrambledChars(""));

	// Strings shorter than two characters get an extra XOR on their first character.
	private static char[] toScrambledChars(String s)
	{
		// toCharArray yields a new array, so the XORs here and in unscrambleString change that
		// array rather than the string passed in.
		char cc[] = s.toCharArray();
		switch (cc.length)
		{
		default:break;
		case 0:case 1:
			cc[0] ^= 0x72;
		}
		return cc;
	}

	// Decodes a scrambled string with a repeating five-value XOR key.
	private static String unscrambleString(char cc[])
	{
		// The key is chosen by index modulo 5, so indices 0 and 5 share the same first key value.
		for (int c = 0, n = cc.length; c < n; c++) switch (c % 5)
		{
		case  0: cc[c] ^= 0xa;  break;
		case  1: cc[c] ^= 0x5b; break;
		case  2: cc[c] ^= 0x73; break;
		case  3: cc[c] ^= 0x57; break;
		default: cc[c] ^= 0x72; break;
		}
		return new String(cc).intern();
	}
}
