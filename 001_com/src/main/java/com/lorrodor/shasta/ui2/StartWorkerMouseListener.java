/*
 * Mouse listener that calls MainFrame.runWorker with its constructor's MainFrame each time a mouse
 * button is released over the component.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StartWorkerMouseListener extends MouseAdapter
{

    final MainFrame frame;

    StartWorkerMouseListener(MainFrame mainframe)
    {
        super();
        this.frame = mainframe;
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent)
    {
        MainFrame.runWorker(frame);
    }
}
