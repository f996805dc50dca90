/*
 * A five-step activation wizard built on ActivationModel: connect, wait, retry, key entry and
 * done, each shown by its own panel registered under a state string. handleState sets the Back and
 * Next buttons for the new state and starts that panel's work, canEnterState blocks the network
 * states while offline, and validateState imports the key typed on the key panel through
 * ActivationManager. currentStep and the QActivation are shared with the panels, which write them
 * back through the setters. The state strings, title and error text are decoded at class load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;

public final class ActivationDialog2 extends ActivationModel
{
	private static final String errorMessage;

	public static final String stateConnect;
	public static final String stateWait;
	public static final String stateRetry = decrypt(prepareKey(""));
	public static final String stateKey = decrypt(prepareKey(""));
	public static final String stateDone = decrypt(prepareKey(""));
	private static final String title;

	private ActivationDialog connectPanel;
    private ProgressPanel progressPanel;
    private LinkPanel linkPanel;
    private ActivationPanel3 keyPanel;
    private ActivationPanel2 resultPanel;
	/**
	 * Starts at -1; the connect state resets it to -1, a successful key import sets it to 6, and
	 * ProgressPanel stores an activation's status here.
	 */
	private int currentStep = -1;
    private QActivation activation;
	private final static int panelWidth = 370;

	/**
	 * These run once at class load; title has to be ready before any constructor, because it is
	 * passed to super before instance fields exist.
	 */
	static
	{
		stateConnect = decrypt(prepareKey(""));
		stateWait = decrypt(prepareKey(""));
		title = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		errorMessage = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
	}

	public ActivationDialog2(Frame parent, boolean modal)
	{
		super(parent, title, null, modal);
        setResizable(true);
	}
	
	@Override
	protected void createPanels()
	{
		// Each panel is keyed by the same state string that handleState and canEnterState compare
		// against, so the strings must stay distinct.
		connectPanel = new ActivationDialog(this, panelWidth);
		this.addPanel(stateConnect, connectPanel);
		progressPanel = new ProgressPanel(this, panelWidth);
		this.addPanel(stateWait, progressPanel);
        linkPanel = new LinkPanel(this, panelWidth);
        this.addPanel(stateRetry, linkPanel);
        keyPanel = new ActivationPanel3(this, panelWidth);
		this.addPanel(stateKey, keyPanel);
		resultPanel = new ActivationPanel2(this, panelWidth);
		this.addPanel(stateDone, resultPanel);
	}
	
	@Override
	public void handleState(String newState)
	{
		// The base class handles the switch first; each branch below only adjusts Back/Next and
		// refreshes or starts its panel. While fallThrough is false a matched state returns at
		// once; when it is true, the later checks still run.
		super.handleState(newState);
		if (newState.equals(stateConnect))
		{
			setDone(false);
			getNextButton().setEnabled(true);
			setCurrentStep(-1);
			connectPanel.refreshLabels();
			if (!ActivationPanel4.fallThrough)
				return;
		}
		if (newState.equals(stateKey))
		{
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
            keyPanel.refresh();
			if (!ActivationPanel4.fallThrough)
				return;
		}
        if (newState.equals(stateWait))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            progressPanel.startWait();
            if (!ActivationPanel4.fallThrough)
            	return;
        }
        if (newState.equals(stateRetry))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            if (!ActivationPanel4.fallThrough)
            	return;
        }
        if (newState.equals(stateDone))
        {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            resultPanel.updateStatus();
        }
	}
	
	@Override
	public boolean canEnterState(String newState)
	{
		// Wait and retry need a connection, so both are refused while offline. Key entry is
		// allowed only straight from retry or when offline; every other state is always enterable.
		if (newState.equals(stateWait))
			return !isOffline();
		if (newState.equals(stateRetry))
			return !isOffline();
		if (newState.equals(stateKey) )
			return getCurrentState().equals(stateRetry)
			   || isOffline();
		return true;
    }
	
	@Override
	public boolean validateState(String newState)
	{
        // Only leaving key entry is validated: the notes typed on the key panel are imported, and
        // the step becomes 6 only on success.
        if (newState.equals(stateKey))
        {
        	boolean success = submitKey(keyPanel.getNotes());
        	if (success)
        		setCurrentStep(6);
        	return success;
        }
        return true;
	}

	private boolean submitKey(String notes)
	{
		// On failure the user sees the error dialog and false goes back to validateState.
		boolean success = ActivationManager.getInstance().importActivationKey(
				this.getActivationInfo(), notes);
		if (!success) showError();
		return success;
	}

	private void showError()
	{
		Dialogs.showError(errorMessage, this);
	}

	@Override
	public ActivationKey getActivationInfo()
	{
		return ActivationManager.getInstance().getActivation();
	}

	@Override
	public int getSeatLimit()
	{
		return getActivationInfo().getMaxUsers();
	}

	@Override
	public int getCurrentStep()
	{
		return currentStep;
	}

	@Override
	public void setCurrentStep(int currentStep)
	{
		this.currentStep = currentStep;
	}

	@Override
	public String getRetryState()
	{
		return stateRetry;
	}
	
	@Override
	public String getDoneState()
	{
		return stateDone;
	}
	
	@Override
	public String getConnectState()
	{
		return stateConnect;
	}

	@Override
	public QActivation getActivation()
	{
		return activation;
	}

	@Override
	public void setActivation(QActivation activation)
	{
		this.activation = activation;
	}

	// Prepares an obfuscated string constant for decoding
	private static char[] prepareKey(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'K';
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decrypt(char chars[]) {
        String intern;
        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
			case 0:
				chars[i] ^= 'G';
				break;

			case 1:
				chars[i] ^= '<';
				break;

			case 2:
				chars[i] ^= '%';
				break;

			case 3:
				chars[i] ^= '6';
				break;

			default:
				chars[i] ^= 'K';
				break;
			}
        }

        intern = new String(chars).intern();
        return intern;
    }
}
