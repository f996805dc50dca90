/*
 * Lets the user record a keyboard shortcut inside a dialog. The capture button calls startCapture,
 * which does four things: it shows the dialog's glass pane with a wait cursor, sends its key
 * events here, clears the default button and starts a CaptureThread. The first key release, or
 * hiding the panel or dialog, calls stopCapture, which stops and joins that thread and undoes
 * those steps. keyReleased then builds the shortcut text and key-code list and passes a
 * CaptureEvent to each registered SelectionListener. The panel must sit in a JDialog, because its
 * window ancestor is cast to one.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class KeyCapturePanel extends JPanel implements KeyListener, ComponentListener {
	private static final String resetLabel;
	private static final String hintText;
	private static final ThemeMetrics layoutMetrics;
	private JButton captureButton;
	private JLabel statusLabel;
	private JTextField shortcutField;
	private JButton defaultButton;
	private String shortcut;
	/**
	 * Holds the key codes of the last captured shortcut, modifiers first. keyReleased replaces the
	 * list instead of clearing it, so a list taken earlier from getKeyCodes is left unchanged.
	 */
	private List<Integer> keyCodes = new LinkedList<Integer>();
	/**
	 * Is non-null only while a capture runs, and stopCapture uses it as the in-progress marker.
	 */
	private CaptureThread captureThread;
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	public KeyCapturePanel() {
		super(new GridBagLayout());

		// shortcut is still null here, so the field starts empty. It is read-only and disabled,
		// and changes only through setShortcut.
		this.shortcutField = new JTextField(this.shortcut);
		this.shortcutField.setEditable(false);
		this.shortcutField.setEnabled(false);
		this.captureButton = new JButton(resetLabel);
		this.captureButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				KeyCapturePanel.this.startCapture();
			}

		});
		this.statusLabel = new JLabel(hintText);
		// The label is measured with the hint text, and that size is fixed as its minimum and
		// preferred size before the text is cleared. Showing the hint later therefore does not
		// resize the panel.
		this.statusLabel.setMinimumSize(this.statusLabel.getPreferredSize());
		this.statusLabel.setPreferredSize(this.statusLabel.getPreferredSize());
		this.statusLabel.setText("");

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		// Anchor 17 is WEST and fill 2 is HORIZONTAL, so the field takes all spare width.
		c.anchor = 17;
		c.fill = 2;
		add(this.shortcutField, c);

		c.gridx += 1;
		c.weightx = 0.0D;
		c.fill = 0;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		add(this.captureButton, c);

		c.gridx = 0;
		c.gridy += 1;
		c.gridwidth = 2;
		c.weighty = 1.0D;
		// Row two spans both columns, is centred (anchor 10) and takes the spare height. The
		// insets object is the same one as above, so the title gap on the left carries over.
		c.anchor = 10;
		c.insets.top = 3;
		add(this.statusLabel, c);
	}

	public void addNotify() {
		super.addNotify();
		// Saves the dialog's default button so stopCapture can restore it. This throws if the
		// window is not a JDialog, or if the panel has no window.
		JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
		this.defaultButton = parent.getRootPane().getDefaultButton();
	}

	public String getShortcut() {
		return this.shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
		this.shortcutField.setText(this.shortcut);
	}

	public List<Integer> getKeyCodes() {
		return this.keyCodes;
	}

	public void setKeyCodes(List<Integer> keyCodes) {
		// Stores the given list itself, with no copy, and does not update the text field.
		this.keyCodes = keyCodes;
	}

	private void startCapture() {
		JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
		Component overlay = parent.getGlassPane();
		this.captureButton.setEnabled(false);
		// Clearing the default button keeps Enter from activating it while a key is being
		// captured.
		parent.getRootPane().setDefaultButton(null);
		overlay.setVisible(true);
		overlay.setCursor(Cursor.getPredefinedCursor(3));
		// Key events go to the focused glass pane, and their releases reach keyReleased.
		overlay.addKeyListener(this);
		overlay.requestFocus();
		// Listening on both the panel and the dialog lets componentHidden end the capture if
		// either one is hidden.
		addComponentListener(this);
		parent.addComponentListener(this);
		this.captureThread = new CaptureThread(this);
		this.captureThread.start();
	}

	public void stopCapture() {
		// Returns at once when no capture is running, so a second call after keyReleased or a hide
		// does nothing.
		if (this.captureThread == null) {
			return;
		}

		JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
		// The thread is stopped and joined before the glass pane is touched. Any exception from
		// join is ignored, and cleanup still runs.
		this.captureThread.requestStop();

		try {
			this.captureThread.join();
		} catch (Exception localException) {
		}

		this.captureThread = null;
		Component overlay = parent.getGlassPane();
		overlay.setVisible(false);
		overlay.removeKeyListener(this);
		removeComponentListener(this);
		parent.removeComponentListener(this);
		parent.getRootPane().setDefaultButton(this.defaultButton);
		this.captureButton.setEnabled(true);
		this.statusLabel.setText("");
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// The capture ends on the first key release, before the shortcut is built.
		stopCapture();

		StringBuffer sb = new StringBuffer();
		this.keyCodes = new LinkedList<Integer>();

		// Masks 0x80, 0x40 and 0x200 are CTRL_DOWN_MASK, SHIFT_DOWN_MASK and ALT_DOWN_MASK,
		// recorded as VK_CONTROL (17), VK_SHIFT (16) and VK_ALT (18) in that order. For example,
		// releasing S with Ctrl and Shift held gives modifierNames[2] + modifierNames[1] + "S" and
		// codes [17, 16, 83].
		if ((e.getModifiersEx() & 0x80) > 0) {
			sb.append(modifierNames[2]);
			this.keyCodes.add(Integer.valueOf(17));
		}

		if ((e.getModifiersEx() & 0x40) > 0) {
			sb.append(modifierNames[1]);
			this.keyCodes.add(Integer.valueOf(16));
		}

		if ((e.getModifiersEx() & 0x200) > 0) {
			sb.append(modifierNames[0]);
			this.keyCodes.add(Integer.valueOf(18));
		}

		// The key name is uppercased and appended, with no separator added here.
		sb.append(KeyEvent.getKeyText(e.getKeyCode()).toUpperCase());
		this.keyCodes.add(Integer.valueOf(e.getKeyCode()));

		setShortcut(sb.toString());

		fireChange(new CaptureEvent(this, getShortcut()));
	}

	public void keyTyped(KeyEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
		stopCapture();
	}

	public void addListener(SelectionListener l) {
		this.listeners.add(l);
	}

	public void removeListener(SelectionListener l) {
		this.listeners.remove(l);
	}

	public void fireChange(CaptureEvent ev) {
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		// Calls listeners in the order they were registered, on the calling thread. Adding or
		// removing a listener during this loop makes the ArrayList iterator throw.
		for (SelectionListener listener : this.listeners) {
			listener.selectionChanged(ev);
			if (flag != 0) {
				break;
			}
		}
	}

	/**
	 * These package-level accessors reach private members; LabelResetTask uses getHintText and
	 * getStatusLabel.
	 */
	static void startCaptureFor(KeyCapturePanel panel) {
		panel.startCapture();
	}

	static String getHintText() {
		return hintText;
	}

	static JLabel getStatusLabel(KeyCapturePanel keyCapturePanel) {
		return keyCapturePanel.statusLabel;
	}

	static {
		QResourceManager manager = QResourceManager.getInstance();

		// Both labels are looked up through QResourceManager once, when the class is initialized.
		resetLabel = manager.getString(unmaskString(unmaskChars("")));

		manager = QResourceManager.getInstance();
		hintText = manager.getString(unmaskString(unmaskChars("")));

		layoutMetrics = ThemeMetrics.getInstance();
	}

	/**
	 * Holds the display prefixes keyReleased uses: index 2 for Ctrl, 1 for Shift and 0 for Alt.
	 */
	private static final String[] modifierNames = {
			unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")) };

	private static char[] unmaskChars(String in) {
		char[] out = in.toCharArray();
		if (out.length == 1) {
			out[0] = (char) (out[0] ^ 'i');
		}
		return out;
	}

	// XOR-decodes an embedded string constant.
	private static String unmaskString(char[] out) {
		for (int i = 0; i < out.length; i++) {
			out[i] = (char) (out[i] ^ (char) ((i % 5) == 0 ? 73 : (i % 5) == 3 ? 4 : (i % 5) == 2 ? 25 : (i % 5) == 1 ? 125 : 105));
		}
		return new String(out).intern();
	}
}
