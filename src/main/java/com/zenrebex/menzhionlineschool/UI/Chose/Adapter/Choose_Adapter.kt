/*
 * Shows each parent item as a row with its father_name and a nested RecyclerView of its children.
 * For every bound row, initTagList builds a new child adapter over child_name, loads each child's
 * image from child_img at the same index, and lays the children out in a three-column staggered
 * grid. Tapping a child posts a chose_bean on the default EventBus with the row position, the
 * child position and the matching child_id, so whichever subscriber receives it handles the
 * selection.
 */
package com.zenrebex.menzhionlineschool.UI.Chose.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrebex.menzhionlineschool.Bean.Choose_bean_item
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.UI.Chose.chose_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder
import org.greenrobot.eventbus.EventBus

class Choose_Adapter(mContext: Context, mData: MutableList<Choose_bean_item>) :
    BaseAdapter<Choose_bean_item>(mContext, mData) {

    /**
     * Every view type gets the same row layout, item_father_choose, through initLayout_2.
     */
    override fun initLayout(type: Int): Int? {

        return initLayout_2(type)

    }

    override fun convert(helper: BaseHolder?, item: Choose_bean_item?, position: Int) {
        helper!!.setText(R.id.father_id_name, item!!.father_name) //设置文字
        var recycleview = helper.getView<RecyclerView>(R.id.child_recycle) //recycleview

        // The row position is passed down so a child click can report which parent row it came
        // from.
        initTagList(recycleview, item, item.check_child, position, item.child_id)

    }

    private fun initTagList(tagRv: RecyclerView, array: Choose_bean_item, check_array: ArrayList<Boolean>, posa: Int, childId: ArrayList<String>) {
        Tool_Data.getInstance().get(Utils.getApp(), "StudeadName", "")

        val baseQuickAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.child_choose, array.child_name) {

            // child_img is read by the same index as child_name, so it needs at least as many
            // entries or binding throws an out-of-bounds error.
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.item_child_name, item)

                // image that belongs to this item's data position
                val imgurl = Url.IMG_HOST + array.child_img[helper.adapterPosition - headerLayoutCount]
                val img = helper.getView<ImageView>(R.id.iv_intent_icon)
                PicassoUtils.loadfilletUrl(imgurl, img, R.mipmap.ic_launcher);
            }
        }

        // The second argument is StaggeredGridLayoutManager.VERTICAL, which gives three columns.
        // Vertical scrolling is turned off so the nested grid does not take vertical drags from
        // the outer list.
        var mLayoutManager = object : StaggeredGridLayoutManager(3, 1) {
            override fun canScrollHorizontally(): Boolean {
                return true
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        tagRv.layoutManager = mLayoutManager
        tagRv.adapter = baseQuickAdapter
        // A new listener is attached on each bind, so it always captures this row's posa and
        // childId.
        baseQuickAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, out BaseViewHolder?>?, view: View?, position: Int) {

                val Bean = chose_bean()
                Bean.now_item = position
                Bean.now = posa
                // position is the tapped child's adapter position. It picks the id from childId,
                // which must be parallel to child_name.
                Bean.learn_id = childId[position]
                EventBus.getDefault().post(Bean)
            }
        }


    }

    protected fun initLayout_2(type: Int): Int {
        return R.layout.item_father_choose
    }
}
