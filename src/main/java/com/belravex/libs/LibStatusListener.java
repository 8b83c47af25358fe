package com.belravex.libs;

public interface LibStatusListener {
    void onLibEvent(int status, int param1, int param2);
}
