package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NoteItem;

/**
 * Writes the action that runs the script of a note item: the script is made
 * of the note's name, value and body, as the script writer describes such an
 * item.
 */
public class LabelHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final NoteItem note = (NoteItem) element;
        create(actions, strings[31]);
        actions.setActionscriptVariable(strings[3], strings[32],
                strings[52] + note.getNameText() + note.getValueText() + note.getBodyText());
        push(actions, target, groupNode);
    }
}
