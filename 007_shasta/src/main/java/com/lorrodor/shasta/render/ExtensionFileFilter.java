/*
 * Accepts files whose names end with a dot plus the given extension, ignoring case; accept uses
 * only the name.
 */
package com.lorrodor.shasta.render;

import java.io.File;
import java.io.FileFilter;

class ExtensionFileFilter implements FileFilter
{
  private String extension;

  public ExtensionFileFilter(PageRenderer renderer, String extension)
  {
    this.renderer = renderer;
    // Lowercasing here and in accept makes "ZIP" match "page1.Zip".
    this.extension =  "." + extension.toLowerCase();
  }

  public boolean accept(File cand)
  {
    String name = cand.getName().toLowerCase();

    return name.endsWith(extension);
  }

  final PageRenderer renderer;
}
