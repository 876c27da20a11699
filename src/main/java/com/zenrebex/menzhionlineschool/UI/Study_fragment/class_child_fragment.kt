/*
 * Shows a course's classrooms as a row of tabs above a ViewPager, with one
 * class_second_child_fragment page per classroom. initialize sets up the tab list and sends a GET
 * for the course's classrooms. The reply reaches handlerRespSuccess, which hands the JSON array to
 * addRecycleDataTopSecond; that method builds the tab beans, the page fragments and the names in
 * step. Tab clicks move the pager, and page changes go through DiscoverPageChangeListener, which
 * moves the check mark and scrolls the tab toward screen center. The current page is saved under
 * "page_zero" in Tool_Data, restored in onResume and reset to the 999 sentinel in onDestroy.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Broad_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Top_dialog
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import org.json.JSONArray
import org.json.JSONObject

class class_child_fragment : BaseFragment() {

    /**
     * Index of the tab whose father_item_check is set; onPageSelected clears that tab, checks the
     * new page's tab and then updates this value.
     */
    private var pos: Int = 0
    /**
     * Last page the tab row was scrolled for; onPageSelected recenters the tabs only when the new
     * page differs, and a rebuilt pager reopens on it.
     */
    private var fragmentPos: Int = 0
    /**
     * Page fragments in the same order as the tab beans, served by DiscoverFragmentAdapter.
     */
    private val fragmentArr by lazy { arrayListOf<Fragment>() }
    private val top_kemu_Adapter by lazy { Broad_Adapter_activity(context!!, arrayListOf()) }

    /**
     * Tab titles in page order, passed to Top_dialog as its list.
     */
    val data_name = arrayListOf<String>()
    /**
     * Read lazily from the arguments that both factories set; arguments!! throws if the fragment
     * was created without arguments.
     */
    private val courseId by lazy {
        arguments!!.getString("CourseId")
    }

    /**
     * Request code that ties the classroom GET to its branch in handlerRespSuccess.
     */
    val TopClassRoomCode = 1010110

    override fun initialize() {
        // isHideTitle defaults to false, so the factory that takes a page number leaves the title
        // column shown.
        requireView().findViewById<FrameLayout>(R.id.Top_cloumn).visibility = if (arguments!!.getBoolean("isHideTitle", false)) View.GONE else View.VISIBLE
        // The line after this turns off change animations, so the notifyItemChanged calls from
        // checked redraw a tab without a cross-fade.
        requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).adapter = top_kemu_Adapter
        (requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(pos: Int) {
                requireView().findViewById<ViewPager>(R.id.vp_discover).currentItem = pos
                // Saving the page here lets onResume return to it.
                Tool_Data.getInstance().putInt(context!!, "page_zero", pos)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.choose_layout).setOnClickListener {
            // Guards getItem(pos) while the list is still empty, before the reply has arrived.
            if (top_kemu_Adapter.data.size > 0) {
                Top_dialog.start_page(context!!, data_name, top_kemu_Adapter.getItem(pos).father_item_name, 0)
            }

        }


        val least_params: MutableMap<String, String> = HashMap()
        // Classroom type 4 with a page size of 999 asks for the whole list in one reply.
        least_params["classroomType"] = "4"
        least_params["pageSize"] = 999.toString()
        GETParams(context, TopClassRoomCode, "https://api.school.example/v3/api/kc/course/classroom/" + courseId, TopClassRoomCode, least_params,true)


    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)

        if (reqcode == TopClassRoomCode) {
            // The classrooms sit under "object"; getString yields their JSON text, which
            // addRecycleDataTopSecond parses again as an array.
            val Object_array_list = JSONObject(response).getString("object")
            addRecycleDataTopSecond(Object_array_list)
        }
    }

    override fun onResume() {
        super.onResume()

        // 999 means no saved page; onDestroy writes it back so a new instance starts on its
        // default page.
        val pages = Tool_Data.getInstance().getInt(context!!, "page_zero", 999)
        if (pages != 999) {
            try {
                requireView().findViewById<ViewPager>(R.id.vp_discover).currentItem = pages
            } catch (e: Exception) {

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        Tool_Data.getInstance().putInt(context, "page_zero", 999)
    }


    private fun addRecycleDataTopSecond(data: String) {

        val Object_array = JSONArray(data)
        // This is the last index, not the count. With 3 classrooms it is 2, which serves both as
        // the offscreen limit that keeps every other page alive and as the inclusive loop bound.
        // An empty array gives -1, and the loop does not run.
        val array_Size = Object_array.length() - 1

        requireView().findViewById<ViewPager>(R.id.vp_discover).offscreenPageLimit = array_Size
        val old_data = arrayListOf<Broad_Bean>()
        // A rebuilt view asks again, so the pages and names start over with the new reply.
        fragmentArr.clear()
        data_name.clear()
        for (i in 0..array_Size) {
            // An item missing id or showName throws from getString before anything is added for
            // it, so no tab, page or name is added for that item.
            try {
                val item = Object_array.getJSONObject(i)
                val broad_bean = Broad_Bean()
                broad_bean.classRoomId = item.getString("id")
                broad_bean.father_item_name = item.getString("showName")
                broad_bean.father_item_check = false
                old_data.add(broad_bean)
                fragmentArr.add(class_second_child_fragment.newInstance(broad_bean.classRoomId, this@class_child_fragment.courseId))
                data_name.add(broad_bean.father_item_name)
            } catch (e: Exception) {

            }

        }




        val adapter = DiscoverFragmentAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vp_discover).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.vp_discover).addOnPageChangeListener(DiscoverPageChangeListener())
        // Reopens on the last page the tabs followed, which is 0 on the first load.
        requireView().findViewById<ViewPager>(R.id.vp_discover).currentItem = fragmentPos
        top_kemu_Adapter.setNewData(old_data)


        // Marks the first tab as checked once the new beans are in the adapter.
        if (top_kemu_Adapter.data.size > 0) {
            checked(0)
        }

    }

    private fun default_checked(pos: Int) {

        top_kemu_Adapter.getItem(pos).father_item_check = false
        top_kemu_Adapter.notifyItemChanged(pos)

    }

    /**
     * Toggles rather than sets. Because onPageSelected calls default_checked(pos) first,
     * reselecting the same page clears the tab and then toggles it back to checked.
     */
    private fun checked(pos: Int) {

        if (top_kemu_Adapter.getItem(pos).father_item_check) {
            top_kemu_Adapter.getItem(pos).father_item_check = false
            top_kemu_Adapter.notifyItemChanged(pos)

        } else {
            top_kemu_Adapter.getItem(pos).father_item_check = true
            top_kemu_Adapter.notifyItemChanged(pos)
        }

    }

    private fun moveToCenter(itemView: View) {
        //将点击的Item移动到中间位置
        val length = requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).childCount

        val childLocation = IntArray(length)
        // getLocationOnScreen fills slot 0 with the item's left edge on screen and slot 1 with its
        // top.
        itemView.getLocationOnScreen(childLocation)
        val itemWidth = itemView.width

        val wm = context!!.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val centerX = outMetrics.widthPixels / 2
        // Moves the item's center to the screen center. On a 1080-pixel-wide screen, centerX is
        // 540; an item at x 800 with width 200 gives dx = 800 - 540 + 100 = 360, so its center at
        // 900 ends at 540.
        val dx = childLocation[0] - centerX + itemWidth / 2
        requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).smoothScrollBy(dx, 0)
    }

    override fun initLayout(): Int {
        return R.layout.class_child_fragment
    }

    companion object {
        fun newInstance(CourseId: String, page: Int): class_child_fragment {
            val fragment = class_child_fragment()
            val args = Bundle()
            args.putString("CourseId", CourseId)
            args.putInt("PAGE", page)
            fragment.arguments = args
            return fragment
        }

        /**
         * Lets a host hide the title column that initialize reads.
         */
        fun newInstance(CourseId: String, isHideTitle: Boolean): class_child_fragment {
            val fragment = class_child_fragment()
            val args = Bundle()
            args.putString("CourseId", CourseId)
            args.putBoolean("isHideTitle", isHideTitle)
            fragment.arguments = args
            return fragment
        }
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return fragmentArr[i]
        }


        override fun getCount(): Int {
            return fragmentArr.size
        }

        /**
         * The empty body means pages that leave the offscreen range are not removed from the
         * pager; together with the offscreen limit, every page fragment stays attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(arg0: Int) {

        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        override fun onPageSelected(data: Int) {
            // Saved on every page change, including swipes, for onResume to restore.
            Tool_Data.getInstance().putInt(context, "page_zero", data)
            if (data != fragmentPos) {

                // getChildAt counts the tab views currently laid out, so a non-null result means
                // at least data+1 tabs are attached. Both branches then look the tab up by adapter
                // position and center it, or scroll to that position when it is not laid out.
                val tabView = requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).getChildAt(data)
                if (tabView != null) {
                    val item: View? = requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).layoutManager?.findViewByPosition(data)
                    try {
                        moveToCenter(item!!)
                    } catch (e: Exception) {
                        requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).smoothScrollToPosition(data)
                    }
                } else {
                    // Rebinds the tab before looking it up by position.
                    top_kemu_Adapter.notifyItemChanged(data)
                    val item: View? = requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).layoutManager?.findViewByPosition(data)
                    try {
                        moveToCenter(item!!)
                    } catch (e: Exception) {
                        requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).smoothScrollToPosition(data)
                    }
                }
                fragmentPos = data

            }

            // Clears the old tab before checking the new one, then records the new one as pos.
            default_checked(pos)
            checked(data)
            pos = data
        }
    }
}
