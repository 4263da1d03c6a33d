/*
 * Loads the agreement text for the order on the signed-in user's default course and shows it in a
 * scrollable view, then submits the user's name, phone and ID card for that course. init takes the
 * account from DemoApplication, sends the order's xyid under the EduGetAllBy key and puts the
 * reply's "body" text on screen. PostArgment switches actionkey to EduGetSummryBy, sends the
 * account, the three fields and the course id, and on success stores the returned order detail
 * back on the cached account and closes. Both requests go out only while the network is connected.
 */
package com.lornedex.eduol.activity.problem;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.IAppGuidMenu;
import com.lornedex.eduol.dao.impl.AppGuidMenuImpl;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议界面
 */
@EActivity(R.layout.eduol_agreement)
@NoTitle
public class AgreementAct extends Activity {
    @ViewById(R.id.agrment_name)
    TextView agrment_name;
    @ViewById(R.id.agrment_idcard)
    TextView agrment_idcard;
    @ViewById(R.id.agrment_iphone)
    TextView agrment_iphone;
    @ViewById(R.id.agrment_context)
    TextView agrment_context;
    @ViewById(R.id.agrment_post)
    TextView agrment_post;
    @ViewById(R.id.agrment_back)
    TextView agrment_back;

    /**
     * Built in init for the agreement request, then replaced in PostArgment, so each request gets
     * a fresh map.
     */
    Map<String, Object> pMap = null;
    IAppGuidMenu iappMenu = new AppGuidMenuImpl();
    /**
     * Starts as the load key; PostArgment overwrites it, so any later post keeps the summary key.
     */
    String actionkey = BcdStatic.EduGetAllBy;

    User user;
    String txtzsName, txtphone, txtidCard;
    /**
     * Set to the order detail id once the agreement body has been parsed; it stays 0 if parsing
     * fails.
     */
    int argid = 0;

    @StringRes(R.string.post_sucess)
    String post_sucess;
    @StringRes(R.string.post_failure)
    String post_failure;

    @AfterViews
    void init() {
        // Lets the TextView scroll long agreement text by itself.
        agrment_context.setMovementMethod(ScrollingMovementMethod.getInstance());
        user = DemoApplication.getInstance().getAccount();
        if (user.getDefaultCourse() != null) {
            if (user.getDefaultCourse().getOrderDetial() != null) {
                // The order's xyid is sent as a string; for example, xyid 7 is put as "7".
                int agintid = user.getDefaultCourse().getOrderDetial().getXyid();
                pMap = new HashMap<String, Object>();
                pMap.put("id", agintid + "");
                HandlerBcd bcd = new HandlerBcd(actionkey, new IHandlerListener() {
                    @Override
                    public void OnRetryMsg(String mssage) {

                        if (mssage != null && !mssage.equals("")) {
                            // ReJsonVtr's result must be a JSON object with a "body" string;
                            // otherwise the JSONException is printed and the layout's text stays.
                            String v = EduolGetUtil.ReJsonVtr(mssage);
                            JSONObject val = null;
                            try {
                                val = new JSONObject(v);
                                String body = val.getString("body");
                                argid = user.getDefaultCourse().getOrderDetial().getId();
                                agrment_context.setText(body);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty or null reply closes the screen, because there is no
                            // agreement to show.
                            finish();
                        }

                    }
                });
                // With no network nothing is sent and no message appears.
                if (EduolGetUtil.isNetWorkConnected(this)) {
                    iappMenu.AppGuidMethods(bcd, pMap, actionkey, BcdStatic.Eduargment);
                }
            }
        }

    }

    @Click({R.id.agrment_back, R.id.agrment_post, R.id.agrment_iphone})
    void Clicked(View view) {
        switch (view.getId()) {
            case R.id.agrment_back:
                finish();
                break;
            case R.id.agrment_post:
                txtphone = agrment_iphone.getText().toString().trim();
                txtzsName = agrment_name.getText().toString().trim();
                txtidCard = agrment_idcard.getText().toString().trim();
                // 只校验已填写的项，任一项不合法则不提交
                if (!txtzsName.equals("") && !EduolGetUtil.checkFullname(AgreementAct.this, txtzsName)
                        || !txtphone.equals("") && !EduolGetUtil.checkIphone(AgreementAct.this, txtphone)
                        || !txtidCard.equals("") && !EduolGetUtil.isidCard(AgreementAct.this, txtidCard)) {
                    break;
                }
                PostArgment();
                break;

            default:
                break;
        }
    }

    /**
     * Posts account, name, course id, phone and ID card. Empty fields passed the check above and
     * are sent as empty strings. Without a default course, as in init, nothing is sent.
     */
    public void PostArgment() {//提交学员和课程信息
        if (user.getDefaultCourse() == null) {
            return;
        }
        // Set before the handler is built, so the handler and the request both carry the summary
        // key.
        actionkey = BcdStatic.EduGetSummryBy;
        pMap = new HashMap<String, Object>();
        HandlerBcd pBcd = new HandlerBcd(actionkey, new IHandlerListener() {
            @Override
            public void OnRetryMsg(String mssage) {
                if (mssage != null && !mssage.equals("")) {
                    // Only state 1 with a parsed order detail shows success and closes; any other
                    // state, or a null detail, leaves the screen open with no message.
                    int state = EduolGetUtil.ReJsonStr(mssage);
                    if (state == 1) {
                        OrderDetial ordl = iappMenu.getOrderDetial(mssage);
                        if (ordl != null) {
                            user.getDefaultCourse().setOrderDetial(ordl);
                            // Writes the updated user back so the application's cached account
                            // holds the new order detail.
                            DemoApplication.getInstance().setAccount(user);
                            BUG.ShowMessage(AgreementAct.this, post_sucess, Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                } else {
                    // Only an empty or null reply counts as failure here.
                    BUG.ShowMessage(AgreementAct.this, post_failure, Toast.LENGTH_SHORT);
                }
            }
        });
        pMap.put("account", user.getAccount());
        pMap.put("fullName", txtzsName);
        pMap.put("courseId", user.getDefaultCourse().getId() + "");
        pMap.put("phone", txtphone);
        pMap.put("idCard", txtidCard);
        if (EduolGetUtil.isNetWorkConnected(this)) {
            iappMenu.AppGuidMethods(pBcd, pMap, actionkey, BcdStatic.EduPostargment);
        }
    }
}
