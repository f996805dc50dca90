package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.view.Page;

class ComponentHolder {
  private Page component;
  private AlignedImage data;

  public ComponentHolder(Page component)
  {
    this.component = component;
    data = ((AlignedImage) component.findChild(AlignedImage.class));
  }

  public Page getComponent()
  {
    return component;
  }

  public AlignedImage getData()
  {
    return data;
  }
}
