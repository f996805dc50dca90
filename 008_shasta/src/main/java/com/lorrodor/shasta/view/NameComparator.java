/*
 * Orders pages by their sort keys; the stored owner takes no part in the comparison.
 */
package com.lorrodor.shasta.view;

import java.util.Comparator;

class NameComparator implements Comparator<Page> {
  final ProjectManager owner;

  NameComparator(ProjectManager owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Page page, Page page2) {
    return page.getSortKey().compareTo(page2.getSortKey());
  }
}
