/*
 * Backs an autocomplete drop-down with a cursor of contact email rows. newView inflates a row and
 * caches its two TextViews in a Holder; bindView fills them with the row's display name and email.
 * When a suggestion is picked, convertToString supplies its email as the inserted text. Each typed
 * constraint triggers a fresh query through ContactUtil.getEmailAddressList, whose projection
 * provides the DISPLAY_NAME and DATA1 columns this adapter reads.
 */
package com.gallavio.android;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import be.basecompany.basecloud.R;

public class ContactPickerAdapter extends CursorAdapter implements Filterable {

    private Context context;

    public ContactPickerAdapter(Context context, Cursor cursor) {
        // Passing false turns off automatic requery when the cursor's data changes.
        super(context, cursor, false);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(be.basecompany.basecloud.R.layout.chipsmultiautocompleteviewdropdownlistitems, parent, false);

        // Create a holder object
        Holder holder = new Holder();
        holder.name = (TextView) view.findViewById(com.gallavio.montage.R.id.name);
        holder.attribute = (TextView) view.findViewById(be.basecompany.basecloud.R.id.attribute);

        // Tie the holder to the view
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The tag is always a Holder here, because newView sets it on every row it creates.
        Holder holder = (Holder) view.getTag();

        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));

        // A missing name or email is shown as empty text.
        holder.name.setText(name != null ? name : "");
        holder.attribute.setText(email != null ? email : "");
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The email, not the display name, becomes the text inserted for a picked suggestion.
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        // A null constraint gives an unfiltered query. Typing "an", for example, matches rows
        // whose name or email starts with "an".
        String filter = constraint != null ? constraint.toString() : null;

        return ContactUtil.getEmailAddressList(context, filter);
    }

    /**
     * Caches the row's views so bindView can skip findViewById lookups.
     */
    public static class Holder {
        public TextView name;
        public TextView attribute;
    }
}
