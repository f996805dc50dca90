/*
 * A BasePanel subclass that wraps a SpinnerPanel and creates a PageLayoutTask. The spinner's value
 * is saved to and restored from PreferenceStore under a key built from the panel's name. The panel
 * field is set only in buildContent, so the preference methods and getValue need that call to have
 * run first.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import javax.swing.JPanel;

public final class SpinnerOptionPanel extends BasePanel {

	/** internal identifier of panel */
	public static final String name5 = SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars(""));

	/** decoded resource keys, preference key parts and display text */
	private static final String[] labels = {
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
		SpinnerOptionPanel.xorString(SpinnerOptionPanel.xorChars("")),
	};

	private SpinnerPanel panel;

	
	
	public SpinnerOptionPanel() {
		// The icon comes from labels[2], and the two strings from labels[0] and labels[1].
		super(SpinnerOptionPanel.name5, 
				QResourceManager.getInstance().getImage(SpinnerOptionPanel.labels[2]),
				QResourceManager.getInstance().getString(SpinnerOptionPanel.labels[0]),
				QResourceManager.getInstance().getString(SpinnerOptionPanel.labels[1]),
				false,
				false);
	}
	
	@Override
	public void loadPreferences() {
		super.loadPreferences();
		
		// The key is labels[4] + getName() + labels[3], the same key that savePreferences writes.
		// A missing entry defaults to 1, which is the spinner's minimum.
		panel.setValue(PreferenceStore.getInstance().getIntOrDefault(SpinnerOptionPanel.labels[4]+getName()+SpinnerOptionPanel.labels[3],1));
	}

	@Override
	public void savePreferences() {
		super.savePreferences();
		
		// The base class saves its own preferences before this panel's value is written.
		PreferenceStore.getInstance().setInt(SpinnerOptionPanel.labels[4]+getName()+SpinnerOptionPanel.labels[3],panel.getValue());
	}
	
	@Override
	protected JPanel buildContent(DoubleButtonDialog controller, int type) {
		this.panel = new SpinnerPanel(controller, type);
		return panel;
	}
	
	public int getValue() {
		return panel.getValue();
	}
	
	@Override
	public CaptureTask createController() {
		return new PageLayoutTask(this);
	}
	
    private static String xorString(char[] value)
    {
    	// undo the position-dependent XOR applied to the stored strings
    	for (int i=0, l=value.length; i<l; i++) {
    		int k = i%5;
    		// Index 3 gives k=3, which uses 70. Indexes 0 and 1 share the value 33.
    		value[i] ^= (char)(k==0 ? 33 : k==1 ? 33 : k==2 ? 62 : k==3 ? 70 : 76);
		}
		
        return new String(value).intern();
    }

    private static char[] xorChars(String value)
    {
        // Unlike the other classes, a one-character input gets no extra flip here.
        return value.toCharArray();
    }
	

	@Override
	public String toString() {
		return SpinnerOptionPanel.labels[5];
	}


	
	
}
