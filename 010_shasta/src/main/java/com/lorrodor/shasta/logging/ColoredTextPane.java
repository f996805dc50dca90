/*
 * A read-only Swing text pane that appends log text coloured by log4j level and offers a popup
 * menu built on first use. appendText picks one of three attribute sets from the level, inserts
 * the text at the document end, then moves the caret there so the newest line shows; clearText
 * empties the document. The static initializer fetches six menu labels through QResourceManager
 * once per class load, and buildPopupMenu uses them on its first call, after which popupMenu is
 * cached. The static helpers at the end give other classes in the package access to the private
 * menu.
 */
package com.lorrodor.shasta.logging;

import com.lorrodor.shasta.blacklist.QBlackList;
import com.lorrodor.shasta.exception.ExceptionReporter;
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

public class ColoredTextPane extends JTextPane
{
	/**
	 * Captured once in the constructor; if setDocument later installs another document, appendText
	 * and clearText keep writing to this one.
	 */
	private Document document;
	/**
	 * Foreground-only attribute sets built in the constructor from the colour fields, so changing
	 * a colour field afterwards does not change these styles.
	 */
	private SimpleAttributeSet firstStyle, secondStyle, thirdStyle;
	
	/**
	 * All three colours start as Color.BLACK, so the three styles look the same as the code
	 * stands.
	 */
	private Color firstColor = Color.BLACK;
	private Color secondColor = Color.BLACK;
	private Color thirdColor = Color.BLACK;
	
	private JPopupMenu popupMenu;
	/**
	 * Set once buildPopupMenu has filled popupMenu, after which later calls return the cached
	 * menu; setPopupMenu replaces the menu without touching this flag, so the replacement is what
	 * buildPopupMenu then returns.
	 */
	private boolean popupBuilt = false;
	
	public ColoredTextPane()
	{
		super();
		
		// Read once per construction; when true, each new pane adds one to LoggerFactory.stopFlag.
		boolean toggled = LogPreferences.toggled;
		
		document = getDocument();
		
		firstStyle = new SimpleAttributeSet();
		firstStyle.addAttribute(StyleConstants.Foreground, firstColor);
		
		secondStyle = new SimpleAttributeSet();
		secondStyle.addAttribute(StyleConstants.Foreground, secondColor);
		
		thirdStyle = new SimpleAttributeSet();
		thirdStyle.addAttribute(StyleConstants.Foreground, thirdColor);
		
		setEditable(false);
		
		setBorder(null);
		
		addMouseListener(new PopupMouseListener(this));
		
		if (toggled)
		{
			int count = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
			count++;
			com.lorrodor.shasta.util.LoggerFactory.stopFlag = count;
		}
	}
	
	private static String labelFirst;
	
	private static String labelSixth;
	
	private static String labelSecond;
	
	private static String labelThird;
	
	private static String labelFourth;
	
	private static String labelFifth;
	/**
	 * Runs once when the class loads as a small state machine: each pass XORs the chars of encoded
	 * with a key that repeats every five positions, interns the result as a resource key and
	 * stores rm.getString(key) in the label chosen by state. Starting at -1, the default branch
	 * fills labelFirst, then states 0 to 4 fill labelSixth, labelSecond, labelThird, labelFourth
	 * and labelFifth; state 4 breaks the switch and the trailing break ends the loop.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		String encoded = "";
		int state = -1;
		for (;;)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int i = 0; (length) > i; i++)
			{
				// The key value depends only on i % 5; for example index 7 has remainder 2 and is
				// XORed with 102.
				chars[i] = (char) (chars[i] ^ (char) ((i % 5) == 0
						? 93
						: (i % 5) == 1 ? 21
								: (i % 5) == 2 ? 102 : (i % 5) == 3 ? 16 : 36));
			}
			String key = new String(chars).intern();
			switch (current)
			{
			case 0:
				labelSixth = rm.getString(key);
				rm = QResourceManager.getInstance();
				encoded = "";
				state = 1;
				continue;
			case 1:
				labelSecond = rm.getString(key);
				rm = QResourceManager.getInstance();
				encoded = "";
				state = 2;
				continue;
			case 2:
				labelThird = rm.getString(key);
				rm = QResourceManager.getInstance();
				encoded = "";
				state = 3;
				continue;
			case 3:
				labelFourth = rm.getString(key);
				rm = QResourceManager.getInstance();
				encoded = "";
				state = 4;
				continue;
			case 4:
				labelFifth = rm.getString(key);
				break;
			default:
				labelFirst = rm.getString(key);
				rm = QResourceManager.getInstance();
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	}
	
	/**
	 * On first call builds two plain items, three check items, two separators and a last plain
	 * item, each item getting an action object that holds this pane; later calls return the same
	 * menu.
	 */
	private JPopupMenu buildPopupMenu()
	{
		
		boolean toggled = LogPreferences.toggled;
		
		if (!popupBuilt)
		{
			popupMenu = new JPopupMenu();
			
			JMenuItem menuFirstItem = new JMenuItem(labelFirst);
			JMenuItem menuSecondItem = new JMenuItem(labelSecond);
			JCheckBoxMenuItem menuThirdItem = new JCheckBoxMenuItem(labelThird);
			JCheckBoxMenuItem menuFourthItem = new JCheckBoxMenuItem(labelFourth);
			JCheckBoxMenuItem menuFifthItem = new JCheckBoxMenuItem(labelFifth);
			JMenuItem menuSixthItem = new JMenuItem(labelSixth);
			
			// The group makes the three check items mutually exclusive, so selecting one clears
			// the others.
			ButtonGroup bg = new ButtonGroup();
			bg.add(menuThirdItem);
			bg.add(menuFourthItem);
			bg.add(menuFifthItem);
			
			// check LEVEL and set check box
			switch (LogPreferences.getInstance().getLevel())
			{
			case Level.ERROR_INT:
			{
				
				menuThirdItem.setSelected(true);
				
				if (!toggled)
				{
					break;
				}
			}
			case Level.INFO_INT:
			{
				
				menuFourthItem.setSelected(true);
				
				if (!toggled)
				{
					break;
				}
			}
			case Level.ALL_INT:
			{
				
				menuFifthItem.setSelected(true);
				
				if (!toggled)
				{
					break;
				}
			}
			default:
			{
				LogPreferences.getInstance().setLevel(Level.ALL_INT);
				menuFifthItem.setSelected(true);
				
			}
			}
			
			menuFirstItem.addActionListener(new FirstItemAction(this));
			
			menuSecondItem.addActionListener(new SecondItemAction(this));
			
			menuThirdItem.addActionListener(new ThirdItemAction(this));
			
			menuFourthItem.addActionListener(new FourthItemAction(this));
			
			menuFifthItem.addActionListener(new FifthItemAction(this));
			
			menuSixthItem.addActionListener(new SixthItemAction(this));
			// The order of these add calls fixes the on-screen order of items and separators.
			popupMenu.add(menuFirstItem);
			popupMenu.add(menuSecondItem);
			popupMenu.add(new JSeparator());
			popupMenu.add(menuThirdItem);
			popupMenu.add(menuFourthItem);
			popupMenu.add(menuFifthItem);
			popupMenu.add(new JSeparator());
			popupMenu.add(menuSixthItem);
			
			popupBuilt = true;
		}
		return popupMenu;
	}
	
	/**
	 * Text is inserted exactly as given, so callers supply any line break; the caret move
	 * afterwards scrolls the pane to the end.
	 */
	public void appendText(String text, int logLevel)
	{
		
		boolean toggled = LogPreferences.toggled;
		
		SimpleAttributeSet currentStyle;
		
		// set paragraph color depending
		// on LEVEL
		switch (logLevel)
		{
		case Level.ERROR_INT:
		{
			currentStyle = firstStyle;
			
			if (!toggled)
			{
				break;
			}
		}
		case Level.DEBUG_INT:
		{
			currentStyle = thirdStyle;
			
			if (!toggled)
			{
				break;
			}
		}
		default:
		{
			currentStyle = secondStyle;
			
		}
		}
		
		try
		{
			// Inserting at the current length appends; a BadLocationException is passed to
			// ExceptionReporter rather than thrown to the caller.
			document.insertString(document.getLength(), text, currentStyle);
		}
		catch (BadLocationException e)
		{
			ExceptionReporter.getInstance().report(e);
		}
		
		// Runs even if the insertion failed, and reads the length through getDocument() rather
		// than the cached field.
		setCaretPosition(getDocument().getLength());
	}
	
	public void clearText()
	{
		try
		{
			// Removes from offset 0 to the current length; on an empty document this removes zero
			// characters.
			document.remove(0, document.getLength());
		}
		catch (BadLocationException e)
		{
			ExceptionReporter.getInstance().report(e);
		}
	}
	
	/**
	 * Takes the pane explicitly so package code can replace the private menu; returns the value
	 * just assigned.
	 */
	static JPopupMenu setPopupMenu(ColoredTextPane argInstance, JPopupMenu x)
	{
		return argInstance.popupMenu = x;
	}
	
	static JPopupMenu buildPopupMenuOf(ColoredTextPane argInstance)
	{
		return argInstance.buildPopupMenu();
	}
	
	static JPopupMenu getPopupMenu(ColoredTextPane argInstance)
	{
		return argInstance.popupMenu;
	}
}
