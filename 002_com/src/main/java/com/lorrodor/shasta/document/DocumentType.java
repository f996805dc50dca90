/*
 * Abstract base for a kind of document. It creates new Document2 instances and recognises files by
 * comparing their extension with its list of names. It also carries a description, small and large
 * icons, a visibility flag, a version and a list of FileFormat listeners. The default icons are
 * loaded once from QResourceManager in the static block. Subclasses supply createDocument, and
 * names must be set through setName or setNames before matching, naming or equality checks are
 * used.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class DocumentType {
  private String description;
  /**
   * The first entry is the primary name returned by getName, and every entry counts as an accepted
   * extension.
   */
  private String[] names;

  private Icon icon;
  private Icon largeIcon;

  private LinkedList listeners = new LinkedList();
  private boolean visible = false;
  private ActivationRecord version;

  static {
    QResourceManager resources = QResourceManager.getInstance();

    DEFAULT_ICON = resources.getImage(decode(""));
    resources = QResourceManager.getInstance();
    DEFAULT_LARGE_ICON = resources.getImage(decode(""));
  }

  public static final Icon DEFAULT_ICON;
  public static final Icon DEFAULT_LARGE_ICON;

  // Decodes an obfuscated resource name.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    // Uses the same scheme as the other decoders: each character is XORed with a key chosen by its
    // index modulo 5, and the result is interned.
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 5) {
        case 0: k = 48; break;
        case 1: k = 43; break;
        case 2: k = 101; break;
        case 3: k = 107; break;
        default: k = 98; break;
      }
      chars[i] = (char) (chars[i] ^ k);
    }
    return new String(chars).intern();
  }

  public DocumentType() {
    icon = DEFAULT_ICON;
    largeIcon = DEFAULT_LARGE_ICON;
    // New types start at version 1.0 and use the shared default icons.
    version = new ActivationRecord(1, 0);
  }

  public abstract Document2 createDocument();

  public boolean matchesFile(File file) {
    return matches(FileUtils.getExtension(file));
  }

  /**
   * The comparison ignores case, so a names entry of "txt" matches "TXT"; a null extension matches
   * nothing, because equalsIgnoreCase returns false for null.
   */
  public boolean matches(String extension) {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(extension)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Two types are equal only when they are the same concrete class and share the same primary
   * name; alternative names are not compared.
   */
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    DocumentType other = (DocumentType) obj;
    return getName().equals(other.getName());
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return names[0];
  }

  /**
   * Replaces the whole list with a single entry, dropping any earlier alternative names.
   */
  public void setName(String name) {
    names = new String[] {
        name
    };
  }

  /**
   * The array is stored as given, not copied, so later changes made by the caller show up in
   * matching.
   */
  public void setNames(String[] names) {
    this.names = names;
  }

  public String[] getNames() {
    return names;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public Icon getLargeIcon() {
    return largeIcon;
  }

  public void setLargeIcon(Icon icon) {
    largeIcon = icon;
  }

  public void addListener(FileFormat listener) {
    listeners.add(listener);
  }

  public void removeListener(FileFormat listener) {
    listeners.remove(listener);
  }

  /**
   * Returns the live list, so callers that change it change this type's listeners directly.
   */
  public LinkedList getListeners() {
    return listeners;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public ActivationRecord getVersion() {
    return version;
  }

  public void setVersion(ActivationRecord version) {
    this.version = version;
  }
}
