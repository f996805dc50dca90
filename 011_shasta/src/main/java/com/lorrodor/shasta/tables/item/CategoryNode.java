/*
 * A lazily loaded node whose title and description are fixed resource strings; the first request
 * for its children makes LazyTreeNode start a StatsNode loader that fills it with statistics
 * nodes.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.resource.ResourceManager;

public class CategoryNode extends LazyTreeNode
{

  private static final String name = ResourceManager.getInstance().getString(unscrambleCategory(""));

  private static final String title = ResourceManager.getInstance().getString(unscrambleCategory(""));

  public String getTitle() {
    return name;
  }

  public String getDescription() {
    return title;
  }

  protected Tag createLoader(CentralFolderNode projectAncestor) {
    return new StatsNode(this, projectAncestor);
  }

  // resource keys are stored XOR-masked
  private static String unscrambleCategory(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The masks cycle over five values by index, so a character at index 7 (7 % 5 == 2) is XORed
      // with 32.
      chars[i] ^= i % 5 == 0 ? 40 : i % 5 == 1 ? 39 : i % 5 == 2 ? 32 :
          i % 5 == 3 ? 97 : 46;
    }
    return new String(chars).intern();
  }

}
