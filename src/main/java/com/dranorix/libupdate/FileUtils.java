/*
 * Static helpers used by the update code: fetching text over HTTP, taking a path's last segment,
 * checking a file's MD5, and building, reading and deleting zip archives and directory trees. The
 * methods share no state. zipFolder drives the recursive addToZip, and getZipEntryStream ties the
 * life of its ZipFile to the stream it returns.
 */
package com.dranorix.libupdate;

import com.zenrevo.utils.FileVerifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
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
	 * Reads the whole response line by line and rejoins the lines with CRLF, so a body without a
	 * final newline gains one. Any failure, including a bad URL or an HTTP error, returns null.
	 */
	public static String downloadString(String urlstr) {
		String s = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream ins = conn.getInputStream();
			BufferedReader Txtbr = new BufferedReader(new InputStreamReader(ins));
			String StrLine = ""; 
			StringBuffer sf = new StringBuffer();
			while ((StrLine = Txtbr.readLine()) != null) {
				sf.append(StrLine).append("\r\n");
			}
			Txtbr.close(); 
			s = sf.toString(); 
		}catch (Exception e){
		}
		return s;
	}


	public static String getBaseName(String path) {
		String name = null;
		int sep = path.lastIndexOf('/');
		if (sep > 0) {
			name = path.substring(sep + 1);
		}
		return name;
	}

	/**
	 * The comparison ignores case. A RuntimeException from hashing, or a null targetMd5, yields
	 * false.
	 */
	public static boolean verifyMd5(String targetMd5, String filePath) {
		try {
			File f = new File(filePath);
			String md5 = FileVerifier.fileMd5(f);
			if (targetMd5.equalsIgnoreCase(md5)) {
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
	
    public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
        fileWriter = new FileOutputStream(destZipFile);
        zip = new ZipOutputStream(fileWriter);
        File sourceFile = new File(srcFolder);
        // Passing the parent path and the folder name separately makes every entry name start with
        // the folder itself, so zipping /a/b stores b/x.txt.
        addToZip(sourceFile.getParent() + File.separator, sourceFile.getName(), zip);
        zip.finish();
        zip.close();
    }
	
    private static void addToZip(String path, String srcFile, ZipOutputStream zip)
            throws Exception {
    	
        if (zip != null) {
			File folder = new File(path + srcFile);
			if (folder.isFile()) {
			    ZipEntry zipEntry = new ZipEntry(srcFile);				
				FileInputStream fis = new FileInputStream(folder);
				zip.putNextEntry(zipEntry);
				byte[] buffer = new byte[4096];
				int bytes_read;
				while ((bytes_read = fis.read(buffer)) != -1) {
					zip.write(buffer, 0, bytes_read);
				}
				zip.closeEntry();
			} else {
				String fileList[] = folder.list();
				if (fileList.length <= 0) {// 如果文件夹为空则只建立目录
					ZipEntry zipEntry = new ZipEntry(srcFile + File.separator);
					zip.putNextEntry(zipEntry);
					zip.closeEntry();
				}
				// The recursion keeps path fixed and grows srcFile, so each entry name stays
				// relative to the parent of the zipped folder.
				for (int i = 0; i < fileList.length; i++) {
					addToZip(path, srcFile + File.separator + fileList[i], zip);
				}
			}
		}
    }
    
    public static InputStream getZipEntryStream(String zipFileName, String zipEntryName) throws Exception {
    	final ZipFile zipFile =  new ZipFile(zipFileName);
    	ZipEntry ze = zipFile.getEntry(zipEntryName);
        // Closing the returned stream also closes the ZipFile, so the caller owns the stream and
        // must close it to release the archive.
        InputStream is = new FilterInputStream(zipFile.getInputStream(ze)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zipFile.close();
                }
            }
        };
        return is;   	
   }
    
    
    public static List<File> listZipEntries(String zipFileName, boolean hasDirectory, boolean hasFile) throws Exception
    {
    	List<File> entries = new ArrayList<File>();
    	ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry zipEntry;
        String szName;
        File newFile;
	       
	    while ((zipEntry = inZip.getNextEntry()) != null) {
	        szName = zipEntry.getName();
	        if( zipEntry.isDirectory()) {
                // Directory entry names end with a slash, which is cut off here. The resulting
                // File objects hold bare entry names, not paths on disk.
                szName = szName.substring(0, szName.length() - 1);
                newFile = new File(szName);
                if (hasDirectory) {
                    entries.add(newFile);
                }
	        } else { // file	
                newFile = new File(szName);
                if (hasFile) {
                    entries.add(newFile);
                }
	        }
	    }
	    inZip.close();
	       
	    return entries;
   }

    /**
     * Deletes children depth-first and stops at the first failure, returning false and leaving the
     * rest in place. A path that does not exist returns false from delete.
     */
    static public boolean deleteRecursive(File fileOrDirectory) {
        boolean success = false;
        if (fileOrDirectory.isDirectory()){
            for (String child : fileOrDirectory.list()) {
                success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return success;
                }
            }
        }
        success = fileOrDirectory.delete();
        return success;
    }

}
