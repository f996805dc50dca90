package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * The capture settings dialog lets the user edit the screen capture settings.
 * <p/>
 * It holds five tabs of settings panels.
 */
public class CaptureSettingsDialog extends BaseDialog2 {

	public static final String title;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		// the resource key is stored masked
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 96;
					break;
				default:
					mask = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		title = rm.getString(new String(chars).intern());
	}

	private HotKeySettingsPanel generalTab;
	private TrayAndSoundPanel displayTab;
	private ClickTextWheelPanel captureTab;
	private CaptureOptionsPanel outputTab;
	private AdvancedPanel advancedTab;


	/**
	 * Creates a new capture settings dialog with a Dialog parent.
	 */
	public CaptureSettingsDialog(Dialog parent) {
		super(parent, title);
	}


	/**
	 * Creates a new capture settings dialog with a Frame parent.
	 */
	public CaptureSettingsDialog(Frame parent) {
		super(parent, title);
	}


	public void applySettings(QCaptureSettings settings) {
		generalTab.loadSettings(settings);
		displayTab.loadSettings(settings);
		captureTab.loadSettings(settings);
		outputTab.loadSettings(settings);
		advancedTab.loadSettings(settings);
	}


	public void saveSettings(QCaptureSettings settings) {
		generalTab.saveSettings(settings);
		displayTab.saveSettings(settings);
		captureTab.saveSettings(settings);
		outputTab.saveSettings(settings);
		advancedTab.saveSettings(settings);
	}


	@Override
	protected JComponent createContent() {

		// create components
		generalTab = new HotKeySettingsPanel();
		displayTab = new TrayAndSoundPanel();
		captureTab = new ClickTextWheelPanel();
		outputTab = new CaptureOptionsPanel();
		advancedTab = new AdvancedPanel();

		// set tab content margins
		EmptyBorder tabBorder = new EmptyBorder(metrics.getTreeInsets());
		generalTab.setBorder(tabBorder);
		displayTab.setBorder(tabBorder);
		captureTab.setBorder(tabBorder);
		outputTab.setBorder(tabBorder);
		advancedTab.setBorder(tabBorder);

		// populate tabbed pane
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(HotKeySettingsPanel.panelTitle, generalTab);
		tabs.add(TrayAndSoundPanel.title, displayTab);
		tabs.add(ClickTextWheelPanel.title, captureTab);
		tabs.add(CaptureOptionsPanel.optionsTitle, outputTab);
		tabs.add(AdvancedPanel.title, advancedTab);
		return tabs;
	}
}
