package com.lorrodor.shasta.diagram;

class ReloadTask implements Runnable {

	final Editor owner;

	ReloadTask(Editor editor) {
		owner = editor;
	}

	@Override
	public void run() {
		Editor.getInstance().reload();
	}

}
