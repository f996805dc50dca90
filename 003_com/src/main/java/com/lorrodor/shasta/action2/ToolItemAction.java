/*
 * Toggle action built around the select command. Pressing it while the broadcast state value is a
 * ChainListener stores that value in chosen and makes the select command current, with this action
 * as its listener. Pressing it again while that command is current clears the command. Each
 * SELECT_ITEM event passes chosen to the picked item's accept, and the picked item then becomes
 * the new broadcast value.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.control.AppContext;
import com.lorrodor.shasta.control.AppEvent;
import com.lorrodor.shasta.control.Command;
import com.lorrodor.shasta.control.EventHandler;
import com.lorrodor.shasta.control.EventType;
import com.lorrodor.shasta.diagram.ChainListener;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.PaintedButton;

public class ToolItemAction extends BaseAction implements EventHandler {
    public static ToolItemAction instance;

    private static final String[] strings;

    /**
     * Set from the broadcast value when the select command starts. onEvent acts only while it is
     * non-null, and nothing in this class clears it.
     */
    private ChainListener
            chosen;

    // Decodes the resource strings with a rotating five-value XOR key.
    static {
        String[] decoded = new String[3];
        for (int n = 0; n < decoded.length; n++) {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        instance = new ToolItemAction();
    }

    public ToolItemAction() {
        super(strings[2]);

        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext appContext = AppContext.getInstance();
        // Works as a toggle: when the select command is already current, it is cleared, and the
        // action stops there after updating state.
        if (appContext.getCurrentCommand() == appContext.getSelectCommand()) {
            appContext.clearCommand();
            if (LoggerFactory.stopFlag == 0) {
                updateState();
                return;
            }
        }

        ChainListener item = currentSelection();
        // When the broadcast value is not a ChainListener, the command is not started and chosen
        // keeps its earlier value.
        if (item != null) {
            chosen = item;
            Command command = appContext.getSelectCommand();
            command.setListener(this);
            appContext.setCommand(command);
        }

        updateState();
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event.getType() == EventType.SELECT_ITEM && chosen != null) {
            ChainListener item = event.getNode();
            if (item != null) {
                boolean state = item instanceof Node;
                // Only a Node target is wrapped in beginEdit and endEdit. Any other ChainListener
                // target is changed outside an edit.
                if (state) beginEdit();

                item.accept(chosen);
                // Because the picked item becomes the broadcast value, a later press of the action
                // starts from that item.
                StateBroadcaster.getInstance().setValue(this, item);
                DocumentManager.getInstance().notifyUpdated(item);

                if (state) endEdit();
            }
        }

        // updateState runs for every event, whether or not the event was handled.
        updateState();
    }

    private ChainListener currentSelection() {
        Object value = StateBroadcaster.getInstance().getValue();
        if (value != null && value instanceof ChainListener) {
            return (ChainListener) value;
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        if (!isEditingEnabled()) return false;
        return currentSelection() != null;
    }

    @Override
    public boolean isSelectedByDefault() {
        AppContext appContext = AppContext.getInstance();
        return appContext.getCurrentCommand() == appContext.getSelectCommand();
    }

    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    @Override
    public PaintedButton createToolItem() {
        return createSelectableItem();
    }

}
