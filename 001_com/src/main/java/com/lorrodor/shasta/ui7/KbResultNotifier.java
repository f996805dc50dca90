/*
 * A Runnable that reports an upload's end to the project list: type 5 carrying the error if the
 * task has one, otherwise type 4 carrying its result.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.ui.ChangeEvent2;
class KbResultNotifier implements Runnable{

	KbResultNotifier(UploadThread t){

		this.task = t;

	}

	public void run(){
		ChangeEvent2 event = null;
		if(UploadThread.getError(task) != null){
			event = new ChangeEvent2(ProjectList.getInstance(), 5,
					UploadThread.getError(task));
		}
		else{
			event = new ChangeEvent2(ProjectList.getInstance(), 4,
					UploadThread.getResult(task));
		}
		ProjectList.getInstance().documentChanged(event);
	}

	final UploadThread task;

}
