/*
 * Fires DocumentManager.openDocument when triggered; its labels and icon paths are decoded from
 * stored keys at class load and applied in the constructor.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class RefreshAction extends BaseAction
{

    public static RefreshAction instance;
    private static final String[] labels;
    // Resource keys are stored encoded and decoded when the class loads
    static {
        // Labels are filled before the instance is created because the constructor reads them.
        String[] lablz = new String[4];
        lablz[0]=decode("");
        lablz[1]=decode("");
        lablz[2]=decode("");
        lablz[3]=decode("");
        labels = lablz;
        instance = new RefreshAction();
    }

    protected RefreshAction()
    {
        super(labels[3], labels[2]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs whenever the action fires; no applicability test is made here.
        DocumentManager.getInstance().openDocument();
    }

    /**
     * XORs each character with one of five constants picked by index mod 5, so index 6 uses the
     * case-1 constant; the result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 83;
                    break;
                case 1:
                    chars[i] ^= 32;
                    break;
                case 2:
                    chars[i] ^= 90;
                    break;
                case 3:
                    chars[i] ^= 92;
                    break;
                default:
                    chars[i] ^= 35;
            }
        }
        return new String(chars).intern();
    }
}
