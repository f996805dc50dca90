/*
 * Menu option built on ToggleFlagAction.instance whose checked state is read from and written to
 * the owning RichTextDialog's underline flag, so the option keeps no flag of its own.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.menu.AbstractOption;
import com.lorrodor.shasta.ui6.OptionGroup;

final class DelegatingOption extends AbstractOption {
	
	final RichTextDialog outer;
	
	private DelegatingOption(RichTextDialog outer) {
		super(ToggleFlagAction.instance);
		this.outer = outer;
	}

	@Override
	protected boolean isChecked() {
		return outer.isUnderline();
	}

	@Override
	protected void setChecked(boolean enabled) {
		outer.setUnderline(enabled);
	}
	
	// lets the flags class reach the private constructor
	DelegatingOption(RichTextDialog outer, OptionGroup marker) {
		// The marker argument is ignored; it only gives this constructor a signature distinct from
		// the private one it forwards to.
		this(outer);
	}
}
