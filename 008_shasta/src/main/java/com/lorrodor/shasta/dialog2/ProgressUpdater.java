package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.task.Progress;
import com.lorrodor.shasta.task.ProgressListener;

/**
 * Maps the progress of one phase onto a range of a progress job.
 * 
 */
class ProgressUpdater implements ProgressListener
{
  /**
   * Construct an updater for a single progress phase
   * 
   * @param progressBar the job to update
   * @param startValue The starting value for this phase
   * @param endValue The ending value for this phase
   */
  public ProgressUpdater(Job progressBar, int startValue, int endValue)
  {
    this.progressBar = progressBar;
    this.startValue = startValue;
    this.endValue = endValue;
  }

  private Job progressBar;

  @Override
  public void onProgress(Progress progress)
  {
    float fraction = (float)progress.getCurrent() / progress.getTotal();
    if (progressBar.isCompleted())
    {
      ImageRegistry.getLogger().debug(debugMessage);
      progress.setCancelled(true);
    }
    int value = (int)(startValue + (fraction * (endValue - startValue)));
    progressBar.setValue(value);
  }

  private int startValue;
  private int endValue;

  private static final String debugMessage = decode("");

  /**
   * Decodes a string stored XOR-scrambled in the class file.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int index = 0; index < chars.length; ++index)
    {
      int key;
      switch(index % 5)
      {
        case 0:
          key = 31;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 81;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
