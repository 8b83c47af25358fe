/*
 * Stand-in for LuaJava's LuaStateFactory (org.keplerproject.luajava, native libluajava), which is
 * not served by any registry. Keeps the Lua states by id; the states run on luaj-jse 3.0.1.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

public final class LuaStateFactory {
    private static final List<LuaState> states = new ArrayList<LuaState>();

    private LuaStateFactory() {
    }

    /**
     * Unlike LuaJava, the new state is not stored for getExistingState here.
     */
    public static LuaState newLuaState() {
        return new LuaState();
    }

    /**
     * Registers the state and returns its id for getExistingState.
     */
    public static synchronized int insertLuaState(LuaState state) {
        states.add(state);
        return states.size() - 1;
    }

    public static synchronized LuaState getExistingState(int id) {
        return id >= 0 && id < states.size() ? states.get(id) : null;
    }
}
