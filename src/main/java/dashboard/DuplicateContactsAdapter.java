/*
 * Feeds a list view with contacts that have duplicates of one given kind. Each row shows the
 * contact's initial, a thumbnail loaded in the background, a title with the group size, and the
 * names in the duplicate group. One shared checkbox listener keeps the checked contact ids and,
 * for each one, the duplicate group looked up in the status store. Callers read that selection
 * with getCheckedGroups or replace it with restoreState.
 */
package dashboard;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.cache.ContactRepository;
import batman.com.contactslibrary.contacts.ContactDuplicates;
import batman.com.contactslibrary.contacts.ContactReader;
import batman.com.contactslibrary.contacts2.ContactStatusStore;
import batman.com.contactslibrary.model.ContactRecord;
import batman.com.contactslibrary.ui.CircleImageView;
import batman.com.contactslibrary.utils.ContactIdentifiers;
import batman.com.contactslibrary.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @Description: Shows the duplicate contacts list with name, image,
 * first letter and names of duplicate contacts
 */
public class DuplicateContactsAdapter extends BaseAdapter{
	/**
	 * Backing list supplied by the caller; getView removes entries from this same list while
	 * drawing.
	 */
	private ArrayList<ContactRecord> contacts;
	private ContactRepository contactHelper;
	private ContentResolver resolver;
	private String duplicateType;
	private ContactStatusStore contactDataStore;
	private Context context;
	private int selectedPosition = -1;	
	private LayoutInflater inflater;
	private ArrayList<String> checkedIds;	//To get the checked contacts ids
	/**
	 * Maps each checked contact id to the duplicate group fetched from the status store when its
	 * box was checked.
	 */
	private HashMap<String, Set<String>> checkedGroups;
	private boolean selectAll = false;
	
	private static String TAG = "DuplicatesListAdapter2";

	/**
	 * Finds the row through the checkbox tag. getView calls setChecked on every draw, so this also
	 * runs during redraws and not only on user taps.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String contactId = (String) buttonView.getTag();
            if(isChecked) {                                //If the checkbox is checked
                // The same id can arrive again when a checked row is redrawn, so it is added only
                // once.
                if (!checkedIds.contains(contactId))
                    checkedIds.add(contactId);           //Add this contact id to the list
                Set<String> group = contactDataStore.getDuplicateGroup(duplicateType, contactId);
                checkedGroups.put(contactId, group);
            } else {                                     //If it is unchecked
                checkedIds.remove(contactId);            //Remove this id from the list
                checkedGroups.remove(contactId);
            }
        }
    };
	
	//Constructor
	public DuplicateContactsAdapter(Context context, String duplicateType, ArrayList<ContactRecord> contacts){
		this.context = context;
		this.duplicateType = duplicateType;
		this.contacts = contacts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		contactHelper = ContactRepository.getInstance();
		resolver = context.getContentResolver();
		contactDataStore = ContactStatusStore.getInstance();
		
		checkedIds = new ArrayList<>();
		checkedGroups = new HashMap<>();		
	}

	/**
	 * Builds the contact's lookup URI from its id and lookup key, then reads the thumbnail. Any
	 * exception, such as a non-numeric id, returns null, which makes the row show its first letter
	 * instead.
	 */
	private Bitmap loadPhoto(ContactRecord contact) {
		Bitmap photo = null;
		try{
			String lookupKey= ContactIdentifiers.getLookupKey(contact);
			Uri uri = ContactsContract.Contacts.getLookupUri(Long.valueOf(contact.getContactId()).longValue(), lookupKey);
			photo = ContactReader.loadThumbnail(uri, resolver);
		} catch(Exception e){}
		return photo;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setContacts(ArrayList<ContactRecord> contacts) {
		this.contacts = contacts;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the given map and list themselves as the live selection, so later checks and unchecks
	 * change the caller's objects.
	 */
	public void restoreState(HashMap<String, Set<String>> checkedGroups, ArrayList<String> checkedIds) {
		this.checkedGroups = checkedGroups;
		this.checkedIds = checkedIds;
		notifyDataSetChanged();
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public void clearChecked() {
		this.checkedIds = new ArrayList<>();
		this.checkedGroups = new HashMap<>();
	}

	public HashMap<String, Set<String>> getCheckedGroups() {
		return checkedGroups;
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
	public long getItemId(int i) { 
		return i; 
	}
	
	/**
	 * Rows are never recycled, so a row's view only ever shows the contact it was built for.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if(convertView == null) {
			convertView= inflater.inflate(R.layout.duplicate_row_new, parent, false);
			holder= new RowHolder();
			holder.divider = convertView.findViewById(R.id.extra_margin);
			holder.title= (TextView)convertView.findViewById(R.id.duplicatedItem);
			holder.names= (TextView)convertView.findViewById(R.id.duplicatedItemNames);
			holder.firstLetter= (TextView)convertView.findViewById(R.id.firstLetter);
			holder.picture= (CircleImageView)convertView.findViewById(R.id.dup_contact_pic);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.select);
			// A single listener serves every row and tells rows apart only by the checkbox tag.
			holder.checkBox.setOnCheckedChangeListener(checkListener);
			holder.header = (RelativeLayout)convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder=(RowHolder)convertView.getTag();
		}
		try{
		final ContactRecord contact = contacts.get(position);
		String name = contact.getName();

		// For example, "anna" gives "A", while a null or empty name leaves the letter blank.
		holder.firstLetter.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
		
		// load the contact photo in the background
		new PhotoTask(holder).execute(new ContactRecord[]{contact});	//Executes the AsyncTask
		
		// The tag must be set before setChecked below, because setChecked runs the listener, which
		// reads this tag.
		holder.checkBox.setTag(contact.getContactId());
		String contactId = contact.getContactId();

		//Show names of the duplicate contacts
		Set<String> group = contactDataStore.getDuplicateGroup(duplicateType, contact.getContactId());
		// The group size is shown after the title, for example "Anna  (3)".
		int count = group.size();
		String joinedNames = ContactDuplicates.joinContactNames(group, context);
		if(joinedNames.length() > 0) {
			holder.names.setText(joinedNames);
			holder.names.setVisibility(View.VISIBLE);
		} else {
			holder.names.setVisibility(View.GONE);
		}

		// Only the last row shows the divider; with 5 contacts, that is position 4.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		}
		else {
			holder.divider.setVisibility(View.GONE);
		}

		//Show name of duplicate
		String title = ContactDuplicates.getDuplicatedByType(context, duplicateType, contact, group);
		// A row with no title or a group of at most one member is dropped from the backing list,
		// and the list is redrawn without it.
		if(title == null || count <= 1){
			contacts.remove(position);
			this.notifyDataSetChanged();
		} else {
			holder.title.setText(title + "  (" + count + ")");
		}

		if (checkedIds.contains(contactId)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
			// Keeps checkedGroups in step with checkedIds whenever a row is drawn unchecked.
			checkedGroups.remove(contactId);
		}
	} catch(Exception e){
		Logger.log(TAG, "Inside getView Exp: "+e);
	}
		return convertView;
	}	

	/**
	 * Loads one contact's thumbnail off the main thread, then updates the row held at creation.
	 */
	private class PhotoTask extends AsyncTask{
		private RowHolder holder;
		
		public PhotoTask(RowHolder holder){
			this.holder = holder;
		}
		
		protected Bitmap fetchPhoto(ContactRecord... contacts){
			return loadPhoto(contacts[0]);
		}

		public void showPhoto(Bitmap photo){
			if(photo != null) {
				holder.picture.setImageBitmap(photo);
				holder.picture.setVisibility(View.VISIBLE);
				holder.firstLetter.setVisibility(View.GONE);
			} else {
				holder.firstLetter.setVisibility(View.VISIBLE);
				holder.picture.setVisibility(View.GONE);
			}			
		}
		
		/**
		 * Runs on a background thread with the single contact passed to execute.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchPhoto((ContactRecord[])params);
		}
		
		/**
		 * Runs on the main thread, so the holder's views can be changed here.
		 */
		@Override
		public void onPostExecute(Object photo){
			showPhoto((Bitmap)photo);
		}
		
	}
	
	/**
	 * Caches a row's child views in the row's tag so getView does not have to look them up again.
	 */
	private static class RowHolder{
		TextView title;
		TextView names;
		TextView firstLetter;
		CircleImageView picture;
		CheckBox checkBox;
		View divider;
		RelativeLayout header;
	}
}
