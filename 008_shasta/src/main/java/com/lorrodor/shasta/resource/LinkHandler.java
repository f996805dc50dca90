/*
 * Handles activated Swing hyperlinks through one shared instance. An event carrying a URL is
 * opened with BrowserLauncher.open. When there is no URL, or when QResourceManager.earlyExit is
 * set, the text after a marker in the event description goes to the current MessageBuilder, and
 * the message it builds goes to BrowserLauncher.launch. The text constants are restored by decode
 * when the class loads, and the instance is created afterwards.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LinkHandler implements HyperlinkListener{

    private static final LinkHandler INSTANCE;
    
    public static final String prefix = decode("");
    public static final String stringC = decode("");
    public static final String stringD = decode("");
    public static final String stringE = decode("");
    public static final String stringF = decode("");
    public static final String stringG = decode("");
    public static final String stringH = decode("");
    public static final String stringI = decode("");
    public static final String stringJ = decode("");
    public static final String stringK = decode("");
    public static final String stringL = decode("");
    public static final String stringM = decode("");
    public static final String stringN = decode("");
    public static final String stringO = decode("");
    public static final String stringP = decode("");
    private final static String marker = decode("");
            
    private MessageBuilder messageBuilder;

    public static LinkHandler getInstance () {
        return(INSTANCE);
    }

    private LinkHandler () {
        messageBuilder = new MessageBuilder(prefix);
    }

    public void setMessageBuilder (MessageBuilder builder) {
        messageBuilder = builder;
    }

    public MessageBuilder getMessageBuilder () {
        return(messageBuilder);
    }

    /**
     * Does nothing when resolveLink yields null, which happens only for a null link, so a failed
     * target extraction never reaches the launcher.
     */
    public void launchLink (String link) {
        String msg = resolveLink(link);
        if ((msg != null)) {
            BrowserLauncher launcher = BrowserLauncher.getInstance();
            launcher.launch(msg);
        }
    }

    public String resolveLink (String link) {
        if ((link != null)) {
            String msg = messageBuilder.buildMessage(link);
            return(msg);
        }
        return null;
    }

    /**
     * Returns the description from 7 characters past the start of the marker. It returns null when
     * the marker is absent or the whole description is 7 characters or shorter. For example, a
     * marker at position 0 in a 10-character description yields the last 3 characters.
     */
    public String extractTarget (HyperlinkEvent hle) {
        String target = null;
        String desc = hle.getDescription();
        int pos = desc.indexOf(marker);
        if ((pos != -1)) {
            if ((desc.length() > 7)) {
                target = desc.substring(pos + 7);
            }
        }
        return(target);
    }

    @Override
    public void hyperlinkUpdate (HyperlinkEvent event) {
        if ((event.getEventType() ==
             HyperlinkEvent.EventType.ACTIVATED)) {
            URL url = event.getURL();
            if ((url != null)) {
                BrowserLauncher.getInstance().open(url);
                // With earlyExit false the URL case ends here; with it true the same event also
                // goes through target extraction and launchLink.
                if (!QResourceManager.earlyExit) return;
            }
            String target = extractTarget(event);
            launchLink(target);
        }
    }

    
    static {
        // Runs after the field initializers above, so prefix is already set when the constructor
        // hands it to MessageBuilder.
        INSTANCE = new LinkHandler();
    }

    // Restores a masked text constant
    private static String decode(String s) {
        // XORs each character with a key picked by its index modulo 5, so the keys repeat every
        // five characters, and interns the result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
