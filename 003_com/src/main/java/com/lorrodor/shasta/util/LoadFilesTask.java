package com.lorrodor.shasta.util;

final class LoadFilesTask implements Runnable {

final Config files;
final  FileOpenAction owner;

LoadFilesTask(FileOpenAction action, Config config){
owner = action;
files = config;

}

public void run() {
files.process();
}
}
