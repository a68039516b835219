/*
 * Shows a list of RunningAppData entries, each row an icon and a label with surrounding whitespace
 * trimmed. RecyclerView inflates rows with onCreateViewHolder and fills them by position in
 * onBindViewHolder. getBgAppList returns the same list the adapter was built with, so callers see
 * and change the shown data.
 */
package com.syviza.tools.autoclean.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.autoclean.R;
import com.syviza.tools.autoclean.classes.RunningAppData;

import java.util.ArrayList;

public class CpuCooldownAdpater extends RecyclerView.Adapter<CpuCooldownAdpater.ViewHolder> {

    private ArrayList<RunningAppData> mSelectedKillApp;
    Context mContext;

    public CpuCooldownAdpater(Context context, ArrayList<RunningAppData> selectedApp) {
        mContext = context;
        // The list is kept by reference, so the caller must call a notify method after changing it
        // for rows to update.
        mSelectedKillApp = selectedApp;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_appname;
        ImageView img_app_icon;
        public ViewHolder(View view) {
            super(view);
            this.tv_appname = view.findViewById(R.id.tv_app_name);
            this.img_app_icon = view.findViewById(R.id.img_app_icon);
        }
    }

    @Override
    public CpuCooldownAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cpucoodown_app, parent, false);
        return new CpuCooldownAdpater.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        RunningAppData mNewKillApp = mSelectedKillApp.get(position);
        // Each entry needs a non-null label, since trim() is called on it.
        String appname = mNewKillApp.label.trim();
        Drawable drawable = mNewKillApp.icon;
        viewHolder.tv_appname.setText(appname);
        viewHolder.img_app_icon.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return mSelectedKillApp.size();
    }

    public ArrayList<RunningAppData> getBgAppList(){
        return mSelectedKillApp;
    }
}
