/*
 * Command that applies a stored DisplayMode as the alignment of an AlignedImagePanel when
 * executed, so undo and redo lists can replay it.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.AlignedImagePanel;

class SetTargetCommand extends Command {
	private AlignedImagePanel target;
	private DisplayMode value;
	public SetTargetCommand(AlignedImagePanel target, DisplayMode value) {
		super(null);
		this.target = target;
		this.value = value;
	}
	@Override
	public void execute() {
		target.setAlignment(value);
	}
}
