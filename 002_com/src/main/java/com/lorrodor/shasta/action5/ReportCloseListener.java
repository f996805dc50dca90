package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Listener;

class ReportCloseListener implements Listener
{
    final NewProjectAction owner;
    
    ReportCloseListener(NewProjectAction a)
    {
        owner = a;
    }
    
    @Override
    public void closed(Document2 document)
    {
        owner.pickTemplate();
    }
    
    @Override
    public void cancelled(Document2 document)
    {
    }
}
