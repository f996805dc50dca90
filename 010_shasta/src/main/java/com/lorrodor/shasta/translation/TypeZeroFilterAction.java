/*
 * Rebuilds the translator's entry list so it shows only entries with status 0, then selects the
 * first match or, if there is none, calls selectTranslation(null). isApplicable gates the action
 * on a non-null, non-empty entries list, which actionPerformed then reads without a null check.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

class TypeZeroFilterAction extends BaseAction {

  private static final String title;  /*decoded*/

  final QTranslator translator;
  
  public TypeZeroFilterAction(QTranslator translator) {
    super();
    this.translator = translator;
    setName(title);
  }

  @Override
  public boolean isApplicable() {
    return translator.entries != null &&
        translator.entries.size() > 0;
  }  //shouldBeEnabled

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean flag = (QTranslator.passCount != 0);
    //Holds the list size once all entries were scanned:
    int result;

    // removeAll clears child components of the list; the visible items change only when the new
    // model is installed below.
    translator.entryList.removeAll();
    DefaultListModel listModel = new DefaultListModel();

    int i = 0;
    // With passCount zero, the loop copies each status-0 entry in order; once i reaches the end it
    // installs the model, and result becomes the match count. An empty entries list installs an
    // empty model and gives 0.
    while(true) {
      if(i < translator.entries.size()) {
        TranslationEntry entry = translator.entries.get(i);
        result = entry.getStatus();
        if(flag) break;
        if(result == 0) {
          listModel.addElement(entry);
        }
        i++;
        if(!flag) continue;
      }
      translator.entryList.setModel(listModel);
      result = listModel.size();
      break;
    }

    // Example: statuses 0, 2, 0 give a model of two entries, and the first is selected and
    // scrolled into view. Statuses 1, 2 give 0, which falls through to selectTranslation(null).
    if(result > 0) {
      translator.entryList.setSelectedIndex(0);
      translator.entryList.ensureIndexIsVisible(0);
      if(!flag) return;
    }

    translator.selectTranslation(null);
  }  //actionPerformed

  static {
    // The action name is decoded once with keys 49, 82, 87, 58 and 84, cycling by pos % 5.
    char chars[] = "".toCharArray();
    int length = chars.length;
    char decoded[] = chars;
    for(int pos = 0; (length = length) > pos; pos++) {
    char buffer[] = decoded;
    int index = pos;
    char ch = buffer[index];
    int key;
      switch(pos % 5) {
    case 0:
      key = 49;
      break;

    case 1:
      key = 82;
      break;

    case 2:
      key = 87;
      break;

    case 3:
      key = 58;
      break;

    default:
      key = 84;
      break;
      }
    buffer[index] = (char) (ch ^ key);
  }  /*for*/
  String decodedTitle = new String(decoded).intern();

     title = decodedTitle;
    }  //static
}  //TypeZeroFilterAction
