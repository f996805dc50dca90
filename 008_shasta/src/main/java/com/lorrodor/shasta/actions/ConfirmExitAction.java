/*
 * Singleton action that closes the document when editing is enabled. It first runs beforeAction,
 * then checks isApplicable, which mirrors isEditingEnabled. It then calls
 * DocumentManager.closeDocument with a null NodeListener, so no callback is attached.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ConfirmExitAction extends BaseAction
{
    public static ConfirmExitAction instance;

    private static final String name;
    static
    {
    name = decodeString("".toCharArray());
    // The instance is created after name is assigned because the constructor passes name to super;
    // swapping these lines would hand null to BaseAction.
    instance = new ConfirmExitAction();

    }

    private ConfirmExitAction()
    {
        super(name, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        beforeAction();
        // beforeAction has already run at this point, so its effects happen even when the close is
        // skipped.
        if (!isApplicable()) return;
        DocumentManager.getInstance().closeDocument((NodeListener) null);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }

    private static String decodeString(char[] c)
    {
        int L = c.length;
        // Each character is XORed with one of five key characters, chosen by its index modulo 5,
        // and the result is interned.
        for (int i = 0; i < L; i++)
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? '\023' : i % 5 == 1 ? '\'' : i % 5 == 2 ? '6' : i % 5 == 3 ? 'h' : '1'));
        String s = new String(c);
        return s.intern();
    }
}
