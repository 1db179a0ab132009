package com.vivo.push;

/** Stand-in for the vivo push SDK (com.vivo.push): result of a push switch call, 0 = success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
