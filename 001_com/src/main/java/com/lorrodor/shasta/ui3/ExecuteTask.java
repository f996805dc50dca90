package com.lorrodor.shasta.ui3;

// runnable that hands the results of the stats loader to the home panel
class ExecuteTask implements Runnable {

  // reference to the loader holding the results
  final ViewletStatLoader data;

  //------------------------------------------------------------------------
  // alternate initializer to capture the loader reference as expected
  //------------------------------------------------------------------------
  ExecuteTask(ViewletStatLoader data) {
    this.data = data;
  }

  //------------------------------------------------------------------------
  // execute method that shows the loaded stats on the home panel
  //------------------------------------------------------------------------
  public void run() {
    HomePanel.deliverStats(data.owner, data.statsByDb, data.error, data.failedDb);
  }

}
