/*
 * Presents a bottom answer card: a five-column grid of question entries built from a list of
 * beans, plus a legend and an optional clear-history button. Tapping an entry whose viewType is
 * 127 reports that entry's questionPos and closes the card, and the clear button reports and
 * closes too. Callers mark results by question position through the three set*Item methods, which
 * edit the beans held by the adapter and refresh only the matching cells. setMode swaps which
 * legend icons and labels show. Dismissal restores full background alpha on the host, so the
 * context must be an AbstractActivity.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerCardAdapter;
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankAnswerCardPop extends PopupWindow {

    /**
     * Receives clear-history taps. When it is null the button only closes the card.
     */
    public OnClearHistoryClickListener mListener;

    private Context mContext;
    private QuestionBankAnswerCardAdapter mAdapter;


    /**
     * This is the same list handed to the adapter at construction, and setNewData replaces it in
     * both places.
     */
    private ArrayList<QuestionBankAnswerCardBean> mData;
    //是否显示清除记录
    private byte  showClear = 0;
    //0 答题 1背题
    private byte mMode = 0;



    private OnCardClickListener mCardListener;


    private TextView tvClearHistory, tvDone, tvNotDone, tvCorrect, tvError;
    private ImageView ivDone, ivNotDone, ivCorrect, ivError;

    public QuestionBankAnswerCardPop(Context context, ArrayList<QuestionBankAnswerCardBean> mData) {
        super(context);
        this.mContext = context;
        this.mData = mData;
        initPop();
    }

    private void initPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.question_bank_answer_card_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is a design-size value that AutoUtils scales to the current screen.
        setHeight(AutoUtils.getPercentHeightSize(786));
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // The cast throws ClassCastException on dismiss if the card was built with a context that
        // is not an AbstractActivity.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) mContext));
        tvClearHistory = view.findViewById(R.id.tv_clearHistory);
        ivDone = view.findViewById(R.id.iv_done);
        ivNotDone = view.findViewById(R.id.iv_notDone);
        ivCorrect = view.findViewById(R.id.iv_correct);
        ivError = view.findViewById(R.id.iv_error);
        tvDone = view.findViewById(R.id.tv_done);
        tvNotDone = view.findViewById(R.id.tv_notDone);
        tvCorrect = view.findViewById(R.id.tv_correct);
        tvError = view.findViewById(R.id.tv_error);

        // initPop runs inside the constructor, before setShowClear can be called, so the button
        // starts hidden here and only setShowClear or setMode can show it later.
        tvClearHistory.setVisibility(showClear == 1 ? View.VISIBLE : View.GONE);
        tvClearHistory.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.click();
            }
            dismiss();
        });

        RecyclerView rvCard = view.findViewById(R.id.rv_card);
        rvCard.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new QuestionBankAnswerCardAdapter(mContext, mData);
        rvCard.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(position -> {
            // Only entries with viewType 127 react. A tap on any other entry is ignored and the
            // card stays open.
            if (mAdapter.getItem(position).viewType == 127) {
                if (mCardListener != null) {
                    mCardListener.click(mAdapter.getItem(position).questionPos);
                }
                dismiss();
            }
        });
    }

    public void setNewData(ArrayList<QuestionBankAnswerCardBean> newData) {
        this.mData = newData;
        mAdapter.setNewData(mData);
    }

    /**
     * A value of 1 shows the clear button and any other value hides it. setMode overrides this
     * whenever it switches to mode 0 or 1.
     */
    public void setShowClear(byte showClear) {
        this.showClear = showClear;
        if (tvClearHistory != null) {
            tvClearHistory.setVisibility(showClear == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void setMode(byte mode) {
        // mMode starts at 0, so calling setMode(0) on a new card does nothing and the legend keeps
        // the layout's initial visibility. Mode 1 shows the done and not-done legend and hides
        // clear. Mode 0 shows not-done, correct, error and clear. Any other value hides all of
        // them.
        if (mMode != mode) {
            mMode = mode;
            if (mMode == 1) {
                ivDone.setVisibility(View.VISIBLE);
                ivNotDone.setVisibility(View.VISIBLE);
                ivCorrect.setVisibility(View.GONE);
                ivError.setVisibility(View.GONE);
                tvDone.setVisibility(View.VISIBLE);
                tvNotDone.setVisibility(View.VISIBLE);
                tvCorrect.setVisibility(View.GONE);
                tvError.setVisibility(View.GONE);
                tvClearHistory.setVisibility(View.GONE);
            } else if (mMode == 0) {
                ivDone.setVisibility(View.GONE);
                ivNotDone.setVisibility(View.VISIBLE);
                ivCorrect.setVisibility(View.VISIBLE);
                ivError.setVisibility(View.VISIBLE);
                tvDone.setVisibility(View.GONE);
                tvNotDone.setVisibility(View.VISIBLE);
                tvCorrect.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.VISIBLE);
                tvClearHistory.setVisibility(View.VISIBLE);
            } else {
                ivDone.setVisibility(View.GONE);
                ivNotDone.setVisibility(View.GONE);
                ivCorrect.setVisibility(View.GONE);
                ivError.setVisibility(View.GONE);
                tvDone.setVisibility(View.GONE);
                tvNotDone.setVisibility(View.GONE);
                tvCorrect.setVisibility(View.GONE);
                tvError.setVisibility(View.GONE);
                tvClearHistory.setVisibility(View.GONE);
            }
        }
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.mCardListener = listener;
    }

    public interface OnCardClickListener {
        void click(short pos);
    }

    /**
     * Returns the adapter's list, which carries the status changes made by the set*Item methods.
     */
    public List<QuestionBankAnswerCardBean> getmData() {
        return mAdapter.getData();
    }

    /**
     * Every entry with a matching questionPos is updated, not just the first. Each match gets
     * submitStatus and correct set to 127 and answerStatus set to 3. If nothing matches, nothing
     * changes.
     */
    public void setCorrectItem(short pos) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == pos) {
                mAdapter.getItem(i).submitStatus =  127;
                mAdapter.getItem(i).correct = 127;
                mAdapter.getItem(i).answerStatus = 3;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Works like setCorrectItem, but sets both flags to -128 and answerStatus to 2.
     */
    public void setErrorItem(short pos) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == pos) {
                mAdapter.getItem(i).submitStatus = -128;
                mAdapter.getItem(i).correct = -128;
                mAdapter.getItem(i).answerStatus = 2;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Only answerStatus changes, to 4. submitStatus and correct keep their values.
     */
    public void setDoneItem(short pos) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).questionPos == pos) {
                mAdapter.getItem(i).answerStatus = 4;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setOnClearHistoryClickListener(OnClearHistoryClickListener listener) {
        this.mListener = listener;
    }

    public interface OnClearHistoryClickListener {
        void click();
    }

}
