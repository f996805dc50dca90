/*
 * Keeps move operations from the transform handles as one edit and re-lays out what was moved. The
 * singleton registers itself as a box listener on the default tool's transform handles when the
 * class is first loaded, so ToolManager must be ready by then. A START_MOVE event opens an edit. A
 * STOP_MOVE event lays out each selected Node, closes the edit and notifies DocumentManager about
 * the current page. The action itself does nothing when invoked.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.List;

public class MoveEventHandler extends BaseAction implements BoxEventListener
{
    public static MoveEventHandler instance;

    private static final String label;

    static
    {
        label = "".intern();
        // Creating the instance here performs the listener registration in the constructor.
        instance = new MoveEventHandler();
    }

    /**
     * Singleton constructor
     */
    private MoveEventHandler()
    {
        super(label);

        // Start listening to layout events
        ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
    }

    /**
     * The action exists for its box events, not for direct invocation.
     */
    @Override
    public void actionPerformed(ActionEvent event) 
    {
        // Nothing to do
        return;
    }

    @Override
    public void onBoxEvent(BoundsEvent event)
    {
        // Opens the edit span that the matching STOP_MOVE closes. Other event types fall through
        // with no effect.
        if (event.getModel() == BoxEventType.START_MOVE)
            beginEdit();

        if (event.getModel() == BoxEventType.STOP_MOVE)
        {
            logExecution();
            
            // Let the moved widgets relayout.
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            // A null list is skipped, and selected values that are not a Node are ignored.
            List<Object> items = dispatcher.getValues();
            if (items != null)
            {
                for (Object item : items)
                {
                    if (item instanceof Node)
                    {
                        Node widget = (Node)item;
                        widget.layoutTree();
                    }
                }
            }
            
            // The edit is closed after relayout, so layout changes fall inside the same edit as
            // the move.
            endEdit();
            
            Page page = getCurrentSettings();
            DocumentManager docManager = DocumentManager.getInstance();
            docManager.notifyUpdated(page);
        }

        return;
    }
}
