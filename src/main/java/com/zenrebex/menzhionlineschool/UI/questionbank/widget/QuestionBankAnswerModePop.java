/*
 * Bottom popup listing answer modes. Picking one passes its answerModel byte to the listener and
 * closes the popup. The list stays empty until setNewMode supplies modes, and taps on fl_item or
 * v_bottom close the popup. Dismissal resets the host's background alpha to 1, which requires the
 * context to be an AbstractActivity.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerModeAdapter;
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerModeBean;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * explain:答题模式
 */
public class QuestionBankAnswerModePop extends PopupWindow {

    private Context mContext;
    private QuestionBankAnswerModeAdapter mAdapter;
    private List<QuestionBankAnswerModeBean> mData;
    /**
     * Receives the chosen answerModel. When it is null, a choice only closes the popup.
     */
    private OnModelChangeListener mListener;

    public QuestionBankAnswerModePop(Context context) {
        super(context);
        this.mContext = context;
        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_answer_model_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));
        view.findViewById(R.id.fl_item).setOnClickListener(view1 -> dismiss());
        view.findViewById(R.id.v_bottom).setOnClickListener(view1 -> dismiss());

        RecyclerView rvMode = view.findViewById(R.id.rv_mode);
        LibUtils.configRecyclerView(rvMode, new LinearLayoutManager(mContext));
        // initPop runs from the constructor before any setter can run, so mData is null here and
        // the adapter starts with a new empty list.
        mData = mData == null ? new ArrayList<>() : mData;
        mAdapter = new QuestionBankAnswerModeAdapter(mContext, mData);
        rvMode.setAdapter(mAdapter);
        // The popup closes on every item tap, even when no listener is registered.
        mAdapter.setOnItemClickListener(position -> {
            if (mListener != null) {
                mListener.mode(mAdapter.getItem(position).answerModel);
            }
            dismiss();
        });
    }

    /**
     * Once the constructor has finished the adapter exists, so new modes are handed to it
     * directly. The field is only a fallback for when no adapter exists yet.
     */
    public void setNewMode(List<QuestionBankAnswerModeBean> mode) {
        if (mAdapter != null) {
            mAdapter.setNewData(mode);
        } else {
            this.mData = mode;
        }
    }

    public interface OnModelChangeListener {
        void mode(byte mode);
    }

    public void setOnModelChangeListener(OnModelChangeListener listener) {
        this.mListener = listener;
    }
}
