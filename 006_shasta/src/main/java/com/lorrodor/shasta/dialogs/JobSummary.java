package com.lorrodor.shasta.dialogs;


import com.lorrodor.shasta.update.UpdateFile;
/**
 * dialog item holder class wrapping an UpdateFile[] array to be downloaded by ResourceDownloader
 * 
 */
public class JobSummary extends ItemHolder
{
    // Data members
    protected String title;
    protected String body;
    
    /**
     * Basic constructor for JobSummary.  Creates an JobSummary containing an UpdateFile[] array containing the download Items 
     * @param title the title for the download.displayed at the top of the progress dialog
     * @param body the body text (assumed to be HTML), displayed in the middle of the progress dialog
     * @param items the array of Items to download
     */
    public JobSummary(String title, String body, UpdateFile[] items)
    {
        super(items);
        this.title = title;
        this.body = body;
    }

    /**
     * Basic accessor for title
     * @return the title field
     */
    public final String getTitle()
    {
        return title;
    }

    /**
     * Basic accessor for body
     * @return the body field
     */
    public final String getBody()
    {
        return body;
    }
}
