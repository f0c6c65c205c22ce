package com.nd.calendar.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelp {
	/**
	 * Exceptions propagate to the caller. An entry whose path leaves outputDirectory stops the
	 * extraction with an IOException.
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws Exception {
        Log.v("XZip", "UnZipFolder(String, String)");
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
        try {
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // drop the trailing separator of the directory entry
                szName = szName.substring(0, szName.length() - 1);
                File folder = entryFile(outputDirectory, szName);
                folder.mkdirs();
            } else {
                File file = entryFile(outputDirectory, szName);
                // createNewFile needs the parent directory to exist, so it is created first, as
                // the archive may hold no separate entry for it.
                file.getParentFile().mkdirs();
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    private static File entryFile(String outputDirectory, String name) throws IOException {
        // Canonical paths resolve ".." and links, so an entry like "../x" is caught.
        String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
        File file = new File(outputDirectory + File.separator + name);
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2" passing as inside "/out". An
        // entry resolving to the base itself is allowed.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry outside of target directory: " + name);
        }
        return file;
    }

    @Override
    public void finalize() throws Throwable {
    }
}
