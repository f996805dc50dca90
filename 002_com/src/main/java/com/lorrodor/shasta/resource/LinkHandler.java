package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A class which provides a single point for retrieving product-specific
 * information web page URLs, and for opening them in a web browser via
 * HyperlinkEvents.
 */
public class LinkHandler implements HyperlinkListener {

	/** A static instance of the LinkHandler. */
	private static final LinkHandler instance;

	public static final String constantB;
	public static final String constantC;
	public static final String constantD;
	public static final String constantE;
	public static final String constantF;
	public static final String constantG;
	public static final String constantH;
	public static final String constantI;
	public static final String constantJ;
	public static final String constantK;
	public static final String constantL;
	public static final String constantM;
	public static final String constantN;
	public static final String constantO;
	public static final String constantP;
	public static final String constantQ;
	public static final String constantR;
	public static final String constantS;
	public static final String constantT;
	public static final String constantU;
	public static final String constantV;

	/** Returns the single instance of the LinkHandler */
	public static LinkHandler getInstance() {
		return instance;
	}

	/** The builder for creating URLs to resources. */
	private ResourceUrlBuilder urlBuilder = new ResourceUrlBuilder(LinkHandler.constantB);

	/** Constructs a LinkHandler */
	private LinkHandler() {
		// empty
	}

	/**
	 * Sets the ResourceUrlBuilder to be used to build resource urls
	 * 
	 * @param builder
	 *            the ResourceUrlBuilder
	 */
	public void setUrlBuilder(ResourceUrlBuilder builder) {
		this.urlBuilder = builder;
	}

	/**
	 * Gets the ResourceUrlBuilder used to build resource urls
	 * 
	 * @return the ResourceUrlBuilder
	 */
	public ResourceUrlBuilder getUrlBuilder() {
		return urlBuilder;
	}

	/**
	 * Opens the given link in the default web browser
	 * 
	 * @param str
	 *            the link extension to build the URL from
	 */
	public void openLink(String str) {
		String s = buildUrl(str);
		if (s != null) {
			BrowserLauncher.getInstance().openUrl(s);
		}
	}

	public String buildUrl(String extension) {
		if (extension != null) { return urlBuilder.build(extension); }
		return null;
	}

	private static final String lookupKey;

	static {
		lookupKey = decode("");
		constantJ = decode("");
		constantS = decode("");
		constantU = decode("");
		constantG = decode("");
		constantM = decode("");
		constantC = decode("");
		constantO = decode("");
		constantK = decode("");
		constantE = decode("");
		constantR = decode("");
		constantT = decode("");
		constantH = decode("");
		constantL = decode("");
		constantP = decode("");
		constantD = decode("");
		constantV = decode("");
		constantB = decode("");
		constantI = decode("");
		constantQ = decode("");
		constantN = decode("");
		constantF = decode("");
		instance = new LinkHandler();
	}

	private static String decode(String x) {
		char[] d = x.toCharArray();
		int l = d.length;
		for (int i = 0; l > i; i++) {
			d[i] = (char) (d[i] ^
					((i % 5 == 0) ? 42 : ((i % 5 == 1) ? 87 : ((i % 5 == 2) ? 100
							: ((i % 5 == 3) ? 92 : 6)))));
		}
		return (new String(d)).intern();
	}

	/**
	 * Gets the link in a HyperlinkEvent
	 * 
	 * @param evt
	 *            a HyperlinkEvent
	 * 
	 * @return the link
	 */
	public String extractLink(HyperlinkEvent evt) {
		String desc = evt.getDescription();
		int offset = desc.indexOf(lookupKey);
		if ((offset != -1) && (desc.length() > 7)) { return desc
				.substring(offset + 7); }
		return null;
	}

	/**
	 * Notification of a change relative to a hyperlink. If the event carries a
	 * URL, that URL is opened in a browser; otherwise a product-specific link
	 * is extracted from the event's description and opened.
	 * 
	 * @param evt
	 *            a hyperlink event
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = evt.getURL();

			if (url != null) {
				BrowserLauncher.getInstance().open(url);
			} else {
				String link = extractLink(evt);
				openLink(link);
			}
		}
	}
}
