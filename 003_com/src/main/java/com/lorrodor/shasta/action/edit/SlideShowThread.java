/*
 * Plays slide frames on its own thread, stepping a frame index from first up to first plus count
 * and posting ShowSlideTask and ShowFrameTask to the Swing event thread. Hidden frames are jumped
 * over without sleeping. The loop ends past the end index, when no frame covers the index, or on a
 * stop request, and then posts a return to the start frame and a MenuRefreshTask.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.util.StoppableThread;


import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * A thread for displaying the slides in a slide show.
 */
class SlideShowThread extends StoppableThread {
	private int delayMillis;
	private int startIndex;
	private int currentIndex;
	private int endIndex;
	private ArrayList<SlideFrame> slides;
	private SlideFrame lastShown;
	final SlideShowAction owner;
	
	public SlideShowThread(SlideShowAction action, int frameRate, int first, int count, ArrayList slideList) {
		super(threadName);
		owner = action;
		// At 25 frames per second this is 40 ms; a frame rate of zero divides to infinity, which
		// the int cast turns into Integer.MAX_VALUE.
		delayMillis = (int)(1000.0 / frameRate);
		startIndex = first;
		currentIndex = first;
		endIndex = first + count;
		slides = slideList;
		lastShown = null;
	}
	@Override
	public void run() {
		boolean halted = SlideShowAction.halted;
			outerLoop: while (currentIndex <= endIndex && !isStopRequested()) {
				while (true) {
					SlideFrame slideFrame = slideAt(currentIndex);
					int sleepMillis;
					showFrame: {
						if (slideFrame != null) {
							sleepMillis = slideFrame.isVisible() ? 1 : 0;
							if (halted) {
								break showFrame;
							}
							// hidden frames are skipped without showing them
							if (sleepMillis == 0 || halted) {
								currentIndex += slideFrame.getDuration();
								if (!halted) {
									continue;
								}
							}
						}
						if (slideFrame == null && !halted) {
							break outerLoop;
						}
						if (lastShown != slideFrame) {
							// A new slide is posted only when the covering frame changes, while
							// the frame index is posted on every step.
							SwingUtilities.invokeLater(new ShowSlideTask(slideFrame.getSlide(), null));
							lastShown = slideFrame;
						}
						SwingUtilities.invokeLater(new ShowFrameTask(currentIndex));
						sleepMillis = delayMillis;
					}
					try {
						Thread.sleep(sleepMillis);
					} catch(Exception e) {
						SlideShowAction.getLogger().error(e);
					}
					currentIndex += delayMillis;
					if (halted) {
						break outerLoop;
					}
					continue outerLoop;
				}
			}
		try {
			SwingUtilities.invokeLater(new ShowFrameTask(startIndex));
			SwingUtilities.invokeLater(new MenuRefreshTask(this));
		} catch(Exception e) {
			SlideShowAction.getLogger().error(e);
		}
	}
	private SlideFrame slideAt(int frameIndex) {
		boolean halted = SlideShowAction.halted;
		int i = 0;
		for (SlideFrame element : slides) {
			int next = i + element.getSpan();
			// Frames tile the index from zero by their spans: with spans 50 and 30, index 60 falls
			// in the second frame and index 80 in none.
			if (i <= frameIndex && frameIndex < next) {
				return element;
			}
			i = next;
			if (halted) break;
		}
		return null;
	}
	private static final String threadName = "";
}
