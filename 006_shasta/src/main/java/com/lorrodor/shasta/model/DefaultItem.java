package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.view.Document2;

/**
 * The project document that the PresetTransition and ToolDefaults types create
 * (as 001 view.DefaultTool for ToolPalette and 002 view.DefaultLayoutContext for
 * its two types): a plain Document2 of the PresetTransition type.
 */
public class DefaultItem extends Document2 {

	@Override
	public DocumentType getType() {
		return PresetTransition.DEFAULT;
	}
}
