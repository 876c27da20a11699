/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, birthday and bound phone),
 * reading its first values from Tool_Data and SpTool. Each edit ends in a POST to the profile
 * endpoint tagged with one of the request codes, and handlerRespSuccess branches on that code to
 * store the new value and refresh the view. Birthday and sex keep the picked value in
 * birthday_tool and sex_tool until the success callback, while a nickname arrives as a Bean_bus
 * event and is stored at once. An avatar takes two requests: an image upload whose returned path
 * is kept in img_head, then a profile update carrying that path.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView

import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.CustomDialog
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.PhomeEncryption
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.common.ImageLoader
import com.yuyh.library.imgsel.config.ISCameraConfig
import com.yuyh.library.imgsel.config.ISListConfig

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.mine_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers on EventBus in onCreate and unregisters in onDestroy, so check only receives Bean_bus
 * events while this activity is alive; the lifecycle overrides wrap the superclass calls in NBS
 * trace begin and end calls.
 */
class Mine_Info : BaseCompatActivity() {
    /**
     * Built once in onCreate; its two button listeners are set again on every avatar click, each
     * new listener replacing the one before.
     */
    var head_dialog: MineChangeheadPop? = null
    /**
     * The gallery and camera codes must differ, because onActivityResult tells the two results
     * apart only by requestCode.
     */
    private var REQUEST_LIST_CODE = 0
    private val REQUEST_CAMERA_CODE = 1
    private val REQUEST_CODE_CROP = 2

    /**
     * These codes are passed to POST and fileonemorepost and come back as reqcode in
     * handlerRespSuccess; each must be unique, or two flows would fall into the same branch.
     */
    private val UpdataName = 10000;
    private val UpdataSex = 10001;
    private val Updatabirthday = 10002;
    private val UpdataFile=10010;
    private val Updatahead=10011;

    /**
     * Written in the UpdataFile branch and read in the Updatahead branch, so it carries the
     * uploaded path from the first avatar request to the second.
     */
    private var img_head = ""
    var dialog_sex: QMUIDialog.MenuDialogBuilder? = null
    var mCustomDialog: CustomDialog? = null

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_info)
        EventBus.getDefault().register(this)
        // The adapter implements two ImageLoader interfaces; only the String-path overload loads
        // anything, through Glide, and the Any overload leaves the view unchanged.
        ISNav.getInstance().init(object : com.youth.banner.loader.ImageLoader(), ImageLoader {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {

            }

            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                // Both context and imageView are force-unwrapped, so a null argument throws here.
                Glide.with(context!!).load(path).into(imageView!!)
            }
        })

        head_dialog = MineChangeheadPop(this, R.style.LJHDialog)
        iv_back.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            finish()
            NBSActionInstrumentation.onClickEventExit()
        }
        tv_title.text = "个人中心"
        // A stored value for which HeaderToP.judgeHeader returns false gets Url.IMG_HOST prefixed
        // before loading; when no headUrl is stored, nothing is loaded.
        var headUrl: String = Tool_Data.getInstance().get(this, "headUrl", "").toString()
        if (headUrl != "") {
            if (!HeaderToP.judgeHeader(headUrl)) {
                headUrl = Url.IMG_HOST + headUrl
            }
            PicassoUtils.loadNormalCropCircleUrl(headUrl, head_user, R.mipmap.defaulthead)


        }
        var birthday =
            Tool_Data.getInstance().get(this, "birthday", "1999-10-1") as String
        user_birthday.setText(birthday)

        user_name_mine.setText(Tool_Data.getInstance().get(this, "nickName", "").toString())
        // The stored value "boy" shows 男 and "girl" shows 女; any other value, including the
        // "secrecy" default, shows 保密.
        var sex: Any? = Tool_Data.getInstance().get(this, "sex", "secrecy")
        if (sex != null) {
            when (sex) {
                "boy" -> user_sex.setText("男")
                "girl" -> user_sex.setText("女")
                else -> user_sex.setText("保密")
            }
        } else {
            user_sex.setText("保密")
        }
        // item_onclick runs before the phone_set listener below is set, so that later
        // setOnClickListener replaces the empty one set inside item_onclick.
        item_onclick()
        var phonen = SpTool.getMobile();
        if (phonen.isNullOrEmpty()) {
            user_phone.setText("")
        } else {
            // The number is shown only after passing through PhomeEncryption.encryption, not as
            // stored.
            user_phone.setText(PhomeEncryption.encryption(phonen!!))
        }

        phone_set.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            // Phone login always reports a bound number; WeChat or tourist login opens
            // InputPhoneActivity only when no mobile is stored; any other login type just logs.
            var pn = SpTool.getlogintype()
            if (pn == SpTool.loginType.phone) {
                ToastTool.show("已绑定手机号")
            } else if (pn == SpTool.loginType.wexin || pn == SpTool.loginType.tourists) {
                if (SpTool.getMobile() == "" || SpTool.getMobile() == null) {
                    InputPhoneActivity.start(this)
                    // The exit call comes before the early return, so every onClickEventEnter is
                    // still matched by one onClickEventExit.
                    NBSActionInstrumentation.onClickEventExit()
                    return@setOnClickListener
                } else {
                    ToastTool.show("已绑定手机号")
                }
            }
            Log.d("phone", SpTool.getMobile())
            NBSActionInstrumentation.onClickEventExit()
        }

        // Replaces the text set from the same key earlier in onCreate, this time with an empty
        // default.
        user_birthday.setText(Tool_Data.getInstance().get(this, "birthday", "") as String)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Repeated on every resume, so a number bound in InputPhoneActivity shows when the user
        // returns.
        var phonen = SpTool.getMobile();
        if (phonen.isNullOrEmpty()) {
            user_phone.setText("")
        } else {
            user_phone.setText(PhomeEncryption.encryption(phonen!!))
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private fun item_onclick() {
        //选择头像
        user_header_img.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            if (head_dialog != null) {
                // The listener set through setpzOnclickListener dismisses the dialog and calls
                // Takephoto; the one set through setxcOnclickListener dismisses it and calls
                // Piture.
                head_dialog!!.setpzOnclickListener(object : MineChangeheadPop.onpzOnclickListener {
                    override fun onYesOnclick() {
                        if (head_dialog != null) {
                            head_dialog!!.dismiss()
                        }
                        Takephoto()
                    }
                })
            }
            if (head_dialog != null) {
                head_dialog!!.setxcOnclickListener(object : MineChangeheadPop.onxcOnclickListener {
                    override fun onNOOnclick() {
                        if (head_dialog != null) {
                            head_dialog!!.dismiss()
                        }
                        Piture()
                    }
                })
            }
            if (head_dialog != null) {
                head_dialog!!.show()
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        //用户名称
        user_name_set.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            set_name()
            NBSActionInstrumentation.onClickEventExit()
        }

        //性别
        sex_set.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            check_sex()
            NBSActionInstrumentation.onClickEventExit()
        }

        //出生日期
        birth_set.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            choose_date()
            NBSActionInstrumentation.onClickEventExit()
        }

        //手机号
        phone_set.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it, this)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * A new CustomDialog is created on each click and given user_name_mine and this activity; its
     * submit callback here only dismisses, and the entered name reaches check as a Bean_bus event.
     */
    private fun set_name() {
        mCustomDialog = CustomDialog(this, R.style.LJHDialog)
        mCustomDialog!!.setYesOnclickListener(
            user_name_mine,
            this,
            "提交",
            object :
                CustomDialog.onYesOnclickListener {
                override fun onYesOnclick() {
                    mCustomDialog!!.dismiss()
                }
            })
        mCustomDialog!!.show()
    }

    /**
     * Runs on the main thread and posts the new nickname with the stored user id; the local
     * nickName is written right after the request is started, without waiting for the response, so
     * the UpdataName branch only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun check(bus: Bean_bus) {
        var js = JSONObject()
        js.put("nickname", bus.name_user)
        js.put("id", Tool_Data.getInstance().get(this, "id", "") as String)
        POST(
            this,
            UpdataName,
            "https://api.school.example/v3/api/personal/update/info",
            js,
            UpdataName,
            true
        )
        Tool_Data.getInstance().put(this, "nickName", bus.name_user)

    }

    /**
     * Dispatches on the request code; only responses that reach this success path update local
     * storage or the avatar.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == UpdataName) {
            ToastTool.show("修改成功")
        } else if (reqcode == Updatabirthday) {
            // birthday_tool was set by the picker before the request, so the saved and shown value
            // is the one that was sent.
            Tool_Data.getInstance().put(this, "birthday", birthday_tool.toString())
            user_birthday.setText(birthday_tool)
            ToastUtils.showLong("设置成功")
        } else if (reqcode == UpdataSex) {
            ToastTool.show("修改成功")
            Tool_Data.getInstance().put(this, "sex", sex_tool)
        } else if (reqcode == UpdataFile) {

            var js = JSONObject()
            // The upload response is parsed as JSON and its "object" string is taken as the image
            // path, kept in img_head and sent as headerUrl in the follow-up request.
            img_head = NBSJSONObjectInstrumentation.init(response).getString("object")
            js.put("headerUrl", NBSJSONObjectInstrumentation.init(response).getString("object"))
            js.put("id", Tool_Data.getInstance().get(this, "id", "") as String)
            POST(
                this,
                Updatahead,
                "https://api.school.example/v3/api/personal/update/info",
                js,
                Updatahead,
                false

            )
        } else if (reqcode == Updatahead) {
            // The stored headUrl already includes Url.IMG_HOST, and the same full URL is loaded
            // into the round avatar view.
            Tool_Data.getInstance().put(this, "headUrl", Url.IMG_HOST + img_head)
            PicassoUtils.loadNormalCropCircleUrl(
                Url.IMG_HOST + img_head,
                head_user,
                R.mipmap.defaulthead
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Removes the registration made in onCreate so the destroyed activity no longer receives
     * events.
     */
    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Opens the camera with a square crop at 200 by 200; the result comes back in onActivityResult
     * under REQUEST_CAMERA_CODE.
     */
    fun Takephoto() {
        val config = ISCameraConfig.Builder()
            .needCrop(true)
            .cropSize(1, 1, 200, 200)
            .build()
        ISNav.getInstance().toCameraActivity(this, config, REQUEST_CAMERA_CODE)
    }

    fun Piture() {

        // Single selection with maxNum 1 and the same square crop, without a camera tile, so the
        // result list holds one path.
        val config = ISListConfig.Builder()
            .multiSelect(false)
            .rememberSelected(false)
            .btnBgColor(Color.GRAY)
            .btnTextColor(Color.parseColor("#16A230"))
            .statusBarColor(Color.parseColor("#3F51B5"))
            .backResId(R.mipmap.ic_back_left)
            .title("图片")
            .titleColor(Color.WHITE)
            .titleBgColor(Color.parseColor("#3F51B5"))
            .cropSize(1, 1, 200, 200)
            .needCrop(true)
            .needCamera(false)
            .maxNum(1)
            .build()
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The camera result holds one path under the "result" extra.
            val path = data.getStringExtra("result")
            showImages(File(path))
        }
        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val paths = data.getStringArrayListExtra("result")
            // The gallery returns a list under "result"; only its first entry is used.
            showImages(File(paths[0]))
        }
    }

    /**
     * Wraps the one file in a list for fileonemorepost, tagged UpdataFile, whose success starts
     * the second avatar request.
     */
    private fun showImages(head_img: File) {
        var tmpList = ArrayList<File>()
        tmpList.add(head_img)

        fileonemorepost(
            this,
            UpdataFile, "https://api.school.example/v3/api/upload/image", tmpList,
            UpdataFile, true
        )
    }

    private var birthday_tool = ""
    private var sex_tool = ""
    /**
     * The label in user_sex changes as soon as an item is picked, while sex_tool waits for the
     * UpdataSex success branch to be stored; index 0 sends "boy" and index 1 sends "girl".
     */
    private fun check_sex() {
        val items = arrayOf("男", "女")

        dialog_sex = QMUIDialog.MenuDialogBuilder(this)
            .addItems(
                items
            ) { dialog, which ->
                user_sex.setText(items[which])
                //请求接口
                val js = JSONObject()
                when (which) {
                    0 -> {
                        js.put("sex", "boy")
                        js.put("id", Tool_Data.getInstance().get(this, "id", "") as String)
                        sex_tool = "boy"
                    }
                    1 -> {
                        js.put("sex", "girl")
                        js.put("id", Tool_Data.getInstance().get(this, "id", "") as String)
                        sex_tool = "girl"
                    }
                }

                dialog.dismiss()
                POST(
                    this,
                    UpdataSex,
                    "https://api.school.example/v3/api/personal/update/info",
                    js,
                    UpdataSex,
                    true
                )
            }
        dialog_sex!!.create().show()
    }

    private fun getTime(date: Date): String {
        // Year, month and day joined by hyphens, with month and day padded to two digits, using
        // the device's default locale.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Whole days from begin_date to end_date, truncated toward zero: 36 hours later gives
     * 129600000 / 86400000 = 1, 12 hours later gives 0, and 36 hours earlier gives -1.
     */
    private operator fun get(end_date: Date, begin_date: Date): Long {
        return (end_date.time - begin_date.time) / (1000 * 60 * 60 * 24)
    }

    private fun choose_date() {
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so month 1 here is February; the range ends on today's year,
        // month and day.
        startDate.set(1900, 1, 1)
        val endDate = Calendar.getInstance()
        endDate.set(
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DATE)
        )//所有可以点的时间范围
        //时间选择器
        val pvTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            val time = getTime(date!!)
            //出生日期不能设置在未来
            if (get(date, TimeUtils.getNowDate()).toInt() > 0) {
                // Only reached when the picked date is at least one whole day after now; a date
                // less than 24 hours ahead truncates to 0 in get and is accepted.
                ToastUtils.showLong("请设置正确出生日期哦")
            } else {
                val js = JSONObject()
                js.put("birthday", time)
                js.put("id", Tool_Data.getInstance().get(this, "id", "") as String)
                // Kept so the Updatabirthday success branch can save and show the same value that
                // was sent.
                birthday_tool = time
                POST(
                    this,
                    Updatabirthday,
                    "https://api.school.example/v3/api/personal/update/info",
                    js,
                    Updatabirthday,
                    true
                )

            }
        }) //只显示年月日
            .setType(TimePickerView.Type.YEAR_MONTH_DAY)
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setContentSize(20)//滚轮文字大小
            .setTitleSize(20)//标题文字大小
            .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)//是否循环滚动
            .setTextColorCenter(resources.getColor(R.color.theme))//设置选中项的颜色
            .setTitleColor(resources.getColor(R.color.theme))//标题文字颜色
            .setSubmitColor(resources.getColor(R.color.theme))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.theme))//取消按钮文字颜色
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .isCenterLabel(false) //是否只显示中间选中项的
            .build()
        // The picker opens on the current day.
        pvTime.setDate(Calendar.getInstance())
        pvTime.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Reports the key press to NBS before passing it to the default handling, whose result is
        // returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor is told before super.onStart, and the start-end hook after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        /**
         * Starts the activity with a plain Intent carrying no extras; every value shown is read
         * from storage in onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, Mine_Info::class.java)
            context.startActivity(intent)
        }
    }
}
