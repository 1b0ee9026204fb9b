// Stand-in for ConvenientBanner's CBViewHolderCreator (library not served here): makes one Holder a page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {

    T createHolder();
}
