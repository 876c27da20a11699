/*
 * Subclasses supply only their content layout and two setup hooks. The frame holding the title
 * text and back button comes from base_back_activity, and the content is inflated into its
 * fl_base_content container. Replies fetched elsewhere are checked with verifyJson, which shows
 * its own errors as toasts, so callers act only on a true result. When a reply has an expired
 * token, verifyJson returns false at once, and the callback's onRefreshSuccess follows later.
 */
package com.zenrebex.menzhionlineschool.base.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lzy.okgo.model.Response;
import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.ToastTool;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen under a title bar with a back button. onCreate lays out initLayout() below the bar, sets
 * initTitle(), registers with EventBus when isUseEventBus() (before init, so sticky events have
 * arrived), then runs initView() and init().
 */
public abstract class BaseBackActivity extends AbstractActivity {
    /**
     * Assigned in onCreate before initView runs, so calling setTitleText any earlier throws.
     */
    private TextView tvTitle;

    protected abstract Integer initLayout();

    /**
     * Returning null keeps whatever title text the layout already sets.
     */
    protected String initTitle() {
        return null;
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same value both times for the
     * EventBus register and unregister calls to pair up.
     */
    protected boolean isUseEventBus() {
        return false;
    }

    protected abstract void initView();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_back_activity);
        ViewGroup content = findViewById(R.id.fl_base_content);
        // With attachToRoot set to true, the content is added to the container, so the layout
        // parameters of the content's root apply inside it.
        LayoutInflater.from(this).inflate(initLayout(), content, true);
        tvTitle = findViewById(R.id.tv_base_title);
        findViewById(R.id.iv_base_back).setOnClickListener(v -> onBack());
        if (initTitle() != null) {
            setTitleText(initTitle());
        }
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The title bar's back button. */
    protected void onBack() {
        finish();
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void showSnackBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A null message falls back to a fixed request-failed text.
     */
    public void showError(String msg) {
        ToastTool.Companion.show(msg == null ? "请求失败" : msg);
    }

    public void closeActivity() {
        finish();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * True when the reply's code is a success. An expired token is exchanged for a new one, and the
     * callback's onRefreshSuccess then sends the request again; any other code shows the reply's message.
     */
    public boolean verifyJson(String body, RequestCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            showError("数据解析失败");
            return false;
        }
        int code = json.optInt("code", -1);
        // Two success codes are accepted here, while OkGoUtils.Refresh accepts only
        // success_code_0.
        if (code == OkGoExpandUtils.Companion.getSuccess_code_0() || code == OkGoExpandUtils.Companion.getSuccess_code_200()) {
            return true;
        }
        if (code == OkGoExpandUtils.Companion.getCODE_10402()) {
            // This callback ignores onSuccess, so a refused exchange shows nothing and the request
            // is not resent. Only a transport error is shown as a toast.
            OkGoUtils.INSTANCE.Refresh(this, new RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Response<String> response) {
                }

                @Override
                public void onRefreshSuccess() throws JSONException {
                    callback.onRefreshSuccess();
                }

                @Override
                public void onError(Response<String> response) {
                    // Shows the HTTP-level message of the failed exchange, not the body's msg
                    // field.
                    showError(response.message());
                }

                @Override
                public void onFinish() {
                }
            });
            // Returns false at once, and any resend happens later through
            // callback.onRefreshSuccess, so a caller should not treat this false as a final
            // failure.
            return false;
        }
        // Any other code shows the reply's msg. A reply without msg shows an empty toast, because
        // optString gives an empty string and showError falls back only on null.
        showError(json.optString("msg"));
        return false;
    }
}
