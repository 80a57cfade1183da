package com.rentebex.mail.ui.mail;

/**
 * One row of the UNC downloads list.
 */
class DownloadItem {
    long id, mailItemId, fileSize, localTime;
    /**
     * The server times stay as strings, unlike localTime.
     */
    String displayName, originalPath, localPath, contentType, serverModifyTime, serverCreateTime;
    int downloadStatus, downloadFailCode;
}
