/*
 * Package-private ConfigPanel whose applyItem and clearItem do nothing with the given Property.
 */
package com.lorrodor.shasta.settings;

class PlaceholderConfigPanel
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
