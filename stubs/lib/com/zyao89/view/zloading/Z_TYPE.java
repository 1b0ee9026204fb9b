// Stand-in for ZLoading's Z_TYPE (library not served here): the loading animation kinds used.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    PAC_MAN
}
