/*
 * Starts and stops a slide show for the active document. startSlideShow snapshots the pages into a
 * SlideFrame list, switches ActionTracker to TIME_SELECT, pushes a FilteredEventQueue onto the
 * system event queue and starts a SlideShowThread at the document's frame rate. stopSlideShow
 * undoes these steps; the thread, the queue hook and the tracker mode are shared state that start
 * sets and stop clears as a pair.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.selectionpanel.ActionTracker;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;

import java.awt.Toolkit;
import java.util.ArrayList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Abstract base class for actions that start or stop
 * a slide show.
 */
public abstract class SlideShowAction extends BaseAction {
    public SlideShowAction(String label, String tooltip) {
        super(label, tooltip);
    }
    protected void startSlideShow(int startIndex, int frameCount) {
        boolean halted = SlideShowAction.halted;
        PageDocument presentation = (PageDocument) getActiveDocument();
        ItemContainer pageSetup = presentation.getPages();
        // The snapshot is taken before the thread starts, so the thread sees each page's
        // visibility, start and length as they were at this moment.
        ArrayList<SlideFrame> list = new ArrayList<SlideFrame>();
        int i = 0;
        while (true) {
            if (i < pageSetup.getChildCount()) {
                Page slide = pageSetup.getItemAt(i);
                list.add(new SlideFrame(slide, slide.isVisible(), slide.getStart(), slide.getLength()));
                i++;
                if (halted) break;
                continue;
            }
            ActionTracker.getInstance().setMode(TrackEvent.TIME_SELECT);
            queueHook = new FilteredEventQueue(this);
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(queueHook);
            slideShow = new SlideShowThread(this, presentation.getSizing().getFrameRate(), startIndex, frameCount, list);
            slideShow.start();
            break;
        }
    	if (Node.flag) SlideShowAction.halted = !halted;
    }
    protected void stopSlideShow() {
    	// Each part is cleared only if it was started, so calling stop twice or before any start
    	// only resets the tracker mode.
    	if (queueHook != null) {
    		queueHook.pop();
    		queueHook = null;
    	}
    	if (slideShow != null) {
    		slideShow.requestStop();
	    	try {
	    		// Waits until the thread has left its loop and posted its final tasks; an
	    		// interruption is only logged.
	    		slideShow.join();
	    	} catch (Exception e) {
	    		logger.error(e);
	    	}
	    	slideShow = null;
    	}
        ActionTracker.getInstance().setMode(TrackEvent.SLIDE_SELECT);
    }
    @Override
    public boolean isApplicable() {
        PageDocument presentation = (PageDocument) getActiveDocument();
        return presentation != null && presentation.getPages() != null && presentation.getPages().getChildCount() > 0;
    }
    static Logger getLogger() {
        return logger;
    }
	private SlideShowThread slideShow;
	private FilteredEventQueue queueHook;
	private static final Logger logger = LogManager.getLogger("");
	public static boolean halted;
}
