/*
 * NullPanel subclass that also declares SiteListener and adds only an empty constructor.
 */
package com.lorrodor.shasta.dialog2;

class PlaceholderPanel2 extends NullPanel
    implements SiteListener
{

    public PlaceholderPanel2()
    {
    }
}
