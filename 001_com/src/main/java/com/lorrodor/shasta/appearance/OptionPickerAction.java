/*
 * Action that lets the user choose a ChoiceSetting's value in a modal ChoiceDialog2. When run, it
 * asks the registry to confirm saving, then shows the setting's options with the current value
 * preselected. It remembers where the dialog was left so the next opening reuses that position. If
 * the user accepts, it stores the selection back into the setting, refreshes the title property
 * and marks the document as loaded.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui4.ChoiceDialog2;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

final class OptionPickerAction extends BaseAction implements ActionTarget
{
    private static final String[] strings;

    static {
        final String[] array = {decodeString("".toCharArray()), decodeString("".toCharArray())};
        strings = array;
    }

    final ChoiceSetting owner;
    private Point position;

    public OptionPickerAction(final ChoiceSetting owner) {
        this.owner = owner;
        // This runs inside ChoiceSetting's constructor, so getTitle and getIcon are called before
        // a subclass's own field initialisers have run.
        this.setName(QResourceManager.getInstance().getFormattedString(OptionPickerAction.strings[1], owner.getTitle()));
        this.setShortDescription(this.getName4());
        this.setSmallIcon(owner.getIcon());
    }

    public void actionPerformed(final ActionEvent event) {
        this.logExecution();
        if (!DocumentRegistry.getInstance().confirmSave()) {
            return;
        }
        final List options = this.owner.getOptions();
        final ChoiceDialog2 choiceDialog = new ChoiceDialog2(BaseApplication.getInstance().getFrame(), this.owner.getTitle(), options);
        choiceDialog.setListener(this);
        final BaseSkin value = this.owner.getValue();
        // With no current value, the dialog opens without a preselected item.
        if (value != null) {
            choiceDialog.selectItem(value);
        }
        if (this.position != null) {
            choiceDialog.setLocation(this.position);
        }
        final boolean result = choiceDialog.showModal();
        // The location is read before dispose, whether the user accepted or cancelled, so the next
        // run reopens the dialog at the same spot.
        this.position = choiceDialog.getLocation();
        choiceDialog.dispose();
        // The listener is cleared after disposal; the accepted result is then handled by calling
        // onDialogResult directly below.
        choiceDialog.setListener(null);
        if (!result) {
            return;
        }
        this.onDialogResult(choiceDialog);
    }

    public void onDialogResult(final Object data) {
        final ChoiceDialog2 dialog = (ChoiceDialog2)data;
        // Goes through setValue, so the owner's document can substitute its own instance.
        this.owner.setValue((BaseSkin)dialog.getSelection());
        this.updateState();
        this.owner.getOwner().getDocument().setLoaded(true);
    }

    @Override
    public void updateState() {
        super.updateState();
        this.updateTitle();
    }

    private void updateTitle() {
        // Requires a non-null current value, because getTitle is called on it.
        this.firePropertyChange(OptionPickerAction.strings[0], null, this.owner.getValue().getTitle());
    }

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 45;
                case 1 -> 59;
                case 2 -> 17;
                case 3 -> 113;
                default -> 64;
            };
        }
        return new String(arr).intern();
    }
}
