package com.lorrodor.shasta.dialog4;

/**
 * Marks the preview run of {@link OptionsPanel} as ended and restores its play
 * button and navigation (run on the event thread when the preview thread ends).
 */
class ResetPreviewTask implements Runnable
    {
    final PreviewThread thread;

    ResetPreviewTask (PreviewThread thread)
        {
        this.thread = thread;
        }

    @Override
    public void run ()
        {
        OptionsPanel.setRunning (thread.owner, false);
        OptionsPanel.refreshPlayState (thread.owner);
        }
    }
