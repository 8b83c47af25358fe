// Stand-in for Hawk 1.x's LogLevel (com.orhanobut:hawk).
package com.orhanobut.hawk;

public enum LogLevel {
    NONE
}
