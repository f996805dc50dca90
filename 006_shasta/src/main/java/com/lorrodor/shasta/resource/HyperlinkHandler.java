/*
 * Opens activated hyperlinks from Swing text components in a browser through the BrowserLauncher
 * singleton. hyperlinkUpdate opens the event's URL directly. When that URL is null, or when
 * QResourceManager.breakOnFirst is set, it also takes a reference out of the event description and
 * builds a full address with the shared UrlBuilder. The single instance and all string constants
 * are built in the static initializer, and setBuilder can swap the builder at any time.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HyperlinkHandler implements HyperlinkListener
{
 
 public static HyperlinkHandler getInstance()
 {
  return INSTANCE;
 }
 
 private HyperlinkHandler()
 {
 }
 
 public void setBuilder(UrlBuilder builder)
 {
  this.builder = builder;
 }
 
 public UrlBuilder getBuilder()
 {
  return builder;
 }
 
 public void openLink(String hyperlink)
 {
  String url = buildUrl(hyperlink);
  if (url != null)
  {
   BrowserLauncher.getInstance().launchUrl(url);
  }
 }
 
 public String buildUrl(String hyperlink)
 {
  String url = null;
  if (hyperlink != null)
  {
   // If setBuilder was given null, this line throws NullPointerException.
   url = builder.composeUrl(hyperlink);
  }
  return url;
 }
 
 public String extractLink(HyperlinkEvent evt)
 {
  String desc = evt.getDescription();
  String hyperlink = null;
  // The description must be non-null or indexOf throws. The reference starts seven characters
  // after the start of the marker: for a marker at index 0 in a 12-character description, the
  // result is the last 5 characters. With no marker the result is null, which openLink ignores.
  int ind = desc.indexOf(linkMarker);
  if (ind != -1 && desc.length() > 7)
  {
   hyperlink = desc.substring(ind + 7);
  }
  return hyperlink;
 }
 
 @Override
 public void hyperlinkUpdate(HyperlinkEvent e)
 {
  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
  {
   URL url = null;
   url = e.getURL();
   if (url != null)
   {
    BrowserLauncher.getInstance().openUrl(url);
    // With breakOnFirst clear, a non-null URL ends handling here. With it set, the description
    // link is opened as well.
    if (!QResourceManager.breakOnFirst) return;
   }
   openLink(extractLink(e));
  }
 }
 
 private static final HyperlinkHandler INSTANCE;
 public static final String textE;
 public static final String textM;
 public static final String textF;
 public static final String textH;
 public static final String textG;
 public static final String textO;
 public static final String textP;
 public static final String textK;
 public static final String textL;
 public static final String textN;
 public static final String textB;
 public static final String textD;
 public static final String textJ;
 public static final String textS;
 public static final String textR;
 public static final String textI;
 public static final String textT;
 public static final String textQ;
 public static final String textC;
 public static final String textU;
 private static final String linkMarker;
 
 /**
  * This initializer reads textB, so the static block must assign textB before it creates INSTANCE,
  * which is why INSTANCE comes last there.
  */
 private UrlBuilder builder = new UrlBuilder(textB);
 static
 {
  linkMarker = toXorString("");
  textE = toXorString("");
  textM = toXorString("");
  textF = toXorString("");
  textH = toXorString("");
  textG = toXorString("");
  textO = toXorString("");
  textP = toXorString("");
  textK = toXorString("");
  textL = toXorString("");
  textN = toXorString("");
  textB = toXorString("");
  textD = toXorString("");
  textJ = toXorString("");
  textS = toXorString("");
  textR = toXorString("");
  textI = toXorString("");
  textT = toXorString("");
  textQ = toXorString("");
  textC = toXorString("");
  textU = toXorString("");
  INSTANCE = new HyperlinkHandler();
 }
 // Decodes an obfuscated string constant.
 private static String toXorString(String xChars)
 {
  return toXorString(xChars.toCharArray());
 }
 private static String toXorString(char[] xChars)
 {
  // Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5 both
  // use 109 and position 6 uses 41. The array is changed in place and the result is interned.
  for(int i = 0; i < xChars.length; i++)
  {
   int key;
   switch (i % 5)
   {
    case 0:
     key = 109;
     break;
    case 1:
     key = 41;
     break;
    case 2:
     key = 121;
     break;
    case 3:
     key = 113;
     break;
    default:
     key = 40;
     break;
   }
   xChars[i] = (char) (xChars[i] ^ key);
  }
  return new String(xChars).intern();
 }
}
