// Stand-in for the Android support library's AlertDialog: the framework's AlertDialog, with the
// Builder members the app calls.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int messageId;
        private CharSequence buttonText;
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.buttonText = text;
            this.buttonListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            // Unlike the support library, which shows no message when none is set, this stub then
            // reads resource id 0, which throws.
            dialog.setMessage(context.getText(messageId));
            dialog.setButton(BUTTON_POSITIVE, buttonText, buttonListener);
            return dialog;
        }
    }
}
