package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.AbstractOption;

final class DelegatingOption extends AbstractOption {
	
	final DebugFlags outer;
	
	private DelegatingOption(DebugFlags outer) {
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
	DelegatingOption(DebugFlags outer, OptionGroup marker) {
		this(outer);
	}
}
