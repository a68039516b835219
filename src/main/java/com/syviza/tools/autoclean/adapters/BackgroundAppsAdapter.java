/*
 * Shows background apps as rows with an icon, a trimmed label and a checkbox, and tracks which
 * apps the user ticks. Each checkbox click writes its state back into the shared list. It then
 * rebuilds the static array_selection_apps from scratch, holding copies of every selected entry.
 * BackgroundAppsActivity's cool-down layout is shown only while at least one app is selected.
 * Other code can read the static list, or get the backing list through getBgAppList.
 */
package com.syviza.tools.autoclean.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.autoclean.BackgroundAppsActivity;
import com.syviza.tools.autoclean.R;
import com.syviza.tools.autoclean.classes.RunningAppData;

import java.util.ArrayList;

public class BackgroundAppsAdapter extends RecyclerView.Adapter<BackgroundAppsAdapter.ViewHolder> {

    private ArrayList<RunningAppData> mSelectedKillApp;
    Context mContext;
    /**
     * Static, so it holds the latest selection across adapter instances; it is empty until the
     * first checkbox click and is cleared and refilled on each click.
     */
    public static ArrayList<RunningAppData> array_selection_apps = new ArrayList<>();
    /**
     * Scratch reference reused by the rebuild loop.
     */
    RunningAppData selected_app;

    public BackgroundAppsAdapter(Context context, ArrayList<RunningAppData> selectedApp) {
        mContext = context;
        mSelectedKillApp = selectedApp;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_appname;
        ImageView img_app_icon;
        public CheckBox chk_selected;
        public ViewHolder(View view) {
            super(view);
            this.tv_appname = view.findViewById(R.id.tv_app_name);
            this.img_app_icon = view.findViewById(R.id.img_app_icon);
            this.chk_selected = view.findViewById(R.id.chk_selected);
        }
    }

    @Override
    public BackgroundAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_background_apps, parent, false);
        return new BackgroundAppsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        RunningAppData mNewKillApp = mSelectedKillApp.get(position);
        String appname = mNewKillApp.label.trim();
        Drawable drawable = mNewKillApp.icon;
        viewHolder.tv_appname.setText(appname);
        viewHolder.img_app_icon.setImageDrawable(drawable);
        // The checked state comes from the data, not the recycled view, so a reused row does not
        // keep the previous app's tick.
        viewHolder.chk_selected.setChecked(mSelectedKillApp.get(position).isSelected());
        // The tag ties the checkbox to its entry so the click handler can find that entry.
        viewHolder.chk_selected.setTag(mSelectedKillApp.get(position));
        viewHolder.chk_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox)view;
                RunningAppData clickedApp = (RunningAppData) cb.getTag();
                clickedApp.setSelected(cb.isChecked());
                mSelectedKillApp.get(position).setSelected(cb.isChecked());
                // Rebuilding from the whole list keeps the static list in list order, with each
                // selected app once.
                array_selection_apps.clear();
                for (int i = 0; i < mSelectedKillApp.size(); i++) {
                    // A fresh copy is made on each pass, but only selected entries are added, with
                    // chk set to true. For example, ticking the first and third of four apps
                    // yields two copies.
                    selected_app = new RunningAppData();
                    RunningAppData app = mSelectedKillApp.get(i);
                    if(app.isSelected()) {
                        selected_app.pak = app.pak;
                        selected_app.Pid = app.Pid;
                        selected_app.label = app.label;
                        selected_app.icon = app.icon;
                        selected_app.chk = true;
                        array_selection_apps.add(selected_app);
                    }
                }
                if (array_selection_apps.size() > 0) {
                    BackgroundAppsActivity.rl_cool_down.setVisibility(View.VISIBLE);
                } else {
                    BackgroundAppsActivity.rl_cool_down.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSelectedKillApp.size();
    }

    public ArrayList<RunningAppData> getBgAppList(){
        return mSelectedKillApp;
    }
}
