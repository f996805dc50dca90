/*
 * Sorts files by a page number cut from each name, between five characters past the last first
 * marker and the last second marker.
 */
package com.lorrodor.shasta.render;

import java.io.File;
import java.util.Comparator;

class PageNumberComparator implements Comparator<File>
{
  private final static String[] strings;

  public int compare(File firstFile, File secondFile)
  {
    String firstName = firstFile.getName();
    String secondName = secondFile.getName();
    String num1 = firstName.substring(
      firstName.lastIndexOf(strings[0]) + 5,
      firstName.lastIndexOf(strings[1]));
    String num2 = secondName.substring(
      secondName.lastIndexOf(strings[0]) + 5,
      secondName.lastIndexOf(strings[1]));
    // Numeric parsing puts page 10 after page 9, unlike string order; a non-numeric slice throws
    // NumberFormatException.
    int page1 = (new Integer(num1)).intValue();
    int page2 = (new Integer(num2)).intValue();
    // Explicit comparison avoids subtraction overflow.
    return page1 < page2 ? -1 : page1 > page2 ? 1 : 0;
  }

  final PageRenderer renderer;

  static {
    strings =
      new String[] {
        "",
        ""
      };
  }

  PageNumberComparator(PageRenderer renderer) {
    this.renderer = renderer;
  }
}
