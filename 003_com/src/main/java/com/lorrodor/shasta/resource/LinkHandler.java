package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** 
 * LinkHandler handles the links activated in Swing HTML component content.
 * A link that carries a URL is opened in the browser; otherwise the action
 * following the action prefix in the link's description is resolved under
 * the base link path and opened.
 * 
 * Interface: HyperlinkListener which handles our HTML hyperlinks, and
 *            understands our protocol. 
 */

public class LinkHandler implements HyperlinkListener {

    public static LinkHandler getInstance() { return instance; }

    public static final String linkBase     = s("");
    
    public static final String linkCopy     = s("");
    public static final String linkDelete   = s("");
    public static final String linkEdit     = s("");
    public static final String linkFolder   = s("");
    public static final String linkGo       = s("");
    public static final String linkHome     = s("");
    public static final String linkInfo     = s("");
    public static final String linkJump     = s("");
    public static final String linkKill     = s("");
    public static final String linkLoad     = s("");
    public static final String linkMark     = s("");
    public static final String linkNew      = s("");
    public static final String linkOpen     = s("");
    public static final String linkPage     = s("");
    public static final String linkQuit     = s("");
    public static final String linkRun      = s("");
    public static final String linkSave     = s("");
    private static final String actionPrefix = s(""); 

    /**
     *  Keep it singular. Use getter to return it (if they want).
     *  Created after the strings above, which the resolver needs.
     */
    private static final LinkHandler instance = new LinkHandler();

    /**
     * Resolves the action we want to open under the base link path.
     */
    
    private ResourcePathBuilder resolver = new ResourcePathBuilder(linkBase);

    private LinkHandler() {
        // EMPTY
    }

    /**
     * Replaces the resolver used for link actions.
     */
    public void setResolver(ResourcePathBuilder resolver) {
        this.resolver = resolver;
    }

    public ResourcePathBuilder getResolver() { return resolver; }
    
    /**
     * Convenience method to simplify calling code.
     */
    public void open(String str) {
        String result = resolve(str);
        
        if (result != null)
            BrowserLauncher.getInstance()
            .openPage(result);
    }
    
    /**
     * Resolves an action to the address to open, or null for a null action.
     */
    public String resolve(String altStr) {
        if (altStr != null) 
            return resolver.buildPath(altStr);
        else return null;
    }
    
    /** 
     * Extracts the action that follows the action prefix in the link's
     * description, or null if there is none.
     */
    public String extractAction(HyperlinkEvent e) {
        String html = e.getDescription();
        int index = html.indexOf(actionPrefix);
        if (index != -1 && html.length() > 7)
            return html.substring(index + 7);
        else return null;
    }
    
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            
            if (url != null) {
                //
                // Open the URL in the browser
                //
                BrowserLauncher.getInstance()
                .openUrl(url);
                
                if (!QResourceManager.swapFlag) return;
            }
            //
            //  Resolve the action from the description and open it
            //
            open(extractAction(e));
        }
    }

    // Decodes an encoded string constant.
    private static String s(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= "\u000b1Rln".charAt(i % 5);

        return new String(chars).intern();
    }
}
