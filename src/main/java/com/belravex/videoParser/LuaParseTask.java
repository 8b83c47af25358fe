/*
 * Resolves URLs by running Lua scripts on its own thread through a LuaJava state. The constructor
 * binds the state. parseUrl then reads conf.json from the script directory, takes module lists and
 * an entrance script from it and executes them into the state in a fixed order. A caller claims
 * the task with acquire and hands over a URL and callback with submitTask. run waits on lock until
 * taskReady is set, calls the Lua entry functions, wraps the returned JSON in a ParsedResult and
 * reports through the callback. Errors travel as strings beginning with an err#errno: prefix.
 */
package com.belravex.videoParser;

import android.util.Log;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.agent.util.Logger;
import com.belravex.videoParser.model.ParsedResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.keplerproject.luajava.exception.LuaException;

public class LuaParseTask extends Thread {
    private final String			tag = "LuaParseTask";
    /**
     * Set by acquire or submitTask, and cleared by run only when it is about to wait with no task
     * ready, so acquire refuses new work while a parse is queued or running.
     */
    private boolean				pending = false;				// 有待执行的任务
    private boolean				taskReady = false;				// guarded by lock; set by submitTask, cleared by run()
    private boolean				loaded = false;					// lua脚本已加载
    /**
     * Chooses LdoEncFile over LdoFile for every script; it changes only when conf.json has an
     * Encrypted key, and only the exact string true turns it on.
     */
    private boolean				encrypted = false;				// lua脚本加密解析脚本 "Encrypted": "true"、"false"
    private Object				lock = new Object();
    private LuaState			luaState = null;				// lua环境
    private IParseCallback		callback = null;				// 回调接口
    private String				url = "", bitType = "";			// 要解析的url
    /**
     * Always ends with a slash once setScriptDir has run, so conf.json and module names are
     * appended directly.
     */
    private String				scriptDir = "";
    private String				entrance = "";
    private final String		confFileName = "conf.json";

    private boolean				logEnabled = true; 				// 是否开启日志
    private boolean				running = true;
    private boolean             moreTv = false;

    /**
     * androidModules through liveSiteModules hold script file names from conf.json arrays and stay
     * null until parseConfig succeeds.
     */
    private String[]			androidModules = null;

    private String[]			baseModules = null;

    private String[]			socketModules = null;

    private String[]			bigSiteModules = null;

    private String[]			middleSiteModules = null;

    private String[]			smallSiteModules = null;

    private String[]			liveSiteModules = null;
    /**
     * runLuaParse uses ERROR_0103 for empty output and ERROR_0109 for a null result when it builds
     * error strings.
     */
    public class ErrorCodes {
        public static final String ERROR_0100 = "0100";
        public static final String ERROR_0101 = "0101";
        public static final String ERROR_0102 = "0102";
        public static final String ERROR_0103 = "0103";
        public static final String ERROR_0104 = "0104";
        public static final String ERROR_0105 = "0105";
        public static final String ERROR_0106 = "0106";
        public static final String ERROR_0107 = "0107";
        public static final String ERROR_0108 = "0108";
        public static final String ERROR_0109 = "0109";
    }

    /**
     * The id must name a state that LuaStateFactory already holds; openLibs loads the standard Lua
     * libraries into it before any script runs.
     */
    public LuaParseTask(int luaStateId) {
        Logger.info(tag, "init LuaParseTask....");
        luaState = LuaStateFactory.getExistingState(luaStateId);
        luaState.openLibs();
    }

    // check all scripts is loaded successfully
    public boolean isLoaded() {
        synchronized (this) {
            return loaded;
        }
    }

    public boolean isPending() {
        synchronized(this) {
            return pending;
        }
    }

    /**
     * Takes the task for one parse; false when it already has one pending.
     */
    public boolean acquire() {
        synchronized (this.lock) {
            if (pending) {
                return false;
            }
            // The check and the set happen under one lock, so of two concurrent callers only one
            // gets true.
            pending = true;
            return true;
        }
    }

    // load the scripts from the given directory
    public boolean parseUrl(String scriptDir) {
        // Must succeed before tasks are submitted, because run calls Lua functions by name in this
        // state.
        setScriptDir(scriptDir);
        return startParse();
    }

    // release
    public void close() {
        luaState.close();
    }

    /**
     * A call made before run() reaches wait() is kept in taskReady and picked up when run() checks
     * it.
     */
    public void submitTask(String url, ParseCallbackProxy proxy) {
        this.url = url;
        this.callback = proxy;
        // moreTv from the proxy decides whether run parses this task in raw mode.
        this.moreTv = proxy.moreTv;
        synchronized(this.lock) {
            this.pending = true;
            this.taskReady = true;
            this.lock.notify();
        }
    }

    public void submitTask(String url, String bitType, ParseCallbackProxy proxy) {
        this.url = url;
        this.bitType = bitType;
        this.callback = proxy;
        this.moreTv = proxy.moreTv;
        synchronized(this.lock) {
            this.pending = true;
            this.taskReady = true;
            this.lock.notify();
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                // bitType is cleared before waiting unless a task is already submitted, so a task
                // sent with the one-argument submitTask carries no target bit type.
                synchronized (this.lock) {
                    if (!this.taskReady) {
                        this.pending = false;
                        this.bitType = "";
                    }
                    // Loops so that a wakeup without taskReady set goes back to waiting.
                    while (!this.taskReady) {
                        this.lock.wait();
                    }
                    // Consumed here so the next pass waits for a new submitTask.
                    this.taskReady = false;
                }
                String tempUrl = this.url;
                // 附加目标码率标签
                if(bitType != "")
                {
                    // Example: url abc with bitType hd becomes abc#targetBittype=hd; the callback
                    // still receives the plain url.
                    tempUrl = tempUrl + "#targetBittype="+bitType;
                }
                String jsonStr = runLuaParse(tempUrl, moreTv);
                ParsedResult result = new ParsedResult();
                result.rawMode = moreTv;
                // Error strings from buildErrorMessage and callLuaFunction all begin with err, so
                // this prefix is the failure test; the empty ParsedResult is still passed along.
                if (jsonStr.startsWith("err")) {
                    Logger.error(tag, "error's occured in task! Lua parse failed. Maybe page url is invalid.");
                    this.callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED,
                            IParseCallback.ErrorType.ERROR_PARSER_LUA,result,url);
                } else {
                    result.parseJson(jsonStr);
                    this.callback.onParseResult(IParseCallback.ParseType.PARSE_OK,
                            IParseCallback.ErrorType.ERROR_PARSER_NOERROR,result, url);
                }
            } catch (Exception e) {
                // Any exception, whether a LuaException from the Lua calls or anything thrown
                // while building the result, is reported with a null result, and the loop keeps
                // serving tasks.
                this.callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED,
                        IParseCallback.ErrorType.ERROR_PARSER_LUA,null, url);
                e.printStackTrace();
            }
        }
    }

    private String parseDefault(String flag) throws LuaException {
        String jsonStr = runLuaParse(flag, false);
        return jsonStr;
    }

    /**
     * Raw mode returns the raw-mode Lua function's string as is. Otherwise main's return is only
     * checked for null, and the text then comes from getFinalResult.
     */
    private String runLuaParse(String flag, boolean isRawMode) throws LuaException {
        String[] args = new String[1];
        args[0] = flag;
        String jsonStr = "";
        if (isRawMode) {
            jsonStr = callLuaFunction("get_params_for_sohu", args);
        } else {
            jsonStr = callLuaFunction("main", args);
        }
        if (jsonStr == null) {
            jsonStr = buildErrorMessage(ErrorCodes.ERROR_0109, "null pointer!");
        } else {
            if (!isRawMode) {
                jsonStr = callLuaFunction("getFinalResult", null);
            }
            // Output of an empty string, [] in any case, or {} becomes an ERROR_0103 error string;
            // an err string from callLuaFunction passes through unchanged.
            if (jsonStr.equals("") || jsonStr.equalsIgnoreCase("[]") || jsonStr.equals("{}")) {
                // 返回空json
                jsonStr = buildErrorMessage(ErrorCodes.ERROR_0103, "empty json object");
            }
            Logger.info(tag, jsonStr);
        }
        return jsonStr;
    }

    private void logInfo(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    private void logError(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    private String buildErrorMessage(String errNo, String msg) {
        // Example: buildErrorMessage("0103", "empty json object") returns
        // err#errno:0103#errmsg:empty json object.
        return String.format("err#errno:%s#errmsg:%s", errNo, msg);
    }

    // detail信息构建
    private String buildDetailedError(String errNo, String errMsg, String jsonStr) {
        // Same shape with the offending text between errno and errmsg, for example
        // err#errno:0100#detail:{}#errmsg:bad.
        return String.format("err#errno:%s#detail:%s#errmsg:%s", errNo, jsonStr, errMsg);
    }

    // 读取conf.json文件 成功返回json字符串，否则返回空字符串
    private String readConfFile() {
        // Lines are joined with no separator, which JSON parsing tolerates. A missing file gives
        // an empty string, and the return inside finally hands back whatever was read even if an
        // IOException stopped the read.
        String resultString = "";
        InputStream inputStream = null;
        try {
            File file = new File(scriptDir + confFileName);
            if (!file.exists()) {
                Logger.error(tag, "error's occured in loadConf()! missed conf.json!    script path is: " + scriptDir);
                return resultString;
            } else {
                inputStream = new FileInputStream(file);
            }
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    resultString += receiveString;
                }
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return resultString;
        }
    }

    /**
     * If getString throws for an element, that slot stays null.
     */
    private String[] toStringArray(JSONArray array) {
        String[] ret = new String[array.length()];
        for(int i = 0; i < ret.length; i++) {
            try {
                ret[i] = array.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 解析conf.json, 成功返回true，失败返回false
    private boolean parseConfig(String confInfo) {
        // An empty string, which readConfFile returns on failure, is rejected without parsing.
        if (confInfo.equals("")) {
            return false;
        }
        boolean rightConf = true;
        try {
            JSONObject jsonObj = new JSONObject(confInfo);
            // 是否使用加密的lua文件
            if(jsonObj.has("Encrypted"))
            {
                // Only the exact lowercase string true enables encryption; any other value, such
                // as True, disables it.
                if(jsonObj.getString("Encrypted").equals("true")) encrypted = true;
                else encrypted = false;
            }

            // All seven arrays and Entrance are required. A missing key throws JSONException and
            // the method returns false with the module lists untouched, though encrypted may
            // already have changed.
            JSONArray sysModuleArray = jsonObj.getJSONObject("SysModule").getJSONArray("Android");
            JSONArray baseModuleArray = jsonObj.getJSONArray("BaseModule");
            JSONArray socketModuleArray = jsonObj.getJSONArray("SocketModule");
            JSONArray bigSiteArray = jsonObj.getJSONArray("BigSite");
            JSONArray middleSiteArray = jsonObj.getJSONArray("MiddleSite");
            JSONArray smallSiteArray = jsonObj.getJSONArray("SmallSite");
            JSONArray liveSiteArray = jsonObj.getJSONArray("LiveSite");
            entrance = jsonObj.getString("Entrance");
            androidModules = toStringArray(sysModuleArray);
            baseModules = toStringArray(baseModuleArray);
            socketModules = toStringArray(socketModuleArray);
            bigSiteModules = toStringArray(bigSiteArray);
            middleSiteModules = toStringArray(middleSiteArray);
            smallSiteModules = toStringArray(smallSiteArray);
            liveSiteModules = toStringArray(liveSiteArray);
        } catch (JSONException e) {
            e.printStackTrace();
            rightConf = false;
        }
        return rightConf;
    }

    // 加载所有脚本 包括lua核心框架的加载，以及系统中lua的加载
    private boolean loadScripts() throws LuaException {
        // Order matters: base and socket modules load first with their results ignored, Android
        // system modules must all load, site modules are best effort, and the entrance script
        // decides success.
        boolean loadSuccess = false;
        loadBaseModules(); // 先加载基本模块

        loadSocketModules();

        int ret = loadSysModules(); // 再加载Android系统模块
        if (ret == 0) {
            ret = ret | loadSiteModules(); // 再加载站点模块
            // ret is 0 here and loadSiteModules always returns 0, so the entrance script's status
            // alone decides the outcome.
            ret |= encrypted ? luaState.LdoEncFile(scriptDir + entrance) : luaState.LdoFile(scriptDir + entrance); // 加载入口函数
            if (ret != 0) {
                Logger.error(tag, "error's occured when loading lua! script: " + entrance);
                // On failure Lua leaves the error message at the stack top, so it is logged when
                // it is a string.
                if (luaState.isString(-1)) {
                    logError(tag, luaState.toString(-1));
                }
            } else {
                Logger.info(tag, "all lua script loaded successfully!");
                loaded = true;
                loadSuccess = true;
            }
        }
        return loadSuccess;
    }

    // Android系统模块加载
    private int loadSysModules() {
        return loadModules(androidModules, true);
    }

    private int loadBaseModules() {
        return loadModules(baseModules, true);
    }

    private int loadSocketModules() {
        return loadModules(socketModules, true);
    }

    /**
     * Site module failures are logged by loadModules but never make the load fail.
     */
    private int loadSiteModules() {
        loadModules(bigSiteModules, false);
        loadModules(middleSiteModules, false);
        loadModules(smallSiteModules, false);
        loadModules(liveSiteModules, false);
        return 0;
    }

    /**
     * Returns the OR of every status seen, so 0 means all loaded, and with requireSuccess it stops
     * at the first failed module. A null list, as before parseConfig succeeds, throws inside the
     * try, so the method returns 0.
     */
    private int loadModules(String[] moduleScripts, boolean requireSuccess) {
        int ret = 0;
        try {
            for (int i = 0; i < moduleScripts.length; i++) {
                String module = moduleScripts[i];
                int status;
                if (this.encrypted) {
                    // The OR keeps a failure once it happens in the returned code; each module
                    // is judged by its own status.
                    status = luaState.LdoEncFile(scriptDir + module);
                } else {
                    status = luaState.LdoFile(scriptDir + module);
                }
                ret |= status;
                if (status != 0) {
                    Logger.error(tag, "error's occured when loading lua! script: " + module);
                    // 报错信息提示
                    luaState.setField(LuaState.LUA_GLOBALSINDEX, "result");
                    LuaObject object = luaState.getLuaObject("result");
                    String errMsg = object.getString();
                    logError("lua err: ", errMsg);
                    if (requireSuccess) {
                        return ret;
                    }
                } else {
                    Logger.info(tag, "load module success, script: " + module);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false at the first missing file, and also for an empty array, since modulesExist
     * starts false and is set only inside the loop; a JSONException skips that entry.
     */
    private boolean checkModulesExist(JSONArray moduleScripts) {
        boolean modulesExist = false;
        for (int i = 0; i < moduleScripts.length(); i++) {
            try {
                String moduleScript = moduleScripts.getString(i);
                modulesExist = fileExists(scriptDir + moduleScript);
                if (!modulesExist) {
                    logError(tag, "missed lua script: " + moduleScript);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return modulesExist;
    }

    private boolean fileExists(String dir) {
        File file = new File(dir);
        return file.exists();
    }

    // 设置脚本路径
    private void setScriptDir(String scriptDir) {
        // Example: /data/scripts becomes /data/scripts/, while /data/scripts/ is kept as is.
        if (scriptDir.endsWith("/")) {
            this.scriptDir = scriptDir;
        } else {
            this.scriptDir = scriptDir + "/";
        }
    }

    // 开始解析
    private boolean startParse() {
        boolean ok = false;
        // do/while(false) lets each break leave early with ok still false.
        do {
            if (scriptDir == "") {
                break;
            }
            // 读取配置文件
            String confJSON = readConfFile();
            if (confJSON == "") {
                break;
            }
            // 解析配置文件包含的lua脚本信息
            Logger.info(tag, "analyse lua configuration: " + confJSON);
            if (!parseConfig(confJSON)) {
                Logger.error(tag, "analyse lua configuration failed! return false.");
                return ok;
            }
            try {
                ok = loadScripts();
                if (ok) {
                    // loaded is set under this, so isLoaded, which also synchronizes on this, sees
                    // it from another thread.
                    synchronized (this) {
                        loaded = true;
                    }
                }
            } catch (LuaException e) {
                e.printStackTrace();
            }
        } while (false);
        return ok;
    }

    /**
     * Passes the version and then the device to the Lua globals g_setVersion and g_setDevice,
     * reusing one argument array; a LuaException is printed and otherwise ignored.
     */
    public void setVersionAndDevice(String version, String device) {
        try {
            String[] args = new String[1];
            args[0] = version;
            callLuaFunction("g_setVersion", args);
            args[0] = device;
            callLuaFunction("g_setDevice", args);
        } catch (LuaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the global by name, pushes the string arguments and calls it for one result. A
     * string result is popped and returned, and nil becomes an err#errno:6 string and is popped.
     * Any other type also becomes that error string but is left on the stack.
     */
    public String callLuaFunction(String funcName, String[] args) throws LuaException {
        String objectResultString;
        logInfo(tag, "callFunction, func => " + funcName);
        luaState.getField(LuaState.LUA_GLOBALSINDEX, funcName);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                luaState.pushString(args[i]);
            }
            luaState.call(args.length, 1);
        } else {
            luaState.call(0, 1);
        }
        if (luaState.isString(-1)) {
            objectResultString = luaState.toString(-1);
            luaState.pop(1);
        } else if (luaState.isNil(-1)) {
            String errDetail = "Lua call function return nil, func: " + funcName;
            logError(tag, errDetail);
            objectResultString = "err#errno:6#errmsg:" + errDetail;
            luaState.pop(1);
        } else {
            String errDetail = "call lua function err, func: " + funcName;
            logError(tag, errDetail);
            objectResultString = "err#errno:6#errmsg:" + errDetail;
        }
        return objectResultString;
    }
}
