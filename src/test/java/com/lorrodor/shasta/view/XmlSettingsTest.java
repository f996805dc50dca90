package com.lorrodor.shasta.view;

import org.jdom.Element;
import org.junit.Test;

public class XmlSettingsTest {

    @Test
    public void settingsWithNullLocaleAreWritten() {
        XmlSettings settings = new XmlSettings();
        settings.setLocale(null);
        settings.writeItem(null, new Element("settings"));
    }
}
