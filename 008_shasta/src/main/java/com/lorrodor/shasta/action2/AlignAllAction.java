/*
 * Provides one shared action that aligns the current items on both axes. It passes the same list
 * first to AlignHorizontal and then to AlignVertical, so the vertical pass starts from positions
 * the horizontal pass has already moved. The action is enabled only when there is an active
 * context and FactoryHolder reports ready.
 */
package com.lorrodor.shasta.action2;

import java.util.LinkedList;

import com.lorrodor.shasta.util.FactoryHolder;

public class AlignAllAction extends AlignBase {

  public final static AlignAllAction instance;

  private AlignAllAction() {
    super(strings[0], strings[2], strings[1]);
  }

  @Override
  protected void align(LinkedList list) {
    AlignHorizontal.instance.align(list);
    AlignVertical.instance.align(list);
  }

  @Override
  public boolean canEnable() {    
    return hasActiveContext()
        && FactoryHolder.isReady();
  }


  private static final String[] strings;

  //decode the resource strings
  static {
    String[] dcrptn2;
    int dcrptnr, dcrptns, dcrptc;
    dcrptnr = -1;
    String dcrptx = "";
    dcrptn2 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnr++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "n~\u0016\rq".charAt(dcrptc++ % 5));
    dcrptn2[dcrptns++] = new String(dchar).intern();
    if (dcrptnr == 2) break; }

    strings = dcrptn2;
    // The instance is built only after strings is assigned because the constructor reads
    // strings[0] to strings[2]; swapping these two steps would pass it a null array.
    instance = new AlignAllAction();
  }

}
