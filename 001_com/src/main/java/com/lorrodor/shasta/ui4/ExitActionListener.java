package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.db.SpellCheckManager;

import java.awt.event.ActionEvent;

/**
 * "Add to dictionary" item of the rich text dialog's spelling menu: the word goes to the user
 * dictionary and the dialog's text is checked again (as the left-out 007 ui3.ConfirmAction).
 */
final class ExitActionListener extends BaseAction {

    private static final String[] strings = { "" };

    final RichTextDialog owner;

    private String word;

    ExitActionListener(RichTextDialog owner, String word) {
        super(strings[0]);
        this.owner = owner;
        this.word = word;
    }

    void setWord(String word) {
        this.word = word;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SpellCheckManager.getInstance().addUserWord(word);
        owner.refreshLinks();
    }
}
