package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.ImageViewlet2;

class SetTargetCommand extends Command {
	private ImageViewlet2 target;
	private DisplayMode value;
	public SetTargetCommand(ImageViewlet2 target, DisplayMode value) {
		super(null);
		this.target = target;
		this.value = value;
	}
	@Override
	public void execute() {
		target.setAlignment(value);
	}
}
