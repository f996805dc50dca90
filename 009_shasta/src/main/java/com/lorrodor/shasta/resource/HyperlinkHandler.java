/*
 * Handles activated hyperlinks from Swing text components by opening them in the system browser
 * through BrowserLauncher. If the event carries a URL, that URL is opened as is. Otherwise a link
 * target is cut from the event description and turned into a full address by the current
 * UrlBuilder. One shared instance is built in the static block, after the string constants are
 * set, so its default UrlBuilder receives an initialized base value.
 */
package com.lorrodor.shasta.resource;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.BrowserLauncher;

public class HyperlinkHandler implements HyperlinkListener
{
  private static Logger logger;
  private static final HyperlinkHandler instance;

  public static HyperlinkHandler getInstance()
  {
    return instance;
  }

  /**
   * Default builder, which setUrlBuilder can replace; it must not become null, because buildUrl
   * calls it for every non-null link.
   */
  private UrlBuilder urlBuilder = new UrlBuilder (stringC);

  private HyperlinkHandler ()
  {
  }

  public void setUrlBuilder (UrlBuilder newUrlBuilder)
  {
    urlBuilder = newUrlBuilder;
  }

  public UrlBuilder getUrlBuilder ()
  {
    return urlBuilder;
  }

  /**
   * A null link, or a null result from buildUrl, opens nothing.
   */
  public void openLink (String linkString)
  {
    String urlString = buildUrl (linkString);

    if (urlString != null)
      BrowserLauncher.getInstance().openUrl (urlString);
  }

  public String buildUrl (String linkString)
  {
    if (linkString != null)
      return urlBuilder.buildUrl (linkString);
    else
      return null;
  }

  public String extractLinkTarget (HyperlinkEvent e)
  {
    String description = e.getDescription();
    // The result is everything from seven characters past where linkMarker starts; for a
    // 10-character description with the marker at index 0 that is the last 3 characters. The
    // result is null when the marker is absent or the description has 7 or fewer characters.
    int linkTargetStart = description.indexOf (linkMarker);

    if (linkTargetStart != -1 && description.length() > 7)
      return description.substring (linkTargetStart + 7);
    else
      return null;
  }

  public void hyperlinkUpdate (HyperlinkEvent e)
  {
    // Only ACTIVATED events act; ENTERED and EXITED events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      URL url = e.getURL();

      if (url != null)
      {
        BrowserLauncher.getInstance().openUrl (url.toString());
        // Returning here keeps a link that has a URL from also being handled through its
        // description.
        return;
      }

      // extractLinkTarget may return null, which openLink then ignores.
      openLink (extractLinkTarget (e));
    }
  }

  /**
   * Only one-character inputs are changed: their char is XORed with 0x1d, and decodeString then
   * applies 0x2B at index 0, a net XOR of 0x36. Longer strings pass through untouched.
   */
  private static char [] prepareChars (String str)
  {
    char [] chars = str.toCharArray();
    final int mask = 0x1d;

    if (chars.length == 1)
      chars [0] = (char) (chars [0] ^ mask);

    return chars;
  }

  /**
   * Rewrites the array in place, XORing each char with a mask chosen by its index modulo 5, so
   * index 7 uses 0x66. Interning lets equal results share one String.
   */
  private static String decodeString (char [] chars)
  {
    // simple XOR obfuscation of the string constants

    for (int i = 0; i < chars.length; i++)
    {
      int mask = 0;

      switch (i % 5)
      {
        case 0:
          mask = 0x2B;
          break;

        case 1:
          mask = 0x7A;
          break;

        case 2:
          mask = 0x66;
          break;

        case 3:
          mask = 0x65;
          break;

        default:
          mask = 0x1D;
          break;
      }

      chars [i] = (char) (chars [i] ^ mask);
    }

    return new String (chars).intern();
  }

  private static String linkMarker = decodeString (prepareChars (""));
  public static final String stringV = decodeString (prepareChars (""));
  public static final String stringN = decodeString (prepareChars (""));
  public static final String stringUpperB = decodeString (prepareChars (""));
  public static final String stringW = decodeString (prepareChars (""));
  public static final String stringUpperD = decodeString (prepareChars (""));
  public static final String stringR = decodeString (prepareChars (""));
  public static final String stringM = decodeString (prepareChars (""));
  public static final String stringD = decodeString (prepareChars (""));
  public static final String stringG2 = decodeString (prepareChars (""));
  public static final String stringP = decodeString (prepareChars (""));
  public static final String stringUpperE = decodeString (prepareChars (""));
  public static final String stringL = decodeString (prepareChars (""));
  public static final String stringUpperA = decodeString (prepareChars (""));
  public static final String stringH = decodeString (prepareChars (""));
  public static final String stringT = decodeString (prepareChars (""));
  public static final String stringZ = decodeString (prepareChars (""));
  public static final String stringE = decodeString (prepareChars (""));
  public static final String stringS = decodeString (prepareChars (""));
  public static final String stringU = decodeString (prepareChars (""));
  public static final String stringQ = decodeString (prepareChars (""));
  public static final String stringO = decodeString (prepareChars (""));
  public static final String stringK = decodeString (prepareChars (""));
  public static final String stringJ = decodeString (prepareChars (""));
  public static final String stringF2 = decodeString (prepareChars (""));
  public static final String stringUpperC = decodeString (prepareChars (""));
  public static final String stringI = decodeString (prepareChars (""));
  public static final String stringX = decodeString (prepareChars (""));
  public static final String stringY = decodeString (prepareChars (""));
  public static final String stringC = decodeString (prepareChars (""));

  static
  {
    logger = LogManager.getLogger (decodeString (prepareChars ("")));
    // This runs after every string field above is set. Creating the instance earlier would give
    // urlBuilder a null base, because stringC is computed at run time rather than being a
    // compile-time constant.
    instance = new HyperlinkHandler();
  }
}
