package com.lorrodor.shasta.ui3;

// simple runnable that clears the loading state of the home panel and
// refreshes its icon
class ResetTask implements Runnable {

  // reference to the animator whose home panel gets reset
  final IconAnimator source;

  //------------------------------------------------------------------------
  // alternate constructor that captures a reference to the calling animator
  //------------------------------------------------------------------------
  ResetTask(IconAnimator source) {
    this.source = source;
  }

  //------------------------------------------------------------------------
  // required execution method clears the loading state and refreshes the icon
  //------------------------------------------------------------------------
  public void run() {
    HomePanel.setLoading(source.owner, false);

    HomePanel.resetRefreshIcon(source.owner);
  }

}
