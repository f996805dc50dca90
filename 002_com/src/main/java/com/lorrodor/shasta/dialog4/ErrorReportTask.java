package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * Reports the downloader's error, or else its result, as a model change.
 * 
 */
class ErrorReportTask implements Runnable
{
    private final ViewletDownloader owner;

    /**
     * Instantiates a new result reporting task.
     * 
     * 
     */
    ErrorReportTask(ViewletDownloader owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        ChangeEvent2 info = null;
        if (owner.getFailure() != null)
        {
            info = new ChangeEvent2(AppContext.getInstance(), 5, owner.getFailure());
        }
        else
        {
            info = new ChangeEvent2(AppContext.getInstance(), 4, owner.getResult());
        }

        AppContext.getInstance().fireEvent(info);
    }

}
