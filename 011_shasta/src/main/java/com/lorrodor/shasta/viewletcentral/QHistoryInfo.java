/*
 * Carries one history entry for a content item: the event, the item's id, the version as text,
 * when it happened, who made it, their comment and a path. All fields stay null or 0 until they
 * are set.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

public class    QHistoryInfo
{ 
    /*
     * FIELDS 
     */

    private String event;
    private int contentId;
    private String  version;
    private Date    date;
    private String  author;
    private String  comment;
    private String  path;


        
    public QHistoryInfo()
    {
    }   

    /*
     * ACCESS
     */

    public String getEvent()
        { return event; }
    public void setEvent( String value)
        { event = value; }

    public int getContentId()
        { return contentId; }
    public void setContentId( int value)
        { contentId = value; }

    public String getComment()
        { return comment; }
    public void   setComment( String value)
        { comment = value; }

    public String getAuthor()
        { return author; }
    public void   setAuthor( String value)
        { author = value; }
        
    public String getVersion()
        { return version; }
    public void   setVersion( String value)
        { version = value; }
    
    public Date   getDate()
        { return date; }
    public void   setDate( Date value)
        { date = value; }
    
    public String getPath()
        { return path; }
    public void   setPath( String value)
        { path = value; }

    /**
     * Joins the author, version and comment between the fixed texts, using the array in reverse
     * order. Any field that was never set prints as the word null, because string concatenation
     * turns a null reference into that text.
     */
    public String toString()
  		    { 
  		    return  texts[2] + getAuthor() + texts[1] + getVersion()+ texts[0] + getComment();
	    }
	    
    private static String[] texts =
    {
		"",
		"",
		""
    };
    
}
