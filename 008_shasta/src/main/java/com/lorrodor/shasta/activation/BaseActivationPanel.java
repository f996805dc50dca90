/*
 * Supplies the shared icon and constructors used by every activation dialog page. The icon is
 * loaded once when the class loads and is given to SectionPanel by each constructor.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * Base panel for the pages of the activation dialogs.
 */
public class BaseActivationPanel extends SectionPanel
{

    /**
     * Static and set once, so every page shares the same Icon object.
     */
    protected static Icon icon;

    static {
        QResourceManager instance = QResourceManager.getInstance();
        String a = "";
        icon = instance.getImage(decrypt(a.toCharArray()));
    }


    /**
     * Uses trim set to true.
     */
    public BaseActivationPanel(String title, String text) {
        super(title, text, icon, true);
    }


    public BaseActivationPanel(String title, String text, boolean trim) {
        super(title, text, icon, trim);
    }


    public Icon getIcon() {
        return icon;
    }

    // XOR with a five-value key
    private static String decrypt(char v[]) {
        // The same in-place XOR over five positions as in the page classes, applied here directly
        // to the char array of the literal.
        for(int len = v.length, i = 0; len > i; i++)
            v[i]^=i%5==4?110:i%5==3?62:i%5==2?71:i%5==1?32:48;return new String(v).intern();
    }

}
