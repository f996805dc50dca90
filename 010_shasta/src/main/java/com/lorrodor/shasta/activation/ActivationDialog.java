package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Frame;

public class ActivationDialog extends ActivationController 
{
	private static final UiMetrics resourceHelper;
	
	private static final String dialogTitle;
	
	private static final String keyErrorMessage;
	private static final String typeErrorMessage;

	public static final String keyTabId;
	public static final String serialTabId;
	public static final String codeTabId;
	public static final String statusTabId;
	public static final String helpTabId;
	public static final String typeTabId;
	public static final String confirmTabId;
	public static final String finalTabId;
	
	private ActivationKeyPanel keyPanel;
	private ActivationPanel serialPanel;
	private ActivationEntryPanel codePanel;
	private ProgressPanel statusPanel;
	private HyperlinkPanel helpPanel;
	private ActivationPanel2 activationPanel;
	private ActivationDetailsPanel confirmPanel;
	private ActivationStatusPanel finalPanel;
	
	private int selectedIndex = -1;
	
	private static final int PANEL_WIDTH = 350;

	private ActivationData overrideInfo;
	private ActivationConfig overrideConfig;
	private String serialKey;

	// XOR key used to decode the obfuscated strings
	private static final char[] xorKey;
		
	static
	{
		xorKey = 
			new char[] {'I', 'd', 'J', 'J', '\u0006'};
	}
	
	public ActivationDialog(Frame parent, boolean modal) 
	{
		super(parent, dialogTitle, null, modal);
		
		setResizable(true);
	}

	@Override 
	protected void initPanels()
	{
		int flag = ActivationPanelBase.bypassFlag;

		keyPanel = new ActivationKeyPanel(this, PANEL_WIDTH);
		addTab(keyTabId, keyPanel);
		
		serialPanel = new ActivationPanel(this, PANEL_WIDTH);
		addTab(serialTabId, serialPanel);

		codePanel = new ActivationEntryPanel(this, PANEL_WIDTH);
		codePanel.setEntry(ActivationConfigStore.getInstance().getConfig());
		addTab(codeTabId, codePanel);

		statusPanel = new ProgressPanel(this, PANEL_WIDTH);
		addTab(statusTabId, statusPanel);

		helpPanel = new HyperlinkPanel(this, PANEL_WIDTH);
		addTab(helpTabId, helpPanel);
		
		activationPanel = new ActivationPanel2(this, PANEL_WIDTH);
		addTab(typeTabId, activationPanel);

		confirmPanel = new ActivationDetailsPanel(this, PANEL_WIDTH);
		addTab(confirmTabId, confirmPanel);
		
		finalPanel = new ActivationStatusPanel(this, PANEL_WIDTH);
		addTab(finalTabId, finalPanel);

		if(AppSettings.settingFlag != 0)
		{
			flag++;
			ActivationPanelBase.bypassFlag = flag;
		}
	}
		
	@Override
	public void onTabChanged(String id)
	{
		// While the shared flag is zero only the first matching tab is handled
		int flag = ActivationPanelBase.bypassFlag;

		super.onTabChanged(id);

		if(id.equals(keyTabId))
		{
			getNextButton().setEnabled(true);
			setSelectedIndex(-1);
			
			if(flag == 0)
				return;
		}
		
		if(id.equals(typeTabId))
		{
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			activationPanel.refreshStatus();
			
			if(flag == 0)
				return;
		}

		if(id.equals(confirmTabId))
		{
			getBackButton().setEnabled(true);
			getNextButton().setEnabled(true);
			confirmPanel.refresh();
			
			if(flag == 0)
				return;
		}

		if(id.equals(statusTabId))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			statusPanel.startProgress();
			
			if(flag == 0)
				return;
		}

		if(id.equals(helpTabId))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(false);
			
			if(flag == 0)
				return;
		}
		
		if(id.equals(finalTabId))
		{
			getBackButton().setEnabled(false);
			getNextButton().setEnabled(true);
			finalPanel.refresh();
		}
	}
	
	@Override 
	public boolean isTabEnabled(String id)
	{
		if(id.equals(keyTabId))
			return overrideInfo == null;

		if(id.equals(codeTabId))
			return overrideConfig == null;

		if(id.equals(serialTabId))
			return serialKey != null;

		if(id.equals(typeTabId))
			return getCurrentTab().equals(helpTabId);
			
		if(id.equals(confirmTabId))
			return getCurrentTab().equals(helpTabId);
		
		return true;
	}
	
	@Override 
	public boolean canLeaveTab(String id) 
	{
		if(id.equals(keyTabId))
			return keyPanel.isKeyValid();

		if(id.equals(codeTabId))
		{
			if(!codePanel.isComplete())
			{
				showKeyError();
				return false;
			}		

			codePanel.buildEntry();
			
			if(ActivationPanelBase.bypassFlag == 0)
				return true;
		}	
		
		if(id.equals(typeTabId))
		{
			boolean result = validateKey(activationPanel.getKeyText());
			if(result)
				setSelectedIndex(0);

			return result;
		}
		
		if(id.equals(confirmTabId))
		{
			boolean result = validateKey(confirmPanel.getValue());
			if(result)
				setSelectedIndex(0);

			return result;
		}
		
		return true;
	}

	private void showKeyError()
	{
		DialogUtils.showAlert(keyErrorMessage, this);
	}

	public void setOverrideInfo(ActivationData info) 
	{
		overrideInfo = info;
	}

	public void setOverrideConfig(ActivationConfig config) 
	{
		overrideConfig = config;
	}

	public void setSerialKey(String value) 
	{
		serialKey = value;
		serialPanel.setFieldText(serialKey);
	}

	@Override
	public ActivationData getInfo() 
	{
		return overrideInfo != null ?
			overrideInfo : keyPanel.readKey();
	}

	public ActivationConfig getConfig() 
	{
		return overrideConfig != null ?
			overrideConfig : codePanel.buildEntry();
	}
	
	private boolean validateKey(String key)
	{
		boolean result = ActivationManager.getInstance().applyActivationCode(getInfo(), key);
		if(!result)
			showTypeError();
		
		return result;
	}
	
	private void showTypeError()
	{
		DialogUtils.showAlert(typeErrorMessage, this);
	}
	
	@Override
	public int getMaxCount()
	{
		return getInfo().getDurationMonths();
	}
	
	@Override
	public int getStatusValue() 
	{
		return statusPanel.getUsedSeats();
	}

	@Override
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override 
	public void setSelectedIndex(int index) 
	{
		selectedIndex = index;
	}
		
	@Override 
	public String getTitleKey()
	{
		return helpTabId;
	}
	
	@Override 
	public String getLastTabId() 
	{
		return finalTabId; 
	}

	@Override 
	public String getFirstTabId() 
	{
		return keyTabId; 
	}

	@Override
	public void close()
	{
		ActivationConfig config = getConfig();
		ActivationConfigStore.getInstance().setConfig(config);

		super.close();
	}

	static
	{
		finalTabId =
			fromXorChars(toXorChars("")).intern();

		helpTabId =
			fromXorChars(toXorChars("")).intern();

		statusTabId =
			fromXorChars(toXorChars("")).intern();

		serialTabId =
			fromXorChars(toXorChars("")).intern();

		confirmTabId =
			fromXorChars(toXorChars("")).intern();

		typeTabId =
			fromXorChars(toXorChars("")).intern();

		keyTabId =
			fromXorChars(toXorChars("")).intern();

		codeTabId =
			fromXorChars(toXorChars("")).intern();

		resourceHelper =
			UiMetrics.getInstance();

		dialogTitle =
			QResourceManager.getInstance().getString(fromXorChars(toXorChars("")).intern());

		keyErrorMessage =
			QResourceManager.getInstance().getString(fromXorChars(toXorChars("")).intern());

		typeErrorMessage =
			QResourceManager.getInstance().getString(fromXorChars(toXorChars("")).intern());
	}

		private static char[] toXorChars(String str)
		{
			char[] result = str.toCharArray();
			if(result.length == 1)
				result[0] ^= 6;
			
			return result;
		}

		private static String fromXorChars(char[] chars)
		{
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= xorKey[i % xorKey.length];
			
			return new String(chars).intern(); 
		}
}
