package com.lorrodor.shasta.dnd;

import java.util.EventListener;

/**
 * Listener of the actions of a draggable panel (select or activate request), as fired by
 * {@link DraggablePanel#notifyListeners(ComponentActionEvent)} to the tab panel holding it.
 */
public interface PanelListener extends EventListener {

    void onTabAction(ComponentActionEvent event);
}
