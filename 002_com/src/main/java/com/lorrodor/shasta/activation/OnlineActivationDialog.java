/*
 * Runs an eight-page online activation wizard: initPages registers one panel per step name and
 * fills the confirm panel from the stored ActivationManager2 settings, and showPage resets or
 * refreshes the panel it shows and sets Back and Next. canShowPage shows the key entry and confirm
 * steps only when setActivationInfo and setLicenseKey have left no preset value, and shows the
 * email step only after setEmail has supplied an address. canLeavePage validates the current
 * panel; on the register and read-only steps it submits the text through
 * ActivationManager.applyKey and sets mode 0 on success. approve saves the chosen license settings
 * before the base class approves, and getCompanyName, getEmail and getSerialNumber return step
 * names that ProgressPanel uses as targets.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;

/**
 * The OnlineActivationDialog class serves as the online activation wizard,
 * controlling panel navigation and submission of the entered data.
 */
public class OnlineActivationDialog extends ActivationDialog {

	private static final ThemeMetrics settings;
	private static final String dialogTitle;
	private static final String errorMessage;
	private static final String retryMessage;

	public static final String keyEntryStep;
	public static final String confirmStep;
	public static final String emailStep;
	public static final String progressStep;
	public static final String resultStep;
	public static final String registerStep;
	public static final String readonlyStep;
	public static final String finishStep;

	private ActivationKeyPanel keyEntryPanel;
	private ActivationEntryDialog emailPanel;
	private ActivationFormPanel licensePanel;
	private ProgressPanel progressPanel;
	private ActivationLinksPanel resultPanel;
	private ActivationPanel2 registerPanel;
	private ActivationStatusPanel readonlyPanel;
	private ActivationInfoPanel finishPanel;

	/** Current activation mode, -1 when none is set. */
	private int resultCode = -1;
	/**
	 * Passed as the second constructor argument to every panel; ProgressPanel receives it as its
	 * seatCount parameter.
	 */
	private static final int panelWidth = 350;

	/**
	 * These three fields are optional presets; while they are null, values are read from the
	 * panels and the matching steps are handled by the rules in canShowPage.
	 */
	private LicenseInfo activationInfo;
	private ActivationSettings licenseKey;
	private String email;
	private QActivation activation;

	static {
		finishStep = xorDecode(toXorChars(""));
		emailStep = xorDecode(toXorChars(""));
		confirmStep = xorDecode(toXorChars(""));
		resultStep = xorDecode(toXorChars(""));
		registerStep = xorDecode(toXorChars(""));
		progressStep = xorDecode(toXorChars(""));
		keyEntryStep = xorDecode(toXorChars(""));
		readonlyStep = xorDecode(toXorChars(""));
		settings = ThemeMetrics.getInstance();
		QResourceManager bundle = QResourceManager.getInstance();
		dialogTitle = bundle.getString(xorDecode(toXorChars("")));
		bundle = QResourceManager.getInstance();
		errorMessage = bundle.getString(xorDecode(toXorChars("")));
		bundle = QResourceManager.getInstance();
		retryMessage = bundle.getString(xorDecode(toXorChars("")));
	}

	/**
	 * Instantiates a new online activation dialog.
	 * 
	 * @param frame
	 *            the frame
	 * @param modal
	 *            the modal
	 */
	public OnlineActivationDialog(Frame frame, boolean modal) {
		super(frame, dialogTitle, null, modal);
		setResizable(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.activation.ActivationDialog#initPages()
	 */
	@Override
	protected void initPages() {
		// The flag is captured before any panel is built. Panel constructors such as
		// ProgressPanel's read ActivationManager.bypassFlag, so they see its value from before the
		// change at the end of this method.
		boolean flag = ActivationManager.bypassFlag;
		keyEntryPanel = new ActivationKeyPanel(this, panelWidth);
		addPage(keyEntryStep, keyEntryPanel);
		emailPanel = new ActivationEntryDialog(this, panelWidth);
		addPage(emailStep, emailPanel);
		licensePanel = new ActivationFormPanel(this, panelWidth);
		// Fills the confirm page with the stored settings before it is registered, so it opens
		// prefilled.
		licensePanel.fillFrom(ActivationManager2.getInstance().getSettings());
		addPage(confirmStep, licensePanel);
		progressPanel = new ProgressPanel(this, panelWidth);
		addPage(progressStep, progressPanel);
		resultPanel = new ActivationLinksPanel(this, panelWidth);
		addPage(resultStep, resultPanel);
		registerPanel = new ActivationPanel2(this, panelWidth);
		addPage(registerStep, registerPanel);
		readonlyPanel = new ActivationStatusPanel(this, panelWidth);
		addPage(readonlyStep, readonlyPanel);
		finishPanel = new ActivationInfoPanel(this, panelWidth);
		addPage(finishStep, finishPanel);
		// When Node.globalCounter is nonzero, bypassFlag becomes the inverse of the value captured
		// at entry; this happens only after all eight panels exist.
		if (Node.globalCounter != 0) {
			ActivationManager.bypassFlag = !flag;
		}
	}

	/**
	 * Shows the given step by hiding the current step and showing the specified
	 * step. Allows the new step to reset itself.
	 */
	@Override
	public void showPage(String step) {
		boolean flag = ActivationManager.bypassFlag;
		super.showPage(step);
		if (step.equals(keyEntryStep)) {
			getNextButton().setEnabled(true);
			// A new pass through key entry clears both the mode and the activation, so results
			// from an earlier attempt do not carry over.
			setMode(-1);
			setActivation((QActivation) null);
			if (!flag) {
				return;
			}
		}
		if (step.equals(registerStep)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			registerPanel.refreshKey();
			if (!flag) {
				return;
			}
		}
		if (step.equals(readonlyStep)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			readonlyPanel.refreshValues();
			if (!flag) {
				return;
			}
		}
		if (step.equals(progressStep)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			// The online dialog starts the load worker, while the offline dialog starts the fetch
			// worker; both share the same running-thread guard in ProgressPanel.
			progressPanel.startStatusPoll();
			if (!flag) {
				return;
			}
		}
		if (step.equals(resultStep)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			if (!flag) {
				return;
			}
		}
		if (step.equals(finishStep)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			finishPanel.updateInfo();
		}
	}

	/** Returns whether able to navigate to the given next step target. */
	@Override
	public boolean canShowPage(String step) {
		if (step.equals(keyEntryStep)) {
			// The key entry step is skipped once setActivationInfo has supplied a LicenseInfo.
			return activationInfo == null;
		}
		if (step.equals(confirmStep)) {
			return licenseKey == null;
		}
		if (step.equals(emailStep)) {
			// Unlike the other presets, the email step is shown only when an address has been set.
			return email != null;
		}
		if (step.equals(registerStep)) {
			return getCurrentPageName().equals(resultStep);
		}
		if (step.equals(readonlyStep)) {
			return getCurrentPageName().equals(resultStep);
		}
		return true;
	}

	/**
	 * Checks whether able to navigate away from the currently shown step. The
	 * current step should verify its data before allowing navigation.
	 */
	@Override
	public boolean canLeavePage(String step) {
		if (step.equals(keyEntryStep)) {
			// The key entry page can be left only when the panel's own checkKey accepts the key.
			return keyEntryPanel.checkKey();
		}
		if (step.equals(confirmStep)) {
			// An invalid form shows errorMessage and keeps the page. The value returned by
			// readValue is not kept here; getLicenseKey reads the panel again later if no preset
			// key exists.
			if (!licensePanel.isValid()) {
				showErrorMessage();
				return false;
			}
			licensePanel.readValue();
			if (!ActivationManager.bypassFlag) {
				return true;
			}
		}
		if (step.equals(registerStep)) {
			// Submission failures show retryMessage from submitActivation, not the form-validation
			// errorMessage; only success sets mode 0.
			boolean result = submitActivation(registerPanel.getInputText());
			if (result) {
				setMode(0);
			}
			return result;
		}
		if (step.equals(readonlyStep)) {
			boolean result = submitActivation(readonlyPanel.getInputText());
			if (result) {
				setMode(0);
			}
			return result;
		}
		return true;
	}

	private void showErrorMessage() {
		MessageDialogs.showWarning(errorMessage, this);
	}

	/** Sets the LicenseInfo used instead of the key entry panel's. */
	public void setActivationInfo(LicenseInfo aInfo) {
		activationInfo = aInfo;
	}

	/** Sets the LicenseKey used instead of the license panel's. */
	public void setLicenseKey(ActivationSettings aLicenseKey) {
		licenseKey = aLicenseKey;
	}

	/** Sets the EMail and passes it to the e-mail step. */
	public void setEmail(String aEmail) {
		email = aEmail;
		// emailPanel is created in initPages, so calling this before the pages exist dereferences
		// null.
		emailPanel.setMessage(email);
	}

	@Override
	public LicenseInfo getActivationPanel() {
		// A preset LicenseInfo takes priority; otherwise a new one is read from the key entry
		// panel on each call.
		if (activationInfo != null) {
			return activationInfo;
		}
		return keyEntryPanel.readKey();
	}

	public ActivationSettings getLicenseKey() {
		if (licenseKey != null) {
			return licenseKey;
		}
		return licensePanel.readValue();
	}

	/** Submits the entered text for activation; warns when it fails. */
	private boolean submitActivation(String customerKey) {
		LicenseInfo properties = getActivationPanel();
		// Builds an ActivationRecord from the key with null as its second argument and applies the
		// text the customer entered; the result of applyKey is returned unchanged.
		boolean ok = ActivationManager.getInstance().applyKey(new ActivationRecord(properties.getKey(), null), customerKey);
		if (!ok) {
			showRetryMessage();
		}
		return ok;
	}

	private void showRetryMessage() {
		MessageDialogs.showWarning(retryMessage, this);
	}

	@Override
	public int getStatus() {
		// The level comes from whichever LicenseInfo getActivationPanel returns, so without a
		// preset the key entry panel is read again.
		return getActivationPanel().getLevel();
	}

	@Override
	public int getMode() {
		return resultCode;
	}

	@Override
	public void setMode(int mode) {
		resultCode = mode;
	}

	@Override
	public String getCompanyName() {
		return resultStep;
	}

	@Override
	public String getEmail() {
		return finishStep;
	}

	@Override
	public String getSerialNumber() {
		return keyEntryStep;
	}

	@Override
	public void approve() {
		// The settings are saved before super.approve runs, using the preset key when one is set
		// and otherwise the confirm panel's value.
		ActivationManager2.getInstance().setSettings(getLicenseKey());
		super.approve();
	}

	@Override
	public QActivation getActivation() {
		return activation;
	}

	@Override
	public void setActivation(QActivation activation) {
		this.activation = activation;
	}

	/**
	 * Only a one-character input gets the extra xor with 0x07; combined with xorDecode's key 52
	 * (0x34) at position 0, that character is xored with 0x33 in total.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		/**
		 * single char strings get an extra xor
		 */
		if (chars.length == 1)
			chars[0] = (char) (0x07 ^ chars[0]);
		return chars;
	}

	private static String xorDecode(char[] chars) {
		// The key cycles every five positions through 52, 11, 89, 109 and 7; the array is changed
		// in place and the result is interned.
		for (int i = 0, n = chars.length; i < n; i++) {
			int index = (i % 5);
			int key = 0;
			switch (index) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
