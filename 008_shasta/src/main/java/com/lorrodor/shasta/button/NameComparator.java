/*
 * Orders ButtonSkin instances by getName using case-sensitive String.compareTo, for the sort in
 * SkinCache.getAllSkins.
 */
package com.lorrodor.shasta.button;

import java.util.Comparator;

class NameComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
     ButtonSkin lhsSkin = (ButtonSkin)lhs;
     ButtonSkin rhsSkin = (ButtonSkin)rhs; 
     return lhsSkin.getName().compareTo(rhsSkin.getName());
  }
}
