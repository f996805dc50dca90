/*
 * Exposes the alpha of an ImageViewlet as a float property through the PropertyAction contract.
 * getTarget picks the ImageViewlet currently held in ValueStore, and getValue and setValue read or
 * write its alpha, treating any other element as absent.
 */
package com.lorrodor.shasta.ui.menu;

public class FloatPropertyAccessor extends PropertyAction {

    static {
        // The shared instance is created here. The INSTANCE declaration below has no initializer,
        // so it does not reset this value.
        INSTANCE = new FloatPropertyAccessor();
    }

    @Override
    public float getValue(com.lorrodor.shasta.document2.Element2 elem) {
        if (elem == null || !(elem instanceof com.lorrodor.shasta.document2.ImageViewlet))
            return 0;
        com.lorrodor.shasta.document2.ImageViewlet imageViewlet = (com.lorrodor.shasta.document2.ImageViewlet)elem;
        return imageViewlet.getAlpha();
    }

    @Override
    public void setValue(com.lorrodor.shasta.document2.Element2 elem, float value) {
        if (elem == null || !(elem instanceof com.lorrodor.shasta.document2.ImageViewlet))
            return;
        com.lorrodor.shasta.document2.ImageViewlet imageViewlet = (com.lorrodor.shasta.document2.ImageViewlet)elem;
        imageViewlet.setAlpha(value);
    }

    @Override
    public com.lorrodor.shasta.document2.Element2 getTarget() {
        Object obj = com.lorrodor.shasta.app.ValueStore.getInstance().getValue();
        if (obj instanceof com.lorrodor.shasta.document2.ImageViewlet)
            return (com.lorrodor.shasta.document2.Element2)obj;
        return null;
    }

    public static FloatPropertyAccessor INSTANCE;
}
