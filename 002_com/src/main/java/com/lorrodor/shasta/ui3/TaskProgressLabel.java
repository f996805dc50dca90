package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Texts;

/**
 * <p/>
 * A wrapper for a page whose string representation shows the page name, its
 * position and its times.
 */
class TaskProgressLabel
{
  /** XOR keys. */
  private static final int XOR_KEYS[] = {
    89, 93, 122, 109, 64
  };
  
  /** Delimiter between the parts of the label. */
  private static final String delimiter = decodeString(toXorChars(""));
  
  /** Text between the two times. */
  private static final Object separatorText = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
  
  /** Wrapped page. */
  private Page task;
  
  /**
   * Constructor.
   * 
   * @param page page instance
   */
  public TaskProgressLabel(Page page)
  {
    task = page;
  }
  
  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    ItemGroup parentDocument = task.getParentDocument();
    int elapsed = parentDocument.offsetBefore(task, false);
    int total = parentDocument.computeExtent();
    StringBuffer buffer = new StringBuffer();
    buffer.append(task.getName());
    buffer.append(delimiter);
    buffer.append(parentDocument.indexOfChild(task) + 1);
    buffer.append("/");
    buffer.append(parentDocument.getChildCount());
    buffer.append(delimiter);
    buffer.append(Texts.formatMinutesSeconds(elapsed / 1000));
    buffer.append(" ");
    buffer.append(separatorText);
    buffer.append(" ");
    buffer.append(Texts.formatMinutesSeconds(total / 1000));
    return buffer.toString();
  }

  /**
   * Returns the page referenced by this progress label.
   * 
   * @return page
   */
  public Page getTask()
  {
    return task;
  }
  
  /**
   * Converts a string into a char array; a single character is XORed with 0x40.
   * 
   * @param string input string
   * @return char array
   */
  private static char[] toXorChars(String string)
  {
    char ar[] = string.toCharArray();
    if (ar.length == 1) {
      ar[0] ^= 0x40;
    }
    return ar;
  }
  
  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param ar string to decrypt
   * @return decoded string
   */
  private static String decodeString(char ar[])
  {
    for (int i = 0; i < ar.length; i++) {
      ar[i] = (char)(ar[i] ^ XOR_KEYS[i % XOR_KEYS.length]);
    }
    return (new String(ar)).intern();
  }
}
