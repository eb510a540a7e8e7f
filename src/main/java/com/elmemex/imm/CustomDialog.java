/*
 * Builds a two-button dialog. The builder only records the title, message, button texts and
 * listeners. create then inflates customdialog, fills its views and wires each button to pass the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener. A click does not close the dialog
 * by itself; the listener gets the dialog so it can dismiss it.
 */
package com.elmemex.imm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog in style Dialog showing layout customdialog: a title, a message and two buttons whose
 * listeners get the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// The layout must be set before the findViewById calls below, which would otherwise
			// find no views.
			dialog.setContentView(R.layout.customdialog);
			((TextView) dialog.findViewById(R.id.PopupTitle)).setText(title);
			((TextView) dialog.findViewById(R.id.PopupMessage)).setText(message);
			setButton(dialog, R.id.PopupPosButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.PopupNegButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Both buttons are wired whatever was set, so setPositiveButton and setNegativeButton must
		 * both be called before create. A null listener is only reached, and thrown on, at click
		 * time.
		 */
		private void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
