/*
 * Binds contact records to list rows that show the name, one line of contact detail, and either a
 * thumbnail photo or the name's first letter, and lets the user mark rows as selected. Selection
 * lives in the selectedPositions list, which the caller passes in or replaces through the setter
 * and which the adapter then changes in place. Each change made by selectRow or deselectRow is
 * reported to the hosting context, which must implement SelectionListener. Tapping the photo or
 * letter selects a row and tapping the check mark unselects it. Unselected rows get their photo
 * from a background PhotoLoadTask that writes the result into the row's holder on the main thread.
 */
package dashboard;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.contacts.ContactReader;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.ui.CircleImageView;
import batman.com.contactslibrary.utils.ContactIdentifiers;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

    private ArrayList<ContactRecord> contacts;
    private SelectionListener listener;
    private ContentResolver resolver;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds list positions, not contact ids, so it refers to whatever contacts sit at those
     * positions after setContacts replaces the list.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private String tag = "ContactListAdapter";

    public void setContacts(ArrayList<ContactRecord> contacts) {
        this.contacts = contacts;
    }

    public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public ContactListAdapter(Context context, ArrayList<ContactRecord> contacts, ArrayList<Integer> selectedPositions) {
        this.context = context;
        // The context is cast to SelectionListener, so building the adapter from a context that
        // does not implement it throws ClassCastException.
        this.listener = (SelectionListener) this.context;
        this.contacts = contacts;
        this.selectedPositions = selectedPositions;
        // Kept for the thumbnail queries that loadPhoto runs on the background thread.
        this.resolver = this.context.getContentResolver();
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private static class ContactRowHolder {
        TextView details;
        TextView name;
        TextView firstLetter;
        ImageView selectedMark;
        CircleImageView icon;
        LinearLayout rowLayout;
        RelativeLayout letterLayout;
        View extraMargin;
    }

    public interface SelectionListener {
        void onSelectionChanged(int position, ContactRecord model);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ContactRowHolder holder;
        if (view == null) {
            // Inflated against the parent without attaching, so the row keeps the layout
            // parameters from its XML.
            view = inflater.inflate(R.layout.contacts_screen_row, parent, false);

            // Initialize the views in the layout
            holder = new ContactRowHolder();
            holder.extraMargin = view.findViewById(R.id.extra_margin);
            holder.rowLayout = (LinearLayout) view.findViewById(R.id.rowlayout);
            holder.letterLayout = (RelativeLayout) view.findViewById(R.id.firstLetterLayout);
            holder.name = (TextView) view.findViewById(R.id.contact_name);
            holder.details = (TextView) view.findViewById(R.id.contact_details);
            holder.firstLetter = (TextView) view.findViewById(R.id.firstLetter);
            holder.selectedMark = (ImageView) view.findViewById(R.id.selectedRow);
            holder.icon = (CircleImageView) view.findViewById(R.id.account_icon);
            view.setTag(holder);
        } else {
            holder = (ContactRowHolder) view.getTag();
        }

        // Set correct data into the views
        final ContactRecord model = contacts.get(position);
        if (model != null) {
            final String name = model.getName();
            holder.name.setText(name);
            String phone = ContactDuplicates.joinPhoneNumbers(model.getPhoneJson());
            String email = ContactDuplicates.joinEmails(model.getEmailJson());
            String addr = ContactDuplicates.joinAddresses(model.getAddressJson());

            if (phone != null) {
                holder.details.setText(phone);
                holder.details.setVisibility(View.VISIBLE);
            } else if (email != null) {
                holder.details.setText(email);
                holder.details.setVisibility(View.VISIBLE);
            } else if (addr != null) {
                holder.details.setText(addr);
                holder.details.setVisibility(View.VISIBLE);
            }

            // The listeners below capture this holder, position and model, and each bind of a
            // non-null record replaces them. A click therefore acts on the contact most recently
            // bound to the row.
            final ContactRowHolder localHolder = holder;
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRow(localHolder, position, model);
                }
            });
            holder.firstLetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRow(localHolder, position, model);
                }
            });
            holder.selectedMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check mark only unselects; tapping it on a row that is not in the
                    // selection does nothing.
                    if (selectedPositions.contains(position)) {
                        deselectRow(localHolder, position, model, name);
                    }
                }
            });

            // A selected row skips the photo load and shows the grey background with the check
            // mark in place of photo or letter.
            if (selectedPositions.contains(position)) {
                showSelectedRow(holder);
            } else {
                loadPhotoAsync(holder, model, name);
                deselectRow(holder, position, model, name);
            }

            // Only the last row makes the extra-margin view visible. Every other row hides it,
            // which matters because a reused last row would otherwise keep it.
            if (position == (getCount() - 1)) {
                holder.extraMargin.setVisibility(View.VISIBLE);
            } else {
                holder.extraMargin.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private void showSelectedRow(ContactRowHolder holder) {
        // On API 23 and above the colour is resolved against the context's theme; older versions
        // only offer the theme-less getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey, context.getTheme()));
            holder.letterLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey, context.getTheme()));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
            holder.letterLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        }
        holder.icon.setVisibility(View.GONE);
        holder.firstLetter.setVisibility(View.GONE);
        holder.selectedMark.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the selected state first, then records the position and notifies the listener, so the
     * listener already sees the updated selection list.
     */
    private void selectRow(ContactRowHolder localHolder, final int position, final ContactRecord model) {
        showSelectedRow(localHolder);
        selectedPositions.add(position);
        listener.onSelectionChanged(position, model);
    }

    private void deselectRow(ContactRowHolder localHolder, final int position, final ContactRecord model, String name) {
        if (selectedPositions.contains(position)) {
            // Starting the photo load also hides the check mark; the row returns to photo or
            // letter when the load finishes.
            loadPhotoAsync(localHolder, model, name);
            // Boxing the position makes ArrayList remove the value rather than the index. With
            // selections [5, 2] and position 2 this leaves [5], whereas remove(2) would throw
            // IndexOutOfBoundsException.
            selectedPositions.remove(new Integer(position));
            listener.onSelectionChanged(position, model);
        }
    }

    private class PhotoLoadTask extends AsyncTask<ContactRecord, Object, Bitmap> {
        private ContactRowHolder holder;
        private String name;

        /**
         * The holder and name are fixed when the task is created and used only in onPostExecute,
         * which runs on the main thread.
         */
        public PhotoLoadTask(ContactRowHolder holder, String name) {
            this.holder = holder;
            this.name = name;
        }

        @Override
        protected Bitmap doInBackground(final ContactRecord... params) {
            return loadPhotoInBackground(params[0]);
        }

        protected Bitmap loadPhotoInBackground(ContactRecord model) {
            return loadPhoto(model);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            onPhotoLoaded(bitmap);
        }

        public void onPhotoLoaded(Bitmap bitmap) {
            showPhoto(holder, bitmap, name);
        }
    }

    private Bitmap loadPhoto(ContactRecord model) {

        Bitmap photoBitmap = null;

        try {
            String lookupKey = ContactIdentifiers.getLookupKey(model);
            // The contact id and lookup key form a lookup URI, from which ContactReader reads the
            // thumbnail through the resolver.
            Uri selectedContactUri = ContactsContract.Contacts.getLookupUri(Long.valueOf(model.getContactId()).longValue(), lookupKey);
            photoBitmap = ContactReader.loadThumbnail(selectedContactUri, resolver);
        } catch (Exception e) {
        }
        // Any exception leaves the result null, which showPhoto turns into the first-letter
        // fallback.
        return photoBitmap;
    }

    private void showPhoto(ContactRowHolder holder, Bitmap bitmap, String name) {

        holder.selectedMark.setVisibility(View.GONE);
        if (bitmap != null) {
            holder.firstLetter.setVisibility(View.GONE);
            holder.icon.setImageBitmap(bitmap);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
            // The fallback is the upper-cased first character of the name, so anna gives A; a null
            // or empty name gives an empty letter.
            holder.firstLetter.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
            holder.firstLetter.setVisibility(View.VISIBLE);
        }
        // Both backgrounds go back to white, undoing the grey set by showSelectedRow.
        holder.letterLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    private void loadPhotoAsync(ContactRowHolder holder, final ContactRecord model, String name) {
        holder.selectedMark.setVisibility(View.GONE);
        new PhotoLoadTask(holder, name).execute(model);
    }
}
