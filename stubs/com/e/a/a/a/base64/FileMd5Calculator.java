// Stand-in for the file helper of the obfuscated com.e.a library: MD5 of a file, text read/write, file copy.
package com.e.a.a.a.base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileMd5Calculator {

    /** The MD5 of the file's bytes as lower-case hex, or null when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text (UTF-8) over the file's content. */
    public static void writeText(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the file at sourcePath to targetPath (folders made as needed); false when it cannot. */
    public static boolean encodeToFile(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        createFile(target);
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
            out.write(readAll(in));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
