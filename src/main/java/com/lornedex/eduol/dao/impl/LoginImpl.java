/*
 * Queues two kinds of request, loginMethods and RegistMethods, with identical BcdThread
 * construction. It also reads a User from a response string through EduolGetUtil.ReJsonVtr and
 * JsonData.jsonToBean. No fields are kept, so calls share no state.
 */
package com.lornedex.eduol.dao.impl;

import android.os.Handler;

import com.lornedex.eduol.dao.ILogin;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.BcdThread;
import com.lornedex.eduol.util.http.ThreadPoolUtils;
import com.lornedex.eduol.util.json.JsonData;

import java.util.Map;

public class LoginImpl implements ILogin {

    @Override
    public void loginMethods(Handler handler, Map<String, Object> paMap, String replyKey, String method) {
        ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
    }

    @Override
    public User LoginDate(String result) {
        // LoginDate has no flag, so ReJsonVtr runs on every call before the User is parsed.
        String string = EduolGetUtil.ReJsonVtr(result);
        User usInfo = (User) new JsonData().jsonToBean(
                string, User.class);
        return usInfo;
    }

    @Override
    public void RegistMethods(Handler handler, Map<String, Object> paMap, String replyKey,
                              String method) {

        // This uses the same queuing path as loginMethods. replyKey and method fill BcdThread's
        // DateKey and method slots.
        ThreadPoolUtils.execute(new BcdThread(handler, paMap, replyKey, method));
    }

}
