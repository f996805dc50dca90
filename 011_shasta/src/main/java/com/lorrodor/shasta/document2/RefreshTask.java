package com.lorrodor.shasta.document2;

class RefreshTask implements Runnable {
    final ItemRegistry registry;

    RefreshTask(ItemRegistry registry) {
        this.registry = registry;
    }

    public void run() {
        ItemRegistry.getInstance().showItemDialog();
    }
}
