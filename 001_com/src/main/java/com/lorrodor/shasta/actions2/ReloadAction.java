/*
 * Singleton action that closes the current document through DocumentManager, handing it a new
 * ShutdownListener built with this action. Its constructor arguments are XOR-decoded in the static
 * block.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public final class ReloadAction extends BaseAction {
    public static ReloadAction instance;

    private static final String[] strings;

    static {
        {
            strings = new String[2];
            {
                char[] c = "".toCharArray();
                for (int i=0, n; c.length>i; i++)
                    c[i] ^= (n=i%5)==2?27:n==0?88:n==1?16:n==3?113:73;
                strings[0] = new String(c).intern();
            } {
                char[] c = "".toCharArray();
                for (int i=0, n; c.length>i; i++)
                    c[i] ^= (n=i%5)==2?27:n==0?88:n==1?16:n==3?113:73;
                strings[1] = new String(c).intern();
            }
        }
        // Must follow the decoding blocks, since the constructor reads strings[0] and strings[1].
        instance = new ReloadAction();
    }

    private ReloadAction() {
        super(strings[0], strings[1]);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();
        // No isApplicable check runs here, so beforeAction runs on every invocation.
        beforeAction();
    }

    @Override
    public void beforeAction() {
        DocumentManager.getInstance().closeDocument(new ShutdownListener(this));
    }
}
