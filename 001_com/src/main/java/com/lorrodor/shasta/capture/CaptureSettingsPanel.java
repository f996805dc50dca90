/*
 * Builds and runs a Swing panel for editing capture settings: name and description, an
 * introductory delay with a timing-links checkbox, and five hot keys. loadSettings copies a
 * QCaptureSettings object into the widgets, and saveSettings writes the widget values back. The
 * delay is stored in milliseconds and shown in seconds. Each hot key is kept as the text of its
 * button: clicking a button starts a key capture through the dialog's glass pane, and the next key
 * release ends the capture and writes the stroke's text onto the button being set.
 * keyButtonBeingSet and pickerThread hold the state of the one capture that can run at a time.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Panel for editing the capture settings: name, description, timing and hot keys.
 * 
 */
public final class CaptureSettingsPanel extends SettingsPanel implements ActionListener, KeyListener, ComponentListener
{
	// Initialized from the resources
	public static final String titleText = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	/**
	 * Like every label string here, this is looked up from QResourceManager when the class loads,
	 * using a key that decodeString builds from encoded characters.
	 */
	private static final String nameSectionTitle = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String nameLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String descriptionLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String timingSectionTitle = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String delayLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String maintainTimingLinksText = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String delayUnitLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String hotKeySectionTitle = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String screenshotKeyLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String backgroundFrameKeyLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String pauseKeyLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String stopKeyLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String cancelKeyLabel = 
		QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String hotKeyHint = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
	/**
	 * Shared by all instances; its icon, gap and button sizes set the spacing in every section.
	 */
	private static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();
	
	/**
	 * The widget fields are assigned by the create*Panel helpers that the constructor calls, so
	 * loadSettings and saveSettings can only run after construction.
	 */
	private JTextField nameField;
	private JTextField descriptionField;
	private JSpinner delaySpinner;
	private JCheckBox maintainTimingLinksBox;
	private JButton screenshotKeyButton;
	private JButton backgroundFrameKeyButton;
	private JLabel backgroundFrameLabel;
	private JButton pauseKeyButton;
	private JButton stopKeyButton;
	private JButton cancelKeyButton;
	/**
	 * Non-null only between beginKeyCapture and endKeyCapture; it is created with this panel and
	 * stopped and joined when the capture ends.
	 */
	private RefreshThread pickerThread;
	/**
	 * The button whose text keyReleased replaces with the captured stroke; it stays set after the
	 * capture ends.
	 */
	private JButton keyButtonBeingSet;
	private JLabel hintLabel;
	/**
	 * Index 0 is the starting text of each hot key button, and index 1 is the number format
	 * pattern for the delay spinner's editor.
	 */
	private static final String[] defaultTexts = 
	{
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};
	
	public CaptureSettingsPanel()
	{
		super(new GridBagLayout());
		
		// One constraints object is reused for every section, since GridBagLayout copies the
		// constraints when a component is added.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(createNamePanel(), constraints);
		
		constraints.gridy++;
		// Sections after the first are separated by a gap equal to the minimum button height.
		constraints.insets.top = metrics.getMinimumButtonSize().height;
		add(createTimingPanel(), constraints);
		
		constraints.gridy++;
		constraints.insets.top = metrics.getMinimumButtonSize().height;
		add(createHotKeyPanel(), constraints);
		
		constraints.gridy++;
		// The last row takes all spare vertical space, so the three sections stay packed at the
		// top when the dialog is taller than they need.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = 0;
		add(Box.createGlue(), constraints);
	}
	
	@Override
	public void loadSettings(QCaptureSettings isettings)
	{
		nameField.setText(isettings.getName());
		descriptionField.setText(isettings.getDescription());
		// The stored delay is in milliseconds and the spinner shows seconds: 2500 becomes 2.5. A
		// Double is used to match the spinner's number model.
		delaySpinner.setValue(new Double(isettings.getIntroductoryDelay() / 1000.0));
		maintainTimingLinksBox.setSelected(isettings.isMaintainTimingLinks());
		// Each hot key is shown as its QKeyStroke text, and saveSettings parses that same text
		// back.
		screenshotKeyButton.setText(isettings.getScreenshotHotKey().toString());
		backgroundFrameKeyButton.setText(isettings.getBackgroundFrameHotKey().toString());
		pauseKeyButton.setText(isettings.getPauseHotKey().toString());
		stopKeyButton.setText(isettings.getStopHotKey().toString());
		cancelKeyButton.setText(isettings.getCancelHotKey().toString());
	}
	
	@Override
	public void saveSettings(QCaptureSettings isettings)
	{
		isettings.setName(nameField.getText());
		isettings.setDescription(descriptionField.getText());
		// The cast to Double holds because the spinner model uses Double values. Seconds become
		// milliseconds, and the int cast truncates: 1.2345 becomes 1234.5, stored as 1234.
		isettings.setIntroductoryDelay((int)(((Double)delaySpinner.getValue()).doubleValue() * 1000));
		isettings.setMaintainTimingLinks(maintainTimingLinksBox.isSelected());
		isettings.setScreenshotHotKey(QKeyStroke.parse(screenshotKeyButton.getText()));
		isettings.setBackgroundFrameHotKey(QKeyStroke.parse(backgroundFrameKeyButton.getText()));
		isettings.setPauseHotKey(QKeyStroke.parse(pauseKeyButton.getText()));
		isettings.setStopHotKey(QKeyStroke.parse(stopKeyButton.getText()));
		isettings.setCancelHotKey(QKeyStroke.parse(cancelKeyButton.getText()));
	}
	
	/**
	 * Intentionally empty: no widget here changes with the capture mode.
	 */
	@Override
	public void applyMode(QCaptureSettings.Mode mode)
	{
	}
	
	/**
	 * Creates the panel for editing the name and description of the capture.
	 * 
	 * @return The newly constructed panel.
	 */
	private JPanel createNamePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(nameSectionTitle));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The label column has weight 0 and no fill, so the field in the second column takes all
		// extra width.
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(nameLabel), constraints);
		constraints.gridx ++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getIconSize().width;
		nameField = new JTextField();
		panel.add(nameField, constraints);
		
		// The description row resets the left inset and adds a top gap of one icon height above
		// it.
		constraints.gridy ++;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = metrics.getIconSize().height;
		panel.add(new JLabel(descriptionLabel), constraints);
		constraints.gridx ++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getIconSize().width;
		descriptionField = new JTextField();
		panel.add(descriptionField, constraints);
		
		return panel;
	}
	
	/**
	 * Creates the panel for adjusting timings in the capture.
	 * 
	 * @return The newly constructed panel.
	 */
	private JPanel createTimingPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(timingSectionTitle));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The checkbox spans the full width of the row above the delay controls.
		constraints.gridwidth = 4;
		constraints.anchor = GridBagConstraints.WEST;
		maintainTimingLinksBox = new JCheckBox(maintainTimingLinksText);
		panel.add(maintainTimingLinksBox, constraints);
		
		constraints.gridx = 3;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The glue has weight 1 and takes spare horizontal width in the first row.
		panel.add(Box.createGlue(), constraints);
		
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// Each delay-row component keeps weight 0, so the label, spinner and unit sit together at
		// the left.
		constraints.insets.top = metrics.getIconTextGapSize().height;
		panel.add(new JLabel(delayLabel), constraints);
		
		constraints.gridx ++;
		constraints.insets.left = metrics.getIconTextGapSize().width;
		delaySpinner = DialogFactory.createSpinner();
		// Range 0 to 9999 seconds in steps of 0.1, starting at 0.
		delaySpinner.setModel(new SpinnerNumberModel(
			new Double(0), new Double(0), new Double(9999), new Double(0.1)));
		JSpinner.NumberEditor tempEditor = new JSpinner.NumberEditor(delaySpinner, defaultTexts[1]); //$NON-NLS-1$
		((JSpinner.DefaultEditor)tempEditor).getTextField().setColumns(5);
		delaySpinner.setEditor(tempEditor);
		panel.add(delaySpinner, constraints);
		
		constraints.gridx ++;
		panel.add(new JLabel(delayUnitLabel), constraints);
		
		return panel;
	}
	
	/**
	 * Creates the panel for adjusting hot key settings for the capture.
	 * 
	 * @return The newly constructed panel.
	 */
	private JPanel createHotKeyPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(hotKeySectionTitle));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(screenshotKeyLabel), constraints);
		
		constraints.gridx ++;
		// The label and button rows alternate one pattern: column 0 resets the left inset to 0
		// with no fill, and column 1 adds a 10 pixel left inset and fills the width.
		constraints.insets.left = 10;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		screenshotKeyButton = new JButton(defaultTexts[0]);
		screenshotKeyButton.addActionListener(this);
		panel.add(screenshotKeyButton, constraints);
		
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		backgroundFrameLabel = new JLabel(backgroundFrameKeyLabel);
		panel.add(backgroundFrameLabel, constraints);
		
		constraints.gridx ++;
		constraints.insets.left = 10;
		// The top inset is set from the second row on, so the first row has no gap above it.
		constraints.insets.top = 5;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		backgroundFrameKeyButton = new JButton(defaultTexts[0]);
		backgroundFrameKeyButton.addActionListener(this);
		panel.add(backgroundFrameKeyButton, constraints);
		
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(pauseKeyLabel), constraints);
		
		constraints.gridx ++;
		constraints.insets.left = 10;
		constraints.insets.top = 5;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pauseKeyButton = new JButton(defaultTexts[0]);
		pauseKeyButton.addActionListener(this);
		panel.add(pauseKeyButton, constraints);
		
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(stopKeyLabel), constraints);
		
		constraints.gridx ++;
		constraints.insets.left = 10;
		constraints.insets.top = 5;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		stopKeyButton = new JButton(defaultTexts[0]);
		stopKeyButton.addActionListener(this);
		panel.add(stopKeyButton, constraints);
		
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(cancelKeyLabel), constraints);
		
		constraints.gridx ++;
		constraints.insets.left = 10;
		constraints.insets.top = 5;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		cancelKeyButton = new JButton(defaultTexts[0]);
		cancelKeyButton.addActionListener(this);
		panel.add(cancelKeyButton, constraints);
		
		// The hint goes in the button column, below the last button, with a larger gap above it.
		constraints.gridx = 1;
		constraints.gridy ++;
		constraints.insets.top = metrics.getLargeGapSize().height;
		constraints.anchor = GridBagConstraints.WEST;
		hintLabel = new JLabel(hotKeyHint);
		// The label is measured with the full hint text and then cleared, so the layout keeps room
		// for the hint and does not shift when the text is set later.
		Dimension hintSize = hintLabel.getPreferredSize();
		hintLabel.setPreferredSize(hintSize);
		hintLabel.setMinimumSize(hintSize);
		hintLabel.setText(""); //$NON-NLS-1$
		panel.add(hintLabel, constraints);
		
		return panel;
	}
	
	/**
	 * Starts capturing a key press stored as a hot key.
	 */
	private void beginKeyCapture(JButton button)
	{
		// The panel must sit inside a JDialog, because the ancestor window is cast to one here.
		keyButtonBeingSet = button;
		JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);
		Component glass = dialog.getGlassPane();
		// Disabling every key button prevents a second capture from starting while this one runs.
		setButtonsEnabled(false);
		glass.setVisible(true);
		glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The visible glass pane gets the focus and the key listener, so the next key release
		// reaches keyReleased and not the dialog's own widgets.
		glass.addKeyListener(this);
		glass.requestFocus();
		// Listening on both this panel and the dialog means that hiding either one calls
		// componentHidden, which ends the capture.
		addComponentListener(this);
		dialog.addComponentListener(this);
		pickerThread = new RefreshThread(this);
		pickerThread.start();
	}
	
	/**
	 * Stops capturing a key press stored as a hot key.
	 */
	private void endKeyCapture()
	{
		JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);
		
		// The thread is asked to stop and then joined, so it has finished before the glass pane
		// and listeners are torn down. An exception from join is ignored and teardown goes on.
		pickerThread.requestStop();
		try
		{
			pickerThread.join();
		}
		catch(Exception exception)
		{
		}
		pickerThread = null;
		
		// Undoes beginKeyCapture step by step: the glass pane is hidden and both listeners are
		// removed, which stops further key or hide events from ending a capture again.
		Component glass = dialog.getGlassPane();
		glass.setVisible(false);
		glass.removeKeyListener(this);
		removeComponentListener(this);
		dialog.removeComponentListener(this);
		setButtonsEnabled(true);
		hintLabel.setText(""); //$NON-NLS-1$
	}
	
	/**
	 * Handles the pressing of one of the key capture buttons.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Only the five hot key buttons register this panel as their action listener.
		if(event.getSource() instanceof JButton)
			beginKeyCapture((JButton)event.getSource());
	}
	
	/**
	 * Handling to satisfy the KeyListener interface.
	 */
	public void keyPressed(KeyEvent event)
	{
	}
	
	/**
	 * Ends the key capture and shows the released key on the button being set.
	 */
	public void keyReleased(KeyEvent event)
	{
		// The capture ends on release, not press. The key code and the extended modifier mask at
		// that moment form the stroke whose text saveSettings will later parse.
		endKeyCapture();
		QKeyStroke stroke = new QKeyStroke(event.getKeyCode(), event.getModifiersEx());
		keyButtonBeingSet.setText(stroke.toString());
	}
	
	/**
	 * Handling to satisfy the KeyListener interface.
	 */
	public void keyTyped(KeyEvent event)
	{
	}
	
	/**
	 * Handling to satisfy the ComponentListener interface.
	 */
	public void componentResized(ComponentEvent event)
	{
	}
	
	/**
	 * Handling to satisfy the ComponentListener interface.
	 */
	public void componentMoved(ComponentEvent event)
	{
	}
	
	/**
	 * Handling to satisfy the ComponentListener interface.
	 */
	public void componentShown(ComponentEvent event)
	{
	}
	
	/**
	 * Ends the key capture when this component becomes hidden.
	 */
	public void componentHidden(ComponentEvent event)
	{
		// Hiding the panel or its dialog ends the capture, so the glass pane and the thread do not
		// outlive the visible dialog.
		endKeyCapture();
	}
	
	/**
	 * Called to enable or disable all key capture buttons
	 * @param enable Whether to enable or disable the buttons.
	 */
	private void setButtonsEnabled(boolean enable)
	{
		// Covers all five hot key buttons; the checkbox, spinner and text fields are not affected.
		screenshotKeyButton.setEnabled(enable);
		backgroundFrameKeyButton.setEnabled(enable);
		pauseKeyButton.setEnabled(enable);
		stopKeyButton.setEnabled(enable);
		cancelKeyButton.setEnabled(enable);
	}
	
	/**
	 * Returns the text to show in the hint.
	 */
	static String getHintText()
	{
		// Package-level access to the hint string that the hint label is sized for.
		return hotKeyHint;
	}
	
	/**
	 * Returns the hint label.
	 */
	static JLabel getHintLabel(CaptureSettingsPanel panel)
	{
		// Lets other classes in the package reach a given panel's hint label.
		return panel.hintLabel;
	}
	
	/**
	 * Returns the string's characters. Only a one-character input is changed, by XOR on its single
	 * character; any other length is returned unchanged.
	 */
	private static char[] encodeChars(String string)
	{
		char[] buffer = string.toCharArray();
		if(buffer.length == 1)
			buffer[0] ^= 55;
		return buffer;
	}
	
	private static String decodeString(char[] encoded)
	{
		// Each character is XORed in place with one of five key values, chosen by its index modulo
		// 5, so the pattern repeats every five characters.
		for(int i = 0, length = encoded.length; i < length; i ++)
		{
			switch(i % 5)
			{
				case 0:
					encoded[i] ^= 74;
					break;
				case 1:
					encoded[i] ^= 93;
					break;
				case 2:
					encoded[i] ^= 75;
					break;
				case 3:
					encoded[i] ^= 66;
					break;
				default:
					encoded[i] ^= 55;
			}
		}
		// Interned, so equal decoded strings share one instance.
		return new String(encoded).intern();
	}
}
