/*
 * Counts down from the given count on the owner's timer. For each count it shows the frame with
 * the index of the remaining count and fades it from alpha 1.0 to 0 over six ticks. When the count
 * reaches zero it cancels itself, purges the timer, calls PlaybackController to finish recording
 * and repaints the root pane. At 200 ms per tick, a count of 3 shows frames 3, 2 and 1 for 1.2 s
 * each and finishes on the 19th tick.
 */
package com.lorrodor.shasta.audio;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Custom <code>TimerTask</code> to animate the 'waiting' spinner component.
 *
 */
final class SpinnerTask extends TimerTask {
    
    final SpinnerComponent owner;
    final int startCount;
    public int remaining;
    private int step;
    
    /**
     * SpinnerTask constructor
     * 
     * @param spinner owner
     * @param count countdown start
     */
    SpinnerTask(SpinnerComponent spinner, int count) {
        super();
        this.owner = spinner;
        this.startCount = count;
        this.remaining = count;
        this.step = 6;
    }
    
    private void finish() {
        cancel();
        SpinnerComponent.getTimer(owner).purge();
        // Finish recording
        PlaybackController.getInstance().finishRecording();
        SwingUtilities.getRootPane(SpinnerComponent.getSelf(owner)).repaint();
    }
    
    /**
     * Animate the spinner
     */
    @Override
    public void run() {
        // step runs 5 down to 0 and then wraps back to 5, lowering remaining by one each time it
        // wraps. A count of 0 finishes on the first tick.
        this.step--;
        if (this.step < 0) {
            this.step = 5;
            this.remaining--;
        }
        if (0 == this.remaining) {
            finish();
        } else {
            SpinnerComponent.setAlpha(owner, SpinnerComponent.getAlphaSteps()[this.step]);
            // The remaining count is used directly as the frame index to show.
            SpinnerComponent.setFrameIndex(owner, this.remaining);
            SwingUtilities.getWindowAncestor(SpinnerComponent.getSelf(owner)).repaint();
        }
    }
}
