package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.export.Action2;

interface OptionsPanel {

    public void load(Action2 action);

    public void save(Action2 action);

    public boolean isValid(Action2 action);

}
