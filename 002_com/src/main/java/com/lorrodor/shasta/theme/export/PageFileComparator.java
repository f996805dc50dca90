/*
 * Sorts rendered page files by an integer page number cut out of each file name between two
 * decoded markers. The package constructor ignores its MonitorLauncher argument and delegates to
 * the private one, which only stores the renderer.
 */
package com.lorrodor.shasta.theme.export;

import java.io.File;
import java.util.Comparator;

/**
 *  This comparator orders page painter files by their page number.
 */
class PageFileComparator implements Comparator<File> {
  static private final String[] strings = {decode(""), decode("")};

  final DocumentRenderer exporter;

  /**
   * Constructor.
   */
  private PageFileComparator(DocumentRenderer _exporter) {
    exporter = _exporter;
  }

  PageFileComparator(DocumentRenderer _exporter, MonitorLauncher launcher) {
    this(_exporter);
  }

  /** {@inheritDoc} */
  @Override
  public int compare(File toFile, File file) {
    String n1 = toFile.getName();
    String n2 = file.getName();
    // The number starts 5 chars after the last strings[1] and ends before the last strings[0]; if
    // a marker is absent, the indices go wrong and substring throws.
    String n3 = n1.substring(n1.lastIndexOf(strings[1]) + 5, n1.lastIndexOf(strings[0]));
    String n4 = n2.substring(n2.lastIndexOf(strings[1]) + 5, n2.lastIndexOf(strings[0]));

    // Text that is not an integer makes this throw NumberFormatException, which ends the sort.
    int p1 = new Integer(n3).intValue();
    int p2 = new Integer(n4).intValue();

    // Compares numerically rather than by name, so page 2 against page 10 returns -1.
    if (p1 < p2)
      return -1;
    else if (p1 > p2)
      return 1;
    else
      return 0;
  }

  // Decodes an obfuscated string.
  static private String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 23; break;
        case 1: mask = 2; break;
        case 2: mask = 101; break;
        case 3: mask = 110; break;
        default: mask = 42; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
