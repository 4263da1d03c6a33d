/*
 * Callback invoked per chunk during a file download, with the total size and the bytes received so
 * far.
 */
package com.lornedex.eduol.util.img;

public interface ImageProgressListener{  
    
    /** 
     * 监听图片下载 
     * @param totalSize 总大小 
     * @param downLoadSize 已下载大小 
     */  
    public void onDownloadSize(int totalSize,int downLoadSize);  
}
