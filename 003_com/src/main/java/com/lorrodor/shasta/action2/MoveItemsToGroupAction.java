package com.lorrodor.shasta.action2;

import java.util.LinkedList;

/**
 * A variant of {@link MoveItemsAction} that runs the delete action before
 * placing the nodes on the clipboard.
 */
public class MoveItemsToGroupAction extends MoveItemsAction
{

    /**
     * The instance of this singleton action.
     */
    public static MoveItemsToGroupAction instance2;

    /**
     * Our strings for icons, action name & tooltip.
     */
    private static final String[] strings2;

    static
    {
        strings2 = new String[]
        {
            decode(""),          // 0
            decode(""),          // 1
            decode(""),          // 2
            decode("")           // 3
        };

        instance2 = new MoveItemsToGroupAction();
    }

    /**
     * Creates the action with its name, tooltip and icons.
     */
    protected MoveItemsToGroupAction()
    {
        super(strings2[2], strings2[3]);

        this.setLargeIconFromResource(strings2[0]);

        this.setDisabledIconFromResource(strings2[1]);
    }

    /**
     * Deletes the current selection, then places the nodes on the clipboard.
     */
    @Override
    protected void updateContents(LinkedList list)
    {
        DeleteAction.instance.execute();
        super.updateContents(list);
    }

    /**
     * Removes the XOR mask from an embedded string.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
