/*
 * Base activity that screens extend to send HTTP requests through OkGoUtils and receive the
 * response bodies by request code. Each request helper records its tag in OkGoTag and opens the
 * shared loading dialog on start when asked. It closes the dialog on every outcome and hands a
 * successful body to handlerRespSuccess, which subclasses override. When a call reports
 * onRefreshSuccess, GetTokent refreshes the token and then calls the same helper again with the
 * same arguments. finish and onDestroy cancel every recorded tag, while onCreate and onDestroy
 * register and unregister EventBus when usedEventBus returns true.
 */
package com.zenrebex.menzhionlineschool.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog;
import com.zenrebex.menzhionlineschool.Tools.ToastTool;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoUtils;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RefreshCallback;
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCompatActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and null before it.
     */
    Context context;
    private Lock lock = new ReentrantLock();
    private CompositeDisposable mCompositeDisposable;
    /**
     * Loading dialog shared by every request helper and by GetTokent. It is created lazily on the
     * first request, from the context that request passes in.
     */
    LoadingDialog dialog_book;
    /**
     * Tags of every request started here, in call order. The list is never cleared, so a retry
     * after a token refresh adds its tag again and the list can hold duplicates.
     */
    ArrayList<Object> OkGoTag = new ArrayList<>();
    /**
     * Built while the activity is constructed, before onCreate runs.
     */
    public QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(BaseCompatActivity.this);
    /**
     * 是否禁用滑动返回; no screen slides back, so it is only kept for the screens that set it.
     */
    public boolean disableSlidingBack = false;

    /**
     * 是否注册事件分发
     *
     * @return true 注册；false 不注册，默认不注册
     */
    protected boolean usedEventBus() {
        return false;
    }

    /**
     * Mirrors the check in onCreate, so it unregisters only what onCreate registered, as long as
     * usedEventBus returns the same value both times.
     */
    private void unregisterEventBus() {
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does nothing when no disposable is set. Otherwise it disposes the disposable if it is still
     * live, clears it and drops the reference, so a second call is a no-op.
     */
    private void unregisterDisposable() {
        if (this.mCompositeDisposable != null) {
            if (!this.mCompositeDisposable.isDisposed()) {
                this.mCompositeDisposable.dispose();
            }
            this.mCompositeDisposable.clear();
            this.mCompositeDisposable = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Depends on the subclass's usedEventBus. EventBus rejects a subscriber class that has no
        // @Subscribe methods, so a subclass returning true needs at least one.
        if (usedEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Blocks repeated taps by disabling the view for about 1.5 seconds. The sleep runs on a new
     * thread so the caller returns at once, and the view is made clickable again from that thread.
     */
    public void FastOnclick(final View view) {
        view.setClickable(false);
        new Thread(() -> {
            try {
                Thread.sleep(1500);
                view.setClickable(true);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        unregisterDisposable();
        // Cancels every tag recorded by the request helpers; finish has usually done the same
        // already, so tags are cancelled a second time. An exception ends the loop without being
        // reported.
        try {
            int i = 0;
            while (i < OkGoTag.size()) {
                OkGo.getInstance().cancelTag(OkGoTag.get(i));
                Log.d("Cancle", "已取消\n" + OkGoTag.get(i) + "\n网络请求");
                i++;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels the recorded requests as soon as the screen starts closing, so they do not keep
        // running after it; onDestroy repeats the same loop.
        try {
            int i = 0;
            while (i < OkGoTag.size()) {
                OkGo.getInstance().cancelTag(OkGoTag.get(i));
                Log.d("Cancle", "已取消\n" + OkGoTag.get(i) + "\n网络请求");
                i++;
            }
        } catch (Exception e) {

        }
    }

    /**
     * True when every permission is granted. Otherwise asks for them under requestCode (the answer reaches
     * onRequestPermissionsResult) and shows the rationale when the user has refused them before.
     */
    public boolean PermissionsTask(String rationale, int requestCode, String... perms) {
        boolean granted = true;
        boolean refusedBefore = false;
        // Example: with A granted and B denied after an earlier refusal, granted becomes false and
        // refusedBefore becomes true. The toast then shows, and both A and B are requested again,
        // because the whole perms array is passed on.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // The |= keeps refusedBefore true once any denied permission has set it; granted
                // permissions are never checked for rationale.
                refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
        }
        if (!granted) {
            if (refusedBefore) {
                ToastTool.Companion.show(rationale);
            }
            ActivityCompat.requestPermissions(this, perms, requestCode);
        }
        // True only when no permission in perms was missing, so an empty perms returns true
        // without any request.
        return granted;
    }

    protected void loginOut() {

    }

    /**
     * The default only closes the loading dialog. Subclasses override it to parse the body, which
     * arrives with the requestCode passed to the helper that started the request.
     */
    protected void handlerRespSuccess(int requestCode, String data) throws JSONException {
        CancleDialog();
    }

    protected void handlerRespFail(int requestCode, String data) throws JSONException {
        CancleDialog();
    }

    /**
     * Template for the request methods below. The first call makes dialog_book and later calls
     * share it, so ShowDialog/CancleDialog act on the one dialog that is on screen. isdialog must
     * not be null, because it is unboxed in onStart.
     */
    public void GETParams(Context context, int requestCode, String url, Object requestTag, Map<String, String> paramm, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        // Recorded before the call starts so that finish and onDestroy can cancel it.
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.getParame(context, url, requestTag, paramm, new RequestCallback() {
            @Override
            public void onStart() {
                if (isdialog) {
                    ShowDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                // Closed before the subclass handler runs, so the handler starts with no dialog on
                // screen; the later onFinish call then finds it closed and does nothing.
                CancleDialog();
                handlerRespSuccess(requestCode, response.body());
            }

            @Override
            public void onRefreshSuccess() {
                CancleDialog();
                // The lambda serves as the RefreshCallback. After a successful refresh it calls
                // GETParams again with identical arguments, which records the tag again and checks
                // the dialog again.
                GetTokent(context, () -> {
                    GETParams(context, requestCode, url, requestTag, paramm, isdialog);
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });

    }

    /**
     * Same flow as GETParams, without query parameters.
     */
    public void GET(Context context, int requestCode, String url, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.get(context, url, requestTag, new RequestCallback() {
            @Override
            public void onStart() {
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
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                // This anonymous RefreshCallback does what the lambda in GETParams does: it
                // re-issues this GET with the same arguments once the token is refreshed.
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {

                        GET(context, requestCode, url, requestTag, isdialog);

                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });

    }

    /**
     * Same flow as GETParams, uploading files to url through OkGoUtils.filepost; after a refresh
     * the same File list is sent again.
     */
    public void fileonemorepost(Context context, int requestCode, String url, List<File> files, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.filepost(context, url, files, requestTag, new RequestCallback() {
            @Override
            public void onStart() {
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
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        fileonemorepost(context, requestCode, url, files, requestTag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });

    }

    /**
     * Same flow as GETParams with a JSON body; the same JSONObject is reused on a retry.
     */
    public void POST(Context context, int requestCode, String url, JSONObject json, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.post(context, url, requestTag, json, new RequestCallback() {
            @Override
            public void onStart() {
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
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        POST(context, requestCode, url, json, requestTag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * Same as POST, but sent through OkGoUtils.put.
     */
    public void PUT(Context context, int requestCode, String url, JSONObject json, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.put(context, url, requestTag, json, new RequestCallback() {
            @Override
            public void onStart() {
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
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        PUT(context, requestCode, url, json, requestTag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * json is not passed to OkGoUtils.delete, which gets only url and tag; json is carried only
     * into the retry call.
     */
    public void DELETE(Context context, int requestCode, String url, JSONObject json, Object requestTag, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.delete(context, url, requestTag, new RequestCallback() {
            @Override
            public void onStart() {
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
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        DELETE(context, requestCode, url, json, requestTag, isdialog);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * Same flow as POST, sent through OkGoUtils.LoginPost; IsAddHeader is passed through
     * unchanged, including on the retry after a refresh.
     */
    public void POST_Token(Context context, int requestCode, String url, JSONObject json, Object requestTag, Boolean IsAddHeader, Boolean isdialog) {
        if (dialog_book == null) dialog_book = new LoadingDialog(context);
        OkGoTag.add(requestTag);
        OkGoUtils.INSTANCE.LoginPost(context, url, requestTag, json, IsAddHeader, new RequestCallback() {
            @Override
            public void onStart() {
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
            public void onRefreshSuccess() throws JSONException {
                CancleDialog();
                GetTokent(context, new RefreshCallback() {
                    @Override
                    public void onRefreshSuccess() {

                        POST_Token(context, requestCode, url, json, requestTag, IsAddHeader, isdialog);

                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }


    /**
     * Runs refreshCallback only from onRefreshSuccess. onSuccess and onError just close the
     * dialog, so in those cases the original request is not retried. The loading dialog is always
     * shown here, whatever the caller's isdialog was, and it is the one shared dialog_book.
     */
    public void GetTokent(Context context, RefreshCallback refreshCallback) {
        // The refresh request is not added to OkGoTag, so the cancel loops in finish and onDestroy
        // do not reach it through that list.
        OkGoUtils.INSTANCE.Refresh(context, new RequestCallback() {
            @Override
            public void onStart() {
                ShowDialog();
            }

            @Override
            public void onSuccess(Response<String> response) throws JSONException {
                CancleDialog();
            }

            @Override
            public void onRefreshSuccess() {
                // Closed before the retry so that the retried request's onStart can show the
                // dialog again when its isdialog is true.
                CancleDialog();
                refreshCallback.onRefreshSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                OkGoExpandUtils.Companion.ShowErrorDialog(context, response);
                CancleDialog();
            }

            @Override
            public void onFinish() {
                CancleDialog();
            }
        });
    }

    /**
     * Does nothing before the first request has created dialog_book, or while the dialog is
     * already showing. Any exception from show is dropped, so a callback never fails at this
     * point.
     */
    private void ShowDialog() {
        if (dialog_book != null) {
            if (!dialog_book.isShowing()) {
                try {
                    dialog_book.show();
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Repeated calls close the dialog only once, because only a showing dialog is cancelled. A
     * single request can reach this several times, from onSuccess, handlerRespSuccess and
     * onFinish.
     */
    private void CancleDialog() {
        if (dialog_book != null) {
            if (dialog_book.isShowing()) {
                try {
                    dialog_book.cancel();
                } catch (Exception e) {

                }

            }
        }
    }
}
