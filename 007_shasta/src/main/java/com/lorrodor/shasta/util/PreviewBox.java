/*
 * Thread whose run recursively deletes the directory returned by FileIO.getCacheDirectory() and
 * everything under it.
 */
package com.lorrodor.shasta.util;

class PreviewBox extends Thread {

    final ShutdownHookListener owner;

    PreviewBox(ShutdownHookListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FileUtils.deleteRecursively(FileIO.getCacheDirectory());
    }
}
