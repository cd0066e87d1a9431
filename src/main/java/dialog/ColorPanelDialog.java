/*
 * Configures a colour picker dialog through public fields that must be set before it is shown,
 * because onCreate reads them once. BaseDialog inflates the layout and wires both buttons to this
 * onClick, which replaces the base behaviour. Only btn_right dismisses, btn_left leaves the dialog
 * open, and both clicks are forwarded to favoriteListener. onCreate then seeds the picker,
 * attaches the saturation/value bar and anchors the window to the bottom edge.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import java.util.List;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * The free colour picker (HoloColorPicker), shown at the bottom above a panel of panelHeight
 * pixels. It starts at initialColors ([r, g, b]) when given. A picked colour goes to
 * colorPickerListener; the favourite button (btn_left) and close (btn_right) go to
 * favoriteListener.
 */
public class ColorPanelDialog extends BaseDialog {
    public List<Integer> initialColors = null;
    public int panelHeight = 0;
    public View.OnClickListener favoriteListener = null;
    public ColorPicker.OnColorSelectedListener colorPickerListener = null;

    public ColorPanelDialog(Context context) {
        super(context, R.layout.dialog_color_panel, R.id.btn_left, R.id.btn_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right)
            dismiss();
        if (favoriteListener != null)
            favoriteListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorPicker picker = (ColorPicker) findViewById(R.id.color_picker);
        picker.addSVBar((SVBar) findViewById(R.id.color_svbar));
        // With fewer than three entries the picker keeps its default colour, and entries after the
        // third are ignored. For example, [255, 0, 0] starts the picker at opaque red.
        if (initialColors != null && initialColors.size() >= 3) {
            int color = Color.rgb(initialColors.get(0), initialColors.get(1), initialColors.get(2));
            picker.setColor(color);
            // Setting the old centre colour as well makes the picker's old-colour half start at
            // the same colour as the new one.
            picker.setOldCenterColor(color);
        }
        picker.setOnColorSelectedListener(colorPickerListener);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // With BOTTOM gravity, params.y is measured up from the bottom edge, so the dialog sits
        // panelHeight pixels above it; 0 keeps it flush.
        params.gravity = Gravity.BOTTOM;
        params.y = panelHeight;
        window.setAttributes(params);
    }
}
