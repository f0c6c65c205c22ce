/*
 * Supplies the hot-patch loader with a single patch whose file sits at a fixed path under the
 * app's files directory, and reports that file as present without checking. "Verification" only
 * copies that file to a matching path under the cache directory. fetchPatchList sets the local
 * path that verifyPatch later hands to copy, so verifyPatch depends on a Patch built by
 * fetchPatchList. Each method first asks PatchProxy whether a loaded patch replaces it, and if so
 * returns that result instead.
 */
package com.bravavik.android;

import android.content.Context;

import com.bravavik.android.nativead.util.AdLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// 补丁合成管理类
public class PatchManipulateImp extends PatchManipulate {
    /**
     * Null until a patch assigns it; while it is null, each PatchProxy.proxy call here reports
     * isSupported as false and the original body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /*
     *
     * 获取本地补丁
     */
    @Override
    public List<Patch> fetchPatchList(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2, new Class[]{Context.class}, List.class);
        if (result.isSupported) {
            return (List<Patch>) result.result;
        }
        // 只取一个补丁
        Patch patch = new Patch();
        patch.setName("fox_patch");
        //统一为fox
        patch.setLocalPath(context.getFilesDir() + File.separator + "foxes" + File.separator + "fox");
        patch.setPatchesInfoImplClassFullName("com.meituan.robust.patch.PatchesInfoImpl");
        List<Patch> patches = new ArrayList<>();
        patches.add(patch);
        return patches;
    }

    /**
     * Returns true even when no file exists at the local path; a missing file only surfaces later
     * as the RuntimeException thrown in copy, which verifyPatch turns into false.
     */
    @Override
    public boolean ensurePatchExist(Patch patch) {
        return true;
    }

    /**
     * 验证补丁是否match
     */
    @Override
    public boolean verifyPatch(Context context, Patch patch) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, patch}, this, changeQuickRedirect, false, 3, new Class[]{Context.class, Patch.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The temp path mirrors the local path under cacheDir; any copy failure, including a
        // missing source, makes this method report the patch as unverified.
        patch.setTempPath(context.getCacheDir() + File.separator + "foxes" + File.separator + "fox");
        //setTempPath后，直接将本地的补丁复制到缓存目录
        try {
            copy(patch.getLocalPath(), patch.getTempPath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Throws RuntimeException when the source is missing and IOException on read or write failure;
     * creates missing parent directories of the destination and overwrites any existing file
     * there.
     */
    public void copy(String src, String dst) throws IOException {
        if (PatchProxy.proxy(new Object[]{src, dst}, this, changeQuickRedirect, false, 4, new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }

        File source = new File(src);
        AdLogUtils.eTag("fixfix", "本地补丁路径=" + src);
        AdLogUtils.eTag("fixfix", "本地补丁是否存在=" + source.exists());
        if (!source.exists()) {
            throw new RuntimeException("source patch does not exist ");
        }

        File destination = new File(dst);
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }

        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which stops the loop; each chunk of up to 1024
                // bytes is written with its actual length, so a short last chunk is copied
                // exactly.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                try {
                    out.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } finally {
            try {
                in.close();
            } catch (Exception iignored) {
                iignored.printStackTrace();
            }
        }
    }

}
