/*
 * A wizard dialog that takes a key from the user and passes it, with the current activation, to
 * ActivationManager.revokeWithKey. registerPanels builds six step panels, each 400 wide, and
 * registers them under the step-name constants. showStep sets the Back and Next buttons and
 * refreshes whichever panel is shown. validateStep checks the key from either key panel and
 * records 6 as the result on success. The int field step holds that result, and getLevel reports
 * the used seats known to the progress panel.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;

public class ActivationDialog2 extends ActivationDialogBase
{
	/**
	 * Rotating key for decodeString; its five entries repeat every five characters.
	 */
	private static final char[] charsXORKey = {
		61, 27, 126, 83, 14
	};
	
	/**
	 * Static initializers run in textual order, so charsXORKey is already set when these
	 * decodeString calls run; the title and error text are resource lookups, while the step names
	 * below are used directly.
	 */
	private static final String 	dialogTitle = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) );
	/**
	 * Step identifiers given to addStepPanel and compared with equals in showStep, isStepEnabled
	 * and validateStep.
	 */
	public static final String 		stepWelcome = decodeString( prepareChars("") ),
									stepOnlineKey = decodeString( prepareChars("") ),
									stepOfflineKey = decodeString( prepareChars("") ),
									stepRegistered = decodeString( prepareChars("") ),
									stepWaiting = decodeString( prepareChars("") ),
									stepFinish = decodeString( prepareChars("") );
	private static final String 	errorMessage = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) );
	
	private ProductInfoPanel welcomePanel;
	private ProgressPanel progressPanel;
	private LinksPanel linksPanel;
	private ActivationPanel3 onlineKeyPanel;
	private ActivationPanel offlineKeyPanel;
	private ActivationPanel2 registeredPanel;
	/**
	 * Holds the dialog result rather than a step index: -1 at start and on the welcome step, 6
	 * after an accepted key, or the activation status set by ProgressPanel.
	 */
	private int step = -1;
	
	private static final int PANEL_WIDTH = 400;
	
	public ActivationDialog2(Frame parent, boolean modal)
	{
		super(parent, dialogTitle, null, modal);
		
		setResizable(true);
	}
		
	@Override
	protected void registerPanels()
	{
		// showStep, validateStep and getLevel dereference the panel fields assigned here, so they
		// depend on this method having run.
		welcomePanel = new ProductInfoPanel(this, PANEL_WIDTH);
		addStepPanel(stepWelcome, welcomePanel);

		progressPanel = new ProgressPanel(this, PANEL_WIDTH);
		addStepPanel(stepWaiting, progressPanel);
		
		linksPanel = new LinksPanel(this, PANEL_WIDTH);
		addStepPanel(stepFinish, linksPanel);
		
		onlineKeyPanel = new ActivationPanel3(this, PANEL_WIDTH);
		addStepPanel(stepOnlineKey, onlineKeyPanel);

		offlineKeyPanel = new ActivationPanel(this, PANEL_WIDTH);
		addStepPanel(stepOfflineKey, offlineKeyPanel);

		registeredPanel = new ActivationPanel2(this, PANEL_WIDTH);
		addStepPanel(stepRegistered, registeredPanel);
	}
	
	@Override
	public void showStep(String stepName)
	{
		// The base class switches panels first, and the button and refresh settings below then
		// apply to the panel now shown.
		super.showStep(stepName);
		
		if (stepName.equals(stepWelcome))
		{
			getNextButton().setEnabled(true);
			
			// Returning to the welcome step clears any result recorded by an earlier pass.
			setResult(-1);
			
			welcomePanel.refreshLabels();
			// Each branch returns unless IconPanel.checksDisabled is set; when it is set, the
			// later step-name tests are still evaluated.
			if (!IconPanel.checksDisabled) return;
		}
		
		if (stepName.equals(stepOnlineKey))
		{
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			
			onlineKeyPanel.refreshKey();
			if (!IconPanel.checksDisabled) return;
		}
		
		if (stepName.equals(stepOfflineKey))
		{
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			
			offlineKeyPanel.refreshStatus();
			if (!IconPanel.checksDisabled) return;
		}
		
		if (stepName.equals(stepWaiting))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);	
			
			// Starts a background worker only when none is alive, so re-entering this step does
			// not start a second one.
			progressPanel.startRegister();
			if (!IconPanel.checksDisabled) return;
		}
		
		if (stepName.equals(stepFinish))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			
			if (!IconPanel.checksDisabled) return;
		}
		
		if (stepName.equals(stepRegistered))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			
			registeredPanel.updateView();
		}
	}
	
	@Override
	public boolean isStepEnabled(String stepName)
	{
		// Both key steps are enabled only while the current step is the finish step, the links
		// panel.
		if (stepName.equals(stepOnlineKey))
		{
			return currentStep().equals(stepFinish);
		}
		if(stepName.equals(stepOfflineKey))
		{
			return currentStep().equals(stepFinish);
		}
		else return true;
	}
	
	@Override
	public boolean validateStep(String stepName)
	{
		if (stepName.equals(stepOnlineKey))
		{
			// A rejected key makes verifyKey show the error dialog before false is returned.
			boolean result = verifyKey(onlineKeyPanel.getInfoText());
			if (result) setResult(6);
			
			return result;
		}
		
		if (stepName.equals(stepOfflineKey))
		{
			boolean result = verifyKey(offlineKeyPanel.getInput());
			if (result) setResult(6);
			
			return result;
		}
		
		return true;
	}
	
	private boolean verifyKey(String input)
	{
		boolean validKey = ActivationManager.getInstance().revokeWithKey(getLicense(), input);
		
		if (!validKey) showErrorMessage();
		
		return validKey;
	}
	
	private void showErrorMessage()
	{
		Dialogs.showError(errorMessage, this);
	}
	
	@Override
	public ActivationData getLicense()
	{
		return ActivationManager.getInstance().getActivation();
	}
	
	@Override
	public int getVersion()
	{
		return getLicense().getEdition();
	}
	
	@Override
	public int getLevel() {
		// Returns -1 until the progress panel has received an activation.
		return progressPanel.getUsedSeats();
	}
	
	@Override
	public int getResult()
	{
		return step;
	}
	
	@Override
	public void setResult(int result)
	{
		step = result;
	}
	
	@Override
	public String getSecondPanelKey() { return stepFinish; }
	
	@Override
	public String getThirdPanelKey() { return stepRegistered; }
	
	@Override
	public String getPanelKey() { return stepWelcome; }
	
	// A string shorter than two characters gets an extra XOR on its first character.
	private static char[] prepareChars(String chars)
	{
		char[] result = chars.toCharArray();
		if (result.length == 1) result[0] ^= 14;
		
		return result;
	}
	
	// Undoes the XOR string encoding with a rotating five-value key.
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			chars[i] = (char)(chars[i] ^ charsXORKey[i % charsXORKey.length]);
		}
		
		// Interning gives equal decoded strings one shared instance; the step comparisons still
		// use equals.
		return (new String(chars)).intern();
	}
}
