/*
 * Defines a node kind that starts hidden and unfocusable, with a span of DEFAULT_SPACING and a
 * SizeSyncRule behavior, and that reports itself as not renderable. Its type id, default display
 * name and description pattern are fixed when the class loads; the name and pattern are looked up
 * through QResourceManager. describe fills the pattern with the sum of the parent's start offset
 * and this panel's own, formatted by Texts.formatDecimalSeconds.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Texts;

import java.text.MessageFormat;

public class PanelView extends Node{
   public static final String typeId= decode(prepare(""));
   public static final String displayName;
   private static final String descriptionPattern;
   public static final int DEFAULT_WIDTH= 500,DEFAULT_HEIGHT= 500,DEFAULT_SPACING= 30;
   static {
      QResourceManager resourceManager= QResourceManager.getInstance();
      displayName= resourceManager.getString(decode(prepare("")));
      resourceManager= QResourceManager.getInstance();
      descriptionPattern= resourceManager.getString(decode(prepare("")));
   }
   public PanelView(){
      setVisible(false);
      setFocusable(false);
      setSpan(DEFAULT_SPACING);
      setBehavior(new SizeSyncRule());
   }
   @Override
   public String getClassName(){
      return typeId;
   }
   @Override
   public String getDefaultName(){
      return displayName;
   }
   @Override
   public String describe(){
      String string= MessageFormat.format(
       descriptionPattern,
       Texts.formatDecimalSeconds(getParent().getStartOffset()+getStartOffset()));
      return string;
   }
   @Override
   public boolean isRenderable(){
      return false;
   }
   @Override
   public boolean canAdopt(Class type,Node target){
      return !(target!=null&&target.getParent()==getParent());
   }

// Flips the first character of a single-character constant before decoding
private static char[] prepare(String text) {
 char[] chars = text.toCharArray();
 // Only one-character input is altered; text of any other length passes through unchanged.
 if (chars.length == 1) {
 chars[ 0 ] ^= 76;
}
 return chars;
}

// XOR-decodes an obfuscated string constant with a repeating five-value key
private static String decode( char[] chars) {
// The array is changed in place and the result interned, so equal decoded texts share one String
// instance.
for (int length = chars.length, index = 0, limit = length; limit > index; index++) {
 int key = 75;
switch (index % 5) {
 case 0:
 key = 45;
break;
 case 1:
 key = 75;
break;
 case 2:
 key = 100;
break;
 case 3:
 key = 39;
break;
 default:
 key = 76;
 }
 chars[ index ] ^= key;
limit = length;
}
 return new String(chars).intern();
}
}
