package com.lorrodor.shasta.dnd;

import java.util.EventListener;

/**
 * Listener of a tab panel's section changes (orientation and state), as fired by
 * {@link TabPanel#fireTabChange(SectionEvent)} to the draggable panels it holds.
 */
public interface SectionListener extends EventListener {

    void sectionChanged(SectionEvent event);
}
