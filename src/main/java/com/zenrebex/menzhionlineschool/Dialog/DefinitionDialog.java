/*
 * Offers the qualities a video can be downloaded in. The caller passes the list and listener
 * through setonItemclickListener before showing. onStart rebuilds one row per quality each time
 * the dialog starts, with the size formatted by SizeConverter. A row tap dismisses and reports the
 * choice wrapped in Definition. The cancel button, like any other cancel, goes through the cancel
 * listener, which reports no choice.
 */
package com.zenrebex.menzhionlineschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.SizeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualities a video can be downloaded in, each with its size: a tap on one hands it to the listener
 * (true and the choice) and closes the dialog; cancelling hands on false and null.
 */
public class DefinitionDialog extends Dialog {
    /**
     * The dialog's own copy of the caller's list, replaced in full on each set call.
     */
    private final List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
    private onItemListnener listener;

    public DefinitionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.definition_dialog);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        // Set once in onCreate, so it covers the cancel button and every other way the dialog gets
        // cancelled.
        setOnCancelListener(d -> {
            if (listener != null) listener.onItemClick(false, null);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LinearLayout list = findViewById(R.id.ll_definition);
        // Cleared first because onStart runs at every show and would otherwise add the rows again.
        list.removeAllViews();
        for (AliyunDownloadMediaInfo info : infos) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.definition_item, list, false);
            ((TextView) row.findViewById(R.id.tv_quality)).setText(info.getQuality());
            ((TextView) row.findViewById(R.id.tv_size)).setText(SizeConverter.BTrim.convert(info.getSize()));
            row.setOnClickListener(v -> {
                // dismiss, unlike cancel, does not fire the cancel listener, so a tap reports only
                // the choice.
                dismiss();
                if (listener != null) listener.onItemClick(true, new Definition(info));
            });
            list.addView(row);
        }
    }

    public void setonItemclickListener(List<AliyunDownloadMediaInfo> infos, onItemListnener listener) {
        this.infos.clear();
        // A null list leaves the dialog with no rows.
        if (infos != null) this.infos.addAll(infos);
        this.listener = listener;
    }

    /** A quality chosen: the download it stands for. */
    public static class Definition {
        private final AliyunDownloadMediaInfo tag;

        Definition(AliyunDownloadMediaInfo tag) {
            this.tag = tag;
        }

        public AliyunDownloadMediaInfo getTag() {
            return tag;
        }
    }

    public interface onItemListnener {
        void onItemClick(Boolean chosen, Definition bean);
    }
}
