/*
 * Base for a setting that lives inside a SettingsSection. It also keeps an attached BaseAction.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.Element;

public abstract class ColorSectionBase implements XmlSerializer {
  private BaseAction component;
  private SettingsSection section;
  public static boolean useSchemeColors;

  public SettingsSection getSection() {
    return this.section;
  }

  public void setSection(SettingsSection section) {
    this.section = section;
  }

  /**
   * Reaches the owning scheme through the section's document reference, and returns null while the
   * item is not in a section.
   */
  public ColorScheme getScheme() {
    if(this.section != null) {
      return this.section.getDocument();
    }
    return null;
  }

  public BaseAction getComponent() {
    return this.component;
  }

  public void setComponent(BaseAction component) {
    this.component = component;
  }

  public abstract String getTitle();

  @Override
  public void readItem(DocumentItem document, Element element) throws Exception {
  }

  @Override
  public void writeItem(DocumentItem document, Element element) {
  }
}
