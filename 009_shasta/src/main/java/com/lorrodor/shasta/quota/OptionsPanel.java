/*
 * Panels that load a ToolItem into controls, save them back, and validate them.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.config.ToolItem;

interface OptionsPanel {

    public void load(ToolItem action);

    public void save(ToolItem action);

    public boolean isValid(ToolItem action);

}
