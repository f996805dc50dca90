/*
 * Contract for panels that load, save and validate an Exporter's settings.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;

interface SettingsEditor
{
    abstract void load(Exporter et);

    abstract void save(Exporter et);

    abstract boolean validate(Exporter et);
}
