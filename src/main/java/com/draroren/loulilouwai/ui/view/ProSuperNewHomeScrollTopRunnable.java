/*
 * Scrolls the fragment's scrollView back to the top. It reaches the fragment through the
 * TypeListRequest holder it was given, not through a direct reference.
 */
package com.draroren.loulilouwai.ui.view;

class ProSuperNewHomeScrollTopRunnable implements Runnable{
    final ProSuperNewHomeFragment.TypeListRequest holder;
    ProSuperNewHomeScrollTopRunnable(ProSuperNewHomeFragment.TypeListRequest holder) {
        this.holder = holder;
    }
    @Override
    public void run() {
        this.holder.fragment.scrollView.scrollTo(0,0);
    }
}
