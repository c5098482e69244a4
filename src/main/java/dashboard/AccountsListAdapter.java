/*
 * Feeds a list view with one row per account entry, showing its count, label, account name and
 * icon. A row is inflated from the accounts row layout only when no reusable view is passed in.
 * Its child views are then cached in an AccountRowHolder stored as the view's tag. A reused row
 * gets its views back from that tag before being refilled from the entry at the same position.
 */
package dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import batman.android.deletecontacts.R;
import batman.com.contactslibrary.ui.CircleImageView;

import java.util.ArrayList;

public class AccountsListAdapter extends BaseAdapter {

    private ArrayList<AccountDetailScreen.AccountEntry> accounts;
    private Context context;
    private LayoutInflater inflater;
    private String tag = "AccountsListAdapter";

    public AccountsListAdapter(Context context, ArrayList<AccountDetailScreen.AccountEntry> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift if the backing list is reordered or
        // shrinks.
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

    static class AccountRowHolder {
        TextView idsCount;
        TextView name;
        TextView type;
        CircleImageView icon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AccountRowHolder holder;
        // Inflating with no parent means the layout_* attributes on the row layout's root are not
        // applied.
        if (view == null) {
            view = inflater.inflate(R.layout.accounts_screen_row, null);

            // Initialize the views in the layout
            holder = new AccountRowHolder();
            holder.idsCount = (TextView) view.findViewById(R.id.account_ids_count);
            holder.name = (TextView) view.findViewById(R.id.account_name);
            holder.type = (TextView) view.findViewById(R.id.account_type);
            holder.icon = (CircleImageView) view.findViewById(R.id.account_icon);
            view.setTag(holder);
        } else {
            holder = (AccountRowHolder) view.getTag();
        }

        // Set correct data into the views
        try {
            // Any exception while filling, such as a null entry, is caught. The row is still
            // returned with whatever text and icon its views already held.
            AccountDetailScreen.AccountEntry account = accounts.get(position);
            holder.idsCount.setText(String.valueOf(account.getCount()));
            holder.name.setText(account.getLabel());
            holder.type.setText(account.getAccountName());
            holder.icon.setImageDrawable(account.getIcon());
        } catch (Exception e) {
        }
        return view;
    }
}
