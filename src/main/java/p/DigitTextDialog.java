/*
 * Shows a reward dialog whose text has each digit drawn as an image, with left and right buttons
 * that both forward the tapped view to listener. Unlike the other dialogs here, it stays open on
 * click unless dismissOnClick is set, and it has no show throttle. text and backgroundRes are read
 * in onCreate, so changes made after the dialog is created are not applied.
 */
package p;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.pastel.syvinex.huawei.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k.BaseDialog;

public class DigitTextDialog extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * Defaults to false, so a tap alone does not close the dialog; the listener or caller has to
     * dismiss it.
     */
    public Boolean dismissOnClick = Boolean.FALSE;
    public View.OnClickListener listener = null;
    
    public String text = "5";
    /**
     * -1 means keep the background from the layout; any other value is used as a drawable resource
     * id.
     */
    public int backgroundRes = -1;
    
    public DigitTextDialog(Context context, String text) {
        super(context);
        this.text = text;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    public RelativeLayout container;
    public TextView textView;
    
    @Override
    public void onClick(View arg0) {
        
        if (this.dismissOnClick)
            this.dismiss();
        
        if (listener != null)
            listener.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_sign_reward);
        
        container = (RelativeLayout) findViewById(R.id.layout_dialog_bg);
        textView = (TextView) findViewById(R.id.coinText);
        ((ImageView) findViewById(R.id.btn_right)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_left)).setOnClickListener(this);
        
        if (backgroundRes != -1)
            container.setBackgroundResource(backgroundRes);
        
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        
        // Each digit is drawn with its own image.
        String[] regex = {"0", "1", "2","3","4","5","6","7","8","9"};
        int[] src = {
                R.mipmap.num_reward_0, R.mipmap.num_reward_1,
                R.mipmap.num_reward_2, R.mipmap.num_reward_3,
                R.mipmap.num_reward_4, R.mipmap.num_reward_5,
                R.mipmap.num_reward_6, R.mipmap.num_reward_7,
                R.mipmap.num_reward_8, R.mipmap.num_reward_9
        };
        // Only digits get spans, so in the text "+12" the "+" stays plain while "1" and "2" become
        // reward images.
        for (int i = 0; i < 10; i++) {
            Pattern pattern = Pattern.compile(regex[i]);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                stringBuilder.setSpan(new ImageSpan(getContext(), src[i]),
                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(stringBuilder);
        
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }
}
