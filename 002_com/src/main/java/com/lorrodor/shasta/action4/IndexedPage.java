package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Page;

/**
 * A page with the position it had in its container.
 */
class IndexedPage
{
  final ReparentEdit owner;
  private final Page page;
  private final int position;

  public IndexedPage(ReparentEdit owner, Page page, int position)
  {
    this.owner = owner;
    this.page = page;
    this.position = position;
  }

  public Page getPage()
  {
    return this.page;
  }

  public int getPosition()
  {
    return this.position;
  }
}
