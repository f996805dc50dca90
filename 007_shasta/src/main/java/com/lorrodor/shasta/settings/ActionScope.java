package com.lorrodor.shasta.settings;

import java.util.List;

/**
 * A setting that holds other settings: the settings run for one key stroke or
 * modifier of the page.
 */
public abstract class ActionScope extends Setting {

	public abstract List<Setting> getChildren();

	public abstract void setChildren(List<Setting> children);
}
