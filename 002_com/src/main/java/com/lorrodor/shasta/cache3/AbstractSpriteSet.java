package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.ImageResource;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractSpriteSet extends BuildFlags {

  // constants
  private static final String nameAttr = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String groupOneElement = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String groupTwoElement = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateOneAttr = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateTwoAttr = xorString(xorChars( "")); //$NON-NLS-1$
  private static final String stateThreeAttr = xorString(xorChars( "")); //$NON-NLS-1$

  // members
  private ImageResource firstSprite;
  private ImageResource secondSprite;
  private ImageResource thirdSprite;
  private ImageResource fourthSprite;
  private ImageResource fifthSprite;
  private ImageResource sixthSprite;
 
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
    AbstractSpriteSet clone = (AbstractSpriteSet)super.clone();
    HashMap repository=clone.getEntries();
    clone.firstSprite = (ImageResource)repository.get( firstSprite.getKey());
    clone.secondSprite = (ImageResource)repository.get( secondSprite.getKey());
    clone.thirdSprite = (ImageResource)repository.get( thirdSprite.getKey());
    clone.fourthSprite = (ImageResource)repository.get( fourthSprite.getKey());
    clone.fifthSprite = (ImageResource)repository.get( fifthSprite.getKey());
    clone.sixthSprite = (ImageResource)repository.get( sixthSprite.getKey());
    return clone;
  }

  /**
   * Reads the name and the six sprite references from the document.
   * @see BuildFlags#load 
   */
  @Override
  protected void load( Document doc) throws Exception {
    Element rootElement = doc.getRootElement();
    if ( !rootElement.getName().equals( rootName())) {
      throw new Exception( unexpectedRootPrefix+rootElement.getName());
    }
    setName( rootElement.getAttributeValue( nameAttr));
    Element childElement = rootElement.getChild( groupOneElement);
    String key = childElement.getAttributeValue( stateOneAttr);
    firstSprite = (ImageResource)getChild( key);
    key = childElement.getAttributeValue( stateTwoAttr);
    secondSprite = (ImageResource)getChild( key);
    key = childElement.getAttributeValue( stateThreeAttr);
    thirdSprite = (ImageResource)getChild( key);
    childElement = rootElement.getChild( groupTwoElement);
    key = childElement.getAttributeValue( stateOneAttr);
    fourthSprite = (ImageResource)getChild( key);
    key = childElement.getAttributeValue( stateTwoAttr);
    fifthSprite = (ImageResource)getChild( key);
    key = childElement.getAttributeValue( stateThreeAttr);
    sixthSprite = (ImageResource)getChild( key);
  }

  /**
   * Writes the name and the six sprite references into the document.
   * @see BuildFlags#save 
   */
  @Override
  protected void save( Document doc) throws Exception {
    Element rootElement = new Element( rootName());
    doc.setRootElement( rootElement);
    rootElement.setAttribute( nameAttr, getName());
    Element childElement = new Element( groupOneElement);
    rootElement.addContent( childElement);
    addImage( firstSprite);
    childElement.setAttribute( stateOneAttr, firstSprite.getKey());
    addImage( secondSprite);
    childElement.setAttribute( stateTwoAttr, secondSprite.getKey());
    addImage( thirdSprite);
    childElement.setAttribute( stateThreeAttr, thirdSprite.getKey());
    childElement = new Element( groupTwoElement);
    rootElement.addContent( childElement);
    addImage( fourthSprite);
    childElement.setAttribute( stateOneAttr, fourthSprite.getKey());
    addImage( fifthSprite);
    childElement.setAttribute( stateTwoAttr, fifthSprite.getKey());
    addImage( sixthSprite);
    childElement.setAttribute( stateThreeAttr, sixthSprite.getKey());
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
    for (int idx=0; idx<decryptedCharList.length; idx++) {
      decryptedCharList[ idx] = (char)(decryptedCharList[ idx] ^
          ( 0 == idx%5 ? 0x24 : ( 1 == idx%5 ? 0x4c : ( 2 == idx%5 ? 0x7f : ( 3 == idx%5 ? 0x35 : 0x05 )))));
    } // for
    return new String( decryptedCharList).intern();
  } // xorString

} // class AbstractSpriteSet
