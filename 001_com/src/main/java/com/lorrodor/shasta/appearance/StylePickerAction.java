package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui4.ChoiceDialog2;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * Picks the text style (a cached skin) of a {@link TextStyleItem} from the
 * skins of the cache.
 */
final class StylePickerAction extends BaseAction implements ActionTarget
{
    private static final String[] strings;

    static {
        final String[] array = {"", "", ""};
        strings = array;
    }

    final TextStyleItem owner;
    private Point position;

    StylePickerAction(final TextStyleItem owner) {
        super(StylePickerAction.strings[1]);
        this.owner = owner;
        this.setSmallIconFromPath(StylePickerAction.strings[2]);
    }

    public void actionPerformed(final ActionEvent event) {
        this.logExecution();
        if (!DocumentRegistry.getInstance().confirmSave()) {
            return;
        }
        final ChoiceDialog2 choiceDialog = new ChoiceDialog2(BaseApplication.getInstance().getFrame(), this.getName4(), ResourceCache.getInstance().getItems());
        choiceDialog.setListener(this);
        if (this.owner.getStyle() != null) {
            choiceDialog.selectItem(this.owner.getStyle());
        }
        if (this.position != null) {
            choiceDialog.setLocation(this.position);
        }
        final boolean result = choiceDialog.showModal();
        this.position = choiceDialog.getLocation();
        choiceDialog.dispose();
        choiceDialog.setListener(null);
        if (!result) {
            return;
        }
        this.onDialogResult(choiceDialog);
    }

    public void onDialogResult(final Object data) {
        final ChoiceDialog2 dialog = (ChoiceDialog2)data;
        this.owner.setStyle((Skin)dialog.getSelection());
        this.updateState();
        this.owner.getOwner().getDocument().setLoaded(true);
    }

    @Override
    public void updateState() {
        super.updateState();
        this.firePropertyChange(StylePickerAction.strings[0], null, this.owner.getStyle().getName());
    }
}
