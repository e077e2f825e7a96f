/*
 * Keeps string settings as key-value pairs in private SharedPreferences files; the tests store the
 * installed game version under the file versionCtrl and the key version.
 */
package com.bratenex.tok;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class CommonUtil {

    /**
     * 保存设置: 每一对键值存入同名的SharedPreferences
     */
    public static void saveSettingNote(Context context, String fileName, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes before returning, so a read made right after sees the values; keys not in
        // map keep their old values.
        editor.commit();
    }

    /**
     * 读取设置, 没有保存时返回""
     */
    public static String getSettingNote(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
