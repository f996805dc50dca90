package com.lorrodor.shasta.settings2;

import java.util.EventListener;

public interface SectionListener extends EventListener 
{
	
    public abstract void onChanged(SectionEvent event);
}
