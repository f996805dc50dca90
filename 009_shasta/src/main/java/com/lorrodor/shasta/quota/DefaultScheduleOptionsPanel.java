package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.export.Action2;

class DefaultScheduleOptionsPanel extends ScheduleOptionsPanel implements OptionsPanel {

    private DefaultScheduleOptionsPanel() {
        super();
    }

    @Override
    public void save(Action2 action) {
        super.save(action);
    }

    DefaultScheduleOptionsPanel(AccessKey key) {
        this();
    }

}
