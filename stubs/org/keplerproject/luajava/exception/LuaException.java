/*
 * Stand-in for LuaJava's LuaException (org.keplerproject.luajava, native libluajava), which is not
 * served by any registry. Thrown when a Lua call raises an error.
 */
package org.keplerproject.luajava.exception;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
