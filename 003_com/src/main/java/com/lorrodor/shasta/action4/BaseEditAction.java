/*
 * Base class for edit actions: the constructor passes one decoded label to the superclass as the
 * action's name key and two more as its small and disabled icon paths. addEdit hands a page to the
 * document manager's checkChildren. PropertiesAction2, for one, calls addEdit between its own
 * beginEdit and endEdit.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.DocumentManager;

/**
 * Base for actions that record page snapshots with the project registry.
 */
@SuppressWarnings("serial")
public abstract class BaseEditAction extends BaseAction
{
    /**
     * Decoded once when the class loads: index 2 is the name passed to super, index 1 the small
     * icon path and index 0 the disabled icon path.
     */
    private static final String[] labels = { decode( "" ), decode( "" ),
        decode( "" ) };

    public BaseEditAction()
    {
        super( labels[2] );
        setSmallIconFromPath( labels[1] );
        setDisabledIconFromPath( labels[0] );
    }

    // Decodes a resource key that is stored XOR-encoded
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys picked by its position modulo 5, so index
        // 7 uses the key of case 2 and index 10 wraps back to case 0.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded keys share one String instance.
        return new String( chars ).intern();
    }

    /**
     * Records the given page snapshot with the project registry.
     */
    protected void addEdit( Page before )
    {
        // The page goes straight to checkChildren, and any recording happens there.
        DocumentManager.getInstance().checkChildren( before );
    }
}
