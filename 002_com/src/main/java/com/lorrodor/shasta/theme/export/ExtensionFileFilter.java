package com.lorrodor.shasta.theme.export;

import java.io.File;
import java.io.FileFilter;

/**
 *  This FileFilter accepts files that end in a certain extension
 */
class ExtensionFileFilter implements FileFilter {
  private String extension;
  final DocumentRenderer exporter;

  /**
   * Constructor.
   *
   * @param _exporter DocumentRenderer
   * @param ext String
   */
  public ExtensionFileFilter(DocumentRenderer _exporter, String ext) {
    exporter = _exporter;
    extension = "." + ext.toLowerCase();
  }

  /** {@inheritDoc} */
  @Override
  public boolean accept(File file) {
    String filename = file.getName().toLowerCase();
    return filename.endsWith(extension);
  }
}
