// Stand-in for the file uploader SDK's error (com.uploader.export.IUploaderException).
package com.uploader.export;

public interface IUploaderException {
    String getCode();

    String getInfo();
}
