/*
 * Describes requests that collect named string parts and file parts one at a time and give them
 * back as maps.
 */
package com.ralrazo.request.ExternRequest;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    void addStringUpload(String param, String content);

    public void addFileUpload(String param, File file);

    public Map<String, File> getFileUploads();

    public Map<String, String> getStringUploads();
}
