/*
 * Preference listener that writes the zoom model's current level to the PreferenceStore under
 * zoomKey when a type 0 preference event arrives. ZoomModel's constructor creates one and
 * registers it with the store. The value saved is the level index, which setLevel keeps between 0
 * and 9, and not the zoom factor.
 */
package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class ZoomPreferenceListener implements PreferenceListener {
    final ZoomModel zoomModel;
    private static final String zoomKey;
    static {
        String name = "";
       		int len;
        char[] data = name.toCharArray();
        len = data.length;
        // Each char is XOR-ed with one of five mask values, chosen by its position modulo 5, and
        // the result is then interned.
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 106);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 36);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 4);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 114);
                    break;
                default:
                    data[i] = (char) (data[i] ^ 6);
                    break;
            }
        }
        zoomKey = new String(data).intern();
    }

    ZoomPreferenceListener(ZoomModel zoomModel) {
        this.zoomModel = zoomModel;
    }

    // Stores the current zoom level when a type 0 preference event arrives
    @Override
    public void onChange(PreferenceEvent event) {
        // Events of any other type are ignored, so only type 0 triggers a write.
        if (event.getType() == 0) {
            PreferenceStore.getInstance().setInt(zoomKey, zoomModel.getLevel());
        }
    }

}
