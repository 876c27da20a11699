/*
 * Fills a list row with a lecture's video details from an OkGo string response. It reads duration,
 * video id and cover URL from the `object` field and then refreshes the fragment's adapter.
 * Reading that field with `getString` and parsing it again works for both a nested object and a
 * JSON string.
 */
package com.zenrebex.menzhionlineschool.UI.DownLoadAliyunVideo

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import org.json.JSONObject

internal class VedioDetailCallback(private val fragment: DownLoadFragment, private val flag: broad_item_Bean) : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        val json = JSONObject(response?.body())
        val `object` = JSONObject(json.getString("object"))
        val time = DurationFormat.change(`object`.getInt("duration"))
        flag.setPlay_time(time)
        flag.setVedioId(`object`.getString("videoId"))
        flag.setImg_path(`object`.getString("coverUrl"))
        fragment.mAdapter.notifyDataSetChanged()
    }
}
