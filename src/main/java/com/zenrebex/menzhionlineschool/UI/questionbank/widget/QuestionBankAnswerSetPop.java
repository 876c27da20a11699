/*
 * Bottom settings popup for answering, with an auto-jump switch and three font-size options. Every
 * change goes through the single response(byte) callback, so the receiver tells them apart by
 * value: 1 or 2 means auto-jump on or off, and 40, 45 or 50 means small, normal or big font. The
 * initial auto-jump state comes from SpTool's stored status, while fontSize starts at 50 and no
 * font option is coloured by code at start. Dismissal resets the host's background alpha and needs
 * an AbstractActivity context.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.Tools.SpTool;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zhy.autolayout.utils.AutoUtils;

public class QuestionBankAnswerSetPop extends PopupWindow implements View.OnClickListener {

    //关闭
    private final byte AUTOMATIC_JUMP_CLOSE = 0x02;
    //打开
    private final byte AUTOMATIC_JUMP_OPEN = 0x01;

    //是否自动跳题
    private byte automaticJump = AUTOMATIC_JUMP_OPEN;


    private Context mContext;

    private OnQuestionBankAnswerListener mListener;


    /**
     * Holds the currently chosen size. Tapping the option that already matches does nothing, so a
     * first tap on the big option is ignored.
     */
    private byte fontSize = 50;

    private Switch ivAutomaticallyJump;
    private TextView tvFontSNormal, tvFontBig, tvFontSmall;

    public QuestionBankAnswerSetPop(Context context) {
        super(context);
        this.mContext = context;

        initPop(context);
    }

    private void initPop(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.question_bank_answer_pop, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) context));

        ivAutomaticallyJump = view.findViewById(R.id.iv_automaticallyJump);
        // A stored status of 1 means auto-jump is on. Any other value starts it off.
        if (SpTool.INSTANCE.getAutomaticStatus() == 1) {
            ivAutomaticallyJump.setChecked(true);
            automaticJump = AUTOMATIC_JUMP_OPEN;
        } else {
            ivAutomaticallyJump.setChecked(false);
            automaticJump = AUTOMATIC_JUMP_CLOSE;
        }
        tvFontSNormal = view.findViewById(R.id.tv_fontSNormal);
        tvFontBig = view.findViewById(R.id.tv_fontBig);
        tvFontSmall = view.findViewById(R.id.tv_fontSmall);

        ivAutomaticallyJump.setOnClickListener(this);
        tvFontSNormal.setOnClickListener(this);
        tvFontBig.setOnClickListener(this);
        tvFontSmall.setOnClickListener(this);
        // Syncs the switch's selected state with automaticJump once the stored status has been
        // applied.
        setAutomaticJumpView();
    }

    @Override
    public void onClick(View view) {
        // This enter call is paired with onClickEventExit at the end. Every branch ends in break
        // rather than return, so the exit call always runs.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // Each tap flips automaticJump between open (1) and close (2) and reports the new
            // value, if a listener is set.
            case R.id.iv_automaticallyJump:
                //自动跳页开关
                if (automaticJump ==AUTOMATIC_JUMP_OPEN) {
                    ivAutomaticallyJump.setSelected(true);
                    automaticJump = AUTOMATIC_JUMP_CLOSE;
                } else {
                    ivAutomaticallyJump.setSelected(false);
                    automaticJump = AUTOMATIC_JUMP_OPEN;
                }
                if (mListener != null) {
                    mListener.response(automaticJump);
                }
                break;
            case R.id.tv_fontSNormal:
                // Font taps do nothing without a listener, so neither the highlight nor fontSize
                // changes.
                if (mListener != null) {
                    //中
                    if (fontSize != 45) {
                        restoreTextColor();
                        fontSize = 45;
                        tvFontSNormal.setTextColor(mContext.getResources().getColor(R.color.theme));
                        mListener.response(fontSize);
                    }
                }
                break;
            case R.id.tv_fontSmall:
                if (mListener != null) {
                    //小
                    if (fontSize != 40) {
                        restoreTextColor();
                        fontSize = 40;
                        tvFontSmall.setTextColor(mContext.getResources().getColor(R.color.theme));
                        mListener.response(fontSize);
                    }
                }
                break;
            case R.id.tv_fontBig:
                if (mListener != null) {
                    //大
                    if (fontSize != 50) {
                        restoreTextColor();
                        fontSize = 50;
                        tvFontBig.setTextColor(mContext.getResources().getColor(R.color.theme));
                        mListener.response(fontSize);
                    }
                }

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Resets the option that matches the current fontSize to black_3. It reads the old value, so
     * it must run before fontSize is overwritten.
     */
    private void restoreTextColor() {
        switch (fontSize) {
            case 40:
                tvFontSmall.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
            case 45:
                tvFontSNormal.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
            case 50:
                tvFontBig.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                tvFontSmall.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
            default:
                tvFontSmall.setTextColor(ContextCompat.getColor(mContext, R.color.black_3));
                break;
        }
    }

    /**
     * Redraws only when the value differs from the current one. It never calls the listener.
     */
    public void setAutomaticJump(byte automaticJump) {
        if (this.automaticJump != automaticJump) {
            this.automaticJump = automaticJump;
            setAutomaticJumpView();
        }
    }

    /**
     * Selected means auto-jump is open. Any value other than AUTOMATIC_JUMP_OPEN shows the switch
     * unselected.
     */
    private void setAutomaticJumpView() {
        if (automaticJump == AUTOMATIC_JUMP_OPEN) {
            ivAutomaticallyJump.setSelected(true);
        } else {
            ivAutomaticallyJump.setSelected(false);
        }
    }


    public void setOnQuestionBankAnswerListener(OnQuestionBankAnswerListener listener) {
        this.mListener = listener;
    }


    public interface OnQuestionBankAnswerListener {
        void response(byte flag);
    }


}
