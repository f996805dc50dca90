/*
 * Font menu item that stores no font name of its own. Setting or reading the name goes straight to
 * the owning RichTextDialog's font family, so the dialog holds the only value.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.FontMenuItem;

import java.awt.Font;

final class TextFieldDelegate extends FontMenuItem {
    final RichTextDialog owner;
    

    public TextFieldDelegate(RichTextDialog owner) {
		this.owner = owner;
	}


	public TextFieldDelegate(RichTextDialog owner, Font font) {
		super(font);
		this.owner = owner;
	}


	@Override
	public void setFontName(String name) {
		this.owner.setFontFamily(name);
	}


	@Override
	public String getFontName() {
		return this.owner.getFontFamily();
	}
}
