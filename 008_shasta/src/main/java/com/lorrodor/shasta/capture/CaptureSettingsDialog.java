/*
 * Presents the capture settings as five tabs inside a two-button dialog, without the summary tab
 * of the capture window. createContent builds and stores the tab panels. applySettings and
 * storeSettings copy a settings object into or out of each panel, so they depend on createContent
 * having run.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class CaptureSettingsDialog extends TwoButtonDialog {
	
	/**
	 * Resolved once in the static block and shared by both constructors.
	 */
	public static final String title;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(unscramble("".toCharArray()));
	}
	
	public CaptureSettingsDialog(Dialog owner) {
		super(owner, title);
	}
	
	public CaptureSettingsDialog(Frame owner) {
		super(owner, title);
	}
	
	/**
	 * These fields have no initializers, so values set by createContent are kept even if it runs
	 * during the superclass constructor.
	 */
	private HotKeySettingsPanel timingTab;
	private TraySoundSettingsPanel formatTab;
	private ClickTextWheelPanel sourceTab;
	private CaptureOptionsPanel outputTab;
	private SettingsPanel advancedTab;

	public void applySettings(QCaptureSettings settings) {
		timingTab.applySettings(settings);
		formatTab.applySettings(settings);
		sourceTab.applySettings(settings);
		outputTab.applySettings(settings);
		advancedTab.applySettings(settings);
	}
	public void storeSettings(QCaptureSettings settings) {
		timingTab.storeSettings(settings);
		formatTab.storeSettings(settings);
		sourceTab.storeSettings(settings);
		outputTab.storeSettings(settings);
		advancedTab.storeSettings(settings);
	}
	
	@Override
	protected JComponent createContent() {
		timingTab = new HotKeySettingsPanel();
		formatTab = new TraySoundSettingsPanel();
		sourceTab = new ClickTextWheelPanel();
		outputTab = new CaptureOptionsPanel();
		advancedTab = new SettingsPanel();
		
		// A single border instance built from the theme's panel insets is shared by all five tabs.
		EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
		timingTab.setBorder(border);
		formatTab.setBorder(border);
		sourceTab.setBorder(border);
		outputTab.setBorder(border);
		advancedTab.setBorder(border);
		
		JTabbedPane pane = new JTabbedPane();
		pane.add(HotKeySettingsPanel.title, timingTab);
		pane.add(TraySoundSettingsPanel.title, formatTab);
		pane.add(ClickTextWheelPanel.title, sourceTab);
		// The output tab takes its label from panelTitle, not title.
		pane.add(CaptureOptionsPanel.panelTitle, outputTab);
		pane.add(SettingsPanel.title, advancedTab);
		return pane;
	}
	 
	 // Decodes a string with a repeating five-key XOR.
	 private static String unscramble(char[] chars) {
			// Position 3 uses 3 % 5 = 3, so key 101; characters are changed in the passed array
			// and the result is interned.
			for(int i = 0, n = chars.length; i < n; i++) {
				int ki;
				switch(i % 5) {
				    case 0: ki = 34; break;
				    case 1: ki = 13; break;
				    case 2: ki = 29; break;
				    case 3: ki = 101; break;
				    default: ki = 41; break;
				}
				chars[i] ^= ki;
			}
			return new String(chars).intern();
	  }
	
}
