/*
 * Moves each element handed to apply one unit upwards by decrementing its y position;
 * SelectionAction decides which elements are handed over. The shared instance takes its name and
 * label from two masked strings decoded at class load, with the second array entry passed as the
 * first constructor argument.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

/**
 * Action for moving the selected elements one step upwards.
 */
public final class MoveUpAction extends SelectionAction
{
    private static final String[] names = { decode(""), decode("") };

    /**
     * This is declared after names, so the array is filled before the constructor reads it.
     */
    public static final MoveUpAction instance = new MoveUpAction();

    private MoveUpAction()
    {
        super(names[1], names[0]);
    }

    @Override
    protected void apply(Node element)
    {
        element.setPosY(element.getPosY() - 1);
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
                    key = 30;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 122;
                    break;
            }
            s[i] ^= key;
        }
        return (new String(s).intern());
    }
}
