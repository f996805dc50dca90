/*
 * A ConfigPanel whose apply and clear steps do nothing, so an item shown with it is neither loaded
 * into the panel nor saved from it.
 */
package com.lorrodor.shasta.settings;

class EmptyPanel2 extends ConfigPanel
{
    @Override
    public void applyItem(Property item)
    {
    }

    @Override
    public void clearItem(Property item)
    {
    }
}
