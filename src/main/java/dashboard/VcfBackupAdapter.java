package dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import pairs.StringQuad;

import java.util.ArrayList;

/**
 * Lists VCF backups. Each StringQuad holds the backup id first, the date third and the count text
 * fourth.
 */
public class VcfBackupAdapter extends BaseAdapter{
	private ArrayList<StringQuad> backups = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A single field overwritten by every getView call, so it only refers to the last bound row.
	 */
	private ViewHolder holder;
	private ArrayList<String> checkedIds;	//Ids of the selected backups
	
	public VcfBackupAdapter(ArrayList<StringQuad> backups, Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.backups = backups;
		this.checkedIds = new ArrayList<>();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getCheckedIds(){
		return checkedIds;
	}

	//Replaces the list and clears the selection
	public void setBackups(ArrayList<StringQuad> backups){
		// Cleared first so that ids from the old list are not carried over as selections.
		checkedIds.clear();
		this.backups = backups;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return backups.size();
	}

	//Backup entry at this position
	@Override
	public Object getItem(int position) {
		return backups.get(position);
	}

	//The backup id
	@Override
	public long getItemId(int position) {
		// The first value must be a numeric string, or parseLong throws NumberFormatException.
		return Long.parseLong(backups.get(position).getFirst());
	}

	//To show the backup details
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){		//If it is called first time
			convertView = inflater.inflate(R.layout.vcf_list_single, parent, false);		//To show each backup
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.select);
			holder.checkBox.setOnCheckedChangeListener(checkListener);
			convertView.setTag(holder);
		} else{		//Reuse the recycled view
			holder = (ViewHolder)convertView.getTag();
		}

		String name = backups.get(position).getFourth();
		String contactsBackedUp = context.getString(R.string.contacts_backed_up);
		name += (" "+contactsBackedUp);	//Append the "contacts backed up" text
		holder.name.setText(name);
		String date = backups.get(position).getThird();
		holder.date.setText(date);

		String id = backups.get(position).getFirst();	//The backup id is used as the checkbox tag
		// The tag is set before setChecked because checkListener reads the id from it. setChecked
		// fires the listener only on a state change.
		holder.checkBox.setTag(id);
		if(checkedIds.contains(id))
			holder.checkBox.setChecked(true);
		else holder.checkBox.setChecked(false);
		
		return convertView;
	}

	//Tracks which backups are selected
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String id = (String) buttonView.getTag();
			if(isChecked)	//If the user has selected it
				checkedIds.add(id);	//Then add it to the checkedIds
			else
				checkedIds.remove(id);	//Else remove it from the checkedIds
		}
	};
	
	public static class ViewHolder{		
		TextView name, date;
		CheckBox checkBox;
	}
}
