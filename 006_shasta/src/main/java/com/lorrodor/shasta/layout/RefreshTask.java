package com.lorrodor.shasta.layout;

class RefreshTask implements Runnable {

  /**
   * Associated load thread.
   */
  final LoadThread owner;
  
  /**
   * Constructs an instance for the load thread specified.
   * @param _owner
   */
  RefreshTask(final LoadThread _owner) {
    owner = _owner;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    StartPage.setLoadingState(owner.page, false);
    StartPage.finishLoad(owner.page);
  }

}
