/*
 * The dialog is a wizard whose eight pages are registered under string keys in createPanels; the
 * wizard base then asks isPanelIncluded which pages to visit, canLeavePanel whether to move on,
 * and panelShown to set the Back and Next buttons and start each page's work. A license or
 * settings object given through the setters hides the main or settings page; otherwise getLicense
 * and getSettings read from those pages. A key entered on the key or offline page is applied
 * through ActivationManager, and success sets the result to 0. finish stores the settings through
 * ActivationManager2 before the base finish runs.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;

public class ActivationDialog extends ActivationDialogBase
{

	/**
	 * Page keys passed to addPanel and compared in the wizard callbacks; they must all differ,
	 * because the callbacks tell pages apart only by equals.
	 */
	public static final String KEY_PANEL_MAIN = decode(unmask(""));

	public static final String KEY_PANEL_SETTINGS = decode(unmask(""));

	public static final String KEY_PANEL_INFO = decode(unmask(""));

	public static final String KEY_PANEL_WAIT = decode(unmask(""));

	public static final String KEY_PANEL_ERROR = decode(unmask(""));

	public static final String KEY_PANEL_KEY = decode(unmask(""));

	public static final String KEY_PANEL_OFFLINE = decode(unmask(""));

	public static final String KEY_PANEL_DONE = decode(unmask(""));

	private KeyEntryPanel mainPage;

	private MessagePanel infoPage;

	private RegistrationPanel settingsPage;

	private ProgressPanel waitPage;

	private LinksPanel errorPage;

	private ActivationPanel3 keyPage;

	private ActivationPanel offlinePage;

	private ActivationPanel2 donePage;

	/**
	 * Result code read through getResult: -1 until canLeavePanel accepts a key and sets 0, and
	 * reset to -1 whenever the main page is shown.
	 */
	private int result = -1;

	public ActivationDialog(Frame owner, boolean modal)
	{
		// title is a static field, so it already holds its value when it is passed to the base
		// constructor.
		super(owner, title, null, modal);
		setResizable(true);
	}

	@Override
	protected void createPanels()
	{
		// Every page gets the same fixed width of 350.
		mainPage = new KeyEntryPanel(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_MAIN, mainPage);

		infoPage = new MessagePanel(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_INFO, infoPage);

		settingsPage = new RegistrationPanel(this, DIALOG_WIDTH);
		// The settings page starts filled with the settings that ActivationManager2 loaded or last
		// stored.
		settingsPage.setData(ActivationManager2.getInstance().getSettings());
		addPanel(KEY_PANEL_SETTINGS, settingsPage);

		waitPage = new ProgressPanel(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_WAIT, waitPage);

		errorPage = new LinksPanel(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_ERROR, errorPage);

		keyPage = new ActivationPanel3(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_KEY, keyPage);

		offlinePage = new ActivationPanel(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_OFFLINE, offlinePage);

		donePage = new ActivationPanel2(this, DIALOG_WIDTH);
		addPanel(KEY_PANEL_DONE, donePage);
	}

	@Override
	public void panelShown(String key)
	{
		super.panelShown(key);
		// Showing the main page clears any earlier result, so going back after an accepted key
		// returns the result to -1.
		if (key.equals(KEY_PANEL_MAIN)) {
			getNextButton().setEnabled(true);
			setResult(-1);
		}
		if (key.equals(KEY_PANEL_KEY)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			keyPage.refreshKey();
		}
		if (key.equals(KEY_PANEL_OFFLINE)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			offlinePage.refreshStatus();
		}
		// Both buttons are disabled while the wait page connects, so the user cannot navigate with
		// them while startConnect runs.
		if (key.equals(KEY_PANEL_WAIT)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			waitPage.startConnect();
		}
		if (key.equals(KEY_PANEL_ERROR)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
		}
		if (key.equals(KEY_PANEL_DONE)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			donePage.updateView();
		}
	}

	@Override
	public boolean isPanelIncluded(String key)
	{
		// A license or settings object supplied through the setters skips the page that would
		// otherwise collect it.
		if (key.equals(KEY_PANEL_MAIN)) {
			return license == null;
		}
		if (key.equals(KEY_PANEL_SETTINGS)) {
			return settings == null;
		}
		// The info page appears only after setKey has given it a message.
		if (key.equals(KEY_PANEL_INFO)) {
			return this.key != null;
		}
		// The key and offline pages are included only while the wizard is on the error page, so
		// they cannot be reached from any other page.
		if (key.equals(KEY_PANEL_KEY)) {
			return getCurrentPanelKey().equals(KEY_PANEL_ERROR);
		}
		if (key.equals(KEY_PANEL_OFFLINE)) {
			return getCurrentPanelKey().equals(KEY_PANEL_ERROR);
		}
		return true;
	}

	@Override
	public boolean canLeavePanel(String key)
	{
		// The main page blocks moving on until its input is valid, and no message is shown here.
		if (key.equals(KEY_PANEL_MAIN)) {
			return mainPage.isInputValid();
		}
		if (key.equals(KEY_PANEL_SETTINGS)) {
			// Invalid settings show the failTitle error and keep the wizard on this page; valid
			// settings fall through to the final return true.
			if (!settingsPage.isInputValid()) {
				showFailTitle();
				return false;
			}
			settingsPage.getData();
		}
		if (key.equals(KEY_PANEL_KEY)) {
			// The key and offline pages both check through verifyKey and differ only in which text
			// they read; a refused key shows failMessage and keeps the wizard on the page.
			boolean check = verifyKey(keyPage.getInfoText());
			if (check) {
				setResult(0);
			}
			return check;
		}
		if (key.equals(KEY_PANEL_OFFLINE)) {
			boolean check = verifyKey(offlinePage.getInput());
			if (check) {
				setResult(0);
			}
			return check;
		}
		return true;
	}

	private void showFailTitle()
	{
		Dialogs.showError(failTitle, this);
	}

	public void setLicense(ActivationData license)
	{
		this.license = license;
	}

	public void setSettings(ActivationSettings settings)
	{
		this.settings = settings;
	}

	/**
	 * Must be called after createPanels, because it writes the message straight into infoPage.
	 */
	public void setKey(String key)
	{
		this.key = key;
		infoPage.setMessage(this.key);
	}

	/**
	 * Prefers the license supplied through setLicense; otherwise it reads a new one from the main
	 * page on every call.
	 */
	@Override
	public ActivationData getLicense()
	{
		if (license != null) {
			return license;
		}
		return mainPage.readKey();
	}

	/**
	 * Same fallback as getLicense: supplied settings first, otherwise a new read of the settings
	 * page.
	 */
	public ActivationSettings getSettings()
	{
		if (settings != null) {
			return settings;
		}
		return settingsPage.getData();
	}

	/**
	 * Applies the key to the license getLicense returns, so when no license was supplied it uses
	 * whatever the main page holds at that moment.
	 */
	private boolean verifyKey(String key)
	{
		boolean res = ActivationManager.getInstance().applyLicenseKey(getLicense(), key);
		if (!res) {
			showFailMessage();
		}
		return res;
	}

	private void showFailMessage()
	{
		Dialogs.showError(failMessage, this);
	}

	@Override
	public int getVersion()
	{
		return getLicense().getEdition();
	}

	@Override
	public int getLevel()
	{
		// The level is the used-seat count reported by the wait page.
		return waitPage.getUsedSeats();
	}

	@Override
	public int getResult()
	{
		return result;
	}

	@Override
	public void setResult(int result)
	{
		this.result = result;
	}

	@Override
	public String getSecondPanelKey()
	{
		return KEY_PANEL_ERROR;
	}

	@Override
	public String getThirdPanelKey()
	{
		return KEY_PANEL_DONE;
	}

	@Override
	public String getPanelKey()
	{
		return KEY_PANEL_MAIN;
	}

	private String key;

	private ActivationData license;

	private ActivationSettings settings;

	private static final String title = QResourceManager.getInstance().getString(decode(unmask("")));

	private static final String failTitle = QResourceManager.getInstance().getString(decode(unmask("")));

	private static final String failMessage = QResourceManager.getInstance().getString(decode(unmask("")));

	private static final int DIALOG_WIDTH = 350;

	@Override
	public void finish()
	{
		// Settings are stored before the base finish runs; when none were supplied, getSettings
		// reads them from the settings page.
		ActivationManager2.getInstance().setSettings(getSettings());
		super.finish();
	}

	private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

	// strings shorter than two characters get their first character flipped before decoding
	private static char[] unmask(String text)
	{
		char[] data = text.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x32;
		}
		return data;
	}

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decode(char[] data)
	{
		// Example: the character at index 7 uses 7 % 5 = 2, so it is XORed with 16; applying the
		// same pass twice returns the input, because XOR with the same mask undoes itself.
		for (int i = 0; i < data.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 22;
				break;
			default:
				mask = 50;
				break;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		return new String(data).intern();
	}

}
