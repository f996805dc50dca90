/*
 * Mutable holder for one view's level, size and six boolean flags, with a plain getter and setter
 * for each and no validation or change notification. A new instance starts with level 0, a null
 * size and every flag false. getSize returns the stored Dimension itself, so a caller who changes
 * the returned object changes this state too.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

/**
 * Represents UI state for a view.
 */

public class ViewState {

  private int level;
  private Dimension size;
  private boolean visible;
  private boolean enabled;
  private boolean resizable;
  private boolean modified;
  private boolean locked;
  private boolean selected;
  
  public int getLevel() {
    return level;
  }
  public void setLevel(int level) {
    this.level = level;
  }
  public Dimension getSize() {
    return size;
  }
  public void setSize(Dimension size) {
    this.size = size;
  }
  public boolean isEnabled() {
    return enabled;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  public boolean isVisible() {
    return visible;
  }
  public void setVisible(boolean visible) {
    this.visible = visible;
  }
  public boolean isResizable() {
    return resizable;
  }
  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }
  public boolean isModified() {
    return modified;
  }
  public void setModified(boolean modified) {
    this.modified = modified;
  }
  public boolean isLocked() {
    return locked;
  }
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
  public boolean isSelected() {
    return selected;
  }
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  
}
