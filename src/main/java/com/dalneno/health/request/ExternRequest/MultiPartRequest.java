/*
 * Contract for requests that carry file parts and plain string fields, each keyed by parameter
 * name and read back as two separate maps.
 */
package com.dalneno.health.request.ExternRequest;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    // 添加上传的file
    void addFileUpload(final String param,
                              final File file);

    // 添加上传的普通参数
    void addStringUpload(final String param,
                                final String content);

    Map<String, String> getStringUploads();

    Map<String, File> getFileUploads();
}
