/*
 * Shows an unlock dialog with a rounded image, a price, and buttons to pay with coins or watch an
 * ad. Every button, including close, dismisses the dialog and then forwards the tapped view to
 * listener. The price text is built from value, and each minus sign or digit in it is drawn on
 * screen as an image span, using grey images when coinsDisabled is set. The value, disabled flags
 * and imageUrl are read only in onCreate, so they must be set before the first show. show() is
 * throttled through a static timestamp shared by all instances.
 */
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

import cn.qz.pastel.syvinex.huawei.R;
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
    public ImageView coinsButton;
    public ImageView adButton;
    
    /**
     * Disabling a button swaps its image and stops it from receiving clicks; coinsDisabled also
     * switches the price to grey digits.
     */
    public Boolean coinsDisabled = Boolean.FALSE;
    public Boolean adDisabled = Boolean.FALSE;
    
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
        
        setContentView(R.layout.dialog_unlock);

        coinsButton = (ImageView) findViewById(R.id.btn_getbycash); coinsButton.setOnClickListener(this);
        adButton = (ImageView) findViewById(R.id.btn_getbyad); adButton.setOnClickListener(this);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        
        imageView = (ZQImageViewRoundOval) findViewById(R.id.iv_round_image);
        textView = (TextView) findViewById(R.id.tv_price);

        if (coinsDisabled) {
            coinsButton.setImageResource(R.mipmap.unlock_coin_disabled);
            coinsButton.setEnabled(false);
        }
        if (adDisabled) {
            adButton.setImageResource(R.mipmap.unlock_ad_disabled);
            adButton.setEnabled(false);
        }
        
        String str = TextBuilder2.create("").append(this.value).toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);

        // The minus sign and each digit are drawn with their own image.
        String[] regex = {"-", "0", "1", "2","3","4","5","6","7","8","9"};
        int[] src = {
            R.mipmap.num_price_minus,
            R.mipmap.num_price_0, R.mipmap.num_price_1,
            R.mipmap.num_price_2, R.mipmap.num_price_3,
            R.mipmap.num_price_4, R.mipmap.num_price_5,
            R.mipmap.num_price_6, R.mipmap.num_price_7,
            R.mipmap.num_price_8, R.mipmap.num_price_9
        };

        // The grey array keeps the same order as regex, so index i still pairs each character with
        // its image.
        if (this.coinsDisabled)
            src = new int[] {
                    R.mipmap.num_grey_minus,
                    R.mipmap.num_grey_0, R.mipmap.num_grey_1,
                    R.mipmap.num_grey_2, R.mipmap.num_grey_3,
                    R.mipmap.num_grey_4, R.mipmap.num_grey_5,
                    R.mipmap.num_grey_6, R.mipmap.num_grey_7,
                    R.mipmap.num_grey_8, R.mipmap.num_grey_9
            };
        
        // Loops over all 11 patterns. For the text "-25", "-" spans 0..1 with the minus image, "2"
        // spans 1..2 and "5" spans 2..3. Any character not in regex stays plain text.
        for (int i = 0; i < 10+1; i++) {
            Pattern pattern = Pattern.compile(regex[i]);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                stringBuilder.setSpan(new ImageSpan(getContext(), src[i]),
                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(stringBuilder);

        imageView.setType(1);
        imageView.setRoundRadius(20);
        // TextUtils.isEmpty skips loading for both null and empty urls, which leaves the image
        // view as the layout defines it.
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
