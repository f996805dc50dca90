package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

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
 * Capture Settings Editor - Defines a panel that edits the properties of a
 * QCaptureSettings object
 * 
 */
public final class CaptureSettingsEditor extends CaptureSettingsPanel implements ActionListener, KeyListener, ComponentListener
{
  /**
   * UID required for serialization
   */
  private static final long serialVersionUID = -6664584081525413189L;

  /**
   * Dialog title
   */
  public static final String dialogTitle;

  /**
   * General titled border
   */
  private static final String generalBorderTitle;

  /**
   * Name label
   */
  private static final String nameLabelText;

  /**
   * Description label
   */
  private static final String descriptionLabelText;

  /**
   * Timing titled border
   */
  private static final String timingBorderTitle;

  /**
   * Default delay label
   */
  private static final String delayLabelText;

  /**
   * Maintain links checkbox text
   */
  private static final String maintainLinksText;

  /**
   * Default delay units
   */
  private static final String delayUnitText;

  /**
   * Hot keys titled border
   */
  private static final String hotKeysBorderTitle;

  /**
   * Screenshot hot key label
   */
  private static final String screenshotHotKeyLabelText;

  /**
   * Background Frame hot key label
   */
  private static final String backgroundFrameLabelText;

  /**
   * Pause hot key label
   */
  private static final String pauseHotKeyLabelText;

  /**
   * Stop hot key label
   */
  private static final String stopHotKeyLabelText;

  /**
   * Cancel hot key label
   */
  private static final String cancelHotKeyLabelText;

  /**
   * Status text shown during hot key capture
   */
  private static final String statusText;

  /**
   * Ui metrics for layout
   */
  private static UiMetrics layoutMetrics;

  /**
   * Name text field
   */
  private JTextField nameField;

  /**
   * Description text field
   */
  private JTextField descriptionField;

  /**
   * Default delay spinner
   */
  private JSpinner delaySpinner;

  /**
   * Maintain links check box
   */
  private JCheckBox maintainLinksCheckBox;

  /**
   * Thread run while a hot key is being captured
   */
  private ClearTextThread captureThread;

  /**
   * Background Frame hot key label
   */
  private JLabel backgroundFrameLabel;

  /**
   * Toggle screenshot toolbar hot key button
   */
  private JButton screenshotHotKeyButton;

  /**
   * Toggle background frame hot key button
   */
  private JButton backgroundFrameHotKeyButton;

  /**
   * Pause recording hot key button
   */
  private JButton pauseHotKeyButton;

  /**
   * Stop recording hot key button
   */
  private JButton stopHotKeyButton;

  /**
   * Cancel recording hot key button
   */
  private JButton cancelHotKeyButton;

  /**
   * The hot key button whose key is being captured
   */
  private JButton activeButton;

  /**
   * Status label used during hot key capture
   */
  private JLabel statusLabel;

  /**
   * Initial hot key button text and the delay spinner's number format
   */
  private static final String[] defaultTexts = new String[] { decode(encode("")), //$NON-NLS-1$
      decode(encode(""))}; //$NON-NLS-1$

  /**
   * Initialize static string constants from the resource manager
   */
  static
  {
    dialogTitle = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    generalBorderTitle = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    nameLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    descriptionLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    timingBorderTitle = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    delayLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    maintainLinksText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    delayUnitText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    hotKeysBorderTitle = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    screenshotHotKeyLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    backgroundFrameLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    pauseHotKeyLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    stopHotKeyLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    cancelHotKeyLabelText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    statusText = QResourceManager.getInstance().getString(decode(encode(""))); //$NON-NLS-1$
    layoutMetrics = UiMetrics.getInstance();
  }

  /**
   * Constructor
   */
  public CaptureSettingsEditor()
  {
    super(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    this.add(buildGeneralPanel(), constraints);
    ++constraints.gridy;
    constraints.insets.top = layoutMetrics.getArrowSize().height;
    this.add(buildTimingPanel(), constraints);
    ++constraints.gridy;
    constraints.insets.top = layoutMetrics.getArrowSize().height;
    this.add(buildHotKeyPanel(), constraints);
    ++constraints.gridy;
    constraints.weighty = 1.0;
    constraints.fill = constraints.BOTH;
    constraints.insets.top = 0;
    this.add(Box.createGlue(), constraints);
  }

  /**
   * Apply the specified QCaptureSettings to this panel
   * 
   * @param settings
   *          an object containing capture settings
   */
  @Override
  public void applySettings(QCaptureSettings settings)
  {
    nameField.setText(settings.getName());
    descriptionField.setText(settings.getDescription());
    delaySpinner.setValue(settings.getScreenshotDelay() / 1000.0);
    maintainLinksCheckBox.setSelected(settings.isAddTimingLinks());
    screenshotHotKeyButton.setText(settings.getScreenshotHotKey().toString());
    backgroundFrameHotKeyButton.setText(settings.getAnimationFrameHotKey().toString());
    pauseHotKeyButton.setText(settings.getPauseHotKey().toString());
    stopHotKeyButton.setText(settings.getStopHotKey().toString());
    cancelHotKeyButton.setText(settings.getCancelHotKey().toString());
  }

  /**
   * Store this panel's properties into the specified QCaptureSettings object
   * 
   * @param settings
   *          an object containing capture settings
   */
  @Override
  public void storeSettings(QCaptureSettings settings)
  {
    settings.setName(nameField.getText());
    settings.setDescription(descriptionField.getText());
    settings.setScreenshotDelay((int) ((Double) delaySpinner.getValue() * 1000.0));
    settings.setAddTimingLinks(maintainLinksCheckBox.isSelected());
    settings.setScreenshotHotKey(QKeyStroke.parse(screenshotHotKeyButton.getText()));
    settings.setAnimationFrameHotKey(QKeyStroke.parse(backgroundFrameHotKeyButton.getText()));
    settings.setPauseHotKey(QKeyStroke.parse(pauseHotKeyButton.getText()));
    settings.setStopHotKey(QKeyStroke.parse(stopHotKeyButton.getText()));
    settings.setCancelHotKey(QKeyStroke.parse(cancelHotKeyButton.getText()));
  }

  /**
   * Notify the panel that the user has switched modes
   * 
   * @param mode
   *          the new recording mode
   */
  @Override
  public void updateForMode(QCaptureSettings.Mode mode)
  {
    // no-op - Nothing to do for this panel
  }

  /**
   * Build and return the general panel containing name and description
   * 
   * @return this panel's general settings
   */
  private JPanel buildGeneralPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(generalBorderTitle));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = constraints.WEST;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    panel.add(new JLabel(nameLabelText), constraints);
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    constraints.insets.left = layoutMetrics.getIconSize().width;
    nameField = new JTextField();
    panel.add(nameField, constraints);
    ++constraints.gridy;
    constraints.gridx = 0;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    constraints.insets.left = 0;
    constraints.insets.top = layoutMetrics.getIconSize().height;
    panel.add(new JLabel(descriptionLabelText), constraints);
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    constraints.insets.left = layoutMetrics.getIconSize().width;
    descriptionField = new JTextField();
    panel.add(descriptionField, constraints);
    return panel;
  }

  /**
   * Build and return the timing panel
   * 
   * @return this panel's timing settings
   */
  private JPanel buildTimingPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(timingBorderTitle));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 4;
    constraints.anchor = constraints.WEST;
    maintainLinksCheckBox = new JCheckBox(maintainLinksText);
    panel.add(maintainLinksCheckBox, constraints);
    constraints.gridx = 3;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    constraints.anchor = constraints.WEST;
    constraints.insets.top = layoutMetrics.getSmallGap().height;
    panel.add(new JLabel(delayLabelText), constraints);
    constraints.gridx = 1;
    constraints.insets.left = layoutMetrics.getSmallGap().width;
    delaySpinner = ComponentFactory.createSpinner();
    delaySpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(0.1)));
    JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner, defaultTexts[1]);
    editor.getTextField().setColumns(5);
    delaySpinner.setEditor(editor);
    panel.add(delaySpinner, constraints);
    constraints.gridx = 2;
    panel.add(new JLabel(delayUnitText), constraints);
    return panel;
  }

  /**
   * Build and return the hot key settings panel
   * 
   * @return this panel's hot key settings
   */
  private JPanel buildHotKeyPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(hotKeysBorderTitle));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = constraints.WEST;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    panel.add(new JLabel(screenshotHotKeyLabelText), constraints);
    constraints.gridx = 1;
    constraints.insets.left = 10;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    screenshotHotKeyButton = new JButton(defaultTexts[0]);
    screenshotHotKeyButton.addActionListener(this);
    panel.add(screenshotHotKeyButton, constraints);
    constraints.gridx = 0;
    ++constraints.gridy;
    constraints.insets.left = 0;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    backgroundFrameLabel = new JLabel(backgroundFrameLabelText);
    panel.add(backgroundFrameLabel, constraints);
    constraints.gridx = 1;
    constraints.insets.left = 10;
    constraints.insets.top = 5;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    backgroundFrameHotKeyButton = new JButton(defaultTexts[0]);
    backgroundFrameHotKeyButton.addActionListener(this);
    panel.add(backgroundFrameHotKeyButton, constraints);
    constraints.gridx = 0;
    ++constraints.gridy;
    constraints.insets.left = 0;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    panel.add(new JLabel(pauseHotKeyLabelText), constraints);
    constraints.gridx = 1;
    constraints.insets.left = 10;
    constraints.insets.top = 5;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    pauseHotKeyButton = new JButton(defaultTexts[0]);
    pauseHotKeyButton.addActionListener(this);
    panel.add(pauseHotKeyButton, constraints);
    constraints.gridx = 0;
    ++constraints.gridy;
    constraints.insets.left = 0;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    panel.add(new JLabel(stopHotKeyLabelText), constraints);
    constraints.gridx = 1;
    constraints.insets.left = 10;
    constraints.insets.top = 5;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    stopHotKeyButton = new JButton(defaultTexts[0]);
    stopHotKeyButton.addActionListener(this);
    panel.add(stopHotKeyButton, constraints);
    constraints.gridx = 0;
    ++constraints.gridy;
    constraints.insets.left = 0;
    constraints.weightx = 0.0;
    constraints.fill = constraints.NONE;
    panel.add(new JLabel(cancelHotKeyLabelText), constraints);
    constraints.gridx = 1;
    constraints.insets.left = 10;
    constraints.insets.top = 5;
    constraints.weightx = 1.0;
    constraints.fill = constraints.HORIZONTAL;
    cancelHotKeyButton = new JButton(defaultTexts[0]);
    cancelHotKeyButton.addActionListener(this);
    panel.add(cancelHotKeyButton, constraints);
    constraints.gridx = 1;
    ++constraints.gridy;
    constraints.insets.top = layoutMetrics.getComboSize().height;
    constraints.anchor = constraints.WEST;
    statusLabel = new JLabel(statusText);
    Dimension labelSize = statusLabel.getPreferredSize();
    statusLabel.setPreferredSize(labelSize);
    statusLabel.setMinimumSize(labelSize);
    statusLabel.setText(""); //$NON-NLS-1$
    panel.add(statusLabel, constraints);
    return panel;
  }

  /**
   * Start key capture when a hot key command button is clicked
   * 
   * @param button
   *          The hot key command button
   */
  private void startHotKeyCapture(JButton button)
  {
    // Save the active button
    activeButton = button;
    // Retrieve parent component and its associated glass pane
    JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
    Component glassPane = parent.getGlassPane();
    // Disable all hot key buttons
    this.setButtonsEnabled(false);
    // Display glass pane and set wait cursor to indicate capture mode
    glassPane.setVisible(true);
    glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Request focus on the glass pane and install the key listener
    glassPane.addKeyListener(this);
    glassPane.requestFocus();
    // Install the component listeners that detect when this panel or its
    // dialog is hidden
    this.addComponentListener(this);
    parent.addComponentListener(this);
    // Start the key capture thread
    captureThread = new ClearTextThread(this);
    captureThread.start();
  }

  /**
   * Stop hot key capture when this panel or its dialog is hidden or the user
   * releases a key
   */
  private void stopHotKeyCapture()
  {
    // Retrieve the parent dialog
    JDialog parent = (JDialog) SwingUtilities.getWindowAncestor(this);
    // Terminate the key capture thread
    captureThread.cancel();
    try
    {
      captureThread.join();
    }
    catch (Exception anyExc)
    {
      // Safe to ignore
    }
    captureThread = null;
    // Hide the glass pane and remove its key and component listeners
    Component glassPane = parent.getGlassPane();
    glassPane.setVisible(false);
    glassPane.removeKeyListener(this);
    this.removeComponentListener(this);
    parent.removeComponentListener(this);
    // Enable all hot key buttons
    this.setButtonsEnabled(true);
    // Clear the status label
    statusLabel.setText(""); //$NON-NLS-1$
  }

  /**
   * Invoked when the user clicks on a hot key command button
   * 
   * @param event
   *          incoming action event
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() instanceof JButton)
    {
      // Start the hot key capture process
      this.startHotKeyCapture((JButton) event.getSource());
    }
  }

  /**
   * Invoked as the user presses a key
   * 
   * @param event
   *          incoming key event
   */
  public void keyPressed(KeyEvent event)
  {
    // Nothing to do here until the user has released the key
  }

  /**
   * Invoked as the user releases a key
   * 
   * @param event
   *          incoming key event
   */
  public void keyReleased(KeyEvent event)
  {
    // Stop the hot key capture process
    this.stopHotKeyCapture();
    // Update the active button's text using the new hot key
    QKeyStroke stroke = new QKeyStroke(event.getKeyCode(), event.getModifiersEx());
    activeButton.setText(stroke.toString());
  }

  /**
   * Invoked as a character key is typed by the user
   * 
   * @param event
   *          incoming key event
   */
  public void keyTyped(KeyEvent event)
  {
    // Nothing to do here until the user has released the key
  }

  /**
   * Invoked when this panel or its dialog is resized
   * 
   * @param event
   *          incoming component event
   */
  public void componentResized(ComponentEvent event)
  {
    // We're not really interested in any resize events
  }

  /**
   * Invoked when this panel or its dialog is moved
   * 
   * @param event
   *          incoming component event
   */
  public void componentMoved(ComponentEvent event)
  {
    // We're not really interested in any move events
  }

  /**
   * Invoked when this panel or its dialog is displayed
   * 
   * @param event
   *          incoming component event
   */
  public void componentShown(ComponentEvent event)
  {
    // We're not really interested in show events
  }

  /**
   * Invoked when this panel or its dialog is no longer displayed
   * 
   * @param event
   *          incoming component event
   */
  public void componentHidden(ComponentEvent event)
  {
    // Terminate the key capture once the panel or dialog has been hidden
    this.stopHotKeyCapture();
  }

  /**
   * Set all hot key command buttons to the specified enabled state
   * 
   * @param enabled
   *          Desired component enabled state
   */
  private void setButtonsEnabled(boolean enabled)
  {
    screenshotHotKeyButton.setEnabled(enabled);
    backgroundFrameHotKeyButton.setEnabled(enabled);
    pauseHotKeyButton.setEnabled(enabled);
    stopHotKeyButton.setEnabled(enabled);
    cancelHotKeyButton.setEnabled(enabled);
  }

  /**
   * @return the statusText
   */
  static String getStatusText()
  {
    return statusText;
  }

  /**
   * @param instance
   *          the editor whose status label is wanted
   * @return the editor's status label
   */
  static JLabel getStatusLabel(CaptureSettingsEditor instance)
  {
    return instance.statusLabel;
  }

  /**
   * Convert a string to a character array, masking the first character of
   * strings shorter than two characters
   * 
   * @param string
   * @return character array
   */
  private static char[] encode(String string)
  {
    // Translate the string into an array of characters
    char[] result = string.toCharArray();
    if (result.length == 1)
    {
      // XOR the first character with a fixed key
      result[0] ^= 0x65;
    }
    return result;
  }

  /**
   * Convert a character array into a string using a simple XOR cipher
   * 
   * @param cipherText
   * @return interned string
   */
  private static String decode(char[] cipherText)
  {
    // Apply XOR cipher on each character
    for (int playText = 0, length = cipherText.length; playText < length; playText++)
    {
      // The key is chosen by the character's position
      cipherText[playText] ^= playText % 5 == 0 ? 0x4f : playText % 5 == 1 ? 0x31 : playText % 5 == 2 ? 0x21 : playText % 5 == 3 ? 0x73
          : 0x65;
    }
    return new String(cipherText).intern();
  }
}
