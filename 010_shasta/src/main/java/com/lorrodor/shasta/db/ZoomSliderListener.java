/*
 * Applies the slider's zoom to the owning PageZoomPanel's page grid once a drag ends, and saves
 * the value as a preference. The slider value is in percent, so 150 becomes 1.5F.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.preferences.Preferences;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomSliderListener
    implements ChangeListener {
    final PageZoomPanel owner;

    ZoomSliderListener(PageZoomPanel pageZoomPanel) {
        owner = pageZoomPanel;
    }

    public void stateChanged(ChangeEvent e) {
        JSlider zoomSlider = (JSlider) e.getSource();
        // Intermediate drag events are ignored, so the grid and the preference update once per
        // release.
        if (!zoomSlider.getValueIsAdjusting()) {
            int zoom = zoomSlider.getValue();
            PageZoomPanel
                    .getPageGrid(ZoomSliderListener.this.owner)
                    .setZoom((float) zoom / 100.0F);
            // The integer percent is saved, not the float factor.
            Preferences.getInstance().setInt(zoomPrefKey, zoom);
        }
    }

    /**
     * Preference key decoded once in the static initializer below.
     */
    static private final String zoomPrefKey;

    static {
        String tmp = "";
        // the key string is stored XOR-ed with a repeating five-char key
        {
            char[] xorkey = new char[] {
                    0x1E, 0x5F, 0x32,
                    0x59, 0x73 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        zoomPrefKey = tmp;
    }

}
