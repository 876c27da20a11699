// Stand-in for the Aliyun player UI module's download record (see AliyunDownloadManager).
package com.aliyun.vodplayerview.utils.download;

public class AliyunDownloadMediaInfo {
}
