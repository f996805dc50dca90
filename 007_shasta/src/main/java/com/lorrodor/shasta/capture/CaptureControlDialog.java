/*
 * A non-modal, always-on-top dialog that controls a capture process run by QCaptureManager. Its
 * buttons call resume, stop and cancel on the manager, and capture events arriving through
 * onCaptureEvent update two status panels and show, hide or dispose the dialog. One content slot
 * switches between a status view and a settings view, which holds a mode combo and a tabbed pane
 * of eight settings panels whose tab set depends on the mode. Settings come in through
 * applySettings and go back to the manager's settings object through storeSettings, which runs
 * before resume, before stop and in dispose. Instances come only from create(), which places the
 * dialog, loads the settings and registers it as a listener.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.theme.UiMetrics;
import com.lorrodor.shasta.util.WindowUtils;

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
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public final class CaptureControlDialog extends JDialog implements
		ActionListener, CaptureEventListener {
	/** serial version UID */
	private static final long serialVersionUID = 6287813708272848221L;

	/**
	 * Each static resource is looked up once, at class initialization, with a key produced by
	 * xorDecode(toXorChars(...)).
	 */
	private static final String title = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final Icon infoIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final Icon warningIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final String modeLabel = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String confirmTitle = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String confirmMessage = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final ImageIcon resumeIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final ImageIcon stopIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final ImageIcon cancelIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final ImageIcon settingsIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final ImageIcon backIcon = QResourceManager.getInstance()
			.getImage(xorDecode(toXorChars("")));

	private static final String resumeText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String stopText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String cancelText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String settingsText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String backText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String cancelMessage = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String stopMessage = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	/**
	 * Entry 0 is the BorderLayout constraint used for contentHolder and the content pane. Entry 1
	 * is the resource key for the cancel confirmation title.
	 */
	private static final String[] layoutKeys = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	/**
	 * The combo holds only Mode values. Its selection decides the tab set and is written to the
	 * settings by storeSettings.
	 */
	private JComboBox modeCombo;

	/**
	 * The single slot that holds either statusPanel or settingsPanel. toggleSettingsView swaps
	 * them.
	 */
	private JPanel contentHolder;

	private CaptureInfoPanel statusPanel;

	private JComponent settingsPanel;

	private JTabbedPane tabs;

	private JSeparator separator;

	/**
	 * The eight settings panels each take part in applySettings and storeSettings. updateTabs
	 * casts each one to CaptureSettingsPanel.
	 */
	private CaptureInfoPanel generalTab;

	private CaptureSettingsEditor sourceTab;

	private AlertTab alertTab;

	private CaptureOptionsPanel2 outputTab;

	private MouseWheelPanel advancedTab;

	private TypingSettingsPanel scanTab;

	private LocaleChooserDialog reportTab;

	private CaptureOptionsPanel filterTab;

	private ToolbarButton resumeButton;

	private ToolbarButton stopButton;

	private ToolbarButton cancelButton;

	private ToolbarButton toggleButton;

	/**
	 * True while settingsPanel is in contentHolder. It also decides whether the cancel
	 * confirmation gets this dialog as its owner.
	 */
	private boolean settingsShown;

	protected static UiMetrics theme = UiMetrics.getInstance();

	/**
	 * Creates a capture control dialog. The dialog is positioned at the bottom
	 * right of the screen, takes its settings from the current capture
	 * settings, and is registered as a capture listener so that its run-time
	 * appearance follows the capture process.
	 * 
	 * @return the constructed control dialog
	 */
	public static CaptureControlDialog create() {
		// The constructor already packs the dialog, so getSize below returns its real size.
		CaptureControlDialog dlg = new CaptureControlDialog();
		Rectangle screenRect = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getMaximumWindowBounds();
		Dimension dlgSize = dlg.getSize();
		Point dlgLocation = new Point();
		// The location puts the dialog's bottom-right corner at the window area's extent; for
		// example, a 1920-wide area and a 400-wide dialog give x = 1520.
		dlgLocation.x = screenRect.width - dlgSize.width;
		dlgLocation.y = screenRect.height - dlgSize.height;
		Rectangle dlgBounds = dlg.getBounds();
		// The bounds are clamped by keepOnScreen, and the setLocation call right after replaces
		// their position with the bottom-right point.
		WindowUtils.keepOnScreen(dlgBounds);
		dlg.setBounds(dlgBounds);
		dlg.setLocation(dlgLocation);
		// This needs the panels and combo that the constructor has already built.
		dlg.applySettings(QCaptureManager.getInstance().getCaptureSettings());
		// Registration comes last, and from here on onCaptureEvent can be called. dispose removes
		// the listener again.
		QCaptureManager.getInstance().addCaptureListener(dlg);
		return dlg;
	}

	/**
	 * Creates the control dialog.
	 */
	private CaptureControlDialog() {
		// The dialog has no owner frame and is non-modal.
		super((Frame) null, title, false);

		// Closing the window does nothing by itself; CancelOnCloseListener handles close requests.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new CancelOnCloseListener(this));

		this.setAlwaysOnTop(true);
		this.setResizable(false);

		// start in the status view
		settingsShown = false;

		// put together the layout
		statusPanel = new CaptureInfoPanel(true);
		// This also creates modeCombo and every tab panel, which applySettings and storeSettings
		// require.
		settingsPanel = createSettingsPanel();

		// The grid has three rows: the content slot, which grows both ways, then the separator,
		// then the button row.
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		contentHolder = new JPanel(new BorderLayout());
		contentHolder.add(statusPanel, layoutKeys[0]);
		p.add(contentHolder, c);

		c.gridy++;
		// The constraints object is reused, so this top inset of 7 also applies to the button row.
		c.insets.top = 7;
		c.fill = GridBagConstraints.HORIZONTAL;
		separator = new JSeparator();
		p.add(separator, c);

		c.gridy++;
		// With zero vertical weight, the button row takes no extra height.
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(createButtonPanel(), c);

		p.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		this.getContentPane().add(p, layoutKeys[0]);

		// Packing sizes the dialog for the status view, and create() positions it from this size.
		this.pack();

	}

	/**
	 * Updates control settings according to a specified set.
	 * 
	 * @param settings
	 *            the settings in use
	 */
	public void applySettings(final QCaptureSettings settings) {
		// For a non-editable JComboBox, a mode that is not one of the two added items leaves the
		// selection unchanged.
		modeCombo.setSelectedItem(settings.getMode());
		// The panels are filled in the same order that storeSettings reads them.
		generalTab.applySettings(settings);
		sourceTab.applySettings(settings);
		alertTab.applySettings(settings);
		outputTab.applySettings(settings);
		advancedTab.applySettings(settings);
		scanTab.applySettings(settings);
		reportTab.applySettings(settings);
		filterTab.applySettings(settings);

	}

	/**
	 * Pulls information out of the UI and into a settings object.
	 * 
	 * @param settings
	 *            the settings object to update
	 */
	public void storeSettings(final QCaptureSettings settings) {
		// The cast holds because only Mode values are added to the combo.
		settings.setMode((Mode) modeCombo.getSelectedItem());
		generalTab.storeSettings(settings);
		sourceTab.storeSettings(settings);
		alertTab.storeSettings(settings);
		outputTab.storeSettings(settings);
		advancedTab.storeSettings(settings);
		scanTab.storeSettings(settings);
		reportTab.storeSettings(settings);
		filterTab.storeSettings(settings);
	}

	/**
	 * Removes the capture listener and copies the settings back to the
	 * {@link QCaptureManager} instance before disposing.
	 */
	@Override
	public void dispose() {
		final QCaptureManager captureMgr = QCaptureManager.getInstance();
		// Deregistering first stops further capture events from reaching a dialog that is being
		// torn down.
		captureMgr.removeCaptureListener(this);
		// The UI values are saved while the components still exist. Because onCaptureEvent
		// disposes the dialog on STOPPED, this saving also runs then.
		this.storeSettings(captureMgr.getCaptureSettings());
		super.dispose();
	}

	/**
	 * Settings panel creator. This panel has all the settings portions in the
	 * user interface, but no screen-capture-process control buttons.
	 * 
	 * @return the settings panel for the UI
	 */
	protected JComponent createSettingsPanel() {

		// each capture mode has its own series of settings tabs

		modeCombo = new JComboBox();
		modeCombo.setRenderer(new BasicModeRenderer());
		// Both items are added and index 0 selected before the listener is attached, so this
		// initial selection does not notify ModeComboListener.
		modeCombo.addItem(Mode.SMART);
		modeCombo.addItem(Mode.MANUAL);
		modeCombo.setSelectedIndex(0);
		modeCombo.addActionListener(new ModeComboListener(this));

		generalTab = new CaptureInfoPanel(false);
		sourceTab = new CaptureSettingsEditor();
		alertTab = new AlertTab();
		outputTab = new CaptureOptionsPanel2();
		advancedTab = new MouseWheelPanel();
		scanTab = new TypingSettingsPanel();
		reportTab = new LocaleChooserDialog();
		filterTab = new CaptureOptionsPanel();
		// All eight panels share one border instance, built from the theme's toolbar insets.
		final EmptyBorder border = new EmptyBorder(theme.getToolbarInsets());

		generalTab.setBorder(border);
		sourceTab.setBorder(border);
		alertTab.setBorder(border);
		outputTab.setBorder(border);
		advancedTab.setBorder(border);
		scanTab.setBorder(border);
		reportTab.setBorder(border);
		filterTab.setBorder(border);

		tabs = new JTabbedPane();
		// The initial tab set is SMART, matching the item selected at index 0. The pane is still
		// empty here, so there is no earlier selection to restore.
		updateTabs(Mode.SMART);

		final JPanel main = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		main.add(new JLabel(modeLabel), gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		// The gap between the mode label and the combo comes from the theme's small gap height.
		gbc.insets.top = theme.getSmallGap().height;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		main.add(modeCombo, gbc);

		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 14;

		// The tabs sit in a scroll pane, so content can still be reached when toggleSettingsView
		// caps the dialog height to the screen.
		final JScrollPane sp = new JScrollPane(tabs);
		sp.setBorder(null);

		main.add(sp, gbc);

		return main;
	}

	/**
	 * Button panel builder. All buttons are given the same width.
	 * 
	 * @return a panel with control buttons
	 */
	protected JComponent createButtonPanel() {

		// All four buttons are set up the same way: text is shown under the icon, with no gap and
		// no tooltip.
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
		toggleButton.setText(backText);
		toggleButton.addActionListener(this);
		toggleButton.setToolTipText(null);
		toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toggleButton.setIconTextGap(0);

		// The common width is the largest preferred width. The toggle button is measured with both
		// labels because its text alternates; for example, widths of 60, 55 and 70, with the
		// toggle at 80 for backText and 90 for settingsText, give 90.
		int width = Math.max(resumeButton.getPreferredSize().width,
				stopButton.getPreferredSize().width);
		width = Math.max(width, cancelButton.getPreferredSize().width);
		width = Math.max(width, toggleButton.getPreferredSize().width);

		// The toggle button ends with settingsText, which matches the status view the dialog
		// starts in.
		toggleButton.setText(settingsText);
		width = Math.max(width, toggleButton.getPreferredSize().width);

		// The height comes from the resume button, and only the width is widened.
		final Dimension prefSize = resumeButton.getPreferredSize();
		prefSize.width = width;
		resumeButton.setPreferredSize(prefSize);
		stopButton.setPreferredSize(prefSize);
		cancelButton.setPreferredSize(prefSize);
		toggleButton.setPreferredSize(prefSize);

		// Pressing Enter in the dialog triggers the stop button.
		this.getRootPane().setDefaultButton(stopButton);

		final JPanel main = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The glue column takes all the extra width, which pushes the buttons to the right.
		main.add(Box.createHorizontalGlue(), c);

		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		main.add(resumeButton, c);

		c.gridx++;
		// Each button after the first is set 5 pixels from its left neighbour.
		c.insets.left = 5;
		main.add(stopButton, c);

		c.gridx++;
		c.insets.left = 5;
		main.add(cancelButton, c);

		c.gridx++;
		c.insets.left = 5;
		main.add(toggleButton, c);

		return main;
	}

	/**
	 * Handles UI interaction behavior
	 */
	public void actionPerformed(final ActionEvent e) {
		final Object src = e.getSource();
		final QCaptureManager captureMgr = QCaptureManager.getInstance();

		if (src == resumeButton) {
			// The UI values are written to the manager's settings before it resumes, so the run
			// uses them.
			this.storeSettings(captureMgr.getCaptureSettings());
			captureMgr.resumeCaptureProcess();
		}

		if (src == stopButton) {
			this.storeSettings(captureMgr.getCaptureSettings());
			captureMgr.stopCaptureProcess();
		}

		// Cancel does not store settings. If the user declines the confirmation, the method
		// returns without calling the manager.
		if (src == cancelButton) {
			if (!this.confirmCancel()) {
				return;
			}
			captureMgr.cancelCaptureProcess();
		}

		// Only one source can match, so at most one of these branches runs per event.
		if (src == toggleButton) {
			toggleSettingsView();
		}

	}

	/**
	 * Handles status-changes to capture events.
	 */
	@Override
	public void onCaptureEvent(final QCaptureEvent evt) {
		// Both the status view panel and the general tab show the same event status.
		generalTab.updateStatus(evt);
		statusPanel.updateStatus(evt);

		final QCaptureState state = evt.getState();

		// automatically hide or show when transitioning between
		// these main states

		if (state == QCaptureState.RUNNING) {
			// The dialog is hidden while a capture runs and shown again when it pauses.
			this.setVisible(false);
		}
		if (state == QCaptureState.PAUSED) {
			this.setVisible(true);
		}

		// ask for confirmation and tell the capture manager how to go on

		if (state == QCaptureState.CANCEL_REQUEST) {
			// A cancel request goes through the same confirmation as the cancel button; a "no"
			// answer makes the manager resume.
			if (this.confirmCancel()) {
				QCaptureManager.getInstance().cancelCaptureProcess();
			} else {
				// if they don't want to cancel, then continue
				QCaptureManager.getInstance().resumeCaptureProcess();
			}
		}

		// confirm the stop; otherwise the capture goes on

		if (state == QCaptureState.STOP_REQUEST) {
			// The stop confirmation has no owner and uses stopText as its title. A "no" or a
			// closed prompt resumes the capture.
			if (JOptionPane.showConfirmDialog(null, stopMessage, stopText,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				QCaptureManager.getInstance().stopCaptureProcess();
			} else {

				// resume the capture!
				QCaptureManager.getInstance().resumeCaptureProcess();
			}
		}

		if (state == QCaptureState.STOPPED) {
			// Disposing also stores the settings and removes this listener, so no further events
			// arrive.
			this.setVisible(false);
			this.dispose();
		}

	}

	/**
	 * Toggles back and forth between the status view and settings view.
	 */
	private void toggleSettingsView() {
		// remember the current size so the bottom right corner stays in place
		final Dimension size1 = this.getSize();

		// size1 is used below to keep the bottom-right corner fixed after the new layout is
		// packed.
		if (settingsShown) {

			// transition from settings to status
			toggleButton.setText(settingsText);
			toggleButton.setIcon(settingsIcon);

			contentHolder.removeAll();
			contentHolder.add(statusPanel, layoutKeys[0]);

			separator.setVisible(true);

			settingsShown = false;

		} else {
			// transition from status to settings

			toggleButton.setText(backText);
			toggleButton.setIcon(backIcon);

			contentHolder.removeAll();
			contentHolder.add(settingsPanel, layoutKeys[0]);

			separator.setVisible(false);

			settingsShown = true;
		}

		// hide the dialog while it is being re-laid out
		this.setVisible(false);

		// in the settings view, pack with the full set of tabs before
		// restoring the tabs of the selected mode
		if (settingsShown) {
			// The dialog is packed with the SMART set, the larger one at eight tabs, so the size
			// fits every mode. The selected mode's tabs are restored afterwards.
			final Mode mode = (Mode) modeCombo.getSelectedItem();
			updateTabs(Mode.SMART);
			this.pack();
			updateTabs(mode);
		} else {
			this.pack();
		}

		final Dimension size2 = this.getSize();
		Point loc = this.getLocation();
		// The location moves by the change in size, so the bottom-right corner stays put; for
		// example, 300x200 at (1500,800) growing to 400x500 moves it to (1400,500).
		loc.x += (size1.width - size2.width);
		loc.y += (size1.height - size2.height);

		this.setLocation(loc);

		// handle on screen properly
		Rectangle bounds = this.getBounds();
		Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getMaximumWindowBounds();
		// If the dialog is taller than the window area, its height is capped to that area and its
		// width grows by 30.
		if (bounds.height > maxBounds.height) {
			bounds.height = maxBounds.height;
			bounds.width += 30;
		}
		if (bounds.width > maxBounds.width) {
			bounds.width = maxBounds.width;
		}
		// After capping the size, the bounds are moved back inside the screen before being
		// applied.
		WindowUtils.keepOnScreen(bounds);
		this.setBounds(bounds);

		// The dialog was hidden during the rebuild and is shown again only once its final bounds
		// are set.
		this.setVisible(true);
	}

	/**
	 * Switches out which tabs are inserted in the tab panel in reaction to how
	 * the tabs are used in which capture mode.
	 * 
	 * @param mode
	 *            the tab mode
	 */
	private void updateTabs(final Mode mode) {
		// The selected panel is remembered before clearing, so the same panel can be reselected if
		// it is still in the new set. The cast requires every tab component to be a
		// CaptureSettingsPanel.
		final CaptureSettingsPanel selected = (CaptureSettingsPanel) tabs
				.getSelectedComponent();

		tabs.removeAll();

		// MANUAL shows five tabs, leaving out advancedTab, scanTab and reportTab; any other mode
		// shows all eight.
		if (mode == Mode.MANUAL) {
			tabs.add(CaptureInfoPanel.title, this.generalTab);
			tabs.add(CaptureSettingsEditor.dialogTitle, this.sourceTab);
			tabs.add(AlertTab.title, this.alertTab);
			tabs.add(CaptureOptionsPanel2.clickTitle, this.outputTab);
			tabs.add(CaptureOptionsPanel.title, this.filterTab);
		} else {
			tabs.add(CaptureInfoPanel.title, this.generalTab);
			tabs.add(CaptureSettingsEditor.dialogTitle, this.sourceTab);
			tabs.add(AlertTab.title, this.alertTab);
			tabs.add(CaptureOptionsPanel2.clickTitle, this.outputTab);
			tabs.add(MouseWheelPanel.title, this.advancedTab);
			tabs.add(TypingSettingsPanel.panelTitle, this.scanTab);
			tabs.add(LocaleChooserDialog.title, this.reportTab);
			tabs.add(CaptureOptionsPanel.title, this.filterTab);
		}

		// When the old panel is absent, for example reportTab after switching to MANUAL, idx is -1
		// and the pane keeps its default selection.
		final int idx = tabs.indexOfComponent(selected);
		if (idx != -1) {
			tabs.setSelectedIndex(idx);
		}

		// Only the panels in the current set are told the new mode.
		for (int i = 0; i < tabs.getComponentCount(); i++) {
			final CaptureSettingsPanel p = (CaptureSettingsPanel) tabs
					.getComponentAt(i);
			p.updateForMode(mode);
		}
	}

	/**
	 * Asks the user whether the capture should be cancelled.
	 * 
	 * @return true if the cancel should go through
	 */
	private boolean confirmCancel() {

		// the dialog only owns the confirmation while it is visible and
		// showing the settings view; otherwise no owner is used

		CaptureControlDialog owner = this;
		// The dialog owns the prompt only when it is visible and showing settings; in every other
		// case the owner is null.
		if (!isVisible() || (isVisible() && !settingsShown)) {
			owner = null;
		}

		final int result = JOptionPane.showConfirmDialog(owner, cancelMessage,
				QResourceManager.getInstance().getString(layoutKeys[1]),
				JOptionPane.YES_NO_OPTION);
		// Closing the prompt gives CLOSED_OPTION, which counts as a refusal.
		return (result == JOptionPane.YES_OPTION);
	}

	/**
	 * These package-level static accessors give other classes in this package access to the
	 * private confirmation, the mode combo, the tab switch and the static resources.
	 */
	static boolean isCancelConfirmed(final CaptureControlDialog dialog) {
		return dialog.confirmCancel();
	}

	static JComboBox getModeCombo(final CaptureControlDialog dialog) {
		return dialog.modeCombo;
	}

	static void setTabMode(final CaptureControlDialog dialog, final Mode mode) {
		dialog.updateTabs(mode);
	}

	static Icon getInfoIcon() {
		return infoIcon;
	}

	static String getConfirmTitle() {
		return confirmTitle;
	}

	static Icon getWarningIcon() {
		return warningIcon;
	}

	static String getConfirmMessage() {
		return confirmMessage;
	}

	/**
	 * A one-character input has its character XORed with 67. Input of any other length is returned
	 * unchanged as a char array.
	 */
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 67;
		}
		return c;
	}

	/**
	 * Each character is XORed in place with a key that cycles through 117, 39, 110, 82 and 67 by
	 * position mod 5; for example, index 6 uses 39. The result is returned as an interned String.
	 */
	private static String xorDecode(final char[] chars) {
		int y = 0;
		final int a = chars.length;
		while (y < a) {
			switch (y % 5) {
			case 0:
				;
				chars[y] ^= 117;
				break;
			case 1:
				chars[y] ^= 39;
				break;
			case 2:
				chars[y] ^= 110;
				break;
			case 3:
				chars[y] ^= 82;
				break;
			default:
				chars[y] ^= 67;
				break;
			}
			++y;
		}
		return new String(chars).intern();
	}
}
