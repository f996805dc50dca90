/*
 * Singleton Swing action that, when triggered while a session is active, closes the current
 * document through the shared DocumentSession and passes no save listener. Its label and icon
 * resource names come from a string table that the static initializer builds before the single
 * instance is constructed.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.archive2.SaveListener;

import java.awt.event.ActionEvent;

public class ExportAction extends BaseAction
{
    /**
     * The shared instance.
     */
    public static ExportAction instance;

    /**
     * A string table for action label and icon resource names.
     */
    private static final String[] strings;

    static
    {
        String[] s;

        s = new String[3];

        s[0] = "";
        s[1] = "";
        s[2] = "";
        
        char[] chars;
        // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and so uses key 0x61.
        for(int i = 0; i < s.length; i++)
        {
            chars = s[i].toCharArray();
            int L1 = chars.length;
            for(int j = 0; j < L1; j++)
            {
                switch(j%5)
                {
                    case 0: chars[j] = (char)(chars[j] ^ 0x30); break;
                    case 1: chars[j] = (char)(chars[j] ^ 0x18); break;
                    case 2: chars[j] = (char)(chars[j] ^ 0x61); break;
                    case 3: chars[j] = (char)(chars[j] ^ 0x5F); break;
                    default: chars[j] = (char)(chars[j] ^ 0x16); break;
                }
            }
            
            String s1 = new String(chars).intern();
            s[i] = s1;
        }

        // The table is assigned before the instance is created because the constructor reads
        // strings[0] through strings[2].
        strings = s;
        instance = new ExportAction();
    }
        

     /**
      * For singleton pattern, the constructor is private.
      */
     private ExportAction()
     {
         super(strings[2], null);

         setSmallIconResource(strings[0]);
         setDisabledIconResource(strings[1]);
     }


    public void actionPerformed(ActionEvent e)
    {
        beforeAction();
        // beforeAction always runs, but the close is skipped when hasActiveSession() reports no
        // session.
        if(!canEnable()) return;
        DocumentSession.getInstance().closeDocument((SaveListener) null);
    }


    /**
    * @return specifies if export action can execute.
    */
    @Override
    public boolean canEnable() {
        return hasActiveSession();
    }
}
