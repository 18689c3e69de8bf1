// Stands in for androidx.appcompat.app.AlertDialog.Builder, over the platform's AlertDialog.Builder:
// p ≡ setTitle(int), f(int) message, l(int, …) positive and j(int, …) negative button, a() create, s() ≡ show().
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder(Context context, int theme) {
            builder = new android.app.AlertDialog.Builder(context, theme);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder p(int titleId) {
            return setTitle(titleId);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder f(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder l(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder j(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Returns the platform AlertDialog; the library builder's create() returns androidx's own
         * AlertDialog class.
         */
        public android.app.AlertDialog a() {
            return builder.create();
        }

        public android.app.AlertDialog show() {
            return builder.show();
        }

        public android.app.AlertDialog s() {
            return show();
        }
    }
}
