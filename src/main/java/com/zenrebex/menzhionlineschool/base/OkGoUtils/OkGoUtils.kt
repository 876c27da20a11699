/*
 * Each request method builds an OkGo request and sends it through send(). send() attaches the tag
 * used for cancelling and the stored cookie, adds the stored token unless told not to, and adapts
 * OkGo's StringCallback to RequestCallback. The token lives in Tool_Data, where send() and Refresh
 * both read it and both write it when the server hands out a new one. Only send()'s callback
 * inspects the reply's code, and only for the token-expired case, so success codes are left to the
 * caller.
 */
package com.zenrebex.menzhionlineschool.base.OkGoUtils

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import org.json.JSONObject
import java.io.File

/**
 * Sends the base classes' requests with the cookie and token headers. A reply whose code is
 * CODE_10402 (token expired) saves the token the reply carries and asks the caller to retry
 * through onRefreshSuccess; every other reply reaches onSuccess.
 */
object OkGoUtils {

    /**
     * params become query parameters appended to the GET URL.
     */
    fun getParame(context: Context?, url: String, tag: Any?, params: Map<String, String>, callback: RequestCallback) {
        send(context, OkGo.get<String>(url).params(params), tag, true, callback)
    }

    fun get(context: Context?, url: String, tag: Any?, callback: RequestCallback) {
        send(context, OkGo.get<String>(url), tag, true, callback)
    }

    /**
     * Every file goes under the same form field name, file, in a multipart body.
     */
    fun filepost(context: Context?, url: String, files: List<File>, tag: Any?, callback: RequestCallback) {
        send(context, OkGo.post<String>(url).addFileParams("file", files), tag, true, callback)
    }

    /**
     * upJson sends the JSONObject as the request body with a JSON content type.
     */
    fun post(context: Context?, url: String, tag: Any?, json: JSONObject, callback: RequestCallback) {
        send(context, OkGo.post<String>(url).upJson(json), tag, true, callback)
    }

    fun put(context: Context?, url: String, tag: Any?, json: JSONObject, callback: RequestCallback) {
        send(context, OkGo.put<String>(url).upJson(json), tag, true, callback)
    }

    fun delete(context: Context?, url: String, tag: Any?, callback: RequestCallback) {
        send(context, OkGo.delete<String>(url), tag, true, callback)
    }

    /** The login request: the token header goes only with isAddHeader. */
    fun LoginPost(context: Context?, url: String, tag: Any?, json: JSONObject, isAddHeader: Boolean, callback: RequestCallback) {
        send(context, OkGo.post<String>(url).upJson(json), tag, isAddHeader, callback)
    }

    /**
     * Exchanges the stored token for a new one and saves it; onRefreshSuccess follows only when the
     * server gave one, so a refused exchange is not retried.
     */
    fun Refresh(context: Context?, callback: RequestCallback) {
        // Sends the stored token to ask for a new one. No cookie header and no tag are set, so
        // cancelTag in the base classes cannot cancel this call.
        OkGo.post<String>(Url.ChangeToken)
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onStart(request: Request<String, out Request<*, *>>?) = callback.onStart()

                    override fun onSuccess(response: Response<String>) {
                        val json = JSONObject(response.body())
                        // A success code whose object is empty or missing counts as a refusal,
                        // since optString returns an empty string in both cases; this keeps an
                        // empty token from being saved.
                        if (json.optInt("code", -1) == OkGoExpandUtils.success_code_0 && json.optString("object").isNotEmpty()) {
                            Tool_Data.getInstance().Save_Token(context, json.getString("object"))
                            callback.onRefreshSuccess()
                        } else {
                            // A refused exchange is reported through onSuccess with the refusal
                            // reply, so a caller whose onSuccess is empty drops it.
                            callback.onSuccess(response)
                        }
                    }

                    override fun onError(response: Response<String>) = callback.onError(response)

                    override fun onFinish() = callback.onFinish()
                })
    }

    /**
     * withToken set to false leaves out only the token header. The cookie header is sent every
     * time, with an empty string passed as the default when no cookie is stored.
     */
    private fun send(context: Context?, request: Request<String, *>, tag: Any?, withToken: Boolean, callback: RequestCallback) {
        request.tag(tag).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
        if (withToken) {
            request.headers("token", Tool_Data.getInstance().Get_Token(context))
        }
        request.execute(object : StringCallback() {
            override fun onStart(request: Request<String, out Request<*, *>>?) = callback.onStart()

            override fun onSuccess(response: Response<String>) {
                // A body that is not a JSON object counts as code 0 and goes on to onSuccess. So
                // does a body without a code field, since optInt gives 0 there.
                val code = try {
                    JSONObject(response.body()).optInt("code")
                } catch (e: Exception) {
                    0
                }
                if (code == OkGoExpandUtils.CODE_10402) {
                    // The new token is read from the expired reply's own token header, not from
                    // its body. If that header is missing, the null returned by get is passed to
                    // Save_Token.
                    Tool_Data.getInstance().Save_Token(context, response.headers()?.get("token"))
                    // Here onRefreshSuccess means the token has already been replaced.
                    // BaseFragment's callback responds by calling Refresh as well before it
                    // retries.
                    callback.onRefreshSuccess()
                } else {
                    callback.onSuccess(response)
                }
            }

            override fun onError(response: Response<String>) = callback.onError(response)

            override fun onFinish() = callback.onFinish()
        })
    }
}
