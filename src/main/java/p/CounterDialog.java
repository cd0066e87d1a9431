package p;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.pastel.syvinex.huawei.ui.view.ZQImageViewRoundOval;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.TextBuilder2;
import k.BaseDialog;
import util.ImageLoader;

public class CounterDialog extends BaseDialog implements android.view.View.OnClickListener {

    public static long lastShowTime = 0;
    
    public View.OnClickListener listener = null;
    
    public String imageUrl = null;
    
    public ZQImageViewRoundOval imageView;
    public ImageView decButton;
    public ImageView incButton;
    
    public Boolean decDisabled = Boolean.FALSE;
    public Boolean incDisabled = Boolean.FALSE;
    
    public int value = 0;
    
    public CounterDialog(Context context, String url) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.imageUrl = url;
    }
    
    @Override
    public void onClick(View arg0) {
        dismiss();
        if (listener != null)
            listener.onClick(arg0);
    }
    
    public TextView textView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(2131492946);

        decButton = (ImageView) findViewById(2131297284); decButton.setOnClickListener(this);
        incButton = (ImageView) findViewById(2131297283); incButton.setOnClickListener(this);
        findViewById(2131296416).setOnClickListener(this);
        
        imageView = (ZQImageViewRoundOval) findViewById(2131296780);
        textView = (TextView) findViewById(2131296763);

        if (decDisabled) {
            decButton.setImageResource(2131624081);
            decButton.setEnabled(false);
        }
        if (incDisabled) {
            incButton.setImageResource(2131624076);
            incButton.setEnabled(false);
        }
        
        String str = TextBuilder2.create("").append(this.value).toString();
        TextView tv = textView;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);

        // The minus sign and each digit are drawn with their own image.
        String[] regex = {"-", "0", "1", "2","3","4","5","6","7","8","9"};
        int[] src = {
            2131624106,
            2131624096, 2131624097,
            2131624098, 2131624099,
            2131624100, 2131624101,
            2131624102, 2131624103,
            2131624104, 2131624105
        };

        if (this.decDisabled)
            src = new int[] {
                    2131624095,
                    2131624085, 2131624086,
                    2131624087, 2131624088,
                    2131624089, 2131624090,
                    2131624091, 2131624092,
                    2131624093, 2131624094
            };
        
        for (int i = 0; i < 10+1; i++) {
            Pattern pattern = Pattern.compile(regex[i]);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                stringBuilder.setSpan(new ImageSpan(getContext(), src[i]),
                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(stringBuilder);

        imageView.setType(1);
        imageView.setRoundRadius(20);
        if (!TextUtils.isEmpty(this.imageUrl))
            ImageLoader.load(imageUrl, imageView);
        
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }

    // Ignores repeated show requests within one second.
    @Override
    public void show() {
        long now = System.currentTimeMillis();
        if (now - lastShowTime > 1000) {
            lastShowTime = now;
            super.show();
        }
    }
}
