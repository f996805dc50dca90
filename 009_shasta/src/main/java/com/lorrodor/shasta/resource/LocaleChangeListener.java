package com.lorrodor.shasta.resource;

import java.util.EventListener;

/**
 * An interface to allow for tracking of locale changes.
 */
public interface LocaleChangeListener extends EventListener
{
  public void onLocaleChanged (ResourceEvent e);
}
