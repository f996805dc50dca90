/*
 * Popup action that edits one IndexedNode: it reads and writes the node's index and Skin target.
 * After each change it rebuilds a label from the index title and the skin name and fires that
 * label as a property change. A SizeChooserDialog result applies both the chosen format and the
 * chosen size.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action4.PopupAction;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.cache.Skin;

import java.awt.event.ActionEvent;

class ColorValueAction extends PopupAction
{

    final IndexedNode owner;

    private static final String[] MESSAGES = {decodeString(""), decodeString("")};

    // Decodes an obfuscated string constant.
    private static String decodeString(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, ln = a.length; i < ln; i++) {
            char c = a[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ '=');
                break;
            case 1:
                c = (char) (c ^ 'r');
                break;
            case 2:
                c = (char) (c ^ '%');
                break;
            case 3:
                c = (char) (c ^ '\b');
                break;
            default:
                c = (char) (c ^ '^');
                break;
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }

    ColorValueAction(IndexedNode owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The popup opens only when ProfileManager reports a dirty state; otherwise the click does
        // nothing.
        if(ProfileManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    @Override
    protected int getIndex()
    {
        return owner.getIndex();
    }

    @Override
    protected void setIndex(int selection)
    {
        owner.setIndex(selection);
        updateLabel();
        // Only index changes flag the palette as loaded; setOptions does not, so a skin change
        // made on its own leaves the flag as it was.
        owner.getItem().getModel().setLoaded(true);
    }

    @Override
    protected Skin getOptions()
    {
        return owner.getTarget();
    }

    @Override
    protected void setOptions(Skin font)
    {
        owner.setTarget(font);
        updateLabel();
    }

    @Override
    public void handle(Object result)
    {
        // The result must be a SizeChooserDialog, or the cast throws ClassCastException. The
        // format is applied before the size, so the label is rebuilt twice and the loaded flag is
        // set by setIndex at the end.
        SizeChooserDialog d = (SizeChooserDialog)result;
        setOptions(d.getSelectedFormat());
        setIndex(d.getSelectedSize());
    }

    @Override
    public boolean isApplicable()
    {
        return true;
    }

    @Override
    public void updateState()
    {
        super.updateState();
        updateLabel();
    }

    private void updateLabel()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(RichTextViewlet.titleOf(owner.getIndex()));
        sb.append(MESSAGES[0]);
        sb.append(getOptions().getName());
        firePropertyChange(MESSAGES[1], null, sb.toString());
    }

    @Override
    protected void beginEdit() {}

    @Override
    protected void endEdit() {}
}
