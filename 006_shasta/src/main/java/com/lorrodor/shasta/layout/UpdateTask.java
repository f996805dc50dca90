package com.lorrodor.shasta.layout;

class UpdateTask implements Runnable {

  final RefreshThread state;
  
  /**
   * Constructs an instance for the specified update parameters.
   * 
   * @param _state
   */
  UpdateTask(final RefreshThread _state) {
    state = _state;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    StartPage.applyUpdate(state.page, state.content, state.context);
  }
  
}
