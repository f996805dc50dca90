package com.lorrodor.shasta.settings;

/**
 * A config panel that ignores every item it is given.
 */

public class EmptyConfigPanel
    extends ConfigPanel
{

    /**
     * {@inheritDoc}
     */

    @Override
    public void applyItem(final Property item)
    {
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void clearItem(final Property item)
    {
    }

}
