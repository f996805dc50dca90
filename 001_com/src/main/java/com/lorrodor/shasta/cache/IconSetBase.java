/*
 * Abstract icon set with six BitmapSource slots: three in a primary group and three in a secondary
 * group, saved as an XML document whose root name the subclass supplies. The slot images live as
 * named items in the skin's item map. readContent finds each slot by looking up the name stored in
 * an attribute, and writeContent adds each slot back to the map and records its name. Both groups
 * use the same three attribute names under different child elements. Every accessor calls the
 * slot's getIcon or getImage, so the slots must be filled first by readContent.
 */
package com.lorrodor.shasta.cache;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.document.BitmapSource;

/**
 * Provides access to six icon images, kept as a primary and a secondary
 * group of three.
 * 
 */
public abstract class IconSetBase extends BaseSkin
{
  /**
   * Element and attribute names, set once when the class loads; readContent and writeContent must
   * use the same ones for saved sets to read back.
   */
  private static final String idAttribute;
  private static final String primaryElement;
  private static final String secondaryElement;
  private static final String firstAttribute;
  private static final String secondAttribute;
  private static final String thirdAttribute;
  private static final String rootMismatchMessage;
  /**
   * These stay null until readContent runs, and the accessors, clone and writeContent all
   * dereference them.
   */
  private BitmapSource firstSlot;
  private BitmapSource secondSlot;
  private BitmapSource thirdSlot;
  private BitmapSource fourthSlot;
  private BitmapSource fifthSlot;
  private BitmapSource sixthSlot;

  static
  {
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } rootMismatchMessage = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } firstAttribute = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } secondaryElement = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } thirdAttribute = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } idAttribute = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } secondAttribute = new String(chars$).intern(); }
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?38:((i$ % 5) == 1)?3:66; } primaryElement = new String(chars$).intern(); }
  }
  
  /**
   * Used both to validate the root on read and to name the root on write.
   */
  protected abstract String getRootElementName();
  

  /**
   * Creates a clone that uses the clone's own copies of the icon documents.
   */
  @Override
  public Object clone ()
  {
    IconSetBase clone = (IconSetBase) super.clone();
    // Rebinds each slot by name to the clone's own item map, so the clone does not point at the
    // original's documents. A name missing from that map leaves the slot null.
    HashMap map = clone.getItems();
    clone.firstSlot = (BitmapSource) map.get(firstSlot.getName());
    clone.secondSlot = (BitmapSource) map.get(secondSlot.getName());
    clone.thirdSlot = (BitmapSource) map.get(thirdSlot.getName());
    clone.fourthSlot = (BitmapSource) map.get(fourthSlot.getName());
    clone.fifthSlot = (BitmapSource) map.get(fifthSlot.getName());
    clone.sixthSlot = (BitmapSource) map.get(sixthSlot.getName());
    return clone;
  }
  
  
  /**
   * Loads the item data from an XML document.
   */
  @Override
  protected void readContent (Document xmlDoc)
  throws Exception
  {
    Element rootElement = xmlDoc.getRootElement();
    // A root with the wrong name is rejected, and the message ends with the name that was found.
    if (!rootElement.getName().equals(getRootElementName()))
    {
      throw (new Exception(rootMismatchMessage
        + rootElement.getName()));
    }
    
    setId(rootElement.getAttributeValue(idAttribute));
    // getChild gives null for a missing child, so both group elements must be present, or the next
    // attribute read fails.
    Element primaryElem = rootElement.getChild(primaryElement);
    // Each named item must already be in the item map and must be a BitmapSource, or the cast
    // fails.
    firstSlot = (BitmapSource) getItem(primaryElem.getAttributeValue(
      firstAttribute));
    secondSlot = (BitmapSource) getItem(primaryElem.getAttributeValue(
      secondAttribute));
    thirdSlot = (BitmapSource) getItem(primaryElem.getAttributeValue(
      thirdAttribute));
    
    Element secondaryElem = rootElement.getChild(secondaryElement);
    // The secondary group reuses the first, second and third attribute names, so the element name
    // alone tells the two groups apart.
    fourthSlot = (BitmapSource) getItem(secondaryElem.getAttributeValue(
      firstAttribute));
    fifthSlot = (BitmapSource) getItem(secondaryElem.getAttributeValue(
      secondAttribute));
    sixthSlot = (BitmapSource) getItem(secondaryElem.getAttributeValue(
      thirdAttribute));
  }

  
  /**
   * Writes item data to an XML document.
   */
  @Override
  protected void writeContent (Document xmlDoc)
  throws Exception
  {
    Element rootElement = new Element(getRootElementName());
    // Replaces any existing root in the given document.
    xmlDoc.setRootElement(rootElement);
    rootElement.setAttribute(idAttribute, getId());
    
    Element primaryElem = new Element(primaryElement);
    rootElement.addContent(primaryElem);
    // Each slot is added to the item map before its name is recorded, so getItem on reading finds
    // it under that name.
    addItem(firstSlot);
    primaryElem.setAttribute(firstAttribute, firstSlot.getName());
    addItem(secondSlot);
    primaryElem.setAttribute(secondAttribute, secondSlot.getName());
    addItem(thirdSlot);
    primaryElem.setAttribute(thirdAttribute, thirdSlot.getName());
    
    Element secondaryElem = new Element(secondaryElement);
    rootElement.addContent(secondaryElem);
    addItem(fourthSlot);
    secondaryElem.setAttribute(firstAttribute, fourthSlot.getName());
    addItem(fifthSlot);
    secondaryElem.setAttribute(secondAttribute, fifthSlot.getName());
    addItem(sixthSlot);
    secondaryElem.setAttribute(thirdAttribute, sixthSlot.getName());
  }
  
  
  /**
   * Slots one to three belong to the primary element, so their getters fail with a
   * NullPointerException until readContent has set them.
   */
  public Icon getFirstIcon ()
  {
    return (firstSlot.getIcon());
  }
  
  
  public BufferedImage getFirstImage ()
  {
    return (firstSlot.getImage());
  }
  
  
  public Icon getSecondIcon ()
  {
    return (secondSlot.getIcon());
  }
  
  
  public BufferedImage getSecondImage ()
  {
    return (secondSlot.getImage());
  }
  
  
  public Icon getThirdIcon ()
  {
    return (thirdSlot.getIcon());
  }
  
  
  public BufferedImage getThirdImage ()
  {
    return (thirdSlot.getImage());
  }
  
  
  /**
   * Slots four to six come from the secondary element's first, second and third attributes.
   */
  public Icon getFourthIcon ()
  {
    return (fourthSlot.getIcon());
  }
  
  
  public BufferedImage getFourthImage ()
  {
    return (fourthSlot.getImage());
  }
  
  
  public Icon getFifthIcon ()
  {
    return (fifthSlot.getIcon());
  }
  
  
  public BufferedImage getFifthImage ()
  {
    return (fifthSlot.getImage());
  }
  
  
  public Icon getSixthIcon ()
  {
    return (sixthSlot.getIcon());
  }
  
  
  public BufferedImage getSixthImage ()
  {
    return (sixthSlot.getImage());
  }
  
  
}
