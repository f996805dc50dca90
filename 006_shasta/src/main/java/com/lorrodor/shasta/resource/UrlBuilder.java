/*
 * Builds a full address from a reference by joining fixed text pieces with LocaleManager's
 * resolved locale and the application title. composeUrl reads both singletons on every call, so a
 * locale change shows up in the next URL built.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.TitleCellRenderer;

public class UrlBuilder 
{
 
 public UrlBuilder(String baseUrl)
 {
  this.baseUrl = baseUrl;
 }
 
 public String composeUrl(String ref)
 {
  String url = null;
  boolean breakOnFirst = QResourceManager.breakOnFirst;
  StringBuffer buffer = new StringBuffer();
  // The pieces go in the order strings[0], strings[3], locale, strings[2], title, strings[1], ref.
  // The locale appears in Locale.toString form, for example "zh_CN" for SIMPLIFIED_CHINESE.
  buffer.append(strings[0]);
  buffer.append(strings[3]);
  buffer.append(LocaleManager.getInstance().getResolvedLocale().toString());
  buffer.append(strings[2]);
  buffer.append(Application.getInstance().getTitle());
  buffer.append(strings[1]);
  buffer.append(ref);
  url = buffer.toString();
  // When QResourceManager.breakOnFirst was set on entry, each call also increments the shared
  // TitleCellRenderer.counter.
  if (breakOnFirst) TitleCellRenderer.counter++;
  return url;
 }
 
 protected String baseUrl;
 private static final String strings[] = new String[4];
 static
 {
  strings[0] = toXorString("");
  strings[1] = toXorString("");
  strings[2] = toXorString("");
  strings[3] = toXorString("");
 }
 // Decodes an obfuscated string constant.
 private static String toXorString(String xChars)
 {
  return toXorString(xChars.toCharArray());
 }
 private static String toXorString(char[] xChars)
 {
  // Keys rotate by position modulo 5 through 45, 82, 61, 25 and 106, so position 7 uses 61.
  for(int i = 0; i < xChars.length; i++)
  {
   int key;
   switch (i % 5)
   {
    case 0:
     key = 45;
     break;
    case 1:
     key = 82;
     break;
    case 2:
     key = 61;
     break;
    case 3:
     key = 25;
     break;
    default:
     key = 106;
     break;
   }
   xChars[i] = (char) (xChars[i] ^ key);
  }
  return new String(xChars).intern();
 }
}
