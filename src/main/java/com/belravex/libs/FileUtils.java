/*
 * Static file helpers for library handling: downloading text, checking names and MD5 sums, and
 * packing and unpacking zip archives. unzip passes every entry name through resolveZipEntry so no
 * output lands outside the target folder, and zip walks a file tree recursively through addToZip.
 * The zip methods pass errors to the caller, whereas fetchText and checkMd5 turn them into empty
 * text or false.
 */
package com.belravex.libs;

import com.zenrevo.utils.FileVerifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * get text of a given url
	 */
	public static String fetchText(String urlText) {
		// Lines are rejoined with \r\n, so non-empty text always ends with \r\n whatever the
		// server sent; any exception leaves the result empty.
		String ret = "";
		URL url;
		try {
			url = new URL(urlText);
			InputStreamReader is = null;
			BufferedReader br = null;
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream inStr = conn.getInputStream();
			is = new InputStreamReader(inStr);
			br = new BufferedReader(is);
			StringBuffer sbf = new StringBuffer();
			String strRead = br.readLine();
			while (strRead != null) {
				sbf.append(strRead).append("\r\n");
				strRead = br.readLine();
			}
			br.close();
			ret = sbf.toString();
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * get file name of given path
	 */
	static public String getFileName(String filepath) {
		String fileName;
		int index;
		fileName = null;
		// Only a slash after position 0 counts: "dir/lib.so" gives "lib.so", while "lib.so" and
		// "/lib.so" both give null.
		index = filepath.lastIndexOf('/');
		if (index > 0)
			fileName = filepath.substring(index + 1);
		return fileName;
	}
	
	/**
	 * check if the md5 value of file matches with given md5
	 */
	public static boolean checkMd5(String md5, String filePath) {
		// The comparison ignores letter case; a null md5 throws NullPointerException, which the
		// RuntimeException handler turns into false.
		try {
			String httpMd5 = md5;
			String fileMd5 = FileVerifier.fileMd5(new File(filePath));
			if (httpMd5.equalsIgnoreCase(fileMd5)) {
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * unzip a zip to target folder
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry z;
        String name;
        
        while ((z = in.getNextEntry()) != null) {
			name = z.getName();
			if (z.isDirectory()) {
				// Directory entry names end with '/', which is removed before the folder is
				// created.
				name = name.substring(0, name.length() - 1);
				File fileFromZip = resolveZipEntry(outputDirectory, name);
				fileFromZip.mkdirs();
			} else {
				File fileFromZip = resolveZipEntry(outputDirectory, name);
				// No parent folders are made here, so a file entry's folder must already exist,
				// for example from an earlier directory entry.
				fileFromZip.createNewFile();
				FileOutputStream out = new FileOutputStream(fileFromZip);
				int b;
				byte[] buffer = new byte[1024];
				while (true) {
					// Returns -1 at the end of the current entry, so each file receives only its
					// own bytes.
					b = in.read(buffer);
					if (b == -1) {
						break;
					} else {
						out.write(buffer, 0, b);
						out.flush();
					}
				}
				out.close();
			}
        }
        in.close();
    }

	/**
	 * resolve a zip entry name against the output folder, keeping it inside that folder
	 */
	private static File resolveZipEntry(String outputDirectory, String name) throws IOException {
		// Canonical paths resolve ".." and links before the comparison. Example: output
		// "/data/out" with name "../x" resolves to "/data/x", which falls outside the prefix, so
		// an IOException is thrown.
		String base = new File(outputDirectory + File.separator).getCanonicalPath();
		File target = new File(outputDirectory + File.separator + name);
		String path = target.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/outx" from passing as inside
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return target;
	}
	
	/**
	 * Entry names are relative to the source's parent, so zipping "/data/libs" yields entries
	 * under "libs".
	 */
	public static void zip(String sourcePath, String zipName) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName));
        
        File inputFile = new File(sourcePath);
        String baseName = inputFile.getParent() + File.separator;
        
        addToZip(baseName, inputFile.getName(), out);
        out.finish();
        out.close();
    }
    
	/**
	 * add file or folder (and its subfolder) into zip
	 */
    private static void addToZip(String basePath, String mid, ZipOutputStream out) throws Exception {
        if (out != null) {
            // mid is both the path below basePath and the entry name, growing by one segment per
            // recursion level.
            File file = new File(basePath + mid);
            // check if the file is a file or a folder
            if (file.isFile()) {
            	ZipEntry entry = new ZipEntry(mid);
                FileInputStream fis;
                byte[] buffer = new byte[4096];
                int bytes_read;
                fis = new FileInputStream(file);
                out.putNextEntry(entry);
                while (true) {
                    bytes_read = fis.read(buffer);
                    if (bytes_read == -1) {
                        break;
                    }
                    out.write(buffer, 0, bytes_read);
                }
                fis.close();
                out.closeEntry();
            } else {
                String list[] = file.list();
                // add an empty entry in the zip for an empty folder
                if (list.length <= 0) {
                    out.putNextEntry(new ZipEntry(mid + File.separator));
                    out.closeEntry();
                }
                
                int len = list.length;
                for (int i = 0; i < len; i++) {
                    addToZip(basePath, mid + File.separator + list[i], out);
                }
            }
        }
    }

    /**
     * return an InputStream of entry to read from an entry of zip file
     */
    public static InputStream openZipEntry(String zipFileName, String entryName) throws Exception {
    	// The ZipFile is left open so the returned stream can read from it.
    	ZipFile zipFile = new ZipFile(zipFileName);
    	ZipEntry entry = zipFile.getEntry(entryName);
    	return zipFile.getInputStream(entry);
    }
    
	/**
	 * Entries become relative File objects that are never resolved against a folder or checked on
	 * disk; folder names lose their trailing '/'.
	 */
	public static List<File> listZipEntries(String zipFileName, boolean includeFolders, boolean includeFiles) throws Exception {
		List<File> fileList = new ArrayList<File>();

        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry z;
        String name;

        while ((z = in.getNextEntry()) != null) {
			name = z.getName();
			if (z.isDirectory()) {
				if (includeFolders) {
					name = name.substring(0, name.length() - 1);
					File fileFromZip = new File(name);
					fileList.add(fileFromZip);
				}
			} else {
				File fileFromZip = new File(name);
				if (includeFiles) fileList.add(fileFromZip);
			}
        }
        in.close();
		return fileList;
	}
}
