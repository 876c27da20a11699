/*
 * Hosts the app's main screen: a bottom navigation bar kept in step with a five-page ViewPager of
 * fragments, plus startup work. On creation, unless launched with Status 0, it registers with
 * EventBus, builds the pages, asks for storage permission and sends GET requests whose replies all
 * arrive in handlerRespSuccess, told apart by request code. The IM-type reply triggers a theme
 * request, and the version reply may open an upgrade dialog that downloads an APK and installs it
 * only if its package name and signatures match the running app. Once storage access is available,
 * assets are copied and the player's private service is started. EventBus events either update the
 * unread badge on the fourth tab or close the activity.
 */
package com.zenrebex.menzhionlineschool

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.aliyun.private_service.PrivateService
import com.aliyun.vodplayerview.utils.Common
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.blankj.utilcode.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.Bean.VersionBean
import com.zenrebex.menzhionlineschool.Tools.PermissionConfig
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.Tools.httpUtil.FileCallBack
import com.zenrebex.menzhionlineschool.Tools.httpUtil.OkHttpUtils
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Message_fragment
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.LoginOutBean
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Mine_fragment
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Study_fragment
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Discover_fragment
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.zenrebex.menzhionlineschool.base.CustomDialog
import com.networkbench.agent.impl.NBSAppAgent
import com.serenade.apkinstaller.ApkInstaller

import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * handlerRespSuccess is overridden from BaseCompatActivity; the request-code fields it compares
 * against are declared further down but are set at construction, before onCreate runs.
 */
class MainActivity : BaseCompatActivity() {

    internal var navigation: BottomNavigationView? = null
    private var viewPager: ViewPager? = null
    //存储权限
    internal var permission = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )


    /**
     * Read on first access, which is the page lookup at the end of initView, so the value comes
     * from the intent that created the activity; later intents delivered to onNewIntent do not
     * change it.
     */
    private val pageLazy by lazy { intent.getIntExtra("Page", 0) }

    /**
     * When a running instance receives an intent with Status 0, it opens the online-login screen
     * and closes itself; both the title and content extras must be present, or the !! operators
     * throw.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            var code = intent.getIntExtra("Status", -1)
            if (code == 0) {
                LoginActivity.startOnline(
                    this,
                    intent.getStringExtra("title")!!,
                    intent.getStringExtra("content")!!
                )
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status 0 finishes the activity at once, with no layout, no EventBus registration and no
        // requests; any other value, including a missing extra (-1), runs the normal startup.
        if (intent.getIntExtra("Status", -1) != 0) {
            setContentView(R.layout.activity_main)
            disableSlidingBack = true
            // Registration is what lets UnReadMessage and LoginOut receive events.
            EventBus.getDefault().register(this)
            initView()
            getpermission()
            // The reply reaches handlerRespSuccess under UserImType, and that branch then sends
            // the theme request, so the IM type is stored before the theme is asked for.
            GET(this, UserImType, "https://api.school.example/v3/api/sys/user/user-im-type", UserImType, false)
            Verson()
        } else {
            finish()
        }
    }

    fun Verson() {
        GET(this, AppVersion, "https://api.school.example/v3/api/sys/version/android", AppVersion, false)//版本信息请求
    }

    //获取存储权限的方法
    private fun getpermission() {
        // On these versions, if either read or write storage access is missing, both are requested
        // and the outcome is handled in onRequestPermissionsResult; otherwise CanDown is recorded
        // as true and the asset copy starts right away.
        if (Build.VERSION.SDK_INT > 21) {//API 21以上版本需要手动获取存储权限
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    permission,
                    REQUEST_PERMISSION_CODE
                )
            } else {
                Tool_Data.getInstance().put(this, "CanDown", true);
                copyAssets()
            }
        } else {
            Tool_Data.getInstance().put(this, "CanDown", true);
            copyAssets()
        }


    }

    /**
     * Each reply body is JSON whose "object" field holds the payload: a plain string for the IM
     * type and theme, and a JSON string that Gson turns into a VersionBean for the version.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == UserImType) {
            Tool_Data.getInstance().put(this, "UserImType", JSONObject(response).getString("object"))
            GET(this, GetImTheme, "https://api.school.example/v3/api/sys/conf/value/member-im-type-theme", GetImTheme, false)
        } else if (reqcode == GetImTheme) {
            // Kept in the static PlayParameter.theme field rather than on this activity.
            PlayParameter.theme = JSONObject(response).getString("object")
            Log.d("------------", JSONObject(response).getString("object"))

        } else if (reqcode == AppVersion) {
            Log.d("appversion", JSONObject(response).getString("object"))
            val gson = Gson()
            versionBean = gson.fromJson(JSONObject(response).getString("object"), VersionBean::class.java)
            TestingVersion()
        }

    }

    private fun TestingVersion() {
        val version = com.zenrebex.menzhionlineschool.Tools.Common.getVersion(applicationContext)//获取app版本


        // The dialog is built and shown only when compareVersion returns -1 for the installed
        // version against the server's version; any other result shows nothing.
        if (com.zenrebex.menzhionlineschool.Tools.Common.compareVersion(version, versionBean!!.version) == -1) {

            updatedialog = CustomDialog.Builder(this).setView(R.layout.dialog_version_information)
                .addViewOnclick(R.id.iv_close
                ) { updatedialog!!.cancel() }.setDialogAnim(R.style.shake_dialog_adim_style)
                .cancelTouchout(false).build()
            // An ifForce of "1" makes the dialog non-cancelable. With "0" it stays cancelable, and
            // with a null or non-numeric value parseInt throws, the exception is swallowed, and it
            // also stays cancelable.
            try {                 //是否允许取消
                val ifForce = versionBean!!.ifForce
                if (Integer.parseInt(ifForce!!) == 1) updatedialog!!.setCancelable(false)  //不允许
            } catch (e: Exception) {

            }

            val upgrade = updatedialog!!.findView<TextView>(R.id.btn_upgrade)
            val tv_progress = updatedialog!!.findView<TextView>(R.id.dialog_tv_progress)
            val tv_dialog_info = updatedialog!!.findView<TextView>(R.id.dialog_tv_update_info)
            val tv_dialog_titler = updatedialog!!.findView<TextView>(R.id.dialog_tv_title)
            val relative = updatedialog!!.findView<RelativeLayout>(R.id.relative)
            tv_dialog_info.setText(versionBean!!.updateInfo)
            tv_dialog_titler.setText("是否升级到" + versionBean!!.version + "版本?")
            updatedialog!!.show()
            upgrade.setOnClickListener(
                View.OnClickListener {
                    // The download starts only when PermissionsTask returns true for the mandatory
                    // permissions. The upgrade button is then hidden and the progress area shown
                    // in its place.
                    if (PermissionsTask("在设置-应用-云学宝-权限中开启文件读写权限,以正常使用打开相册,打开文件、上传文件、上传图片、文件读取等功能", 1, *PermissionConfig.MANDATORY_PERMISSIONS)) {
                        upgrade.visibility = View.GONE
                        relative.visibility = View.VISIBLE
                        getDownLoadFileApk(versionBean!!.updateLink!!, tv_progress)
                    }

                })
        }
    }

    private val UserImType = 12
    private val GetImTheme = 13
    /**
     * Creates the apk folder under CACHE_DIR, then downloads into it through OkHttpUtils. On
     * success the dialog is dismissed and the first file is installed only if it passes
     * isSignedLikeThisApp. An exception thrown while starting the download is only printed.
     */
    private fun getDownLoadFileApk(fileUrl: String, tv_progress: TextView) {

        try {
            val fileDir = File(CACHE_DIR, "/apk/")
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            OkHttpUtils.getInstance(this)
                .downLoadFile(fileUrl, fileDir.absolutePath,
                    object : FileCallBack() {
                        override fun onSuccess(file: List<File>, response: String) {

                            if (updatedialog != null) updatedialog!!.dismiss()
                            try {

                                // Only file[0] is checked and installed. An empty list throws here
                                // and ends in the same failure toast as a mismatch.
                                if (!isSignedLikeThisApp(file[0])) {
                                    ToastTool.show("安装文件失败")
                                    return
                                }
                                ApkInstaller.with(this@MainActivity).install(file[0])

                            } catch (e: Exception) {

                                ToastTool.show("安装文件失败")
                            }

                        }

                        override fun onProgress(progress: Int) {
                            // A progress value of 42 shows as "42%".
                            tv_progress.text = ("$progress%")
                        }

                        override fun onError(call: Call, e: Exception) {
                            ToastTool.show("下载最新版本失败")
                            if (updatedialog != null) updatedialog!!.dismiss()
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Reads the downloaded archive's package info with signatures. It returns false if the archive
     * can't be parsed, if its package name differs from this app's, or if either side has no
     * signatures. Otherwise it accepts only a non-empty set equal to the installed app's set, so
     * order and duplicates don't matter. The suppression covers the deprecated GET_SIGNATURES flag
     * and signatures field.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(apk: File): Boolean {
        val pm = packageManager
        val archive = pm.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val apkSignatures = archive.signatures ?: return false
        val appSignatures = installed.signatures ?: return false
        return apkSignatures.isNotEmpty() && apkSignatures.toSet() == appSignatures.toSet()
    }

    /**
     * One denied permission is enough to record CanDown as false and skip the asset copy. An empty
     * permissions array leaves res true, so it is treated as granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {//存储权限回调
            var res = true
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    res = false
                }
                Log.d("REQUEST_PERMISSION_CODE", permissions[i])
            }
            if (!res) {
                Tool_Data.getInstance().put(this, "CanDown", false);
                //获取权限失败
                ToastTool.show("授权失败")
            } else {
                Tool_Data.getInstance().put(this, "CanDown", true);
                //获取权限成功
                copyAssets()
            }
        }
    }

    /**
     * Built in TestingVersion and dismissed by the download callbacks, so every one of them checks
     * it for null first.
     */
    private var updatedialog: CustomDialog? = null
    /**
     * Set by the version reply; both TestingVersion and the upgrade click read it with !!.
     */
    private var versionBean: VersionBean? = null


    private val AppVersion = 1545391
    private val REQUEST_PERMISSION_CODE = 121// 授权码
    /**
     * Evaluated at construction from the external storage root; the APK download folder is created
     * under it.
     */
    private val CACHE_DIR = Environment.getExternalStorageDirectory().absolutePath + File.separator + "CSTK" + File.separator

    /**
     * 初始化View
     */
    private fun initView() {
        // The push device id becomes the monitoring agent's user identifier; any failure is
        // ignored so startup carries on.
        try {
            val pushService = PushServiceFactory.getCloudPushService()
            Log.d("pushService", pushService.deviceId)
            NBSAppAgent.setUserIdentifier(pushService.deviceId)
        } catch (e: Exception) {
        }
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        navigation = findViewById(R.id.nav_view)
        //去掉动画
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation!!.itemIconTintList = null

        // The list order fixes page indices 0 to 4, which the navigation handler and
        // onPageSelected both rely on.
        listFragment = ArrayList()
        listFragment!!.add(HomeFragment())//首页
        listFragment!!.add(Study_fragment())//云学堂
        listFragment!!.add(Discover_fragment())//发现
        listFragment!!.add(Message_fragment())//消息
        listFragment!!.add(Mine_fragment())//我的
        val adapter = MainAdapter(
            supportFragmentManager,
            Utils.getApp(),
            listFragment
        )
        viewPager!!.adapter = adapter
        // A limit of 4 keeps all five pages alive alongside the current one.
        viewPager!!.offscreenPageLimit = 4

        // 获取到BottomNavigationItemView
        val bottomNavigationMenuView = navigation!!.getChildAt(0) as BottomNavigationMenuView
        // Child index 3 is the fourth item, the messages tab that R.id.mesg maps to page 3. The
        // badge's TextView is kept in count for UnReadMessage.
        val itemView = bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView
        val badge = LayoutInflater.from(this)
            .inflate(R.layout.unread_message, bottomNavigationMenuView, false)
        count = badge.findViewById<TextView>(R.id.Corner_marker)
        itemView.addView(badge)

        // Each menu id switches to its page; an unknown id returns false, so that selection is not
        // shown.
        navigation!!.setOnNavigationItemSelectedListener() { item: MenuItem ->
            when (item.itemId) {
                R.id.home -> {
                    viewPager!!.setCurrentItem(0)
                    true
                }
                R.id.study -> {
                    viewPager!!.setCurrentItem(1)
                    true
                }
                R.id.discover -> {
                    viewPager!!.setCurrentItem(2)
                    true
                }
                R.id.mesg -> {
                    viewPager!!.setCurrentItem(3)
                    true
                }
                R.id.mine -> {
                    viewPager!!.setCurrentItem(4)
                    true
                }
                else -> false
            }
        }


        //切换下标变化
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Works in the other direction from the navigation handler: a swipe checks the menu
            // item at the same index so the bar follows the pager. Indices outside 0 to 4 are
            // ignored.
            override fun onPageSelected(i: Int) {
                val item: MenuItem
                when (i) {
                    0 -> {
                        item = navigation!!.menu.getItem(0)
                        item.setChecked(true)
                    }
                    1 -> {
                        item = navigation!!.menu.getItem(1)
                        item.setChecked(true)

                    }
                    2 -> {
                        item = navigation!!.menu.getItem(2)
                        item.setChecked(true)

                    }
                    3 -> {
                        item = navigation!!.menu.getItem(3)
                        item.setChecked(true)

                    }
                    4 -> {
                        item = navigation!!.menu.getItem(4)
                        item.setChecked(true)

                    }
                }

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        // Opens on the page from the "Page" extra, or on the first page when the extra is absent.
        viewPager!!.currentItem = page
    }


    private var count: TextView? = null

    /**
     * Zero or a negative count hides the badge. A count of 5 shows "5", and a count of 150 shows
     * "99+". Relies on count having been set in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun UnReadMessage(bus: CornerMarkerCode) {
        if (bus.unReadNumber <= 0) {
            count!!.visibility = View.GONE
        } else {
            count!!.visibility = View.VISIBLE
            if (bus.unReadNumber <= 99) {
                count!!.text = bus.unReadNumber.toString()
            } else if (bus.unReadNumber > 99) {
                count!!.text = "99+"
            }
        }
    }

    /**
     * Any LoginOutBean posted on the bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun LoginOut(bus: LoginOutBean) {

        finish()
    }

    private var listFragment: MutableList<Fragment>? = null


    /**
     * Back is always consumed here, so the default back handling never runs; other keys go to the
     * superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }


    }

    /**
     * Number of back presses inside the current exit window, only ever 0 or 1.
     */
    private var code = 0
    /**
     * The first press sets code to 1, shows a toast and starts the timer. A second press before
     * the timer finishes closes the activity.
     */
    private fun ExitApp() {
        when (code) {
            0 -> {
                code++;
                ToastTool.show("再按一次退出");
                time();
            }
            1 -> {
                finish();
            }


        }
    }

    private fun time() {
        // The window lasts 1000 ms; ticks do nothing, and onFinish resets code to 0, so a press
        // after about a second counts as a first press again.
        object : CountDownTimer(1 * 1000.toLong(), 750) {
            override fun onTick(millisUntilFinished: Long) = Unit
            override fun onFinish() {
                code = 0;
            }
        }.start()
    }


    /**
     * Holds the Common instance returned by copyAssetsToSD, on which the completion callback is
     * then set.
     */
    private var commenUtils: Common? = null

    private fun copyAssets() {
        commenUtils =
            Common.getInstance(applicationContext).copyAssetsToSD("encrypt", "zenrebex")
        commenUtils!!.setFileOperateCallback(object : Common.FileOperateCallback {
            override fun onSuccess() {
                //初始化阿里云播放器
                val sourcePath =
                    this@MainActivity.getExternalFilesDir(null)!!.absolutePath + "/zenrebexVideo_save/"
                val file = File(sourcePath)
                // mkdir creates only the last folder, which is enough because getExternalFilesDir
                // returns an existing parent.
                if (!file.exists()) {
                    file.mkdir()
                }

                var mApp_path =
                    this@MainActivity.getExternalFilesDir(null)!!.absolutePath + "/zenrebex/encryptedApp.dat"
                Log.d(TAG, "onSuccess: " + mApp_path)

                // Started only in the success callback, after the copy has reported completion.
                PrivateService.initService(this@MainActivity.getApplicationContext(), mApp_path)

            }

            override fun onFailed(error: String) {
                ToastTool.show(error)
            }
        })

    }

    /**
     * Stops every download in the manager's current downloading list, so closing this screen also
     * halts active downloads.
     */
    override fun onDestroy() {
        super.onDestroy()
        var downloadManager = AliyunDownloadManager.getInstance(this);

        var downloadingList: ConcurrentLinkedQueue<AliyunDownloadMediaInfo> = downloadManager.downloadingList;
        AliyunDownloadManager.getInstance(this).stopDownloads(downloadingList);
    }

    companion object {

        fun start(context: Context) {

            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
        /**
         * Can be read from outside, but only this class can reassign it.
         */
        var TAG = "MainActivity"
            private set
        /**
         * The page index is read only when a new instance is created; an instance that receives
         * this intent through onNewIntent ignores it.
         */
        fun startPage(context: Context, page: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("Page", page)

            context.startActivity(intent)
        }


    }

    /**
     * Goes through pageLazy, so the first read fixes the value for the activity's lifetime.
     */
    private val page: Int
        get() = pageLazy

}
