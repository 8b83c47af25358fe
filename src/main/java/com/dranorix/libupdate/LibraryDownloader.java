/*
 * Checks one library's online version record and, when a newer compatible build exists for this
 * CPU, downloads the package, verifies its MD5, extracts it and swaps it into the library
 * directory. fetchVersionInfo downloads JSON from the base URL plus the compatibility number, and
 * parseVersionInfo picks an entry by ABI and FPU. A size of 0 then marks nothing to install. start
 * runs the whole sequence once on a background thread and reports through the UpgradeCallback,
 * while cancel sets a volatile flag that the download and extraction loops check. After a
 * successful swap, the new version, name and compatibility are written to the LibraryManager
 * store.
 */
package com.dranorix.libupdate;

import android.util.Log;

import com.zenrevo.utils.FileVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryDownloader {
    private static final String TAG = "LibraryDownloader";
    private final LibraryInfo libraryInfo;
    private final String libDir;
    private final String cacheDir;
    private final String downloadDir;
    /**
     * Volatile because the worker thread started by start reads it.
     */
    volatile LibraryManager.UpgradeCallback listener;
    private final DeviceTypeUtil.CpuInfo cpuInfo;
    private final LibraryManager versionStore;
    /**
     * Written by cancel and read by the worker thread; start resets it to false.
     */
    private volatile boolean cancelled = false;
    /**
     * Guarded by start's lock. Once true it stays true, so an instance runs the update at most
     * once.
     */
    private  boolean started = false;

    LibraryDownloader(LibraryInfo info, LibraryManager.UpgradeCallback listener,
                      String libDir, String cacheDir, String downloadDir,
                      DeviceTypeUtil.CpuInfo cpuInfo, LibraryManager versionStore) {
        this.libraryInfo = info;
        this.listener = listener;
        this.libDir = libDir;
        this.cacheDir = cacheDir;
        this.downloadDir = downloadDir;
        this.cpuInfo = cpuInfo;
        this.versionStore = versionStore;
    }

    /**
     * A null result means the fetch or parse failed, and a zero size means incompatible or already
     * current; either way there is no upgrade.
     */
    static boolean hasUpgrade(LibraryInfo info, LibraryManager versionStore,
                              String libDir, String cacheDir, DeviceTypeUtil.CpuInfo cpuInfo) {
        LibraryVersionInfo online = fetchVersionInfo(info, versionStore, libDir, cacheDir, cpuInfo);
        return online != null && online.size > 0;
    }

    private static LibraryVersionInfo fetchVersionInfo(LibraryInfo info, LibraryManager versionStore,
                                                       String libDir, String cacheDir, DeviceTypeUtil.CpuInfo cpuInfo) {
        // The compatibility number is appended to the base URL as text, so a base of .../libs/
        // with compatible 2 requests .../libs/2.
        String json = FileUtils.downloadString(info.getBaseUrl() + info.getCompatible());
        if (json == null) {
            Log.i(TAG, "Fail to get library info");
            return null;
        }
        LibraryVersionInfo libInfo = parseVersionInfo(json, cpuInfo);
        if (libInfo == null) {
            Log.i(TAG, "Fail to parse library info");
            return null;
        }

        Log.i(TAG, "Online library " + info.getName() +
                    " info: ver = " + libInfo.version + ", vername = " + libInfo.versionName +
                    ", compatible = " + libInfo.compatible);

        // Size is set to zero instead of returning null so that callers can tell nothing to
        // install apart from a failed fetch.
        if (!isSameCompatible(libInfo, info)) {
            libInfo.size = 0;
        } else if (isAlreadyCurrent(libInfo, info, versionStore, libDir, cacheDir, cpuInfo)) {
            libInfo.size = 0;
        }

        return libInfo;
    }

    synchronized void start() {
        // The flag is cleared before the started check, so calling start again after cancel clears
        // the cancellation even though no new thread runs.
        cancelled = false;
        if (started) {
            return;
        }
        started = true;
        new Thread() {
            public void run() {
                listener.onStart();

                // fetch and parse json library info
                LibraryVersionInfo info = fetchVersionInfo(libraryInfo, versionStore, libDir, cacheDir, cpuInfo);
                if (info == null) {
                    Log.i(TAG, "Get libraries Info Error");
                    listener.onFailure();
                    return;
                }
                if (info.size == 0) {
                    Log.i(TAG, "NO new libraries");
                    listener.onReady();
                    return;
                }

                // download the file
                String packName = FileUtils.getBaseName(info.url);
                String targetFile = downloadDir + "/" + packName;
                // Files are extracted into a sibling directory, so the live library directory is
                // touched only by replaceDir after a full extract.
                String tempDir = libDir + "_extract";
                // deleteIfMismatch returns false on every path, so downloadFile always runs. A
                // failed or cancelled download skips installation, and a cancellation is reported
                // through onSuccess, not onFailure.
                if (!deleteIfMismatch(targetFile, info) && !downloadFile(info, targetFile)) {
                    if (!cancelled) {
                        listener.onFailure();
                    } else {
                        listener.onSuccess();
                    }
                }
                else if (installLibrary(targetFile, tempDir)) {
                    if (!replaceDir(tempDir, libDir)) {
                        listener.onFailure();
                    } else {
                        // The store is updated only after the new files are in place, so a failure
                        // at any earlier step leaves the old version recorded.
                        versionStore.setVersionStr(libraryInfo.getName(), info.versionName);
                        versionStore.setVersion(libraryInfo.getName(), info.version);
                        versionStore.setCompatible(libraryInfo.getName(), info.compatible);

                        Log.i(TAG, "Saved compatible version = " + info.compatible);
                        listener.onReady();
                    }
                }
                else if (!cancelled) {
                    listener.onFailure();
                } else {
                    listener.onSuccess();
                }
            }
        }.start();
    }

    /**
     * Moves the current directory aside under a timestamped name, deletes its direct entries and
     * then the directory itself, and finally renames from into place. Any failed rename or delete
     * returns false. Only one level is deleted, so a non-empty subdirectory makes entry.delete
     * fail and the swap return false.
     */
    private boolean replaceDir(String from, String to) {
        File toDir = new File(to);
        if (toDir.exists()) {
            String tmp_dir = to + System.currentTimeMillis();
            if (!toDir.renameTo(new File(tmp_dir))) {
                return false;
            }
            toDir = new File(tmp_dir);
            if (toDir.isDirectory()) {
                for (File entry : toDir.listFiles()) {
                    if (!entry.delete()) {
                        return false;
                    }
                }
            }
            if (!toDir.delete()) {
                return false;
            }
            toDir = new File(to);
        }
        return new File(from).renameTo(toDir);
    }

    /**
     * Keeps an existing directory but deletes its top-level files, leaving subdirectories; a
     * missing directory is created along with its parents.
     */
    private boolean prepareDir(String dirName) {
        File dir = new File(dirName);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isFile() && !file.delete()) {
                    return false;
                }
            }
        }
        else if (!dir.mkdirs()) {
            return false;
        }
        return true;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    private boolean installLibrary(String zipFile, String dir) {
        File extractDir = new File(dir);
        // Any extract directory left from an earlier run is removed first, so stale files cannot
        // be swapped in with the new ones.
        if (extractDir.exists()) {
            FileUtils.deleteRecursive(extractDir);
        }
        if (!prepareDir(dir)) {
            return false;
        }
        try {
            unzipFolder(zipFile, dir);
            // The package is deleted only after a successful extract, so a failed extract leaves
            // it in downloadDir.
            new File(zipFile).delete();
        }catch (Exception e){
            return false;
        }
        // A cancel during extraction turns an otherwise good install into false.
        return !cancelled;
    }

    private boolean deleteIfMismatch(String targetFile, LibraryVersionInfo info) {
        File f = new File(targetFile);
        if (f.exists()) {
            String md5 = null;
            try {
                md5 = FileVerifier.fileMd5(f);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // A file whose hash could not be computed is kept. Only a readable file with a
            // mismatching MD5 is deleted.
            if (md5 != null && !info.md5.equalsIgnoreCase(md5)) {
                f.delete();
            }
        }
        return false;
    }

    private boolean downloadFile(LibraryVersionInfo info, String targetFile) {
        File f = new File(targetFile);
        // Any existing file is removed first, so a partial earlier download is never resumed.
        if (f.exists() && !f.delete()) {
            return false;
        }

        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(info.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            is = conn.getInputStream();
            int maxLength = conn.getContentLength();
            // An unknown length, reported as -1, also ends the download here, since progress is
            // computed against this value.
            if (maxLength <= 0) {
                Log.w(TAG, "download file getContentLength 0, url = " + info.url);
                return false;
            }
            os = new FileOutputStream(f);
            byte[] bytes = new byte[8092];
            int len;

            int length = 0;
            float progress = 0;
            int lastSent = 0;
            while (!cancelled && (len = is.read(bytes)) != -1) {
                length += len;
                progress = ((float) length) / maxLength;
                // Progress is reported only when the whole percent grows. For 200000 bytes, a
                // first read of 8092 bytes gives 4.046% and onProgress(4); a later read adding
                // less than 1% sends nothing.
                if ((int) (progress * 100) > lastSent) {
                    lastSent = (int) (progress * 100);
                    listener.onProgress(lastSent);
                }
                os.write(bytes, 0, len);
            }
            // The file is fully written before the MD5 check. A cancelled download returns false
            // without checking.
            return !cancelled && FileUtils.verifyMd5(info.md5, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the chosen entry plus the version fields that apply to the whole record. A size of 0
     * is the marker fetchVersionInfo uses for nothing to install.
     */
    static class LibraryVersionInfo {
        public String url;
        public String md5;
        public int size;
        public int version;
        public String versionName;
        public int compatible;
    }

    /**
     * Expects verno and verinfo, where the text "null" counts as absent, and a libs object keyed
     * by ABI. Each ABI maps to an array of entries with fpu, size, url and md5. The primary ABI is
     * tried before abi2, and any JSON or number error is caught and printed.
     */
    private static LibraryVersionInfo parseVersionInfo(String library_json, DeviceTypeUtil.CpuInfo cpuInfo) {
        LibraryVersionInfo info = null;
        try {
            JSONObject object = new JSONObject(library_json);
            if (!object.has("verno")
                    || object.getString("verno") == null
                    || object.getString("verno").equals("null")) {
                return null;
            }
            int version = Integer.parseInt(object.getString("verno"));

            if (!object.has("verinfo")
                    || object.getString("verinfo") == null
                    || object.getString("verinfo").equals("null")) {
                return null;
            }
            String versionName = object.getString("verinfo");

            if (!object.has("libs")) {
                return null;
            }

            JSONObject libs = object.getJSONObject("libs");
            String abi;
            if (libs.has(cpuInfo.abi)) {
                abi = cpuInfo.abi;
            } else if (libs.has(cpuInfo.abi2)) {
                abi = cpuInfo.abi2;
            } else {
                abi = null;
            }
            if (abi == null) {
                return null;
            }

            JSONArray array = libs.getJSONArray(abi);
            if (array.length() <= 0) {
                return null;
            }

            JSONObject source = null;


            // On NEON CPUs an entry with fpu neon is preferred. Otherwise, or if none is listed,
            // the entry with fpu none is used, and no match returns null.
            if (cpuInfo.hasNeon) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    if (temp.has("fpu") && "neon".equalsIgnoreCase(temp.getString("fpu"))) {
                        source = temp;
                        break;
                    }
                }

            }

            if (source == null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    if (temp.has("fpu") && "none".equalsIgnoreCase(temp.getString("fpu"))) {
                        source = temp;
                        break;
                    }
                }
            }

            if (source == null) {
                return null;
            }
            int size = source.getInt("size");

            // A zero size is rejected here, so a parsed result always has a size above 0 until
            // fetchVersionInfo zeroes it.
            if (size == 0) {
                return null;
            }

            info = new LibraryVersionInfo();
            info.url = source.getString("url");
            info.md5 = source.getString("md5");
            info.size = size;
            info.version = version;
            info.versionName = versionName;
            if (object.has("compatible")) {
                info.compatible = Integer.parseInt(object.getString("compatible"));
            } else {
                // A record without a compatible field counts as compatibility 1.
                info.compatible = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    private static boolean isSameCompatible(LibraryVersionInfo onlineInfo, LibraryInfo localInfo) {
        return onlineInfo.compatible == localInfo.getCompatible();
    }

    /**
     * Takes the higher of two versions: the built-in one, counted only when native fallback is
     * allowed and its files are in cacheDir, and the stored one, counted only when all files are
     * in libDir. For example, built-in 3 and stored 5 against online 5 gives true, so nothing is
     * downloaded. With neither present the value stays -1 and any online version wins.
     */
    private static boolean isAlreadyCurrent(LibraryVersionInfo onlineInfo, LibraryInfo libraryInfo,
                                            LibraryManager versionStore,
                                            String libDir, String cacheDir, DeviceTypeUtil.CpuInfo cpuInfo) {
        // version of the built-in files in the cache dir
        int currentVersion = -1;
        if (LibraryManager.allowNativeFallback && LibraryManager.allFilesExist(libraryInfo, cacheDir)) {
            currentVersion = libraryInfo.getLocalVersion();
        }

        // version of the files in the library dir
        if (LibraryManager.allFilesExist(libraryInfo, libDir)) {
            int version = versionStore.getVersion(libraryInfo.getName());
            if (version > currentVersion) {
                currentVersion = version;
            }
        }
        Log.i(TAG, "Current version is " + currentVersion);

        return currentVersion >= onlineInfo.version;
    }


    /**
     * Fallback extractor that skips directory entries and stops once cancelled. Because names are
     * flattened, a/lib.so and b/lib.so both land in dir/lib.so and the later one wins. A cancel in
     * the middle of an entry leaves a partial file.
     */
    public void unzipFile(String zipFile, String dir) throws Exception {

        ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipFile));

        FileOutputStream Bout = null;

        File f = null;

        String entryName = "";

        ZipEntry entry;

        byte[] buffer = new byte[1024];

        int readedBytes;

        while ((entry = Zin.getNextEntry()) != null && cancelled==false) {

            entryName = entry.getName();

            if (entry.isDirectory()) {
                continue;
            }

            // entries are written flat into dir
            if (entryName.lastIndexOf('/') != -1)
                entryName = entryName.substring(entryName.lastIndexOf('/') + 1);

            f = new File(dir + File.separator + entryName);

            f.createNewFile();

            Bout = new FileOutputStream(f);

            while ((readedBytes = Zin.read(buffer)) != -1 && cancelled==false) {

                Bout.write(buffer, 0, readedBytes);

                Bout.flush();
            }

            Bout.close();

        }

        Zin.close();
    }

    /**
     * Extracts with zip4j, which keeps the archive's folders. An invalid archive or any extraction
     * error falls back to unzipFile, which writes entries flat, and an error there propagates to
     * installLibrary.
     */
    public void unzipFolder(String zipFile, String dir) throws Exception {
        Log.i(TAG, "UnZipFolder start");
        try {
            ZipFile zip = new ZipFile(zipFile);
            if (!zip.isValidZipFile()) {
                throw new Exception("zipFile is invalid");
            }
            File destDir = new File(dir);
            if (destDir.isDirectory() && !destDir.exists()) {
                destDir.mkdir();
            }
            zip.extractAll(dir);
        } catch (Exception e) {
            unzipFile(zipFile, dir);
        }
        Log.i(TAG, "UnZipFolder end");
    }
}
