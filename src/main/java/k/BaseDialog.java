/*
 * Stores a layout id and button ids at construction and applies them in onCreate, so nothing is
 * inflated until the dialog is first shown. Each listed button gets this dialog as its click
 * listener. The default onClick dismisses, then asks reportTo for the listener to notify;
 * subclasses override reportTo rather than keeping their own handler, and those that override
 * onClick replace this order entirely.
 */
package k;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base class of the app's dialogs: a plain Dialog. Made with a layout and button ids, it shows
 * that layout and listens to those buttons; a click closes the dialog and is then reported to
 * reportTo(). The p.* dialogs made with the context alone build their own view.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    private int layoutId = 0;
    private int[] buttonIds = {};

    public BaseDialog(Context context) {
        super(context);
    }

    /** A dialog without a title. */
    public BaseDialog(Context context, int layoutId, int... buttonIds) {
        this(context, 0, layoutId, buttonIds);
        // requestWindowFeature must run before setContentView, which holds here because content is
        // set only in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog with the window theme theme (0: the default one). */
    public BaseDialog(Context context, int theme, int layoutId, int[] buttonIds) {
        super(context, theme);
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
    }

    /** The listener a click is reported to; none here. */
    protected View.OnClickListener reportTo() {
        return null;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        View.OnClickListener listener = reportTo();
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0, as with the context-only constructor, skips both inflation and
        // listener wiring so the subclass can build its own view.
        if (layoutId == 0)
            return;
        setContentView(layoutId);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
    }
}
