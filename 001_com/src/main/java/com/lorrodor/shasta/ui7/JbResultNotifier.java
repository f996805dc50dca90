/*
 * A Runnable that reports how a directory copy ended to the project list: a change event of type 5
 * with the task's error when one is set, otherwise type 4 with its result.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.ui.ChangeEvent2;
class JbResultNotifier implements Runnable{

	JbResultNotifier(DirectoryCopyThread t){

		this.task = t;

	}

	public void run(){
		ChangeEvent2 event = null;
		if(DirectoryCopyThread.getError(task) != null){
			event = new ChangeEvent2(ProjectList.getInstance(), 5,
					DirectoryCopyThread.getError(task));
		}
		else{
			event = new ChangeEvent2(ProjectList.getInstance(), 4,
					DirectoryCopyThread.getResult(task));
		}
		ProjectList.getInstance().documentChanged(event);
	}

	final DirectoryCopyThread task;

}
