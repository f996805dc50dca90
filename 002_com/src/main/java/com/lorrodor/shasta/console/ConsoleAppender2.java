/*
 * A log4j appender that formats each event with its layout and hands the text and level to the
 * LogManager2 singleton, which buffers and displays it.
 */
package com.lorrodor.shasta.console;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class ConsoleAppender2 extends AppenderSkeleton
{

    protected void append(LoggingEvent le)
    {
        LogManager2.getInstance().appendText(getLayout().format(le),le.getLevel());
    }



    /**
     * Holds no resources of its own, so closing has nothing to release.
     */
    public void close()
    {
    }



    public boolean requiresLayout()
    {
        return false;
    }

}
