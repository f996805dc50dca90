/*
 * Package-private DefaultPanelHandler subclass that adds nothing beyond a no-argument constructor.
 */
package com.lorrodor.shasta.dialog4;

class BlankItem
    extends DefaultPanelHandler
{
    BlankItem() {}

}
