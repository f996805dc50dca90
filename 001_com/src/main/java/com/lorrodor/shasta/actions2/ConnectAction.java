/*
 * Singleton Swing action that asks the DocumentManager to close the current document, passing a
 * null listener, but only while editing is enabled. Its constructor arguments and icon paths come
 * from string literals XOR-decoded when the class loads.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public final class ConnectAction extends BaseAction {
    public static ConnectAction instance;

    private static final String[] strings;

    static {
        {
            strings = new String[3];
            {
                char[] c = "".toCharArray();
                for (int i=0, n; c.length>i; i++)
                    c[i] ^= (n=i%5)==2?111:n==0?108:n==1?47:n==3?123:4;
                strings[0] = new String(c).intern();
            } {
                char[] c = "".toCharArray();
                for (int i=0, n; c.length>i; i++)
                    c[i] ^= (n=i%5)==2?111:n==0?108:n==1?47:n==3?123:4;
                strings[1] = new String(c).intern();
            } {
                char[] c = "".toCharArray();
                for (int i=0, n; c.length>i; i++)
                    c[i] ^= (n=i%5)==2?111:n==0?108:n==1?47:n==3?123:4;
                strings[2] = new String(c).intern();
            }
        }
        // Created only after every strings slot is filled, because the constructor reads
        // strings[0] to strings[2]; placed above the decoding blocks it would find a null array.
        instance = new ConnectAction();
    }

    private ConnectAction() {
        super(strings[2], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    public void actionPerformed(ActionEvent event) {
        logExecution();
        // Direct calls are guarded too: with editing disabled, isApplicable is false and nothing
        // is closed.
        if (!isApplicable())
            return;
        DocumentManager.getInstance().closeDocument((NodeListener) null);
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }
}
