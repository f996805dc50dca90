package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.menu.MainMenu;

/**
 * Shared instance of the menu used
 * for popups in the gallery.
 */
public class PopupManager extends MainMenu
{
  private static PopupManager instance3 = null;

  public static PopupManager getInstance2()
  {
    if(instance3 == null)
    {
      instance3 = new PopupManager();
    }
    return instance3;
  }
}
