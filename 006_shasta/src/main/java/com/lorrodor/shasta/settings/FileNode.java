/*
 * Models a sound-file entry in an action sequence, holding a display text, a SoundFile reference
 * and an enabled flag. setFile registers each new file with the host panel reached through the
 * parent sequence's parent, so the item must be attached before a file is set. writeItem stores
 * the text, the file's name and the flag as attributes of the element, and readItem reverses this,
 * resolving the name back to a SoundFile through the given document. The attribute names, the
 * label and the icon are all fixed once, in the static initializer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileNode extends ActionProperty {

  public static final String tagName;
  public static final String nameAttribute;
  public static final String fileAttribute;
  public static final String enabledAttribute;

  private static final String label;

  public static final Icon icon24;

  private String text;
  private SoundFile file;
  private boolean enabled;

  /**
   * Text starts empty and the item starts enabled; the file stays null until setFile or readItem
   * supplies one.
   */
  public FileNode() {
    super();
    text = "";
    enabled = true;
  }

  @Override
  public Object clone() {
    return (FileNode) super.clone();
  }

  @Override
  public Icon getIcon() {
    return icon24;
  }

  @Override
  public String getKey() {
    return tagName;
  }

  @Override
  public String getTitle() {
    return label;
  }

  /**
   * This function returns the description message of this node, which is used by the parent
   * palette to show it's tool tip text when the mouse hover on it.
   * 
   * @return the description of this node
   */
  @Override
  public String getDescription() {
    // Empty text gives just the label; otherwise the text follows the label after the separator.
    if (!StringUtils2.isEmpty(text)) {
      return label + separator + text;
    } else {
      return (label);
    }
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public File getFile() {
    // Unwraps the SoundFile to its java.io.File, giving null when no file is set.
    return (file != null ? file.getFile() : null);
  }

  public void setFile(File file) {
    // Only a file different from the one already wrapped is registered; passing the same file
    // keeps the existing SoundFile, and null clears it. The stored object is whatever addItem
    // returns, cast to SoundFile, and reaching the host panel needs both a parent sequence and
    // that sequence's parent.
    if (file != null && (this.file == null || !file.equals(this.file.getFile()))) {
      this.file = (SoundFile) getParent().getParent().getHostPanel().addItem(new SoundFile(file));
    } else if (file == null) {
      this.file = null;
    }
  }

  public boolean isEnabled() {
    return (enabled);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void writeItem(DocumentItem document2, Element element) {
    element.setName(tagName);
    // setText accepts null, in which case no name attribute is written at all.
    if (getText() != null) {
      element.setAttribute(nameAttribute, getText());
    }
    // Only the file's name is written; readItem later resolves that name back to an item through
    // document2.getItem.
    if (file != null) {
      document2.removeItem(file);
      element.setAttribute(fileAttribute, file.getName());
    }
    // The flag is always written, as "true" or "false".
    element.setAttribute(enabledAttribute, Boolean.toString(enabled));
  }

  @Override
  public void readItem(DocumentItem document2, Element element) throws Exception {
    // A missing name attribute leaves the text empty rather than null.
    setText(element.getAttributeValue(nameAttribute, ""));
    String fileName = element.getAttributeValue(fileAttribute);
    // Without a file attribute the current file field is left as it was.
    if (fileName != null) {
      file = (SoundFile) document2.getItem(fileName);
    }
    // A missing enabled attribute reads as false, unlike the constructor's default of true.
    enabled = XmlValueConverter.getAttributeBoolean(element, enabledAttribute, false);
  }

  /* Obfuscation strings */
  private static final String separator;

  /* Static initialization */
  static {
    // Each attribute name goes through decodeString once at class load; the label and icon are
    // then looked up in the resource manager.
    separator = decodeString(toXorChars(""));
    enabledAttribute = decodeString(toXorChars(""));
    nameAttribute = decodeString(toXorChars(""));
    fileAttribute = decodeString(toXorChars(""));
    tagName = decodeString(toXorChars(""));

    QResourceManager rm = QResourceManager.getInstance();

    // Label
    label = rm.getString(decodeString(toXorChars("")));

    // Icon
    rm = QResourceManager.getInstance();
    icon24 = rm.getImage(decodeString(toXorChars("")));
  }

  /* Helper method */
  private static char[] toXorChars(String string) {
    // The mask is applied only when the input is exactly one character long; inputs of any other
    // length come back as their characters unchanged.
    final int xorMask = 0x22;
    char[] ret = string.toCharArray();
    if (ret.length == 1) {
      ret[0] = (char) (ret[0] ^ xorMask);
    }
    return (ret);
  }

  private static String decodeString(char[] in) {
    char[] out = in;
    int j = 0;
    // Character i is XORed with k[i % 5] in place in the passed array, and the result is interned
    // so equal names share one String instance.
    final int k[] = { 0x004B, 0x0066, 0x005B, 0x0006, 0x0022, };
    for (int i = 0, n = out.length; i < n; i++) {
      j = i % k.length;
      out[i] = (char) (out[i] ^ k[j]);
    }
    return (new String(out).intern());
  }
}
