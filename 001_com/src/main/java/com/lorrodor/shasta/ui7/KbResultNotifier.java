package com.lorrodor.shasta.ui7;

class KbResultNotifier implements Runnable{

	KbResultNotifier(UploadThread t){

		this.task = t;

	}

	public void run(){
		ItemEvent2 event = null;
		if(UploadThread.getError(task) != null){
			event = new ItemEvent2(MouseHandler.getInstance(), 5,
					UploadThread.getError(task));
		}
		else{
			event = new ItemEvent2(MouseHandler.getInstance(), 4,
					UploadThread.getResult(task));
		}
		MouseHandler.getInstance().onItemEvent(event);
	}

	final UploadThread task;

}
