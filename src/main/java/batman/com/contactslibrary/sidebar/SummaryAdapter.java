/*
 * Feeds a RecyclerView sidebar from a SummaryData object, letting each position's type code choose
 * both the layout and the binding. Type 1 is a title row whose icon may be hidden and type 2 is a
 * header. Types 0 and 3 share the normal row layout with a count or spinner, and type 3 also shows
 * a cross image. createRow inflates the layout, SidebarViewHolder looks up only the views that
 * layout holds and keeps the type, and bindRow branches on that stored type to fill them. setData
 * replaces the data and redraws all rows.
 */
package batman.com.contactslibrary.sidebar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import batman.com.contactslibrary.ResourceIds;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private String TAG="SideAdapter";
    private SummaryData data;

    //*------------------------------------------------------------------------------------
    public SummaryAdapter(SummaryData data) {
        this.data = data;
    }

    //*------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        // Row count is the length of the names list in SummaryData.
        return data.getCount();
    }

    //*------------------------------------------------------------------------------------
    @Override public int getItemViewType(int position) {

        return data.getType(position);
    }

    //*------------------------------------------------------------------------------------
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    //*------------------------------------------------------------------------------------
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRow, used by onCreateViewHolder, only builds
        // SidebarViewHolder instances.
        bindRow((SidebarViewHolder) holder, position);
    }

    //*------------------------------------------------------------------------------------
    public void setData(SummaryData data){
        this.data=data;
        // Redraws every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    //*-------------------------------------------------------------------------
    public void bindRow(SidebarViewHolder holder, int position)
    {
        // Branches on the type stored in the holder, which equals getItemViewType for this
        // position because RecyclerView binds only holders made for that type.
        if(holder.viewType ==  1){
            //title row
            if(data.getIconId(position)==-1){
                // An icon id of -1 marks a title without an icon; the view is hidden instead of
                // being given an empty image.
                holder.iconView.setVisibility(View.GONE);
            }
            else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(data.getIconId(position));
            }

            holder.nameView.setText(data.getName(position));

      }
      else if(holder.viewType == 0 || holder.viewType== 3){
          //normal row
           holder.iconView.setImageResource(data.getIconId(position));
           holder.nameView.setText(data.getName(position));

           if(holder.viewType== 3){
               // Only type 3 shows the cross; type 0 hides it explicitly instead of relying on the
               // layout's default.
               holder.crossView.setVisibility(View.VISIBLE);
           }
           else{
               holder.crossView.setVisibility(View.GONE);
           }

           if("VALUE_NOT_EXISTS".equals( data.getCountText( position ))){
               // VALUE_NOT_EXISTS means there is no count yet, so a spinner replaces the number.
               holder.progressBar.setVisibility(View.VISIBLE);
               holder.countView.setVisibility( View.GONE);
           }
           else{
               holder.countView.setVisibility(  View.VISIBLE  );
               String countTxt=data.getCountText(position);

               // "-1" is also treated as pending; any other text, for example "12", is shown as is
               // and the spinner is hidden.
               if("-1".equals(countTxt)){
                   holder.progressBar.setVisibility(  View.VISIBLE );
                   holder.countView.setVisibility(    View.GONE     );
               }
               else{
                   holder.progressBar.setVisibility(  View.GONE  );
                   holder.countView.setText(countTxt);
                   holder.countView.setVisibility(View.VISIBLE);
               }
           }
        }
        else if(holder.viewType== 2){
          //header
           holder.iconView.setImageResource( data.getIconId(  position ) );
           // Header rows show only an icon and a name; their holder has no count, cross or spinner
           // views.
           holder.nameView.setText( data.getName(  position  ) );
      }
  }//bind row

    //**********************************************************************
    protected static class SidebarViewHolder extends RecyclerView.ViewHolder
    {
      //------------------------
      TextView nameView;
      ImageView iconView;
      /**
       * Cross, count and progress views are looked up only for types 0 and 3 and stay null for the
       * other types.
       */
      ImageView crossView;
      TextView  countView;
      ProgressBar progressBar;

      /**
       * The type this holder was built for, read by bindRow to choose which fields to fill.
       */
      int viewType;

    public SidebarViewHolder(View v, int viewType)
    {
       super(v);

       // Each type looks up ids in its own layout, so an id from one layout is not searched for in
       // another.
       if(viewType ==  1)
       {
           this.nameView =  (TextView)  v.findViewById( ResourceIds.AppIds.title_sidebar_name );
           this.iconView =  (ImageView) v.findViewById( ResourceIds.AppIds.title_sidebar_image );
       }
       else if( (viewType == 0) || (viewType == 3))
       {
           this.nameView = (TextView)   v.findViewById( ResourceIds.AppIds.normal_sidebar_name);
           this.countView=   (TextView) v.findViewById( ResourceIds.AppIds.normal_sidebar_count);
           this.iconView=  (ImageView)  v.findViewById( ResourceIds.AppIds.normal_sidebar_image );
           this.crossView= (ImageView) v.findViewById(ResourceIds.AppIds.corss_sidebar_image);
           this.progressBar=(ProgressBar) v.findViewById(ResourceIds.AppIds.progress);
       }
       else if(viewType== 2)
       {
           this.nameView = (TextView)   v.findViewById( ResourceIds.AppIds.header_sidebar_name );
           this.iconView = (ImageView)  v.findViewById( ResourceIds.AppIds.header_sidebar_image );
       }

       this.viewType=viewType;

    }//end-constructor
}//end-class

    //*-----------------------------------------------------------------
    public  SidebarViewHolder createRow(  ViewGroup parent, int type  )
    {
        //----------------------------
        View v=null;
        //----------------------------
        if(type == 1){
           // attachToRoot is false because RecyclerView attaches the row itself; the parent is
           // still passed so the layout params resolve against it.
           v =LayoutInflater.from(parent.getContext()).
                   inflate( ResourceIds.AppLayouts.sidebar_title_row_layout, parent, false );
        }
        else if(type == 0)
        {
            v =LayoutInflater.from(parent.getContext()).
                    inflate( ResourceIds.AppLayouts.sidebar_row_layout, parent, false );
        }
        else if(type == 2){
            v =LayoutInflater.from(parent.getContext()).inflate(
                    ResourceIds.AppLayouts.sidebar_header_layout, parent, false);
        }
        else if(type == 3){
            // Type 3 inflates the same layout as type 0 and differs only in the cross that bindRow
            // shows.
            v =LayoutInflater.from(parent.getContext()).
                    inflate(ResourceIds.AppLayouts.sidebar_row_layout, parent, false );
        }

        SidebarViewHolder item = new SidebarViewHolder( v,type );
        return item;
    }//end-method

    //*----------------------------------------------------------------
    public String getTag(int pos)
    {
        // These three read the current data at a position without going through a holder.
        return  data.getTag(pos);
    }

    //*----------------------------------------------------------------
    public String getCountText(int pos)
    {
        return  data.getCountText(pos);
    }

    //*----------------------------------------------------------------
    public String getName( int pos )
    {
        return  data.getName(pos);
    }

}//end-class
