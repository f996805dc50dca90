package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.NamedCommandAction;
import com.lorrodor.shasta.spelling.SpellChecker;

import java.awt.event.ActionEvent;

final class AddWordAction extends NamedCommandAction
{
    private static final long serialVersionUID = 3496658299099698075L;
    final RichTextDialog owner;

    private AddWordAction( RichTextDialog dialog )
    {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        SpellChecker sc = SpellChecker.getInstance();
        sc.addWord2( name );
        owner.refreshView();
    }

    AddWordAction( RichTextDialog dialog, PopupMouseAdapter popupMouseAdapter )
    {
        this( dialog );
    }
}
