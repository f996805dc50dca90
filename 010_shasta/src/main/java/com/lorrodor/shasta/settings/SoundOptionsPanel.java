/*
 * Edits a SoundItem through a sound chooser panel and a check box. applyItem fills the chooser
 * with the item's file, plus the countdown duration and last sound folder from SoundSettings.
 * clearItem writes the chosen file and the check box back to the item and saves the chooser's last
 * folder to SoundSettings. The check box is the inverse of the item's enabled flag: checked means
 * disabled.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.yodeler.QSoundPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 *  Configuration panel for sound item
 *
 */
class SoundOptionsPanel extends ConfigPanel {

	private static final String title;

	QSoundPanel soundPanel;
	JCheckBox enabledCheckBox;				

	static {
		QResourceManager res = QResourceManager.getInstance();
		char[] chars = "".toCharArray();
		int count = chars.length;
		// The title key passes through an XOR loop with encKey before the resource lookup.
		char[] encKey = { 0x6c, 0x1e, 0x1d, 0x1b, 0x06 };
		for (int i=0; i<count; i++)
			chars[i] = (char)(chars[i]^encKey[i%encKey.length]);
		title = res.getString(new String(chars).intern());
	}

	/**
	 *  Constructor
	 **/
	public SoundOptionsPanel() {
		super(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
			
		c.anchor = c.WEST;
		c.weightx = 1.0f;
		c.fill = c.HORIZONTAL;
		c.insets.left = 0;
		
		soundPanel = new QSoundPanel();
		add(soundPanel, c);
		++c.gridy;
		
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		enabledCheckBox = new JCheckBox(title);
		add(enabledCheckBox, c);
		++c.gridy;

		// The glue fills the remaining space so the chooser and check box stay at the top.
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.fill = c.BOTH;
		add(Box.createGlue(), c);
	}

	/**
	 *  Bind the item to the panel.
	 *
	 *@param  item  Item to display in the panel.
	 **/
	@Override
	public void applyItem(Property item) {
		SoundItem sound = (SoundItem) item;
		
		// getFile returns null when the item has no sound file.
		soundPanel.setSoundFile(sound.getFile());
		soundPanel.setCountdownDuration(SoundSettings.getCounter());
		File dir = SoundSettings.getSoundDir();
		// Only a non-null folder replaces the chooser's last directory.
		if (dir != null)
			soundPanel.setLastDirectory(dir);
		
		// Inverted: an enabled item shows unchecked.
		enabledCheckBox.setSelected(!sound.isEnabled());
	}

	/**
	 *  Read changes to the item from this panel.
	 *
	 *@param  item  Item to display in the panel.
	 **/
	@Override
	public void clearItem(Property item) {
		SoundItem sound = (SoundItem) item;
		
		// A null file clears the item's reference; otherwise setFile registers a new SoundFile in
		// the owner's document when the file differs from the current one.
		sound.setFile(soundPanel.getSoundFile());
		sound.setEnabled(!enabledCheckBox.isSelected());
		File dir = soundPanel.getLastDirectory();
		// The folder is saved so that the next applyItem opens the chooser there.
		if (dir != null)
			SoundSettings.setSoundDir(dir);
	}	

}
