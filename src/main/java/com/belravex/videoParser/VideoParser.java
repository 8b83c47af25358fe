/*
 * Keeps one shared instance that owns a fixed group of Lua parse tasks and routes page URLs to
 * them. The setters for context, device, script path and force-update must run before init. init
 * builds the tasks, lets LuaScriptLoader choose the local or an updated script, loads that script
 * into the tasks and sets the ready flag. Flagged pages have their flag stripped and go to the
 * first idle task through a ParseCallbackProxy. Pages without a flag are answered at once with a
 * one-stream result: parse and parseMoreTv check readiness first, while parseWithType checks it
 * only for flagged pages.
 */
package com.belravex.videoParser;

import android.content.Context;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.agent.util.Logger;
import com.belravex.videoParser.lua.LuaScriptLoader;
import com.belravex.videoParser.model.ParsedResult;

import org.keplerproject.dynamic.DynamicManager;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * 说明: VideoParser 管理 lua 虚拟机组，并将解析请求分发给空闲的虚拟机。
 */
public class VideoParser {
	private static final String TAG = "VideoParser";
	/**
	 * Lazily created by getInstance and never reset, so all callers share one task group and one
	 * ready flag.
	 */
	private static VideoParser instance = null;
	/**
	 * Passed to LuaScriptLoader and DynamicManager inside init, so it must be set before init
	 * runs.
	 */
	public  Context context = null;

	/**
	 * Fixed pool size: createLuaVms makes this many native states and tasks, and init loads the
	 * script into each one.
	 */
	private final int vmCount = 3;
	/**
	 * Null until init calls createLuaVms; findIdleLuaVm scans it, and every parse path reaches
	 * that scan only after the ready check.
	 */
	private LuaParseTask[] luaStates = null;
	/**
	 * Written only by init after its load loop; true only when every task loaded the script.
	 */
	private boolean ready = false;
	/**
	 * Copied onto the LuaScriptLoader in init, so changing it later has no effect until init runs
	 * again.
	 */
	private boolean forceUpdate = false;
	/**
	 * An empty value keeps the loader's own local script location; any other value is set on
	 * LuaScriptLoader before needUpdate runs.
	 */
	private String luaPath = "";
	/**
	 * Left empty, init replaces it with a fixed default name, which is also what each task
	 * receives in setVersionAndDevice.
	 */
	private String device = "";

	private VideoParser() {
		luaStates = null;
		ready = false;
		forceUpdate = false;
		luaPath = "";
		device = "";
	}

	public static VideoParser getInstance() {
		if (instance == null) instance = new VideoParser();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setForceUpdate(boolean f) {
		forceUpdate = f;
	}

	public void setDevice(String d) {
		this.device = d;
	}

	public void setLuaPath(String p) {
		this.luaPath = p;
	}

	/**
	 * 函数介绍：初始化模块
	 * 1、创建lua虚拟机组
	 * 2、检查并更新lua脚本
	 * 3、将脚本加载到各虚拟机
	 *
	 * @return 初始化结果
	 */
	public boolean init() {
		// The outer catch blocks return this, so after an exception before the load loop the
		// result only says whether the download step succeeded, and ready keeps its earlier value.
		boolean updateVersion = false;

		try {
			String path = "";
			boolean needReset = false;

			if (device == "") {
				device = "moretv";
			}

			Logger.info(TAG, "lua module version: " + "LUA_ARCHITECTURE_3.0.0_ADVINCED");
			Logger.info(TAG, "lua module device: " + device);
			Logger.info(TAG, "call VideoParser Init....");
			// The tasks must exist before the load loop below indexes luaStates.
			createLuaVms();
			LuaScriptLoader loader = new LuaScriptLoader(context);
			loader.forceUpdate = forceUpdate;
			loader.device = device;
			if (luaPath != "") {
				LuaScriptLoader.SetLocalLuaPath(luaPath);
			}
			// When needUpdate is true but the download fails, the local script is loaded instead,
			// so init can still succeed with the older script.
			needReset = loader.needUpdate();
			if (needReset) {
				Logger.info(TAG, "need update!");
				updateVersion = loader.update();
				if (!updateVersion) {
					Logger.info(TAG, "lua update fialed! use local version!");
					path = loader.getLocalScriptPath();
				} else {
					path = loader.getUpdatedScriptPath();
				}
			} else {
				path = loader.getLocalScriptPath();
				Logger.info(TAG, "no need to update! already in latest version");
			}

			// allV chains the per-task results, so once one task fails the later ones are not
			// loaded. Example with three tasks: task 0 loads, task 1 fails, allV turns false, task
			// 2 is skipped, ready ends false and the update is not applied.
			boolean allV = true;
			for (int i = 0; i < vmCount; ++i) {
				boolean b = false;
				if (allV && luaStates[i].parseUrl(path)) {
					b = true;
				}
				allV = b;

				if (allV) {
					luaStates[i].setVersionAndDevice("LUA_ARCHITECTURE_3.0.0_ADVINCED", device);
				}
			}
			// The downloaded script is applied only after every task loaded it; any load failure
			// leaves the update unapplied.
			if (allV) {
				if (updateVersion) {
					loader.applyUpdate();
				}
			}

			ready = allV;

			// Failures here are swallowed and change neither ready nor the returned value.
			try {
				DynamicManager.getInstance().init(context);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				// 其他错误同样忽略，返回虚拟机加载结果
				return allV;
			}

			return allV;
		} catch (Exception e) {
			Logger.error(TAG, Logger.SEPARATOR
						  + " error's occured in Init() "
						  + Logger.SEPARATOR);
			e.printStackTrace();
			Logger.error(TAG, Logger.SEPARATOR
						  + " error end "
						  + Logger.SEPARATOR);

		} catch (Throwable t) {
			// 原生库等错误不向外抛出，直接返回当前结果
			return updateVersion;
		}

		return updateVersion;
	}

	public void onParseStopped() {
		Logger.info(TAG, "parse stop receive callback");
	}

	/**
	 * 函数介绍：提供URL给lua解析模块进行解析
	 *
	 * @param page URL
	 */
	public void parse(String page, IParseCallback callback) {
		// Readiness is checked before the flag, so even unflagged pages fail with LUANOTREADY
		// until init has succeeded.
		if (!isReady()) {
			Logger.error(TAG, "error's occured in Parse()! Lua Module is not available. Maybe call Init() failed.");
			ParsedResult r = new ParsedResult();
			if (callback != null) {
				callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_LUANOTREADY, r, page);
			}
			return;
		}

		// A flag counts only as the very end of the page, as checked by hasParseFlag.
		if (hasParseFlag(page)) {
			//有解析标志
			LuaParseTask task = findIdleLuaVm();
			if (task != null) {
				// Example: "abc&flag=.analyze" reaches the task as "abc", while the log and the
				// failure callbacks keep the original page.
				String url = stripParseFlags(page);
				// findIdleLuaVm only checks isPending, so another caller can take the same task
				// first; acquire settles it. When it fails, the callback is never called.
				if (!task.acquire()) {
					Logger.error(TAG, "error's occured in Parse()! Selected lua virtual machines is already running!");
					return;
				}
				Logger.info(TAG, "start parse, page: " + page);
				ParseCallbackProxy proxy = new ParseCallbackProxy(callback);
				task.submitTask(url, proxy);
			} else {
				Logger.error(TAG, "error's occured in Parse()! Not enough lua virtual machines. Maybe call Parse() too fast.");
				ParsedResult r = new ParsedResult();
				if (callback != null) {
					callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_NOVALIDLUAVM, r, page);
				}
			}
		} else {
			ParsedResult r = new ParsedResult();
			r.addStream("SD", page);
			r.setPage(page);
			if (callback != null) {
				callback.onParseResult(IParseCallback.ParseType.PARSE_OK, IParseCallback.ErrorType.ERROR_PARSER_NOERROR, r, page);
			}
		}
	}

	/**
	 * 函数介绍：提供URL给lua解析模块进行解析
	 *
	 * @param page URL
	 */
	public void parseWithType(String page, String streamType, IParseCallback callback) {
		// Unlike parse, readiness is checked only for flagged pages, so unflagged pages get the
		// pass-through result even before init.
		if (hasParseFlag(page)) {
			//有解析标志
			if (!isReady()) {
				Logger.error(TAG, "error's occured in Parse()! Lua Module is not available. Maybe call Init() failed.");
				ParsedResult r = new ParsedResult();
				if (callback != null) {
					callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_LUANOTREADY, r, page);
				}
				return;
			}

			LuaParseTask task = findIdleLuaVm();
			if (task != null) {
				String url = stripParseFlags(page);
				if (!task.acquire()) {
					Logger.error(TAG, "error's occured in Parse()! Selected lua virtual machines is already running!");
					return;
				}
				Logger.info(TAG, "start parse, page: " + page);
				ParseCallbackProxy proxy = new ParseCallbackProxy(callback);
				// The type is upper-cased, so "hd" reaches the task as "HD"; a null streamType
				// throws NullPointerException on this path only.
				task.submitTask(url, streamType.toUpperCase(), proxy);
			} else {
				Logger.error(TAG, "error's occured in Parse()! Not enough lua virtual machines. Maybe call Parse() too fast.");
				ParsedResult r = new ParsedResult();
				if (callback != null) {
					callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_NOVALIDLUAVM, r, page);
				}
			}
		} else {
			ParsedResult r = new ParsedResult();
			r.addStream("SD", page);
			r.setPage(page);
			if (callback != null) {
				callback.onParseResult(IParseCallback.ParseType.PARSE_OK, IParseCallback.ErrorType.ERROR_PARSER_NOERROR, r, page);
			}
		}
	}

	/**
	 * 函数介绍：提供URL给lua解析模块进行解析
	 *
	 * @param page URL
	 */
	public void parseMoreTv(String page, IParseCallback callback) {
		if (!isReady()) {
			Logger.error(TAG, "error's occured in Parse()! Lua Module is not available. Maybe call Init() failed.");
			ParsedResult r = new ParsedResult();
			if (callback != null) {
				callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_LUANOTREADY, r, page);
			}
			return;
		}

		// Uses contains rather than endsWith and strips only this one marker. For example,
		// "x&flag=.moretv&y=1" becomes "x&y=1", and any other marker stays in the URL.
		if (page.contains("&flag=.moretv")) {
			//有解析标志
			LuaParseTask task = findIdleLuaVm();
			if (task != null) {
				String url = page.replace("&flag=.moretv", "");
				if (!task.acquire()) {
					Logger.error(TAG, "error's occured in Parse()! Selected lua virtual machines is already running!");
					return;
				}
				Logger.info(TAG, "start parse, page: " + page);
				ParseCallbackProxy proxy = new ParseCallbackProxy(callback);
				// Only this path sets moreTv on the proxy.
				proxy.moreTv = true;
				task.submitTask(url, proxy);
			} else {
				Logger.error(TAG, "error's occured in Parse()! Not enough lua virtual machines. Maybe call Parse() too fast.");
				ParsedResult r = new ParsedResult();
				if (callback != null) {
					callback.onParseResult(IParseCallback.ParseType.PARSE_FAILED, IParseCallback.ErrorType.ERROR_PARSER_NOVALIDLUAVM, r, page);
				}
			}
		} else {
			ParsedResult r = new ParsedResult();
			r.addStream("SD", page);
			r.setPage(page);
			if (callback != null) {
				callback.onParseResult(IParseCallback.ParseType.PARSE_OK, IParseCallback.ErrorType.ERROR_PARSER_NOERROR, r, page);
			}
		}
	}


	/**
	 * 函数介绍：当前是否就绪，可以进行解析
	 *
	 * @return 就绪状态
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * All three markers match only as a suffix, so parse and parseWithType treat a page with a
	 * marker elsewhere as unflagged.
	 */
	private boolean hasParseFlag(String page) {
		return page.endsWith("&flag=.moretv")
					   || page.endsWith("&flag=.analyze")
					   || page.endsWith("&flag=.ganalyze");
	}

	/**
	 * Removes every occurrence of each marker, not just the suffix that hasParseFlag matched.
	 */
	private String stripParseFlags(String page) {
		String t = page;
		try {
			t = t.replace("&flag=.moretv", "");
			t = t.replace("&flag=.analyze", "");
			t = t.replace("&flag=.ganalyze", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Linear scan that returns the first task not pending, or null when all vmCount tasks are
	 * busy.
	 */
	private LuaParseTask findIdleLuaVm() {
		for (int i = 0; i < luaStates.length; ++i) {
			if (!luaStates[i].isPending()) return luaStates[i];
		}
		return null;
	}

	/**
	 * Registers the native Lua states in LuaStateFactory before building the tasks. Each task gets
	 * its index 0 to vmCount-1 and is started at once. Running init again repeats this and
	 * replaces the array with new tasks.
	 */
	private void createLuaVms() {
		Logger.info(TAG, "create lua virtual machine group....");

		for (int i = 0; i < vmCount; ++i) {
			LuaStateFactory.insertLuaState(LuaStateFactory.newLuaState());
		}

		luaStates = new LuaParseTask[vmCount];
		for (int i = 0; i < luaStates.length; ++i) {
			LuaParseTask t = new LuaParseTask(i);
			t.start();
			luaStates[i] = t;
		}
	}
}
