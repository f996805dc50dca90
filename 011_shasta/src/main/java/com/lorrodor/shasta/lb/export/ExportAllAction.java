/*
 * Provides one shared action that, when fired, asks the document manager to close the current
 * document and passes it a callback built around this action. The static initializer builds two
 * label strings by XOR-decoding character arrays and stores them in names. Only after that does it
 * create INSTANCE, because the private constructor reads names[0] and names[1]. actionPerformed
 * delegates to beforeAction, so overriding beforeAction changes what firing the action does.
 */
package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

/**
 * Action that starts an export through the document manager.
 */
public class ExportAllAction extends BaseAction
{
    static public ExportAllAction INSTANCE;
    /**
     * Holds the two decoded strings handed to the superclass constructor; it must be filled before
     * the constructor runs.
     */
    private static String[] names;

    private ExportAllAction()
    {
        super(names[0], names[1]);
    }

    public void actionPerformed(ActionEvent event)
    {
        beforeAction();
    }

    @Override
    public void beforeAction()
    {
        // A new callback is created on every call and is given this action.
        DocumentManager.getInstance().closeDocument(new ExportAllCallback(this));
    }
    
    static
    {
        // Decode the encoded action names
        String[] decoded = new String[2];
        char[] first = "".toCharArray();
        for (int i = 0; i < first.length; i++)
        {
            int key;
            // The key depends on the position modulo 5, so the key pattern repeats every five
            // characters; for example, index 7 gives 7 % 5 = 2 and uses key 94.
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 35;
                    break;
            }
            first[i] = (char) (first[i] ^ key);
        }
        decoded[0] = new String(first).intern();
        char[] second = "".toCharArray();
        for (int i = 0; i < second.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 35;
                    break;
            }
            second[i] = (char) (second[i] ^ key);
        }
        decoded[1] = new String(second).intern();
        // Assigned before INSTANCE is created, because the constructor reads both entries.
        names = decoded;
        INSTANCE = new ExportAllAction();
    }
}
