/*
 * Immutable holder for one upload_pic reply, filled once through the constructor and read through
 * getters; each field holds exactly what was passed in, null included.
 */
package com.online.kcb.upload;

/**
 * The reply to an upload_pic: code "0" on success, the stored picture's id and the URL that serves
 * it.
 */
public class UploadResult
{
    private final String code;
    private final String fileId;
    private final String file;

    public UploadResult(String code, String fileId, String file)
    {
        this.code = code;
        this.fileId = fileId;
        this.file = file;
    }

    public String getCode()
    {
        return code;
    }

    public String getFileId()
    {
        return fileId;
    }

    public String getFile()
    {
        return file;
    }
}
