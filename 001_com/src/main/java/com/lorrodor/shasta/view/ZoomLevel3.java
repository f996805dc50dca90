/*
 * A fixed set of five zoom levels, each pairing a number from 150 to 350 with a label looked up in
 * the resource manager when the class loads. VALUES lists them from smallest to largest, and
 * fromValue maps an exact number back to its level, falling back to NORMAL.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

public final class ZoomLevel3 {

  public static final int DEFAULT_STEP = 25;
  public static ZoomLevel3 SMALLEST;
  public static ZoomLevel3 SMALLER;
  public static ZoomLevel3 NORMAL;
  public static ZoomLevel3 LARGER;
  public static ZoomLevel3 LARGEST;
  public static ZoomLevel3 DEFAULT;
  public static ZoomLevel3[] VALUES;

  private int value;
  private String label;
  
  private static final String[] STRINGS;

  static {
    // Builds the five resource keys by xoring each character with a repeating five-value cycle;
    // Java runs static blocks in textual order, so the keys exist before the labels are looked up.
    final String[] SS = new String[5];
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x78 : i%5 == 1 ? 0x30 : i%5 == 2 ? 0x6A : i%5 == 3 ? 0x4C : 0x74));
      SS[0] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x78 : i%5 == 1 ? 0x30 : i%5 == 2 ? 0x6A : i%5 == 3 ? 0x4C : 0x74));
      SS[1] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x78 : i%5 == 1 ? 0x30 : i%5 == 2 ? 0x6A : i%5 == 3 ? 0x4C : 0x74));
      SS[2] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x78 : i%5 == 1 ? 0x30 : i%5 == 2 ? 0x6A : i%5 == 3 ? 0x4C : 0x74));
      SS[3] = new String(chars).intern(); 
    }
    {  
      int length = "".toCharArray().length; char[] chars = "".toCharArray();
      for (int i = 0; i < length; i++) 
		chars[i] = (char) (chars[i] ^ (char)(i % 5 == 0 ? 0x78 : i%5 == 1 ? 0x30 : i%5 == 2 ? 0x6A : i%5 == 3 ? 0x4C : 0x74));
      SS[4] = new String(chars).intern(); 
    }
    STRINGS = SS;
  }

  static {
    // Labels are fetched once and do not change later.
    SMALLEST = new ZoomLevel3(
      150, QResourceManager.getInstance().getString(STRINGS[3]));
    SMALLER = new ZoomLevel3(
      175, QResourceManager.getInstance().getString(STRINGS[2]));
    NORMAL = new ZoomLevel3(
      200, QResourceManager.getInstance().getString(STRINGS[1]));
    LARGER = new ZoomLevel3(
      250, QResourceManager.getInstance().getString(STRINGS[0]));
    LARGEST = new ZoomLevel3(
      350, QResourceManager.getInstance().getString(STRINGS[4]));
    DEFAULT = NORMAL;
    VALUES = new ZoomLevel3[] { SMALLEST, SMALLER, NORMAL, LARGER, LARGEST };
  }

  /**
   * The constructor is private and is called only in the static block, so these five levels are
   * the only instances, and code can compare them by identity.
   */
  private ZoomLevel3(final int value, final String label) {
    super();
    this.value = value;
    this.label = label;
  }

  public int getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Only an exact match returns a specific level; for example 200 gives NORMAL, while 210 falls
   * through to DEFAULT, which is also NORMAL.
   */
  public static ZoomLevel3 fromValue(final int value) {
    if (value == SMALLEST.getValue()) {
      return SMALLEST;
    } else if (value == SMALLER.getValue()) {
      return SMALLER;
    } else if (value == NORMAL.getValue()) {
      return NORMAL;
    } else if (value == LARGER.getValue()) {
      return LARGER;
    } else if (value == LARGEST.getValue()) {
      return LARGEST;
    } else {
      return DEFAULT;
    }
  }

}
