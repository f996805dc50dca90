/*
 * Holds a key and a value, both replaceable through setters, together with the ChoiceDialog owner
 * fixed at construction.
 */
package com.lorrodor.shasta.ui;

final class NameValuePair {

    private String key;
    private String value;
    final ChoiceDialog owner;

    public NameValuePair(ChoiceDialog owner, final String key, final String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }
}
