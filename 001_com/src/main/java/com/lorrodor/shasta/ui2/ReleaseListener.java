package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ReleaseListener extends MouseAdapter
{

    final MainFrame frame;

    ReleaseListener(MainFrame mainframe)
    {
        super();
        this.frame = mainframe;
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent)
    {
        MainFrame.startWorkerOf(frame);
    }
}
