/*
 * Declares a listener interface whose single callback receives a ProjectEvent.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.dialogs.ProjectEvent;
import java.util.EventListener;

public interface SectionListener extends EventListener 
{
	
    public abstract void onChanged(ProjectEvent event);
}
