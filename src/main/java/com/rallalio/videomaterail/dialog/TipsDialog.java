/*
 * The caller builds the dialog with its callback, sets the texts, then shows it; onCreateView
 * applies the stored texts and wires both buttons. The setters only store fields, so they count
 * only when called before the view is created. A null text leaves the layout's own text in place.
 */
package com.rallalio.videomaterail.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rallalio.videomaterail.databinding.DialogTipsBinding;

/**
 * A confirm dialog: the content text, a cancel and a sure button. Either button calls its
 * MyDialogInterface method and closes the dialog.
 */
public class TipsDialog extends DialogFragment {
    private final MyDialogInterface myDialogInterface;
    private String tipsContent;
    private String cancelText;
    private String sureText;

    public interface MyDialogInterface {
        void sureIsClick();

        void cancelIsClick();
    }

    /**
     * Both clicks call this callback without a null check, so it must be non-null.
     */
    public TipsDialog(MyDialogInterface myDialogInterface) {
        this.myDialogInterface = myDialogInterface;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setCancelButton(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is local, so its views are reachable only inside this method and its
        // listeners.
        DialogTipsBinding binding = DialogTipsBinding.inflate(inflater, container, false);
        if (tipsContent != null) {
            binding.tipsContent.setText(tipsContent);
        }
        if (cancelText != null) {
            binding.cancelTv.setText(cancelText);
        }
        if (sureText != null) {
            binding.sureTv.setText(sureText);
        }
        binding.cancelTv.setOnClickListener(v -> {
            // The callback runs before dismiss, while the dialog is still attached.
            myDialogInterface.cancelIsClick();
            dismiss();
        });
        binding.sureTv.setOnClickListener(v -> {
            myDialogInterface.sureIsClick();
            dismiss();
        });
        return binding.getRoot();
    }
}
