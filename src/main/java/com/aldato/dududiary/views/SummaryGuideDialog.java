/*
 * Guide dialog whose layout is set in onCreate, which Dialog runs when it is first shown; its
 * got-it button dismisses it.
 */
package com.aldato.dududiary.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aldato.dududiary.R;

// 总结引导对话框
public class SummaryGuideDialog extends Dialog {

    private Context context;
    /**
     * Static because it is passed to super in the constructor, where instance fields cannot yet be
     * read.
     */
    private static int themeRes = R.style.DDSummaryGuideDialog;
    private Button gotItButton;

    public SummaryGuideDialog(Context context) {
        super(context, themeRes);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dudu_summary_guide_dialog);

        gotItButton = (Button) findViewById(R.id.got_it_btn);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
