package com.lorrodor.shasta.model;

import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.app.CountEvent;

class ModeChangeListener implements ApplicationListener
{
    ModeChangeListener(ValidationManager owner)
    {
 this.owner = owner;
    }
    final ValidationManager owner;
    
    
    @Override
    public void onEvent(CountEvent evt)
    {
 if (evt.getCount() == 1)
 {
     owner.saveDocument();
 }
    }
}
