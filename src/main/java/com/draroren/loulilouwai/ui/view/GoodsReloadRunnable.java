/*
 * Runnable that rebuilds the goods fragment's views by calling bindViews each time it runs.
 */
package com.draroren.loulilouwai.ui.view;

class GoodsReloadRunnable implements Runnable {

    final GoodsFragment outer;

    GoodsReloadRunnable(GoodsFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.bindViews();
    }
}
