// Small working replacement for LDialog (the library is not served here): a dialog showing a layout,
// placed by gravity, whose listed views report their clicks.
package com.liys.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LDialog extends Dialog {

    public interface DialogOnClickListener {
        void onClick(View view, LDialog dialog);
    }

    private LDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LDialog newInstance(Context context, int layoutId) {
        return new LDialog(context, layoutId);
    }

    public LDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public LDialog setOnClickListener(DialogOnClickListener listener, int... viewIds) {
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(view -> listener.onClick(view, this));
        }
        return this;
    }
}
