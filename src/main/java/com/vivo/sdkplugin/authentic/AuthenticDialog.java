/*
 * Base for the authentication prompts. It builds an AuthenticDialogLayout as the content of a
 * transparent window, then caches the layout's title, message and two button views so subclasses
 * can set texts and listeners. setupContentView must run before bindViews, because bindViews
 * copies the views out of the layout. The public clicked flag is shared with click listeners as a
 * repeat-tap guard.
 */
package com.vivo.sdkplugin.authentic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthenticDialog extends Dialog {
    private Context context;
    private AuthenticDialogLayout layout;
    /**
     * Set by UpdateLinkListener to ignore further taps and cleared by resetClicked when the host
     * page restarts.
     */
    public boolean clicked = false;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;

    public AuthenticDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setupContentView();
        bindViews();
    }

    private void setupContentView() {
        // A transparent window background lets only the layout's rounded white background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AuthenticDialogLayout dialogWindow = new AuthenticDialogLayout(context);
        LinearLayout.LayoutParams params = dialogWindow.createDialogParams();
        setContentView(dialogWindow, params);
        this.layout = dialogWindow;
    }

    private void bindViews() {
        if (layout != null) {
            this.titleView = layout.getTitleView();
            this.messageView = layout.getMessageView();
            this.cancelButton = layout.getCancelButton();
            this.confirmButton = layout.getConfirmButton();
        }
    }

    public void setHeading(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns the context given to the constructor. Listeners cast it to Activity, so dialogs must
     * be built with an Activity.
     */
    public Context getHostContext(){
        return context;
    }

    public void setBody(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Returns the button view so callers can chain a click listener onto it.
     */
    public TextView setCancelButtonText(String text) {
        cancelButton.setText(text); // 取消按钮
        return cancelButton;
    }

    public void resetClicked(){
        clicked = false;
    }

    public TextView setConfirmButtonText(String text) {
        confirmButton.setText(text); // 确定按钮
        return confirmButton;
    }
}
