/*
 * Defines a radio-style command tied to one card name of the workspace panel. Running it shows
 * that card, and its default selected state reports whether that card is the one currently shown.
 * `createMenuItem` returns a radio item, so a `ButtonGroup` can keep it exclusive with other view
 * choices. The card name and label are decoded during class initialization, before the shared
 * instance is built.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Radio menu action that shows its card in the workspace panel.
 */
public class ToggleItemAction extends QueuedAction
{
    private final static String cardName = decode("");
    private final static String label = decode("");


    public static ToggleItemAction instance = new ToggleItemAction();

    public ToggleItemAction()
    {
        super(label);
    }


    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();

        WorkspacePanel.getInstance().showCard(cardName);
    }

    /**
     * Defines whether action item is ON or OFF.
     *
     * @return <code>true</code> if ON
     */
    @Override
    public boolean isSelectedByDefault()
    {
        // `equals` is called on the current card, so `getCurrentCard` must return a non-null value
        // whenever this is asked.
        return WorkspacePanel.getInstance().getCurrentCard().equals(cardName);
    }


    @Override
    public JMenuItem createMenuItem()
    {
        // Returning a radio item lets the menu show the on/off state given by
        // `isSelectedByDefault`.
        return createRadioMenuItem();
    }

    // Resource strings are stored XOR-masked
    private static String decode(String text)
    {
        // Characters are XORed with a key that cycles every five positions; applying it twice
        // restores the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
