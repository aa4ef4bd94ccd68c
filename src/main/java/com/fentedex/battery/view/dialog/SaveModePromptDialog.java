/*
 * Shows a save-mode prompt whose text is chosen by the type given to the constructor, and closes
 * when OK is tapped.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class SaveModePromptDialog extends Dialog implements View.OnClickListener {
    private Context context = null;

    private TextView contentText;
    private int type;

    public SaveModePromptDialog(Context context, int type) {
        super(context, R.style.ProcessCleanDialog);

        this.context = context;
        this.type=type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_button:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_save_mode_prompt);
        findViewById(R.id.ok_button).setOnClickListener(this);
        contentText= (TextView) findViewById(R.id.content);
        // Writes the type to standard output.
        System.out.println("type:"+type);
        // Type 1 and type 2 each select one of two prompt strings; any other type leaves the
        // layout's default text.
        if(type==1){
            contentText.setText(context.getString(R.string.save_mode_Prompt_text));
        }else if(type==2){
            contentText.setText(context.getString(R.string.save_mode_Prompt_text_));
        }
    }
}
