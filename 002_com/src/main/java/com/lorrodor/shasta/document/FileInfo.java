/*
 * Mutable description of one file as seen by a FileFormat. The file and the format are fixed at
 * construction. Name, title, description and the loaded and hidden flags start out empty or false
 * and are set later through the setters.
 */
package com.lorrodor.shasta.document;

import java.io.File;

 public class FileInfo {
  private File file;
  private FileFormat format;
  private boolean loaded;

  private String name;
  private String title;
  private boolean hidden;
  private String description;

  /**
   * Neither argument is checked, so the file or the format may be null.
   */
  public FileInfo(File file, FileFormat format) {
    super();

    this.file = file;
    this.format = format;

    loaded = false;
    name = "";
    title = "";
    hidden = false;
    description = "";
  }

  public FileFormat getFormat() {
    return format;
  }

  public File getFile() {
    return file;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    name = value;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
