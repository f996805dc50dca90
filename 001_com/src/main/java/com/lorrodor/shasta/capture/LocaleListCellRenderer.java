/*
 * Renders Locale entries in a list by their display name, written in the current locale from
 * LocaleManager rather than the JVM default.
 */
package com.lorrodor.shasta.capture;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

final class LocaleListCellRenderer extends DefaultListCellRenderer
{
  private LocaleListCellRenderer()
  {

  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean cellFocused )
  {
    super.getListCellRendererComponent( list, value, index, selected, cellFocused );

    Locale locale = (Locale)value;
    // Values must be Locale instances; a null value would throw NullPointerException here.
    setText( locale.getDisplayName( LocaleManager.getInstance().getCurrentLocale() ) );

    return this;
  }
}
