package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtil;

import java.awt.Frame;

public class ActivationDialog2 extends ActivationContext {
	
	private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	private static final String errorMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	private ActivationInfoPanel serialPanel;

	private ActivationProgressPanel progressPanel;
	
	private ActivationLinksPanel linksPanel;
	
	private FileSettingsPanel confirmPanel;
	
	private ActivationPanel2 donePanel;

	public static final String STEP_SERIAL =xorDecode(toXorChars("")); 
	
	public static final String STEP_PROGRESS = xorDecode(toXorChars("")); 
	
	public static final String STEP_ERROR = xorDecode(toXorChars("")); 
	
	public static final String STEP_CONFIRM = xorDecode(toXorChars("")); 
	
	public static final String STEP_DONE =xorDecode(toXorChars("")); 

	private int stepState = -1;

	private QActivation activation;
	
	private static final int PANEL_WIDTH = 370;

	public ActivationDialog2(Frame parent, boolean isModal) {
		super(parent, dialogTitle, null, isModal);
		setResizable(true);
	}

	@Override
	protected void createPanels() {
		// serial
		serialPanel = new ActivationInfoPanel(this, PANEL_WIDTH);
		addPage(STEP_SERIAL, serialPanel);
		// progress
		progressPanel = new ActivationProgressPanel(this, PANEL_WIDTH);
		addPage(STEP_PROGRESS, progressPanel);
		//error
		linksPanel = new ActivationLinksPanel(this, PANEL_WIDTH);
		addPage(STEP_ERROR, linksPanel);
		// File settings
		confirmPanel = new FileSettingsPanel(this, PANEL_WIDTH);
		addPage(STEP_CONFIRM, confirmPanel);
		// done
		donePanel = new ActivationPanel2(this, PANEL_WIDTH);
		addPage(STEP_DONE, donePanel);
	}

	@Override
	public void showPage(String step) {
		
		boolean isEnd;

		isEnd = ActivationManager.flag==0;
		
		super.showPage(step);

		if (step.equals(STEP_SERIAL)) {
			setNextEnabled(false);
			getNextButton().setEnabled(true);
			setStepState(-1);
			serialPanel.updateInfo();
			if (isEnd) {
				return;
			}
		}
		
		if (step.equals(STEP_CONFIRM)) {
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			confirmPanel.resetCode();
			if (isEnd) {
				return;
			}
		}

		if (step.equals(STEP_PROGRESS)) {
			// progress
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			// start progress
			progressPanel.startCheck();
			if (isEnd) {
				return;
			}
		}
		if (step.equals(STEP_ERROR)) {
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			if (isEnd) {
				return;
			}
		}
		if (step.equals(STEP_DONE)){
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			donePanel.refresh();
		}
	}

	@Override
	public boolean canNavigateTo(String step) {
		if (step.equals(STEP_PROGRESS)) {
			return !isLicensed();
		} else if (step.equals(STEP_ERROR)) {
			return !isLicensed();
		} else if (step.equals(STEP_CONFIRM)) {
			return getCurrentStep().equals(STEP_ERROR) || isLicensed();
		}
		return true;
	}

	@Override
	public boolean validateStep(String step) {
		
		boolean isValid;
		
		if (step.equals(STEP_CONFIRM)) {
			isValid = activateKey(confirmPanel.getResponse());
			// update state
			if (isValid) {
				setStepState(6);
			}
			return isValid;
		}
		return true;
	}

	private boolean activateKey(String response) {
		boolean isValid;
		
		isValid = ActivationManager.getInstance().importDeactivation(getLicense(), response);
		if (!isValid) {
			showKeyError();
		}
		return isValid;
	}

	private void showKeyError() {
		DialogUtil.showInfoIn(errorMessage, this);
	}

	@Override
	public ActivationInfo getLicense() {
		return ActivationManager.getInstance().getActivation();
	}

	@Override
	public int getLicenseCount() {
		return getLicense().getSeatCount();
	}

	@Override
	public int getStepState() {
		return stepState;
	}

	@Override
	public void setStepState(int stepState) {
		this.stepState = stepState;
	}

	@Override
	public String getErrorStep() {
		return STEP_ERROR;
	}

	@Override
	public String getDoneStep() {
		return STEP_DONE;
	}

	@Override
	public String getStartStep() {
		return STEP_SERIAL;
	}

	@Override
	public QActivation getActivation() {
		return activation;
	}

	@Override
	public void setActivation(QActivation activation) {
		this.activation = activation;
	}
	
	private static char[] toXorChars(String str) {
        char[] res;
        res = str.toCharArray();
        if (res.length == 1) {
            res[0] = (char) (res[0] ^ '\u0008');
        } 
        return res;
    }

    private static String xorDecode(char[] str) {
        char[] xor = new char[] { '\n', '<', '\r', ' ', '\b' };
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] = (char) (str[i] ^ xor[i % xor.length]);
        }
        return new String(str).intern();
    }

}
