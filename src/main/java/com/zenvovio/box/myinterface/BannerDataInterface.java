/*
 * Contract for items that supply a URL string and a game id string.
 */
package com.zenvovio.box.myinterface;

public interface BannerDataInterface {
    String getUrlContent();
    String getGameIdContent();
}
