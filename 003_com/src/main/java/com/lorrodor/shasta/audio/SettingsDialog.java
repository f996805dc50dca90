package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Dialog hosting a <code>PlayerPanel</code>
 *
 */
public class SettingsDialog extends ButtonDialog {
    
    private static final String title;
    static {
        title = QResourceManager.getInstance().getString(xorString("".toCharArray()));
    }
    
    private PlayerPanel panel;
    
    private boolean readOnly;
    
    /**
     * PlayerPanel Dialog constructor
     * 
     * @param parent frame
     * @param readOnly - passed on to the <code>PlayerPanel</code>
     */
    public SettingsDialog(Frame parent, boolean readOnly) {
        super(parent, title, true, false);
        this.readOnly = readOnly;
        setResizable(true);
        initialize();
    }
    
    /**
     * Create content pane (overrides <code>ButtonDialog</code>)
     * 
     * @return <code>JComponent</code>
     */
    @Override
    protected JComponent createContentPane() {
        panel = new PlayerPanel(this, readOnly);
        return panel;
    }
    
    /**
     * Set current settings for this instance.
     * 
     * @param settings
     */
    public void setSettings(SoundClip settings) {
        panel.setClip(settings);
    }
    
    /**
     * Assemble and return current settings
     * 
     * @return current settings
     */
    public SoundClip getSettings() {
        return panel.getClip();
    }
    
    private static String xorString(char[] data) {
        char[] result = data;
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 101); break;
                case 1: b = (char)(b ^ 39); break;
                case 2: b = (char)(b ^ 25); break;
                case 3: b = (char)(b ^ 111); break;
                default: b = (char)(b ^ 12);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
}
