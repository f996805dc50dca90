package com.lorrodor.shasta.resource;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.BrowserLauncher;

public class HyperlinkHandler implements HyperlinkListener
{
	private static Logger log;

	/**
	 * The singleton instance of this class.
	 */
	private static final HyperlinkHandler instance;


	public static final String defaultLinkBase;

	public static final String linkBase2;

	public static final String linkBase3;

	public static final String linkBase4;

	public static final String linkBase5;

	/**
	 * Instance to build the URLs used when {@link HyperlinkEvent}s are
	 * activated for links that carry a topic instead of a URL.
	 */
	private LinkUrlBuilder urlBuilder =
			new LinkUrlBuilder(HyperlinkHandler.defaultLinkBase);

	public static final String linkBase6;

	public static final String linkBase7;

	public static final String linkBase8;

	public static final String linkBase9;

	public static final String linkBase10;

	public static final String linkBase11;

	public static final String linkBase12;

	public static final String linkBase13;

	public static final String linkBase14;

	public static final String linkBase15;

	public static final String linkBase16;

	public static final String linkBase17;

	public static final String linkBase18;

	public static final String linkBase19;

	public static final String linkBase20;

	public static final String linkBase21;

	public static final String linkBase22;

	public static final String linkBase23;

	/**
	 * The marker in a hyperlink description that precedes the target topic.
	 */
	private static String linkMarker = xorDecode(toXorChars(""));

	public static final String linkBase24;

	public static final String linkBase25;

	public static final String linkBase26;

	public static final String linkBase27;

	public static final String linkBase28;

	public static final String linkBase29;

    static {
        linkBase25 = xorDecode(toXorChars(""));
        linkBase20 = xorDecode(toXorChars(""));
        linkBase5 = xorDecode(toXorChars(""));
        linkBase9 = xorDecode(toXorChars(""));
        linkBase4 = xorDecode(toXorChars(""));
        linkBase11 = xorDecode(toXorChars(""));
        linkBase19 = xorDecode(toXorChars(""));
        linkBase17 = xorDecode(toXorChars(""));
        linkBase16 = xorDecode(toXorChars(""));
        linkBase28 = xorDecode(toXorChars(""));
        defaultLinkBase = xorDecode(toXorChars(""));
        linkBase21 = xorDecode(toXorChars(""));
        linkBase14 = xorDecode(toXorChars(""));
        linkBase6 = xorDecode(toXorChars(""));
        linkBase29 = xorDecode(toXorChars(""));
        linkBase22 = xorDecode(toXorChars(""));
        linkBase13 = xorDecode(toXorChars(""));
        linkBase26 = xorDecode(toXorChars(""));
        linkBase27 = xorDecode(toXorChars(""));
        linkBase24 = xorDecode(toXorChars(""));
        linkBase2 = xorDecode(toXorChars(""));
        linkBase18 = xorDecode(toXorChars(""));
        linkBase7 = xorDecode(toXorChars(""));
        linkBase15 = xorDecode(toXorChars(""));
        linkBase10 = xorDecode(toXorChars(""));
        linkBase12 = xorDecode(toXorChars(""));
        linkBase3 = xorDecode(toXorChars(""));
        linkBase8 = xorDecode(toXorChars(""));
        linkBase23 = xorDecode(toXorChars(""));
        log = LogManager.getLogger(xorDecode(toXorChars("")));
		
		// The instance needs to be created after the constants are
		// assigned, since its URL builder uses one of them.
		instance = new HyperlinkHandler();
	}

	/**
	 * Returns the singleton instance of this service.
	 */
	public static HyperlinkHandler getInstance()
	{
		return instance;
	}

	/**
	 * Constructor defined to make explicitly private.
	 */
	private HyperlinkHandler()
	{
	}

	/**
	 * Sets the {@link LinkUrlBuilder} instance used to construct the URLs
	 * used by the {@link #hyperlinkUpdate(HyperlinkEvent)} method in the
	 * event that the link operation is a resource link rather than a direct
	 * URL link.
	 * 
	 * @param builder the LinkUrlBuilder to use for resource links to build
	 * the target url.
	 */
	public void setUrlBuilder(LinkUrlBuilder builder) {
		this.urlBuilder = builder;
	}

	/**
	 * Returns the current {@link LinkUrlBuilder} instance used to
	 * construct URLs for resource links.
	 * 
	 * @return LinkUrlBuilder the current builder instance in use for
	 * this handler.
	 */
	public LinkUrlBuilder getUrlBuilder() {
		return urlBuilder;
	}

	/**
	 * Opens the URL built for the specified topic, if there is one.
	 */
	public void openLink(String url)
	{
		url = buildUrl(url);
		if (url != null)
		{
			BrowserLauncher.getInstance().openUrl(url);
		}
	}

	/**
	 * Method that builds the URL used to display a documentation link,
	 * used by {@link #openLink(String)}.
	 *
	 * @param topic	The topic string.
	 *
	 * @return		The URL for the topic, or null if no topic is given.
	 */
	public String buildUrl(String topic)
	{
		if (topic != null)
		{
			return urlBuilder.buildLink(topic);
		}
		return null;
	}
	
	/**
	 * Extracts the target of a link from the description of the
	 * {@link HyperlinkEvent} if the topic marker is present.
	 */
	public String extractLinkTarget(HyperlinkEvent e)
	{
		String desc = e.getDescription();
		int ind = desc.indexOf(linkMarker);
		if (ind != -1 && desc.length() > 7)
		{
			return desc.substring(ind + 7);
		}
		return null;
	}

	/**
	 * Handler for documentation links.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			URL url = e.getURL();
			if (url != null)
			{
				BrowserLauncher.getInstance().open(url);
				if (!ResourceManager.singleLookup) return;
			}
			openLink(extractLinkTarget(e));
		}
	}

	/**
	 * Applies the extra key to single-character strings before decoding.
	 */
	private static char[] toXorChars(String arg0) {
		char[] chars = arg0.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x60;
		}
		return chars;
	}
	
	/**
	 * Xor-based decoding method for char arrays.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
			case 0: key ^= '0'; break;
			case 1: key ^= 'l'; break;
			case 2: key ^= 'd'; break;
			case 3: key ^= '~'; break;
			default: key ^= '`'; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
