package com.lorrodor.shasta.console;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A console log appender that used the Log Manager to handle output. To make it
 * possible to have a layout option while still using the LogManager for
 * buffering output.
 *
 *
 */
public class ConsoleAppender2 extends AppenderSkeleton {

    /**
     * {@inheritDoc}
     * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
     */
    protected void append(final LoggingEvent evt) {
        String msg = this.getLayout().format(evt);
        LogManager2.getInstance().appendLine(msg, evt.getLevel());
    }

    /**
     * {@inheritDoc}
     * this method does nothing.
     * @see org.apache.log4j.Appender#close()
     */
    public void close() {
        // don't do anything -- log manager is a singleton that stays around.
    }

    /**
     * {@inheritDoc}
     * Returns false.
     * @see org.apache.log4j.Appender#requiresLayout()
     */
    public boolean requiresLayout() {


        return false;
    }

}
