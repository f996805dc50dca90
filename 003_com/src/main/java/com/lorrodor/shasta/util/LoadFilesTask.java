/*
 * Runnable that starts the given ImageLoader by calling start2 when it runs.
 */
package com.lorrodor.shasta.util;

final class LoadFilesTask implements Runnable {

final ImageLoader files;
final  FileOpenAction owner;

LoadFilesTask(FileOpenAction action, ImageLoader config){
owner = action;
files = config;

}

public void run() {
files.start2();
}
}
