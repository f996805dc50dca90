package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import javax.swing.JPanel;

/**
 * preference panel for int preferences
 */
public class IntPreferencePanel extends AbstractSettingsPanel
{   //- Attribute(s):
    /*Dialog Display name*/
    public static final String displayName = decodeChars("".toCharArray());

    /*slider panel holding the value*/
    private IntSliderPanel slider;

    private static final String[] texts = {
			decodeChars("".toCharArray()), decodeChars("".toCharArray()),
			decodeChars("".toCharArray()), decodeChars("".toCharArray()),
			decodeChars("".toCharArray()), decodeChars("".toCharArray()),
			decodeChars("".toCharArray())
	};

    //- Constructor(s):
    /**
     * initializes the panel and sets text labels.
     */
    public IntPreferencePanel() {
        super(IntPreferencePanel.displayName,
                QResourceManager.getInstance().getImage(texts[6]),
                QResourceManager.getInstance().getString(texts[5]),
                QResourceManager.getInstance().getString(texts[3]),
                QResourceManager.getInstance().getString(texts[4]),
                false, false);
    }

    //- Method(s):
    /**
     * activates the GUI
     */
    @Override
    public void activate() {
        super.activate();
        PreferenceStore ps =
            PreferenceStore.getInstance();
		slider.setValue(ps.getInt(texts[2] + getIdentifier() + texts[1], 1));
    }


    /**
     * deactivates the GUI
     */
    @Override
    public void deactivate() {
        super.deactivate();
		PreferenceStore.getInstance().setInt(texts[2] + getIdentifier() + texts[1], slider.getValue());
    }


    /**
     * returns the current slider value
     */
    public int getValue() {
        return slider.getValue();
    }


    /**
     * creates a new panel containing a slider
     *
     * @param settingsDialog the owning dialog
     * @param confIndex int
     * @return javax.swing.JPanel
     */
    @Override
    protected JPanel createContent(TwoButtonDialog settingsDialog, int confIndex) {
        slider = new IntSliderPanel(settingsDialog, confIndex);

        return slider;
    }


    /**
     * creates the action for this panel.
     *
     * @return ViewletAction
     */
    @Override
    public ViewletAction createAction() {
        return new ApplyCanvasAction(this);
    }


    /**
     * returns the name shown for this panel
     */
    @Override
    public String toString() {
        return texts[0];
    }
   
   
    private static String decodeChars(char[] array) {
        for (int i=0, n=array.length; i<n; i++) {
            int key = 72;
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 75; break;
                case 2: key = 10; break;
                case 3: key = 9; break;
                case 4: key = 72; break;
            }
            array[i] = (char)(array[i] ^ key);
        }
        return new String(array).intern();
    }

}
