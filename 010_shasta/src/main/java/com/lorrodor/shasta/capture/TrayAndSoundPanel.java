/*
 * Builds a settings page with a tray group of two check boxes and a sound group of three, and
 * copies their states to and from a QCaptureSettings object. Labels are fetched once, at class
 * load, through QResourceManager using keys passed through decode, and UiMetrics supplies the
 * spacing. No control here enables another and no listeners are attached. Loading and saving copy
 * each field directly, except that the tray icon box is stored inverted.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * TrayAndSoundPanel provides system tray icon and sound notification options.
 */
public class TrayAndSoundPanel extends BaseInfoPanel
{
	public static final String title;
	private static final String trayGroupTitle;
	private static final String trayIconLabel;
	private static final String trayBlinkLabel;
	private static final String soundGroupTitle;
	private static final String screenSoundLabel;
	private static final String animationSoundLabel;
	private static final String keySoundLabel;

	/**
	 * Metrics singleton read in the static block and used for the insets between groups and rows.
	 */
	private static UiMetrics layoutMetrics;

	/**
	 * Checked means the tray icon is hidden; see the negations in loadSettings and saveSettings.
	 */
	private JCheckBox trayIconCheckBox;
	private JCheckBox trayBlinkCheckBox;
	private JCheckBox screenSoundCheckBox;
	private JCheckBox animationSoundCheckBox;
	private JCheckBox keySoundCheckBox;

	/**
	 * Runs once at class load; a failing lookup here fails class initialization.
	 */
	static
	{
		QResourceManager resourceMgr = QResourceManager.getInstance();
		title = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		trayGroupTitle = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		trayIconLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		trayBlinkLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		soundGroupTitle = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		screenSoundLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		animationSoundLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		keySoundLabel = resourceMgr.getString(decode(""));

		layoutMetrics = UiMetrics.getInstance();
	}

	/**
	 * Resource keys are stored XOR-masked with a five-value key.
	 * @param data the masked key
	 * @return the interned plain key
	 */
	private static String decode(String data)
	{
		// Works on a fresh copy of the characters, leaving the argument untouched.
		char[] chars = data.toCharArray();
		for (int i = 0, len = chars.length;
			i < len; i++)
		{
			int ch = chars[i];

			// Same five-position cycle as in CaptureOptionsPanel but with different mask values,
			// so the two decode methods are not interchangeable.
			switch (i % 5)
			{
			case 0:
				ch ^= 87;
				break;
			case 1:
				ch ^= 86;
				break;
			case 2:
				ch ^= 10;
				break;
			case 3:
				ch ^= 97;
				break;
			default:
				ch ^= 67;
				break;
			}
			chars[i] = (char)ch;
		}
		// Interned so equal keys share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Constructs a TrayAndSoundPanel.
	 */
	public TrayAndSoundPanel()
	{
		// No defaults are set, so every box starts unchecked until loadSettings runs.
		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(createTrayIconPanel(), gbc);

		gbc.gridy++;
		// The sound group gets a top gap equal to the arrow height.
		gbc.insets.top = layoutMetrics.getArrowSize().height;
		add(createSoundPanel(), gbc);

		gbc.gridy++;

		// Advanced twice, so the glue sits in row 3 and the empty row 2 takes no space.
		gbc.gridy++;
		// The glue's weighty of 1 absorbs the spare height, keeping both groups at the top.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		Component glue = Box.createGlue();
		add(glue, gbc);
	}

	/**
	 * Load the settings from the QCaptureSettings object into this panel.
	 * @param info the settings to load
	 */
	@Override
	public void loadSettings(QCaptureSettings info)
	{
		// Negated: a visible tray icon loads as an unchecked box.
		trayIconCheckBox.setSelected(!info.isTrayIconVisible());
		trayBlinkCheckBox.setSelected(info.isTrayIconBlinks());
		screenSoundCheckBox.setSelected(info.isSoundPlayedOnScreenCapture());
		animationSoundCheckBox.setSelected(info.isSoundPlayedOnAnimationCapture());
		keySoundCheckBox.setSelected(info.isSoundPlayedOnKeyCapture());
	}

	/**
	 * Save the settings in this panel to the QCaptureSettings object.
	 * @param info the settings to save to
	 */
	@Override
	public void saveSettings(QCaptureSettings info)
	{
		// Negated back, so loading and then saving with no edits keeps the stored visibility.
		info.setTrayIconVisible(!trayIconCheckBox.isSelected());
		// The blink value is saved independently of the tray icon box, because nothing links the
		// two.
		info.setTrayIconBlinks(trayBlinkCheckBox.isSelected());
		info.setSoundPlayedOnScreenCapture(screenSoundCheckBox.isSelected());
		info.setSoundPlayedOnAnimationCapture(animationSoundCheckBox.isSelected());
		info.setSoundPlayedOnKeyCapture(keySoundCheckBox.isSelected());
	}

	/**
	 * Create the tray icon settings panel.
	 * @return the tray icon panel
	 */
	private JPanel createTrayIconPanel()
	{
		JCheckBox cb;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(UiFactory.createTitledBorder(trayGroupTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		trayIconCheckBox = new JCheckBox(trayIconLabel);
		cb = trayIconCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		trayBlinkCheckBox = new JCheckBox(trayBlinkLabel);
		cb = trayBlinkCheckBox;

		p.add(cb, gbc);

		// The glue in column 1 takes the extra width, keeping the boxes at natural width and
		// anchored west.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		Component glue = Box.createGlue();
		p.add(glue, gbc);

		return p;
	}

	/**
	 * Create the sound settings panel.
	 * @return the sound panel
	 */
	private JPanel createSoundPanel()
	{
		JCheckBox cb;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(UiFactory.createTitledBorder(soundGroupTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		screenSoundCheckBox = new JCheckBox(screenSoundLabel);

		cb = screenSoundCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		// This top inset applies to the animation and key rows but not to the screen row above
		// them.
		gbc.insets.top = layoutMetrics.getSpacerSize().height;

		animationSoundCheckBox = new JCheckBox(animationSoundLabel);
		cb = animationSoundCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		keySoundCheckBox = new JCheckBox(keySoundLabel);
		cb = keySoundCheckBox;

		p.add(cb, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		Component glue = Box.createGlue();
		p.add(glue, gbc);

		return p;
	}
}
