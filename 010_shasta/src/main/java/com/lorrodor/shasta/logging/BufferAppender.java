package com.lorrodor.shasta.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender that hands each formatted log line to {@link LogPreferences}
 * (its buffer and log view), as 002 console.ConsoleAppender2.
 */
class BufferAppender extends AppenderSkeleton
{
    @Override
    protected void append(LoggingEvent event)
    {
        LogPreferences.getInstance().append(getLayout().format(event), event.getLevel());
    }

    @Override
    public void close()
    {
    }

    @Override
    public boolean requiresLayout()
    {
        return false;
    }
}
