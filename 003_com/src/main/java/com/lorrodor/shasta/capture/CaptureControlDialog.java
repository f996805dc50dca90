/*
 * Floating, always-on-top dialog that drives a running capture through the capture manager
 * singleton and shows its progress. create() builds the dialog, places it, loads the manager's
 * current settings into the six settings tabs and registers it as a capture listener. dispose()
 * removes that registration and writes the tab values back. The content panel holds either a
 * compact stats panel or the tabbed settings pane, and toggleSettings() swaps between them while
 * the four buttons stay fixed below. Capture events update both stats panels, hide the dialog
 * while running, show it when paused and dispose it once stopped.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.WindowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * The screen capture control dialog lets the user control the capture process.
 * It normally shows the capture status, but it can expand to let the user
 * change options. The same control buttons are kept on both views: Resume,
 * Stop, Cancel and Settings/Back.
 */
@SuppressWarnings({"ConstantConditions"})
public class CaptureControlDialog extends JDialog implements ActionListener, CaptureEventListener {

	private static final Logger log = DebugLog.getLogger(decode(prepare("")));
	private static final String title;

	private static final ImageIcon resumeIcon;
	private static final ImageIcon stopIcon;
	private static final ImageIcon cancelIcon;
	private static final ImageIcon settingsIcon;
	private static final ImageIcon backIcon;

	private static final String resumeText;
	private static final String stopText;
	private static final String cancelText;
	private static final String settingsText;
	private static final String backText;

	static {
		// The title is read during static initialization, so it is ready before the private
		// constructor passes it to super.
		title = QResourceManager.getInstance().getString(decode(prepare("")));

		QResourceManager rm = QResourceManager.getInstance();
		resumeIcon = rm.getImage(decode(prepare("")));
		stopIcon = rm.getImage(decode(prepare("")));
		cancelIcon = rm.getImage(decode(prepare("")));
		settingsIcon = rm.getImage(decode(prepare("")));
		backIcon = rm.getImage(decode(prepare("")));

		resumeText = rm.getString(decode(prepare("")));
		stopText = rm.getString(decode(prepare("")));
		cancelText = rm.getString(decode(prepare("")));
		settingsText = rm.getString(decode(prepare("")));
		backText = rm.getString(decode(prepare("")));
	}

	// layout constraint used when adding the content components
	private static final String centerConstraint = decode(prepare(""));

	// Holds one child at a time, either previewPanel or settingsTabs; toggleSettings clears it
	// before adding the other.
	private JPanel contentPanel;

	// Compact stats panel built with true for the default view; generalTab is a second stats
	// panel, built with false, that sits in the settings tabs, and both receive every capture
	// event.
	private CaptureStatsPanel previewPanel;

	private JTabbedPane settingsTabs;

	// separator above the buttons
	private JSeparator separator;

	// tabs
	private CaptureStatsPanel generalTab;
	private HotKeySettingsPanel displayTab;
	private TrayAndSoundPanel captureTab;
	private ClickTextWheelPanel outputTab;
	private CaptureOptionsPanel audioTab;
	private SettingsPanel advancedTab;

	private ToolbarButton resumeButton;
	private ToolbarButton stopButton;
	private ToolbarButton cancelButton;
	private ToolbarButton toggleButton;

	// True while settingsTabs fills contentPanel; toggleSettings flips it and uses it to pick the
	// toggle button's label and icon.
	private boolean showingSettings;


	protected static LayoutMetrics style = LayoutMetrics.getInstance();




	/**
	 * Creates a new screen capture control dialog.
	 */
	public static CaptureControlDialog create() {

		// The constructor has already packed the dialog, so getSize below returns its preview-view
		// size.
		CaptureControlDialog ccd = new CaptureControlDialog();
		// position window in bottom right corner
		Rectangle virtualBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension ccdSize = ccd.getSize();
		Point ccdLocation = new Point();
		// Puts the bottom-right corner at the width and height of the maximum window bounds; for
		// example, 1920x1040 bounds and a 400x200 dialog give location (1520, 840).
		ccdLocation.x = virtualBounds.width - ccdSize.width;
		ccdLocation.y = virtualBounds.height - ccdSize.height;

		Rectangle bounds = ccd.getBounds();
		WindowLayout.keepOnScreen(bounds);
		ccd.setBounds(bounds);
		// setLocation runs after setBounds, so the computed corner position is where the dialog
		// ends up.
		ccd.setLocation(ccdLocation);

		// Settings are loaded into the tabs before the dialog is added as a listener and starts
		// receiving capture events.
		ccd.applySettings(QCaptureManager.getInstance().getCaptureSettings());

		QCaptureManager.getInstance().addCaptureListener(ccd);
		return ccd;
	}



	private CaptureControlDialog() {

		// A null owner frame and false as the third argument give a free-standing window that does
		// not block the caller of create.
		super((Frame)null, title, false);

		// The close box does nothing by itself; handling a close is left to WindowCloseListener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
		setAlwaysOnTop(true);
		setResizable(false);

		showingSettings = false;


		// instantiate components
		previewPanel = new CaptureStatsPanel(true);
		// createTabs also assigns the six tab fields that applySettings and saveSettings use, so
		// it must run here in the constructor.
		settingsTabs = createTabs();

		// layout components
		JPanel panel = new JPanel(new GridBagLayout());
		// One column with three rows: the content row takes all extra space, then the separator,
		// then the button row with no vertical weight.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(previewPanel, centerConstraint);
		panel.add(contentPanel, gbc);

		gbc.gridy++;
		// gbc is reused, so this top inset of 7 also applies to the button row below.
		gbc.insets.top = 7;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		separator = new JSeparator();
		panel.add(separator, gbc);

		gbc.gridy++;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createButtonPanel(), gbc);

		panel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		getContentPane().add(panel, centerConstraint);
		// pack sizes the dialog for the preview view; create relies on this size when placing the
		// window.
		pack();
	}


	// Loads the same settings object into each of the six tabs, which must already exist from
	// createTabs.
	public void applySettings(QCaptureSettings settings) {
		generalTab.applySettings(settings);
		displayTab.applySettings(settings);
		captureTab.applySettings(settings);
		outputTab.applySettings(settings);
		audioTab.applySettings(settings);
		advancedTab.applySettings(settings);
	}


	// Counterpart of applySettings: each tab writes its current values into the given settings
	// object, in the same tab order.
	public void saveSettings(QCaptureSettings settings) {
		generalTab.storeSettings(settings);
		displayTab.storeSettings(settings);
		captureTab.storeSettings(settings);
		outputTab.storeSettings(settings);
		audioTab.storeSettings(settings);
		advancedTab.storeSettings(settings);
	}



	/**
	 * When the dialog is closed it stops listening to the capture manager and
	 * saves all settings.
	 */
	@Override
	public void dispose() {
		// The listener is removed before saving, so no further capture event reaches the dialog
		// while it is torn down.
		QCaptureManager.getInstance().removeCaptureListener(this);

		QCaptureManager qcm = QCaptureManager.getInstance();
		saveSettings(qcm.getCaptureSettings());
		super.dispose();
	}



	// Builds the six tabs and stores each in its field; the order of the add calls is the order
	// the tabs appear. One EmptyBorder made from the style's tree insets is shared by all tabs.
	protected JTabbedPane createTabs() {

		// create tabs
		generalTab = new CaptureStatsPanel(false);
		displayTab = new HotKeySettingsPanel();
		captureTab = new TrayAndSoundPanel();
		outputTab = new ClickTextWheelPanel();
		audioTab = new CaptureOptionsPanel();
		advancedTab = new SettingsPanel();

		// set tab content margins
		EmptyBorder tabBorder = new EmptyBorder(style.getTreeInsets());
		generalTab.setBorder(tabBorder);
		displayTab.setBorder(tabBorder);
		captureTab.setBorder(tabBorder);
		outputTab.setBorder(tabBorder);
		audioTab.setBorder(tabBorder);
		advancedTab.setBorder(tabBorder);

		// populate tabbed pane
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(CaptureStatsPanel.pageTitle, generalTab);
		tabs.add(HotKeySettingsPanel.title, displayTab);
		tabs.add(TrayAndSoundPanel.title, captureTab);
		tabs.add(ClickTextWheelPanel.title, outputTab);
		tabs.add(CaptureOptionsPanel.panelTitle, audioTab);
		tabs.add(SettingsPanel.title, advancedTab);
		return tabs;
	}


	protected JComponent createButtonPanel() {

		// Each button is set up the same way: icon on top, label centred below with no gap, no
		// tooltip, and this dialog as its action listener.
		resumeButton = new ToolbarButton(resumeIcon);
		resumeButton.setTextShown(true);
		resumeButton.setText(resumeText);
		resumeButton.addActionListener(this);
		resumeButton.setToolTipText(null);
		resumeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		resumeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		resumeButton.setIconTextGap(0);

		stopButton = new ToolbarButton(stopIcon);
		stopButton.setTextShown(true);
		stopButton.setText(stopText);
		stopButton.addActionListener(this);
		stopButton.setToolTipText(null);
		stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
		stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stopButton.setIconTextGap(0);

		cancelButton = new ToolbarButton(cancelIcon);
		cancelButton.setTextShown(true);
		cancelButton.setText(cancelText);
		cancelButton.addActionListener(this);
		cancelButton.setToolTipText(null);
		cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
		cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		cancelButton.setIconTextGap(0);

		toggleButton = new ToolbarButton(settingsIcon);
		toggleButton.setTextShown(true);
		// The toggle starts with the back label only so that its width can be measured; it is
		// switched to the settings label before the sizes are fixed.
		toggleButton.setText(backText);
		toggleButton.addActionListener(this);
		toggleButton.setToolTipText(null);
		toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toggleButton.setIconTextGap(0);

		// make all buttons of the same size
		int width = resumeButton.getPreferredSize().width;
		width = Math.max(width, stopButton.getPreferredSize().width);
		width = Math.max(width, cancelButton.getPreferredSize().width);
		width = Math.max(width, toggleButton.getPreferredSize().width);
		toggleButton.setText(settingsText);
		width = Math.max(width, toggleButton.getPreferredSize().width);

		Dimension buttonSize = resumeButton.getPreferredSize();
		buttonSize.width = width;
		resumeButton.setPreferredSize(buttonSize);
		stopButton.setPreferredSize(buttonSize);
		cancelButton.setPreferredSize(buttonSize);
		toggleButton.setPreferredSize(buttonSize);

		// register stop as the default button
		getRootPane().setDefaultButton(stopButton);

		// layout buttons
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Glue in column 0 takes all extra width, pushing the four buttons to the right edge.
		panel.add(Box.createHorizontalGlue(), gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(resumeButton, gbc);

		gbc.gridx++;
		// Buttons after the first are spaced 5 pixels apart; resumeButton keeps a zero left inset.
		gbc.insets.left = 5;
		panel.add(stopButton, gbc);

		gbc.gridx++;
		gbc.insets.left = 5;
		panel.add(cancelButton, gbc);

		gbc.gridx++;
		gbc.insets.left = 5;
		panel.add(toggleButton, gbc);
		return panel;
	}


	/**
	 * Called when the user presses one of the capture control dialog buttons
	 * (Resume, Stop, Cancel or Settings/Back).
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();
		QCaptureManager cm = QCaptureManager.getInstance();
		// Resume and Stop first store the tab values into the manager's settings, so the capture
		// carries on or ends with the user's edits; Cancel stores nothing.
		if (source == resumeButton) {
			saveSettings(cm.getCaptureSettings());
			cm.resumeCaptureProcess();
		}
		if (source == stopButton) {
			saveSettings(cm.getCaptureSettings());
			cm.stopCaptureProcess();
		}
		if (source == cancelButton) {
			cm.cancelCaptureProcess();
		}
		if (source == toggleButton) {
			toggleSettings();
		}
	}


	/**
	 * Called when the capture manager emits an event notification.
	 */
	@Override
	public void onCaptureEvent(QCaptureEvent event) {

		// Both stats panels are refreshed, whichever view is currently shown.
		generalTab.updateStats(event);
		previewPanel.updateStats(event);

		// auto-hide/show if necessary
		QCaptureState state = event.getState();
		// RUNNING hides the dialog, PAUSED shows it again, and STOPPED hides and disposes it,
		// which also saves the settings and unregisters the listener; any other state leaves
		// visibility as it is.
		if (state == QCaptureState.RUNNING) {
			setVisible(false);
		}
		if (state == QCaptureState.PAUSED) {
			setVisible(true);
		}
		if (state == QCaptureState.STOPPED) {
			setVisible(false);
			dispose();
		}
	}


	private void toggleSettings() {

		// The size before the swap is kept so that the window can then grow or shrink toward its
		// top-left.
		Dimension oldSize = getSize();
		if (showingSettings) {
			toggleButton.setText(settingsText);
			toggleButton.setIcon(settingsIcon);
			contentPanel.removeAll();
			contentPanel.add(previewPanel, centerConstraint);
			separator.setVisible(true);
			showingSettings = false;
		}
		else {
			toggleButton.setText(backText);
			toggleButton.setIcon(backIcon);
			contentPanel.removeAll();
			contentPanel.add(settingsTabs, centerConstraint);
			separator.setVisible(false);
			showingSettings = true;
		}

		// resize, keeping the bottom right corner in place
		setVisible(false);
		pack();
		Dimension newSize = getSize();

		Point location = getLocation();
		// Shifting by the size difference keeps the bottom-right corner fixed; for example, a
		// 400x200 preview that becomes 600x450 moves the top-left by (-200, -250).
		location.x += oldSize.width - newSize.width;
		location.y += oldSize.height - newSize.height;
		setLocation(location);
		// The shifted bounds go through WindowLayout.keepOnScreen before they are applied.
		Rectangle bounds = getBounds();
		WindowLayout.keepOnScreen(bounds);
		setBounds(bounds);

		setVisible(true);
	}


	// the string constants are stored masked; these two restore them
	private static char[] prepare(String text) {
		// Only a one-character input gets its single char XORed with 0x26; empty or longer input
		// passes through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x26;
		}
		return chars;
	}


	// XORs each char in place with one of five masks, chosen by index mod 5, so indexes 0, 5 and
	// 10 share a mask. It returns the interned string, so equal results are the same String
	// instance.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
