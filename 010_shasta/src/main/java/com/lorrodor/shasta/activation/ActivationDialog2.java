/*
 * Drives a six-page activation wizard on top of ActivationController. createPages registers one
 * panel per page name; onPageChanged sets the Back and Next buttons and refreshes the panel now
 * shown; canEnterPage and canLeavePage control moves into and out of the two key-entry pages.
 * Leaving toward either of those pages checks the entered key through ActivationManager, records
 * status 6 on success and shows an error alert on failure. The status field is shared with the
 * pages through getCurrentStatus and setCurrentStatus, and ProgressPanel uses getPageFirst and
 * getPageLast to pick the next page once it is given an activation.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Frame;

public class ActivationDialog2 extends ActivationController {

	/**
	 * Passed as the second argument of each page built in createPages; HyperlinkPanel and
	 * ProgressPanel keep it as seats and hand it to their HTML pane factories.
	 */
	private static final int PREFERRED_HEIGHT = 400;

	private static final String TITLE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));

	private static final String ERROR_TITLE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));

	/**
	 * Page keys are decoded by getStr when the class loads; createPages and the navigation methods
	 * tell pages apart only by equals on these strings.
	 */
	public static final String PAGE_INTRO = getStr(toChars(""));
	public static final String PAGE_PROGRESS = getStr(toChars(""));
	public static final String PAGE_ENTER_KEY = getStr(toChars(""));
	public static final String PAGE_ACTIVATE = getStr(toChars(""));
	public static final String PAGE_OFFLINE = getStr(toChars(""));
	public static final String PAGE_COMPLETE = getStr(toChars(""));

	private ActivationInfoPanel introPanel;
	private ProgressPanel progressPanel;
	private HyperlinkPanel hyperlinkPanel;
	private ActivationPanel2 enterKeyPanel;
	private ActivationDetailsPanel activatePanel;
	private ActivationStatusPanel completePanel;

	/**
	 * Starts at -1, becomes 6 when a key is accepted or takes the activation's status from
	 * ProgressPanel, and goes back to -1 whenever the intro page is shown.
	 */
	private int status = -1;

	public ActivationDialog2(Frame frame, boolean modal) {
		super(frame, TITLE, null, modal);
		setResizable(true);
	}

	@Override
	protected void createPages() {
		// Pages are registered under these keys: PAGE_ENTER_KEY shows hyperlinkPanel,
		// PAGE_ACTIVATE shows enterKeyPanel and PAGE_OFFLINE shows activatePanel.
		introPanel = new ActivationInfoPanel(this, PREFERRED_HEIGHT);
		addPage(PAGE_INTRO, introPanel);

		progressPanel = new ProgressPanel(this, PREFERRED_HEIGHT);
		addPage(PAGE_PROGRESS, progressPanel);

		hyperlinkPanel = new HyperlinkPanel(this, PREFERRED_HEIGHT);
		addPage(PAGE_ENTER_KEY, hyperlinkPanel);

		enterKeyPanel = new ActivationPanel2(this, PREFERRED_HEIGHT);
		addPage(PAGE_ACTIVATE, enterKeyPanel);

		activatePanel = new ActivationDetailsPanel(this, PREFERRED_HEIGHT);
		addPage(PAGE_OFFLINE, activatePanel);

		completePanel = new ActivationStatusPanel(this, PREFERRED_HEIGHT);
		addPage(PAGE_COMPLETE, completePanel);
	}

	@Override
	public void onPageChanged(String currentPage) {
		super.onPageChanged(currentPage);
		// While bypassFlag is 0, each matching branch returns after handling its page; otherwise
		// the later equals checks still run.
		if (currentPage.equals(PAGE_INTRO)) {
			getNextButton().setEnabled(true);
			setCurrentStatus(-1);
			introPanel.refresh();
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}
		if (currentPage.equals(PAGE_ACTIVATE)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			enterKeyPanel.refreshStatus();
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}

		if (currentPage.equals(PAGE_OFFLINE)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			activatePanel.refresh();
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}

		// Both buttons are disabled here, and stopProgress starts a StopProgressTask only when no
		// progress thread is still alive.
		if (currentPage.equals(PAGE_PROGRESS)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			progressPanel.stopProgress();
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}

		if (currentPage.equals(PAGE_ENTER_KEY)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}

		if (currentPage.equals(PAGE_COMPLETE)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			completePanel.refresh();
		}
	}

	@Override
	public boolean canEnterPage(String targetPage) {
		// Either key page can be entered only from PAGE_ENTER_KEY, the page holding the hyperlink
		// panel; any other target is allowed.
		if (targetPage.equals(PAGE_ACTIVATE)) {
			return getCurrentPage().equals(PAGE_ENTER_KEY);
		} else if (targetPage.equals(PAGE_OFFLINE)) {
			return getCurrentPage().equals(PAGE_ENTER_KEY);
		}
		return true;
	}

	@Override
	public boolean canLeavePage(String targetPage) {
		// The target page picks the source of the key: PAGE_ACTIVATE reads the typed key from
		// enterKeyPanel, PAGE_OFFLINE reads activatePanel's value. A false result refuses the
		// move.
		if (targetPage.equals(PAGE_ACTIVATE)) {
			boolean succeeded = validateKey(enterKeyPanel.getKeyText());
			if (succeeded) {
				setCurrentStatus(6);
			}
			return succeeded;
		} else if (targetPage.equals(PAGE_OFFLINE)) {
			boolean validOne = validateKey(activatePanel.getValue());
			if (validOne) {
				setCurrentStatus(6);
			}
			return validOne;
		}
		return true;
	}

	/**
	 * Validates the key and returns <code>true</code> if it is valid,
	 * <code>false</code> otherwise. Shows an error alert on failure.
	 * 
	 * @param key
	 *            Candidate product key
	 * @return <code>true</code> if the key is valid
	 */
	private boolean validateKey(String key) {
		// The result comes from ActivationManager.deactivateWithKey on the current activation, and
		// only a false result brings up the alert.
		boolean success = ActivationManager.getInstance().deactivateWithKey(
				getActivation(), key);
		if (!success) {
			showErrorAlert();
		}
		return success;
	}

	private void showErrorAlert() {
		DialogUtils.showAlert(ERROR_TITLE, this);
	}

	@Override
	public ActivationData getActivation() {
		return ActivationManager.getInstance().getActivation();
	}

	@Override
	public int getActivationStatus() {
		return getActivation().getDurationMonths();
	}

	@Override
	public int getUsedSeats() {
		// Gives -1 until ProgressPanel has been handed an activation.
		return progressPanel.getUsedSeats();
	}

	@Override
	public int getCurrentStatus() {
		return status;
	}

	@Override
	public void setCurrentStatus(int currentStatus) {
		status = currentStatus;
	};

	@Override
	public String getPageFirst() {
		// ProgressPanel.setActivation goes to this page when it receives a null activation, and to
		// getPageLast after copying a non-null activation's status.
		return PAGE_ENTER_KEY;
	}

	@Override
	public String getPageLast() {
		return PAGE_COMPLETE;
	}

	@Override
	public String getPageIntro() {
		return PAGE_INTRO;
	}

	/**
	 * Only a one-character input is changed, by XOR with 0x29, before getStr applies its own keys;
	 * longer inputs pass through as they are.
	 */
	private static char[] toChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String getStr(final char[] chars) {
		// Each char is XORed with a key picked by its index modulo 5, so index 7 uses key 5 and
		// index 9 uses key 41. The result is interned, so equal decoded names share one instance.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
