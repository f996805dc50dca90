/*
 * Listens for the workspace controller's move events and wraps each resize gesture in an edit.
 * START_SIZE calls beginEdit, and STOP_SIZE calls endEdit and then reports the current settings
 * page to DocumentManager. The listener is registered in the private constructor, which runs once,
 * when the class creates its shared instance. actionPerformed does nothing, so the action acts
 * only through its listener.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.tool.AppContext;
import com.lorrodor.shasta.ui2.MoveListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.RegionEvent;

import java.awt.event.ActionEvent;

/**
 * Wraps resize gestures in the workspace in a state change
 * and reports the updated page when the gesture stops.
 */
@SuppressWarnings("serial")
public class SizeTrackingAction extends BaseAction implements MoveListener
{
    /**
     * The only instance; creating it is what registers the listener.
     */
    public static SizeTrackingAction instance;

    private static final String toolId = decode( "" );

    static
    {
        instance = new SizeTrackingAction();
    }

    private SizeTrackingAction()
    {
        super( toolId );
        // Precondition: AppContext must already have a workspace with a controller, since both are
        // dereferenced directly here.
        AppContext.getInstance().getWorkspace().getController().addMoveListener( this );
    }

    // Decodes a resource key that is stored XOR-encoded
    private static String decode( String encoded )
    {
        // Uses the same position-modulo-5 XOR loop as the sibling actions, with this class's own
        // keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars ).intern();
    }

    /**
     * Direct invocation does nothing; all the work happens in regionChanged.
     */
    @Override
    public void actionPerformed( ActionEvent event )
    {
    }

    @Override
    public void regionChanged( RegionEvent moveEvent )
    {
        // START_SIZE opens the edit that STOP_SIZE closes; move events of any other kind pass both
        // tests untouched.
        if (moveEvent.getKind() == BoxEventType.START_SIZE)
        {
            beginEdit();
            if (!(LoggerFactory.stopFlag != 0))
                return;
        }
        if (moveEvent.getKind() == BoxEventType.STOP_SIZE)
        {
            endEdit();
            // The page is read after endEdit, so it reflects the finished resize.
            Page after = getCurrentSettings();
            DocumentManager.getInstance().notifyUpdated( after );
        }
    }
}
