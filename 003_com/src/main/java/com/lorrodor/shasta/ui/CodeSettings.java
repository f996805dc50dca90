/*
 * Holds a code snippet's file name, language and text as a document property, and stores them as
 * one XML element. The name and language go in attributes and the text goes in a CDATA section.
 * Tag, attribute and resource-key strings are built once at class load through prepare and then
 * decode. getDescription joins the title from the resource manager with the file name, for
 * display.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class CodeSettings extends Property
{
  private static final String SEPARATOR = decode(prepare(""));

  // XML tag
  public static final String TAG = decode(prepare(""));

  // attributes
  public static final String ATTR_NAME     = decode(prepare(""));
  public static final String ATTR_LANGUAGE = decode(prepare(""));

  private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

  public static final Icon icon = QResourceManager.getInstance().getImage(decode(prepare("")));

  /**
   * All three fields start empty, so an instance that was never read writes empty attributes and
   * an empty CDATA section.
   */
  private String fileName = "";
  private String language = "";
  private String content = "";

  public CodeSettings() {}

  @Override
  public Object clone() { return (CodeSettings)super.clone(); }

  @Override
  public String getXmlName() { return TAG; }
  @Override
  public String getTitle() { return title; }
  @Override
  public String getDescription() { return title + SEPARATOR + fileName; }

  @Override
  public Icon getIcon() { return icon; }

  public String getFileName() { return fileName; }
  public void setFileName(String value) { fileName = value; }

  public String getLanguage() { return language; }
  public void setLanguage(String value) { language = value; }

  public String getContent() { return content; }
  public void setContent(String value) { content = value; }

  @Override
  public void writeItem(DocumentItem node, Element xmlElem)
  {
    xmlElem.setName(TAG);
    xmlElem.setAttribute(ATTR_NAME, fileName);
    xmlElem.setAttribute(ATTR_LANGUAGE, language);
    // CDATA keeps characters such as < and & in the content as literal text rather than as markup.
    xmlElem.addContent(new CDATA(content));
  }

  @Override
  public void readItem(DocumentItem node, Element xmlElem) throws Exception
  {
    // Missing attributes fall back to empty strings, matching the field defaults.
    fileName = XmlUtils.getAttributeString(xmlElem, ATTR_NAME, "");
    language = XmlUtils.getAttributeString(xmlElem, ATTR_LANGUAGE, "");

    content = xmlElem.getText();
    // Null text becomes an empty string, so content never holds null after a read.
    if (content == null) content = "";
  }

  // strings are stored XOR-masked; single characters get an extra mask
  private static char[] prepare(String s)
  {
    char[] cs = s.toCharArray();
    // A one-character input is XORed with 0x18 here, and decode then XORs it again with its
    // position-0 key. Longer inputs go through decode only.
    if (cs.length == 1) cs[0] ^= 0x18;
    return cs;
  }

  private static String decode(char[] cs)
  {
    // This loop changes the array in place. prepare returns a fresh array from toCharArray, so the
    // source literal is untouched.
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 36; break;
        case 1: key = 41; break;
        case 2: key = 24; break;
        case 3: key = 119; break;
        default: key = 24; break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
