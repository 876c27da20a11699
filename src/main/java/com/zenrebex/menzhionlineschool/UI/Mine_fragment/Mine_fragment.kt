/*
 * Fragment for the user's profile page: it shows name, student number and avatar from local
 * key-value storage, counts of orders and finished downloads, a list of video progress rows, and
 * entry points to other screens. initialize wires the views and requests the app config once.
 * onResume refreshes the profile and the order count each time the page returns. Both network
 * replies come back through handlerRespSuccess and are told apart by request code. The config
 * reply fills contact, which the customer-service click needs before it can open a browser.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.GoBrowser
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.json2Object
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter.MineVideoAdapter
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.MineVideoBean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import kotlinx.android.synthetic.main.mine_fragment_new.*
import org.json.JSONObject

class Mine_fragment : BaseFragment() {
    override fun initLayout()= R.layout.mine_fragment_new
    private val mAdapter by lazy {
        MineVideoAdapter(context!!, ArrayList())
    }

    override fun initialize() {
        user_header.closeSuperb()
        right_more.closeSuperb()
        onclick_header()
        item_onclick()
        user_name.text=Tool_Data.getInstance().get(context, "nickName", "").toString()
        var header = Tool_Data.getInstance().get(context!!, "headUrl", "").toString()
        if (header.length > 0) {
            // If HeaderToP.judgeHeader rejects the stored value, it is treated as a relative path
            // and Url.IMG_HOST is put in front of it before loading.
            if (!HeaderToP.judgeHeader(header)) header = Url.IMG_HOST + header //img域名+相对路径
            PicassoUtils.loadNormalCropCircleUrl(header, user_header, R.mipmap.defaulthead)
        }
        var num = Tool_Data.getInstance().get(context, "studentNo", "")
        user_id.text = "学号：" + num
        // The reply reaches handlerRespSuccess with reqcode equal to config, where the
        // customer-service address is pulled out.
        GET(context, config, "https://api.onlineschool.example/v3/api/sys/conf/value/app-config", config, false)
        rv_video.adapter = mAdapter
        initFakeData()
        tv_video_more.setOnClickListener {
            MineVideoRecordActivity.satrt(context!!)
        }
    }

    private fun initFakeData() {
        val list = arrayListOf<MineVideoBean>()
        // The range 0..5 is inclusive, so this makes six rows with progress 0, 10, up to 50 out of
        // a maximum of 100.
        for (i in 0..5) {
            val info = MineVideoBean()
            info.videoCover = ""
            info.videoMax = 100
            info.videoprogress = i * 10
            info.videoDesc = "测试视频名称"
            list.add(info)
        }
        mAdapter.setNewData(list)
    }

    override fun onResume() {
        super.onResume()
        GET(context, REQUESTCODE_ORDERS_COUNT, "https://api.onlineschool.example/v3/api/cu/order/user-order-count", REQUESTCODE_ORDERS_COUNT, false)
        // Shows how many download records DatabaseManager has in its completed list.
        tv_cache_count.text = "${DatabaseManager.getInstance().selectCompletedList().size}"
        user_name.text=Tool_Data.getInstance().get(context, "nickName", "").toString()
        var headurl = Tool_Data.getInstance().get(context!!, "headUrl", "").toString()
        if (headurl != "") {
            if (!HeaderToP.judgeHeader(headurl)) headurl = Url.IMG_HOST + headurl //img域名+相对路径
            PicassoUtils.loadNormalCropCircleUrl(headurl, user_header, R.mipmap.defaulthead)
        }
    }
    /**
     * These two codes tell the replies apart in handlerRespSuccess, so they must stay different.
     */
    private val config=10007
    private val REQUESTCODE_ORDERS_COUNT =10008
    /**
     * Empty until the config reply is parsed. The customer-service click treats empty as not yet
     * loaded.
     */
    private var contact=""
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        var bean:com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean?=null
        // The bean stays null when the response is null.
        response?.let {
            bean=it.json2Object(com.zenrebex.menzhionlineschool.Tools.httpUtil.ResultBean::class.java)
        }
        if(reqcode==config){
            // The address is read from the JSON path object → "contact-customer-service" in the
            // raw response text.
            contact=JSONObject(response).getJSONObject("object").getString("contact-customer-service")
        }else if(reqcode==REQUESTCODE_ORDERS_COUNT){
            // The order count is the result's object field, turned into text through a string
            // template.
            tv_orders_count.text="${bean?.`object`}"
        }
    }

    private fun item_onclick() {
        setting.setOnClickListener {
            Setting_Activity.start(context!!)
        }
        help.setOnClickListener {
            MineFeedbackActivity.start(context!!)
        }
        about_us.setOnClickListener {
            Mine_about.start(context!!)
        }
        dizhi_mine.setOnClickListener {
            AddressActivity.start(context!!)
        }
        mine_one.closeSuperb()
        mine_one.setOnClickListener {
            order_Activity.start(context!!)
        }

        mine_two.setOnClickListener {
            DownloadActivity.start(context!!)
        }
        lxkf_mine.setOnClickListener {
            // 客服地址还没取到时重新请求配置
            if (contact.length == 0) {
                // The request is sent again and the click ends early. The user has to tap again
                // after the reply arrives to open the browser.
                GET(context, config, "https://api.onlineschool.example/v3/api/sys/conf/value/app-config", config, false)
                ToastTool.show("正在加载中...")
                return@setOnClickListener
            }
            GoBrowser.GoBrowser(context!!, contact)
        }
    }

    private fun onclick_header() {
        // The info row and the avatar both open the same profile screen.
        user_info.setOnClickListener {
            Mine_Info.start(context!!)
        }
        user_header.setOnClickListener {
            Mine_Info.start(context!!)
        }
    }

}
