/*
 * Configures a confirm/cancel prompt through public fields that onCreate reads once, so they must
 * be set before it is shown. Its onClick replaces BaseDialog's: it always dismisses first. OK is
 * then routed to the click listener and to Listener.onConfirm, in that order, and any other click
 * goes to Listener.cancel.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * A notice with OK and cancel. titleRes and imageRes, when set, replace its title image and
 * picture, and the default text is then hidden. OK (prompt_ok) is reported to the click listener
 * and to listener.onConfirm, cancel to listener.cancel; both close the dialog.
 */
public class PromptDialog extends BaseDialog {
    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public int titleRes = 0;
    public int imageRes = 0;
    public Listener listener = null;
    private View.OnClickListener clickListener = null;

    public PromptDialog(Context context) {
        super(context, R.layout.dialog_prompt, R.id.prompt_ok, R.id.prompt_cancel);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before any callback closes the dialog even when neither listener is set.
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
        if (titleRes != 0)
            ((ImageView) findViewById(R.id.prompt_title)).setImageResource(titleRes);
        if (imageRes != 0)
            ((ImageView) findViewById(R.id.prompt_image)).setImageResource(imageRes);
        // Either custom resource hides the default text, even when only one of the two is set.
        // With both at 0 the layout is shown unchanged.
        if (titleRes != 0 || imageRes != 0)
            findViewById(R.id.prompt_text).setVisibility(View.GONE);
    }
}
