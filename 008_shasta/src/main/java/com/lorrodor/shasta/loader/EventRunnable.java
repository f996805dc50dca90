package com.lorrodor.shasta.loader;

class EventRunnable implements Runnable {

    private StateEvent event;


    public EventRunnable(StateEvent event) {
        super();
        this.event = event;
    }


    @Override
	public void run() {
        LoadController.getInstance().dispatchEvent(event);
    }
}
