/*
 * Color setting made of three ShapeStyle parts, each saved as its own named child of the setting's
 * DOM element, and paired with a ColorComponentsAction created in the constructor. The static
 * getters and setters that take a PrefsGroup give package code direct access to the three fields.
 * The static label getters return resource strings fetched once when the class initializes.
 * Reading restores only the children that are present, so a missing child leaves that part as it
 * was.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class PrefsGroup extends AbstractColorSetting
{
  public static final String NAME = decode(prepare(""));
  
  /**
   * Each label is looked up in QResourceManager during static initialization, so the resource
   * manager must be usable when this class is first loaded.
   */
  private static final String LABEL_HEADER = QResourceManager.getInstance().getString(decode(prepare("")));
  
  private static final String LABEL_ONE = QResourceManager.getInstance().getString(decode(prepare("")));
  
  private static final String LABEL_TWO = QResourceManager.getInstance().getString(decode(prepare("")));
  
  private static final String LABEL_THREE = QResourceManager.getInstance().getString(decode(prepare("")));
  
  private static final String LABEL_FOUR = QResourceManager.getInstance().getString(decode(prepare("")));
  
  public static final String FIRST_ELEMENT = decode(prepare(""));
  
  public static final String SECOND_ELEMENT = decode(prepare(""));
  
  public static final String THIRD_ELEMENT = decode(prepare(""));
  
  private ShapeStyle firstItem;
  private ShapeStyle secondItem;
  private ShapeStyle thirdItem;
  
  public PrefsGroup()
  {
    // Each part starts as a fresh default ShapeStyle, so none is null unless a setter later stores
    // null.
    this(new ShapeStyle(), new ShapeStyle(), new ShapeStyle());
  }
  
  public PrefsGroup(ShapeStyle paramShapeStyle1, ShapeStyle paramShapeStyle2, ShapeStyle paramShapeStyle3) {
    this.firstItem = paramShapeStyle1;
    this.secondItem = paramShapeStyle2;
    this.thirdItem = paramShapeStyle3;
    // setOwner runs after the three fields are assigned, so they are already set if the
    // ColorComponentsAction constructor reads them.
    setOwner(new ColorComponentsAction(this));
  }
  
  public String getTypeName() { return NAME; }
  
  public void readItem(DocumentItem paramDocumentItem, Element paramElement) throws Exception
  {
    super.readItem(paramDocumentItem, paramElement);
    // getChild returns only the first child with that name, so any duplicate children beyond the
    // first are ignored.
    Element localElement = paramElement.getChild(FIRST_ELEMENT);
    if (localElement != null)
    {
      // The existing ShapeStyle reads its own data; no new instance is created here.
      this.firstItem.readItem(paramDocumentItem, localElement);
    }
    localElement = paramElement.getChild(SECOND_ELEMENT);
    if (localElement != null)
    {
      this.secondItem.readItem(paramDocumentItem, localElement);
    }
    localElement = paramElement.getChild(THIRD_ELEMENT);
    if (localElement != null)
    {
      this.thirdItem.readItem(paramDocumentItem, localElement);
    }
  }
  
  public void writeItem(DocumentItem paramDocumentItem, Element paramElement)
  {
    super.writeItem(paramDocumentItem, paramElement);
    // All three children are always written, each attached to the parent before the part writes
    // into it, so a later readItem finds every part.
    Element localElement = new Element(FIRST_ELEMENT);
    paramElement.addContent(localElement);
    this.firstItem.writeItem(paramDocumentItem, localElement);
    localElement = new Element(SECOND_ELEMENT);
    paramElement.addContent(localElement);
    this.secondItem.writeItem(paramDocumentItem, localElement);
    localElement = new Element(THIRD_ELEMENT);
    paramElement.addContent(localElement);
    this.thirdItem.writeItem(paramDocumentItem, localElement);
  }
  
  public ShapeStyle getFirstItem()
  {
    return this.firstItem;
  }
  
  /**
   * Setters store the given object as is; a null part makes writeItem throw NullPointerException,
   * and so does readItem when that part's child element is present.
   */
  public void setFirstItem(ShapeStyle paramShapeStyle) { this.firstItem = paramShapeStyle; }
  
  public ShapeStyle getSecondItem() {
    return this.secondItem;
  }
  
  public void setSecondItem(ShapeStyle paramShapeStyle) { this.secondItem = paramShapeStyle; }
  
  public ShapeStyle getThirdItem() {
    return this.thirdItem;
  }
  
  public void setThirdItem(ShapeStyle paramShapeStyle) { this.thirdItem = paramShapeStyle; }
  
  /**
   * Assigns the part and returns the same object, so package code can use the assignment inside an
   * expression.
   */
  static ShapeStyle setFirstOf(PrefsGroup paramPrefsGroup, ShapeStyle paramShapeStyle)
  {
    paramPrefsGroup.firstItem = paramShapeStyle;return paramShapeStyle;
  }
  
  static ShapeStyle setSecondOf(PrefsGroup paramPrefsGroup, ShapeStyle paramShapeStyle) {
    paramPrefsGroup.secondItem = paramShapeStyle;return paramShapeStyle;
  }
  
  static ShapeStyle setThirdOf(PrefsGroup paramPrefsGroup, ShapeStyle paramShapeStyle) {
    paramPrefsGroup.thirdItem = paramShapeStyle;return paramShapeStyle;
  }
  
  /**
   * Returns the field directly, without going through the instance getter.
   */
  static ShapeStyle getFirstOf(PrefsGroup paramPrefsGroup)
  {
    return paramPrefsGroup.firstItem;
  }
  
  static ShapeStyle getSecondOf(PrefsGroup paramPrefsGroup) { return paramPrefsGroup.secondItem; }
  
  static ShapeStyle getThirdOf(PrefsGroup paramPrefsGroup) {
    return paramPrefsGroup.thirdItem;
  }
  
  /**
   * Each call returns the same string resolved when the class was loaded; later resource changes
   * are not picked up.
   */
  static String getLabelHeader() { return LABEL_HEADER; }
  
  static String getLabelOne() { return LABEL_ONE; }
  
  static String getLabelTwo() { return LABEL_TWO; }
  
  static String getLabelThree() { return LABEL_THREE; }
  
  static String getLabelFour() { return LABEL_FOUR; }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 9;
        break;
      case 1: 
        j = 42;
        break;
      case 2: 
        j = 91;
        break;
      case 3: 
        j = 103;
        break;
      default: 
        j = 93;
      }
      
      // Works on the array in place, and intern makes equal results share one String instance.
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
  
  // Strings shorter than two characters carry an extra XOR on their first character
  private static char[] prepare(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x5D));
    }
    return arrayOfChar;
  }
}
