/*
 * Measures the length of a movie item and writes it back only when the object's source or document
 * is a LinkRule. In mode 0 the length comes from the attached movie's duration. In mode 1 the
 * source is opened as a URL, and a Sniffer reads the frame count and frame rate, which are turned
 * into milliseconds. The updateDuration overloads compute the length and then apply it, logging
 * any failure as a warning instead of throwing. The applyDuration overloads then notify the
 * document controller. actionPerformed only logs.
 */
package com.lorrodor.shasta.action4;

import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.settings.ActionLoadMovie;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class DurationAction extends BaseAction {
	private static Logger log;
    public static DurationAction instance;

    /**
     * One shared warning message is used by both updateDuration overloads.
     */
    private static final String warningText;

    static {
        // The logger is created before the instance, so it already exists when the instance is
        // used.
        warningText = decodeString(decodeChars(""));
        log = LogConfig.getLogger(decodeString(decodeChars("")));
        instance = new DurationAction();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
    }

    public void applyDuration(MovieItem mi, int duration) {
		Object rule = mi.getSource();
        // Items whose source is not a LinkRule are left unchanged, and no notification is sent.
        if (!(rule instanceof LinkRule)) {
        	return;
		}

		mi.setLength(duration);

		DocumentController dc = DocumentController.getInstance();
		dc.notifyChangedWith(mi);
	}

	public void applyDuration(ActionLoadMovie alm, int duration) {
		Object rule = alm.getDocument();

		if (!(rule instanceof LinkRule)) {
			return;
		}

		// The duration is stored through setPosition, and the notification names the parent of the
		// typed item rather than the action object.
		alm.setPosition(duration);

		DocumentController dc = DocumentController.getInstance();
		dc.notifyChangedWith(alm.getTypedItem().getParent());
    }

    public void updateDuration(MovieItem mi) {
        try {
            // computeDuration can throw from URL parsing, stream opening or sniffing; the catch
            // logs it, and nothing is applied.
            int duration = computeDuration(mi);
            applyDuration(mi, duration);
        } catch (Exception e) {
            log.warn(warningText, e);
        }
    }

    public void updateDuration(ActionLoadMovie mi) {
        try {
			MovieItem mitem = mi.getTypedItem();
            // The length is measured from the action's typed movie item but applied to the action
            // itself.
            int duration = computeDuration(mitem);
            applyDuration(mi, duration);
        } catch (Exception e) {
            log.warn(warningText, e);
        }
    }

    private int computeDuration(MovieItem mi) throws Exception {
		// Stays 0 for any mode other than 0 and 1, and for mode 0 when no movie is attached.
		int duration = 0;
        if (mi.getMode() == 0) {
			if (mi.getMovie() == null) {
            	return duration;
			}

            duration = mi.getMovie().getDuration();

            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
            	return duration;
			}
        }

        // kind 1: an external movie whose length comes from its frame count and rate
        if (mi.getMode() == 1) {
            // Starts as null so the finally block can close it quietly even when the URL or
            // openStream fails first.
            InputStream in = null;
            try {
                URL url = new URL(mi.getSource());
                in = url.openStream();
                Sniffer sniffer = new Sniffer(in, true);
                sniffer.sniff();
                // For example, 300 frames at 25 frames per second gives 1000.0 * 300 / 25 = 12000
                // ms; with a rate of 0, the double division gives Infinity (cast to
                // Integer.MAX_VALUE), or NaN (cast to 0) when the count is also 0.
                duration = (int) (1000.0 * sniffer.getMovieFrameCount() / sniffer.getMovieFrameRate());
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }

        return duration;
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        // Only single-character strings get this extra XOR before decodeString; longer strings
        // pass through unchanged.
        if (cs.length == 1) {
            cs[0] = (char) (cs[0] ^ 0x49);
        }

        return cs;
    }

    // resource strings are stored XOR-masked
    private static String decodeString(char[] cs) {
        // The array is changed in place, with each character XORed with a key picked by its index
        // mod 5.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 99; break;
                case 1: key = 98; break;
                case 2: key = 60; break;
                case 3: key = 87; break;
                default: key = 73; break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }

        return new String(cs).intern();
    }
}
