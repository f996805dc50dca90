package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.audio.AudioConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.yodeler.QSoundPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

///////////////////////////////////////////////////////////////////////
//                   CLASS: SoundSettingsPanel
///////////////////////////////////////////////////////////////////////
final class SoundSettingsPanel extends AbstractPagePanel {
	private static final long serialVersionUID = 4722313496362585987L;
	
	private static final String titleText=QResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String enabledLabel=QResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String modeLabel=QResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String borderTitle=QResourceManager.getInstance().getString(decode(toXorChars("")));
	private static final String[] labels={decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
	
	QSoundPanel soundPanel;
	JCheckBox enabledBox;
	JRadioButton concurrentButton;
	JRadioButton exclusiveButton;
	JRadioButton privilegedButton;

	/////////////////////////////////////////////////////////
	//                   Constructor
	/////////////////////////////////////////////////////////
	public SoundSettingsPanel() {
		super(new GridBagLayout());
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.anchor=GridBagConstraints.WEST;
		constraints.weightx=1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left=0;
		
		soundPanel=new QSoundPanel();
		add(soundPanel, constraints);
		
		constraints.gridy++;
		constraints.insets.top=layoutMetrics.getSectionGap().height;
		add(createCheckBoxPanel(), constraints);
		
		constraints.gridy++;
		add(createModePanel(), constraints);
		
		constraints.gridy++;
		constraints.weightx=1;
		constraints.weighty=1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
		
	}
	
	private JPanel createCheckBoxPanel() {
		JPanel panel=new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(enabledLabel));

		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.weightx=1;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		String cmsg=shortenLabel(modeLabel);
		enabledBox=new JCheckBox(cmsg);
		enabledBox.setVerticalTextPosition(SwingConstants.TOP);
		panel.add(enabledBox, constraints);

		return panel;
	}
	
	private JPanel createModePanel() {
		ButtonGroup group=new ButtonGroup();
		JPanel panel=new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));

		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		constraints.weightx=1;
		concurrentButton=new JRadioButton(CaptureStatus.CONCURRENT.getLocalizedName());
		group.add(concurrentButton);
		panel.add(concurrentButton, constraints);
		
		constraints.gridy++;
		constraints.insets.top=layoutMetrics.getRadioGap().height;
		privilegedButton=new JRadioButton(CaptureStatus.PRIVILEGED.getLocalizedName());
		group.add(privilegedButton);
		panel.add(privilegedButton, constraints);
		
		constraints.gridy++;
		exclusiveButton=new JRadioButton(CaptureStatus.EXCLUSIVE.getLocalizedName());
		group.add(exclusiveButton);
		panel.add(exclusiveButton, constraints);

		return panel;
	}

	public void bindItem(Setting setting) {
		final boolean stopFlag=Setting.stopFlag;
		SoundSetting state=(SoundSetting)setting;
		soundPanel.setSoundFile(state.getFile());
		soundPanel.setCountdownDuration(AudioConfig.getCountdownDuration());
		File file=AudioConfig.getLastDirectory();
		if(file!=null)
			soundPanel.setLastDirectory(file);

		enabledBox.setSelected(!state.isEnabled());
		CaptureStatus mode=state.getMode();
		switch(mode) {
		case CONCURRENT:
			concurrentButton.setSelected(true);
			if(!stopFlag)
				break;
		case EXCLUSIVE:
			exclusiveButton.setSelected(true);
			if(!stopFlag)
				break;
		case PRIVILEGED:
			privilegedButton.setSelected(true);
			if (!stopFlag)
				break;
		}
	}

	public void unbindItem(Setting setting) {
		final boolean stopFlag=Setting.stopFlag;
		
		SoundSetting state=(SoundSetting)setting;
		state.setFile(soundPanel.getSoundFile()); // adds the file to the archive	
		state.setEnabled(!enabledBox.isSelected());
		
		File file = soundPanel.getLastDirectory(); // saves the last directory
		if (file != null)
			AudioConfig.setLastDirectory(file);
		
		if(concurrentButton.isSelected()) {
			state.setMode(CaptureStatus.CONCURRENT);
			if(!stopFlag)
				return;
		}
		if(exclusiveButton.isSelected()) {
			state.setMode(CaptureStatus.EXCLUSIVE);
			if(!stopFlag)
				return;
		}
		if (privilegedButton.isSelected()) {
			state.setMode(CaptureStatus.PRIVILEGED);
			if (!stopFlag)
				return;
		}
		
	}

	public String getTitle() {
		if (soundPanel.getSoundFile() == null) // no sound file chosen
			return titleText;
		return null;
	}

	// Splits the label at the space that follows the first half of its spaces
	// and joins the two parts with the labels strings.
	private String shortenLabel(String label) {
		int spaces = 0;
		for (int i = 0; i < label.length(); i++) {
			if (label.charAt(i) == ' ')
				spaces++;
		}
		int len = -1;
		int half = (spaces + 1) / 2;
		int count = 0;
		for (int i = 0; i < label.length(); i++) {
			if (label.charAt(i) == ' ') {
				if (count >= half) {
					len = i;
					break;
				}
				count++;
			}
		}
		String result = label;
		if (len != -1) {
			result = labels[0] + label.substring(0, len) + labels[1] + label.substring(len + 1, label.length()) + labels[2];
		}
		return result;
	}
	
	private static char[] toXorChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length== 1) // special case for the scrambler
			chars[0]^=108;
		return chars;
	}
	
	private static String decode(char[] chars) {
		for(int i=0;i<chars.length;i++)
			chars[i]^=(char)("#B\f\u0006l".charAt((i%"#B\f\u0006l".length())));
		return new String(chars).intern();
	}
}
