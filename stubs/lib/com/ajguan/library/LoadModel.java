// Stand-in for EasyRefreshLayout's LoadModel (library not served here): whether pulling up at the
// bottom asks for more (COMMON) or not (NONE).
package com.ajguan.library;

public enum LoadModel {
    COMMON,
    NONE
}
