/*
 * Adapts a QAction to the Runnable that QAction.invokeOnEdt passes to SwingUtilities.invokeLater,
 * which then calls run on the event dispatch thread; run forwards to runOnEdt.
 */
package com.lorrodor.shasta.action2;

class EdtRunner extends Thread
{
    private QAction action;
    
    public EdtRunner(QAction action)
    {
        // The static name field is set by the static initializer, which completes before any
        // constructor runs.
        super(name);
        this.action = action;
    }

    public void run()
    {
        action.runOnEdt();
    }
    private static final String name;

    // Decodes an obfuscated string literal
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char key;
            switch (i % 5)
            {
                case 0: key = 0x11; break;
                case 1: key = 0x26; break;
                case 2: key = 0x13; break;
                case 3: key = 0x36; break;
                default: key = 0x01; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    static {
        name = decodeString("".toCharArray());
    }
}
