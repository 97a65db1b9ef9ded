/*
 * Runnable that calls the fragment's requestRegister when it is executed.
 */
package com.draroren.loulilouwai.ui.view;

class RegisterStartRunnable implements Runnable {
    final RegisterFragment fragment;
    RegisterStartRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.requestRegister();
    }
}
