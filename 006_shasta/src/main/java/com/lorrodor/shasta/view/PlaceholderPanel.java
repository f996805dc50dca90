/*
 * Card panel that adds nothing to BlankCardPanel except the SettingsEditor type.
 */
package com.lorrodor.shasta.view;

class PlaceholderPanel extends BlankCardPanel implements SettingsEditor {
    public PlaceholderPanel() {
    }
}
