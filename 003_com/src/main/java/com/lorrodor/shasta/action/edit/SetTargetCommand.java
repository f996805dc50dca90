package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.ImageFormat;
import com.lorrodor.shasta.diagram.ImageViewlet2;

class SetTargetCommand extends Command {
	private ImageViewlet2 target;
	private ImageFormat value;
	public SetTargetCommand(ImageViewlet2 target, ImageFormat value) {
		super(null);
		this.target = target;
		this.value = value;
	}
	@Override
	public void execute() {
		target.setAlignment(value);
	}
}
