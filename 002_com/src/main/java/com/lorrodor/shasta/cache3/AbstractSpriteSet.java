/*
 * Keeps six bitmap sprites in two groups of three, and moves them to and from an XML document
 * whose root element name each subclass supplies through rootName. readContent checks that root
 * name, sets the set's name, and fills each sprite field by passing an attribute value to getItem.
 * writeContent writes the same layout back, calling removeItem on each sprite before writing its
 * name. Both groups use the same three attribute names, so which group element holds a key decides
 * which field it fills. The twelve getters expose each sprite's icon or image, and clone fills all
 * six fields again, by name, from the clone's item map.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.BitmapSource;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractSpriteSet extends SkinBase {

  // constants
  private static final String nameAttr = xorString(xorChars( "")); //$NON-NLS-1$
  /**
   * Group one holds sprites one to three and group two holds four to six; each group element
   * carries all three state attributes below.
   */
  private static final String groupOneElement = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String groupTwoElement = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateOneAttr = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateTwoAttr = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateThreeAttr = xorString(xorChars( "")); //$NON-NLS-1$

  // members
  private BitmapSource firstSprite;
  /**
   * These fields are set only by readContent and clone; each getter dereferences its field, so
   * calling one before either has run throws NullPointerException.
   */
  private BitmapSource secondSprite;
  private BitmapSource thirdSprite;
  private BitmapSource fourthSprite;
  private BitmapSource fifthSprite;
  private BitmapSource sixthSprite;
 
  /////////////////////////////////////////////
  // abstract class methods
  /////////////////////////////////////////////

  /** Name of the root element of a sprite set document. */
  protected abstract String rootName();

  /////////////////////////////////////////////
  // instance methods
  /////////////////////////////////////////////

  @Override
  public Object clone() {
    // All six original fields must be non-null, because each getName call dereferences them; each
    // clone field is then looked up by that name in the clone's getItems map, so a name absent
    // there leaves the field null.
    AbstractSpriteSet clone = (AbstractSpriteSet)super.clone();
    HashMap repository=clone.getItems();
    clone.firstSprite = (BitmapSource)repository.get( firstSprite.getName());
    clone.secondSprite = (BitmapSource)repository.get( secondSprite.getName());
    clone.thirdSprite = (BitmapSource)repository.get( thirdSprite.getName());
    clone.fourthSprite = (BitmapSource)repository.get( fourthSprite.getName());
    clone.fifthSprite = (BitmapSource)repository.get( fifthSprite.getName());
    clone.sixthSprite = (BitmapSource)repository.get( sixthSprite.getName());
    return clone;
  }

  /**
   * Reads the name and the six sprite references from the document.
   * @see BuildFlags#load 
   */
  @Override
  protected void readContent(Document doc) throws Exception {
    Element rootElement = doc.getRootElement();
    // A mismatch throws before setName or any sprite field is touched, so the set keeps its
    // previous state.
    if ( !rootElement.getName().equals( rootName())) {
      throw new Exception( unexpectedRootPrefix+rootElement.getName());
    }
    setName( rootElement.getAttributeValue( nameAttr));
    // JDOM's getChild returns null for an absent element, so both group elements must be present
    // or the next attribute read throws NullPointerException.
    Element childElement = rootElement.getChild( groupOneElement);
    String key = childElement.getAttributeValue( stateOneAttr);
    firstSprite = (BitmapSource)getItem( key);
    key = childElement.getAttributeValue( stateTwoAttr);
    secondSprite = (BitmapSource)getItem( key);
    key = childElement.getAttributeValue( stateThreeAttr);
    thirdSprite = (BitmapSource)getItem( key);
    childElement = rootElement.getChild( groupTwoElement);
    key = childElement.getAttributeValue( stateOneAttr);
    fourthSprite = (BitmapSource)getItem( key);
    key = childElement.getAttributeValue( stateTwoAttr);
    fifthSprite = (BitmapSource)getItem( key);
    key = childElement.getAttributeValue( stateThreeAttr);
    sixthSprite = (BitmapSource)getItem( key);
  }

  /**
   * Writes the name and the six sprite references into the document.
   * @see BuildFlags#save 
   */
  @Override
  protected void writeContent(Document doc) throws Exception {
    Element rootElement = new Element( rootName());
    doc.setRootElement( rootElement);
    rootElement.setAttribute( nameAttr, getName());
    Element childElement = new Element( groupOneElement);
    rootElement.addContent( childElement);
    // Each sprite goes to removeItem before its name is written, and every field is dereferenced,
    // so all six must be set.
    removeItem( firstSprite);
    childElement.setAttribute( stateOneAttr, firstSprite.getName());
    removeItem( secondSprite);
    childElement.setAttribute( stateTwoAttr, secondSprite.getName());
    removeItem( thirdSprite);
    childElement.setAttribute( stateThreeAttr, thirdSprite.getName());
    childElement = new Element( groupTwoElement);
    rootElement.addContent( childElement);
    removeItem( fourthSprite);
    childElement.setAttribute( stateOneAttr, fourthSprite.getName());
    removeItem( fifthSprite);
    childElement.setAttribute( stateTwoAttr, fifthSprite.getName());
    removeItem( sixthSprite);
    childElement.setAttribute( stateThreeAttr, sixthSprite.getName());
  }

  public Icon getFirstSpriteIcon() {
    return firstSprite.getIcon();
  }

  public BufferedImage getFirstSpriteImage() {
    return firstSprite.getImage();
  }

  public Icon getSecondSpriteIcon() {
    return secondSprite.getIcon();
  }

  public BufferedImage getSecondSpriteImage() {
    return secondSprite.getImage();
  }

  public Icon getThirdSpriteIcon() {
    return thirdSprite.getIcon();
  }

  public BufferedImage getThirdSpriteImage() {
    return thirdSprite.getImage();
  }

  public Icon getFourthSpriteIcon() {
    return fourthSprite.getIcon();
  }

  public BufferedImage getFourthSpriteImage() {
    return fourthSprite.getImage();
  }

  public Icon getFifthSpriteIcon() {
    return fifthSprite.getIcon();
  }

  public BufferedImage getFifthSpriteImage() {
    return fifthSprite.getImage();
  }

  public Icon getSixthSpriteIcon() {
    return sixthSprite.getIcon();
  }

  public BufferedImage getSixthSpriteImage() {
    return sixthSprite.getImage();
  }

  /**
   * Used only as the message prefix for a wrong root name; as a static field it is set when the
   * class loads, so its place after the methods doesn't matter.
   */
  private static final String unexpectedRootPrefix = xorString(xorChars( ""));

  /////////////////////////////////////////////
  // static methods
  /////////////////////////////////////////////

  /** First step of decoding an obfuscated string constant. */
  private static char[] xorChars( String encString) {
    return encString.toCharArray();
  } // xorChars

  /** Decodes an obfuscated string constant with this class's mask. */
  private static String xorString( char[] decryptedCharList) {
    // Each character is XORed in place with one of five mask values picked by idx%5: indices 0 and
    // 5 both use 0x24, and index 6 uses 0x4c. The result is interned.
    for (int idx=0; idx<decryptedCharList.length; idx++) {
      decryptedCharList[ idx] = (char)(decryptedCharList[ idx] ^
          ( 0 == idx%5 ? 0x24 : ( 1 == idx%5 ? 0x4c : ( 2 == idx%5 ? 0x7f : ( 3 == idx%5 ? 0x35 : 0x05 )))));
    } // for
    return new String( decryptedCharList).intern();
  } // xorString

} // class AbstractSpriteSet
