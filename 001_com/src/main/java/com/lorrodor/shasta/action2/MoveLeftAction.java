/*
 * Moves each element handed to apply one unit left by decrementing its x position; SelectionAction
 * decides which elements are handed over. The shared instance takes its name and label from two
 * masked strings decoded at class load, with the second array entry passed as the first
 * constructor argument.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

/**
 * Action for moving the selected elements one step to the left.
 */
public final class MoveLeftAction extends SelectionAction
{
    private static final String[] names = { decode(""), decode("") };

    /**
     * This is declared after names, so the array is filled before the constructor reads it.
     */
    public static final MoveLeftAction instance = new MoveLeftAction();

    private MoveLeftAction()
    {
        super(names[1], names[0]);
    }

    @Override
    protected void apply(Node element)
    {
        element.setPosX(element.getPosX() - 1);
    }

    // the names are stored XOR-masked
    private static String decode(String data)
    {
        // It uses the same five-key XOR cycle as the other move actions, with its own keys.
        char[] s = data.toCharArray();
        for (int i = 0; i < s.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 66;
                    break;
            }
            s[i] ^= key;
        }
        return (new String(s).intern());
    }
}
