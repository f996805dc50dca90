package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;

//--------------------------------------------------------------------
/**
 * CaptureOptionsPanel lets the user edit the frame rate, screenshot
 * delay, popup capture and compression options of a screen capture.
 */
public final class CaptureOptionsPanel
      extends CaptureSettingsPanel
   {
   public static final String panelTitle
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String frameRateTitle
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String frameRateHeader
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String frameRateLabel
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String delayTitle
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String delayHeader
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String delayLabel
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String popupCaptureText
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String popupHeader
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String compressText
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static final String compressHeader
         = QResourceManager.getInstance().getString(
   		   decodeString(
   		      toKeyChars(
   		         "")));
   private static LookAndFeelMetrics metrics;
   private JPanel frameRatePanel;
   private JSpinner frameRateSpinner;
   private JPanel delayPanel;
   private JSpinner delaySpinner;
   private JCheckBox popupCheckBox;
   private JCheckBox compressCheckBox;

   static
      {
      CaptureOptionsPanel.metrics = LookAndFeelMetrics.getInstance();
      }

   //--------------------------------------------------------------------
   /**
	  * Creates a capture panel.
	  */
	public CaptureOptionsPanel()
		{
      super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.bottom = metrics.getMinimumButtonSize().height;

      // Create frame rate panel
      frameRatePanel = buildFramePanel();
      add(frameRatePanel, c);

      // Create screenshot delay panel
      c.gridy++;
      delayPanel = buildDelayPanel();
      add(delayPanel, c);

      // Create popup panel
      c.gridy++;
      c.fill = GridBagConstraints.HORIZONTAL;
		add(buildPopupPanel(), c);

      // Create compression panel
      c.gridy++;
      c.insets.bottom = 0;
		add(buildCompressPanel(), c);

		// Add vertical glue to absorb extra space at bottom
      c.gridy++;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), c);
		}

	//--- SETTINGSPANEL METHODS ------------------------------------------
	//--------------------------------------------------------------------
	/**
	  * Loads the specified settings and applies them to this panel.
	  *
	  * @param settings the settings to load.
	  */
	@Override
	public void applySettings
      (QCaptureSettings settings)
		{
		// Frame rate
      int maxFrameRate = settings.getMaxFrameRate();
      frameRateSpinner.setModel(
            new SpinnerNumberModel(1, 1, maxFrameRate, 1)
            );
      int frameRate = Math.min(maxFrameRate,
                               Math.max(1, settings.getFrameRate()));
      frameRateSpinner.setValue(frameRate);

      // Screenshot delay
      int maxDelay = settings.getMaxScreenshotDelay();
      delaySpinner.setModel(
            new SpinnerNumberModel(
                  new Double(1.0),
                  new Double(0.1),
                  new Double(maxDelay / 1000.0),
                  new Double(0.1)
                  ));
      delaySpinner.setValue(
            new Double(settings.getScreenshotDelay() / 1000.0)
            );

      // Popup
      popupCheckBox.setSelected(settings.isPopupCapture());

      // Compression
      compressCheckBox.setSelected(settings.isCompressDuringCapture());
		}

	//--------------------------------------------------------------------
	/**
	 * Saves this panel's settings to the specified settings object.
	 *
	 * @param settings the settings object to update.
	 */
   @Override
   public void storeSettings
      (QCaptureSettings settings)
		{
		settings.setFrameRate((Integer) frameRateSpinner.getValue());
      int delay = (int) (1000 * (Double) delaySpinner.getValue());
		settings.setScreenshotDelay(delay);
      settings.setPopupCapture(popupCheckBox.isSelected());
      settings.setCompressDuringCapture(compressCheckBox.isSelected());
		}

   //--------------------------------------------------------------------
   /**
	 * Tells this panel to update itself based on the specified mode.
	 *
	 * @param mode the new capture mode.
	 */
	@Override
	public void updateForMode
      (QCaptureSettings.Mode mode)
		{
      frameRatePanel.setVisible(mode == QCaptureSettings.Mode.SMART);
      delayPanel.setVisible(mode == QCaptureSettings.Mode.SMART);
   	}

   //--------------------------------------------------------------------
   /**
    * Creates the recording frame rate panel.
    *
    * @return a panel containing controls for selecting the maximum
    *         recording frame rate.
    */
   private JPanel buildFramePanel()
      {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(DialogFactory.createTitledBorder(frameRateTitle));
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.HORIZONTAL;

      // Create instruction text area
      JTextArea textArea =
            DialogFactory.createTextArea(frameRateHeader, labelWidth);
      panel.add(textArea, c);

      // Create number spinner that sets frame rate
      c.gridy++;
      c.insets.top = metrics.getSmallGapSize().height;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      frameRateSpinner = DialogFactory.createSpinner();
      frameRateSpinner.setModel(new SpinnerNumberModel(0, 0, 5, 1));
      panel.add(frameRateSpinner, c);

      // Add second instruction label
      c.gridx = 1;
      c.gridx = 1;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.left = metrics.getIconSize().width;
      panel.add(new JLabel(frameRateLabel), c);

      return panel;
      }

   //--------------------------------------------------------------------
   /**
    * Creates the screenshot delay panel.
    * <p>
    * The delay is specified in seconds to the nearest 0.1 seconds.
    *
    * @return a panel containing controls for selecting the screenshot
    *         delay.
    */
   private JPanel buildDelayPanel()
      {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(DialogFactory.createTitledBorder(delayTitle));
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.HORIZONTAL;

      // Create instruction text area
      JTextArea textArea =
            DialogFactory.createTextArea(delayHeader, labelWidth);
      panel.add(textArea, c);

      // Create number spinner that sets screenshot delay
      c.gridy++;
      c.insets.top = metrics.getSmallGapSize().height;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth = 1;
      delaySpinner = DialogFactory.createSpinner();
      delaySpinner = DialogFactory.createSpinner();
      delaySpinner.setModel(
            new SpinnerNumberModel(
                  new Double(1.0),
                  new Double(0.1),
                  new Double(9999.0),
                  new Double(0.1)
                  ));
      JSpinner.NumberEditor edit =
            new JSpinner.NumberEditor(delaySpinner, numberFormat);
      ((JSpinner.DefaultEditor) edit).getTextField().setColumns(3);
      delaySpinner.setEditor(edit);
      panel.add(delaySpinner, c);

      // Add second instruction label
      c.gridx = 1;
      c.gridx = 1;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.left = metrics.getIconSize().width;
      panel.add(new JLabel(delayLabel), c);

      return panel;
      }

	//--------------------------------------------------------------------
	/**
	  * Creates the popup panel.
	  *
	  * @return a panel containing the popup capture option.
	  */
   private JPanel buildPopupPanel()
		{
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(DialogFactory.createTitledBorder(popupCaptureText));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

      // Add instruction
      panel.add(
            DialogFactory.createTextArea(popupHeader, labelWidth),
            c
            );

		// Add the text and checkbox
		c.gridy++;
      c.insets.top = metrics.getSmallGapSize().height;
      c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
      panel.add(
            popupCheckBox = new JCheckBox(popupCaptureText),
            c
            );

      return panel;
		}

	//--------------------------------------------------------------------
	/**
	  * Creates the compression panel.
	  *
	  * @return a panel containing the compress during capture option.
	  */
   private JPanel buildCompressPanel()
		{
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(DialogFactory.createTitledBorder(compressText));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

      // Add instruction
      panel.add(
            DialogFactory.createTextArea(compressHeader, labelWidth),
            c
            );

		// Add the text and checkbox
		c.gridy++;
      c.insets.top = metrics.getSmallGapSize().height;
      c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
      panel.add(
            compressCheckBox = new JCheckBox(compressText),
            c
            );

      return panel;
		}

   //--------------------------------------------------------------------
   /**
    * Converts the specified text to characters for unscrambling,
    * adjusting the first character of very short text.
    *
    * @param text the text
    * @return the characters to unscramble
    */
   private static char[] toKeyChars
      (String text)
      {
      char[] keys = text.toCharArray();
      if (keys.length == 1)
         keys[0] ^= 0x3e;
      return keys;
      }

   //--------------------------------------------------------------------
   /**
    * Unscrambles the specified characters.
    *
    * @param chars the scrambled characters.
    * @return the unscrambled text
    */
   private static String decodeString
      (final char[] chars)
      {
      char acc;
      for (int n = 0; chars.length > n; ++n)
         {
         switch (n % 5)
            {
            case 0:
               acc = 121;
               break;
            case 1:
               acc = 4;
               break;
            case 2:
               acc = 54;
               break;
            case 3:
               acc = 99;
               break;
            default:
               acc = 62;
               break;
            }
         chars[n] ^= acc;
         }
      return new String(chars).intern();
      }

   //--------------------------------------------------------------------
   // CONSTANTS

   private static final String numberFormat =
         decodeString(
            toKeyChars(
               ""));

   }
