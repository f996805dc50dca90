/*
 * Plain text document that InfoPanel installs on its description area to filter characters as they
 * are typed or pasted. Every insertion passes through insertString, which keeps the allowed
 * characters and hands only those to PlainDocument.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;


import com.lorrodor.shasta.util.MessageDialogs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class SafeTextDocument extends PlainDocument {
  final InfoPanel owner;

  SafeTextDocument(InfoPanel panel) {
    super();
    this.owner = panel;
  }

  // Drops '<' and '>' from the inserted text and warns about each one
  @Override
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
  {
    int flag = LoggerFactory.stopFlag;

    char[] source = str.toCharArray();
    // Sized to the input so every kept char fits. j counts the kept chars and becomes the length
    // inserted, which is zero when every char is rejected.
    char[] result = new char[source.length];
    int j = 0;

    for (int i = 0; i < result.length; i++) {
      if (flag != 0) return; if ((source[i] == '<') || (source[i] == '>'))
        MessageDialogs.showWarning(InfoPanel.getErrorMessage());
      else {
        result[(j++)] = source[i];
        if (flag != 0) MessageDialogs.showWarning(InfoPanel.getErrorMessage());
      }
      if (flag != 0) break;
    }

    super.insertString(offset, new String(result, 0, j), a);
  }
}
