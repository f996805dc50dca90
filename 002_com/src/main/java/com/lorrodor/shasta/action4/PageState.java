package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Page;

/**
 * The item box a page held at one moment, kept to undo or redo a change of it.
 */
class PageState
{
  private final Page page;
  private final SlideGroup state;

  public PageState(Page page)
  {
    this.page = page;
    this.state = page.getOverlayBox();
  }

  public Page getPage()
  {
    return this.page;
  }

  public SlideGroup getState()
  {
    return this.state;
  }
}
