/*
 * Stand-in for LuaJava's LuaObject (org.keplerproject.luajava, native libluajava), which is not
 * served by any registry. Holds one Lua value read from a luaj-jse 3.0.1 state.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public class LuaObject {
    private final LuaValue value;

    LuaObject(LuaValue value) {
        this.value = value;
    }

    /**
     * The value as a string, or null when it is neither a string nor a number.
     */
    public String getString() {
        return value.isstring() ? value.tojstring() : null;
    }
}
