/*
 * Queues requests through ThreadPoolUtils and BcdThread and reads a list of BanXing from a
 * response string. With unwrapV set, the string is passed through EduolGetUtil.ReJsonVtr and
 * narrowed with org.json to its itemList array before JsonData parses it. With unwrapV false, no
 * narrowing happens and result is parsed as given.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.dao.IPay;
import com.lornedex.eduol.entity.BanXing;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayImpl implements IPay {

    @Override
    public void BanXingMethods(Handler handler, Map<String, Object> paMap, String replyKey, String method) {
        ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
    }

    @Override
    public List<BanXing> listBanXing(String result, boolean unwrapV) {
        // When unwrapV is true, the response goes through ReJsonVtr and then only its "itemList"
        // array is kept. For example, {"itemList":[...]} becomes [...].
        if (unwrapV) {
            result = EduolGetUtil.ReJsonVtr(result);
            // If the unwrapped text is not a JSON object or has no itemList array, the exception
            // is printed. result then keeps the ReJsonVtr output, and jsonToList parses that as it
            // is.
            try {
                JSONObject object = new JSONObject(result);
                JSONArray jsArray = object.getJSONArray("itemList");
                result = jsArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<BanXing> infos_list = (List<BanXing>) new JsonData().jsonToList(result,
                new TypeToken<List<BanXing>>() {
                }.getType());
        return infos_list;
    }
}
