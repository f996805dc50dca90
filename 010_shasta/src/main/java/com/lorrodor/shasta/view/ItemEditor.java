package com.lorrodor.shasta.view;

import com.lorrodor.shasta.config.ToolItem;

/**
 * A card of the report selector that edits one kind of target item
 * (per-package copy as 006 view.SettingsEditor).
 */
interface ItemEditor
{
    void load(ToolItem item);

    void store(ToolItem item);

    boolean verify(ToolItem item);
}
