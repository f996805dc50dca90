/*
 * Builds a popup of the shared BaseMenu block followed by view controls: grid, snap and guide
 * toggles plus fit-width and fit-height zoom items. Edit pair and sound picker items close it in a
 * separate group. Unlike CompactMenu, which puts EditPairAction at the top in bold, this popup
 * places that item plainly near the end.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.EditPairAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;
import com.lorrodor.shasta.zoom.ZoomFitWidth;
import com.lorrodor.shasta.zoom.ZoomFitHeight;

public final class ToolsMenu extends BaseMenu {

    private static final ToolsMenu INSTANCE = new ToolsMenu();

    private ToolsMenu() {}

    public static ToolsMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(ShowGridAction.instance.createMenuItem());
        add(SnapToGridAction.instance.createMenuItem());
        add(ShowGuidesAction.instance.createMenuItem());
        add(ZoomFitWidth.INSTANCE.createMenuItem());
        add(ZoomFitHeight.INSTANCE.createMenuItem());
        addSeparator();
        add(EditPairAction.instance.createMenuItem());
        add(SoundPickerAction.instance.createMenuItem());
    }
}
