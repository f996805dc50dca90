/*
 * Callback that LocaleManager invokes on registered listeners after setLocale changes the locale.
 */
package com.lorrodor.shasta.resource;

import java.util.EventListener;

public interface LocaleListener 
extends EventListener
{
 
 public void onLocaleChanged(LocaleEvent evt);
}
