/*
 * Read-only text pane that shows log output, appending each message with a style chosen from its
 * log4j level and then scrolling to the end. A right-click, handled by PopupMouseListener, builds
 * a popup menu once and reuses it afterwards. The menu offers copy, clear, three mutually
 * exclusive threshold choices and a settings item, each wired to a small listener class. The
 * threshold items are preselected from the LogManager2 instance's current threshold. Menu labels
 * are loaded from QResourceManager when the class loads, and static package accessors let the
 * mouse listener reach the private popup menu.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Level;

public class ConsolePane extends JTextPane
{
	private Document document;
	private SimpleAttributeSet errorStyle;
	private SimpleAttributeSet infoStyle;
	private SimpleAttributeSet debugStyle;
	private Color errorColor;
	private Color infoColor;
	private Color debugColor;
	private JPopupMenu popupMenu;
	private boolean menuBuilt;
	private static String copyLabel;
	private static String settingsLabel;
	private static String clearLabel;
	private static String errorLevelLabel;
	private static String infoLevelLabel;
	private static String allLevelLabel;
	
	static {
		copyLabel = QResourceManager.getInstance().getString(decode(""));
		settingsLabel = QResourceManager.getInstance().getString(decode(""));
		clearLabel = QResourceManager.getInstance().getString(decode(""));
		errorLevelLabel = QResourceManager.getInstance().getString(decode(""));
		infoLevelLabel = QResourceManager.getInstance().getString(decode(""));
		allLevelLabel = QResourceManager.getInstance().getString(decode(""));
	}
	
	// Reverses the XOR obfuscation of the resource keys.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 48;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ConsolePane() {
		final boolean debug = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
		// All three colours start as black, so the styles look alike, but each level keeps its own
		// attribute set so one colour can be changed alone.
		this.errorColor = Color.BLACK;
		this.infoColor = Color.BLACK;
		this.debugColor = Color.BLACK;
		this.menuBuilt = false;
		// Cached so that every insert and remove goes through the same document.
		this.document = this.getDocument();
		(this.errorStyle = new SimpleAttributeSet()).addAttribute(StyleConstants.Foreground, this.errorColor);
		(this.infoStyle = new SimpleAttributeSet()).addAttribute(StyleConstants.Foreground, this.infoColor);
		(this.debugStyle = new SimpleAttributeSet()).addAttribute(StyleConstants.Foreground, this.debugColor);
		// Read-only: the user can select and copy text but cannot type into the log.
		this.setEditable(false);
		this.setBorder(null);
		this.addMouseListener(new PopupMouseListener(this));
		if (debug) {
			Node.flag = !Node.flag;
		}
	}
	
	private JPopupMenu buildPopupMenu() {
		final boolean debug = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
		// Guards against rebuilding, so repeated right-clicks reuse one menu and its listeners are
		// attached only once.
		if (!this.menuBuilt) {
			this.popupMenu = new JPopupMenu();
			final JMenuItem menuItem = new JMenuItem(ConsolePane.copyLabel);
			final JMenuItem menuItem2 = new JMenuItem(ConsolePane.clearLabel);
			final JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(ConsolePane.errorLevelLabel);
			final JCheckBoxMenuItem checkBoxMenuItem2 = new JCheckBoxMenuItem(ConsolePane.infoLevelLabel);
			final JCheckBoxMenuItem checkBoxMenuItem3 = new JCheckBoxMenuItem(ConsolePane.allLevelLabel);
			final JMenuItem menuItem3 = new JMenuItem(ConsolePane.settingsLabel);
			// The group keeps exactly one threshold item checked when the user picks another.
			final ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(checkBoxMenuItem);
			buttonGroup.add(checkBoxMenuItem2);
			buttonGroup.add(checkBoxMenuItem3);
			// Preselects the item that matches the current threshold; for example, 40000
			// (ERROR_INT) checks the error item.
			switch (LogManager2.getInstance().getThreshold()) {
				case Level.ERROR_INT:
					checkBoxMenuItem.setSelected(true);
					if (!debug) {
						break;
					}
					// fall through
				case Level.INFO_INT:
					checkBoxMenuItem2.setSelected(true);
					if (!debug) {
						break;
					}
					// fall through
				case Level.ALL_INT:
					checkBoxMenuItem3.setSelected(true);
					if (!debug) {
						break;
					}
					// fall through
				default:
					// unknown level: switch to logging everything
					LogManager2.getInstance().setThreshold(Level.ALL_INT);
					checkBoxMenuItem3.setSelected(true);
					break;
			}
			menuItem.addActionListener(new CopyActionListener(this));
			menuItem2.addActionListener(new ClearActionListener(this));
			checkBoxMenuItem.addActionListener(new ErrorLevelActionListener(this));
			checkBoxMenuItem2.addActionListener(new InfoLevelActionListener(this));
			checkBoxMenuItem3.addActionListener(new AllLevelActionListener(this));
			menuItem3.addActionListener(new OpenPreferencesAction(this));
			this.popupMenu.add(menuItem);
			this.popupMenu.add(menuItem2);
			this.popupMenu.add(new JSeparator());
			this.popupMenu.add(checkBoxMenuItem);
			this.popupMenu.add(checkBoxMenuItem2);
			this.popupMenu.add(checkBoxMenuItem3);
			this.popupMenu.add(new JSeparator());
			this.popupMenu.add(menuItem3);
			// Set only after the menu is fully populated, so later calls return the cached menu.
			this.menuBuilt = true;
		}
		return this.popupMenu;
	}
	
	public void appendText(final String s, final int n) {
		final boolean debug = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
		SimpleAttributeSet simpleAttributeSet;
		// ERROR gets the error style and DEBUG the debug style; every other level, such as WARN,
		// INFO or FATAL, gets the info style.
		switch (n) {
			case Level.ERROR_INT:
				simpleAttributeSet = this.errorStyle;
				break;
			case Level.DEBUG_INT:
				simpleAttributeSet = this.debugStyle;
				break;
			default:
				simpleAttributeSet = this.infoStyle;
				break;
		}
		if (debug) {
			simpleAttributeSet = this.infoStyle;
		}
		try {
			// Inserts at the current length, which always appends at the end.
			this.document.insertString(this.document.getLength(), s, simpleAttributeSet);
		}
		catch (BadLocationException ex) {
			// The failure is reported, but the caret is still moved below.
			ExceptionHandler.getInstance().reportException(ex);
		}
		// Moving the caret to the end scrolls the pane so the newest text is visible.
		this.setCaretPosition(this.getDocument().getLength());
	}
	
	public void clearText() {
		try {
			// Removes the full length; on an empty document this removes zero characters.
			this.document.remove(0, this.document.getLength());
		}
		catch (BadLocationException ex) {
			ExceptionHandler.getInstance().reportException(ex);
		}
	}
	
	/**
	 * Returns the value it assigned, so the caller can use the menu directly.
	 */
	static JPopupMenu setPopupMenu(final ConsolePane consolePane, final JPopupMenu popupMenu) {
		return consolePane.popupMenu = popupMenu;
	}
	
	static JPopupMenu buildPopupMenuOf(final ConsolePane consolePane) {
		return consolePane.buildPopupMenu();
	}
	
	static JPopupMenu popupMenuOf(final ConsolePane consolePane) {
		return consolePane.popupMenu;
	}
}
