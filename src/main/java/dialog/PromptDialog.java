package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * A notice with OK and cancel. titleRes and imageRes, when set, replace its title image and
 * picture, and the default text is then hidden. OK (prompt_ok) is reported to the click listener
 * and to listener.onConfirm, cancel to listener.cancel; both close the dialog.
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public int titleRes = 0;
    public int imageRes = 0;
    public Listener listener = null;
    private View.OnClickListener clickListener = null;

    public PromptDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.prompt_ok) {
            if (clickListener != null)
                clickListener.onClick(v);
            if (listener != null)
                listener.onConfirm();
        } else if (listener != null) {
            listener.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        if (titleRes != 0)
            ((ImageView) findViewById(R.id.prompt_title)).setImageResource(titleRes);
        if (imageRes != 0)
            ((ImageView) findViewById(R.id.prompt_image)).setImageResource(imageRes);
        if (titleRes != 0 || imageRes != 0)
            findViewById(R.id.prompt_text).setVisibility(View.GONE);
        findViewById(R.id.prompt_ok).setOnClickListener(this);
        findViewById(R.id.prompt_cancel).setOnClickListener(this);
    }
}
