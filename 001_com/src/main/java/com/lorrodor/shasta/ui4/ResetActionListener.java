package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.db.SpellCheckManager;

import java.awt.event.ActionEvent;

/**
 * "Ignore" item of the rich text dialog's spelling menu: the word is taken as correct for this
 * session, and the dialog's text is checked again.
 */
final class ResetActionListener extends BaseAction {

    private static final String[] strings = { "" };

    final RichTextDialog owner;

    private String word;

    ResetActionListener(RichTextDialog owner, String word) {
        super(strings[0]);
        this.owner = owner;
        this.word = word;
    }

    void setWord(String word) {
        this.word = word;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SpellCheckManager.getInstance().addTempWord(word);
        owner.refreshLinks();
    }
}
