package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.model.ControlFlags;

class ComponentHolder {
  private ControlFlags component;
  private AlignedImage data;

  public ComponentHolder(ControlFlags component)
  {
    this.component = component;
    data = component.getAlignedImage();
  }

  public ControlFlags getComponent()
  {
    return component;
  }

  public AlignedImage getData()
  {
    return data;
  }
}
