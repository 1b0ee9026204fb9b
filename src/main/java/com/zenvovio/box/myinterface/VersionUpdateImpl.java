/*
 * Single callback that receives a version URL string in bindService.
 */
package com.zenvovio.box.myinterface;

public interface VersionUpdateImpl {
    void bindService(String versionurl);
}
