/*
 * Runs on the event thread after the animator stops, clearing the page's loading flag and then
 * refreshing its loading icon.
 */
package com.lorrodor.shasta.panels;

final class LoadingDoneTask implements Runnable {
   LoadingDoneTask(LoadingAnimator animator) {
      this.animator = animator;
   }

   public void run() {
      StartPage.setLoading(this.animator.startPage, false);
      StartPage.refreshLoadingIcon(this.animator.startPage);
   }

   final LoadingAnimator animator;
}
