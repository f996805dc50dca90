/*
 * Sets an item's delay to the length of its media, but only when the item's behavior is a
 * SetToCurrentAction. applyDetected first measures the length with detectDuration and then passes
 * it to the matching applyDelay overload. Any exception from measuring or applying is logged as a
 * warning and swallowed. The SwfItem overloads measure the item itself and notify the
 * DocumentManager of it. The AccountItem overloads measure the item's entry and mark the entry's
 * attribute name as modified. actionPerformed only logs.
 */
package com.lorrodor.shasta.ui.action;

import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Action which sets the delay of an item to the duration of its media: either
 * taken from the item's source, or measured by sniffing the movie at the item's path.
 */
public class DurationAction extends BaseAction
{

    private static Logger log = LogHelper.getLogger(decode(""));
    private static final String label = decode("");
    public static DurationAction instance = new DurationAction();

    /**
     * Only logs the action name.
     * 
     * @param e the event which fired
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
    }

    public void applyDelay(SwfItem item, int delay)
    {
        Object behaviorItem = item.getBehavior();
        // Any other behavior, including null, makes the call a no-op, so no notification is sent.
        if(!(behaviorItem instanceof SetToCurrentAction))
            return;
        item.setDelay(delay);
        DocumentManager.getInstance().notifyUpdated(item);
    }

    public void applyDelay(AccountItem item, int delay)
    {
        Object behaviorItem = item.getBehavior();
        if(!(behaviorItem instanceof SetToCurrentAction))
            return;
        item.setDelay(delay);
        // The change is reported by the entry's attribute name rather than by the item object.
        DocumentManager.getInstance().markModified(item.getEntry().getAttributeName());
    }

    public void applyDetected(SwfItem item)
    {
        try
        {
            // detectDuration returns 0 for any mode other than 0 or 1, and for mode 0 without a
            // movie, so the delay is then set to 0.
            int duration = detectDuration(item);
            applyDelay(item, duration);
        }
        catch(Exception ex)
        {
            // label is the log message; the exception is logged but not rethrown, so the caller
            // sees no difference between failure and success.
            log.warn(label, ex);
        }
    }

    public void applyDetected(AccountItem containerItem)
    {
        try
        {
            // The duration is measured from the container's entry, not from the container itself.
            int duration = detectDuration(containerItem.getEntry());
            applyDelay(containerItem, duration);
        }
        catch(Exception ex)
        {
            log.warn(label, ex);
        }
    }

    private int detectDuration(SwfItem item) throws Exception
    {
        // Stays 0 unless one of the branches below assigns it.
        int duration = 0;
        // mode 0: the duration comes from the item's source
        if(item.getMode() == 0)
        {
            if(item.getMovie() != null)
            {
                duration = item.getMovie().getDuration();
            }
        }
        // mode 1: the duration in milliseconds is computed from the movie's frame count and rate
        else if(item.getMode() == 1)
        {
            InputStream is = null;
            try
            {
                is = new URL(item.getSourcePath()).openStream();
                Sniffer sniffer = new Sniffer(is, true);
                sniffer.sniff();
                int frameCount = sniffer.getMovieFrameCount();
                double frameRate = sniffer.getMovieFrameRate();
                
                // The 1000.0 makes the arithmetic floating point: 300 frames at 12.0 fps give
                // 25000 ms, and 100 frames at 30.0 fps give 3333.33, truncated to 3333. A rate of
                // 0 yields infinity, which the cast clamps to Integer.MAX_VALUE.
                duration = (int) (1000.0 * frameCount / frameRate);
             
            }
            finally
            {
                // Runs on success and on failure; is is still null if openStream threw.
                IoUtils.closeQuietly(is);
            }
        }
        return duration;
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // A one-character input is XORed with 0x7e before the cycle, and the cycle then applies
        // key 62 at index 0, so both masks combine on that character.
        if(chars.length == 1)
            chars[0] ^= 0x7e;
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
