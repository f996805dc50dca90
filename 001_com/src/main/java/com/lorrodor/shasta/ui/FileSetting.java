/*
 * Holds one sound-file setting for a document element: an optional SoundFile, an enabled flag and
 * a ConcurrencyMode. Its title and icon come from the shared resource manager when the class
 * loads. setFile hands each new File to the host of the model's parent. writeItem registers the
 * held file in the document context and stores only its name. readItem resolves that name back
 * through the same context. getSummary joins the title with the file name when there is one.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.SoundFile;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public final class FileSetting
extends ElementType
{
  public static final String enabledAttribute = encodeText(decodeChars(""));
  public static final String fileAttribute = encodeText(decodeChars(""));
  public static final String modeAttribute = encodeText(decodeChars(""));
  public static final String elementName = encodeText(decodeChars(""));
  private static final String title;
  public static final Icon icon;
  private SoundFile file;
  /**
   * A new setting starts enabled, but readItem sets enabled to false when the element has no
   * enabled attribute.
   */
  private boolean enabled = true;
  private ConcurrencyMode mode = ConcurrencyMode.CONCURRENT;
  private static final String separator = encodeText(decodeChars(""));
  
  @Override
  public Object clone()
  {
    return (FileSetting)super.clone();
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  @Override
  public String getName()
  {
    return elementName;
  }
  
  @Override
  public String getTitle()
  {
    return title;
  }
  
  @Override
  public String getSummary()
  {
    if ((file != null) && (!StringUtils2.isEmpty(file.getName()))) {
      return title + separator + file.getName();
    }
    return title;
  }
  
  public File getFile()
  {
    if (file != null) {
      return file.getFile();
    }
    return null;
  }
  
  /**
   * A null argument clears the file; when ElementType.flag is zero it returns there, so the
   * comparison below never sees a null newFile. A new SoundFile is requested only when none is
   * held or the held one wraps a File that is not equal to newFile.
   */
  public void setFile(File newFile)
  {
    if (newFile == null)
    {
      file = null;
      if (ElementType.flag == 0) {
        return;
      }
    }
    if ((file == null) || ((file != null) && (!newFile.equals(file.getFile()))))
    {
      // Share one instance per file through the parent's resource pool
      file = ((SoundFile)getModel().getParent().getHost().addItem(new SoundFile(newFile)));
    }
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public void setMode(ConcurrencyMode mode)
  {
    this.mode = mode;
  }
  
  public ConcurrencyMode getMode()
  {
    return mode;
  }
  
  @Override
  public void writeItem(DocumentItem context, Element element)
  {
    // The file is added to the context before its name is written, so readItem can later turn the
    // name back into the same item with context.getItem. With no file, the attribute is left out
    // entirely.
    element.setName(elementName);
    if (file != null)
    {
      context.addItem(file);
      element.setAttribute(fileAttribute, file.getName());
    }
    element.setAttribute(enabledAttribute, Boolean.toString(enabled));
    element.setAttribute(modeAttribute, mode.getName());
  }
  
  @Override
  public void readItem(DocumentItem context, Element element)
    throws Exception
  {
    int flag = ElementType.flag;
    // A missing file attribute leaves the currently held file in place rather than clearing it.
    String value = element.getAttributeValue(fileAttribute);
    if (value != null) {
      file = ((SoundFile)context.getItem(value));
    }
    enabled = XmlValueConverter.getAttributeBoolean(element, enabledAttribute, false);
    // The mode name defaults to the CONCURRENT constant's name. With flag zero, the loop checks
    // the constants in order and stops at the first one whose getName matches. An unknown name
    // matches nothing, so mode keeps its current value.
    value = XmlValueConverter.getAttributeString(element, modeAttribute, ConcurrencyMode.nameOf(ConcurrencyMode.CONCURRENT));
    ConcurrencyMode[] modes = ConcurrencyMode.values();
    int count = modes.length;
    for (int j = 0; j < count; j++)
    {
      ConcurrencyMode candidate = modes[j];
      if (candidate.getName().equals(value))
      {
        mode = candidate;
        if (flag == 0) {
          return;
        }
      }
      if (flag != 0) {
        break;
      }
    }
  }
  
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x3F));
    }
    return chars;
  }
  
  private static String encodeText(char[] chars)
  {
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ "{g\016\013?".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
  
  /**
   * Title and icon are looked up once and shared by all instances, so QResourceManager must be
   * usable when this class first loads.
   */
  static
  {
    title = QResourceManager.getInstance().getString(encodeText(decodeChars("")));
    icon = QResourceManager.getInstance().getImage(encodeText(decodeChars("")));
  }
}
