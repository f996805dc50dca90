/*
 * Callback fired with an ItemChangeEvent when an item changes.
 */
package com.lorrodor.shasta.document;

import java.util.EventListener;

public interface NodeListener extends EventListener
{
	void changed(ItemChangeEvent event);
}
