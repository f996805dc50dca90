/*
 * Contract for objects that copy their state from and into a ConfigItem.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.elements.ConfigItem;

interface Binder {
    void readFrom(ConfigItem item);

    void writeTo(ConfigItem item);
}
