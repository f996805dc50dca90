/*
 * Holds a color scheme document as an ordered list of named SettingsSection groups and moves it to
 * and from a JDOM tree. A new scheme starts with no groups. populateSections appends the default
 * groups, readContent replaces the groups from a parsed document, and writeContent emits one child
 * element per group under the root tag. The groups added in this class all go through addSection,
 * which points each one back at this scheme so the settings inside can reach their document.
 * ColorSchemeFactory is the document type that creates instances, and the tag and name constants
 * are computed once in the static initializer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class ColorScheme extends Bundle {
  private static final Logger logger;
  public static final String displayTitle;
  public static final String sectionOne;
  public static final String sectionTwo;
  public static final String sectionFive;
  public static final String sectionThree;
  public static final String sectionFour;
  public static final String sectionSix;
  public static final String sectionSeven;
  public static final String sectionEight;
  public static final String sectionTen;
  public static final String sectionEleven;
  public static final String sectionTwelve;
  public static final String sectionThirteen;
  public static final String sectionFourteen;
  public static final String sectionNine;
  private static final String unusedKey;
  private static final String sectionTag;
  private static final String descriptionAttribute;
  private static final String defaultName;
  public static final String rootTag;
  /**
   * Groups in insertion order. Lookups and writing follow this order, so the first group with a
   * given name wins.
   */
  private LinkedList sections;
  /**
   * May be null. getDescription turns null into an empty string, so callers never see null.
   */
  private String description;
  private boolean enabled = true;
  /**
   * Index 0 is logged when the defaults are built, index 1 prefixes the wrong-root error in
   * readContent, and index 2 is logged by clone.
   */
  private static final String[] messages;

  // Decodes the obfuscated string constants.
  static {
    sectionNine = decodeString(toCharsXor(""));
    sectionEleven = decodeString(toCharsXor(""));
    sectionOne = decodeString(toCharsXor(""));
    sectionSix = decodeString(toCharsXor(""));
    sectionTen = decodeString(toCharsXor(""));
    sectionTwo = decodeString(toCharsXor(""));
    sectionTwelve = decodeString(toCharsXor(""));
    sectionSeven = decodeString(toCharsXor(""));
    rootTag = decodeString(toCharsXor(""));
    defaultName = decodeString(toCharsXor(""));
    sectionThirteen = decodeString(toCharsXor(""));
    sectionFour = decodeString(toCharsXor(""));
    descriptionAttribute = decodeString(toCharsXor(""));
    sectionThree = decodeString(toCharsXor(""));
    sectionEight = decodeString(toCharsXor(""));
    sectionFive = decodeString(toCharsXor(""));
    unusedKey = decodeString(toCharsXor(""));
    sectionTag = decodeString(toCharsXor(""));
    sectionFourteen = decodeString(toCharsXor(""));
    String[] values = new String[3];
    values[0] = decodeString(toCharsXor(""));
    values[1] = decodeString(toCharsXor(""));
    values[2] = decodeString(toCharsXor(""));
    messages = values;
    // These two run after the string constants are set. displayTitle asks QResourceManager at
    // class-load time, so the resource manager must already be usable when ColorScheme is first
    // touched.
    logger = DebugLog.getLogger(decodeString(toCharsXor("")));
    displayTitle = QResourceManager.getInstance().getString(decodeString(toCharsXor("")));
  }

  /**
   * Only creates the empty list. Callers must run populateSections or a load to get any groups.
   */
  public ColorScheme() {
    this.sections = new LinkedList();
  }

  @Override
  protected String getKey() {
    return defaultName;
  }

  /**
   * Takes the base name of the backing file from FileUtils.getBaseName, so it depends on getFile()
   * being set.
   */
  public String getEncodedName() {
    return FileUtils.getBaseName(this.getFile());
  }

  @Override
  public DocumentType getType() {
    // Ties every scheme to the single factory instance, which in turn creates new empty schemes in
    // createDocument.
    return ColorSchemeFactory.INSTANCE;
  }

  /**
   * Linear scan that compares names with equals. Returns the first match, or null when no group
   * has that name, including on an empty list.
   */
  public SettingsSection findSection(String name) {
    boolean flag = ColorSectionBase.useSchemeColors;
    for(SettingsSection group : (LinkedList<SettingsSection>)this.sections) {
      if(group.getName().equals(name)) {
        return group;
      }
      if(flag) {
        break;
      }
    }
    return null;
  }

  /**
   * Sets the back-reference before storing, so getScheme on any setting in the group works once it
   * is in the list.
   */
  public void addSection(SettingsSection group) {
    group.setDocument(this);
    this.sections.add(group);
  }

  /**
   * Returns the live list, not a copy. Adding through it skips the setDocument step that
   * addSection performs.
   */
  public LinkedList getSections() {
    return this.sections;
  }

  public String getDescription() {
    return this.description == null?"":this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Appends fourteen groups without clearing first, so a second call duplicates every group and
   * findSection keeps returning the earlier copies. Colors are given as RGB components, and text
   * styles get only a size, plus enabled for one group.
   */
  public void populateSections() {
    boolean flag = ColorSectionBase.useSchemeColors;
    logger.info(messages[0]);
    SettingsSection group = new SettingsSection(sectionOne);
    group.addChild(new ColorSetting(Color.WHITE));
    this.addSection(group);
    group = new SettingsSection(sectionTwo);
    group.addChild(new ChoiceNode());
    group.addChild(new ColorSetting(new Color(255, 255, 204)));
    group.addChild(new ObjectSettingNode());
    this.addSection(group);
    group = new SettingsSection(sectionThree);
    group.addChild(new ChoiceNode());
    group.addChild(new ColorSetting(new Color(255, 255, 204)));
    group.addChild(new ObjectSettingNode());
    this.addSection(group);
    group = new SettingsSection(sectionFour);
    TextStyleSettings style = new TextStyleSettings();
    style.setSize(16);
    group.addChild(new ObjectSettingNode(style));
    this.addSection(group);
    group = new SettingsSection(sectionFive);
    group.addChild(new ServerNode());
    this.addSection(group);
    group = new SettingsSection(sectionSix);
    group.addChild(new IntSettingNode(11));
    group.addChild(new ColorSetting(new Color(22, 234, 72)));
    group.addChild(new ObjectSettingNode());
    this.addSection(group);
    group = new SettingsSection(sectionSeven);
    group.addChild(new IntSettingNode(11));
    group.addChild(new ColorSetting(new Color(217, 234, 22)));
    group.addChild(new ObjectSettingNode());
    this.addSection(group);
    group = new SettingsSection(sectionEight);
    group.addChild(new IntSettingNode(11));
    group.addChild(new ColorSetting(new Color(234, 22, 92)));
    group.addChild(new ObjectSettingNode());
    this.addSection(group);
    group = new SettingsSection(sectionNine);
    group.addChild(new TripleValueSetting());
    this.addSection(group);
    group = new SettingsSection(sectionTen);
    group.addChild(new IntSettingNode(0));
    group.addChild(new ColorSetting(Color.WHITE));
    style = new TextStyleSettings();
    style.setSize(24);
    style.setEnabled(true);
    group.addChild(new ObjectSettingNode(style));
    this.addSection(group);
    group = new SettingsSection(sectionEleven);
    group.addChild(new IntSettingNode(0));
    group.addChild(new ColorSetting(Color.WHITE));
    style = new TextStyleSettings();
    style.setSize(16);
    group.addChild(new ObjectSettingNode(style));
    this.addSection(group);
    group = new SettingsSection(sectionTwelve);
    group.addChild(new IntSettingNode(0));
    group.addChild(new ColorSetting(Color.WHITE));
    style = new TextStyleSettings();
    style.setSize(16);
    group.addChild(new ObjectSettingNode(style));
    this.addSection(group);
    group = new SettingsSection(sectionThirteen);
    group.addChild(new IntSettingNode(0));
    group.addChild(new ColorSetting(Color.WHITE));
    style = new TextStyleSettings();
    style.setSize(16);
    group.addChild(new ObjectSettingNode(style));
    this.addSection(group);
    group = new SettingsSection(sectionFourteen);
    group.addChild(new FilterNode());
    group.addChild(new ListNode());
    group.addChild(new GroupNode());
    group.addChild(new ClientNode());
    group.addChild(new ItemNode());
    this.addSection(group);
    if(flag) {
      Node.flag = !Node.flag;
    }
  }

  /**
   * Clearing before repopulating is what keeps the list at exactly one copy of each default group.
   */
  public void reset2() {
    this.sections.clear();
    this.populateSections();
  }

  @Override
  public Object clone() {
    logger.error(messages[2]);
    return null;
  }

  @Override
  protected void readContent(Document document) throws Exception {
    boolean flag = ColorSectionBase.useSchemeColors;
    // Drops the current groups first, so a failed root check below leaves the scheme with no
    // groups at all.
    this.sections.clear();
    Element root = document.getRootElement();
    if(!root.getName().equals(rootTag)) {
      // The message ends with the unexpected root name, which helps identify which file format was
      // read.
      throw new Exception(messages[1] + root.getName());
    } else {
      // getAttributeValue returns null when the attribute is absent. That null is stored and then
      // read back as an empty string.
      this.setDescription(root.getAttributeValue(descriptionAttribute));
      this.setEnabled(TextUtils.isEmpty(this.getDescription()));
      for(Element element : (List<Element>)root.getChildren(sectionTag)) {
        SettingsSection group = new SettingsSection();
        // The group reads itself with this scheme as context before addSection sets its document
        // reference.
        group.readItem(this, element);
        this.addSection(group);
        if(flag) {
          break;
        }
      }
    }
  }

  @Override
  protected void writeContent(Document document) throws Exception {
    boolean flag = ColorSectionBase.useSchemeColors;
    Element root = new Element(rootTag);
    document.setRootElement(root);
    // The description attribute is written only when it is non-empty, so an empty and a missing
    // description produce the same output.
    if(!TextUtils.isEmpty(this.getDescription())) {
      root.setAttribute(descriptionAttribute, this.getDescription());
    }

    for(SettingsSection group : (LinkedList<SettingsSection>)this.sections) {
      Element element = new Element(sectionTag);
      // The element is attached to the root before the group fills it, so the group writes into a
      // node that is already part of the document.
      root.addContent(element);
      group.writeItem(this, element);
      if(flag) {
        break;
      }
    }
  }

  private static char[] toCharsXor(String value) {
    char[] chars = value.toCharArray();
    // Only one-character arrays get this extra XOR. Empty or longer arrays pass through unchanged.
    if(chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 'Q');
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    // Each character is XORed with one of five keys, chosen by its position modulo 5, so the key
    // cycle restarts every five characters.
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
      case 0:
        key = 48;
        break;
      case 1:
        key = 116;
        break;
      case 2:
        key = 87;
        break;
      case 3:
        key = 127;
        break;
      default:
        key = 81;
      }

      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning lets equal constants share one String instance.
    return (new String(chars)).intern();
  }
}
