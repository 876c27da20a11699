/*
 * Holds shared HTTP helpers for OkGo responses: numeric code constants, a tagged logger, a
 * query-string builder and a failure dialog. ShowErrorDialog first toasts the response message and
 * then passes the same response to dialog_show. dialog_show only acts when the response code is
 * neither 200 nor 0. The companion's dialog field is shared by every caller, so at most one dialog
 * built here stays open at a time.
 */
package com.zenrebex.menzhionlineschool.base.OkGoUtils

import android.content.Context
import android.util.Log
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.net.URLEncoder

class OkGoExpandUtils {
    companion object {
        val CODE_ = -1
        val CODE_10001 = 10001
        val CODE_10200 = 200
        val CODE_10002 = 10002
        val CODE_10003 = 10003
        val CODE_10004 = 10004
        val CODE_10005 = 10006
        val CODE_bhf = 10005
        val CODE_10010 = 10010
        val CODE_10400 = 10400
        val CODE_10401 = 10401
        val CODE_10402 = 10402
        val CODE_10403 = 10403
        val CODE_10404 = 10404
        val CODE_11000 = 11000
        val CODE_20000 = 20000
        val CODE_20001 = 20001
        val CODE_20002 = 20002
        val success_code_0 = 0
        val success_code_200 = 200
        val RequestToken = 111111


        /**
         * The last dialog built by dialog_show, kept so the next failure can dismiss it before
         * replacing it.
         */
        var dialog: QMUIDialog? = null

        /**
         * Writes a fixed ASCII-art banner, then one line with function and message; all lines go
         * at error level when isError is true and at debug level otherwise.
         */
        fun Print_Log(tag: String, function: String, isError: Boolean, message: String) {
            if (isError) {
                Log.e(tag, "  ┏┓　　　┏┓")
                Log.e(tag, "┏┛┻━━━┛┻┓")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┃　　　━　　　┃")
                Log.e(tag, "┃　┳┛　┗┳　┃")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┃　　　┻　　　┃")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┗━┓　　　┏━┛")
                Log.e(tag, "    ┃　　　┃ 神兽保佑　　")
                Log.e(tag, "    ┃　　　┃ 代码无BUG！")
                Log.e(tag, "    ┃　　　┗━━━┓")
                Log.e(tag, "    ┃　　　　　　　┣┓")
                Log.e(tag, "    ┃　　　　　　　┏┛")
                Log.e(tag, "    ┗┓┓┏━┳┓┏┛")
                Log.e(tag, "      ┃┫┫  ┃┫┫")
                Log.e(tag, "      ┗┻┛　┗┻┛")
                Log.e(tag, "function" + "->" + function + "\n" + "message" + "->" + message)
            } else {
                Log.d(tag, "  ┏┓　　　┏┓")
                Log.d(tag, "┏┛┻━━━┛┻┓")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┃　　　━　　　┃")
                Log.d(tag, "┃　┳┛　┗┳　┃")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┃　　　┻　　　┃")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┗━┓　　　┏━┛")
                Log.d(tag, "    ┃　　　┃ 神兽保佑　　")
                Log.d(tag, "    ┃　　　┃ 代码无BUG！")
                Log.d(tag, "    ┃　　　┗━━━┓")
                Log.d(tag, "    ┃　　　　　　　┣┓")
                Log.d(tag, "    ┃　　　　　　　┏┛")
                Log.d(tag, "    ┗┓┓┏━┳┓┏┛")
                Log.d(tag, "      ┃┫┫  ┃┫┫")
                Log.d(tag, "      ┗┻┛　┗┻┛")
                Log.d(tag, "function" + "->" + function + "\n" + "message" + "->" + message)
            }

        }

        /**
         * Builds url?key=value&... with only the values URL-encoded as UTF-8, while keys are
         * appended as given. The trailing separator is dropped, e.g. ("a", {x="1 2"}) gives
         * "a?x=1+2", and empty params leave "a?" trimmed to "a". Any exception yields an empty
         * string.
         */
        fun urlEncode(url: String, params: Map<String, String>): String {
            try {
                val sb = StringBuffer()
                sb.append(url)
                sb.append("?")
                for ((key, value) in params) {
                    if (key == null || value == null) {
                        continue
                    }
                    sb.append(key)
                    sb.append("=")
                    sb.append(URLEncoder.encode(value, "utf-8"))
                    sb.append("&")
                }
                return if (sb.length > 0) sb.substring(0, sb.length - 1) else ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Toast failures are swallowed so the dialog step still runs.
         */
        fun ShowErrorDialog(context: Context, respense: Response<String>) {
            try {
                ToastTool.show(respense.message())
            } catch (e: Exception) {
            }
            dialog_show(context, respense)

        }

        fun dialog_show(context: Context, respense: Response<String>) {
            // Codes 200 and 0 count as success and show nothing.
            if (!(respense.code() == 200 || respense.code() == 0)) {
                // Dismissing the previous shared dialog keeps failure dialogs from stacking.
                if (dialog != null) {
                    if (dialog?.isShowing!!) {
                        dialog?.dismiss()
                    }
                }
                // Both actions only dismiss, and a null message falls back to a fixed text.
                dialog = QMUIDialog.MessageDialogBuilder(context)
                        .setTitle("请求失败")
                        .setMessage(respense.message() ?: "网络繁忙")
                        .addAction("取消") { dialog, index -> dialog.dismiss() }
                        .addAction("确定") { dialog, index -> dialog.dismiss() }.create()

                // If showing throws, the same message is toasted instead so the error is not lost.
                try {
                    if (!dialog?.isShowing!!){
                        dialog!!.show()
                    }

                } catch (e: Exception) {
                    ToastTool.show(respense.message() ?: "网络繁忙")
                }
            }
        }

    }

}
