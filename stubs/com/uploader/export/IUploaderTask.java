// Stand-in for the file uploader SDK's task (com.uploader.export.IUploaderTask).
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    Map<String, String> getMetaInfo();
}
