/*
 * Copies the bytes of one file into another through plain streams, in 1024-byte chunks, and closes
 * both streams whether the copy succeeds or throws.
 */
package com.jalrodex.counter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * 文件拷贝
     *
     * @param src 源文件
     * @param dst 目标文件
     * @throws IOException
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst, so its previous contents are replaced.
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop; any IOException
            // propagates after the finally block runs.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

}
