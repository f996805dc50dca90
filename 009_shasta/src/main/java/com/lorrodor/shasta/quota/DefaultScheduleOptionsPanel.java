/*
 * Adds no behaviour to ScheduleOptionsPanel. It can be built only by passing an AccessKey, whose
 * value is ignored.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.config.ToolItem;

class DefaultScheduleOptionsPanel extends ScheduleOptionsPanel implements OptionsPanel {

    private DefaultScheduleOptionsPanel() {
        super();
    }

    @Override
    public void save(ToolItem action) {
        super.save(action);
    }

    DefaultScheduleOptionsPanel(AccessKey key) {
        this();
    }

}
