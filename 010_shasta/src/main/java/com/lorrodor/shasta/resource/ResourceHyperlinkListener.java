package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>
 * This class implements the hyperlink handling for Swing components.
 * </p>
 * <p>
 * This class must not be instantiated directly. Instead the singleton must be
 * retrieved by calling the static method getInstance().
 * </p>
 */
public class ResourceHyperlinkListener implements HyperlinkListener {

    private static final ResourceHyperlinkListener instance;

    public final static String                     baseUrl;

    public final static String                     firstText;

    public final static String                     secondText;

    public final static String                     thirdText;

    public final static String                     fourthText;

    public final static String                     fifthText;

    public final static String                     sixthText;

    public final static String                     seventhText;

    public final static String                     eighthText;

    public final static String                     ninthText;

    public final static String                     tenthText;

    public final static String                     eleventhText;

    public final static String                     twelfthText;

    public final static String                     thirteenthText;

    public final static String                     fourteenthText;

    public final static String                     fifteenthText;

    public final static String                     sixteenthText;

    public final static String                     seventeenthText;

    public final static String                     eighteenthText;

    public final static String                     nineteenthText;

    /**
     * Static constructor for hyperlink listener.
     * @return static hyperlink listener instance.
     */
    public static ResourceHyperlinkListener getInstance() {
        return instance;
    }

    private UrlBuilder urlBuilder = new UrlBuilder(baseUrl);

    private static final String linkPrefix;

    /**
     * Private constructor to prevent instantiation from outside.
     */
    private ResourceHyperlinkListener() {
    }

    /**
     * Sets a URL builder.
     * @param urlBuilder URL builder.
     */
    public void setUrlBuilder(UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    /**
     * Retrieves the URL builder.
     * @return URL builder.
     */
    public UrlBuilder getUrlBuilder() {
        return urlBuilder;
    }

    /**
     * Launches the web browser to open the URL built for a link target.
     * @param target second part of the URL that has to be built.
     */
    public void openLink(String target) {
        String url = buildUrl(target);
        if (url != null) {
            BrowserLauncher.getInstance().openUrl(url);
        }
    }

    /**
     * Builds a URL to access a server resource.
     * @param target second part of the URL that has to be built.
     * @return URL to the server resource, or null if no target is given.
     */
    public String buildUrl(String target) {
        if (target != null) {
            return urlBuilder.buildUrl(target);
        } else {
            return null;
        }
    }

    /**
     * Extracts the link target that follows the link prefix in the
     * description of a hyperlink event.
     * @param event hyperlink event.
     * @return string representing the link target.
     */
    public String extractLinkTarget(HyperlinkEvent event) {
        String desc = event.getDescription();
        int index = desc.indexOf(linkPrefix);
        if ((index != -1) && (desc.length() > 7)) {
            return desc.substring(index + 7);
        } else {
            return null;
        }
    }

    /**
     * Reacts on hyperlink activation. If the event carries a URL, the
     * standard browser is launched to open it. Otherwise the link target is
     * extracted from the description and opened.
     * @param event hyperlink event.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = event.getURL();
            if (url != null) {
                BrowserLauncher.getInstance().openUrl(url.toString());
                if (!QResourceManager.stopOnFirst) {
                    return;
                }
            }
            String target = extractLinkTarget(event);
            openLink(target);
        }
    }

    static {
        linkPrefix = decryptString("".toCharArray());
        baseUrl = decryptString("".toCharArray());
        fifthText = decryptString("".toCharArray());
        ninthText = decryptString("".toCharArray());
        eighteenthText = decryptString("".toCharArray());
        eleventhText = decryptString("".toCharArray());
        tenthText = decryptString("".toCharArray());
        sixthText = decryptString("".toCharArray());
        secondText = decryptString("".toCharArray());
        eighthText = decryptString("".toCharArray());
        fourthText = decryptString("".toCharArray());
        fifteenthText = decryptString("".toCharArray());
        thirteenthText = decryptString("".toCharArray());
        fourteenthText = decryptString("".toCharArray());
        firstText = decryptString("".toCharArray());
        sixteenthText = decryptString("".toCharArray());
        twelfthText = decryptString("".toCharArray());
        thirdText = decryptString("".toCharArray());
        nineteenthText = decryptString("".toCharArray());
        seventeenthText = decryptString("".toCharArray());
        seventhText = decryptString("".toCharArray());
        instance = new ResourceHyperlinkListener();
    }

    private static String decryptString(char[] v) {
        for (int i = 0; i < v.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 83;
                    break;
            }
            v[i] = (char) (v[i] ^ mask);
        }
        return new String(v).intern();
    }
}
