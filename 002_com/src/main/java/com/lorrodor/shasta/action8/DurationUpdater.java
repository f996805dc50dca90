/*
 * Measures how long an SWF item's movie runs, in milliseconds. It stores that length on the item,
 * or on a content layer, when the behaviour involved is a SizeSyncRule. refreshDuration measures
 * and applies in one step and logs any exception as a warning instead of passing it on.
 * measureDuration reads mode 0 items from the movie's in-memory data and mode 1 items by opening
 * their source path as a URL and sniffing frame count and rate. Both applyDuration overloads
 * notify the document manager so views update.
 */
package com.lorrodor.shasta.action8;

import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.action.ContentItem2;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfMovieLoader;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class DurationUpdater
    extends BaseAction {
    
    public static DurationUpdater instance;

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Only logs the call; the work is done through the public methods called directly.
        logExecution();
    }


    /**
     * Items whose behaviour is not a SizeSyncRule are left unchanged, and no notification is sent.
     */
    public void applyDuration(SwfItem item, int duration) {
        if (!(item.getBehavior() instanceof SizeSyncRule)) {
            return;
        }
        item.setSpan(duration);
        DocumentManager.getInstance().notifyUpdated(item);
    }


    /**
     * The layer is tested through getTarget3 rather than an item behaviour. The length is written
     * with setPosition, and the notification goes to the parent of the layer's zone item.
     */
    public void applyDuration(ContentItem2 layer, int duration) {
        if (!(layer.getTarget3() instanceof SizeSyncRule)) {
            return;
        }
        layer.setPosition(duration);
        DocumentManager.getInstance().notifyUpdated(layer.getZoneItem().getParent());
    }
    

    /**
     * Any measurement failure, including an I/O error on the URL, is logged and leaves the item
     * unchanged.
     */
    public void refreshDuration(SwfItem node) {
        try {
            int duration = measureDuration(node);
            applyDuration(node, duration);
        } catch (Exception exception) {
            log.warn(message, exception);
        }
    }
    
    
    public void refreshDuration(ContentItem2 layer) {
        try {
            // The length is measured from the layer's zone item but stored on the layer itself.
            SwfItem placeholder = layer.getZoneItem();
            int duration = measureDuration(placeholder);
            applyDuration(layer, duration);
        } catch (Exception exception) {
            log.warn(message, exception);
        }
    }
    
    
    private int measureDuration(SwfItem item)
        throws Exception {

        // Modes other than 0 and 1 yield 0.
        int result = 0;
        // In mode 0 a missing movie gives 0. Otherwise the length comes from the movie data and is
        // returned at once unless refreshPending is set.
        if (item.getMode() == 0) {
            if (item.getMovie() == null) {
                return result;
            }
            result = SwfMovieLoader.getDuration(item.getMovie().getData());
            if (!BaseTargetAction.refreshPending) {
                return result;
            }
        }

        // kind 1 reads the movie from a URL and derives the length from its frames
        if (item.getMode() == 1) {
            InputStream stream = null;
            try {
                String location = item.getSourcePath();
                stream = new URL(location).openStream();
    
                Sniffer sniffer = new Sniffer(stream, true);
                sniffer.sniff();
                double framecount = sniffer.getMovieFrameCount();
                double framerate = sniffer.getMovieFrameRate();
                // Frames divided by frames per second gives seconds, times 1000 gives
                // milliseconds, truncated: 250 frames at 24 fps gives 10416. A zero frame rate
                // yields infinity, which the int cast turns into Integer.MAX_VALUE.
                result = (int)(1000 * framecount / framerate);
            } finally {
                // Runs whether opening or sniffing fails; stream is still null if the URL never
                // opened.
                StreamUtils.closeQuietly(stream);
            }
        }
        return result;
    }


    private static Logger log;
    private static final String message;
    
    static {
        // Both message and the logger name come from the same position-keyed character transform
        // over their character arrays.
        char ac[] = "".toCharArray();
        do {
            if (ac.length == 1) {
                ac[0] = (char)(ac[0] ^ 0x3f);
            }
            int j = ac.length;
            byte byte0 = 0;
            while (j > byte0) { 
                
                int k;
                switch (byte0 % 5) {
                case 0: // '\0'
                    k = 69;
                    break;

                case 1: // '\001'
                    k = 111;
                    break;

                case 2: // '\002'
                    k = 70;
                    break;

                case 3: // '\003'
                    k = 115;
                    break;

                default:
                    k = 63;
                    break;
                }
                ac[byte0] = (char)(ac[byte0] ^ k);
                byte0++;
            }
        } while (false);
        message = (new String(ac)).intern();
        char ac1[] = "".toCharArray();
        do {
            if (ac1.length == 1) {
                ac1[0] = (char)(ac1[0] ^ 0x3f);
            }
            int l = ac1.length;
            for (int i = 0; l > i; i++) {
                
                int i1;
                switch (i % 5) {
                case 0: // '\0'
                    i1 = 69;
                    break;

                case 1: // '\001'
                    i1 = 111;
                    break;

                case 2: // '\002'
                    i1 = 70;
                    break;

                case 3: // '\003'
                    i1 = 115;
                    break;

                default:
                    i1 = 63;
                    break;
                }
                ac1[i] = (char)(ac1[i] ^ i1);
            }
        } while (false);
        log = LoggerFactory.getLogger((new String(ac1)).intern());
        // The instance is created last, so log and message are set before any method can run.
        instance = new DurationUpdater();
    }

}
