/*
 * Contract for an item supplying name, image URL, welfare text and id.
 */
package com.zenvovio.box.myinterface;

public interface RecommendGameInterface {
    //定义抽象方法
    String getGameNameContent();
    String getImageUrlContent();
    String getWelfareContent();
    String getGameIdContent();
}
