/*
 * Menu action that adds its own name as a word to the shared spell checker, then asks the owning
 * dialog to refresh its view.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.NamedCommandAction;
import com.lorrodor.shasta.spelling.SpellChecker;

import java.awt.event.ActionEvent;

final class AddWordAction extends NamedCommandAction
{
    private static final long serialVersionUID = 3496658299099698075L;
    final Flags2 owner;

    private AddWordAction( Flags2 dialog )
    {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The word added is the name field inherited from the base action class.
        SpellChecker sc = SpellChecker.getInstance();
        sc.addWord2( name );
        owner.refreshView();
    }

    AddWordAction( Flags2 dialog, PopupMouseAdapter popupMouseAdapter )
    {
        this( dialog );
    }
}
