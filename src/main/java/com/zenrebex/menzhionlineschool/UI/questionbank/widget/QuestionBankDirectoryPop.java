/*
 * Full-screen chapter directory for a course. It lists the given chapters under the course name
 * and reports the chosen chapter's name, chapterId and count to a listener. nowPos tracks the
 * highlighted row, and choosing a different row moves the check flag from the old bean (-128) to
 * the new one (127). A chapter with freeFlag 1 shows a toast and keeps the popup open. The close
 * icon and the right-side view dismiss the popup, and dismissal resets the host's background
 * alpha.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.Tools.ToastTool;
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankSelectChapterAdapter;
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class QuestionBankDirectoryPop extends PopupWindow {

    private Context mContext;

    private OnDirectoryChangeListener mListener;

    private QuestionBankSelectChapterAdapter mAdapter;

    private short nowPos;

    public QuestionBankDirectoryPop(Context context, List<QuestionBankSelectChapterBean> data, byte pos, String courseName) {
        super(context);
        this.mContext = context;
        // The starting row arrives as a byte, so it lies between -128 and 127. It must index an
        // existing row, because the first change of selection clears that row's check.
        this.nowPos = (short) pos;
        initPop(data, nowPos, courseName);
    }

    private void initPop(List<QuestionBankSelectChapterBean> data, short pos, String courseName) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_directory_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        RecyclerView rvDirectory = view.findViewById(R.id.rv_directory);
        LibUtils.configRecyclerView(rvDirectory, new LinearLayoutManager(mContext));
        // With null data a toast is shown and setup stops here. The adapter, title, close handlers
        // and dismiss listener are then never set.
        if (data == null) {
            ToastTool.Companion.show("null");
            return;
        }
        mAdapter = new QuestionBankSelectChapterAdapter(mContext, data);
        rvDirectory.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(position -> {
            if (mAdapter.getItem(position).freeFlag == 1) {
                Toast.makeText(mContext, "尚未开通的题不能练习哟", Toast.LENGTH_SHORT).show();
            } else {
                // Without a listener the highlight stays where it is, but the popup still closes.
                if (mListener != null) {
                    // Example: with nowPos at 0, tapping row 3 sets row 0's check to -128 and row
                    // 3's to 127, redraws both rows, and makes nowPos 3.
                    if (nowPos != position) {
                        mAdapter.getItem(nowPos).check = -128;
                        mAdapter.notifyItemChanged(nowPos);
                        nowPos = (short) position;
                        mAdapter.getItem(nowPos).check = 127;
                        mAdapter.notifyItemChanged(nowPos);
                    }
                    mListener.change(mAdapter.getItem(position).name, mAdapter.getItem(position).chapterId, mAdapter.getItem(position).count);
                }
                dismiss();
            }
        });

        TextView tvCourseName = view.findViewById(R.id.tv_courseNamePop);
        tvCourseName.setText(courseName);
        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> dismiss());
        view.findViewById(R.id.v_right).setOnClickListener(view1 -> dismiss());

        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));
    }

    public void setOnDirectoryChangeListener(OnDirectoryChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnDirectoryChangeListener {
        void change(String name, String id, int count);
    }

}
