package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;

/**
 * Resizes a page.
 */
class DimensionResizeTask extends Task implements Runnable {

  /**
   * The action owner.
   */
	final PageLayoutAction owner;
	
  /**
   * Resized page.
   */
  Document2 document;
  
	/**
	 * The image boundaries.
	 */
	Dimension size;
	
	/**
	 * Image alignment settings.
	 */
	DisplayMode settings;
	
  /**
   * Retains picture aspect ratio if true.
   */
  boolean keepRatio;
  
	/**
	 * Creates the task to resize a page.
	 * @param pages the object owner.
   * @param page the resized page.
	 * @param image the image boundaries.
	 * @param mode the image alignment settings.
   * @param ratio retains picture aspect ratio if true.
   */
	public DimensionResizeTask(PageLayoutAction pages, Document2 page, Dimension image,
			DisplayMode mode, boolean ratio) {
		super(label);
	  
	  owner = pages;
	  this.document = page;
	  size = image;
	  settings = mode;
	  keepRatio = ratio;
	  
    setMessage(PageLayoutAction.getProgressMessage());
    setEnabled(false);
    setRange(0, document.getItems3().getChildCount());
    setProgress(0);
	}
	
  /**
   * Starts the job.
   * @see com.lorrodor.shasta.task.Task#start2()
   */
  @Override
  public void start2() {
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    
    thread.start();
    
    super.start2();
  }
	
	/**
	 * Resizes pages in a background thread.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
	  owner.arrangePage(this, document, size, settings, keepRatio);

    stop();
	}

  /**
   * Decodes an encoded string.
   * @param chars the encoded characters.
   * @return the decoded string.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 88;
          break;
        case 3:
          key = 49;
          break;
        default:
          key = 72;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
	
  /**
   * The name of the job.
   */
  private static final String label = decodeString("".toCharArray()); //$NON-NLS-1$
}
