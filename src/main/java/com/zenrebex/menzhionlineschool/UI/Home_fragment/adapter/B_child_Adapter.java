package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils;
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean;
import com.zenrebex.menzhionlineschool.base.BaseAdapter;
import com.zenrebex.menzhionlineschool.base.BaseHolder;

import java.util.List;

/**
 * A course's chapters with their lectures under them: chapter rows (father_view), live lectures
 * (child_view) with their time, teacher, bookings and state, video lectures (child_broad) with their
 * length, cover and watch state, and lectures to download (downLoadChildItem, downImg a child click).
 * A tap on a live lecture that is on or over reaches the expand listener: Conteract true enters the
 * live room, false plays the replay.
 */
public class B_child_Adapter extends BaseAdapter<broad_item_Bean> {
    private final int father_view = 1;
    private final int child_view = 2;
    private final int child_broad = 3;
    private final int downLoadChildItem = 4;
    /** A chapter row that opens and closes its lectures (class_second_child_fragment). */
    private final int child_two = 5;
    /** The timeline beside a live lecture: the first, the last, one between. */
    private final int child_line_zero = 0;
    private final int child_line_one = 1;
    private final int child_line_two = 2;
    /** A live lecture's state: not started, on, over. */
    private final int child_img_zero = 0;
    private final int child_img_one = 1;
    private final int child_img_two = 2;
    private onExpandOnclickListener expandOnclickListener;

    public B_child_Adapter(Context context, List<broad_item_Bean> data) {
        super(context, data);
    }

    public int getFather_view() {
        return father_view;
    }

    public int getChild_view() {
        return child_view;
    }

    public int getChild_two() {
        return child_two;
    }

    public int getChild_broad() {
        return child_broad;
    }

    public int getDownLoadChildItem() {
        return downLoadChildItem;
    }

    public int getChild_line_zero() {
        return child_line_zero;
    }

    public int getChild_line_one() {
        return child_line_one;
    }

    public int getChild_line_two() {
        return child_line_two;
    }

    public int getChild_img_zero() {
        return child_img_zero;
    }

    public int getChild_img_one() {
        return child_img_one;
    }

    public int getChild_img_two() {
        return child_img_two;
    }

    /** The flag is the callers' own; a tap on any row reaches the listener. */
    public void setOnItemClickListener(OnItemClickListener listener, boolean flag) {
        setOnItemClickListener(listener);
    }

    public void setExpandOnclickListener(onExpandOnclickListener listener) {
        expandOnclickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    protected Integer initLayout(int viewType) {
        if (viewType == child_view) return R.layout.broad_child_item;
        if (viewType == child_broad) return R.layout.broad_video_item;
        if (viewType == downLoadChildItem) return R.layout.download_child_item;
        return R.layout.broad_father_item;
    }

    @Override
    protected void convert(BaseHolder holder, broad_item_Bean item, int position) {
        int type = item.getViewType();
        if (type == father_view || type == child_two) {
            holder.setText(R.id.father_title_name, item.getFather_title_name())
                    .setText(R.id.zhankai, item.getZhankai() ? "收起" : "展开");
        } else if (type == child_view) {
            holder.setText(R.id.top_time, item.getTop_time())
                    .setText(R.id.bottom_time, item.getBottom_time())
                    .setText(R.id.child_title_name, item.getChild_title_name())
                    .setText(R.id.child_teacher_name, item.getChild_teacher_name())
                    .setText(R.id.yuyue_number, item.getYuyue_number())
                    .setText(R.id.stata_broad, item.getStata_broad() == child_img_one ? "直播中"
                            : item.getStata_broad() == child_img_two ? "看回放" : "未开始");
            boolean alone = item.getViLine();
            holder.setVisibility(R.id.line_top, alone || item.getLine_stata() == child_line_zero ? View.INVISIBLE : View.VISIBLE)
                    .setVisibility(R.id.line_bottom, alone || item.getLine_stata() == child_line_one ? View.INVISIBLE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                int state = item.getStata_broad();
                if (expandOnclickListener != null && !item.isFirst() && state != child_img_zero) {
                    expandOnclickListener.Onclick(holder.getAdapterPosition(), state == child_img_one);
                }
            });
        } else if (type == child_broad) {
            holder.setText(R.id.title_name_broad, item.getTitle_name_broad())
                    .setText(R.id.play_time, item.getPlay_time())
                    .setText(R.id.stata_broad_play, item.getStata_broad_play())
                    .setText(R.id.lookNumber, item.getLookNumber() + "次学习")
                    .setVisibility(R.id.tag, item.getTag() ? View.VISIBLE : View.GONE);
            PicassoUtils.loadfilletUrl(item.getImg_path(), holder.<ImageView>getView(R.id.img_path), R.color.ab);
        } else {
            holder.setText(R.id.title_name_broad, item.getTitle_name_broad())
                    .setText(R.id.play_time, item.getPlay_time())
                    .setVisibility(R.id.isDown, item.getIsDown() ? View.VISIBLE : View.GONE)
                    .addOnChildClickListener(R.id.downImg);
        }
    }

    public interface onExpandOnclickListener {
        void Onclick(int pos, boolean Conteract);
    }
}
