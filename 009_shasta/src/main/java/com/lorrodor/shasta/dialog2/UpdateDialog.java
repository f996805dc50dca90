/*
 * Builds a settings dialog for automatic syncing, with radio buttons to enable or disable it, a
 * mode combo, and a status area showing the last result, the last sync time and progress.
 * setVisible copies the shared Flags singleton into the controls, and confirm writes the chosen
 * values back to it. setSyncing starts a run through Flags and registers the dialog as its
 * listener. onEvent receives the outcome, leaves the syncing state, and either shows a message or
 * passes the task on to Downloader. All visible text comes from ResourceManager, using keys built
 * by xorDecode.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.widgets.BorderedPanel;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class UpdateDialog extends TwoButtonDialog implements ChangeListener2 {

    /**
     * Each label below is looked up once, during class initialization, and then stays fixed for
     * the life of the class.
     */
    private static final String dialogTitle = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String headerText = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String modeGroupTitle = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);

	private static final String enableLabel = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String modeHint = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String disableLabel = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String optionLabel = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);

	private static final String syncingText = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String neverSyncedText = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String lastSyncLabel = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
	private static final String resultLabel = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);

	/**
	 * These are the combo's display texts; index i stands for the stored value modeValues[2 - i].
	 */
	private static final String[] modeItems = {
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				),
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				),
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				),
	};

    private static final String errorTitle = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
    private static final String successTitle = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
    private static final String errorMessage = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);
    private static final String successMessage = 
		ResourceManager.getInstance().getString(
				xorDecode(toXorChars(""))
				);

	/**
	 * These controls stay null until createContentComponent has built the panels, and setVisible,
	 * refreshStatus and setSyncing all rely on them being set.
	 */
	private JRadioButton enableButton;
	private JRadioButton disableButton;
	private JComboBox modeCombo;
    private AbstractButton optionCheckBox;
	private JTextField statusField;
	private JTextField lastSyncField;
	private JTextField lastResultField;
	private JProgressBar progressBar;


    /**
     * Stored in Flags by confirm and compared with Flags.getMode() in setVisible; unlike
     * modeItems, these strings are used as they are, not passed to ResourceManager.
     */
    private static String[] modeValues = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
    };

    public UpdateDialog(Frame owner, boolean modal) {
		super(owner, dialogTitle, modal);
	}

	@Override
	public void setVisible(boolean visible) {
		// Flags.level decides whether each matching branch returns early or falls through to the
		// later checks and the shared tail.
		int level = Flags.level;
		Flags flags = Flags.getInstance();
		enableButton.setSelected(flags.isEnableMode());
		disableButton.setSelected(!flags.isEnableMode());
		// mode must not be null, because equals is called on it. If it matches none of modeValues,
		// the combo keeps its previous selection.
		String mode = flags.getMode();
		if (mode.equals(modeValues[2])) {
			modeCombo.setSelectedIndex(0);
			if(level==0){
				modeCombo.setEnabled(flags.isEnableMode());
				refreshStatus();
				super.setVisible(visible);
				return;
			}
		}
		if (mode.equals(modeValues[1])) {
			modeCombo.setSelectedIndex(1);
			if(level==0){
				modeCombo.setEnabled(flags.isEnableMode());
				refreshStatus();
				super.setVisible(visible);
				return;
			}
		}
		if (mode.equals(modeValues[0])) {
			modeCombo.setSelectedIndex(2);
		}
		// The combo is usable only while enable mode is on.
		modeCombo.setEnabled(flags.isEnableMode());
		refreshStatus();
		super.setVisible(visible);
	}

	@Override
	protected JComponent createContentComponent() {
		// Stacks the header, the mode group and the status panel in one column. Each row after the
		// header gets section spacing above it, and all rows fill the width.
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0f;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		panel.add(
				new JLabel(headerText),
				gbc
				);		
		
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		
		panel.add(createGroupPanel(),
				gbc);

		gbc.gridy++;
		
		panel.add(createStatusPanel(),
				gbc);

		return panel;
	}
	
	private JComponent createGroupPanel() {
		BorderedPanel borderedPanel = new BorderedPanel(modeGroupTitle);

		JPanel panel = borderedPanel.getContentPanel();
		// One group is shared by both sub-panels, so enableButton and disableButton stay mutually
		// exclusive even though they sit in separate panels.
		ButtonGroup group = new ButtonGroup();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(createModePanel(group),
		        gbc);
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(createOptionPanel(group),
		        gbc);
		
		return borderedPanel;
	}

    @SuppressWarnings("unchecked")
	protected JPanel createModePanel(ButtonGroup group) {
		JPanel panel = new JPanel(new GridBagLayout());		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		enableButton = new JRadioButton(enableLabel);
		// The listener is handed the dialog itself. The static accessors at the end of the class
		// give same-package code a way to reach the private combo and setSyncing.
		enableButton.addActionListener(new EnableListener(this));
		
		group.add(enableButton);
		panel.add(enableButton,
				gbc
				);
		gbc.gridy++;
		// Indents the combo by the sub-header's left inset so it appears nested under the enable
		// button.
		gbc.insets = new Insets(metrics.getRowGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);

		modeCombo = new JComboBox(modeItems);
		// The combo's preferred width comes from this prototype value rather than from measuring
		// each item.
		modeCombo.setPrototypeDisplayValue(TextUtils.makeSeparator(modeItems));
		panel.add(modeCombo,
				gbc
				);
		
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
		panel.add(new JLabel(modeHint),
				gbc
				);
		
		return panel;
	}

	protected JPanel createOptionPanel(ButtonGroup group) {
		JPanel panel = new JPanel(new GridBagLayout());		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		disableButton = new JRadioButton(disableLabel);
		disableButton.addActionListener(new DisableListener(this));
		
		group.add(disableButton);
		panel.add(disableButton,
				gbc
				);

		gbc.gridy++;
		gbc.insets = new Insets(metrics.getRowGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);

        // The button comes from ComponentFactory rather than a direct constructor; clicks on it
        // are routed to ToggleListener with the dialog.
        optionCheckBox = ComponentFactory.createButton(optionLabel);
        optionCheckBox.addActionListener(new ToggleListener(this));

		panel.add(optionCheckBox,
				gbc
				);
		
		return panel;
	}

	protected JPanel createStatusPanel() {
		// Lays out a two-column grid with labels on the left and borderless, transparent,
		// read-only text fields on the right. Only the fields get weightx, so they take up all the
		// extra width.
		int level = Flags.level;
		JPanel panel = new JPanel(new GridBagLayout());		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(resultLabel),
					gbc
					);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(metrics.getRowGap(), 0, 0, 0);
		panel.add(new JLabel(lastSyncLabel),
					gbc
					);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, metrics.getRowGap(), 0, 0);
		lastResultField = new JTextField();
		lastResultField.setOpaque(false);
		lastResultField.setEditable(false);
		lastResultField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(lastResultField,
					gbc
					);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(metrics.getRowGap(), metrics.getRowGap(), 0, 0);
		lastSyncField = new JTextField();
		lastSyncField.setOpaque(false);
		lastSyncField.setEditable(false);
		lastSyncField.setOpaque(false);
		lastSyncField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(lastSyncField,
					gbc
					);

		// The progress bar and the status line below it span both columns, in rows 2 and 3.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(metrics.getRowGap(), 0, 0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(false);
		panel.add(progressBar,
					gbc
					);
		gbc.gridy++;
		statusField = new JTextField();
		statusField.setOpaque(false);
		statusField.setEditable(false);
		statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(statusField,
					gbc
					);

		// When Flags.level is nonzero, building this panel increments LoggerFactory.stopFlag.
		if (level != 0) {
			LoggerFactory.stopFlag = LoggerFactory.stopFlag + 1;
		}
		return panel;
	}

	@Override
	public void confirm() {
		int level = Flags.level;
		Flags flags = Flags.getInstance();

		// Only enableButton is read, because the shared ButtonGroup makes disableButton its
		// opposite.
		flags.setEnableMode(enableButton.isSelected());
		
		// combo index i corresponds to modeValues[2 - i], as in setVisible
		int modeIndex = modeCombo.getSelectedIndex();
		if(modeIndex==0){
			flags.setMode(modeValues[2]);
			if(level==0){
				super.confirm();
				return;
			}
		}
		if (modeIndex == 1) {
			flags.setMode(modeValues[1]);
			if (level == 0) {
				super.confirm();
				return;
			}
		}
		if (modeIndex == 2) {
			flags.setMode(modeValues[0]);
			if (level != 0) {
				flags.setMode(modeValues[0]);
			}
		} else {
			flags.setMode(modeValues[0]);
		}
		super.confirm();
	}

	private void refreshStatus() {
		// Shows the last result as Flags reports it. A null sync date shows neverSyncedText
		// instead of a formatted date.
		Flags flags = Flags.getInstance();
		lastResultField.setText(flags.getLastResult());
		Date date = flags.getLastSync();
		if (date == null) {
			lastSyncField.setText(neverSyncedText);
			if (Flags.level == 0) {
				return;
			}
		}
		// Formats in the default locale, with a long date and a short time.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
		lastSyncField.setText(formatter.format(date));
	}
	
	private void setSyncing(boolean syncing) {
		// syncing true starts a run unless Flags already reports one in progress; in that case
		// nothing changes. syncing false restores the idle controls, unregisters the dialog and
		// refreshes the status fields.
		Flags flags = Flags.getInstance();
		if (syncing) {
			if (flags.isSyncing()) {
				return;
			}
			optionCheckBox.setEnabled(false);
			progressBar.setIndeterminate(true);
			statusField.setText(syncingText);
			// The dialog is registered before start, so events raised once the run begins reach
			// onEvent.
			flags.addListener(this);
			flags.start();
			if(Flags.level==0){
				return;
			}
		}
		optionCheckBox.setEnabled(true);
		progressBar.setIndeterminate(false);
		// Clears the syncing text; the refreshStatus call below then reloads the result and date
		// fields from Flags.
		statusField.setText("");
		flags.removeListener(this);
		refreshStatus();
	}

	@Override
	public void onEvent(UpdateEvent event) {
		int level = Flags.level;
		// Status 0 ends the run with an error dialog, status 2 ends it with a success dialog, and
		// status 3 ends it and forwards the event's task to Downloader's listeners. Any other
		// status leaves the dialog in its syncing state.
		int status = event.getStatus();
		if (status == 0) {
			setSyncing(false);
			// The message is owned by the application frame, not by this dialog.
			JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
			        errorMessage,
					errorTitle, 
					JOptionPane.ERROR_MESSAGE);
			if(level==0){
				return;
			}
		}
		if (status == 2) {
			setSyncing(false);
			JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
			        successMessage,
					successTitle, 
					JOptionPane.INFORMATION_MESSAGE);
			if(level==0){
				return;
			}
		}
		if (status == 3) {
			setSyncing(false);
			Downloader.getInstance().notifyListeners(event.getTask());
		}
	}

	/**
	 * This static accessor lets same-package code, such as the listeners created above, read the
	 * private combo.
	 */
	static JComboBox getModeCombo(UpdateDialog dialog) {
		return dialog.modeCombo;
	}

	/**
	 * This static accessor lets same-package code start or end syncing through the private
	 * setSyncing.
	 */
	static void applySyncing(UpdateDialog dialog, boolean syncing) {
		dialog.setSyncing(syncing);
	}

/**
 * Flips the character with 0x66 only when the input is exactly one character long; any other input
 * is returned unchanged. The array is modified in place.
 */
private static char[] toXorChars(String text) {
	char[] chars = text.toCharArray();
	if (chars.length == 1) {
		chars[0]^=0x66;
	}
	return chars;
}

/**
 * XORs each character with a key that cycles every five positions, chosen by i % 5. For example,
 * index 7 uses the key for case 2. The result is interned, so equal keys share one String
 * instance.
 */
private static String xorDecode(char[] chars) {
	for (int i = 0, l = chars.length; i < l; i++) {
		switch (i % 5) {
		case 0:
			chars[i] ^= 'T';
			break;
		case 1:
			chars[i] ^= '-';
			break;
		case 2:
			chars[i] ^= 'C';
			break;
		case 3:
			chars[i] ^= '=';
			break;
		default:
			chars[i] ^= 'f';
		}
	}
	return new String(chars).intern();
}


}
