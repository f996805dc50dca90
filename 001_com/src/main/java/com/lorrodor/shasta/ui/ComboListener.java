/*
 * Switches the card shown in an AccountSettingsPanel whenever its combo box fires: the selected
 * item is used as a key into the panel's account map to get a SpacingRule. The panel's amount
 * check on that rule then picks the first or the second card.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.arrange.SpacingRule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboListener
implements ActionListener
{
  final AccountSettingsPanel owner;
  
  ComboListener(AccountSettingsPanel panel)
  {
    owner = panel;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    Object selected = AccountSettingsPanel.getCombo(owner).getSelectedItem();
    SpacingRule rule = (SpacingRule)AccountSettingsPanel.getAccounts(owner).get(selected);
    // When the check passes and ElementType.flag is zero, only the first card is shown. In every
    // other case control reaches the second card.
    if (AccountSettingsPanel.checkSupportsAmount(owner, rule))
    {
      AccountSettingsPanel.getCards(owner).show(AccountSettingsPanel.getCardPanel(owner), cardNames[0]);
      if (ElementType.flag == 0) {
        return;
      }
    }
    AccountSettingsPanel.getCards(owner).show(AccountSettingsPanel.getCardPanel(owner), cardNames[1]);
  }
  
  /**
   * Built once when the class loads. Index 0 names the card used when the amount check passes, and
   * index 1 the other card.
   */
  private static final String[] cardNames = { encodeChars(""), encodeChars("") };
  
  private static String encodeChars(String text)
  {
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int j = 0; j < length; j++)
    {
      chars[j] = ((char)(chars[j] ^ "kcuUb".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
}
