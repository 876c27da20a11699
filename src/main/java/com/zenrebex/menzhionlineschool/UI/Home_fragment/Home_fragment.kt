/*
 * Runs the home screen: initialize() styles the tabs, builds a two-page ViewPager with matching
 * tabs, registers click handlers and sends two network requests. Responses arrive in
 * handlerRespSuccess and are told apart by request code. The intent-detail reply sets the
 * learn_industry label. The banner reply refills ImgData and a parallel list of image URLs, which
 * is handed to initBanner. The banner click listener reads ImgData by the tapped position, so both
 * lists must keep the same order and length.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.Utils
import com.dds.x5web.X5WebViewActivity
import com.google.android.material.tabs.TabLayout
import com.zenrebex.menzhionlineschool.CurrencyView.SearchActivity
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.setIntofTab
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Home_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.SectionsPageAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.stx.xhb.xbanner.transformers.Transformer

import kotlinx.android.synthetic.main.home_fragment.*

import org.json.JSONArray
import org.json.JSONObject

class Home_fragment : BaseFragment() {

    /**
     * Banner entries in server order; index i matches image i shown by banner_home. When the
     * server returns no entries, the placeholder goes only into data, so ImgData stays empty and a
     * tap on the placeholder lands in the click handler's catch block.
     */
    var ImgData : ArrayList<Home_Bean> = arrayListOf()
    internal lateinit var urlList: MutableList<Fragment>

    /**
     * Request code that handlerRespSuccess uses to recognise the intent-detail response; BANNER
     * plays the same role for the banner list.
     */
    private val learn_industry_code = 10000

    private val BANNER = 10001

    private var data: ArrayList<Home_Bean>? = null

    /**
     * Read from Tool_Data under "studentIdeaId" and appended to the detail URL path.
     */
    private var learn_id: String = ""

    override fun initialize() {

        //标签切换
        title_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Custom tab views are created lazily here and in onTabUnselected, so either callback
            // can run first. Both callbacks apply the same tabTextColors state list, so only the
            // typeface changes explicitly: bold when selected, normal when unselected.
            override fun onTabSelected(tab: TabLayout.Tab) {

                if (tab.customView == null)
                    tab.setCustomView(R.layout.custom_tab_layout_text)

                val tv: TextView = tab.customView!!.findViewById(android.R.id.text1)// 获取自定义布局中的控件

                tv.setTextColor(title_name.tabTextColors)//设置主题色
                tv.setTypeface(Typeface.DEFAULT_BOLD)//加粗

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                if (tab.customView == null)
                    tab.setCustomView(R.layout.custom_tab_layout_text)
                val tv: TextView = tab.customView!!.findViewById(android.R.id.text1)// 获取自定义布局中的控件
                tv.setTypeface(Typeface.DEFAULT)//不加粗
                tv.setTextColor(title_name.tabTextColors)//设置主题色

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        init()

        init_network_data()

        push_data()

        //滚动界面更改viewpager高度
        scroll_listener()

        //设置tablayoutt等宽
        setIntofTab.setTabWidthSame(title_name)

        //点击选择学习意向
        onclick_learn_industry()

        //点击搜索
        search_home.setOnClickListener {

            // context!! throws if the fragment is no longer attached.
            SearchActivity.start(context!!)

        }

        //banner点击

        banner_home.setOnItemClickListener { banner,ix ->

            try{

                // ix is the banner position. Only entries of type "url" open a web page, and any
                // other type is ignored. Any exception, including an out-of-range index, is
                // swallowed.
                var bean  = ImgData[ix]
                when(bean.banner_type)
                {
                    "url"->
                    {

                        X5WebViewActivity.openActivity(this.context as Activity, bean.banner_linkpath)
                        Log.e("Urlweb",bean.banner_linkpath)

                    }
                }

            }catch (e:Exception)
            {

            }

        }

    }

    private fun init_network_data()
    {
        learn_id = Tool_Data.getInstance().get(context,"studentIdeaId","")
        // Sends the detail request with an empty JSON body; the id is part of the path.
        POST(context, learn_industry_code,"https://api.school.example/v3/api/kc/studentIdea/detail/"+ learn_id, JSONObject(), learn_industry_code, false)

        GET(context,BANNER, "https://api.school.example/v3/api/sys/adv/banner", BANNER, false)

    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)

        if(reqcode==learn_industry_code)
        {
            // The "object" field is read as a string and then parsed again. The outer parse sits
            // outside the try, so only a missing or invalid showName falls back to the default
            // label.
            var object_data = JSONObject(response!!).getString("object")
            learn_industry.text = try {
                JSONObject(object_data).getString("showName")
            } catch (e: Exception) {
                "选择意向"
            }

        }else if (reqcode==BANNER)
        {

            // Clearing first stops a repeated banner response from appending duplicate entries.
            if (ImgData.size>0)
                ImgData.clear()
            var object_data = JSONObject(response!!).getString("object")
            val list = ArrayList<String>()

            var data_list = JSONArray(object_data)

            data = ArrayList()

            for (i in 0 until data_list.length()) {

               var data_ = data_list.getJSONObject(i)

               var item = Home_Bean()

               var img = data_.getString("content")
               item.banner_path = img

               var link = data_.getString("doContent")
               item.banner_linkpath = link

               var type = data_.getString("type")
               item.banner_type = type

               ImgData.add(item)

               // Each image URL is IMG_HOST plus the entry's content. For example, the third entry
               // becomes list[2] and ImgData[2], keeping the tap index aligned.
               list.add(Url.IMG_HOST+item.banner_path)
               data!!.add(item)

            }

            // With an empty server list, one placeholder page keeps the banner from being empty.
            if (list.size==0)
            {
                var item = Home_Bean()
                item.banner_path = "Nodata"
                item.banner_linkpath = ""
                item.banner_type = "5"
                list.add("Nodata")
                data!!.add(item)
            }

            initBanner(list)

        }

    }

    private fun onclick_learn_industry()
    {
        choose_home.setOnClickListener {

            Choose_Activity.startChoose(context!!,learn_industry.text.toString())
        }

    }

    private fun scroll_listener()
    {

        view_pager_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                view_pager_home.currentItem = position

                //利用getChildAt()获取正在滑动的页内的view
                val child = view_pager_home.getChildAt(position)

                // Fallback height in pixels, used when getChildAt finds no child at that index.
                var height = 500

                if (child!=null)
                {
                    height = child.getMeasuredHeight()
                }

                //利用layoutParams 动态改变viewpager的布局
                var layoutParams = view_pager_home.layoutParams;
                // The pager is resized to the selected child's measured height. For example, a
                // child measured at 1200 makes the pager 1200 px tall.
                layoutParams.height = height;
                // Reassigning layoutParams makes the pager lay itself out again with the new
                // height.
                view_pager_home.layoutParams = layoutParams

            }

        })

        //监听nsv的滑动
        nsv_home.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->



            if(scrollY == 0)
                // The scroll listener only logs: a fixed message at the top, otherwise the current
                // scrollY.
                Log.d("nsv_home","滑动到顶部");
            else
                Log.d("nsv_home",""+scrollY);
        })

    }

    private fun push_data() {

        setupViewPager(view_pager_home)
        // Tabs are filled from the adapter's page titles, so this must run after setupViewPager
        // has set the adapter.
        title_name.setupWithViewPager(view_pager_home)
        // Sets the normal and selected colors as one state list; the tab listeners read it back
        // through tabTextColors.
        title_name.setTabTextColors(Utils.getApp().resources.getColor(R.color.push_uncheck), Utils.getApp().resources.getColor(R.color.push_check))

    }

    private fun setupViewPager(viewPager: ViewPager) {
        // childFragmentManager nests the pages inside this fragment, so they follow its lifecycle.
        val adapter = SectionsPageAdapter(childFragmentManager)
        adapter.addFragment(Item_one(), "推荐好课")
        adapter.addFragment(Item_two(), "免费直播")
        viewPager.adapter = adapter
    }

    private fun init() {

        //初始化推荐fragment
        push_fragment()

        //考试入口
        kaoshi.closeSuperb()
        // Each entry button starts its activity with an Intent built on the application context.
        kaoshi.setOnClickListener {

            var intent = Intent(Utils.getApp(),ExaminationActivity::class.java)
            startActivity(intent)

        }
        //全部班级入口
        all_class.closeSuperb()
        all_class.setOnClickListener {

            var intent = Intent(Utils.getApp(),Class_home::class.java)
            startActivity(intent)

        }

        //问答入口
        question.closeSuperb()
        question.setOnClickListener {

            var intent = Intent(Utils.getApp(),Question_home::class.java)
            startActivity(intent)

        }

    }

    /**
     * 初始化推荐的fragment
     */
    private fun push_fragment()
    {
        //初始化viewpager里面的数据
        urlList = ArrayList()
        urlList.add(Item_one())
        urlList.add(Item_two())

    }


    //加载轮播图
    private fun initBanner(images: ArrayList<String>) {
        // The image URLs are passed with null as the second argument. The adapter below loads each
        // page from the same captured list by position, using R.mipmap.defaultimg as the default
        // image.
        banner_home.setData(images, null)
        banner_home.setmAdapter { banner, model, view, position ->

            PicassoUtils.loadfilletUrlBanner(images[position], (view as ImageView), R.mipmap.defaultimg);

        }
        banner_home.setPageTransformer(Transformer.Default)
        // Auto-play starts only after the data, adapter and transformer are set.
        banner_home.startAutoPlay()

    }

    override fun initLayout(): Int {
        return R.layout.home_fragment
    }

}
