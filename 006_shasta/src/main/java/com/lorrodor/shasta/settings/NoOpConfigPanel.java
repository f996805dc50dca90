package com.lorrodor.shasta.settings;

/**
 * A config panel that ignores every item it is given.
 */

class NoOpConfigPanel extends ConfigPanel {

    /**
     * {@inheritDoc}
     */

    @Override
    public void clearItem(Property item) {
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void applyItem(Property item) {
    }

}
