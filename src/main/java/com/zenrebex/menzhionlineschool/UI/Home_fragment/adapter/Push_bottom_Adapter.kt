/*
 * Binds a list of Push_Bean items in which each bean's own viewType picks one of three rows: an
 * article row, a load-more footer or an end-of-list footer. getItemViewType reads that field,
 * initLayout maps it to a layout, and convert branches on the same value to fill the row. Both
 * footers reuse one layout and differ only in their text and loading animation. The load-more
 * footer reflects the bean's loadState, so the caller changes that state and rebinds the row to
 * update it.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class Push_bottom_Adapter(context: Context, data: MutableList<Push_Bean>) :
    BaseAdapter<Push_Bean>(context, data) {
    /**
     * These constants are matched against Push_Bean.viewType in getItemViewType, initLayout and
     * convert. A viewType outside them inflates the exactly layout and is left unbound by convert.
     */
    val article = 1//专题
    val loadMore = 2//加载更多
    val NoData = 3//没有数据

    override fun initLayout(viewType: Int): Int? = when (viewType) {
        article -> {
            R.layout.push_item_bottom
        }
        loadMore -> {
            R.layout.exactly

        }
        NoData -> {
            R.layout.exactly

        }
        else -> R.layout.exactly
    }

    override fun getItemViewType(position: Int): Int =
        getItem(position).viewType


    override fun convert(holder: BaseHolder?, item: Push_Bean?, position: Int) {
        when(item?.viewType){
            article->{
                //条目的点击事件
                holder!!.addOnChildClickListener(R.id.anim_item_one)
                holder.setText(R.id.item_title,item!!.item_title)
                    .setText(R.id.teacher_name,item.teacher_name)
                    .setText(R.id.message_number,if (item.message_number.toInt()<=9999){
                        item.message_number
                    }else{
                        "${item.message_number.toInt()/10000}w"
                    })
                    .setText(R.id.zan_number,if (item.zan_number.toInt()<=9999){
                        item.zan_number
                    }else{
                        "${item.zan_number.toInt()/10000}w"
                    })
                //点赞的点击事件
                    .addOnChildClickListener(R.id.dianzan)
                    .addOnChildClickListener(R.id.pinglun)
                    .setImageRes(R.id.dianzan,if (item.isFabulous)R.mipmap.fabulousarticle else R.mipmap.unfabulousarticle)
                PicassoUtils.loadfilletUrl(item.right_img_path,holder.getView(R.id.image_push),
                    R.mipmap.defaultimg)
                //头像
                PicassoUtils.loadNormalCropCircleUrl(item.teacher_img,holder.getView(R.id.teacher_head_img),
                    R.mipmap.defaulthead)
            }
            loadMore ->{

                // A new GifDrawable is decoded from R.mipmap.ti each time this row is bound, and
                // it only animates in loadState 1.
                val drawable = GifDrawable(Utils.getApp().resources, R.mipmap.ti)

                //获取加载框控件
                val  lodingImg = holder!!.getView<GifImageView>(R.id.LoadImg)//加载的动画
                val  loading_Text = holder.getView<TextView>(R.id.exactly_Text)//加载的文本
                // loadState 0 means idle, 1 loading and 2 finished. Any other value leaves the
                // text and image as they were.
                when(item.loadState){
                    0->{
                        loading_Text.setText("点击加载更多")
                        lodingImg.setVisibility(View.GONE)//进行隐藏
                    }
                    1->{//正在加载的状态
                        loading_Text.setText("正在加载...")
                        lodingImg.setVisibility(View.VISIBLE)//显示
                        drawable.start()//开启动画
                        lodingImg.setImageDrawable(drawable)//显示动画
                    }
                    2 ->{//这是加载完成的状态
                        loading_Text.setText("加载完成")
                        lodingImg.setVisibility(View.GONE)//进行隐藏
                        drawable.stop()
                    }
                }
            }
            NoData ->{
                // NoData shares the exactly layout, so only the text is set here and the loading
                // image is left untouched.
                val  loading_Text = holder!!.getView<TextView>(R.id.exactly_Text)//加载的文本
                loading_Text.setText("已经到底了~")
            }

        }



    }

}
