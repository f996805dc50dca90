package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.Project;

/**
 * Base of the skin documents (button, component, window and icon skins):
 * archive documents holding their images as items.
 */
public abstract class AbstractSkin extends Project {

	public static boolean toggled;
}
