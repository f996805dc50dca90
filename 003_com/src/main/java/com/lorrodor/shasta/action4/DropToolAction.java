/*
 * Lets the user place the broadcast TextViewlet with the shared placement tool. actionPerformed
 * reads the viewlet from StateBroadcaster, opens a state change, registers this action as a tool
 * listener, loads the viewlet into the placement tool and makes it the active tool. onToolEvent
 * closes that state change when a DROP_TOOL event arrives from the same tool, then queues a
 * DropToolReset on the event thread. The action is enabled only while a TextViewlet is the
 * broadcast value.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.toolbar.AppServices;
import com.lorrodor.shasta.tool.AppContext;
import com.lorrodor.shasta.tool.PlacementTool;
import com.lorrodor.shasta.tool.ToolEvent;
import com.lorrodor.shasta.tool.ToolEventListener;
import com.lorrodor.shasta.tool.ToolEventType;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Hands the selected viewlet to the placement tool and waits for it to be dropped.
 */
@SuppressWarnings("serial")
public class DropToolAction extends BaseAction implements ToolEventListener
{
    /**
     * Shared instance, created in the static block when the class loads.
     */
    public static DropToolAction instance;

    /**
     * Decoded at class load and used as the name key given to super.
     */
    private static final String           toolId = decode( "" );

    static
    {
        instance = new DropToolAction();
    }

    public DropToolAction()
    {
        super(toolId);
    }

    // Decodes a resource key that is stored XOR-encoded
    private static String decode( String encoded )
    {
        // Uses the same position-modulo-5 XOR loop as the sibling actions, with this class's own
        // five keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        TextViewlet selected = selectedTool();
        // With no viewlet selected there is nothing to place, so no state change is opened and no
        // listener is added.
        if (selected == null)
            return;
        AppServices.getInstance().setCurrent(AppServices.getInstance().getCurrent());
        AppContext context = AppContext.getInstance();
        PlacementTool tc = context.getPlacementTool();

        // Opened here and closed in onToolEvent, so the state change spans the whole placement
        // gesture.
        beginStateChange();

        // Listen for the event that reports the viewlet has been dropped
        context.addToolListener(this);
        // The viewlet is given to the tool before setTool activates it, so the tool already holds
        // it when it becomes current.
        tc.setViewlet(selected);
        context.setTool(tc);
    }

    @Override
    public boolean canEnable()
    {
        // Uses the same test as actionPerformed, so the action is enabled exactly when there is
        // something to place.
        return selectedTool() != null;
    }

    private TextViewlet selectedTool()
    {
        StateBroadcaster sb = StateBroadcaster.getInstance();
        Object value = sb.getValue();
        // Any other broadcast value, including null, gives null.
        if (value instanceof TextViewlet)
            return (TextViewlet)value;
        return null;
    }

    @Override
    public void onToolEvent( ToolEvent event )
    {
        AppContext context = AppContext.getInstance();
        ToolEventType kind = event.getType();
        if (kind == ToolEventType.DROP_TOOL)
        {
            // Drops from other tools are ignored, so only the placement started by actionPerformed
            // ends the state change.
            if (event.getTool() == context.getPlacementTool())
            {
                endStateChange();
                // The reset is deferred to a later turn of the event thread instead of running
                // inside this listener callback.
                SwingUtilities.invokeLater(new DropToolReset(this));
            }
        }
    }
}
