/*
 * Builds a settings dialog whose tabbed pages read from and write to one shared QCaptureSettings
 * object, and adds a mode selector and three extra pages only when QSystemUtilities reports a
 * smart capture system. createContentPanel must run before anything else, because it creates the
 * pages that loadSettings, saveSettings and updateTabs use. On other systems the mode box and the
 * three extra pages stay null, which is why each use of them sits behind the same system check.
 * updateTabs rebuilds the tab set for a mode, reselects the previously selected page when it is
 * still present, and passes the effective mode to every page it shows.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * This dialog contains different settings pages, organized into tabs.
 */

public final class CaptureSettingsDialog extends DoubleButtonDialog {
	
	/**
	 * Dialog title, resolved once in the static initializer, like the texts and icons below.
	 */
	public final static String TITLE;
	
	/**
	 * hintText is shown above the mode selector; noteText, warningText and the two icons are only
	 * handed out through the static getters.
	 */
	private final static String hintText;
	private final static String noteText;
	private final static String warningText;
	private final static Icon smartIcon;
	private final static Icon manualIcon;
	
	/**
	 * modeBox and the smart, delay and auto pages stay null unless the system is a smart capture
	 * system.
	 */
	private JComboBox modeBox;
	private JTabbedPane tabs;
	private CaptureSettingsPanel generalPage;
	private FormatPage formatPage;
	private CaptureSettingsPanel2 screenPage;
	private WheelSettingsPanel smartPage;
	private TypingSettingsPanel delayPage;
	private AutoPage autoPage;
	private CaptureOptionsPanel shortcutPage;
	
	public CaptureSettingsDialog(Dialog parent) {
		
		super(parent, TITLE);
		
	}
	
	public CaptureSettingsDialog(Frame parent) {
		
		super(parent, TITLE);
		
	}
	
	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------
	
	public void loadSettings(QCaptureSettings settings) {
		
		// The mode box exists only on smart capture systems, so the loaded mode can only be shown
		// there. Shared pages load first and the three smart-only pages next. The tabs are then
		// rebuilt for the loaded mode, so the visible pages match it whether or not selecting the
		// item already caused a rebuild.
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			modeBox.setSelectedItem(settings.getMode());
			
		}
		generalPage.loadSettings(settings);
		formatPage.loadSettings(settings);
		screenPage.loadSettings(settings);
		shortcutPage.loadSettings(settings);
		
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			smartPage.loadSettings(settings);
			delayPage.loadSettings(settings);
			autoPage.loadSettings(settings);
			
		}
		updateTabs(settings.getMode());
		
	}
	
	public void saveSettings(QCaptureSettings settings) {
		
		// Mirrors loadSettings: without a mode box the stored mode is forced to MANUAL, so a
		// non-smart system never saves SMART.
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			settings.setMode((Mode) modeBox.getSelectedItem());
			
		} else {
			
			settings.setMode(Mode.MANUAL);
			
		}
		generalPage.saveSettings(settings);
		formatPage.saveSettings(settings);
		screenPage.saveSettings(settings);
		shortcutPage.saveSettings(settings);
		
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			smartPage.saveSettings(settings);
			delayPage.saveSettings(settings);
			autoPage.saveSettings(settings);
			
		}
		
	}
	
	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------
	
	@Override
	protected JComponent createContentPanel() {
		
		// The combo starts at index 0, which is SMART and matches the updateTabs(Mode.SMART) call
		// below. The listener is added after the initial selection, so setting up the combo does
		// not notify it.
		if (QSystemUtilities.isSmartCaptureSystem()) {
			//combo with mode selector
			modeBox = new JComboBox();
			modeBox.setRenderer(new SettingsModeListCellRenderer());
			modeBox.addItem(Mode.SMART);
			modeBox.addItem(Mode.MANUAL);
			modeBox.setSelectedIndex(0);
			modeBox.addActionListener(new ModeChangeListener(this));
			
		}
		generalPage = new CaptureSettingsPanel();
		formatPage = new FormatPage();
		screenPage = new CaptureSettingsPanel2();
		shortcutPage = new CaptureOptionsPanel();
		
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			smartPage = new WheelSettingsPanel();
			delayPage = new TypingSettingsPanel();
			autoPage = new AutoPage();
			
		}
		// All pages get the same panel insets as an empty border.
		Insets i = UiMetrics.getPanelInsets();
		EmptyBorder eb = new EmptyBorder(i);
		
		// same padding on every page
		generalPage.setBorder(eb);
		formatPage.setBorder(eb);
		screenPage.setBorder(eb);
		shortcutPage.setBorder(eb);
		
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			smartPage.setBorder(eb);
			delayPage.setBorder(eb);
			autoPage.setBorder(eb);
			
		}
		// The tab pane and every page must exist before this call, because updateTabs reads the
		// current selection and adds the pages.
		tabs = new JTabbedPane();
		updateTabs(Mode.SMART);
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		//hint text at the top
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		
		// On smart systems the hint and the mode box take rows 0 and 1, and the tabs go in row 2
		// with a 14-pixel gap above them. On other systems the tabs sit alone at row 0.
		if (QSystemUtilities.isSmartCaptureSystem()) {
			
			p.add(new JLabel(hintText), gbc);
			
			gbc.gridy++;
			
			gbc.weightx = 1;
			gbc.insets.top = UiMetrics.getRowGap().height;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			p.add(modeBox, gbc);
			
			gbc.gridy++;
			
			gbc.insets.top = 14;
			
		}
		// Only the tab row gets vertical weight and fills in both directions, so any extra dialog
		// height goes to the pages.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		p.add(tabs, gbc);
		
		return p;
		
	}
	
	
	/**
	 * Re-populates the tabs based on selected mode.
	 * @param mode the type of tab will be shown.
	 */
	private void updateTabs(Mode mode) {
		
		// The selection is read before removeAll so the same page can be selected again after the
		// rebuild; on the first call nothing is selected yet.
		SettingsPanel cur = (SettingsPanel) tabs.getSelectedComponent();
		tabs.removeAll();
		
		// A non-smart system is treated as MANUAL whatever mode is passed, so the null smart-only
		// pages are never added and every page receives MANUAL. Manual mode shows four tabs. Smart
		// mode shows seven, with the three smart pages placed between the screen page and the
		// shortcut page.
		if (mode == Mode.MANUAL || !QSystemUtilities.isSmartCaptureSystem()) {
			
			mode = Mode.MANUAL;
			tabs.add(CaptureSettingsPanel.titleText, generalPage);
			tabs.add(FormatPage.title, formatPage);
			tabs.add(CaptureSettingsPanel2.title, screenPage);
			tabs.add(CaptureOptionsPanel.panelTitle, shortcutPage);
			
		} else {
			
			tabs.add(CaptureSettingsPanel.titleText, generalPage);
			tabs.add(FormatPage.title, formatPage);
			tabs.add(CaptureSettingsPanel2.title, screenPage);
			tabs.add(WheelSettingsPanel.title, smartPage);
			tabs.add(TypingSettingsPanel.panelTitle, delayPage);
			tabs.add(AutoPage.title, autoPage);
			tabs.add(CaptureOptionsPanel.panelTitle, shortcutPage);
			
		}
		// For example, if the shortcut page was selected in smart mode at index 6, switching to
		// manual finds it at index 3 and keeps it selected. A page that was removed gives -1, and
		// the pane's own selection is left as it is.
		int i = tabs.indexOfComponent(cur);
		
		if (i != -1) {
			
			tabs.setSelectedIndex(i);
			
		}
		
		for (i = 0; i < tabs.getComponentCount(); i ++) {
			
			// Every page added above is cast to SettingsPanel here, and each one is told the
			// effective mode.
			SettingsPanel p = (SettingsPanel) tabs .getComponentAt (i);
			p.applyMode (mode);
			
		}
		
	}
	
	//--------------------------------------------------------------------------
	// Access for the helper classes of this dialog
	//--------------------------------------------------------------------------
	
	static JComboBox getModeBox(CaptureSettingsDialog dialog) {
		
		// Package-level static accessors that give the dialog's helper classes its private mode
		// box, tab rebuild, texts and icons.
		return dialog.modeBox;
		
	}
	
	static void changeMode(CaptureSettingsDialog dialog, Mode mode) {
		
		dialog.updateTabs(mode);
		
	}
	
	static Icon getSmartIcon() {
		
		return smartIcon;
		
	}
	
	static String getNoteText() {
		
		return noteText;
		
	}
	
	static Icon getManualIcon() {
		
		return manualIcon;
		
	}
	
	static String getWarningText() {
		
		return warningText;
		
	}
	
	static {
		
		// Each resource key is passed through unmask before the lookup, so all six values are
		// fixed once when the class loads.
		TITLE = QResourceManager.getInstance().getString(unmask(""));
		hintText = QResourceManager.getInstance().getString(unmask(""));
		noteText = QResourceManager.getInstance().getString(unmask(""));
		warningText = QResourceManager.getInstance().getString(unmask(""));
		smartIcon = QResourceManager.getInstance().getImage(unmask(""));
		manualIcon = QResourceManager.getInstance().getImage(unmask(""));
		
	}
	
	// resource keys are stored masked
	private static String unmask(String s) {
		
		// Each character is XORed with a mask picked by its index modulo 5, so indexes 0, 5 and 10
		// share one mask, and applying the same masks twice returns the input. The result is
		// interned, so equal keys give the same String instance.
		char[] cs = s.toCharArray();
		
		for (int i = 0; i < cs.length; i ++) {
			
			int mask;
			
			switch (i % 5) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 51;
					break;
				default:
					mask = 42;
					break;
			}
			cs[i] = (char) (cs[i] ^ mask);
			
		}
		return new String(cs).intern();
		
	}
	
}
