/*
 * Three constants, one for each engine a player instance can run on.
 */
package com.belravex.player.core;

/**
 * Engines a PlayerBase can be built on.
 */
public enum MediaPlayerType {
    INSTANCE_SYS,
    INSTANCE_FFPLAY,
    INSTANCE_B_CYBER
}
