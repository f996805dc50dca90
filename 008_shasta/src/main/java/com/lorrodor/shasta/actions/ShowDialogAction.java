/*
 * Singleton action that logs each execution and then calls its own beforeAction. beforeAction is
 * overridden to ask DocumentManager to close the document, passing a DialogLauncher built around
 * this action. Any follow-up therefore goes through that launcher rather than through
 * actionPerformed.
 */
package com.lorrodor.shasta.actions;


import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ShowDialogAction extends BaseAction
{
    public static ShowDialogAction instance;

    private static final String[] strings;

    static
    {
        strings = new String[] 
                {decodeString("".toCharArray()), decodeString("".toCharArray())};
        // The instance is built after strings is filled, because the constructor reads strings[0]
        // and strings[1].
        instance = new ShowDialogAction();
    }

    private ShowDialogAction()
    {
        super(strings[1], strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        // This calls the overridden beforeAction, so the close request is the whole work of the
        // action.
        beforeAction();
    }

    @Override
    public void beforeAction()
    {
        DocumentManager.getInstance().closeDocument(new DialogLauncher(this));
    }

    /**
     * Each character is XORed with one of five key characters, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String decodeString(char[] c)
    {
        int L = c.length;
        for (int i = 0; i < L; i++)
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? '\030' : i % 5 == 1 ? 'F' : i % 5 == 2 ? '\027' : i % 5 == 3 ? 'e' : '_'));
        String s = new String(c);
        return s.intern();
    }
}
