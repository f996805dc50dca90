package com.lorrodor.shasta.view;

class PlaceholderPanel extends SettingsPanel implements SettingsEditor {
    public PlaceholderPanel() {
    }
}
