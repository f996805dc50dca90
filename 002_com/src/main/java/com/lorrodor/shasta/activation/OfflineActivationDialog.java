/*
 * Runs a six-page offline wizard on top of ActivationDialog: initPages registers one panel per
 * step name, showPage sets the Back and Next buttons and refreshes the panel it shows, and
 * canShowPage and canLeavePage decide whether a move is allowed. The email and key steps can only
 * be entered while the result step is current. Leaving either of them submits the panel's text
 * through ActivationManager.applyRevocationKey; success sets mode 6, and failure shows a warning
 * and keeps the page. The step names are built once in the static initializer, and three of them
 * are also returned by getCompanyName, getEmail and getSerialNumber, which ProgressPanel uses as
 * navigation targets.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Frame;

public class OfflineActivationDialog extends ActivationDialog {

	private static final String dialogTitle;
	private static final String errorMessage;

	public static final String startStep;
	public static final String progressStep;
	public static final String resultStep;
	public static final String emailStep;
	public static final String keyStep;
	public static final String finishStep;

	private ActivationDetailsPanel startPanel;
	private ProgressPanel progressPanel;
	private ActivationLinksPanel resultPanel;
	private ActivationPanel2 emailPanel;
	private ActivationStatusPanel keyPanel;
	private ActivationInfoPanel finishPanel;

	/** Current activation mode, -1 when none is set. */
	private int resultCode = -1;

	private QActivation activation;

	/** Layout width used by all panels. */
	private static final int panelWidth = 400;

	static {
		// Each step name comes from xorDecode applied to toXorChars of a literal; the assignments
		// are independent of each other, so their order does not matter.
		emailStep = xorDecode(toXorChars(""));
		progressStep = xorDecode(toXorChars(""));
		keyStep = xorDecode(toXorChars(""));
		finishStep = xorDecode(toXorChars(""));
		startStep = xorDecode(toXorChars(""));
		resultStep = xorDecode(toXorChars(""));
		QResourceManager aBundle = QResourceManager.getInstance();
		// The resource keys are produced the same way as the step names; the looked-up texts
		// become the window title and the warning shown by showErrorMessage.
		dialogTitle = aBundle.getString(xorDecode(toXorChars("")));
		aBundle = QResourceManager.getInstance();
		errorMessage = aBundle.getString(xorDecode(toXorChars("")));
	}

	/**
	 * Instantiates a new offline activation dialog.
	 * 
	 * @param frame
	 *            the frame
	 * @param modal
	 *            the modal
	 */
	public OfflineActivationDialog(Frame frame, boolean modal) {
		// dialogTitle is already set here because the static initializer finishes before any
		// constructor runs; null is passed as the third argument to ActivationDialog.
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
		/**
		 * create and register panel objects
		 */
		startPanel = new ActivationDetailsPanel(this, panelWidth);
		addPage(startStep, startPanel);
		progressPanel = new ProgressPanel(this, panelWidth);
		addPage(progressStep, progressPanel);
		resultPanel = new ActivationLinksPanel(this, panelWidth);
		addPage(resultStep, resultPanel);
		emailPanel = new ActivationPanel2(this, panelWidth);
		addPage(emailStep, emailPanel);
		keyPanel = new ActivationStatusPanel(this, panelWidth);
		addPage(keyStep, keyPanel);
		finishPanel = new ActivationInfoPanel(this, panelWidth);
		addPage(finishStep, finishPanel);
	}

	/**
	 * Shows the given step by hiding the current step and showing the specified
	 * step. Allows the new step to reset itself.
	 */
	@Override
	public void showPage(String step) {
		// The flag is read before super.showPage runs. When it is false, the method returns right
		// after the branch that matches; when it is true, it falls through to the later checks,
		// and each of those acts only if step also equals its own name.
		boolean flag = ActivationManager.bypassFlag;
		super.showPage(step);
		if (step.equals(startStep)) {
			getNextButton().setEnabled(true);
			// Returning to the start page clears any mode left from an earlier submission.
			setMode(-1);
			startPanel.refresh();
			if (!flag) {
				return;
			}
		}
		if (step.equals(emailStep)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			emailPanel.refreshKey();
			if (!flag) {
				return;
			}
		}
		if (step.equals(keyStep)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			keyPanel.refreshValues();
			if (!flag) {
				return;
			}
		}
		if (step.equals(progressStep)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			// Both buttons stay disabled while ProgressPanel runs its fetch worker; startRetryPoll
			// does not start a second thread while one is still alive.
			progressPanel.startRetryPoll();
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
		// The email and key steps are accepted as targets only while the result page is showing,
		// so they cannot be reached from any other page.
		if (step.equals(emailStep)) {
			return getCurrentPageName().equals(resultStep);
		}
		if (step.equals(keyStep)) {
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
		if (step.equals(emailStep)) {
			// A false result refuses the move and the user stays on the email page; only success
			// records mode 6.
			boolean result = submitForm(emailPanel.getInputText());
			if (result) {
				setMode(6);
			}
			return result;
		}
		if (step.equals(keyStep)) {
			boolean result = submitForm(keyPanel.getInputText());
			if (result) {
				setMode(6);
			}
			return result;
		}
		return true;
	}

	// submits the entered text for deactivation; warns when it fails
	private boolean submitForm(String keyValue) {
		// Takes the current license record from ActivationManager and applies the entered text as
		// a revocation key. It returns applyRevocationKey's result unchanged and shows the warning
		// only when that result is false.
		ActivationRecord properties = ActivationManager.getInstance().getLicense();
		boolean ok = ActivationManager.getInstance().applyRevocationKey(properties, keyValue);
		if (!ok) {
			showErrorMessage();
		}
		return ok;
	}

	private void showErrorMessage() {
		MessageDialogs.showWarning(errorMessage, this);
	}

	@Override
	public LicenseInfo getActivationPanel() {
		// Builds a new LicenseInfo from the current license key on each call; getStatus reads its
		// level.
		return new LicenseInfo(ActivationManager.getInstance().getLicense().getKey());
	}

	@Override
	public int getStatus() {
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
		// Returns the result step name; when ProgressPanel receives a null activation, it shows
		// the page named by this value.
		return resultStep;
	}

	@Override
	public String getEmail() {
		// Returns the finish step name, which ProgressPanel shows after it stores a non-null
		// activation.
		return finishStep;
	}

	@Override
	public String getSerialNumber() {
		return startStep;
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
	 * Only a one-character input gets this extra xor with 0x71; any other length is returned
	 * unchanged. Combined with xorDecode's key 52 (0x34) at position 0, a single character is
	 * xored with 0x45 in total.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		/**
		 * single char strings get an extra xor
		 */
		if (chars.length == 1)
			chars[0] = (char) (0x71 ^ chars[0]);
		return chars;
	}

	private static String xorDecode(char[] chars) {
		// Changes the given array in place. The key repeats every five positions (52, 60, 22, 2,
		// 113), so position 7 uses index 2 and key 22. The result is interned.
		for (int i = 0, n = chars.length; i < n; i++) {
			int index = (i % 5);
			int key = 0;
			switch (index) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
