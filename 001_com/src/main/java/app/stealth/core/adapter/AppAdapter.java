/*
 * RecyclerView adapter that inflates one given layout per item and binds each AppInfo's icon and
 * label into iv_app_icon and tv_app_name. Click listeners are attached once per holder in
 * onCreateViewHolder and read the holder's position at click time, so they stay correct after
 * items move. The list is held by reference, and setNewData swaps it and redraws everything.
 */
package app.stealth.core.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briberix.stealthassistant.R;

import app.info.AppInfo;

import java.util.List;

/**
 * Grid adapter for apps: binds icon and name by default; subclasses may bind more.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches findViewById results per id, so each view is looked up once per holder.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // An id that is not in the layout is stored as null and looked up again on the
                // next call.
                views.put(id, view);
            }
            return view;
        }
    }

    private List<AppInfo> data;
    private final int layoutRes;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public AppAdapter(List<AppInfo> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is being removed,
                    // and the listener receives that value unchanged.
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfo info = data.get(position);
        ((ImageView) holder.getView(R.id.iv_app_icon)).setImageDrawable(info.getIcon());
        ((TextView) holder.getView(R.id.tv_app_name)).setText(info.getLabel());
    }

    @Override
    public int getItemCount() {
        // data must be non-null from construction on, because the item count reads it directly.
        return data.size();
    }

    public List<AppInfo> getData() {
        return data;
    }

    public void setNewData(List<AppInfo> data) {
        this.data = data;
        // notifyDataSetChanged rebinds every item, with no per-item animations.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
