/*
 * Builds a titled section holding a wrapped description, three check boxes and a key-capture row,
 * and records a key combination the user presses. Starting a capture disables the capture button,
 * shows the dialog's glass pane with a wait cursor, listens for keys on it and starts a
 * ClearScheduler. The first key release, or hiding the panel or its dialog, stops the scheduler
 * and restores the glass pane and button. A key release also builds the key text from modifier
 * prefixes plus the key name and shows it on the button. setCheckOne and refreshCheckTwo enable
 * check two exactly when check one is selected.
 */
package com.lorrodor.shasta.picker;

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

import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * A panel for single representation of a key command.
 * 
 */
public class ProgressPanel extends JPanel
	implements KeyListener, ComponentListener	
	{
	// == static ==
	private static final String	TITLE = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String 	DESCRIPTION = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String	CHECK_ONE_TEXT = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String	CHECK_TWO_TEXT = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String	CHECK_THREE_TEXT = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String	CAPTURE_LABEL = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	private static final String	PRESS_PROMPT = ResourceManager.getInstance()
				.getString(decodeString(toXorChars("".intern())));
	
	// == class declaration ==
	private static final DialogMetrics	METRICS = DialogMetrics.getInstance();
	
	// == static declaration ==
	private static String[] STRINGS = {
				decodeString(toXorChars("".intern())), 
				decodeString(toXorChars("".intern())), 
				decodeString(toXorChars("".intern())), 
				decodeString(toXorChars("".intern())), 
				};
	
	// == declaration ==
	private int width;
	
	private JCheckBox	checkOne;
	private JCheckBox	checkTwo;
	private JCheckBox	checkThree;
	
	private JButton	captureButton;
	private JLabel	keyLabel;
	
	/**
	 * Stays null until setKeyText is called, so the capture button starts without text.
	 */
	private String	keyText;
	/**
	 * Non-null only between startCapture and stopCapture.
	 */
	private ClearScheduler	clearScheduler;
	
	public ProgressPanel(TwoButtonDialog owner, int width)
		{
		// The width must be stored before createCheckPanel runs, because the description text area
		// is wrapped to it.
		this.width = width;
		
		ImageIcon	icon = ResourceManager.getInstance().loadIcon(STRINGS[3]);
		LabeledPanel	panel = new LabeledPanel(TITLE, icon, createCheckPanel());
		
		// build layout
		setLayout(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0d;
		add(panel, gc);
		
		// The second row holds glue with all the vertical weight, which pushes the labeled panel
		// to the top.
		gc.gridy++;
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = 0;
		gc.insets.left = 0;
		add(Box.createGlue(), gc);
		}
	
	public String getKeyText()
		{ return keyText; }
	/**
	 * captureButton is created during construction, so this works on any constructed panel.
	 */
	public void setKeyText(String text)
		{
		keyText = text;
		captureButton.setText(keyText);
		}
	
	public boolean isCheckOneSelected()
		{ return checkOne.isSelected(); }
	public void setCheckOne(boolean value)
		{
		checkOne.setSelected(value);
		// setSelected fires no ActionEvent, so the listener added to check one in createCheckPanel
		// does not run here, and check two's enabled state is refreshed directly.
		updateCheckTwoEnabled();
		}
	
	public boolean isCheckTwoSelected()
		{ 
		if (checkTwo != null)
			return checkTwo.isSelected(); 
		else
			return false;
		}
	public void setCheckTwo(boolean value)
		{ 
		if (checkTwo != null)
			checkTwo.setSelected(value);
		}
	
	public boolean isCheckThreeSelected()
		{ 
		if (checkThree != null)
			return checkThree.isSelected(); 
		else
			return false;
		}
	public void setCheckThree(boolean value)
		{ 
		if (checkThree != null)
			checkThree.setSelected(value); 
		}
	
	/**
	 * The grid has the description in row 0 spanning two columns, then check one, check two, check
	 * three and the capture row in rows 1 to 4 of column 0, with glue in column 1.
	 */
	protected JPanel createCheckPanel()
		{
		checkOne = new JCheckBox(CHECK_ONE_TEXT);
		checkOne.addActionListener(new ActionForwarder(this));
		
		checkTwo = new JCheckBox(CHECK_TWO_TEXT);
		checkThree = new JCheckBox(CHECK_THREE_TEXT);
		
		// build panel
		JPanel	checkPanel = new JPanel(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.anchor = gc.NORTHWEST;
		
		checkPanel.add(ComponentFactory.createWrappedTextArea(DESCRIPTION, width), gc);
		
		gc.gridwidth = 1;
		
		gc.gridy++;
		// Only check one gets the small strut gap above it; the following rows reset the top inset
		// to 0.
		gc.insets.top = METRICS.getSmallStrutSize().height;
		checkPanel.add(checkOne, gc);
		
		gc.gridy++;
		gc.insets.top = 0;
		checkPanel.add(checkTwo, gc);
		
		gc.gridy++;
		gc.insets.top = 0;
		checkPanel.add(checkThree, gc);
		
		gc.gridy++;
		gc.insets.top = 2;
		gc.insets.left = 5;
		checkPanel.add(createCaptureRow(), gc);
		
		// filler
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0d;
		checkPanel.add(Box.createGlue(), gc);
		
		return checkPanel;
		}
	
	protected JPanel createCaptureRow()
		{
		// This runs during construction, before any setKeyText, so the button is created with null
		// text.
		captureButton = new JButton(keyText);
		captureButton.addActionListener(new OwnerActionListener(this));
		
		keyLabel = new JLabel();
		
		// assemble row
		JPanel	rowPanel = new JPanel(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		rowPanel.add(new JLabel(CAPTURE_LABEL), gc);
		
		gc.gridx++;
		// gc is reused, so this gap inset applies to both the button and the key label.
		gc.insets.left = METRICS.getGapSize().width;
		rowPanel.add(captureButton, gc);
		
		gc.gridx++;
		rowPanel.add(keyLabel, gc);
		
		return rowPanel;
		}
	
	// === action ===========================================================================================================================
	private void startCapture()
		{
		// The window ancestor must be a JDialog. Outside any window, getWindowAncestor returns
		// null and getGlassPane throws.
		JDialog	dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
		Component	pane = dialog.getGlassPane();
		
		// activate the glass pane
		captureButton.setEnabled(false);
		// The glass pane is shown and given focus so key events reach this listener. The button is
		// disabled so no second capture can start while one runs.
		pane.setVisible(true);
		pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pane.addKeyListener(this);
		pane.requestFocus();
		
		// stop the capture if the panel or the dialog is hidden
		addComponentListener(this);
		dialog.addComponentListener(this);
		
		// start the clear scheduler
		clearScheduler = new ClearScheduler(this);
		clearScheduler.start();
		}
	
	private void stopCapture()
		{
		// Requires a running capture: it dereferences clearScheduler and removes the listeners
		// that call it, so a later hide event does not run it again.
		JDialog	dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
		
		// stop capture scheduler
		clearScheduler.requestStop();
		// join runs on the calling thread and waits for the scheduler to finish its current sleep
		// of up to about 400 ms. Any exception from it is ignored.
		try	{ clearScheduler.join(); }
		catch (Exception ex)	{}
		clearScheduler = null;
		
		// restore before capture
		Component	pane = dialog.getGlassPane();
		pane.setVisible(false);
		pane.removeKeyListener(this);
		removeComponentListener(this);
		dialog.removeComponentListener(this);
		
		captureButton.setEnabled(true);
		keyLabel.setText("");
		}
	
	private void updateCheckTwoEnabled()
		{ checkTwo.setEnabled(checkOne.isSelected()); }
	
	// === event =============================================================================================================================
	public void keyPressed(KeyEvent event) 
		{}
	
	public void keyReleased(KeyEvent event) 
		{
		// Capture ends on the first key release. Modifier prefixes are always appended in Ctrl,
		// Shift, Alt order, whatever the order they were pressed in.
		stopCapture();
		
		StringBuffer	buffer = new StringBuffer();
		// Each mask is a single positive bit, so a nonzero AND result is greater than zero.
		if ((event.getModifiersEx() & event.CTRL_DOWN_MASK) > 0)
			buffer.append(STRINGS[2]);
		if ((event.getModifiersEx() & event.SHIFT_DOWN_MASK) > 0)
			buffer.append(STRINGS[0]);
		if ((event.getModifiersEx() & event.ALT_DOWN_MASK) > 0)
			buffer.append(STRINGS[1]);
		
		// KeyEvent.getKeyText gives the key's name, which is upper-cased; releasing the A key with
		// Ctrl held gives STRINGS[2] followed by A.
		buffer.append(KeyEvent.getKeyText(event.getKeyCode()).toUpperCase());
		setKeyText(buffer.toString());
		}
	
	public void keyTyped(KeyEvent event) 
		{}
	
	public void componentResized(ComponentEvent event)
		{}
	
	public void componentMoved(ComponentEvent event)
		{}
	
	public void componentShown(ComponentEvent event)
		{}
	
	/**
	 * Hiding ends the capture without changing the key text.
	 */
	public void componentHidden(ComponentEvent event)
		{ stopCapture(); }
	
	// === static ============================================================================================================================
	
	// accessors for the helper classes
	static void refreshCheckTwo(ProgressPanel panel)
		{ panel.updateCheckTwoEnabled(); }
	
	static void beginCapture(ProgressPanel panel)
		{ panel.startCapture(); }
	
	static String getPressPrompt()
		{ return PRESS_PROMPT; }
	
	static JLabel getKeyLabel(ProgressPanel panel)
		{ return panel.keyLabel; }
	
	/**
	 * Converts the value to chars; a value shorter than two chars has its first char flipped.
	 */
	private static char[] toXorChars(String value)
		{
		// toCharArray returns a new array, which decodeString rewrites in place; empty or longer
		// values pass through unchanged.
		char[]	array = value.toCharArray();
		if (array.length == 1)
			array[0] ^= 100;
		return array;
		}
	
	private static String decodeString(char[] chars)
		{
		// Each char is XORed with a key picked by its index modulo 5, and the result is interned;
		// index 7, for example, falls in case 2.
		char[]	array = chars;
		for (int i = 0, xLen = array.length; i < xLen; i++)
			{
			switch (i % 5)
				{
				case 0	: array[i] = (char) (array[i] ^ 5);
				break;
				
				case 1	: array[i] = (char) (array[i] ^ 56);
				break;
				
				case 2	: array[i] = (char) (array[i] ^ 86);
				break;
				
				case 3	: array[i] = (char) (array[i] ^ 29);
				break;
				
				default	: array[i] = (char) (array[i] ^ 100);
				}
			}
		
		return new String(array).intern();
		}
	}
