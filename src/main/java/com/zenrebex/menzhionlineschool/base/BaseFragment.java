/*
 * Gives subclasses three request helpers that share one loading dialog, created lazily, and one
 * list of request tags: GETParams for a GET with query parameters, GET, and POST. Each helper
 * records its tag, then passes OkGoUtils a callback built by callback(). That callback also holds
 * a lambda that calls the same helper again with the same arguments. The dialog is shown only when
 * isdialog is true, but it is closed on every outcome. The callback closes the dialog before
 * calling either handler, so the base handler bodies only repeat that close.
 */
package com.zenrebex.menzhionlineschool.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base fragment for the tabs and pages that call the server: the layout comes from initLayout, and
 * initialize runs once the view exists. The requests follow BaseCompatActivity's template; results reach
 * handlerRespSuccess, failures handlerRespFail, both keyed by requestCode. Request tags are cancelled
 * when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Every tag passed to the request helpers is kept here until onDestroy. A tag is added again
     * on each call, including retries, so the list can hold the same tag more than once.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();
    /**
     * Created from the first request's context and reused for every later request, so it stays
     * tied to that first context.
     */
    LoadingDialog dialog_book;

    /**
     * Layout resource inflated in onCreateView without attaching it to the container, because the
     * fragment manager attaches the returned view itself.
     */
    protected abstract int initLayout();

    protected abstract void initialize();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is inflated, so subclasses can look up their views here. It runs
        // again each time the fragment's view is recreated.
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling in onDestroy rather than onDestroyView means requests keep running while the
        // view is gone but the fragment still exists, as on a back stack.
        for (Object tag : OkGoTag) {
            OkGo.getInstance().cancelTag(tag);
            Log.d("Cancle", "已取消\n" + tag + "\n网络请求");
        }
    }

    /**
     * Disables the view for 1500 ms to block repeat taps, then re-enables it.
     */
    public void FastOnclick(final View view) {
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), 1500);
    }

    /**
     * Receives the raw response body for requestCode with no check of its code field, so the
     * subclass must parse it. Token-expired replies never arrive here, because OkGoUtils sends
     * them to onRefreshSuccess instead.
     */
    protected void handlerRespSuccess(int requestCode, String data) throws JSONException {
        CancleDialog();
    }

    /**
     * Receives the error body, or an empty string when the response had none, after the error
     * dialog has already been shown.
     */
    protected void handlerRespFail(int requestCode, String data) throws JSONException {
        CancleDialog();
    }

    public void GETParams(Context context, int requestCode, String url, Object requestTag, Map<String, String> paramm, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        // The retry lambda captures every argument. After a token renewal the same request runs
        // again with the same requestCode and tag, and the tag is added to OkGoTag once more.
        OkGoUtils.INSTANCE.getParame(context, url, requestTag, paramm, callback(context, requestCode, isdialog,
                () -> GETParams(context, requestCode, url, requestTag, paramm, isdialog)));
    }

    public void GET(Context context, int requestCode, String url, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.get(context, url, requestTag, callback(context, requestCode, isdialog,
                () -> GET(context, requestCode, url, requestTag, isdialog)));
    }

    public void POST(Context context, int requestCode, String url, JSONObject json, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.post(context, url, requestTag, json, callback(context, requestCode, isdialog,
                () -> POST(context, requestCode, url, json, requestTag, isdialog)));
    }

    /**
     * The template's steps: the loading dialog while the request runs, the body to handlerRespSuccess, a
     * renewed token retries the request, and an error shows the error dialog and reaches handlerRespFail.
     */
    private RequestCallback callback(Context context, int requestCode, Boolean isdialog, Runnable retry) {
        return new RequestCallback() {
            @Override
            public void onStart() {
                // isdialog must not be null, because the Boolean is unboxed here.
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                // The dialog closes before the token exchange starts; when isdialog is set, the
                // retried request reopens it through onStart.
                CancleDialog();
                // This inner callback ignores onStart, onSuccess and onFinish. A refused exchange
                // therefore ends silently, and only a transport error is shown.
                OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onRefreshSuccess() {
                        // Runs only after OkGoUtils.Refresh has saved the new token, so send()
                        // reads the fresh token header when it resends the request.
                        retry.run();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                // The error dialog is shown before handlerRespFail runs, and a JSONException
                // thrown by the subclass is only printed.
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
                try {
                    handlerRespFail(requestCode, response.body() == null ? "" : response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Closes the dialog again once the request ends, whatever the outcome. The
                // isShowing check in CancleDialog makes a repeat close do nothing.
                CancleDialog();
            }
        };
    }

    private void ShowDialog() {
        // The isShowing check stops a second request from showing an already open dialog. Any
        // exception from show(), such as when the host window is gone, is dropped.
        if (dialog_book != null && !dialog_book.isShowing()) {
            try {
                dialog_book.show();
            } catch (Exception e) {
            }
        }
    }

    private void CancleDialog() {
        if (dialog_book != null && dialog_book.isShowing()) {
            try {
                dialog_book.cancel();
            } catch (Exception e) {
            }
        }
    }
}
