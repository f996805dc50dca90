/*
 * Wraps a three-level JDOM tree (root, wrapper, info element) and reads and writes metadata on the
 * info element. Name, version and dates are attributes in DATA_NAMESPACE; items, names and
 * descriptions are child elements whose inner layout MetadataXml owns. Instances come only from
 * the factories, which call bindElement to either copy a given tree or build a new one. Getters
 * look children up without creating them, so reading never changes the tree, while setters create
 * missing children on first write. MetadataStore turns the root element into a Document for saving
 * and feeds parsed elements back through fromElement or bindElement.
 */
package com.lorrodor.shasta.knowledge;

import com.lorrodor.shasta.metadata.XmlConstants;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.OptionDialog;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

  public class Metadata implements XmlConstants {
  protected Element rootElement;

  protected Element wrapperElement;

  protected Element infoElement;

  // Shared flag; when non-zero, loops in this package stop after one pass.
  public static int loopFlag = 0;

  /**
   * Names looked up by index throughout the class; filled once by the static block below.
   */
  private static final String[] strings;

  static {
    String[] encodedStrings = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    String[] decodedStrings = new String[encodedStrings.length];

    // Each string gets its runtime form by XORing every char with a five-entry key chosen by
    // position modulo 5; results are interned, so equal names share one instance.
    for (int j = 0; j < encodedStrings.length; j++) {
      char[] charArray = encodedStrings[j].toCharArray();

      for (int i2 = 0; i2 < charArray.length; i2++) {

        char enc;
        switch (i2 % 5) {
          case 0:
            enc = 2;
            break;

          case 1:
            enc = 11;
            break;

          case 2:
            enc = 107;
            break;

          case 3:
            enc = 88;
            break;

          default:
            enc = '9';
            break;
        }

        charArray[i2] = (char) (charArray[i2] ^ enc);
      }
      decodedStrings[j] = new String(charArray).intern();
    }
    strings = decodedStrings;
  }

  /**
   * Same as fromElement(null): a fresh tree stamped with the current time and, when an Application
   * instance exists, its full id as name.
   */
  public static Metadata createEmpty() {
    return Metadata.fromElement((Element) null);
  }

  public static Metadata fromElement(Element element) {
    Metadata metadata;

    metadata = new Metadata();

    // Binding must come before the stamps below, because setCreated and setName write to
    // infoElement, which bindElement sets.
    metadata.bindElement(element);

    // Only a newly built tree gets stamps; a supplied element keeps whatever created and name
    // attributes it already has.
    if (element == null) {
      metadata.setCreated(new Date());

      if (Application.getInstance() != null) {
        metadata.setName(Application.getInstance().getFullId());
      }
    }
    return metadata;
  }

  private Metadata() {
  }

  /**
   * Replaces all three element fields. A supplied element is cloned, so later edits here never
   * reach the caller's tree; it must hold the strings[8] child in MetadataXml.namespace with the
   * strings[0] child inside it. With null, a fresh root in ROOT_NAMESPACE is built with both
   * levels nested.
   */
  public void bindElement(Element element) {

    if (element != null) {

      this.rootElement = (Element) element.clone();

      this.wrapperElement = this.rootElement.getChild(strings[8],
              MetadataXml.namespace);

      this.infoElement = this.wrapperElement.getChild(strings[0],
              MetadataXml.namespace);
    } else {

      this.rootElement = new Element(strings[7], ROOT_NAMESPACE);
      this.wrapperElement = new Element(strings[8],
              MetadataXml.namespace);
      this.rootElement.addContent(wrapperElement);

      this.infoElement = new Element(strings[0],
              MetadataXml.namespace);
      this.wrapperElement.addContent(infoElement);
    }

    // Declared on the info element in both branches, since every attribute and child this class
    // writes uses DATA_NAMESPACE.
    this.infoElement.addNamespaceDeclaration(DATA_NAMESPACE);
  }

  public Element getRootElement() {
    return rootElement;
  }

  public Element getInfoElement() {
    return infoElement;
  }

  /**
   * With create false a missing child gives null, which the MetadataXml readers treat as empty;
   * with create true it is appended once and reused by later calls.
   */
  protected Element getOrCreateChild(String localName, boolean create) {

    Element e;
    e = this.infoElement.getChild(localName, DATA_NAMESPACE);

    if ((e == null) && (create)) {

      e = new Element(localName, DATA_NAMESPACE);

      this.infoElement.addContent(e);
    }

    return e;
  }

  /**
   * Returns an empty collection when no items child exists yet.
   */
  public Collection getItems() {
    return MetadataXml.getStringList(getOrCreateChild(strings[2], false));
  }

  public void setItems(Collection items) {
    MetadataXml.setStringList(getOrCreateChild(strings[2], true), items);
  }

  public Date getCreated() {
    return XmlValueConverter.getAttributeDate(this.infoElement, strings[6],
            DATA_NAMESPACE, new Date());
  }

  public String getName() {
    return this.infoElement.getAttributeValue(strings[1],
            DATA_NAMESPACE);
  }

  /**
   * Names and descriptions live in separate children (strings[0] and strings[5]), each holding
   * per-locale entries in MetadataXml's layout.
   */
  public Map getLocalizedNames() {
    return MetadataXml.getLocalizedMap(getOrCreateChild(strings[0], false));
  }

  public void setLocalizedName(String name, Locale locale) {
    MetadataXml.setLocalized(getOrCreateChild(strings[0], true), locale, name);
  }

  public String getLocalizedDescription(Locale locale) {
    return MetadataXml.getLocalized(getOrCreateChild(strings[5], false), locale);
  }

  /**
   * A null locale falls back to MetadataXml.defaultLocale; returns null when no entry matches.
   */
  public String getLocalizedName(Locale locale) {
    return MetadataXml.getLocalized(getOrCreateChild(strings[0], false), locale);
  }

  public void setLocalizedDescription(String description, Locale locale) {
    MetadataXml.setLocalized(getOrCreateChild(strings[5], true), locale, description);
  }

  public Date getModified() {
    return XmlValueConverter.getAttributeDate(this.infoElement, strings[4],
            DATA_NAMESPACE, new Date());
  }

  public String getVersion() {
    return this.infoElement.getAttributeValue(strings[3],
            DATA_NAMESPACE);
  }

  /**
   * Items OptionDialog.isEmpty rejects are ignored, and addString skips a value already present,
   * so repeated calls add it once.
   */
  public void addItem(String item) {
    if ((!OptionDialog.isEmpty(item))) {
      MetadataXml.addString(getOrCreateChild(strings[2], true), item);
    }
  }

  /**
   * Stored as the string from XmlValueConverter.dateToString; getCreated reads the same attribute
   * back.
   */
  public void setCreated(Date created) {
    String dateString;
    dateString = XmlValueConverter.dateToString(created);
    this.infoElement.setAttribute(strings[6], dateString,
            DATA_NAMESPACE);
  }

  public void setName(String name) {

    this.infoElement.setAttribute(strings[1], name, DATA_NAMESPACE);
  }

  public void setModified(Date modified) {
    String dateString;
    dateString = XmlValueConverter.dateToString(modified);
    this.infoElement.setAttribute(strings[4], dateString,
            DATA_NAMESPACE);
  }

  public void setVersion(String version) {

    this.infoElement.setAttribute(strings[3], version, DATA_NAMESPACE);
  }
}
