/*
 * Maps each ConcurrencyMode ordinal to a fixed number from 1 to 3; any ordinal not assigned here
 * stays 0. Each assignment has its own try, so a NoSuchFieldError for one constant leaves the
 * others set.
 */
package com.lorrodor.shasta.ui;

class ModeIndexMap
{
  static final int[] modeIndexes = new int[ConcurrencyMode.values().length];
  
  static
  {
    try {
      modeIndexes[ConcurrencyMode.CONCURRENT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      modeIndexes[ConcurrencyMode.EXCLUSIVE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      modeIndexes[ConcurrencyMode.PRIVILEGED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
