/*
 * A setting that holds one Skin selection, starting from the item cached in ResourceCache and
 * attached to an ItemPickerAction owner. setSelectedItem passes the value through the palette when
 * there is one, and setItem runs it again after the containing Section changes so the stored Skin
 * is the palette's result. writeItem and readItem store the selection by name under
 * ITEM_ATTRIBUTE, and reading looks that name up in the owning DocumentItem.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class ChoicePanel extends AbstractColorSetting
{
    /**
     * Constructor.
     */
    public ChoicePanel()
    {
        setSelectedItem( ResourceCache.getInstance().getCachedItem());
        setOwner( new ItemPickerAction( this));
    }

    /**
     * Set the item.
     */
    public void setItem( Section item)
    {
        // The selection is applied again after super.setItem, so the palette lookup in
        // setSelectedItem runs against whatever getPalette returns once the new item is in place.
        super.setItem( item);

        // Ensure the summary entry gets refreshed.
        setSelectedItem( getSelectedItem());
    }

    /**
     * Return the panel type name.
     */
    public String getTypeName()
    {
        return KEY;
    }

    /**
     * Returned the selected item.
     */
    public Skin getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * Set the selected item.
     */
    public void setSelectedItem( Skin selectedItem)
    {
        // With no palette the argument is stored unchanged; with one, the stored value is whatever
        // addItem returns for it.
        if (getPalette() != null)
        {
            // Resolve the reference if possible.
            Skin item = (Skin) getPalette().addItem( selectedItem);
            this.selectedItem = item;
            // When breakFlag is zero the palette result is kept; otherwise the assignment below
            // overwrites it with the raw argument.
            if (AbstractColorSetting.breakFlag == 0) {
                return;
            }
        }
        this.selectedItem = selectedItem;
    }

    /**
     * Write the panel contents.
     */
    public void writeItem( DocumentItem owner, Element parent)
    {
        super.writeItem( owner, parent);
        // The selected Skin is removed from the owner before its name is written; a null selection
        // throws here when getName is called.
        owner.removeItem( selectedItem);
        parent.setAttribute( ITEM_ATTRIBUTE, selectedItem.getName());
    }

    /**
     * Read the panel contents.
     */
    public void readItem( DocumentItem owner, Element parent) throws Exception
    {
        super.readItem( owner, parent);
        String itemName = parent.getAttributeValue( ITEM_ATTRIBUTE);
        // A missing attribute keeps the current selection, which the constructor took from the
        // cache.
        if (itemName != null)
        {
            // The name is resolved through the owner, and the result must be a Skin or the cast
            // throws.
            selectedItem = (Skin) owner.getItem( itemName);
        }
    }

    /**
	 * The item.
     */
    private Skin selectedItem;

    /**
     * Constants.
     */
    public static final String KEY = 
        "";
    public static final String ITEM_ATTRIBUTE = 
        "";
}
