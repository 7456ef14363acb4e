/*
 * Lists fixed campus phone contacts in the card, each with a phone icon that asks for confirmation
 * before opening the dialer. onBind rebuilds the rows from mContacts every time. A click on a
 * row's icon builds a dialog whose OK button fires an ACTION_DIAL intent for that contact's number
 * and whose Cancel button just dismisses it.
 */
package com.NortaNix.widgets;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NortaNix.R;
import com.NortaNix.numbers.util.Contacts;
import com.NortaNix.widgets.util.WidgetHolder;

import java.util.Arrays;
import java.util.List;

public class NumbersWidgetHolder extends WidgetHolder {
	
	/****************
	 * Class vars
	 *****************/
	private final List<Contacts> mContacts = Arrays.asList(
			new Contacts("555-010-0001", "University Police", null),
			new Contacts("555-010-0002", "Disability & Access Center", null),
			new Contacts("555-010-0003", "ITD Help Desk", null),
			new Contacts("555-010-0004", "Student Services", null));

	public NumbersWidgetHolder(View itemView) {
		super(itemView);
	}
	
	@Override
	public void onBind() {
		// mContacts is never empty, so the no-content placeholder is always hidden.
		itemView.findViewById(R.id.no_content_wrapper).setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
		LinearLayout contentWrapper = itemView.findViewById(R.id.content_wrapper);
		if (contentWrapper != null) {
			// Removing the old rows first keeps a rebind from adding a second copy of every
			// contact.
			contentWrapper.removeAllViews();
		}
		for(Contacts contact: mContacts) {
			// Copied into final locals so the nested click listeners can capture them.
			final String name = contact.getName();
			final String number = contact.getNumber();
			
			View view = inflater.inflate(R.layout.numbers_list_item, contentWrapper, false);
			view.setTag(contact); //for click listener
			//set up links for faculty contact info
			TextView contName = view.findViewById(R.id.contact_name);
			contName.setText(contact.getName());
			
			TextView contNumber = view.findViewById(R.id.contact_number);
			contNumber.setText(contact.getNumber());

            view.findViewById(R.id.image_phone).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //show dialog box to confirm selection
                    final Dialog dialog = new Dialog(v.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.dialog_confirmation);
                    // The back button also dismisses the dialog, the same as Cancel.
                    dialog.setCancelable(true);
                    TextView promptText = dialog.findViewById(R.id.text);
                    // Builds the prompt from the numbers_confirm string, a space, the contact name
                    // and a question mark.
                    promptText.setText(v.getContext().getText(R.string.numbers_confirm)+" "+name+"?");

                    Button btnOk = dialog.findViewById(R.id.Ok);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                            v.getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    Button btnCancel = dialog.findViewById(R.id.Cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //now that the dialog is set up, it's time to show it
                    dialog.show();

                }
            });
            contentWrapper.addView(view);
        }
	}
}
