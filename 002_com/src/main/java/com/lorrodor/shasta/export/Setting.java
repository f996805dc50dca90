/*
 * Base type for the settings attached to a project. Subclasses supply the icon, type name and
 * description, and forKind picks the subclass for a kind string. The base class gives empty
 * defaults for the optional texts. When writing to XML it adds only the type attribute, and its
 * read is a no-op. The static debugFlag lives here and is read and flipped by ProjectXmlWriter.
 */
package com.lorrodor.shasta.export;


import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.view.Document2;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Base class of the settings attached to a project; forKind creates the
 * subclass that matches a kind string.
 */
public abstract class Setting implements XmlSerializer, Cloneable {
  public final static String kindAttrName = decode("");
  public final static String typeAttrName = decode("");
  /**
   * A shared constant color that subclasses can read.
   */
  protected final static Color background = Color.white;
  protected Document2 project;
  /**
   * Global mutable state. ProjectXmlWriter reads it when each of its methods starts, and write may
   * flip it at the end.
   */
  public static boolean debugFlag = false;

  /**
   * Creates the setting subclass for the given kind string.
   */
  public static Setting forKind(Document2 ownerProject, String str) {
    // The kind strings are compared in a fixed order against the decoded names. A null str throws
    // NullPointerException, and any unmatched string gives a BasicItem.
    if (str.equals(names[3])) {
      PreferenceItem preferenceItem = new PreferenceItem(ownerProject);
      return preferenceItem;
    } else if (str.equals(names[2])) {
      DocumentItem documentItem = new DocumentItem(ownerProject);
      return documentItem;
    } else if (str.equals(names[1])) {
      ExportPlugin exportPlugin = new ExportPlugin(ownerProject);
      return exportPlugin;
    } else if (str.equals(names[4])) {
      ProjectDocument document = new ProjectDocument(ownerProject);
      return document;
    } else if (str.equals(names[0])) {
      ProjectTemplate setupTask = new ProjectTemplate(ownerProject);
      return setupTask;
    } else {
      BasicItem basicItem = new BasicItem(ownerProject);
      return basicItem;
    }
  }

  public Setting(Document2 project) {
    this.project = project;
  }

  abstract public Icon getIcon();

  /**
   * Returns the setting type name, written to the type attribute.
   */
  abstract public String getTypeName();

  abstract public String getDescription();

  public Document2 getProject() {
    return project;
  }

  public void setProject(Document2 project) {
    this.project = project;
  }

  @Override
  public Object clone() {
    Setting setting = null;
    try {
      setting = (Setting) super.clone();
    } catch (CloneNotSupportedException ex) {
    }
    return setting;
  }

  /**
   * These defaults return empty strings for subclasses that have nothing to show.
   */
  public String getTooltip() {
    return "";
  }

  public String getSubtitle() {
    return "";
  }

  public String getHelpText() {
    return "";
  }

  public String getCategory() {
    return "";
  }

  public String getNote() {
    return "";
  }

  /**
   * The default does nothing, so settings without file input ignore the call.
   */
  public void loadFile(File file) throws Exception {
  }

  @Override
  public void writeItem(com.lorrodor.shasta.document.DocumentItem document2, Element element) {
    element.setAttribute(typeAttrName, getTypeName());
  }

  @Override
  public void readItem(com.lorrodor.shasta.document.DocumentItem document2, Element element) throws Exception {
  }

  /**
   * Reverses the XOR scrambling applied to the string constants of this class.
   */
  private static String decode(String encoded) {
    // Uses the same cycling XOR scheme as ProjectXmlWriter.decode, but with different keys.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0: key = 28 ; break;
        case 1: key = 23 ; break;
        case 2: key = 10 ; break;
        case 3: key = 61 ; break;
        default: key = 27 ;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * forKind reads these five kind strings by fixed index, so their order must not change.
   */
  private static final String[] names = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

}
