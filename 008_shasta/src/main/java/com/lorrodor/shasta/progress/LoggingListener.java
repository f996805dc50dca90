package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.AppLogs;

import org.apache.log4j.Logger;

/**
 * This listener forwards job progress to Log4j.
 */
public class LoggingListener implements ProgressListener
{
    private static Logger log = AppLogs.getLogger(decode(toChars("")));

    private boolean verbose = false;

    /** ctor */
    public LoggingListener() { }

    //
    // Access Methods
    //

    public boolean isVerbose()
    {
        return verbose;
    }

    public void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }

    //
    // Job Listener Methods
    //

    @Override
    public void progressChanged(ProgressEvent event)
    {
        final boolean debugMode = Job.debugMode;
    	Job job = event.getJob();
        // job added
        if (event.getType() == 1)
        {
            log.info(messages[0] + job.getName() + messages[1]);
			if (!debugMode) {return;}
        }
        // job removed
        if (event.getType() == 7)
        {
            log.info(messages[0] + job.getName() + messages[3]);
			if (!debugMode) {return;}
        }
        // job progress
        if (event.getType() == 3 && isVerbose())
        {
            double diff = job.getMaximum() - job.getMinimum();
            int percent = (int) (((double) job.getValue() / diff) * 100);
            log.info(messages[0] + job.getName() + messages[2] + percent + "");
        }
    }
    private final static String[] messages = new String[]
    {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
	private static char[] toChars(String s)
    {
    	char[] chars = s.toCharArray();
    	if(chars.length == 1)
        {
            chars[0] ^= 'm';
        }
        return chars;
    }
    private static String decode(char c[])
    {
        final int len = c.length;
        for(int i=0; i<len; i++)
        {
            switch(i % 5)
            {
                case 0: c[i] ^= '\u0018'; break;
                case 1: c[i] ^= 'F'; break;
                case 2: c[i] ^= '\u0006'; break;
                case 3: c[i] ^= 'U'; break;
                default: c[i] ^= 'm'; break;
            }
        }
        return new String(c).intern();
    }
}
