/*
 * Contract pairing parseJson and buildJson so an implementer can move its stored values to and
 * from JSON; buildJson takes a Context to reach that storage.
 */
package com.zenvovio.box.myinterface;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {
    /**
     * 获取sharedPreference中保存的名字
     *
     * @return
     */
    public String getShotName();

    /**
     * 将json信息保存到SharedPreference中
     *
     * @param jsonObject
     */
    public void parseJson(JSONObject jsonObject);

    /**
     * 讲SharedPreference中保存的名字转换成json信息
     *
     * @return
     */
    public JSONObject buildJson(Context context);
}
