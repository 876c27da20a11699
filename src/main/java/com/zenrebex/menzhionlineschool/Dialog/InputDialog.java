/*
 * Posts a reply comment. The caller sets the comment's source through setYesOnclickListener, and
 * the layout is built only in onCreate, so send works once the dialog has been shown. send checks
 * the text, builds a JSON body and posts it with the stored cookie and token. Only a reply with
 * code 0 clears the field and runs the yes listener. The cancel button only runs the no listener
 * and leaves closing to it.
 */
package com.zenrebex.menzhionlineschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zenrebex.menzhionlineschool.HttpUrl.Url;
import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.ToastTool;
import com.zenrebex.menzhionlineschool.Tools.Tool_Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a reply: the text typed is posted as a comment on the source of the comment tapped (its
 * sourceType and sourceId); once the server took it the yes listener runs, and the field empties.
 * posReply is the row of that comment.
 */
public class InputDialog extends Dialog {
    public int posReply;
    /**
     * Stays "" until setYesOnclickListener sets the source.
     */
    private String sourceType = "";
    private String sourceId = "";
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (noOnclickListener != null) noOnclickListener.onNoClick();
        });
        findViewById(R.id.tv_send).setOnClickListener(v -> send());
    }

    /**
     * Source and listener are set together, so each opening of the dialog can target a different
     * comment.
     */
    public void setYesOnclickListener(String sourceType, String sourceId, onYesOnclickListener listener) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        noOnclickListener = listener;
    }

    private void send() {
        EditText input = findViewById(R.id.et_reply);
        String text = input.getText().toString().trim();
        // Empty or whitespace-only text shows a toast and sends nothing.
        if (text.isEmpty()) {
            ToastTool.Companion.show("请输入回复内容");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // commentType is always "commonComment"; source type and id come from the last
            // setYesOnclickListener call.
            json.put("commentType", "commonComment");
            json.put("commentSourceType", sourceType);
            json.put("commentSourceId", sourceId);
            json.put("content", text);
        } catch (JSONException e) {
            return;
        }
        // The saved cookie and token go as request headers; a missing cookie is sent as "".
        OkGo.<String>post(Url.SendComment)
                .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject reply;
                        try {
                            // A body that is not JSON is dropped with no toast, and the text stays
                            // in the field.
                            reply = new JSONObject(response.body());
                        } catch (JSONException e) {
                            return;
                        }
                        // A missing code counts as -1, so only an explicit 0 is success; otherwise
                        // the server's msg is shown and the text is kept for another try.
                        if (reply.optInt("code", -1) != 0) {
                            ToastTool.Companion.show(reply.optString("msg"));
                            return;
                        }
                        ToastTool.Companion.show("回复成功");
                        // Cleared only after success, so failed text can be sent again.
                        input.setText("");
                        // Runs after the success toast and clearing the field, and not at all on
                        // failure.
                        if (yesOnclickListener != null) yesOnclickListener.onYesOnclick();
                    }
                });
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
