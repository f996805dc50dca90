package com.lorrodor.shasta.settings;

public class EmptyConfigPanel
    extends ConfigPanel
{

    @Override
    public void applyItem(final Property item)
    {
    }

    @Override
    public void clearItem(final Property item)
    {
    }

}
