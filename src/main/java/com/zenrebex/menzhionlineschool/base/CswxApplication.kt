/*
 * Sets up the app-wide libraries when the process starts: monitoring, instant messaging, cloud
 * push, crash handling, pull-to-refresh defaults, the video player store, the web view and the
 * shared OkGo HTTP client. attachBaseContext runs first and installs MultiDex. onCreate then runs
 * the init steps in a fixed order between the monitoring agent's begin and end markers. Each
 * private helper configures one library and returns nothing. The HTTP client built here is kept by
 * the OkGo singleton, which other code then uses for its requests.
 */
package com.zenrebex.menzhionlineschool.base

import android.annotation.TargetApi
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.blankj.utilcode.util.Utils
import com.dds.x5web.X5Utils
import com.jiandanlangman.ageh.AGEH
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.zenrebex.menzhionlineschool.MainActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.crash.GlobalCrashCapture
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class CswxApplication : Application() {

    private val TAG = "Aliserver"

    /**
     * The monitoring begin and end calls wrap this method so its time is measured.
     * MultiDex.install comes after super.attachBaseContext because it needs the base context, and
     * before onCreate so classes in secondary dex files can load there.
     */
    override fun attachBaseContext(base: Context) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base)
        super.attachBaseContext(base)
        MultiDex.install(this)

        NBSAppInstrumentation.attachBaseContextEndIns()
    }

    /**
     * The monitoring start call stays first and the end call last, so all setup in between counts
     * as application start time.
     */
    override fun onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns()

        super.onCreate()


        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this.applicationContext)

        //极光IM
        JMessageClient.init(this, true)
        // Push registration is asynchronous, and its result only reaches the log through the
        // callbacks in initCloudChannel, so startup goes on whether it succeeds or fails.
        initCloudChannel(this)
        //OkHttp 配置
        OkGo.getInstance().init(this)
        // Runs after OkGo.getInstance().init has bound OkGo to this application, and installs the
        // custom client, interceptors and headers on that same singleton.
        initOkGo()

        Utils.init(this)

        // The crash handler restarts the app after a crash, keeps a record on the file system,
        // adds no extra key-value pairs because the map is empty, and uploads reports to the
        // configured address.
        AGEH.initialize(this, AGEH.ConfigBuilder().setRestartApp(true)
                .setRecordToFileSystem(true)
                // 添加自定义的键值对参数
                .setCustomParams(HashMap())
                // 设置上传地址
                .setUploadUrl("http://xxx.xxx.xxx/uploadException"))

// 设置异常机制处理之后的处理接口
        AGEH.setExtraUncaughtExceptionHandler { t, e ->

        }


        // This must run before any SmartRefreshLayout is created, because the defaults it sets
        // only apply to layouts built afterwards.
        initSmartRefresh()

        //阿里云播放器
        DatabaseManager.getInstance().createDataBase(applicationContext)
        AliyunDownloadManager.getInstance(JMRTCInternalUse.getApplicationContext())

        //初始化x5web
        X5Utils.init(this)

        GlobalCrashCapture.instance().init(this)

        NBSAppInstrumentation.applicationCreateEndIns()
    }

    /**
     * The initializer runs once for each new layout. The header and footer creators build a new
     * Material spinner header and a classic footer for every layout.
     */
    private fun initSmartRefresh() {
        //启用矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer { context, layout ->
            //开启自动加载功能
            layout.setEnableAutoLoadMore(true)
            layout.setEnableOverScrollDrag(false)//禁止越界拖动
            layout.setEnableOverScrollBounce(true)//开启越界回弹功能
            layout.setEnableLoadMoreWhenContentNotFull(true)//是否在列表不满一页时候开启上拉加载功能
            layout.setEnableScrollContentWhenRefreshed(true)//刷新完成后内容跟随偏移
            // The first id is the primary (background) color and white is the accent color.
            layout.setPrimaryColorsId(R.color.ab, android.R.color.white)
        })

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
            MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.smartrefresh)) })
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }) //指定为经典Footer
    }


    /**
     * The parameter shadows the Application property of the same name. Both callbacks only write
     * to the log under MainActivity.TAG, so a failed registration is not retried or reported
     * anywhere else.
     */
    private fun initCloudChannel(applicationContext: Context) {
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Log.e(MainActivity.TAG, "init cloudchannel success")
                Log.d(MainActivity.TAG, "  ┏┓　　　┏┓")
                Log.d(MainActivity.TAG, "┏┛┻━━━┛┻┓")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┃　　　━　　　┃")
                Log.d(MainActivity.TAG, "┃　┳┛　┗┳　┃")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┃　　　┻　　　┃")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┗━┓　　　┏━┛")
                Log.d(MainActivity.TAG, "    ┃　　　┃ Aliserver初始化成功　　")
                Log.d(MainActivity.TAG, "    ┃　　　┃ ")
                Log.d(MainActivity.TAG, "    ┃　　　┗━━━┓")
                Log.d(MainActivity.TAG, "    ┃　　　　　　　┣┓")
                Log.d(MainActivity.TAG, "    ┃　　　　　　　┏┛")
                Log.d(MainActivity.TAG, "    ┗┓┓┏━┳┓┏┛")
                Log.d(MainActivity.TAG, "      ┃┫┫  ┃┫┫")
                Log.d(MainActivity.TAG, "      ┗┻┛　┗┻┛")
            }

            // Either value may be null. The string template then prints it as null, so the log
            // line is still written.
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.e(MainActivity.TAG, "init cloudchannel failed \n$errorCode\t$errorMessage")
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun initPush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //创建NotificationManager
            var notificationManager: NotificationManager
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //创建NotificationChannel
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("com.pengtu.yunxuebao", "notification channel", importance)
            channel.description = "notification description"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(channel)
        }
    }



    /**
     * Sets up one client: a host-rewrite interceptor, a body-level logger, 60-second (60000 ms)
     * read, write and connect timeouts, and a cookie jar kept in SharedPreferences. The monitoring
     * agent wraps it before OkGo receives it, and OkGo is set to no caching and no retries.
     */
    private fun initOkGo() { //log日志
        val okHttpClient = OkHttpClient.Builder()
        // The system property api.host (such as http://127.0.0.1:8080) points every request at that
        // server, keeping path and query; unset, requests go where they are written.
        okHttpClient.addInterceptor { chain ->
            val host = System.getProperty("api.host")
            if (host == null) {
                chain.proceed(chain.request())
            } else {
                // A malformed api.host value makes HttpUrl.get throw, so that request fails
                // instead of being sent.
                val to = HttpUrl.get(host)
                val url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO)
        // This is added after the rewrite interceptor, so the logger runs later in the chain and
        // prints the rewritten URL with full headers and bodies.
        okHttpClient.addInterceptor(loggingInterceptor)


        //超时时间设置，60秒
        okHttpClient.readTimeout(60000, TimeUnit.MILLISECONDS) //全局的读取超时时间
        okHttpClient.writeTimeout(60000, TimeUnit.MILLISECONDS) //全局的写入超时时间
        okHttpClient.connectTimeout(60000, TimeUnit.MILLISECONDS) //全局的连接超时时间
        //自动管理cookie（或者叫session的保持）
        okHttpClient.cookieJar(CookieJarImpl(SPCookieStore(this)))              //使用sp保持cookie，如果cookie不过期，则一直有效
        val okGo=OkGo.getInstance()
        // OkGo uses the instrumented client built from this builder, so the monitoring agent
        // records each request.
        okGo.setOkHttpClient(NBSOkHttp3Instrumentation.builderInit(okHttpClient))
        // 其他统一的配置
        val headers = HttpHeaders()
        // Reads the value stored under the key cookie, or an empty string if none is stored, and
        // sends it as a common header on every OkGo request.
        headers.put("Set-Cookie",Tool_Data.getInstance().get(this,"cookie",""))
        // A retry count of 0 means a timed-out request fails once and is not resent. NO_CACHE with
        // a cache time of -1 means OkGo neither reads nor stores cached responses.
        OkGo.getInstance().init(this)
                .setOkHttpClient(NBSOkHttp3Instrumentation.builderInit(okHttpClient))
                .setCacheMode(CacheMode.NO_CACHE) //全局统一缓存模式，不使用缓存
                .setCacheTime(-1L) //全局统一缓存时间
                .addCommonHeaders(headers) //设置全局公共头
                .setRetryCount(0) //设置超时重试次数


    }

}
