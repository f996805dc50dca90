/*
 * Pairs a Page with the ButtonViewlet that findChild returns for it; the lookup runs once in the
 * constructor, so children added or replaced later are not seen.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.Page;

class ComponentHolder {
  private Page component;
  private ButtonViewlet data;

  public ComponentHolder(Page component)
  {
    this.component = component;
    data = ((ButtonViewlet) component.findChild(ButtonViewlet.class));
  }

  public Page getComponent()
  {
    return component;
  }

  public ButtonViewlet getData()
  {
    return data;
  }
}
