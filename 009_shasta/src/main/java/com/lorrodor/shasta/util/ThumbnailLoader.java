/*
 * A progress task that loads each file as an image on a minimum-priority thread of its own, scales
 * down any image larger than thumbnailSize, and collects ImageEntry results in thumbnails. When a
 * file fails to load, a FileErrorTask dialog runs on the Swing event thread while the loader
 * waits. A nonzero answer, or the task being completed from outside, sets thumbnails to null and
 * stops the loop, so callers of getThumbnails must expect null. Progress advances one step per
 * image that loaded.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.progress.Task;

class ThumbnailLoader extends Task implements Runnable
{
    private Dimension thumbnailSize;
    private File[] files;
    private LinkedList thumbnails;

    public ThumbnailLoader(File[] files, Dimension thumbnailSize)
    {
        super(messages[0]);
        this.files = files;
        this.thumbnails = new LinkedList();
        this.thumbnailSize = thumbnailSize;
        this.setIndeterminate(false);
        // One progress step per file, so the range runs from 0 to the file count.
        this.setRange(0, this.files.length);
    }

    public Collection getThumbnails() {
        return this.thumbnails;
    }

    @Override
    public void start()
    {
        // Loading runs on its own minimum-priority thread, and super.start then starts the Task
        // side.
        Thread t = new Thread(this, this.getName());
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        super.start();
    }

    public void run() {
        this.setMessage(FileImporter.getImportTitle());

        FileErrorTask errorTask = new FileErrorTask();

        for(int i = 0; i < this.files.length; i++) {
            if(XmlUtils.debugFlag != 0) break;
            // Completed from outside: any partial results are dropped.
            if(this.isCompleted()) {
                this.thumbnails = null;
                break;
            }

            File file = this.files[i];
            this.setMessage(file.getName());

            BufferedImage image = null;
            ImageEntry result = null;

            try {
                image = ImageUtils.readImage(new FileInputStream(file.getAbsolutePath()),
                    FileUtil.getFileExtension(file));
                // The source size is taken before scaling, so the ImageEntry records the original
                // dimensions.
                int width = image.getWidth();
                int height = image.getHeight();

                // Scales only when a bound is given and either side exceeds it; for example an
                // 800x600 image with a 160x120 bound is scaled, while a 100x100 image is kept as
                // it is.
                if(this.thumbnailSize != null &&
                    (width > this.thumbnailSize.getWidth() ||
                    height > this.thumbnailSize.getHeight()))
                {
                    // 超出指定尺寸时缩小图像
                    image = ImageUtils.scaleToSize(image, this.thumbnailSize.width, this.thumbnailSize.height);
                }

                System.gc();

                if(image != null)
                {
                    result = new ImageEntry(image, file);
                    result.setHeight(height);
                    result.setWidth(width);
                }
            } catch(Exception e) {
                // Any read or scale failure is logged and leaves result null, which leads to the
                // error dialog below.
                FileImporter.getLogger().error(messages[1], e);
            }

            if(result == null)
            {
                errorTask.setFile(file);

                try {
                    // invokeAndWait blocks this loader thread until the dialog has run on the
                    // event thread.
                    SwingUtilities.invokeAndWait(errorTask);
                } catch(Exception e) {
                    e.printStackTrace();
                    this.thumbnails = null;
                    this.fail(e);
                    // 终结处理
                    return;
                }

                // 错误对话框的结果非0时中止读取
                if(errorTask.getResult() != 0 || XmlUtils.debugFlag != 0) {
                    this.thumbnails = null;
                    if(XmlUtils.debugFlag == 0) break;
                    this.increment();
                    this.thumbnails.add(result);
                }
            } else {
                // Only images that loaded advance progress and join the list.
                this.increment();
                // 加入结果列表
                this.thumbnails.add(result);
            }

            if(XmlUtils.debugFlag != 0) break;
        }

        // Reached after the loop ends or breaks; the fail path returns before this.
        this.cancel();
    }

    private static java.lang.String[] messages = new String[] {
        decode(""),
        decode("")
    };

    // 解码加密的字符串
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index mod 5, and the result
        // is interned.
        char[] k = s.toCharArray();
        for(int i = 0; i < k.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 34; break;
                case 1: key = 15; break;
                case 2: key = 100; break;
                case 3: key = 91; break;
                default: key = 111; break;
            }
            k[i] = (char)(k[i] ^ key);
        }
        return new String(k).intern();
    }
}
