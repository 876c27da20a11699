/*
 * Binds a mixed list of Push_Bean rows into three layouts picked by each bean's own viewType: a
 * section title, a broadcast card and a now-live card. getItemViewType returns that viewType,
 * initLayout maps it to a layout, and convert fills the row by the same number, so the three
 * constants must match the values the beans carry. Broadcast cards style their button by the
 * bean's type field and share teacher, title, time and count filling through JoinInfo. The title's
 * right-hand text and the card button are registered through addOnChildClickListener.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Push_item_two_Adapter(context: Context, data: MutableList<Push_Bean>) : BaseAdapter<Push_Bean>(context,data) {
    /**
     * View-type numbers compared with Push_Bean.viewType: 1 is a broadcast card, 2 a title row and
     * 3 a now-live card.
     */
    val typebroad_push=1
    val typetitle=2
    val typebroad_now=3

    /**
     * Any viewType outside 1 to 3 maps to 0.
     */
    override fun initLayout(viewType: Int): Int {
        return  when (viewType){
            typetitle->R.layout.broad_title
            typebroad_push->R.layout.live_broadcast
            typebroad_now->R.layout.broad_now
            else->0
        }
    }
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }
    override fun convert(holder: BaseHolder, item: Push_Bean, position: Int) {
        when(item.viewType){
            typetitle->{
                // title_viewtype 1 shows only the title and greys the right-hand text; 2 sets the
                // right-hand text and makes it clickable; other values leave the row's views as
                // they were last bound.
                if(item.title_viewtype==1){
                    holder.setText(R.id.broad_title,item.title_name)
                        .setTextColor(R.id.push_more,Utils.getApp().resources.getColor(R.color.darker_gray))

                }
                if (item.title_viewtype==2){
                    holder.setText(R.id.broad_title,item.title_name)
                        .setText(R.id.push_more,item.title_name_right)
                    holder.addOnChildClickListener(R.id.push_more)
                }
            }
            typebroad_push->{
                // Runs on every bind of a broadcast card, before the button is styled.
                holder.getView<BamLinearLayout>(R.id.anim_item_two).closeSuperb()
                holder.addOnChildClickListener(R.id.yuyue)
                // The button follows type: 1 switches label and background on isSubscribe, 2 is
                // the replay button, 3 live, 4 invalid and 5 preparing. Type 3 does not call
                // JoinInfo.
                if (item.type==1){
                    holder.setBackgroundRes(R.id.yuyue,if (!item.isSubscribe) R.drawable.yuyue else R.drawable.nobroad )
                        .setTextColor(R.id.yuyue,Utils.getApp().resources.getColor(R.color.child_check_yes))
                        .setText(R.id.yuyue,if (!item.isSubscribe) "预约" else "已预约")
                    JoinInfo(holder,item)
                }
                if (item.type==2){
                    holder.setBackgroundRes(R.id.yuyue,R.drawable.broad_last)
                        .setTextColor(R.id.yuyue,Utils.getApp().resources.getColor(R.color.huifang))
                        .setText(R.id.yuyue,"观看回放")
                    JoinInfo(holder,item)
                }
                if (item.type==3){
                    holder.setBackgroundRes(R.id.yuyue,R.drawable.nowbroad)
                        .setTextColor(R.id.yuyue,Utils.getApp().resources.getColor(R.color.child_check_yes))
                        .setText(R.id.yuyue,"正在直播")
                }
                if (item.type==4){
                    holder.setBackgroundRes(R.id.yuyue,R.drawable.nobroad)
                        .setTextColor(R.id.yuyue,Utils.getApp().resources.getColor(R.color.child_check_yes))
                        .setText(R.id.yuyue,"直播无效")
                    JoinInfo(holder,item)
                }
                if (item.type==5){
                    holder.setBackgroundRes(R.id.yuyue,R.drawable.nobroad)
                        .setTextColor(R.id.yuyue,Utils.getApp().resources.getColor(R.color.child_check_yes))
                        .setText(R.id.yuyue,"直播准备中")
                    JoinInfo(holder,item)
                }
            }
            typebroad_now->{
                 PicassoUtils.loadfilletUrl(item.zhibo_img,holder.getView(R.id.card_img),R.mipmap.defaultimg)
                 holder.setText(R.id.time_aready,item.zhibo_time_aready)
                     .setText(R.id.now_see_people_number,if (item.people_see_now=="null") "0 人正在观看" else item.people_see_now+" 人正在观看")
                 // The broadimg drawable must be an AnimationDrawable or the cast throws; starting
                 // it only when it is not running keeps a rebind from restarting the animation.
                 val drawable=holder.getView<ImageView>(R.id.broadimg).drawable as AnimationDrawable
                 if (!drawable.isRunning) drawable.start()

            }
        }
    }

    /**
     * Fills the teacher avatar (cropped to a circle, teacher_head as placeholder), name, title,
     * time and booking count for broadcast types 1, 2, 4 and 5.
     */
    private fun JoinInfo(holder: BaseHolder,item: Push_Bean) {
        PicassoUtils.loadNormalCropCircleUrl(item.teach_head_img, holder.getView(R.id.broad_teacher_img), R.mipmap.teacher_head)
        holder.setText(R.id.broad_teacher_name,item.teach_name)
        holder.setText(R.id.push_title,item.title)
        holder.setText(R.id.broad_time,item.time)
        holder.setText(R.id.will_look_number,item.yuyue_number)
    }
}
