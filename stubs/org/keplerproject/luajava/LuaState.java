/*
 * Stand-in for LuaJava's LuaState (org.keplerproject.luajava, native libluajava), which is not
 * served by any registry. It runs on luaj-jse 3.0.1 (Lua 5.2) and keeps the Lua C API's value
 * stack: negative indices count from the top, positive ones from the bottom (1 is the first).
 * LdoEncFile has no decoder for encrypted scripts: it fails as a missing script would.
 */
package org.keplerproject.luajava;

import org.keplerproject.luajava.exception.LuaException;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
    /** Pseudo-index of the table of globals. */
    public static final int LUA_GLOBALSINDEX = -10002;
    /** nResults value of call that keeps every result. */
    public static final int LUA_MULTRET = -1;

    private Globals globals;
    private final List<LuaValue> stack = new ArrayList<LuaValue>();

    LuaState() {
        globals = new Globals();
        LoadState.install(globals);
        LuaC.install(globals);
    }

    /**
     * No debug library is opened here, unlike luaL_openlibs, which also opens it.
     */
    public void openLibs() {
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new LuajavaLib());
    }

    /**
     * Loads and runs a script file. Returns 0 on success; otherwise 1 with the error message on
     * the stack.
     */
    public int LdoFile(String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            pushString("cannot open " + fileName);
            return 1;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            LuaValue chunk = globals.load(in, "@" + file.getName(), "bt", globals);
            push(chunk.invoke());
            return 0;
        } catch (LuaError e) {
            pushString(e.getMessage());
            return 1;
        } catch (IOException e) {
            pushString("cannot read " + fileName + ": " + e.getMessage());
            return 1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Encrypted scripts cannot be read here: fails like LdoFile on a missing file.
     */
    public int LdoEncFile(String fileName) {
        pushString("cannot open " + fileName + " (encrypted scripts are not supported)");
        return 1;
    }

    /** Pushes t[key], where t is the value at index. */
    public void getField(int index, String key) {
        stack.add(valueAt(index).get(key));
    }

    /** Does t[key] = top value, where t is the value at index, and pops the value. */
    public void setField(int index, String key) {
        LuaValue table = valueAt(index);
        LuaValue value = stack.remove(stack.size() - 1);
        table.set(key, value);
    }

    public void pushString(String s) {
        stack.add(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    /**
     * Calls the function below the nArgs arguments on top of the stack, pops them all and pushes
     * nResults results (all of them for LUA_MULTRET).
     */
    public void call(int nArgs, int nResults) throws LuaException {
        int base = stack.size() - nArgs - 1;
        LuaValue func = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nArgs]);
        stack.subList(base, stack.size()).clear();
        Varargs results;
        try {
            results = func.invoke(args);
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        }
        if (nResults == LUA_MULTRET) {
            push(results);
        } else {
            for (int i = 1; i <= nResults; i++) {
                stack.add(results.arg(i));
            }
        }
    }

    public boolean isString(int index) {
        return valueAt(index).isstring();
    }

    public boolean isNil(int index) {
        return valueAt(index).isnil();
    }

    /** The value at index as a string, or null when it is neither a string nor a number. */
    public String toString(int index) {
        LuaValue v = valueAt(index);
        return v.isstring() ? v.tojstring() : null;
    }

    /**
     * Popping more values than the stack holds just empties it here, while the Lua C API gives no
     * such guard.
     */
    public void pop(int n) {
        stack.subList(Math.max(0, stack.size() - n), stack.size()).clear();
    }

    /** The global of that name. */
    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(globals.get(globalName));
    }

    public void close() {
        stack.clear();
        globals = null;
    }

    private void push(Varargs values) {
        for (int i = 1; i <= values.narg(); i++) {
            stack.add(values.arg(i));
        }
    }

    private LuaValue valueAt(int index) {
        if (index == LUA_GLOBALSINDEX) {
            return globals;
        }
        int i = index < 0 ? stack.size() + index : index - 1;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
    }
}
