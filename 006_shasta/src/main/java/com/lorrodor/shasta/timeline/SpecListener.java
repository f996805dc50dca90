/*
 * Listener called with a SpecEvent when an ItemSpec changes.
 */
package com.lorrodor.shasta.timeline;

import java.util.EventListener;

public interface SpecListener extends EventListener
{
	public void specChanged(SpecEvent e);
}
